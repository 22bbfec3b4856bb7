/*
 * The game's part, run with `mvn -Pexample test` under Robolectric, which stands for the Android
 * device and Unity's activity. It starts the back-end stand-in, starts the library the way a game
 * does, lets the ads load, asks for a rewarded video, an interstitial and a banner, and charges one
 * product. UnityPlayer's stand-in prints each message sent to the game, the back end each post.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.belnetia.BackEnd;
import com.belralix.absorbflurry.FlurryApiAbsorb;
import com.belralix.fbabsorb.FacebookAbsorb;
import com.bradaNo.UnityApiAbsorb;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.unity.GpPayAbsorbOnline;
import pay.unity.UnityPayAbsorb;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    // the game's frames: the main looper runs while the library's threads work
    static void play(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void game() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the device: an id and a signed package
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[]{new Signature("30820101")};

        FacebookAbsorb.init(game);
        FlurryApiAbsorb.flurryInit(game);
        UnityApiAbsorb.init(game);
        UnityApiAbsorb.setHandleName(game, "GameObject");
        UnityPayAbsorb.onCreate(game);
        UnityPayAbsorb.setHandleName("GameObject");
        backEnd.pointConfigAbsorb();
        play(3000);

        System.out.println("== rewarded video, ready: " + UnityApiAbsorb.checkVideoIsReadyToPlay());
        UnityApiAbsorb.showAd(game, "3");
        play(2500);
        System.out.println("== interstitial");
        UnityApiAbsorb.showAd(game, "1", "");
        play(2500);
        System.out.println("== banner");
        UnityApiAbsorb.showBanner(game, "4");
        play(2500);
        System.out.println("== charge");
        UnityPayAbsorb.doCharge(0, "coins");
        Intent purchase = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(GpPayAbsorbOnline.class, purchase).setup();
        play(2500);
        System.out.println("== messages to the game: " + UnityPlayer.messages);
        backEnd.stop();
    }
}
