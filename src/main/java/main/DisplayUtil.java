/*
 * Converts a pixel size to scaled pixels by dividing by the display's font scale, rounding to the
 * nearest integer.
 */
package main;

import android.content.Context;

public class DisplayUtil {

	/**
	 * 将px值转换为sp值
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

}
