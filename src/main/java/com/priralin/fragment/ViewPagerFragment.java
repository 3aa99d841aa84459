/*
 * Turns the pager's user-visible hint into onFragmentVisibleChange calls for subclasses: a visible
 * call on every visible hint once rootView is set, an invisible call only after a visible one, and
 * an initial visible call from onViewCreated when no hint change came first.
 */
package com.priralin.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class ViewPagerFragment extends BaseFragment {

    public View rootView;
    public boolean hasVisibilityChanged;
    public boolean isVisibleToUser;


    public final void resetVisibilityState() {
        hasVisibilityChanged = false;
        isVisibleToUser = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetVisibilityState();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasVisibilityChanged && getUserVisibleHint()) {
            // 当前页面被选中
            onFragmentVisibleChange(true);
            isVisibleToUser = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is not assigned in this class, so hints are ignored until a subclass sets it;
        // onViewCreated covers the first visible page.
        if (rootView == null) {
            return;
        }
        hasVisibilityChanged = true;
        if (isVisibleToUser)
        {
            onFragmentVisibleChange(true);
            this.isVisibleToUser = true;
        }else {
            // Hiding is reported only for a page that was reported visible, so a page never shown
            // gets no invisible call.
            if (this.isVisibleToUser) {
                onFragmentVisibleChange(false);
                this.isVisibleToUser = false;
            }
        }
    }
    public void onFragmentVisibleChange(boolean isViable){
    }
}
