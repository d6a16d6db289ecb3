/*
 * Inflates a layout chosen by the subclass as the fragment's view, then runs the subclass's setup
 * once the host activity exists. onAttach stores the context in mContext, onCreateView fills
 * rootView, and onActivityCreated calls initView before initData, so both can use rootView and
 * mContext.
 */
package com.library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates getContentViewLayoutID() into rootView, then calls initView and
 * initData. Layout id 0 means the fragment has no view of its own.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected View rootView;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With id 0 nothing is inflated and whatever rootView holds is returned, which is null on
        // first creation.
        if (getContentViewLayoutID() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    protected abstract void initData();
}
