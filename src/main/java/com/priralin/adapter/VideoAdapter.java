/*
 * Shows local videos grouped into sections for a RecyclerViewCursorAdapter. Each section has a
 * header with its first video's date and time, followed by one row per video, and no footer.
 * sections is a list of lists indexed by section and then position; notifyAdapter either replaces
 * it or appends to it, then redraws everything. Item taps depend on amendMode: in amend mode they
 * toggle the row's radio and report the position through OnItemClickListener, otherwise they
 * report the video path through OnVideoSelectListener. Long presses report the whole
 * LocalVideoInfo.
 */
package com.priralin.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.activity.VideoSelectActivity;
import com.priralin.adapter.viewholder.CountHeaderViewHolder;
import com.priralin.adapter.viewholder.CountItemViewHolder;
import com.priralin.model.LocalVideoInfo;
import com.priralin.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看本地的视频
 */
public class VideoAdapter extends RecyclerViewCursorAdapter {

    private Context context;
    /**
     * Passed to each row's render and switches what a tap does. It should be changed through
     * setIsAmendMode so that rows are redrawn.
     */
    private boolean amendMode;
    private List<List<LocalVideoInfo>> sections;
    private OnVideoSelectListener selectListener;
    private OnItemClickListener itemClickListener;
    int headerCount = 0;
    private MediaMetadataRetriever retriever;
    private VideoSelectActivity activity;

    public VideoAdapter(Context context, List<List<LocalVideoInfo>> sections) {
        super();
        this.context = context;
        this.sections = sections;
        retriever = new MediaMetadataRetriever();
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * 返回 每个section里面item的条目
     *
     * @param section
     * @return
     */
    @Override
    public int getItemCountForSection(int section) {
        // The count is the size of the inner list at that index; sections must be non-null.
        return sections.get(section).size();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * 获取section的个数
     *
     * @return
     */
    @Override
    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Builds a content URI for one video by appending its MediaStore id to the external video
     * collection URI.
     */
    public Uri getUri(String id) {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                id);
    }

    /**
     * Creates an empty list when none was given, so callers always get a non-null list that the
     * adapter itself uses.
     */
    public List<List<LocalVideoInfo>> getMyLiveList() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        return sections;
    }

    /**
     * 刷新
     *
     * @param lists
     * @param isLoad true加载  false下拉刷新
     */
    public void notifyAdapter(final List<List<LocalVideoInfo>> lists, final boolean isLoad) {
        // A refresh keeps the caller's list object itself, and later appends add to that same
        // list. Appending needs sections to be non-null.
        if (!isLoad) {
            sections = lists;
        } else {
            sections.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定每一个item
     *
     * @param holder
     * @param section
     * @param position
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     int section, int position) {
        // Section and position index straight into the nested lists, so they must match the counts
        // reported above.
        final LocalVideoInfo info = sections.get(section).get(position);
        final String path = info.getVideoUrl();
        LogUtils.i("path:" + path);
        // Items with no path, or whose file is gone, return before the listeners and render, with
        // no thumbnail and nothing to tap from the holder's previous item.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        ((CountItemViewHolder) holder).videoImg.setImageDrawable(null);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In amend mode the radio's selected flag is flipped on the view itself. The
                // callback then gets the section, position and full sections list.
                if (amendMode) {
                    TextView radioButton = (TextView) v
                            .findViewById(R.id.rb_media_video);
                    if (radioButton.isSelected()) {
                        radioButton.setSelected(false);
                    } else {
                        radioButton.setSelected(true);
                    }
                    if (selectListener != null) {

                        itemClickListener.onItemClickListener(section, position, sections);

                    }

                } else {
                    if (selectListener != null) {
                        // Outside amend mode the file path is reported with an empty second
                        // argument.
                        selectListener.onSelect(path, "");
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectListener != null) {
                    selectListener.onLongSelect(info);
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
        CountItemViewHolder itemViewHolder = (CountItemViewHolder) holder;
        itemViewHolder.render(context, amendMode, info);
        // The radio is reset from info.isSelect() on every bind, so a toggle made only on the view
        // lasts until the row is rebound unless the model is updated.
        itemViewHolder.radioButton.setSelected(info.isSelect());
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder,
                                              int section) {
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder,
                                              int section) {
        // A null or empty section leaves the header holder as it was, because there is no first
        // item to read a time from.
        if (sections.get(section) == null
                || sections.get(section).size() == 0) {
            return;
        }
        LocalVideoInfo info = sections.get(section).get(0);
        String videoTime = info.getVideoTime();
        LogUtils.i("toime:" + videoTime);
        CountHeaderViewHolder headerViewHolder = (CountHeaderViewHolder) holder;
        // A null time renders a blank date with "AM".
        if (videoTime == null) {
            headerViewHolder.render(" ",
                    "AM");
        } else {
            // The time is split at the first space: "2020-01-01 10:00" becomes "2020-01-01" and "
            // 10:00", with the space kept. A time without a space makes space equal to -1, and
            // substring throws.
            final int space = videoTime.indexOf(" ");
            headerViewHolder.render(videoTime.substring(0, space),
                    videoTime.substring(space, videoTime.length()));
        }

    }

    /**
     * 加载item到recyclerview中
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                          int viewType) {
        View layout = getLayoutInflater().inflate(R.layout.item_video_select,
                parent, false);
        return new CountItemViewHolder(layout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(
            ViewGroup parent, int viewType) {
        // Returns null, paired with hasFooterInSection returning false for every section.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(
            ViewGroup parent, int viewType) {
        View layout = getLayoutInflater()
                .inflate(R.layout.view_header, parent, false);
        return new CountHeaderViewHolder(layout);
    }

    public void setMediaSelectVideoActivity(VideoSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Redraws all rows because render takes amendMode as an argument.
     */
    public void setIsAmendMode(boolean amendMode) {
        this.amendMode = amendMode;
        notifyDataSetChanged();
    }

    /**
     * Both listeners are set together; the amend-mode tap calls itemClickListener after checking
     * selectListener.
     */
    public void setOnSelectChangedListener(
            OnVideoSelectListener selectListener, OnItemClickListener itemClickListener) {
        this.selectListener = selectListener;
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int section, int position, List<List<LocalVideoInfo>> sections);
    }

    /**
     * 选中提交
     */
    public interface OnVideoSelectListener {

        void onSelect(String src, String button);

        void onLongSelect(LocalVideoInfo info);
    }
}
