/*
 * Binds one video score into a checkable list row showing the test name, the score with two
 * decimals and an arrow. For modes that have a result page, a tap looks up a local record id by
 * the score's test id through DBHandler and opens the test result page with that id.
 */
package com.priralin.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.FontManager;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StrUtils;
import com.garrivo.jsmodel.plugins.DBHandler;

public class VideoScoreViewHolder1 extends RecyclerView.ViewHolder {

    public LinearLayout mainscoreBody;
    public FrameLayout scoreBody;
    public ImageView scoreImageIv;
    public TextView scoreContentTv;
    public TextView score_checkTv;
    public RelativeLayout score_checkRL;
    public TextView scoreTimeTv;
    public ImageView turnRightImg;

    public VideoScoreViewHolder1(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view) {
        mainscoreBody = (LinearLayout) view.findViewById(R.id.mainscoreBody);
        scoreBody = (FrameLayout) view.findViewById(R.id.scoreBody);
        scoreContentTv = (TextView) view.findViewById(R.id.scoreContentTv);
        score_checkTv = view.findViewById(R.id.score_checkTv);
        score_checkRL = view.findViewById(R.id.score_checkRL);

        scoreTimeTv = (TextView) view.findViewById(R.id.scoreTimeTv);
        turnRightImg = (ImageView) view.findViewById(R.id.turnRightImg);
    }

    public void setPersonData(final Context context, final VideoScoreInfo scoreInfo, int position) {
        LogUtils.i("scoreInfo:" + scoreInfo.toString());
        // Requires an Activity context; the cast throws for any other.
        FontManager.changeFonts(scoreBody, (Activity) context);
        int type = scoreInfo.getMode();
        scoreContentTv.setText(StrUtils.getScoreName(type));
        // The score uses the %.2f pattern followed by an s suffix.
        scoreTimeTv.setText(StrUtils.format("%.2f", scoreInfo.getScore()) + "s");
        // The selected state only mirrors isChecked; nothing here changes it.
        score_checkTv.setSelected(scoreInfo.isChecked());
        // These modes have no result page, so the arrow is hidden and the click listener cleared.
        if(type == -1 || type == 9 || type == 1009 || type == 1010){
            turnRightImg.setVisibility(View.INVISIBLE);
            // Clearing matters because a recycled holder would otherwise keep the listener set for
            // an earlier row.
            scoreBody.setOnClickListener(null);
        }else {
            turnRightImg.setVisibility(View.VISIBLE);
            scoreBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh DBHandler is created on every tap.
                    DBHandler db = new DBHandler();
                    LogUtils.i("scoreInfo.getTestID():" + scoreInfo.getTestID());
                    // An id of -1 means no record matched and the tap opens nothing; any other id
                    // is appended as ?id= to URL_MINE_TESTRESULT.
                    int id = db.getIdByTestId(scoreInfo.getTestID());
                    LogUtils.i("id:" + id);
                    if(id != -1)
                        SceneUtils.goToNoBarPager(context, Constant.URL_MINE_TESTRESULT + "?id=" + id);
                }
            });
        }
    }

}
