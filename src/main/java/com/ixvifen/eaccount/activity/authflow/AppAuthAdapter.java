/*
 * Shows a RecyclerView list of apps. Each row has a name, an icon built from a base64 data URI or
 * else a first-letter badge, and a marker when the first segment of the app's auth string is fr,
 * gesture, face or voice. setItems replaces the rows and redraws. onBindViewHolder tags each row
 * view with its position, and the shared click handler reads that tag back to report the chosen
 * index to the listener. An icon is greyed out when the description names an Android package that
 * is not installed on the device.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.AuthValueParser;
import com.ixvifen.eaccount.entity.AppAuthInfo;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppAuthAdapter extends RecyclerView.Adapter<AppAuthAdapter.AppAuthHolder> implements View.OnClickListener {
    /**
     * The adapter owns this list; setItems copies elements into it, so the caller's list object is
     * not kept.
     */
    private List<AppAuthInfo> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnAppSelectedListener listener = null;

    public AppAuthAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public AppAuthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_app_auth, parent, false);
        AppAuthHolder holder = new AppAuthHolder(view);
        // This adapter is the one listener for every row, and rows are told apart by the position
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    private void bindAppIcon(AppAuthHolder holder, AppAuthInfo app, boolean enabled) {
        // An empty string, the literal text "null" or null all fall back to the letter badge.
        // Calling equals on the literals keeps a null icon from throwing.
        if (!"".equals(app.getAppIcon()) && !"null".equals(app.getAppIcon()) && app.getAppIcon() != null) {
            bindBitmapIcon(holder, app, enabled);
        } else {
            bindLetterIcon(holder, app, enabled);
        }
    }

    private void bindBitmapIcon(AppAuthHolder holder, AppAuthInfo app, boolean enabled) {
        // Both visibilities are set because holders are recycled from rows that may have shown the
        // other view.
        holder.letter.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);

        // A disabled app gets a desaturated copy drawn by toGrayscale instead of the decoded
        // bitmap.
        Bitmap bitmap = decodeBase64Bitmap(app.getAppIcon());
        if (enabled) {
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageBitmap(toGrayscale(bitmap));
        }
    }

    private void bindLetterIcon(AppAuthHolder holder, AppAuthInfo app, boolean enabled) {
        holder.icon.setVisibility(View.GONE);
        holder.letter.setVisibility(View.VISIBLE);
        // Shows the first character of the name, so the name must be non-empty or substring
        // throws.
        holder.letter.setText(app.getName().substring(0, 1));

        if (enabled) {
            // An enabled badge gets one of four colour backgrounds, picked anew on every bind, so
            // a row may change colour when it is rebound. A disabled badge always uses color0.
            holder.letter.setBackground(context.getResources().getDrawable(randomBackgroundRes()));
        } else {
            holder.letter.setBackground(context.getResources().getDrawable(R.drawable.bg_icon_color0));
        }
    }

    @Override
    public void onBindViewHolder(AppAuthHolder holder, int position) {
        // holds item at position
        AppAuthInfo app = items.get(position);

        holder.name.setText(app.getName());

        // Only the first segment returned by AuthValueParser.firstSegment decides whether the
        // marker is shown.
        String level = app.getSecurityLevel().getAuths();
        if (StringUtils.isNotEmpty(level)) {
            String firstLevel = AuthValueParser.firstSegment(level);
            switch (firstLevel) {
                case "fr":
                case "gesture":
                case "face":
                case "voice":
                    holder.authIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.authIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }

        // Stores the bind-time position so onClick can report it.
        holder.itemView.setTag(position);

        String description = app.getDescription();
        if (!TextUtils.isEmpty(description)) {
            try {
                // The description is read as comma-separated key:value pairs. For example,
                // "AndroidPkg:com.example.app,x:y" gives pkgName "com.example.app". The first pair
                // whose key contains AndroidPkg decides the enabled state and ends the method.
                String[] pairs = description.split(",");
                for (String item : pairs) {
                    String[] keyValue = item.split(":");
                    String key = keyValue[0];
                    if (key.contains("AndroidPkg")) {
                        String pkgName = keyValue[1];
                        if (isPackageInstalled(context, pkgName)) {
                            bindAppIcon(holder, app, true);
                        } else {
                            bindAppIcon(holder, app, false);
                        }
                        return;
                    }
                }
                // When no pair names a package, the icon is shown enabled.
                bindAppIcon(holder, app, true);
            } catch (Exception e) {
                e.printStackTrace();
                bindAppIcon(holder, app, true);
            }
        } else {
            bindAppIcon(holder, app, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelected((int) v.getTag());
        }
    }

    public void setItems(List<AppAuthInfo> items){
        // When StringUtils.isEmpty reports the input empty, the rows are cleared and redrawn
        // rather than kept.
        if (StringUtils.isEmpty(items)) {
            this.items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnAppSelectedListener(OnAppSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position read from the clicked row's tag.
     */
    public interface OnAppSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Caches the four row views, looked up once for each inflated row.
     */
    class AppAuthHolder extends RecyclerView.ViewHolder{
        ImageView icon = null;
        TextView letter = null;
        TextView name = null;
        ImageView authIcon = null;

        public AppAuthHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.ivAppIcon);
            this.letter = (TextView) view.findViewById(R.id.tvLetter);
            this.name = (TextView) view.findViewById(R.id.tvName);
            this.authIcon = (ImageView) view.findViewById(R.id.ivAuthIcon);
        }
    }

    /**
     * Math.random() is in [0,1), so d is in [1,5) and r is 1 to 4. For example, 0.6 gives 3.4, r 3
     * and color3.
     */
    private int randomBackgroundRes() {
        double d = Math.random() * 4 + 1;
        int r = (int) d;
        if (r == 1) {
            return R.drawable.bg_icon_color1;
        } else if (r == 2) {
            return R.drawable.bg_icon_color2;
        } else if (r == 3) {
            return R.drawable.bg_icon_color3;
        } else if (r == 4) {
            return R.drawable.bg_icon_color4;
        } else {
            return R.drawable.bg_icon_color1;
        }
    }

    /**
     * 字符串转图片
     *
     * @param base64string 需要转化的字符串,格式为 data:image/png;base64,+base64字符串(不带换行符)
     */
    public static Bitmap decodeBase64Bitmap(String base64string) {
        Bitmap bitmap = null;
        try {
            // Takes the text after the first comma of a data URI, so "data:image/png;base64,AAAA"
            // yields "AAAA". A null string, a string with no comma or invalid base64 lands in the
            // catch and returns null. BitmapFactory also returns null for bytes it cannot decode.
            String imgString = base64string.split(",")[1];
            byte[] decode = Base64.decode(imgString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断包名packageName是否安装在手机上  -true 已安装，false 未安装
     */
    boolean isPackageInstalled(Context context, String packageName) {
        // An empty or null name counts as not installed. Otherwise the full installed-package list
        // is scanned linearly on each call, which happens on every bind that finds an AndroidPkg
        // pair.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        if(infoList == null || infoList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < infoList.size(); i++) {
            String installedName = infoList.get(i).packageName;
            if (packageName.equals(installedName)) {
                return true;
            }
        }
        return false;
    }

    public Bitmap toGrayscale(Bitmap bmpOriginal){
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // RGB_565 has no alpha channel, so transparent areas of the icon are drawn over the new
        // bitmap's black pixels.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, which gives the grey copy. The original
        // bitmap is only read.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        c.drawBitmap(bmpOriginal,0,0,paint);
        return bmpGrayscale;
    }
}
