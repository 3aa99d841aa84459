/*
 * A search bar that switches between a read-only text view showing the last query and an editable
 * field with the soft keyboard, plus a suggestion ListView supplied from outside. openKeyboard and
 * hideKeyboard swap the two views and use keyboardShown to ignore repeated calls. Every
 * submission, whether from the IME search key, a suggestion tap or search(), goes through
 * submitQuery. That method hides the list, notifies the listener, copies the query into the text
 * view and closes the keyboard. setListView must be called before hiding, submitting or clearing
 * text touches the list.
 */
package com.priralin.widgets.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralin.R;
import com.priralin.utils.LogUtils;

/**
 * desc: 用于搜索的自定义搜索栏
 */

public class SearchView extends LinearLayout implements View.OnClickListener {

    public EditText searchInput;
    public TextView inputText;
    public ImageView deleteButton, moreButton;
    public SearchViewListener listener;
    /**
     * Set before text is placed in the field by code, so the next non-empty change skips showing
     * the list. The watcher clears it on that change, and it stays set until one arrives.
     */
    public boolean suppressTextChange = false;
    // 判断键盘是否显示
    public boolean keyboardShown = false;
    // 搜索框列表
    public ListView listView;
    /**
     * Put back on the list each time the field is emptied.
     */
    public ArrayAdapter<String> tipsAdapter;
    public Context context;


    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root adds the layout's children here, so initViews can find
        // them by id right afterwards.
        LayoutInflater.from(context).inflate(R.layout.layout_search, this);
        initViews();
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Guard that makes repeated calls do nothing and keeps listener.hideKeyboard to one call
        // per opening.
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        if (listener != null) {
            listener.hideKeyboard();
        }
        // Puts the read-only text back in place of the editable field and hides the suggestions.
        searchInput.setVisibility(View.GONE);
        inputText.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }


    public final void initViews() {
        searchInput = (EditText) findViewById(R.id.search_et_input);
        inputText = (TextView) findViewById(R.id.search_et_input_text);

        deleteButton = (ImageView) findViewById(R.id.search_iv_delete);
        moreButton = (ImageView) findViewById(R.id.searchMore);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new SearchTextWatcher());
        // Returns true for every action, so the editor consumes all IME actions and not only
        // search.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitQuery(searchInput.getText().toString());
                }
                return true;
            }
        });

    }


    public boolean isShowKeyboard() {
        return keyboardShown;
    }


    /**
     * The query reaches inputText before hideKeyboard shows that view again, so the bar displays
     * the submitted text.
     */
    public final void submitQuery(String query) {
        listView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onSearch(query);
        }
        inputText.setText(query);
        hideKeyboard();
    }


    /**
     * Stops the field from taking focus and leaves keyboardShown unchanged.
     */
    public void loseFocus() {
        if (searchInput != null) {
            searchInput.setFocusable(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_delete:
                LogUtils.ij("onClick delete");
                // Clearing the text also runs the watcher's empty branch, which hides the list and
                // puts tipsAdapter back.
                searchInput.setText("");
                deleteButton.setVisibility(View.GONE);
                break;
            case R.id.searchMore:
                if (listener != null) {
                    listener.onMore();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 打开软键盘
     */
    public void openKeyboard() {
        // Guard so a second call neither notifies the listener nor toggles the keyboard again.
        if (keyboardShown) {
            return;
        }
        keyboardShown = true;
        if (null != listener) {
            listener.openKeyboard();
        }
        searchInput.setVisibility(View.VISIBLE);
        String textStr = inputText.getText().toString();

        String inputTxt = searchInput.getText().toString();
        // The displayed query is copied into the field only when the two differ and the display is
        // not exactly "Models". For example, display "cat" with field "ca" sets the field to "cat"
        // with the cursor at the end.
        if (!inputTxt.equals(textStr)) {
            if (!textStr.equals("Models")) {
                //程序设置文本时不弹出提示列表
                suppressTextChange = true;
                searchInput.setText(textStr);
                searchInput.setSelection(textStr.length());
            }
        }

        inputText.setVisibility(View.GONE);
        // inputTxt was read before any copy, so this test sees the field's old content. If a copy
        // happened, the watcher already showed the button for non-empty text.
        if (!"".equals(inputTxt)) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard rather than forcing it open, which relies on
        // keyboardShown being false here to mean the keyboard is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Uses the field's text when the display is hidden or reads "Models". For example, while
     * editing with field "dog", "dog" is submitted.
     */
    public void search() {
        String textStr = inputText.getText().toString();
        //inputText可能会因为用户重新打开软键盘,输入框变化而不可使用.当输入框可使用时,以输入框内容为准
        if (inputText.getVisibility() != View.VISIBLE || textStr.equals("Models")) {
            textStr = searchInput.getText().toString();
        }
        submitQuery(textStr);
    }


    /**
     * Swaps the views without changing keyboardShown or the keyboard itself.
     */
    public void setEditVisible() {
        searchInput.setVisibility(View.VISIBLE);
        inputText.setVisibility(View.GONE);
    }


    /**
     * A tap copies the suggestion into the field and submits it. That setText runs the watcher
     * unsuppressed, which shows the list just before submitQuery hides it again.
     */
    public void setListView(ListView lv) {
        listView = lv;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Reads from whatever adapter the list currently has, which need not be
                // tipsAdapter.
                String text = listView.getAdapter().getItem(position).toString();
                searchInput.setText(text);
                searchInput.setSelection(text.length());
                submitQuery(text);
            }
        });
    }


    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }


    public void setText(String content) {
        if (null != inputText) {
            inputText.setText(content);
        }
    }


    /**
     * The adapter is installed only if the list has none yet. Otherwise it is stored and applied
     * the next time the field is emptied.
     */
    public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
        tipsAdapter = adapter;
        if (listView.getAdapter() == null) {
            listView.setAdapter(tipsAdapter);
        }
    }


    /**
     * onRefreshAutoComplete fires on each non-empty text change, onSearch on submission,
     * openKeyboard and hideKeyboard only on real state changes, and onMore from the more button.
     */
    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);

        void openKeyboard();

        void hideKeyboard();

        void onMore();

    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String text = s.toString();
            // For non-empty text, the delete button appears, and the list is shown unless this
            // change was set by code.
            if (!"".equals(text)) {
                deleteButton.setVisibility(View.VISIBLE);
                if (suppressTextChange) {
                    suppressTextChange = false;
                } else {
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                if (listener != null) {
                    // The listener is called even when showing the list was suppressed.
                    listener.onRefreshAutoComplete(text);
                }
            } else {
                // For empty text, the button and list are hidden and the tips adapter is put back
                // for the next time they are shown.
                deleteButton.setVisibility(View.GONE);
                if (tipsAdapter != null) {
                    listView.setAdapter(tipsAdapter);
                }
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
