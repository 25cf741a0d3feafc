/*
 * Pages a ViewPager through a list of Views, using each View itself as the page key.
 * instantiateItem adds the View at that position, destroyItem removes it and isViewFromObject
 * compares by identity.
 */
package com.oblator.help;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	 private List<View> views;  
	 public ViewPagerAdapter(List<View> views) {
		 this.views = views;
	 }
	 @Override
	 public final void destroyItem(View container, int position, Object object) {  
	         ((ViewPager) container).removeView(views.get(position));  
	 } 
	 @Override
	 public final int getCount() { 
		 // A null list counts as zero pages.
		 if (views != null) {
			 return views.size();
		 } else {
			 return 0;
		 }
	 }
	 @Override
	 public final Object instantiateItem(View container, int position) {  
	         ((ViewPager) container).addView(views.get(position));  
	         return views.get(position);  
	 }   

	 @Override
	 public final boolean isViewFromObject(View view, Object object) {  
	       return (view == object);  
	 } 
}
