package com.oblator.module.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Search box of the devices tab (bound as searchView by DeviceHomeFragment_ViewBinding): a
 * single-line text field that reports each change of its text to the query listener.
 */
public class MaterialSearchView extends FrameLayout {

    /** Told the whole text of the box after every change. */
    public interface OnQueryTextListener {
        void onQueryTextChange(String newText);
    }

    private final EditText searchText;
    private OnQueryTextListener queryListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint(android.R.string.search_go);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryListener = listener;
    }

    /** Sets the text of the box; the query listener hears it like typed text. */
    public void setQuery(CharSequence query) {
        searchText.setText(query);
        searchText.setSelection(searchText.getText().length());
    }
}
