package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaNo.absorb.AdviceAbsorbOnline;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewScreenTest {

    static TextView text(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((android.view.ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reviewIsSubmittedOnlyWithTextAndLatterCloses() throws Exception {
        final GameHost host = GameHost.start(null);
        AdviceAbsorbOnline review = Robolectric.buildActivity(AdviceAbsorbOnline.class).setup().get();
        View root = review.getWindow().getDecorView();
        TextView submit = text(root, "SUBMIT");
        assertFalse(submit.isEnabled());
        EditText edit = (EditText) BannerTest.find(root, EditText.class);
        edit.setText("  ");
        assertFalse(submit.isEnabled());
        edit.setText("Great");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(review.isFinishing());
        GameHost.waitFor("the review", () -> host.backEnd.bodies("/Log/game_grade").size() == 1);
        assertEquals("Great", new JSONObject(host.backEnd.bodies("/Log/game_grade").get(0)).getString("msg_advice"));

        AdviceAbsorbOnline later = Robolectric.buildActivity(AdviceAbsorbOnline.class).setup().get();
        text(later.getWindow().getDecorView(), "LATTER").performClick();
        assertTrue(later.isFinishing());
        GameHost.settle(500);
        assertEquals(1, host.backEnd.bodies("/Log/game_grade").size());
    }
}
