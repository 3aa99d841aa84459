package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replacement for IndexableRecyclerView's IndexableAdapter (the library is not served here): the
 * entries sorted by their index letter ("#" for others), each letter's run under a title row.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0, TYPE_CONTENT = 1;

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /** The rows: a String for a title, an entry otherwise. */
    private final List<Object> rows = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public static String indexOf(IndexableEntity entity) {
        String field = entity.getFieldIndexBy();
        // The field's own first character is taken with no pinyin conversion, so entries starting
        // with a Chinese character fall under "#", unlike the library, which converts Chinese to
        // pinyin before picking the letter.
        String first = field == null || field.isEmpty() ? "#" : field.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        List<T> sorted = new ArrayList<>(datas);
        sorted.sort((a, b) -> {
            int byIndex = indexOf(a).equals("#") == indexOf(b).equals("#") ? indexOf(a).compareTo(indexOf(b)) : indexOf(a).equals("#") ? 1 : -1;
            return byIndex != 0 ? byIndex : a.getFieldIndexBy().compareToIgnoreCase(b.getFieldIndexBy());
        });
        rows.clear();
        for (T entity : sorted) {
            if (rows.isEmpty() || !indexOf(entity).equals(title(rows.size() - 1))) {
                rows.add(indexOf(entity));
            }
            rows.add(entity);
        }
        notifyDataSetChanged();
    }

    /** The title of the run a row is in. */
    private String title(int position) {
        for (int i = position; i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return "";
    }

    /** The position of a letter's title row, -1 without one. */
    public int positionOf(String letter) {
        return rows.indexOf(letter);
    }

    /** The letters that have entries, in order. */
    public List<String> letters() {
        List<String> letters = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof String) {
                letters.add((String) row);
            }
        }
        return letters;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_TITLE ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (rows.get(position) instanceof String) {
            onBindTitleViewHolder(holder, (String) rows.get(position));
            return;
        }
        final T entity = (T) rows.get(position);
        onBindContentViewHolder(holder, entity);
        holder.itemView.setOnClickListener(v -> {
            if (contentClickListener != null) {
                contentClickListener.onItemClick(v, datas.indexOf(entity), holder.getAdapterPosition(), entity);
            }
        });
    }
}
