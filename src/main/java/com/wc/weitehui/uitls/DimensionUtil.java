/*
 * Converts dip to pixels and rounds to the nearest pixel, so a density of 1.5 and 3 dip give 4.5 +
 * 0.5, which is cast to 5.
 */
package com.wc.weitehui.uitls;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
