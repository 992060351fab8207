/*
 * Shows the goods name, count and amount of a payment, with a grid of channels taken from the
 * ly_pay_switch_cp_list string array. onCreateView reads GardaTroPayInfo from "info" and an
 * optional rebate int, and passes the array and the rebate to GardaTroPaySwitchListAdapter. Taps
 * go to PaySwitchItemClickListener and the close button to PaySwitchBackClickListener, each given
 * this fragment. No network request is made here.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatro.sdk.adapter.GardaTroPaySwitchListAdapter;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseFragment;

public class GardaTroPaySwitchFragment extends GardaTroBaseFragment {

    private TextView billText;
    private GardaTroPaySwitchListAdapter switchAdapter;
    private ImageView closeButton;
    private TextView sumMoneyText;
    private GridView channelList;
    GardaTroPayInfo payInfo;
    boolean initialized;
    /**
     * -1 when the "rebate" argument is absent; passed unchanged to the adapter.
     */
    int rebate;
    public GardaTroPaySwitchFragment() {
        initialized = false;
    }

    static void markInitialized(GardaTroPaySwitchFragment fragment) {
        fragment.initialized = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_pay_switch_layout"), container, false);
        Bundle args = getArguments();
        // Requires arguments that carry a GardaTroPayInfo under "info", since its money, name and
        // count are read below.
        payInfo = (GardaTroPayInfo)args.getSerializable("info");
        rebate = args.getInt("rebate", -1);
        closeButton = (ImageView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_close"));
        billText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_bill_text"));
        sumMoneyText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_sum_money"));
        channelList = (GridView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_cp_list"));
        closeButton.setOnClickListener(new PaySwitchBackClickListener(this));
        int money = payInfo.getMoney();
        // For example goods "Gold" with count 3 shows "Gold × 3".
        billText.setText((new StringBuilder()).append(payInfo.getGoodsName()).append(" × ").append(payInfo.getCount()).toString());
        // Money is in hundredths and divided as a float, so 600 shows "¥ 6.0" and 1250 shows "¥
        // 12.5".
        sumMoneyText.setText((new StringBuilder()).append("¥ ").append(money / 100F).toString());
        // The channel entries come from a resource array rather than from a server reply, so the
        // grid content is fixed by the app resources.
        switchAdapter = new GardaTroPaySwitchListAdapter(getActivity(), getResources().getStringArray(GardaTroResourceUtil.getArray(getActivity(), "ly_pay_switch_cp_list")), rebate );
        channelList.setAdapter(switchAdapter);
        channelList.setOnItemClickListener(new PaySwitchItemClickListener(this));
        return view;
    }

	/**
	 * Same height animation as in GardaTroPayFragment: the layout height moves from startHeight to
	 * endHeight and stays at the end.
	 */
	static class ExpandCollapseAnimation extends Animation
	{

		private final View animatedView;


		private final int startHeight;

		private final int endHeight;

		final GardaTroPaySwitchFragment fragment;

		/**
		 * duration is in milliseconds.
		 */
		ExpandCollapseAnimation(

		GardaTroPaySwitchFragment fragment, View view, int duration, int startHeight, int endHeight)
		{
			super();
			this.fragment = fragment;
			animatedView = view;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(duration);
			setFillAfter(true);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation)
		{
			// Linear interpolation with truncation. For example, 100 to 0 at interpolatedTime = 0.5
			// gives 50.
			int height = (int)(startHeight + (endHeight - startHeight) * interpolatedTime);
			android.view.ViewGroup.LayoutParams layoutparams = animatedView.getLayoutParams();
			layoutparams.height = height;
			// requestLayout applies the new height on each frame.
			animatedView.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds()
		{
			// Tells the framework that bounds change while the animation runs.
			return true;
		}
	}
}
