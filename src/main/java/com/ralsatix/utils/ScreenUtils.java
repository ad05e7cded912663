/*
 * Finds the platform's status_bar_height dimension by name; getIdentifier yields 0 for a missing
 * resource, and the guard turns that into a height of 0.
 */
package com.ralsatix.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度，单位：px；平台没有时为0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
