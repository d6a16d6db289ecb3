/*
 * Shows a sheet over the given Activity with camera, gallery and cancel options, and reports which
 * one was tapped. The first constructor lets an outside touch close it and has no cancel callback.
 * The second takes a cancel listener and blocks outside touches. onCreate inflates the layout,
 * sizes and places the window, then wires the three options. Each option calls its listener if one
 * is set and then dismisses the dialog.
 */
package com.mivavik.pipeguard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.listener.OnPositionSelectListener;
import com.mivavik.pipeguard.R;

public class CustomPhotoDialog extends Dialog {

    private OnPositionSelectListener mListener;
    private SelectDialogCancelListener mCancelListener;
    /**
     * Used only to read the display height when placing the window.
     */
    private Activity mActivity;
    public CustomPhotoDialog(Activity activity, int theme, OnPositionSelectListener mListener) {
        super(activity, theme);
        mActivity = activity;
        this.mListener = mListener;
        setCanceledOnTouchOutside(true);
    }

    public CustomPhotoDialog(Activity activity, int theme, OnPositionSelectListener mListener,
                             SelectDialogCancelListener cancelListener) {
        super(activity, theme);
        mActivity = activity;
        this.mListener = mListener;
        this.mCancelListener = cancelListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = getLayoutInflater();
        // Content spans the full width and is as tall as its contents.
        setContentView(inflater.inflate(R.layout.view_photo_dialog_select, null), lp);
        Window mWindow = this.getWindow();
        if (mWindow != null) {
            mWindow.setWindowAnimations(R.style.main_menu_animStyle);
            WindowManager.LayoutParams wl = mWindow.getAttributes();
            // 设置显示位置
            wl.x = 0;
            // The vertical offset is the whole display height of the Activity, in pixels. wl.x
            // stays 0, so there is no sideways shift.
            wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            // Full width with height taken from the content, matching the layout params given to
            // setContentView above.
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.onWindowAttributesChanged(wl);
        }

        initViews();
    }

    private void initViews() {
        LinearLayout cameraLayout = findViewById(R.id.mBtn_Camera);
        LinearLayout galleryLayout = findViewById(R.id.mBtn_Gallery);
        TextView cancel = findViewById(R.id.mBtn_Cancel);

        cameraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Position 0 is the camera option and 1 the gallery option; the listener tells
                    // them apart only by this number.
                    mListener.onPositiveSelect(0);
                }
                dismiss();

            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPositiveSelect(1);
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelClick(v);
                }
                // Cancel dismisses even with no cancel listener, which is the case whenever the
                // first constructor was used.
                dismiss();
            }
        });
    }

    /**
     * Callback for the cancel option, passed the view that was tapped.
     */
    public interface SelectDialogCancelListener {

        void onCancelClick(View view);
    }
}
