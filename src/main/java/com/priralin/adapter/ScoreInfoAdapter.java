/*
 * Shows one of six kinds of list in a RecyclerView, with the kind fixed by the viewType given to
 * the constructor rather than chosen per row. getItemCount, onCreateViewHolder and
 * onBindViewHolder all branch on that same field. So the list for the chosen kind must be supplied
 * through its setter before rows are requested, while the other lists can stay null. Binding fills
 * the matching view holder and, in three kinds, wires input: people rows post follow or unfollow
 * requests, mod rows keep a single selection and report typed text, and first video-score rows
 * toggle a checked flag on their model.
 */
package com.priralin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.adapter.viewholder.GarageViewHolder;
import com.priralin.adapter.viewholder.ModViewHolder;
import com.priralin.adapter.viewholder.PeopleViewHolder;
import com.priralin.adapter.viewholder.ScoreViewHolder;
import com.priralin.adapter.viewholder.VideoScoreViewHolder1;
import com.priralin.adapter.viewholder.VideoScoreViewHolder2;
import com.priralin.constants.Constant;
import com.priralin.listener.ListPageItemListener;
import com.priralin.model.BrandInfo;
import com.priralin.model.CarInfo;
import com.priralin.model.ScoreInfo;
import com.priralin.model.User;
import com.priralin.model.VideoScoreInfo;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.NetUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreInfoAdapter extends BaseRecycleViewAdapter {


    public Context context;
    /**
     * Only the list matching viewType is read by this adapter; the others may stay null.
     */
    public List<ScoreInfo> scoreInfos;
    public List<CarInfo> carInfos;
    public List<User> userInfos;
    public List<BrandInfo> modList;
    public List<VideoScoreInfo> videoScoreInfos1;
    public List<VideoScoreInfo> videoScoreInfos2;
    /**
     * Passed unchanged to every VideoScoreViewHolder2 row; it is set together with
     * videoScoreInfos2.
     */
    public boolean scoreVisible;
    /**
     * Values for viewType; each one selects one list, one holder class and one layout in the three
     * adapter callbacks.
     */
    public static final int TYPE_SCOREINFO = 0;
    public static final int TYPE_CARINFO = 1;
    public static final int TYPE_USERINFO = 2;
    public static final int TYPE_MODS = 3;
    public static final int TYPE_VIDEO_SCOREINFO1 = 4;
    public static final int TYPE_VIDEO_SCOREINFO2 = 5;

    /**
     * Fixed at construction and read by all three callbacks, so every row of one adapter instance
     * is of the same kind.
     */
    public int viewType;

    public void setOnItemClickListener(ListPageItemListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the people and mod branches without a null check, so setOnItemClickListener has to
     * run before those rows are tapped or edited.
     */
    public ListPageItemListener listener;

    /**
     * Adapter position of the chosen mod row, or -1 while none has been chosen.
     */
    public int selectedPosition = -1;

    public ScoreInfoAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }


    /**
     * Like the other setters, it only stores the reference; no notify call is made here.
     */
    public void setScoreInfos(List<ScoreInfo> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        this.carInfos = carInfos;
    }

    public void setModList(List<BrandInfo> modList) {
        this.modList = modList;
    }

    public void setUserInfos(List<User> userInfos) {
        this.userInfos = userInfos;
    }

    public void setVideoScoreInfos1(List<VideoScoreInfo> videoScoreInfos1) {
        this.videoScoreInfos1 = videoScoreInfos1;
    }

    /**
     * scoreVisible applies to all rows of the list, not to single items.
     */
    public void setVideoScoreInfos2(List<VideoScoreInfo> videoScoreInfos2, boolean scoreVisible) {
        this.videoScoreInfos2 = videoScoreInfos2;
        this.scoreVisible = scoreVisible;
    }

    @Override
    public int getItemCount() {
        // Each kind counts its own list, which must be non-null for the chosen kind; a viewType
        // outside 0 to 5 falls back to the inherited datas, counting 0 when it is null.
        if (viewType == TYPE_SCOREINFO) {
            return scoreInfos.size();
        } else if (viewType == TYPE_CARINFO) {
            return carInfos.size();
        } else if (viewType == TYPE_USERINFO) {
            return userInfos.size();
        } else if (viewType == TYPE_MODS) {
            return modList.size();
        } else if (viewType == TYPE_VIDEO_SCOREINFO1) {
            return videoScoreInfos1.size();
        } else if (viewType == TYPE_VIDEO_SCOREINFO2) {
            return videoScoreInfos2.size();
        }
        return datas == null ? 0 : datas.size();
    }

    /**
     * Creates an empty list on first call so callers can add users without a null check; the
     * adapter then counts and binds from that same list.
     */
    public List<User> getUserInfos() {
        if (userInfos == null)
            userInfos = new ArrayList<User>();
        return userInfos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (viewType == TYPE_SCOREINFO) {
            if (holder instanceof ScoreViewHolder) {
                ScoreViewHolder viewHolder = (ScoreViewHolder) holder;
                viewHolder.setPersonData(context, scoreInfos.get(position));
                // Only the first row gets a 10 dp top margin; the params object is changed in
                // place, keeping its other three margins.
                if (position == 0) {
                    int margin = DensityUtil.dip2px(context, 10);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.scoreBody.getLayoutParams();
                    params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin);
                }
            }

        } else if (viewType == TYPE_CARINFO) {
            if (holder instanceof GarageViewHolder) {
                GarageViewHolder viewHolder = (GarageViewHolder) holder;
                viewHolder.setPersonData(context, carInfos.get(position));
            }

        } else if (viewType == TYPE_USERINFO) {
            if (holder instanceof PeopleViewHolder) {
                PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
                viewHolder.setPeopleData(context, userInfos.get(position));
                // setOnClickListener replaces any earlier listener, so a tap uses the position and
                // holder captured at the latest bind.
                viewHolder.followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        LogUtils.i("onClick");
                        // The button stays disabled while a request is in flight to block repeat
                        // taps; it is re-enabled when there is no network, when users try to
                        // follow themselves, and after a successful reply.
                        view.setEnabled(false);

                        if (!NetUtils.isNetworkAvailable(context)) {
                            view.setEnabled(true);
                            Toast.makeText(context, StrUtils.getLocalText(R.string.NoNet),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {

                            // The current label decides the request: showing the "follow" text
                            // means this tap follows, any other text means it unfollows.
                            final boolean follow = ((TextView) view).getText().toString().equals(ResourcesUtil.getString("follow"));
                            Map<String, String> params = new HashMap<>();
                            JSONObject jsonObject = new JSONObject();
                            // The same endpoint serves both actions; only the isDelete flag below
                            // differs between them.
                            String url = Constant.FOLLOW_ADD;
                            String userId = Constant.getUserId();
                            String followUser = userInfos.get(position).getId();

                            // Following yourself is skipped, and the button is enabled again.
                            if (userId.equals(followUser)){
                                view.setEnabled(true);
                                return;}
                            jsonObject.put("followUser", followUser);//关注用户ID
                            jsonObject.put("userId", userId);
                            jsonObject.put("isDelete", follow ? 0 : 1);     //0 = follow, 1 = unfollow


                            // The JSON object is sent as a string under a single form field named
                            // record.
                            params.put("record", jsonObject.toString());
                            LogUtils.i("url==" + url + ",param:" + params.toString());
                            new HttpUtils().postMap(url, params, new HttpUtils.HttpCallBack() {
                                @Override
                                public void onSusscess(String data) {

                                    // The listener hears of the change before the label flips to
                                    // the opposite state. For example, a successful follow swaps
                                    // in the "followed" text in black, which no longer equals the
                                    // "follow" text, so the next tap sends an unfollow.
                                    listener.onItemClick(position);
                                    LogUtils.i("onsuccess: data:" + data);
                                    if (follow) {//已关注
                                        ((PeopleViewHolder) holder).followTv.setText(ResourcesUtil.getString("followed"));
                                        ((PeopleViewHolder) holder).followTv.setTextColor(Color.BLACK);
                                        ((PeopleViewHolder) holder).followTv.setBackgroundResource(R.drawable.shape_square_bg_black);
                                    } else {
                                        ((PeopleViewHolder) holder).followTv.setText(ResourcesUtil.getString("follow"));
                                        ((PeopleViewHolder) holder).followTv.setTextColor(Color.WHITE);
                                        ((PeopleViewHolder) holder).followTv.setBackgroundResource(R.drawable.shape_square_bg_temem3);
                                    }
                                    view.setEnabled(true);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else if (viewType == TYPE_MODS) {
            if (holder instanceof ModViewHolder) {
                ModViewHolder viewHolder = (ModViewHolder) holder;
                viewHolder.setModeData(context, modList.get(position));
                viewHolder.modeLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the row that is already selected does nothing. On a new row its
                        // selectTv is marked at once, and the old row is bound again through
                        // notifyItemChanged with payload 0. For example, with row 2 selected,
                        // tapping row 5 selects 5, rebinds 2 and sets selectedPosition to 5.
                        if (selectedPosition != position) {
                            ((ModViewHolder) holder).selectTv.setSelected(true);
                            if (selectedPosition != -1) {
                                notifyItemChanged(selectedPosition, 0);
                            }
                            selectedPosition = position;
                            listener.onItemClick(position);
                        }
                    }
                });
                // Every change to the name field sends the whole current text to
                // listener.onSubFill, not just the edited part.
                viewHolder.nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        listener.onSubFill(s.toString());
                    }
                });
            }


        } else if (viewType == TYPE_VIDEO_SCOREINFO1) {

            if (!(holder instanceof VideoScoreViewHolder1)) {
                return;
            }
            // 0 for the first row, 1 for the last row, -1 for the rows between
            int viewType;
            // The local viewType shadows the field only in this branch. For a list of 3, positions
            // 0, 1 and 2 get 0, -1 and 1; a single-row list gets 0, because the first test wins.
            if (position == 0) {
                viewType = 0;
            } else if (position == videoScoreInfos1.size() - 1) {
                viewType = 1;
            } else {
                viewType = -1;
            }
            VideoScoreViewHolder1 viewHolder = (VideoScoreViewHolder1) holder;
            viewHolder.setPersonData(context, videoScoreInfos1.get(position), viewType);
            // The check state is flipped on the score_checkTv found inside the tapped view and
            // copied to the model, so the model keeps the state the user set; itemListener,
            // inherited from the base adapter, is then told the position.
            viewHolder.score_checkRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.ij("position:" + position);
                    TextView checkTv = v.findViewById(R.id.score_checkTv);
                    boolean selected = !checkTv.isSelected();
                    checkTv.setSelected(selected);
                    videoScoreInfos1.get(position).setChecked(selected);
                    itemListener.onItemClick(position);
                }
            });
        } else if (viewType == TYPE_VIDEO_SCOREINFO2) {
            if (holder instanceof VideoScoreViewHolder2) {
                VideoScoreViewHolder2 viewHolder = (VideoScoreViewHolder2) holder;
                // Every row gets the same scoreVisible flag.
                viewHolder.setPersonData(context, videoScoreInfos2.get(position), scoreVisible);
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The viewType argument is ignored; the layout comes from the adapter's fixed kind, and a
        // kind outside 0 to 5 leaves the result null.
        if (this.viewType == TYPE_SCOREINFO) {
            viewHolder = new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.viewstub_scorebody, parent, false));
        } else if (this.viewType == TYPE_CARINFO) {
            viewHolder = new GarageViewHolder(LayoutInflater.from(context).inflate(R.layout.viewstub_garagebody, parent, false));

        } else if (this.viewType == TYPE_USERINFO) {
            viewHolder = new PeopleViewHolder(LayoutInflater.from(context).inflate(R.layout.viewstub_peoplebody, parent, false));

        } else if (this.viewType == TYPE_MODS) {
            viewHolder = new ModViewHolder(LayoutInflater.from(context).inflate(R.layout.viewstub_modbody, parent, false));
        } else if (this.viewType == TYPE_VIDEO_SCOREINFO1) {
            viewHolder = new VideoScoreViewHolder1(LayoutInflater.from(context).inflate(R.layout.item_video_scorebody, parent, false));
        } else if (this.viewType == TYPE_VIDEO_SCOREINFO2) {
            viewHolder = new VideoScoreViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_video_scorebody2, parent, false));
        }
        return viewHolder;
    }


}
