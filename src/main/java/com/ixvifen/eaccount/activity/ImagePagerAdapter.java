/*
 * Feeds a ViewPager with one page per list item, inflating a fresh image layout for each requested
 * position and showing a slide picture chosen by its index. Pages are added to the container in
 * instantiateItem and removed in destroyItem, and isViewFromObject matches them by identity
 * because the page view itself is the key object returned to the pager. The list contents only set
 * the page count; the pictures come from app resources.
 */
package com.ixvifen.eaccount.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> items;

    public ImagePagerAdapter(Context context, List<String> items) {
        this.context = context;
        // Copies the given items, so later changes to the caller's list don't alter the page count
        // the pager already relies on.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    private View createItemView(int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_image_pager_layout, null);
        ViewHolder viewHolder = ViewHolder.create(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no items there are no pages, so null is returned instead of a view.
        if (this.items.size() == 0) {
            return null;
        }
        getItemId(position);
        View itemView = createItemView(position);
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        // Only positions 0 to 3 get a picture; with more than four items, the later pages keep
        // whatever image the layout defines.
        switch (position) {
            case 0:
                viewHolder.imageView.setImageResource(R.mipmap.slide_card_0);
                break;
            case 1:
                viewHolder.imageView.setImageResource(R.mipmap.slide_card_1);
                break;
            case 2:
                viewHolder.imageView.setImageResource(R.mipmap.slide_card_2);
                break;
            case 3:
                viewHolder.imageView.setImageResource(R.mipmap.slide_card_3);
                break;
        }
        container.addView(itemView);
        return itemView;
    }

    public int getItemId(int index) {
        return index;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so reference equality is
        // enough to pair them.
        return view == object;
    }

    public static class ViewHolder {
        public ImageView imageView;

        public static ViewHolder create(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.img_cover);
            view.setTag(viewHolder);
            return viewHolder;
        }
    }
}
