/*
 * Shows a fixed array of strings as list rows and highlights the row at selectedPosition. Row
 * views are reused through a ViewHolder stored as the view's tag. The highlight is black text plus
 * the selected state; every other row gets white text.
 */
package com.valnofen.landscapevideocapture.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.utils.LogUtils;

public class SlideLeftAdapter extends BaseAdapter {
	public final class ViewHolder {
		public TextView title;
	}

	public String[]	items;
	public Context		context;
	public int			selectedPosition;

	public SlideLeftAdapter(Context context, String[] items, int selectedPosition) {
		this.items = items;
		this.selectedPosition = selectedPosition;
		this.context = context;

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item gets id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_slideview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.slideview_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(items[position]);
		// Both branches set the colour and the selected state, so a reused view drops the
		// highlight from the row it showed before. A change to selectedPosition shows only when
		// rows are drawn again.
		if (position == selectedPosition) {
			LogUtils.i("getChildAt:" + selectedPosition);
			holder.title.setTextColor(Color.BLACK);
			holder.title.setSelected(true);
		} else {
			holder.title.setTextColor(Color.WHITE);
			holder.title.setSelected(false);
		}
		return convertView;
	}
}
