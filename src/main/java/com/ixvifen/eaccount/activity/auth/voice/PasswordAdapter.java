/*
 * Shows a list of strings, one item view per entry, and keeps its own copy of the items, so the
 * caller's list can be changed without affecting what is displayed.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字密码适配器
 */

public class PasswordAdapter extends RecyclerView.Adapter<PasswordAdapter.PasswordViewHolder>
{

    private LayoutInflater inflater;
    private Context context;
    /**
     * The adapter owns this copy, and setItems replaces its whole content.
     */
    private List<String> items = new ArrayList<String>();

    public PasswordAdapter(Context context)
    {
        this.context = context;
        // The inflater is built once from the context and reused for every view holder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public PasswordAdapter.PasswordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches item views itself, while passing
        // parent still lets the item's layout params apply.
        View view = inflater.inflate(R.layout.voice_password_item, parent, false);
        return new PasswordAdapter.PasswordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PasswordAdapter.PasswordViewHolder holder, int position)
    {
        // Empty entries clear the holder's text, so a recycled view shows no earlier item's text.
        if (StringUtils.isNotEmpty(items.get(position)))
        {
            holder.textView.setText(items.get(position));
        }
        else
        {
            holder.textView.setText("");
        }
    }

    /**
     * Clears the list, copies the given items, logs them and rebinds every row; an empty list
     * leaves the view empty.
     */
    public void setItems(List<String> items)
    {
        this.items.clear();
        this.items.addAll(items);
        com.orhanobut.logger.Logger.d(this.items.toString());
        notifyDataSetChanged();
    }

    class PasswordViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;

        public PasswordViewHolder(View itemView)
        {
            super(itemView);
            // The text view is looked up once per holder rather than on every bind.
            textView = itemView.findViewById(R.id.passwork_tv);
        }
    }

}
