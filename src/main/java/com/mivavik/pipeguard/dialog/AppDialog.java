/*
 * Shows one shared version-info dialog at a time and sends its two button taps to the caller's
 * listener. The dialog lives in a static field. showVersionDialog builds it only when the field is
 * null, and fills and shows it only when it is not already showing. dismissDialog closes it and
 * clears the field so the next call builds a new one.
 */
package com.mivavik.pipeguard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.library.listener.DialogListener;
import com.mivavik.pipeguard.R;

public class AppDialog {

    /**
     * Single dialog kept across calls. It is built with the Context of the call that created it
     * and reused until the field is cleared.
     */
    private static Dialog dialog = null;

    public static void showVersionDialog(Context context, String info, final DialogListener.onSelectClickListener listener){
        if(dialog == null){
            dialog = new Dialog(context, R.style.Theme_LightDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The identity check lets only the dialog now held clear the field. A dismiss event
            // from a replaced dialog leaves the newer one in place.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dismissed) {
                    // Closed by back or an outside touch: the next call builds a new dialog.
                    if (dialog == dismissed) dialog = null;
                }
            });
        }
        // A call made while the dialog is showing does nothing, so its message and listener stay
        // as they were.
        if(dialog != null && !dialog.isShowing()){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_version, null);
            TextView btn_confirm = view.findViewById(R.id.btn_confirm);
            TextView btn_cancel = view.findViewById(R.id.btn_cancel);
            TextView tv_message = view.findViewById(R.id.tv_message);
            tv_message.setText(info);
            dialog.setContentView(view);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither button closes the dialog here; closing is left to dismissDialog or
                    // to a back press or outside touch.
                    listener.onClickPositive();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickNegative();
                }
            });
            dialog.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public static void dismissDialog(){
        if(dialog != null) {
            if(dialog.isShowing()){
                dialog.cancel();
                dialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showVersionDialog starts
            // from a fresh Dialog and Context.
            dialog = null;
        }
    }

}
