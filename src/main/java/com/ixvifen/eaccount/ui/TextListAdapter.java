/*
 * Backs a list widget with a list of strings, one inflated TextView per visible row.
 */
package com.ixvifen.eaccount.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvifen.eaccount.R;

import java.util.List;

/**
 * One text row per string.
 */
public class TextListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;

    public TextListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes to it show only after the adapter is told of
        // them.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // Reuses a recycled row when one is given and inflates only otherwise, unattached so that
        // the parent's layout params apply.
        if (textView == null) {
            textView = (TextView) inflater.inflate(R.layout.item_text_list, parent, false);
        }
        textView.setText(items.get(position));
        return textView;
    }
}
