/*
 * Lists verification types as icon-and-label rows, mapping each type key, such as "qr", "fr" or
 * "sms", to a drawable and a Chinese label. The adapter is its own click listener. Each row view
 * carries its position as a tag, and onClick hands the view and that position to the listener.
 * setItems copies the given list and redraws, but it ignores input that StringUtils.isEmpty
 * reports as empty, which leaves the old rows in place.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyTypeAdapter extends RecyclerView.Adapter<VerifyTypeAdapter.VerifyTypeHolder> implements View.OnClickListener {
    /**
     * The adapter owns this list and fills it only through setItems.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener = null;

    public VerifyTypeAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VerifyTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_verify_type, parent, false);
        VerifyTypeHolder holder = new VerifyTypeHolder(view);
        // This one listener serves every row, which it tells apart by the tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(VerifyTypeHolder holder, int position) {
        String type = items.get(position);
        // Keys are matched exactly, and "face" and "face_baseImg" share the same icon and label. A
        // key with no match leaves both views as they were, which for a recycled holder means the
        // content of the row it last showed.
        if ("qr".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_qr, 0, holder.icon);
            holder.label.setText("扫一扫");
        } else if ("fr".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_finger, 0, holder.icon);
            holder.label.setText("指纹");
        } else if ("gesture".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_gesture, 0, holder.icon);
            holder.label.setText("手势");
        } else if ("face".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_face, 0, holder.icon);
            holder.label.setText("人脸");
        }else if ("face_baseImg".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_face, 0, holder.icon);
            holder.label.setText("人脸");
        }else if ("voice".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_voice, 0, holder.icon);
            holder.label.setText("声纹");
        } else if ("iris".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_iris, 0, holder.icon);
            holder.label.setText("虹膜");
        } else if ("pwd".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_pwd, 0, holder.icon);
            holder.label.setText("密码");
        } else if ("otp".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_otp, 0, holder.icon);
            holder.label.setText("OTP");
        } else if ("sms".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_sms, 0, holder.icon);
            holder.label.setText("短信");
        } else if ("qq".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_qq, 0, holder.icon);
            holder.label.setText("QQ");
        } else if ("wechat".equals(type)) {
            ImageLoader.loadImage(context, R.drawable.ic_login_item_weixin, 0, holder.icon);
            holder.label.setText("微信");
        }

        // The tag is set after the content, so every item, matched or not, carries its position
        // for onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // The cast assumes the tag is the Integer set in onBindViewHolder.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setItems(List<String> items){
        // Unlike AppAuthAdapter.setItems, an empty input returns early, so the previous rows stay
        // on screen.
        if (StringUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the icon and label views, found once for each inflated row.
     */
    class VerifyTypeHolder extends RecyclerView.ViewHolder{
        ImageView icon = null;
        TextView label = null;

        public VerifyTypeHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.ivIcon);
            this.label = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
