package com.bradaNo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.ads.channels.ChannelType;
import com.belnetia.BackEnd;
import com.belralix.fbabsorb.FacebookAbsorb;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlCallbackTest {

    @Test
    public void startedWithInitJavaTheRewardGoesToTheHtmlCallback() throws Exception {
        BackEnd.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookAbsorb.init(activity);
        final AtomicInteger rewards = new AtomicInteger();
        UnityApiAbsorb.initJava(activity, new HtmlCallback() {
            @Override
            public void onCallback() {
                rewards.incrementAndGet();
            }
        });
        GameHost.waitFor("a video", () -> ChannelType.admob.Manager().canShowAd(AdType.Video));
        UnityApiAbsorb.showAd(activity, "3");
        GameHost.waitFor("the reward", () -> rewards.get() == 1);
        assertEquals(0, UnityPlayer.messages.size());
    }
}
