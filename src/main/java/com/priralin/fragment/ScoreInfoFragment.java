/*
 * Shows one of two lists for a user: a leaderboard of best ranks per test type, or the user's
 * garage of cars, chosen by comparing the title argument with the localized leaderboard string.
 * onCreateView reads otherUserId and title, starts the matching HTTP load and builds a
 * ScoreInfoAdapter in mode 0 or 1; the load's callback later hands the adapter a new list and
 * redraws. refreshGarageData and refreshRankData rerun a load and keep a listener that is told
 * when it ends, whether it succeeds or fails. Scrolling releases a playing video once its row
 * leaves the screen.
 */
package com.priralin.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.adapter.ScoreInfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.listener.OnRefreshListener;
import com.priralin.model.CarInfo;
import com.priralin.model.ScoreInfo;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.google.gson.Gson;
import com.garrivo.widgets.pullableview.PullToRefreshLayout;
import com.garrivo.widgets.pullableview.PullableRecycleView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreInfoFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    public PullToRefreshLayout refreshLayout;

    public PullableRecycleView recyclerView;
    public List<ScoreInfo> scoreInfos;
    public List<CarInfo> carInfos;
    public ScoreInfoAdapter adapter;
    /**
     * Set by the refresh methods and notified at the end of every load, including parse failures
     * and network errors.
     */
    public OnRefreshListener refreshListener;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The arguments must hold a non-null title, and a non-null otherUserId for the
        // leaderboard, since both are dereferenced.
        View view = inflater.inflate(R.layout.fragment_forum, null);
        Bundle bundle = this.getArguments();
        String otherId =bundle.getString("otherUserId");
        String title = bundle.getString("title");

        LogUtils.i("otherId:"+otherId);
        refreshLayout =view.findViewById(R.id.forum_swipeContainer);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerview_home);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setState(false);
        LogUtils.i("title:"+title);
        if(title.equals(ResourcesUtil.getString("leaderboard"))) {
            scoreInfos = new ArrayList<>();
            // The adapter first gets this empty list; the load's callback builds a new list and
            // passes that to the adapter instead of filling this one.
            loadRankData(otherId);
            adapter = new ScoreInfoAdapter(getContext(),0);
            adapter.setScoreInfos(scoreInfos);
        }else{
            carInfos = new ArrayList<>();
            loadGarageData(otherId);
            adapter = new ScoreInfoAdapter(getContext(),1);
            adapter.setCarInfos(carInfos);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A video whose play position falls outside the visible rows is released and the
                // list redrawn.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if(GSYVideoManager.instance().getPlayPosition() >= 0){
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Example: with rows 3 to 7 visible and the video at row 9, the video is
                    // released and every row is rebound so its player view resets.
                    if(position < firstVisibleItemPosition || position > lastVisibleItemPosition){
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Both pull directions end the gesture at once as successful; neither reloads data.
        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }


    /**
     * 加载车库数据
     */
    public final void loadGarageData(String otherId) {
        HttpUtils httpUtils = new HttpUtils();
        // The query pairs the viewed user's id with the signed-in user's id from Constant.
        String url = Constant.API_PERSON_USERGARAGEINFO+"?otherUserId="+otherId+"&myId="+Constant.getUserId();
        LogUtils.i("url:"+url);
        httpUtils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    // A new list replaces the old one, so a reload does not append duplicate cars.
                    carInfos = new ArrayList<>();
                    Gson gson = new Gson();
                    LogUtils.i("data:"+data);
                    JSONObject jsonObject = new JSONObject(data);
                    // Cars come from the data array nested inside the top-level data object, and
                    // each element is parsed to a CarInfo with Gson.
                    String json = jsonObject.getJSONObject("data").getJSONArray("data").toString();
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i=0;i<jsonArray.length();i++){
                        String car = jsonArray.getString(i);
                        CarInfo carInfo = gson.fromJson(car,CarInfo.class);
                        carInfos.add(carInfo);
                    }
                    adapter.setCarInfos(carInfos);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(refreshListener!=null){
                    refreshListener.OnRefresh();
                }
            }

            @Override
            public void onError(String msg) {
                if(refreshListener!=null){
                    refreshListener.OnRefresh();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener before loading, and the listener stays set for later loads as
     * well.
     */
    public void refreshGarageData(String otherId, OnRefreshListener listener) {
        refreshListener = listener;
        loadGarageData(otherId);
    }

    public void refreshRankData(String otherId, OnRefreshListener listener) {
        refreshListener = listener;
        loadRankData(otherId);
    }

    /**
     * 加载排行数据
     */
    public final void loadRankData(String otherId) {
        HttpUtils httpUtils = new HttpUtils();
        String url = Constant.API_PERSON_USERRANKINFO+"?otherUserId="+otherId+"&myId="
                +Constant.getUserId()+"&version="+Constant.VERSION;

        LogUtils.i("url:"+url);
        // Rows are marked as the signed-in user's own when otherId equals a non-empty current user
        // id; a final copy is captured so the callback can read it.
        boolean isMine = false;
        if (!TextUtils.isEmpty(Constant.getUserId())&&otherId.equals(Constant.getUserId())){
            isMine = true;
        }
        final  boolean mine =isMine;
        httpUtils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                try {
                    scoreInfos = new ArrayList<>();
                    Gson gson = new Gson();
                    LogUtils.i("initScoreDatas data:"+data);
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // Only code 0 with a data field updates the list; any other response changes
                    // nothing, though the listener is still notified.
                    if (code == 0){
                        if (jsonObject.has("data")){

                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");

                            // Slot order sets the row order of the leaderboard: at most one row
                            // per slot type, so at most ten rows.
                            int slotTypes[] = new int[]{
                                    0, 1, 3,
                                    22, 21, 4,
                                    6, 2, 5,
                                    7
                            };

                            // For each slot the whole array is scanned again, filtered, and the
                            // entry with the best rank for that type is kept.
                            for (int i=0;i<slotTypes.length;i++){
                                int maxRank = 0;
                                ScoreInfo scoreInfo = null;
                                for (int j=0;j<array.length();j++){
                                    JSONObject object = array.getJSONObject(j);
                                    int type = object.getInt("type");
                                    int rank = object.getInt("rank");
                                    LogUtils.i("----------------------------");
                                    LogUtils.i("type:"+type+",maxRank:"+maxRank+",rank:"+rank);
                                    // Filters: non-Chinese locales drop types 2, 5, 6 and 7; mile
                                    // mode keeps only mile test items; otherwise mile items other
                                    // than 12, 15, 16 and 17 are dropped, and the Chinese locale
                                    // drops those four as well.
                                    if(!Constant.isChinese()&&(type==2||type==5||type==6||type==7)){
                                        continue;
                                    }
                                    if(Constant.isMile()&&!Constant.isMileTestItem(type)){
                                        continue;
                                    }
                                    if(!Constant.isMile()&&Constant.isMileTestItem(type)&&((type!=12)&&(type!=15)&&(type!=16)&&(type!=17))){
                                        continue;
                                    }
                                    if(Constant.isChinese()&&((type==12)||(type==15)||(type==16)||(type==17))){
                                        continue;
                                    }
                                    // Mile test items are shifted down by 10 to fill the same slot
                                    // as the base type, so type 12 lands in slot 2 and type 15 in
                                    // slot 5.
                                    if(Constant.isMileTestItem(type)){
                                        type = type-10;
                                    }
                                    if (type == slotTypes[i]){
                                        LogUtils.i("22222type:"+type+",maxRank:"+maxRank+",rank:"+rank);
                                        // Example: matching entries with ranks 7, 3 and 5 keep the
                                        // rank-3 entry, because 7 is taken first, 3 replaces it,
                                        // and 5 does not beat 3.
                                        if (maxRank == 0||maxRank>rank){
                                            maxRank = rank;
                                            LogUtils.i("scoreInfo123:"+array.getString(j));
                                            scoreInfo = gson.fromJson(array.getString(j),ScoreInfo.class);
                                            String model="";
                                            // Garage details are optional: without a garage object
                                            // the model stays empty, and in the USA variant it
                                            // becomes decade, brand and model joined by spaces.
                                            try{
                                                JSONObject obj =array.getJSONObject(j);
                                                JSONObject garageObj = obj.getJSONObject("garage");
                                                model=getString(garageObj,"models");
                                                if(Constant.isUSA()){
                                                    String carDecade = getString(garageObj,"carDecade");
                                                    String brandName =getString(garageObj,"brandName");
                                                    model=carDecade+" "+brandName+" "+model;
                                                }
                                            }catch (JSONException e) {
                                                // 没有车库信息时车型为空
                                            }
                                            scoreInfo.setMode(model);
                                        }

                                    }
                                }
                                // A slot is added only when a non-zero rank was kept, so slots
                                // with no matching entry produce no row.
                                if (maxRank!=0){
                                    scoreInfo.setMine(mine);
                                    scoreInfos.add(scoreInfo);
                                }
                            }

                            adapter.setScoreInfos(scoreInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i("e:;;;;"+e.toString());
                    e.printStackTrace();
                }
                if(refreshListener!=null){
                    refreshListener.OnRefresh();
                }
            }

            @Override
            public void onError(String msg) {
                if(refreshListener!=null){
                    refreshListener.OnRefresh();
                }
            }
        });
    }
    /**
     * Returns the key's value, or an empty string when the key is absent or unreadable, so callers
     * can concatenate the result directly.
     */
    public static String getString(JSONObject obj,String key){
        String dst="";
        try {
            if(obj.has(key)){
                dst=obj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dst;
    }
}
