/*
 * Pages over the caller's list of feed fragments, returning each by index. The list is kept by
 * reference, so its current size sets the page count.
 */
package com.priralin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priralin.fragment.FriendCricleFragment;

import java.util.List;

public class MainCircleAdapter extends FragmentPagerAdapter {
    public List<FriendCricleFragment> fragments;

    public MainCircleAdapter(FragmentManager fm, List<FriendCricleFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
