/*
 * Backs a RecyclerView of sessions. It keeps its own copy of the session list and binds each
 * SessionInfo into a row with a device icon, host name and creation time. The adapter itself
 * listens to every row's detail button, reading the row position from the button's tag. It hands
 * that position to the OnItemClickListener given to setOnItemClickListener. Data changes go
 * through updateSessions, which replaces the list and rebinds every row.
 */
package com.ixvifen.eaccount.activity.work.session;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.entity.SessionInfo;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> implements View.OnClickListener {

    /**
     * Starts empty, so getItemCount returns 0 before the first updateSessions; its contents are
     * replaced but the list itself is never reassigned.
     */
    private List<SessionInfo> sessions = new ArrayList<>();

    private OnItemClickListener listener = null;

    class SessionViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView icon;
        TextView hostName;
        TextView createTime;
        Button detailButton;
        public SessionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.slide_container);
            icon = view.findViewById(R.id.iv_icon);
            hostName = view.findViewById(R.id.tv_hostName);
            createTime = view.findViewById(R.id.tv_create_at);
            detailButton = view.findViewById(R.id.btn_detail);
        }
    }

    private Context context;
    private LayoutInflater inflater;

    public SessionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int pos) {
        // Only the first row hides its container; the other branch sets VISIBLE explicitly because
        // a recycled holder may arrive still hidden from position 0.
        if (pos == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        SessionInfo session = sessions.get(pos);
        // Any device other than "app", including null, gets the PC icon.
        if ("app".equals(session.getDevice())) {
            ImageLoader.loadImage(context, R.drawable.icon_app, 0, holder.icon);
        } else {
            ImageLoader.loadImage(context, R.drawable.icon_pc, 0, holder.icon);
        }
        holder.hostName.setText(session.getHostName());
        holder.createTime.setText(session.getCreateDateTime());
        // Stores the bind-time position as an Integer, which onClick unboxes, so the tag must stay
        // an Integer.
        holder.detailButton.setTag(pos);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Nothing happens until a listener is set; v is the detail button, carrying the
            // position tagged in onBindViewHolder.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_session_item, parent, false);
        SessionViewHolder viewHolder = new SessionViewHolder(view);
        // Registered once per holder, not per bind; the position always comes from the tag, so
        // rebinding needs no new listener.
        viewHolder.detailButton.setOnClickListener(this);
        return viewHolder;
    }

    public void updateSessions(List<SessionInfo> newSessions) {
        // A list that StringUtils.isEmpty reports as empty or null is ignored, so the previous
        // rows stay displayed.
        if (StringUtils.isEmpty(newSessions)) {
            return ;
        }
        this.sessions.clear();
        // Copies the elements into the adapter's own list, so later adds or removes on the
        // caller's list do not change what is shown.
        this.sessions.addAll(newSessions);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener ;
    }
}
