/*
 * Names each supported ad network and maps it to the AdController singleton that drives it, which
 * AdDelayController uses when initializing queued channels. GetName gives the lowercase network
 * name that is compared with configured names, and ParesType turns a configured string back into a
 * constant.
 */
package com.ads.channels;

import com.ads.sdk.core.plugin.channels.admob.AdmobAdProvider;
import com.facebook.ads.adapter.FacebookAdapter;
import com.adsdk.lib.core.ads.channels.ironsource.IronSourceAdProvider;
import com.game.sdk.core.ads.channels.sprinkle.SprinkleAdProvider;
import com.b.a.a.a.a.ad.unity.UnityAdManager;
import com.adsdk.lib.core.ads.channels.vungle.VungleAdProvider;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    sprinkle("sprinkle"),
    facebook("facebook"),
    admob("admob"),
    applovin("applovin"),
    ironsource("ironsource"),
    mintegral("mintegral"),
    adcolony("adcolony"),
    mopub("mopub");

    /**
     * Lowercase network name, equal to the constant's identifier for every value except Null,
     * whose name is empty.
     */
    private String _name = "";

    ChannelType(String name) {
        this._name = name;
    }

    public AdController Manager() {
        AdController result;

        // Only six networks have their own controller; Null, applovin, mintegral, adcolony and
        // mopub fall back to the DefaultChannel singleton.
        switch (this) {
            case unity:
                result = UnityAdManager.getHandler();
                break;
            case vungle:
                result = VungleAdProvider.getHandler();
                break;
            case admob:
                result = AdmobAdProvider.getHandler();
                break;
            case sprinkle:
                result = SprinkleAdProvider.getHandler();
                break;
            case facebook:
                result = FacebookAdapter.getHandler();
                break;
            case ironsource:
                result = IronSourceAdProvider.getHandler();
                break;
            default:
                result = DefaultChannel.getHandler();
        }

        return result;
    }

    public String GetName() {
        return this._name;
    }

    public static ChannelType ParesType(String name) {
        ChannelType result = ChannelType.Null;

        try {
            // Lowercasing with Locale.ROOT keeps the match independent of the device locale:
            // "IronSource" becomes "ironsource" and resolves, while "Null" becomes "null", which
            // matches no constant.
            result = ChannelType.valueOf(name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public void OnlineChannelTypeSkip() {
        for (int num=0; num <20; num++) {
            System.out.print("aaaa");
        }
    }


    public void OnlineChannelTypeInit() {
        for (int i=0; i<60; i++) {
            System.out.print("test");
        }
    }


    public void OnlineChannelTypeBiz() {
        int result = 0;
        for (int i=0; i<205; i++) {
            result += i;
        }

        System.out.println(result);
    }


    public void OnlineChannelTypeSuccess() {
        System.out.print("no no no n on o ");
    }

}
