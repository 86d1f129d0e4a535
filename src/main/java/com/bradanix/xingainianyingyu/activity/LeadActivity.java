/*
 * Shows the first-run guide: three full-screen images in a ViewPager with a row of dots below. The
 * dot for the current page is kept disabled and the others enabled, and currentIndex records which
 * one is disabled. Swiping or tapping a dot updates both the pager and that mark. The start button
 * is shown when the last page is selected and hidden on any other page; it opens MainActivity and
 * closes the guide.
 */
package com.bradanix.xingainianyingyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.adapter.GuidePagerAdapter;

import java.util.ArrayList;

public class LeadActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager guidePager;
    /**
     * The adapter keeps this same list. The pages are added in initPages before setAdapter, so the
     * pager sees all three on its first count.
     */
    private ArrayList<View> pageViews;
    private GuidePagerAdapter pagerAdapter;
    private Button startButton;

    //引导图片资源
    private static final int[] guideImages = {R.mipmap.img_guide, R.mipmap.img_guide1, R.mipmap.img_guide2};
    //底部小点图片
    private ImageView[] pointViews;
    //记录当前位置
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);

        // initViews must come first, because it creates the list and adapter that initPages fills
        // and attaches.
        initViews();
        initPages();
    }

    /**
     * 初始化
     */
    private void initViews() {
        pageViews = new ArrayList<View>();
        guidePager = (ViewPager) findViewById(R.id.guide_vp);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        startButton = (Button) findViewById(R.id.guide_ib_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent=new Intent(LeadActivity.this,MainActivity.class);
                LeadActivity.this.startActivity(intent);
                LeadActivity.this.finish();
            }
        });
    }

    /**
     * 初始化ViewPage
     */
    private void initPages() {
        // Every page is an ImageView that fills the pager, with its guide image set as the
        // background.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView iv;
        // Builds one page per entry in guideImages, so the page count equals guideImages.length,
        // here 3.
        for (int i = 0; i < guideImages.length; i++) {
            iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(guideImages[i]);
            pageViews.add(iv);
        }

        guidePager.setAdapter(pagerAdapter);
        guidePager.setOnPageChangeListener(this);

        initPoints();
    }

    /**
     * 初始化底部小点,设置小点的时候，对所有的点都设置点击事件，在用户点击时，跳转到对应页面
     */
    private void initPoints() {
        // The dots are the first guideImages.length children of guide_ll_point, so the layout must
        // hold at least that many ImageView children or the loop fails.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.guide_ll_point);
        pointViews = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            pointViews[i] = (ImageView) linearLayout.getChildAt(i);
            pointViews[i].setEnabled(true);
            pointViews[i].setOnClickListener(this);
            // The tag stores the dot's index, which onClick reads back as the target page.
            pointViews[i].setTag(i);
        }
        currentIndex = 0;
        // Disabling the first dot marks page 0 as current, matching the pager's first page.
        pointViews[currentIndex].setEnabled(false);
    }

    /**
     * 页数切换监听器的方法区域
     */
    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Marks the selected page's dot, then shows the start button only for the last index
     * (pointViews.length - 1, which is 2 here).
     */
    public void onPageSelected(int position) {
        //设置底部小点选中状态
        selectPoint(position);

        //切换到最后一个页面时，显示开始按钮
        if (position == pointViews.length - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }

    }

    /**
     * 点击小点监听器的方法
     */
    public void onClick(View v) {
        // Only the dots use this listener. When the pager reports the new selection first, the
        // selectPoint call here finds currentIndex already equal to the position and does nothing.
        int position = (Integer) v.getTag();
        goToPage(position);
        selectPoint(position);
    }

    /**
     * 跳转到指定的页面
     */
    private void goToPage(int position) {
        // Ignores positions outside 0 to guideImages.length - 1.
        if (position < 0 || position >= guideImages.length)
            return;
        guidePager.setCurrentItem(position);

    }

    /**
     * 选中指定位置的点
     */
    private void selectPoint(int position) {
        // Returns early for out-of-range positions or the position already marked. For example,
        // moving from 0 to 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
        if ((position < 0) || (position > guideImages.length - 1) || (currentIndex == position))
            return;
        pointViews[position].setEnabled(false);
        pointViews[currentIndex].setEnabled(true);
        currentIndex = position;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reports this screen to Umeng under a fixed page name; onPause reports the matching ends.
        MobclickAgent.onPageStart("LeadActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("LeadActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
