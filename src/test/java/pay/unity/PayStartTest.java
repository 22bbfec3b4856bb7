package pay.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pay.billing.core.product.ProductCatalog;

@RunWith(RobolectricTestRunner.class)
public class PayStartTest {

    @Test
    public void startReadsTheCatalogAndSetsBillingUp() throws Exception {
        PayHost host = new PayHost();
        ProductCatalog catalog = ProductCatalog.getInstance(host.activity);
        assertEquals("GP", catalog.getChannel());
        assertEquals(3, catalog.getProducts().size());
        assertEquals("no_ads", catalog.getProducts().get(2).productId);
        assertEquals("2", catalog.getProducts().get(2).point);
        // set up: the channel listens for the store's purchase updates
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
    }
}
