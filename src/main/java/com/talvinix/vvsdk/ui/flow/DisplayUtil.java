/*
 * Measures the screen in pixels and converts dp to px. getScreenSize keeps one shared Point, which
 * changes only when a reading has a larger width or height, and hands that same object to every
 * caller.
 */
package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Utility class for measuring display metrics.
 */
public class DisplayUtil {

	private static int displayCounter = 0;

	private static final Point screenSize = new Point();
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;

	/**
	 * 获取屏幕宽高，只在测得的宽或高更大时更新缓存的尺寸；activity为空时直接返回缓存的尺寸.
	 *
	 * @return 保存屏幕宽高的Point对象.
	 */
	public static Point getScreenSize(Activity activity) {

		if (activity == null) {
			return screenSize;
		}

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Display defaultDisplay = wm.getDefaultDisplay();
			if (defaultDisplay != null) {
				defaultDisplay.getMetrics(displayMetrics);
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				// Zero-sized readings are ignored, and width and height are replaced together:
				// after 1080x1920, a 1920x1080 reading is stored because its width is larger.
				if (width * height > 0 && (width > screenSize.x || height > screenSize.y)) {
					screenSize.set(width, height);
				}
			}
		}

		return screenSize;

	}
	/**
	 * 将单位是dp的dimen转换为当前手机的px值, 四舍五入.
	 *
	 * @param dpValue 单位dp.
	 * @return px值的int类型.
	 */
	public static int dpToPx(float dpValue) {
		// Adding 0.5 before the cast rounds non-negative results: 15 dp at density 2.75 is 41.25,
		// plus 0.5 gives 41.75, which casts to 41.
		return (int) (dpValue * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
