/*
 * Builds a rotation that spins a view about its own centre, one full turn every 1000 ms, repeating
 * forever.
 */
package com.wc.weitehui.uitls;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {

	/**
	 * 绕中心不停旋转
	 */
	public static RotateAnimation getRotateAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps the speed constant, so one turn runs into the next without
		// slowing at the join.
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
