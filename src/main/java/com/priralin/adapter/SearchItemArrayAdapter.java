/*
 * Offers string suggestions in a list and colours, with the theme colour, the first
 * case-insensitive occurrence of the current keyword in each item. getView reuses row views by
 * keeping an ItemHolder in each view's tag and gives the first row's label extra top padding.
 * setText must receive a non-null keyword before rows are drawn, because getView lowercases it.
 */
package com.priralin.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.priralin.R;
import com.priralin.utils.DensityUtil;

import java.util.List;

public class SearchItemArrayAdapter extends ArrayAdapter<String> {
  public Context context;
  public int textViewId;
  public String keyword;
  public int layoutRes;
  public List<String> items;
  /**
   * One span built in the constructor from R.color.theme and applied to every highlighted row.
   */
  public ForegroundColorSpan highlightSpan;

  public void setText(String keyword) {
    this.keyword = keyword;
  }

  public SearchItemArrayAdapter(Context context, int layoutRes, int textViewId, List<String> items) {
    super(context, layoutRes, textViewId, items);
    this.context = context;
    this.layoutRes = layoutRes;
    this.textViewId = textViewId;
    this.items = items;
    highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme));
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    ItemHolder item;
    String name = getItem(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
      item = new ItemHolder();
      item.label = (TextView) convertView.findViewById(textViewId);
      // The holder goes in the tag so a recycled view gets its label back without another lookup.
      convertView.setTag(item);
    } else {
      item = (ItemHolder) convertView.getTag();
    }
    // Only row 0 gets 12 dp of top padding; its other three sides are set to 0.
    if (position == 0) {
      int padding = DensityUtil.dip2px(context, 12);
      item.label.setPadding(0, padding, 0, 0);
    }
    int startPos = name.toLowerCase().indexOf(keyword.toLowerCase());

    // With no match the name shows plain. For example, "Audi" with keyword "di" colours
    // characters 2 to 4.
    if (startPos >= 0) {
      Spannable spannable = new SpannableStringBuilder(name);
      spannable.setSpan(highlightSpan, startPos, keyword.length() + startPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      item.label.setText(spannable);
    } else {
      item.label.setText(name);
    }

    return convertView;
  }

  public class ItemHolder {
    public TextView label;
  }
}
