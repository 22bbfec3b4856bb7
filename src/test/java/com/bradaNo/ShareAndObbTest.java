package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAndObbTest {

    @Test
    public void shareToastAndTheExpansionFileCheck() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/sdcard");
        File dir = RuntimeEnvironment.getApplication().getObbDir();
        dir.mkdirs();
        File obb = new File(dir, "main.1.com.bradaNo.obb");
        obb.createNewFile();
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt"); // a debug device: logs on
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        final GameHost host = GameHost.start(GameHost.json("{'status':1,'fb_share_time':5,'fb_share_amount':0,'obb':1,"
                + "'data':[{'ad_type':'AD','items':[{'channel':'admob','weight':1}]}]}"));
        boolean checked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            checked |= item.msg.equals("obb " + obb.getPath() + " 存在");
        }
        assertTrue(checked);

        UnityApiAbsorb.shareFb(host.activity);
        GameHost.settle(100);
        assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
    }
}
