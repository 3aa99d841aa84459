/*
 * Shows forum posts in a sectioned RecyclerView, one section per day, with a date header above
 * each section and a tag item view for each post. groupByDate splits a flat post list into
 * consecutive runs that share the first ten characters of their formatted time, and writes that
 * key into each post's createTime. Headers read the key back from the first post of each section.
 * setDatas rebuilds the sections, addDatas appends a page and merges its first day into the last
 * shown day when the keys match, and notifyAdapter swaps in or appends prebuilt sections and then
 * refreshes. Binding an item also wires a like button that updates the count locally and posts a
 * like record.
 */
package com.priralin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.adapter.viewholder.CountHeaderViewHolder;
import com.priralin.adapter.viewholder.TagFroumViewHolder;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandForumAdapter extends RecyclerViewCursorAdapter {
    /**
     * Each inner list holds one day's consecutive posts in the order of datas, and every post in
     * it carries that day's key in createTime.
     */
    public List<List<CircleItem>> sections;

    public List<CircleItem> getDatas() {
        return datas;
    }

    public void setDatas(List<CircleItem> datas) {
        this.datas = datas;
        sections = groupByDate(datas);
    }

    /**
     * datas must already be set, because the new items are added to it. Any existing sections list
     * must hold at least one section. The view is not refreshed here, so the caller must notify
     * the adapter.
     */
    public void addDatas(List<CircleItem> newDatas){
        this.datas.addAll(newDatas);
        List<List<CircleItem>> tempSection;
        if (sections == null) {
            sections = new ArrayList<List<CircleItem>>();
            sections = groupByDate(newDatas);
        }else {
            tempSection = groupByDate(newDatas);
            if (isNotEmpty(tempSection)){
                // Keys are compared through createTime, which groupByDate has already overwritten.
                // For example, if the last section is keyed K and the page groups into K with 2
                // posts and K2 with 3, the 2 posts join the last section and only the K2 section
                // is appended.
                if (sections.get(sections.size()-1).get(0).getCreateTime().equals(tempSection.get(0).get(0).getCreateTime())){
                    sections.get(sections.size()-1).addAll(tempSection.get(0));
                    tempSection.remove(0);
                    sections.addAll(tempSection);
                }else {
                    sections.addAll(tempSection);
                }
            }else {
                sections.addAll(tempSection);
            }
        }
    }

    public List<CircleItem> datas;



    public BrandForumAdapter(Context context) {
        this.context = context;
    }

    public CirclePresenter circlePresenter;



    public void setCirclePresenter(CirclePresenter circlePresenter) {
        this.circlePresenter = circlePresenter;
    }

    public List<List<CircleItem>> getMyLiveList() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        return sections;
    }

    public boolean isNotEmpty(List<List<CircleItem>> list) {
        if (list.size() > 0 && list.get(0) != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * When isPagePush is false, the given list replaces sections by reference. When it is true,
     * the sections are appended without merging equal-day neighbours, so sections must be
     * non-null.
     */
    public void notifyAdapter(List<List<CircleItem>> sections , boolean isPagePush) {
        if (!isPagePush){
            BrandForumAdapter.this.sections = sections;
        }else {
            BrandForumAdapter.this.sections.addAll(sections);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * A post whose pubTimestamp is 0 is dated from its createTime instead. Empty input gives an
     * empty list.
     */
    public final List<List<CircleItem>> groupByDate(List<CircleItem> allModels) {
        List<List<CircleItem>> sections = new ArrayList<List<CircleItem>>();


        String compareDate = "";
        List<CircleItem> temp = null;
        for (int i = 0; i < allModels.size(); i++) {
            CircleItem model = allModels.get(i);
            String createTime = model.getPubTimestamp() == 0 ? FormatUtil.getFormatTime(model.getCreateTime()) : FormatUtil.msFormat(model.getPubTimestamp());
            LogUtils.ij("createTime:" +createTime );

            //肯定不为空
            if (!TextUtils.isEmpty(compareDate) && createTime.indexOf(compareDate) >= 0) {
                model.setCreateTime(compareDate);
                temp.add(model);
            } else {
                if (temp != null) {
                    sections.add(temp);
                }
                // A formatted time shorter than ten characters makes substring throw here.
                compareDate = createTime.substring(0, 10);
                LogUtils.ij("key:" + compareDate);
                // The key stored here is what the section header displays and what addDatas
                // compares.
                model.setCreateTime(compareDate);
                temp = new ArrayList<CircleItem>();
                temp.add(model);
            }
        }
        // Saves the last open run, which the loop never adds itself.
        if (temp != null) {
            sections.add(temp);
        }
        LogUtils.ij("list:" + sections.toString());
        return sections;
    }

    public Context context;


    @Override
    public int getSectionCount() {
        if (sections != null) return sections.size();
        return 0;
    }

    @Override
    public int getItemCountForSection(int section) {

        // The section index must be in range, and a null section counts as zero items.
        if (sections == null || sections.get(section) == null) return 0;
        return sections.get(section).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int section) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int section) {
        View view = getLayoutInflater().inflate(R.layout.view_header_forum, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_gridview_tag, parent, false);
        return new TagFroumViewHolder(view);
    }


    @Override
    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // A null key renders as a single space, and an empty section leaves the header unchanged.
        if (null != sections.get(section) && sections.get(section).size() > 0) {
            String createTime = sections.get(section).get(0).getCreateTime();
            LogUtils.i("toime:" + createTime);
            if (createTime == null) {
                ((CountHeaderViewHolder) holder).render(" ", "");
            } else {
                ((CountHeaderViewHolder) holder).render(createTime, "");
            }
        }
    }

    /**
     * Looks up an inflater from the context given to the constructor on every call.
     */
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        // Holders are reused, so each bind replaces the previous click listener together with the
        // item it captured.
        final CircleItem item = sections.get(section).get(position);
        final String id = item.getId();
        item.getUser().getId();
        ((TagFroumViewHolder) holder).setData(context, item, circlePresenter);
        ((TagFroumViewHolder) holder).praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LogUtils.ij("view.isSelected():" + view.isSelected());
                TextView textView = ((TagFroumViewHolder) holder).likeNumTv;
                int tvLikeNum = 0;
                Map<String, Object> map = new HashMap<>();
                JSONObject object = new JSONObject();
                // The button stays disabled until the request answers, which blocks repeated taps
                // while it is in flight.
                view.setEnabled(false);
                try {
                    // The count is parsed from the TextView text, so that text must be a plain
                    // integer. For example, "12" shows 13 after the first tap.
                    tvLikeNum = Integer.parseInt((String) textView.getText());
                    // When the button is already selected, nothing changes locally and the request
                    // is posted with an empty map.
                    if (!view.isSelected()) {
                        view.setSelected(true);
                        item.setIsThumbsUp(1);
                        tvLikeNum += 1;
                        textView.setText(tvLikeNum + "");
                        item.setLikeNum(tvLikeNum);
                        object.put("forumId", id);
                        object.put("userId", Constant.getUserId());
                        object.put("type", 0);
                        // The whole record goes as one JSON string under the "record" key.
                        map.put("record", object.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpUtils().postMap(Constant.PRISE_ADD, map, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String result) {
                        // The button is re-enabled on both success and error.
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        view.setEnabled(true);
                    }
                });
            }
        });

    }


}
