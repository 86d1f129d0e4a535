/*
 * Feeds a ViewPager from a prebuilt list of views. It adds each view to the container when its
 * page is created and removes it when the page is destroyed. The list is held by reference, so its
 * size at each getCount call sets the page count.
 */
package com.bradanix.xingainianyingyu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter{
    private List<View> views;

    public GuidePagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check works because instantiateItem returns the page view itself as the key.
        return arg0 == arg1;
    }

    /**
     *  将view添加到 container中并返回
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position ){
        // Adds the view and returns that same view as the page's key object.
        container.addView(views.get(position));
        return views.get(position);
    }

    /**
     * 移除view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

}
