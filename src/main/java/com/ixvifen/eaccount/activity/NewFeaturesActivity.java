/*
 * Shows four intro pages in a ViewPager with a page indicator and a start button. A page-change
 * listener keeps the indicator and the button in step with the current page. Both the button and
 * back leave through one shared exit that reports success to the caller.
 */
package com.ixvifen.eaccount.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.ui.pageRecycleView.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro pages shown once after install (started by SplashActivity with request code 3). The start
 * button on the last page, or back, ends the intro with RESULT_OK so the splash goes on.
 */
public class NewFeaturesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One constant drives the adapter's item count, the indicator's count and the last-page test,
     * so with 4 pages the button appears only at position 3.
     */
    private static final int PAGE_COUNT = 4;

    private PageIndicatorView indicatorView;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_new_features, false, false, false);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorView = (PageIndicatorView) findViewById(R.id.page_indicator);
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        // ImagePagerAdapter only counts the items; each position shows its own intro image.
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            pages.add(String.valueOf(i));
        }
        viewPager.setAdapter(new ImagePagerAdapter(this, pages));
        // The indicator gets the same count as the adapter so their positions line up.
        indicatorView.setPageCount(PAGE_COUNT);
        // ViewPager calls onPageSelected only when the page changes, so on first display the
        // button keeps its layout visibility until the user swipes.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            finishIntro();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not step to the previous page or call super; it ends the intro the same way
        // the start button does.
        finishIntro();
    }

    private void finishIntro() {
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            indicatorView.setSelectedPage(position);
            // Positions 0 to 2 hide the button and position 3 shows it.
            startButton.setVisibility(position == PAGE_COUNT - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
