/*
 * Toggles the fragment's expandable text panel. Each click rotates the arrow and animates the text
 * height between zero and its full measured height. The current height of the text decides the
 * direction.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.utils.GardaTroUtils;

final class PayMoreArrowClickListener implements View.OnClickListener {
	final GardaTroPayFragment fragment;

	PayMoreArrowClickListener(final GardaTroPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		Animation moreAnim;
		GardaTroPayFragment.ExpandCollapseAnimation textAnim;
		// Any non-zero height counts as open, so the panel collapses. A height of exactly 0 counts
		// as closed, so it expands.
		if (fragment.moreText.getHeight() != 0) {
			moreAnim = AnimationUtils.loadAnimation(
					fragment.getActivity(),
					GardaTroResourceUtil.getAnim(fragment.getActivity(),
							"ly_more_arrow_retate_anim_close"));
			// Closing passes the full height and then 0. Opening passes 0 and then the full
			// height. Both cases use the same 300 argument.
			textAnim = new GardaTroPayFragment.ExpandCollapseAnimation(
					fragment, fragment.moreText, 300,
					GardaTroUtils.getRealTextViewHeight(fragment.moreText),
					0);
		} else {
			moreAnim = AnimationUtils.loadAnimation(
					fragment.getActivity(),
					GardaTroResourceUtil.getAnim(fragment.getActivity(),
							"ly_more_arrow_retate_anim_open"));
			textAnim = new GardaTroPayFragment.ExpandCollapseAnimation(
					fragment, fragment.moreText, 300, 0,
					GardaTroUtils.getRealTextViewHeight(fragment.moreText));
		}
		// Both animations start on the same click, so the arrow and the text move together.
		fragment.moreButton.startAnimation(moreAnim);
		fragment.moreText.startAnimation(textAnim);
	}
}
