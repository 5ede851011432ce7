/*
 * Callback contract with one method per scroll direction, down or up.
 */
package com.cydenix.woms.customs;

public interface OnDetectScrollListener {
    void onDownScrolling();
    void onUpScrolling();
}
