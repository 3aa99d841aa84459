/*
 * Grid of text labels in which one is highlighted at a time. setData stores the labels and
 * starting index and builds an AdapterSingleChoice, whose constructor reads both from the outer
 * view. The adapter keeps the chosen position and a per-position flag map, and colours cells from
 * the flags. On a tap it moves the selection and reports it through OnClickLisenter. dispatchDraw
 * paints short dividers between cells of a row.
 */
package com.priralin.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priralin.R;
import com.priralin.utils.FontManager;

public class SingleChoiceGridView extends GridView {
	private String[] items;
	private AdapterSingleChoice adapter;
	private int selectedIndex;
	private Context context;
	private OnClickLisenter onClickListener;

	private void setContext(Context context) {
		this.context = context;
	}

	public SingleChoiceGridView(Context context) {
		super(context);
		setContext(context);
	}

	public SingleChoiceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public SingleChoiceGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	/**
	 * One-based chosen position, e.g. the second item gives 2; setData must have run, since
	 * adapter is null before it.
	 */
	public int getPayTypeInt() {
		return adapter.selectedPosition + 1;
	}

	/**
	 * The int sum is evaluated before the concatenation, so position 1 gives "2", not "11".
	 */
	public String getPayTypeString() {
		return adapter.selectedPosition + 1 + "";
	}

	public void setData(int selectedIndex, String[] items) {
		this.items = items;
		this.selectedIndex = selectedIndex;
		adapter = new AdapterSingleChoice();
		setAdapter(adapter);
	}

	public void setOnClickLisenter(OnClickLisenter lisenter) {
		this.onClickListener = lisenter;
	}
	
	/**
	 * Only stores the index, which the adapter reads just in its constructor, so the change shows
	 * after the next setData.
	 */
	public void setSelect(int index){
		this.selectedIndex =index;
	}

	public class AdapterSingleChoice extends BaseAdapter {
		int selectedPosition;
		SparseArray<Boolean> checkedStates = new SparseArray<Boolean>();
		private LayoutInflater inflater;

		public AdapterSingleChoice() {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < items.length; i++) {
				if (i == selectedIndex) {
					selectedPosition = i;
					checkedStates.put(i, true);
				} else {
					checkedStates.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		final class ViewHolder {
			TextView textView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflation and the bold font run only for new cells; recycled ones bring their holder
			// in the tag. The cast needs the view's context to be an Activity.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_singlechoice, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.tv);
				FontManager.changeBoldFonts(holder.textView,(Activity) context,"Microsoft-YaHei-Bold.ttf");

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[position]);
			holder.textView.getPaint().setFakeBoldText(true);
			if (checkedStates.get(position)) {
				holder.textView.setTextColor(ContextCompat.getColor(context,R.color.theme_h5));
			} else {
				holder.textView.setTextColor(ContextCompat.getColor(context,R.color.color_707070));

			}
			// Rebound on every call because a recycled cell may now stand for another position.
			holder.textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the already chosen item does nothing. Otherwise the flags swap, the
					// grid redraws, and the listener gets the position; the listener must be set
					// by then.
					if (selectedPosition != position) {
						checkedStates.put(position, true);
						checkedStates.put(selectedPosition, false);
						selectedPosition = position;
						notifyDataSetChanged();
						onClickListener.onClik(position);
					}
				}
			});
			return convertView;
		}

		/**
		 * Makes the same change as a tap, but without calling the listener.
		 */
		public void notifyPos(int i) {

			if (selectedPosition != i) {
				checkedStates.put(i, true);
				checkedStates.put(selectedPosition, false);
				selectedPosition = i;
				notifyDataSetChanged();
			}

		}
	}

	@Override
	public AdapterSingleChoice getAdapter() {
		return adapter;
	}

	public interface OnClickLisenter {
		void onClik(int pos);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		 super.dispatchDraw(canvas);
		int childCount = this.getChildCount();
		if (getCount()==0){
			return;
		}
		// E.g. a 1080 px grid with 360 px cells gives 3 columns, so children 0 and 1 get a line at
		// their right edge and child 2 does not.
		int columnCount = getWidth()/getChildAt(0).getWidth();
		float heightOffset = 0;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(R.color.shadowColor));
		for (int i = 0; i < childCount; i++) {
			final View childView = this.getChildAt(i);
			// Lines are inset a fifth of the cell height at each end: a 100 px cell gets one from
			// top+20 to bottom-20.
			heightOffset = childView.getHeight()/5.0f;
			float y = 0.0f;
			// no divider after the last item of a row
			if ((i+1)%columnCount==0){
				}
			else if (i+1 > (childCount - (childCount%columnCount))){
				canvas.drawLine(childView.getRight()-0f,childView.getTop()+heightOffset+y,childView.getRight()-0f,childView.getBottom()-heightOffset+y,paint);
			}else{
				canvas.drawLine(childView.getRight()-0f,childView.getTop()+heightOffset+y,childView.getRight()-0f,childView.getBottom()-heightOffset+y,paint);
			}
		}
	}

	}
