package com.cydenix.woms.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scroll listener of the answer and picture lists: once the user starts to scroll, the soft
 * keyboard of a text answer is put away so that it does not cover the list.
 */
public class MyScrollListener implements AbsListView.OnScrollListener {
    private final Context context;

    public MyScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
