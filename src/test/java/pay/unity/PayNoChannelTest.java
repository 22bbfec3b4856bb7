package pay.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bradaNo.GameHost;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.billing.core.product.ProductCatalog;
import pay.core.gp.GpChannel;

@RunWith(RobolectricTestRunner.class)
public class PayNoChannelTest {

    static void set(ProductCatalog catalog, String field, String value) throws Exception {
        Field f = ProductCatalog.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(catalog, value);
    }

    @Test
    public void catalogWithoutChannelOrKeyShowsItsMessageAndSetsNothingUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductCatalog catalog = ProductCatalog.getInstance(activity);
        set(catalog, "channel", "");
        UnityPayAbsorb.onCreate(activity);
        GameHost.settle(200);
        assertEquals("请确认配置文件Channel值", ShadowToast.getTextOfLatestToast());

        set(catalog, "channel", "GP");
        set(catalog, "gpKey", "");
        new GpChannel().init(activity);
        GameHost.settle(200);
        assertEquals("请检查配置文件的gpKey值", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
    }
}
