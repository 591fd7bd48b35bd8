/*
 * Click callbacks with no-op defaults, one for an item and one for a situation position.
 */
package com.galravo.insurance.listener;

/**
 * 条目点击
 */
public interface OnItemClickListener {
    default void onItemClick() {
    }

    default void onSituationClick(int position) {
    }
}
