package com.gardatro.sdk.view.fragment.pay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height between two values.
 */
public class GardaTroPaySwitchFragment$ExpandCollapseAnimation extends Animation
{

	private final View animatedView;


	private final int startHeight;

	private final int endHeight;

	final GardaTroPaySwitchFragment fragment;

	/**
	 * i is the duration in milliseconds, j the start height and k the end height.
	 */
	public GardaTroPaySwitchFragment$ExpandCollapseAnimation(

	GardaTroPaySwitchFragment linyoupayswitchfragment, View view, int i, int j, int k)
	{
		super();
		fragment = linyoupayswitchfragment;
		animatedView = view;
		startHeight = j;
		endHeight = k;
		setDuration(i);
		// Keeps the end height once the animation finishes.
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float f, Transformation transformation)
	{
		// Linear interpolation with truncation. For example, 100 to 0 at f = 0.5 gives 50.
		int i = (int)((float)startHeight + (float)(endHeight - startHeight) * f);
		// The view must be attached so that its layout params are non-null.
		android.view.ViewGroup.LayoutParams layoutparams = animatedView.getLayoutParams();
		layoutparams.height = i;
		animatedView.requestLayout();
	}

	@Override
	public void initialize(int i, int j, int k, int l)
	{
		super.initialize(i, j, k, l);
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
