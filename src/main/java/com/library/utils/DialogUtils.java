/*
 * Shows one modal window at a time on an Android screen: a loading spinner with a caption, a
 * one-button notice, a confirm or cancel choice, or a text box that closes itself after a delay,
 * plus a toast for request errors. All dialog methods share the single static dialog. The first
 * show call creates it with that method's style and cancel flags, and later show calls do nothing
 * while it is visible. Every button handler and the auto-close timer call dismissDialog before
 * notifying the caller's listener, so a listener may open the next dialog at once. Toasts do not
 * touch the shared dialog.
 */
package com.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.library.R;
import com.library.listener.DialogListener;
import com.library.net.helper.ApiExceptionHelper;

/**
 * Holds only static helpers; all dialog state lives in the static fields below, so every caller in
 * the app shares it.
 */
public class DialogUtils {

    /**
     * Null means the next show call builds a new Dialog from its own context, style and cancel
     * flags. Once built, those are kept until the dialog is dismissed, by dismissDialog or by the
     * user.
     */
    private static Dialog dialog;
    /**
     * Set as the dismiss listener on every dialog built here; the identity check keeps a late
     * callback from an old dialog from clearing a newer one.
     */
    private static DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dismissed) {
            // A dialog closed by back or an outside touch is not reused for another screen.
            if (dialog == dismissed) dialog = null;
        }
    };
    /**
     * Bound to the main looper, so the delayed close in showMessageDialog runs on the UI thread
     * whatever thread posted it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Uses the please_wait string resource as the caption.
     */
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, context.getResources().getString(R.string.please_wait));
    }

    /**
     * The spinner stays until dismissDialog is called or the dialog is cancelled; an outside touch
     * does not close it.
     */
    public static void showProgressDialog(Context context, String tips) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_loading, null);
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Loading);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(clearOnDismiss);
        }
        // Returns while any shared dialog is visible, including one of another kind, so a second
        // loading call during a request is ignored and the first caption stays.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        TextView tv_tips = dialogView.findViewById(R.id.tv_tips);
        dialog.setContentView(dialogView);
        tv_tips.setText(tips);
        dialog.show();
        // The window is sized after show, on its current attributes; wrap content keeps it the
        // size of the spinner layout, centred on screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    public static void showSingleDialog(Context context, String message) {
        showSingleDialog(context, context.getString(R.string.tips), message);
    }

    public static void showSingleDialog(Context context, String title, String message) {
        showSingleDialog(context, title, message, false);
    }

    public static void showSingleDialog(Context context, String message, DialogListener.onSingleClickListener listener) {
        showSingleDialog(context, context.getString(R.string.tips), message, false, listener, R.color.sr_color_primary);
    }

    public static void showSingleDialog(Context context, String message, DialogListener.onSingleClickListener listener, int colorId) {
        showSingleDialog(context, context.getString(R.string.tips), message, false, listener, colorId);
    }

    public static void showSingleDialog(Context context, String title, String message, boolean isCancelTouch) {
        showSingleDialog(context, title, message, isCancelTouch, null, R.color.sr_color_primary);
    }

    /**
     * All other showSingleDialog overloads end here; the shorter ones pass the tips title, no
     * outside cancel, a null listener or the primary colour for the button.
     */
    public static void showSingleDialog(final Context context, String title, String content, boolean isCancelTouch,
                                        final DialogListener.onSingleClickListener listener, int colorId) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
        TextView positiveButton = dialogView.findViewById(R.id.btn_confirm);
        // colorId is a colour resource id resolved through the context's resources, not a colour
        // value.
        positiveButton.setTextColor(context.getResources().getColor(colorId));
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_LightDialog);
            // Cancel flags are applied only when the shared dialog is created.
            dialog.setCanceledOnTouchOutside(isCancelTouch);
            dialog.setCancelable(isCancelTouch);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(clearOnDismiss);
        }
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_message);
        tv_title.setText(title);
        tv_content.setText(content);
        dialog.setContentView(dialogView);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared dialog first lets the listener open another dialog from
                // onClickSingle; the listener always receives 0.
                dismissDialog();
                if (listener != null)
                    listener.onClickSingle(0);
            }
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A fixed share of the display size: on a 1080 by 1920 display the box is 1080 * 2 / 3 =
        // 720 wide and 1920 / 4 = 480 tall, with integer division rounding down.
        lp.width = DensityUtils.getDisplayWidth(context) * 2 / 3;
        lp.height = DensityUtils.getDisplayHeight(context) / 4;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    public static void showSelectDialog(Context context, String content, DialogListener.onSelectClickListener selectListener) {
        showSelectDialog(context, context.getString(R.string.tips), content, selectListener);
    }

    public static void showSelectDialog(Context context, String title, String content, DialogListener.onSelectClickListener selectListener) {
        showSelectDialog(context, title, content, selectListener, false);
    }

    /**
     * Follows the same creation, cancel-flag and sizing rules as showSingleDialog; the shorter
     * overloads pass the tips title and no outside cancel.
     */
    public static void showSelectDialog(final Context context, String title, String content,
                                      final DialogListener.onSelectClickListener selectListener, boolean isCancelTouch) {

        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_LightDialog);
            dialog.setCanceledOnTouchOutside(isCancelTouch);
            dialog.setCancelable(isCancelTouch);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(clearOnDismiss);
        }

        if (dialog == null || dialog.isShowing())
            return;
        // The layout is inflated only after the early return, so an ignored call inflates nothing.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);

        TextView positiveButton = dialogView.findViewById(R.id.btn_confirm);
        TextView negativeButton = dialogView.findViewById(R.id.btn_cancel);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_msg = dialogView.findViewById(R.id.tv_message);
        tv_title.setText(title);
        tv_msg.setText(content);
        dialog.setContentView(dialogView);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons close the dialog first and then report which one was pressed; with
                // a null listener they only close it.
                dismissDialog();
                if (selectListener != null)
                    selectListener.onClickPositive();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (selectListener != null)
                    selectListener.onClickNegative();
            }
        });

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getDisplayWidth(context) * 2 / 3;
        lp.height = DensityUtils.getDisplayHeight(context) / 4;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 提示捕获到的异常
     */
    public static void showThrowable(Context context, Throwable throwable) {
        showThrowable(context, throwable, false);
    }

    /**
     * With isShow false, only errors that ApiExceptionHelper counts as bad network produce a
     * toast; with true, any throwable does. The one-argument form passes false.
     */
    public static void showThrowable(Context context, Throwable throwable, boolean isShow) {
        if (context == null) return;

        if (!isShow && !ApiExceptionHelper.isBadNetwork(throwable))
            return;

        // The text shown is whatever ApiExceptionHelper.getMessage returns for the throwable.
        showThrowable(context, ApiExceptionHelper.getMessage(throwable));
    }

    public static void showThrowable(final Context context, String msg) {
        // The toast is created with empty text and then given the custom layout, which carries
        // msg; it shows centred for the short duration.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_toast, null, false);
        TextView textView = view.findViewById(R.id.toast_tv);
        textView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * 提示只包含文字的窗口
     */
    public static void showMessageDialog(final Context context, String message) {
        // Closes after 2000 ms with no listener; the overload that takes a listener uses 1200 ms
        // instead.
        showMessageDialog(context, message, 2000);
    }

    public static void showMessageDialog(final Context context, String message, int delayTime) {
        showMessageDialog(context, message, null, delayTime);
    }

    public static void showMessageDialog(final Context context, String message, final DialogListener.onHandleListener handleListener) {
        showMessageDialog(context, message, handleListener, 1200);
    }

    /**
     * delayTime is in milliseconds. If another dialog is already visible, the call returns before
     * any timer is posted, so handleListener is never called.
     */
    public static void showMessageDialog(final Context context, String message, final DialogListener.onHandleListener handleListener, int delayTime) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_TransparentDialog);
            // This outside-touch and back-key setting applies only if the dialog is created here.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(clearOnDismiss);
        }
        if (dialog == null || dialog.isShowing())
            return;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        TextView messageView = dialogView.findViewById(R.id.tv_message);
        messageView.setText(message);
        dialog.setContentView(dialogView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // After delayTime ms the timer closes this dialog. If it was closed and another opened in
        // the meantime, the timer leaves that one and handleListener alone. handleListener still
        // runs if this dialog was closed and nothing replaced it.
        final Dialog shown = dialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a message opens at 0 ms with 1200 ms, is closed by a touch at 500 ms,
                // and a progress dialog opens at 800 ms; at 1200 ms the field holds that progress
                // dialog, not shown, so the timer returns and the spinner stays.
                if (dialog != null && dialog != shown)
                    return;
                dismissDialog();
                if (handleListener != null)
                    handleListener.onHandle();
            }
        }, delayTime);
    }

    /**
     * 消失Dialog
     */
    public static void dismissDialog() {
        // Does nothing when no dialog exists, so it can be called without checking first.
        if (dialog != null) {
            if (dialog.isShowing()) {
                // cancel runs before dismiss, so any cancel listener on the dialog is notified;
                // this class sets none itself.
                dialog.cancel();
                dialog.dismiss();
            }
            // Cleared even when the dialog exists but is not showing, so the next show call builds
            // a fresh one with its own style and flags.
            dialog = null;
        }

    }
}
