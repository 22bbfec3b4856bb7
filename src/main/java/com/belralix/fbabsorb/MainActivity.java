/*
 * A launcher screen built in code: a vertical layout holding one button. Each tap passes this
 * Activity to FacebookAbsorb.init, which starts the delayed SDK setup.
 */
package com.belralix.fbabsorb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(this);
        button.setText("登录");
        button .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the Activity itself, not the application context, satisfies init's cast
                // to Activity.
                FacebookAbsorb.init(MainActivity.this);
            }
        });
        linearLayout.addView(button);
        setContentView(linearLayout);
    }
}
