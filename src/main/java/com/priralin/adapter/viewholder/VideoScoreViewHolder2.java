/*
 * Binds a video score into an overlay bar whose height and text size are derived from
 * Constant.height in landscape or Constant.width in portrait, then shows the test name and the
 * score, adding the end speed for distance items.
 */
package com.priralin.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.FontManager;
import com.priralin.utils.LogUtils;
import com.priralin.utils.StrUtils;

public class VideoScoreViewHolder2 extends RecyclerView.ViewHolder {

    public RelativeLayout scoreBody;
    public TextView scoreContentTv;
    public TextView scoreTimeTv;
    public ImageView scoreMark;

    public VideoScoreViewHolder2(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view) {
        scoreBody = (RelativeLayout) view.findViewById(R.id.scoreBody);
        scoreContentTv = (TextView) view.findViewById(R.id.scoreContentTv);
        scoreTimeTv = (TextView) view.findViewById(R.id.scoreTimeTv);
        scoreMark = (ImageView) view.findViewById(R.id.scoreMark);
    }


    public void setPersonData(final Context context, final VideoScoreInfo scoreInfo, boolean isLandscape) {
        // Requires an Activity context; the cast throws for any other.
        FontManager.changeFonts(scoreBody, (Activity) context);
        ViewGroup.LayoutParams layoutParams = scoreBody.getLayoutParams();
        if(isLandscape){
            int height = Constant.height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The bar is 0.3 × 0.14 = 4.2 percent of Constant.height: 1080 gives 45 pixels after
            // truncation, and the text size is px2sp of 155*45/504, about 13.8.
            layoutParams.height = (int) (height*0.3*0.14);
            RelativeLayout.LayoutParams markLayoutParams = (RelativeLayout.LayoutParams) scoreMark.getLayoutParams();
            // The mark is fixed at 20 by 20 pixels only in landscape; the portrait branch leaves
            // its size as it was.
            markLayoutParams.width = 20;
            markLayoutParams.height = 20;
            scoreMark.setLayoutParams(markLayoutParams);
            int textSize = DensityUtil.px2sp(context, 155f*layoutParams.height/504f);
            scoreContentTv.setTextSize(textSize);
            scoreTimeTv.setTextSize(textSize);

        } else {
            int width = Constant.width;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Same 0.042 ratio applied to Constant.width: 1080 gives 45 pixels, and the text size
            // is px2sp of 25*45/54, about 20.8.
            layoutParams.height = (int) (width*0.3*0.14);
            int textSize = DensityUtil.px2sp(context, 25f*layoutParams.height/54f);
            scoreContentTv.setTextSize(textSize);
            scoreTimeTv.setTextSize(textSize);
        }
        scoreBody.setLayoutParams(layoutParams);

        int type = scoreInfo.getMode();
        // The name is looked up from the mode before any mile shift.
        scoreContentTv.setText(StrUtils.getScoreName2(type));
        if (Constant.isMileTestItem(type))
            type -= 10;
        String score = StrUtils.format("%.2f", scoreInfo.getScore());
        switch (type) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 1000:
                // distance-based items also show the end speed
                if (Constant.isMile())
                    score = score + "s@" + StrUtils.format("%.2f", scoreInfo.getEndSpeed() / 1.609344);
                else
                    score = score + "s@" + StrUtils.format("%.2f", scoreInfo.getEndSpeed());
                break;
            default:
                // All other types show only the time with an s suffix.
                score = score + "s";
                break;
        }
        LogUtils.ij("score:" + score);
        scoreTimeTv.setText(score);
    }



}
