/*
 * Full-screen countdown screen that exchange opens with startActivityForResult before an
 * interstitial. It shows the "lauren" text in the centre, waits "subhan" ms, then finishes with
 * RESULT_OK so that onCountdownResult shows the ad.
 */
package com.peldavik.graybackgrounds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class fully extends Activity {
    Bundle extras;
    long duration;
    String label;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // With no extras the duration stays 0, so no timer starts and the screen never closes
        // itself or reports RESULT_OK.
        if (extras == null) {
            duration = 0;
            label = "";
        } else {
            // Bundle.getLong gives 0 for a missing key, which also leaves the timer off.
            duration = extras.getLong("subhan");
            label = extras.getString("lauren");
        }

        prefs =  this.getSharedPreferences("chemmal", MODE_PRIVATE);
        // Names the extra put in the result intent, or the empty string when "boiling" is not
        // stored.
        resultKey = prefs.getString("boiling", "");
        // Initialize a new RelativeLayout layout
        RelativeLayout currentLayout;
        // Same "visas" copy that showLoaded makes. On the showPreloaded path, only this copy happens.
        prefs.edit().putString("visas", prefs.getString("gazette", "")).apply();
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        currentLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        currentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setText(label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        currentLayout.addView(textView, layoutParams);
        setContentView(currentLayout);

        if (duration > 0) {
            // The tick interval equals the whole duration, and onTick is empty, so only onFinish
            // matters; for example, subhan 5000 closes the screen after about 5 seconds.
            timer = new CountDownTimer(duration,  duration) {
                public void onTick(long ms) {}

                public void onFinish() {
                    Intent anIntent = new Intent();
                    anIntent.putExtra(resultKey, "");
                    // RESULT_OK is the only result code onCountdownResult acts on.
                    setResult(RESULT_OK, anIntent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling setResult and finish after the screen is gone;
        // timer is null when duration was not positive.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
