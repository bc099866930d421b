/*
 * Shows a centered horizontal row of small views, one per page, with the selected one marked by
 * its background. setPageCount rebuilds the row and selects the first view, and setSelectedPage
 * moves the mark. Icons chosen by setIconResources apply only to backgrounds set after that call,
 * so it should come before setPageCount.
 */
package com.ixvifen.eaccount.ui.pageRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout
{
	private Context context = null;

	/**
	 * The size is given in dp here and converted to pixels in initIndicator, the same as
	 * indicatorMargin.
	 */
	private int indicatorSize = 10;

	private int indicatorMargin = 5;

	private List<View> indicatorViews = null;

	private int selectedResId = R.drawable.ic_back_n;

	private int unselectedResId = R.drawable.ic_circle_b;
	
	public PageIndicatorView(Context context)
	{
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initIndicator(context);
	}

	private void initIndicator(Context context)
	{
		this.context = context;
		this.setGravity(Gravity.CENTER);
		this.setOrientation(HORIZONTAL);

		indicatorSize = DensityUtils.dp2px(context, indicatorSize);
		indicatorMargin = DensityUtils.dp2px(context, indicatorMargin);
	}

	/**
	 * Calling this again replaces the old row; a count of zero leaves the row empty with nothing
	 * selected.
	 */
	public void setPageCount(int pageCount)
	{
		if (indicatorViews == null)
		{
			indicatorViews = new ArrayList<View>();
		} else
		{
			indicatorViews.clear();
			this.removeAllViews();
		}
		LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
		params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
		View indicatorView;
		for (int i = 0; i < pageCount; i++)
		{
			indicatorView = new View(context);
			indicatorView.setBackgroundResource(unselectedResId);
			
			this.addView(indicatorView, params);
			indicatorViews.add(indicatorView);
		}
		if(indicatorViews.size() > 0){
			indicatorViews.get(0).setBackgroundResource(selectedResId);
		}
	}

	public void setIconResources(int selectedRes, int unSelectedRes){
		this.selectedResId = selectedRes;
		this.unselectedResId = unSelectedRes;
	}
	
	/**
	 * A position outside 0 to count minus one leaves every view unselected, and nothing happens
	 * before setPageCount is called.
	 */
	public void setSelectedPage(int position)
	{
		if (indicatorViews != null)
		{
			for (int i = 0; i < indicatorViews.size(); i++)
			{
				if (i == position)
				{
					indicatorViews.get(i).setBackgroundResource(selectedResId);
				} else
				{
					indicatorViews.get(i).setBackgroundResource(unselectedResId);
				}
			}
		}
	}
}
