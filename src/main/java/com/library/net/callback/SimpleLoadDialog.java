/*
 * Shows a loading dialog with no title and a "please wait" text while a request runs, and hides it
 * again. The dialog is built on the first show and reused while it exists; dismiss closes it and
 * drops it, so the next show builds a fresh one. When cancelable, the back key or a touch outside
 * cancels it and the listener's onCancelProgress runs.
 */
package com.library.net.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.library.R;

/**
 * Loading dialog for a request; cancelling it (when cancelable) tells the listener.
 */
public class SimpleLoadDialog {

    private final Context context;
    private final ProgressCancelListener listener;
    private final boolean cancelable;
    private Dialog dialog;

    public SimpleLoadDialog(Context context, ProgressCancelListener listener, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    public void show() {
        // Built once between show and dismiss, so repeated show calls do not stack dialogs.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Loading);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_loading, null);
            ((TextView) view.findViewById(R.id.tv_tips)).setText(R.string.please_wait);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // The same flag controls both back-key and outside-touch cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // listener may be null; then a cancel only closes the dialog.
                    if (listener != null) {
                        listener.onCancelProgress();
                    }
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later show rebuilds it. Dismissing
        // from code is not a cancel, so the listener is not told.
        dialog = null;
    }
}
