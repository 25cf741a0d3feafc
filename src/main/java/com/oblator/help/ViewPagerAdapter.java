package com.oblator.help;

import android.support.v4.view.ViewPager;
import android.support.v4.view.m;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends m {
	 private List<View> views;  
	 @Override
	 public final void b(View container, int position) {  
	         ((ViewPager) container).removeView(views.get(position));  
	 } 
	 @Override
	 public final int b() { 
		 if (views != null) {
			 return views.size();
		 } else {
			 return 0;
		 }
	 }
	 @Override
	 public final Object a(View container, int position) {  
	         ((ViewPager) container).addView(views.get(position));  
	         return views.get(position);  
	 }   

	 @Override
	 public final boolean a(View arg0, Object arg1) {  
	       return (arg0 == arg1);  
	 } 
}
