/*
 * A fragment created through newInstance that inflates the same fragment_my layout as the account
 * screen but binds no views and attaches no handlers, so that layout shows unfilled.
 */
package com.mivavik.pipeguard.home;

import com.library.base.BaseLazyFragment;
import com.mivavik.pipeguard.R;

public class OneFragment extends BaseLazyFragment {

    public static OneFragment newInstance() {
        return new OneFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
