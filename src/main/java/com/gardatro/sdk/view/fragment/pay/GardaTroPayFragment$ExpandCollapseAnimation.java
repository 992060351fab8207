package com.gardatro.sdk.view.fragment.pay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from startHeight to endHeight.
 */
public class GardaTroPayFragment$ExpandCollapseAnimation extends Animation {
	private final View animatedView;

	private final int startHeight;
	private final int endHeight;

	final GardaTroPayFragment fragment;

	/**
	 * i is the duration in milliseconds, j the start height and k the end height.
	 */
	public GardaTroPayFragment$ExpandCollapseAnimation(
			GardaTroPayFragment linyoupayfragment, View view, int i, int j,
			int k) {
		super();
		fragment = linyoupayfragment;
		animatedView = view;
		startHeight = j;
		endHeight = k;
		setDuration(i);
		// Keeps the final height after the animation ends.
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float f, Transformation transformation) {
		// The height is interpolated linearly and the fraction is dropped. For example, 0 to 200
		// at f = 0.25 gives 50.
		int i = (int) ((float) startHeight + (float) (endHeight - startHeight)
				* f);
		// The view must already have layout params, which means it must be attached.
		android.view.ViewGroup.LayoutParams layoutparams = animatedView
				.getLayoutParams();
		layoutparams.height = i;
		animatedView.requestLayout();
	}

	@Override
	public void initialize(int i, int j, int k, int l) {
		super.initialize(i, j, k, l);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
