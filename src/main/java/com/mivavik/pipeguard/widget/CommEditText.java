package com.mivavik.pipeguard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 通用输入框, used for the password fields of the change password screen.
 */
public class CommEditText extends AppCompatEditText {

    public CommEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
