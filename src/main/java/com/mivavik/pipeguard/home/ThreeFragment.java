/*
 * A fragment with a newInstance factory that reports layout id 0 and leaves both the view and data
 * hooks empty.
 */
package com.mivavik.pipeguard.home;

import com.library.base.BaseLazyFragment;

public class ThreeFragment extends BaseLazyFragment {

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
