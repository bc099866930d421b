/*
 * Builds a choice sheet from id and text pairs and reports the outcome through a
 * SelectionListener. Each row gets its own click listener bound to its item id. Every exit path
 * goes through cancel(), so the one cancel listener sees them all, and the selected flag tells it
 * whether a row has already reported.
 */
package com.ixvifen.eaccount.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.ui.widget.BaseDialog;

import java.util.List;

/**
 * Sheet of text rows with a cancel row at the end. Choosing a row reports its id and closes the
 * sheet; the cancel row, back and a touch outside report onCancel.
 */
public class ListDialog extends BaseDialog {

    private final SelectionListener selectionListener;
    private boolean selected;

    public ListDialog(Context context, List<ListItem> items, SelectionListener listener) {
        this(context, LayoutInflater.from(context).inflate(R.layout.list_dialog, null), items, listener);
    }

    /**
     * Takes the already inflated view so that the same instance is handed to the superclass and
     * searched for the row container and the cancel row.
     */
    private ListDialog(Context context, View content, List<ListItem> items, SelectionListener listener) {
        super(context, content);
        this.selectionListener = listener;
        LinearLayout container = (LinearLayout) content.findViewById(R.id.list_container);
        for (ListItem item : items) {
            // Inflated against the container so it gets the container's layout params, but not
            // attached; it is added explicitly below.
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_dialog,
                    container, false);
            row.setText(item.text);
            row.setOnClickListener(new RowClickListener(item.id));
            container.addView(row);
        }
        content.findViewById(R.id.list_cancel).setOnClickListener(new CancelRowClickListener());
        setOnCancelListener(new SheetCancelListener());
    }

    public static class ListItem {
        public final int id;
        public final String text;

        public ListItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public interface SelectionListener {
        void onItemSelected(int id);

        void onCancel();
    }

    private class RowClickListener implements View.OnClickListener {
        private final int id;

        RowClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Set before cancel() so that the cancel listener it triggers does not also report
            // onCancel; the listener is told the id before the sheet closes.
            selected = true;
            selectionListener.onItemSelected(id);
            cancel();
        }
    }

    private class CancelRowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // cancel() rather than dismiss(), so that the cancel listener runs and reports
            // onCancel.
            cancel();
        }
    }

    private class SheetCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (!selected) {
                selectionListener.onCancel();
            }
        }
    }
}
