/*
 * Records, in onCreate, a page name and a circle-page flag that subclasses can read; the name
 * comes from UMsdkUtils and both the web view and FriendCricleFragment set the flag.
 */
package com.priralin.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.UMsdkUtils;

public class BaseFragment extends Fragment {
    public String fragmentName;
    public boolean isCircleFragment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("------onCreate-----");
        // 1. 获取Fragment名
        isCircleFragment=false;
        fragmentName = UMsdkUtils.getCurrentFragmentName(this);
        if(fragmentName.equals("MNWebViewFragment")){
            isCircleFragment=true;
            // The stored K_PAGERNAME value replaces the generic name, and when none is stored the
            // default keeps MNWebViewFragment.
            fragmentName = SharedPreferenceUtils.get(getContext(), Constant.K_PAGERNAME, "MNWebViewFragment");
        }
        if(fragmentName.equals("FriendCricleFragment")){
            isCircleFragment=true;
        }


    }
}
