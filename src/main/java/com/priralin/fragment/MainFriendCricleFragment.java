/*
 * Hosts three FriendCricleFragment feeds in a ViewPager steered by a RadioGroup of tabs, and opens
 * PublishedActivity for posting. onCreateView stores the activity as context, then initView builds
 * the badge, tabs and pager, and only after that does setListeners wire them, since the listeners
 * read fields that initView fills. Page and tab are kept in step both ways: selecting a page
 * checks its tab, and checking a tab moves the pager. A result from the publish screen switches to
 * the newest feed and reloads it.
 */
package com.priralin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.priralin.R;
import com.priralin.activity.PublishedActivity;
import com.priralin.adapter.MainCircleAdapter;
import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.UMsdkUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFriendCricleFragment extends BaseFragment {


    /**
     * Pages in fixed order: index 0 is recommend (type 5), 1 is feed (type 4) and 2 is newest
     * (type 1); onActivityResult and both listeners depend on this order.
     */
    public List<FriendCricleFragment> fragments;
    public RadioGroup titleGroup;
    public ViewPager viewPager;
    public RadioButton newTab,recommendTab,feedTab;
    public FragmentTransaction transaction;
    public ImageView publishButton,messageIcon,messageBadge;
    public static final int PHOTO_MANY =1002;
    public static final int TYPE_DETELE=100;
    public static final int TYPE_UPDATE=101;

    /**
     * Values of the isRefresh extra a returning screen may send; only GOPAGE_ISREFRESH is acted
     * on.
     */
    public static final int GOPAGE_ISREFRESH =1;
    public static final int GOPAGE_ISCHANGE=2;
    /**
     * Assigned the host activity in onCreateView before initView runs, so getContext returns null
     * until the view has been created.
     */
    public Context context;
    public int currentPage = 1;

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView(View v) {

        publishButton=v.findViewById(R.id.friend_selectimg_send);
        newTab= v.findViewById(R.id.friend_new);
        recommendTab= v.findViewById(R.id.friend_recommend);
        feedTab= v.findViewById(R.id.friend_feed);
        titleGroup = v.findViewById(R.id.friend_title);

        // The message icon is part of the activity layout rather than this fragment's view, so it
        // is looked up through getActivity.
        messageIcon = getActivity().findViewById(R.id.iv_message);
        messageBadge=v.findViewById(R.id.messageEx);
        // The badge shows only for a positive stored update count; a missing key reads as -1 and
        // hides it.
        int num = SharedPreferenceUtils.getIntSP(context, Constant.K_UPDATE_NUM,-1);
        LogUtils.ij("num:"+num);
        if (num>0){
            messageBadge.setVisibility(View.VISIBLE);
        }else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
        // In the Chinese locale only the recommend tab remains, publishing is hidden and the badge
        // is hidden whatever the stored count.
        if(Constant.isChinese()){
            feedTab.setVisibility(View.GONE);
            newTab.setVisibility(View.GONE);
            publishButton.setVisibility(View.INVISIBLE);
            recommendTab.setBackgroundColor(Color.WHITE);
            messageBadge.setVisibility(View.INVISIBLE);
        }

        viewPager =  v.findViewById(R.id.friend_vp);

        FragmentManager manager = getChildFragmentManager();
        transaction = manager.beginTransaction();
        fragments = new ArrayList<>();
        FriendCricleFragment recommendFragment = FriendCricleFragment.newInstance(5);
        // The callback is registered through a static method on FriendCricleFragment rather than
        // on one instance; when it fires, showMessage hides the icon and badge.
        FriendCricleFragment.setCallBackListener(new FriendCricleFragment.ICallBackListener() {
            @Override
            public void hintMessage() {
                showMessage();
            }
        });
        FriendCricleFragment feedFragment = FriendCricleFragment.newInstance(4);
        FriendCricleFragment newFragment = FriendCricleFragment.newInstance(1);

        fragments.add(recommendFragment);
        fragments.add(feedFragment);
        fragments.add(newFragment);
        // This check happens before setListeners attaches the group listener, so it does not move
        // the pager, which starts on page 0 anyway.
        recommendTab.setChecked(true);

        MainCircleAdapter adapter = new MainCircleAdapter(manager, fragments);
        viewPager.setAdapter(adapter);
    }



    public Context getContext(){
        return context;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("RESULT_OK data:-1,requestCode:"+requestCode+",resultCode:"+resultCode);
        // Request code 1 is the one used to start PublishedActivity; an isRefresh of 1 jumps to
        // page 2 and reloads it only if its rootView exists, since a page never created has
        // nothing to refresh.
        if (requestCode==1){
            if (data!=null){
                if (data.hasExtra("isRefresh")){
                    int type=data.getIntExtra("isRefresh",0);
                    if(type==GOPAGE_ISREFRESH){

                        viewPager.setCurrentItem(2,true);
                        if(fragments.get(2).rootView!=null){
                            fragments.get(2).viewReflash();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_friendcricle, container,false);
        context = getActivity();
        initView(view);

        setListeners();
        return view;
    }

    public final void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection logs an analytics event and checks the matching tab; the tab
                // listener then asks for the page already shown, so the two listeners do not keep
                // triggering each other.
                switch (position){
                    case 0:
                        UMsdkUtils.onEvent(Constant.UM_EXPLORE,"");
                        recommendTab.setChecked(true);
                        break;
                    case 1:
                        UMsdkUtils.onEvent(Constant.UM_FOLLOWING,"");
                        feedTab.setChecked(true);
                        break;
                    case 2:
                        UMsdkUtils.onEvent(Constant.UM_RECENT,"");
                        newTab.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.friend_recommend:
                        viewPager.setCurrentItem(0,true);
                        break;
                    case R.id.friend_feed:
                        viewPager.setCurrentItem(1,true);
                        break;
                    case R.id.friend_new:
                        viewPager.setCurrentItem(2,true);
                        break;
                }
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, PublishedActivity.class);
                // Request code 1 routes the publish screen's result to onActivityResult.
                startActivityForResult(intent,1);
            }
        });

    }

    /**
     * Called through the FriendCricleFragment callback; the icon and badge are always hidden
     * together.
     */
    public void showMessage() {
        messageIcon.setVisibility(View.INVISIBLE);
        messageBadge.setVisibility(View.INVISIBLE);
    }


    public void setPause() {
    }


}
