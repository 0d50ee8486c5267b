/*
 * Shows a short banner message over the given activity, with the message as its title, no icon and
 * centred content, in a green or red background style.
 */
package pk.solbeno.naaptolAdmin.utils;

import android.app.Activity;
import android.view.Gravity;

import com.tapadoo.alerter.Alerter;

import pk.solbeno.naaptolAdmin.R;

public class MyAlerter {

    public static void success(Activity ctx,String msg){
        Alerter.create(ctx)
                .hideIcon()
                .setTitle(msg)
                .setBackgroundColorInt(ctx.getResources().getColor(R.color.alerter_default_success_background))
                .setContentGravity(Gravity.CENTER)
                .show();
    }

    /**
     * Differs from success only in the error background colour resource.
     */
    public static void failed(Activity ctx,String msg){
        Alerter.create(ctx)
                .hideIcon()
                .setTitle(msg)
                .setBackgroundColorInt(ctx.getResources().getColor(R.color.alert_default_error_background))
                .setContentGravity(Gravity.CENTER)
                .show();
    }
}
