/*
 * Binds one score record to a row: rank, mode, a label, the time, and an icon that tells distance
 * items from speed items. It also makes the row open the score detail page. Mile test types are
 * first shifted down by 10 so that they pick the same icon as the matching base type. The user's
 * own records open the page with an extra "more" action; other records open it with no action
 * list.
 */
package com.priralin.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.ScoreInfo;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StrUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreViewHolder extends RecyclerView.ViewHolder {

    public TextView scoreContentTv;

    public TextView scoreTimeTv;

    public TextView scoreRankTv;

    public TextView scoreModlesTv;

    public ImageView scoreImageIv;
    public ImageView scoreMark;
    public LinearLayout scoreBody;

    public ScoreViewHolder(View view) {
        super(view);
        initView(view);
    }

    public void initView(View view) {
        scoreBody= (LinearLayout)view.findViewById(R.id.scoreBody);
        scoreContentTv = (TextView) view.findViewById(R.id.scoreContentTv);
        scoreTimeTv = (TextView) view.findViewById(R.id.scoreTimeTv);
        scoreRankTv = (TextView) view.findViewById(R.id.scoreRankTv);
        scoreModlesTv = (TextView) view.findViewById(R.id.scoreModlesTv);
        scoreMark = (ImageView) view.findViewById(R.id.scoreMark);
    }

    public void setPersonData( final Context context, final ScoreInfo scoreInfo) {
        scoreRankTv.setText(scoreInfo.getRank()+"");
        scoreModlesTv.setText(scoreInfo.getMode());
        LogUtils.i("scoreInfo:"+scoreInfo.toString());
        int scoreType=scoreInfo.getScoreType();
        // If 15 is a mile test item it becomes 5 and gets the distance icon. Types 2, 5, 6 and 7
        // use the distance icon, and every other type uses the speedometer.
        if(Constant.isMileTestItem(scoreType)){
            scoreType=scoreType-10;
        }
        if (scoreType == 2 || scoreType == 5 || scoreType == 6 || scoreType == 7) {
            scoreMark.setImageResource(R.drawable.distance);
        } else {
            scoreMark.setImageResource(R.drawable.speedometer);
        }
        // The label still uses the unshifted score type.
        scoreContentTv.setText(scoreInfo.getScoreName(scoreInfo.getScoreType()));
        // getScoreTime must parse as a float or parseFloat throws; "3.456" is shown as "3.46s".
        float timef = Float.parseFloat(scoreInfo.getScoreTime());
        String timeStr=StrUtils.format("%.2f",timef);
        scoreTimeTv.setText(timeStr + "s");
        scoreBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(scoreInfo.isMine()){
                    try {
                        // The action list holds one object with type 1 and param "more". It is
                        // passed to goPage together with the detail URL, which carries the record
                        // id.
                        JSONArray param = new JSONArray();
                        JSONObject moreAction = new JSONObject();
                        moreAction.put("type", 1);
                        moreAction.put("param", "more");
                        param.put(moreAction);
                        SceneUtils.goPage(context, Constant.URL_RANK_LISTDETAIL + "?id=" + scoreInfo.getId(), StrUtils.getLocalText(R.string.scoreResult), param, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    SceneUtils.goPage(context, Constant.URL_RANK_LISTDETAIL + "?id=" + scoreInfo.getId(), StrUtils.getLocalText(R.string.scoreResult), null, 0);
                }
            }
        });
    }
}
