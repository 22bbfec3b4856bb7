package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertToastAndExitDialogs() throws Exception {
        final GameHost host = GameHost.start(null);

        UnityApiAbsorb.showAlertDialog("Network error");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        ListView list = (ListView) BannerTest.find(alert.getWindow().getDecorView(), ListView.class);
        list.measure(0, 0);
        list.layout(0, 0, 280, 200);
        TextView item = (TextView) list.getChildAt(0);
        assertEquals("Network error", item.getText().toString());
        list.performItemClick(item, 0, 0);
        assertFalse(alert.isShowing());

        UnityApiAbsorb.toast("Saved", "2");
        GameHost.settle(100);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        UnityApiAbsorb.showExitDialog(host.activity, "Quit?");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(host.activity.isFinishing());

        UnityApiAbsorb.showExitDialog(host.activity, "Quit?");
        exit = ShadowAlertDialog.getLatestAlertDialog();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GameHost.settle(100);
            fail("the game should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(host.activity.isFinishing());
        GameHost.waitFor("the ad log flushed", () -> host.backEnd.bodies("/Log/adSwitchStat").size() == 1);
    }
}
