/*
 * Fills list rows from a list of VideoScoreInfo entries, showing each entry's score and title. A
 * row view is inflated only when none is passed in for reuse. Its text views and layout are saved
 * in an ItemViewHolder attached as the view's tag, so a reused row skips the lookups. Fonts and
 * text are set again on every call. setListData swaps in a new list and asks the list to redraw.
 */
package com.valnofen.landscapevideocapture.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.FontManager;
import com.priralin.utils.LogUtils;
import com.priralin.utils.StrUtils;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	public Context			context;
	public LayoutInflater inflater;
	public List<VideoScoreInfo> scoreInfos;
	
	public class ItemViewHolder {
		
		public TextView scoreView;
		public TextView titleView;
		public LinearLayout layout;
		
		public TextView getScoreView() {
			return scoreView;
		}
		
		public TextView getTitleView() {
			return titleView;
		}
		
		public LinearLayout getLayout() {
			return layout;
		}
		
		public void setScoreView(TextView scoreView) {
			this.scoreView = scoreView;
		}
		
		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}
		
		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}
	}

	public HorizontalListViewAdapter(Context context, List<VideoScoreInfo> scoreInfos) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.scoreInfos = scoreInfos;
	}

	@Override
	public int getCount() {
		// Reads scoreInfos directly, so a null list fails here before any row is drawn.
		LogUtils.i("sizse:" + scoreInfos.size());
		return  scoreInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			// Inflates with no parent, so the layout parameters from the item's root element are
			// not applied.
			convertView = inflater.inflate(R.layout.horizontallistview_item, null);
			viewHolder.setScoreView((TextView) convertView.findViewById(R.id.tv_date));
			viewHolder.setTitleView((TextView) convertView.findViewById(R.id.tv_weather));
			viewHolder.setLayout((LinearLayout) convertView.findViewById(R.id.viewLl));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		// Casts context to Activity, so the adapter must be built with an Activity and not an
		// application context. Fonts are set on every bind, including reused rows.
		FontManager.changeFonts(viewHolder.getLayout(), (Activity) context);
		LogUtils.i("videoScoreInfos" + scoreInfos.get(position).toString());
		// Shows the score with one digit after the decimal point.
		viewHolder.getScoreView().setText(StrUtils.format("%.1f", scoreInfos.get(position).getScore()));
		viewHolder.getTitleView().setText(scoreInfos.get(position).getTitle());
		return convertView;
	}
	
	public void setListData(List<VideoScoreInfo> scoreInfos) {
		this.scoreInfos = scoreInfos;
		// The new list shows only after this notify call; the old list is no longer referenced.
		notifyDataSetChanged();
	}	
}
