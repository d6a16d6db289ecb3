/*
 * Groups four nested callback interfaces: a dialog with negative, positive and two link clicks, a
 * two-button choice, a click carrying a position, and a bare handle callback.
 */
package com.library.listener;

public class DialogListener {

    public interface onPrivacyClickListener {

        void onClickNegative();

        void onClickPositive();

        void onPrivacyClick();

        void onServiceClick();
    }

    public interface onSelectClickListener {

        void onClickNegative();

        void onClickPositive();
    }

    public interface onSingleClickListener {

        void onClickSingle(int position);
    }

    public interface onHandleListener {

        void onHandle();
    }
}
