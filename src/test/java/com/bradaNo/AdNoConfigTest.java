package com.bradaNo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNoConfigTest {

    @Test
    public void configWithoutStatusLeavesAdsOff() throws Exception {
        AdOffTest.checkAdsOff("{'data':[{'ad_type':'AD','items':[{'channel':'admob','weight':1}]}]}");
    }
}
