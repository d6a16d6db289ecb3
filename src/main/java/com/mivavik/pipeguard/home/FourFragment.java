/*
 * An empty lazy fragment: the factory returns a plain instance, the layout id is 0, and both setup
 * hooks do nothing.
 */
package com.mivavik.pipeguard.home;

import com.library.base.BaseLazyFragment;

public class FourFragment extends BaseLazyFragment {


    public static FourFragment newInstance() {
        return new FourFragment();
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
