package pay.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnetia.BackEnd;
import com.bradaNo.GameHost;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import pay.core.manager.PayManager;
import pay.unity.util.IabHelper;

/** The game's part for pay: a back end, an activity, UnityPayAbsorb started with its handle name. */
public class PayHost {
    public final BackEnd backEnd;
    public final Activity activity;

    public PayHost() throws Exception {
        backEnd = BackEnd.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPayAbsorb.onCreate(activity, "Shop"); // the pay log reaches the back end through its proxy
        GameHost.settle(200);
    }

    /** Runs the purchase screen the last charge started; null when none was started. */
    public Intent runPurchaseScreen() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            Robolectric.buildActivity(GpPayAbsorbOnline.class, intent).setup();
            GameHost.settle(200);
        }
        return intent;
    }

    /** Puts this billing helper in the place of the stand-in's one, as the store a test wants. */
    public static void useBilling(IabHelper helper) throws Exception {
        Field channel = PayManager.class.getDeclaredField("activeChannel");
        channel.setAccessible(true);
        Object gp = channel.get(PayManager.getInstance());
        Field billing = gp.getClass().getDeclaredField("billingHelper");
        billing.setAccessible(true);
        billing.set(gp, helper);
    }
}
