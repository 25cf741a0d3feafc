/*
 * Reads one colour attribute from the context's theme and returns defaultColor when the theme
 * doesn't set it; the TypedArray is recycled in finally even if getColor throws.
 */
package com.beldania.cookie;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeColorUtils {

    public static int getThemeColor(Context context,int attrResId,int defaultColor){
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attrResId});
        try {
            return typedArray.getColor(0,defaultColor);
        }finally {
            typedArray.recycle();
        }
    }
  
}
