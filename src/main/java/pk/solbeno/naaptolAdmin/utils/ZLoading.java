/*
 * Keeps one app-wide modal loading dialog, so showing and hiding can happen from different screens
 * through the shared instance.
 */
package pk.solbeno.naaptolAdmin.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import pk.solbeno.naaptolAdmin.R;

public class ZLoading {

    private Dialog mDialog;
    private static ZLoading zLoading;
    private ZLoading(){

    }

    public static ZLoading getInstance(){
        if (zLoading==null){
            zLoading = new ZLoading();
        }
        return zLoading;
    }

    public void showProgress(Context mContext){
        // Dismisses any dialog that is still open, so repeated calls never stack dialogs.
        hideProgress();
        mDialog= new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_progress_layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The user cannot close the dialog, so hideProgress must be called when the work ends.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void hideProgress(){
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog=null;
        }
    }
}
