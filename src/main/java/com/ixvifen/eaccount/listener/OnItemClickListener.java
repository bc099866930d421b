/*
 * Callback receiving the clicked view and its item position in a list.
 */
package com.ixvifen.eaccount.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
