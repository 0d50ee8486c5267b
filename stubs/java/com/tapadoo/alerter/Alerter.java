/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no registry reachable here serves.
 * Only the members the app calls: it shows a real banner with the title, in the given colour, at
 * the top of the activity's window, and removes it on a tap or after three seconds.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Alerter {

    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private final TextView banner;

    private Alerter(Activity activity) {
        this.activity = activity;
        this.banner = new TextView(activity);
        banner.setPadding(32, 48, 32, 32);
        banner.setTextColor(0xFFFFFFFF);
        banner.setTextSize(16);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter hideIcon() {
        // Returns itself unchanged, since this banner has no icon, unlike Alerter's, which shows
        // one unless hidden.
        return this;
    }

    public Alerter setTitle(CharSequence title) {
        banner.setText(title);
        return this;
    }

    public Alerter setBackgroundColorInt(int colour) {
        banner.setBackgroundColor(colour);
        return this;
    }

    public Alerter setContentGravity(int gravity) {
        banner.setGravity(gravity);
        return this;
    }

    /**
     * Shows the banner at once, without the slide-in and slide-out animation the library uses.
     */
    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        };
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide.run();
            }
        });
        banner.postDelayed(hide, DURATION_MS);
    }
}
