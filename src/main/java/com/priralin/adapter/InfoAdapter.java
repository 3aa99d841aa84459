/*
 * Builds a fixed set of pager pages with tab titles. Callers add fragments in display order. Each
 * add attaches an argument bundle to the fragment and appends the fragment and its title to two
 * parallel lists. The pager then reads both lists back by position.
 */
package com.priralin.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priralin.fragment.ForumFragment;
import com.priralin.fragment.ScoreInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页的标签页: 动态, 排行榜, 车库
 */
public class InfoAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to titles: index i in both lists is page i. Only add keeps the two lists in step.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public InfoAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The forum page gets the viewed user's id and the sponsored flag through its arguments.
     */
    public void addForumFragment(ForumFragment fragment, boolean isSponsored, String title, String otherUserId) {
        Bundle args = new Bundle();
        args.putString("otherUserId", otherUserId);
        args.putBoolean("isSponsored", isSponsored);
        add(fragment, args, title);
    }

    /**
     * Unlike the forum variant, this puts the title into the arguments as well as using it for the
     * tab.
     */
    public void addFragment(ScoreInfoFragment fragment, String title, String otherUserId) {
        Bundle args = new Bundle();
        args.putString("otherUserId", otherUserId);
        args.putString("title", title);
        add(fragment, args, title);
    }

    /**
     * The order of calls decides page order. The arguments are set here, before the pager ever
     * hands the fragment out.
     */
    private void add(Fragment fragment, Bundle args, String title) {
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
