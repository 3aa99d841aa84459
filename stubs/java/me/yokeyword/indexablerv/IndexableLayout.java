package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Replacement for IndexableRecyclerView's IndexableLayout (the library is not served here): the
 * adapter's list, and a bar of its letters on the right that jumps to a letter's entries.
 */
public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private LinearLayoutManager layoutManager;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                indexBar.removeAllViews();
                for (final String letter : adapter.letters()) {
                    TextView letterView = new TextView(getContext());
                    letterView.setText(letter);
                    letterView.setPadding(12, 2, 12, 2);
                    // Letters are reached only by tapping them, with no dragging along the bar and
                    // no centre letter overlay as in the library.
                    letterView.setOnClickListener(v -> layoutManager.scrollToPositionWithOffset(adapter.positionOf(letter), 0));
                    indexBar.addView(letterView);
                }
            }
        });
    }
}
