/*
 * Shows a shared privacy-consent dialog with confirm and cancel buttons. Its message holds two
 * tappable titles, one for the privacy terms and one for the service terms. All four actions go to
 * one listener. A single instance lives in a static field and is filled and shown only when it is
 * not already showing. Back presses and outside touches cannot close it, so closing it depends on
 * dismissDialog, which also clears the field.
 */
package com.mivavik.pipeguard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.library.listener.DialogListener;
import com.mivavik.pipeguard.R;

public class UserPrivacyDialog {

    /**
     * Single instance reused across calls. There is no dismiss listener, so the field changes only
     * through dismissDialog.
     */
    private static Dialog dialog = null;

    public static void showDialog(Context context, final DialogListener.onPrivacyClickListener listener){
        if(dialog == null){
            dialog = new Dialog(context, R.style.Theme_LightDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if(dialog != null && !dialog.isShowing()){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_privacy, null);
            TextView btn_confirm = view.findViewById(R.id.btn_confirm);
            TextView btn_cancel = view.findViewById(R.id.btn_cancel);
            TextView tv_agree = view.findViewById(R.id.tv_agree);
            String info = "您可以阅读完整版《隐私协议》和《用户服务协议》，来了解详细信息。";
            SpannableString tip = new SpannableString(info);
            // indexOf finds the first pair of title marks. Counting characters, the opening mark
            // is at 8 and the closing mark at 13.
            int index = info.indexOf("《");
            int lastIndex = info.indexOf("》");
            // The end is lastIndex+1 because span ends are exclusive. With 8 and 13 the span
            // covers 8..14, so both marks are colored along with the title.
            tip.setSpan(new ForegroundColorSpan(Color.parseColor("#1990f6")), index, lastIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //隐私
                    listener.onPrivacyClick();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default link underline. The blue color comes from the separate
                    // ForegroundColorSpan on the same range.
                    ds.setUnderlineText(false);
                }
            }, index , lastIndex+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // lastIndexOf finds the second pair, at 15 and 22, giving spans over 15..23. This
            // holds only because the text contains exactly two titles.
            index = info.lastIndexOf("《");
            lastIndex = info.lastIndexOf("》");
            tip.setSpan(new ForegroundColorSpan(Color.parseColor("#1990f6")), index, lastIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //服务
                    listener.onServiceClick();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index , lastIndex+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_agree.setText(tip);
            // Without LinkMovementMethod the ClickableSpans would never get the taps.
            tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
            // Hides the background highlight the movement method draws on a tapped span.
            tv_agree.setHighlightColor(Color.TRANSPARENT);
            dialog.setContentView(view);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither button dismisses the dialog, so the listener must call dismissDialog
                    // for it to close.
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
            // Cleared whether or not it was showing, so the next showDialog builds a new Dialog.
            dialog = null;
        }
    }

}
