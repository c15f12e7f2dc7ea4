/*
 * Abstract fragment base that ties layout inflation, ButterKnife binding and two setup hooks to
 * the fragment lifecycle. onCreateView inflates the layout from getLayoutId, binds annotated
 * fields to it, then calls initData before the view is returned. onViewCreated calls initViews
 * afterwards, so initData runs first and initViews runs once the view exists. onDestroyView
 * releases the bindings, and createFragment builds a subclass instance by reflection and attaches
 * its arguments.
 */
package com.orange.note.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is cleared after use, so a second onDestroyView does nothing instead of
        // unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public static <T extends BaseFragment> BaseFragment createFragment(@NonNull Class<T> fragmentClass, @Nullable Bundle bundle) {
        BaseFragment baseFragment;
        try {
            // Returns null when reflection fails, for example when the class has no accessible
            // no-argument constructor, so callers must check the result.
            baseFragment = fragmentClass.newInstance();
            baseFragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            baseFragment = null;
        }
        return baseFragment;
    }
}
