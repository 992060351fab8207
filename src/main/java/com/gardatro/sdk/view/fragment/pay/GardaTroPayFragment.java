/*
 * Shows the amount and description of a payment, then requests the available channels and lists
 * them in a grid. onCreateView reads GardaTroPayInfo from the "info" argument, fills the views and
 * posts the game id, an emulator marker and the user token to LY_PAYINIT_URL.
 * PayChannelsResponseDelegate receives the reply. showChannelList needs channels to be set and the
 * views to exist; it binds the list and hands taps to itemClickListener.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.adapter.GardaTroPayListAdapter;
import com.gardatro.sdk.engine.GardaTroHttpClient;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.utils.EmulatorUtils;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.utils.GardaTroUtils;
import com.gardatro.sdk.view.GardaTroBaseFragment;

import java.util.List;

public class GardaTroPayFragment
	extends GardaTroBaseFragment
{

    public static final String PG_NAME = "com.gardatro.sdk.payment.GardaTro";
    private ImageView closeButton;
    private TextView sumMoneyText;
    ImageView moreButton;
    TextView moreText;
    GridView channelList;
    /**
     * Raw list of channel entries passed to GardaTroPayListAdapter; it must be set before
     * showChannelList, which reads its size.
     */
    List channels;
    GardaTroPayInfo payInfo;
    boolean initialized;
    /**
     * Created in the constructor, so it exists before onCreateView; PayFragmentHandler receives
     * this fragment.
     */
    Handler handler;
    GardaTroPayListAdapter listAdapter;
    AdapterView.OnItemClickListener itemClickListener;

    public GardaTroPayFragment()
    {
        initialized = false;
        handler = new PayFragmentHandler(this);
        itemClickListener = new PayItemClickListener(this);
    }

    // 用已加载的支付渠道填充列表
    static void showChannelList(GardaTroPayFragment fragment)
    {
        fragment.listAdapter = new GardaTroPayListAdapter(fragment.getActivity(), fragment.channels);
        // With zero or one channel the grid uses a single column; otherwise the column count stays
        // unchanged.
        if(fragment.channels.size() < 2)
            fragment.channelList.setNumColumns(1);
        fragment.channelList.setAdapter(fragment.listAdapter);
        fragment.channelList.setOnItemClickListener(fragment.itemClickListener);
    }

    /**
     * Guards the channel list: after the first tap, further taps do nothing.
     */
    static void markInitialized(GardaTroPayFragment fragment)
    {
        fragment.initialized = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_pay_layout"), container, false);
        Bundle args = getArguments();
        // Requires arguments that carry a GardaTroPayInfo under "info", since getMoney and getDesc
        // are called on it below.
        payInfo = (GardaTroPayInfo)args.getSerializable("info");
        closeButton = (ImageView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_close"));
        sumMoneyText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_sum_money"));
        moreButton = (ImageView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_more_btn"));
        moreText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_more_text"));
        channelList = (GridView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_cp_list"));
        moreButton.setVisibility(View.GONE);
        GardaTroUtils.expandViewTouchDelegate(moreButton, 10, 10, 10, 10);
        closeButton.setOnClickListener(new PayBackClickListener(this));
        int money = payInfo.getMoney();
        // Money is in hundredths and divided as a float, so 1999 shows "19.99" and 1000 shows
        // "10.0".
        sumMoneyText.setText((new StringBuilder()).append(money / 100F).toString());
        moreText.setText(payInfo.getDesc());
        // The description starts at zero height, and the more button was hidden above, so neither
        // takes space at first.
        moreText.setHeight(0);
        moreButton.setOnClickListener(new PayMoreArrowClickListener(this));
        Bundle params = new Bundle();
        params.putString("game", GardaTroConfig.gameId);
        if(EmulatorUtils.isEmulator(getActivity()))
            params.putString("type", "emulator");
        // GardaTroConfig.user must be non-null, because its token goes into the request.
        params.putString("token", GardaTroConfig.user.getToken());
        (new GardaTroHttpClient()).postAsync(GardaTroConstant.LY_PAYINIT_URL, params, new PayChannelsResponseDelegate(this));
        return view;
    }

	/**
	 * Animates a view's layout height from startHeight to endHeight over the duration, and keeps
	 * the end height once it stops because fill-after is set.
	 */
	static class ExpandCollapseAnimation extends Animation {
		private final View animatedView;

		private final int startHeight;
		private final int endHeight;

		final GardaTroPayFragment fragment;

		/**
		 * duration is in milliseconds.
		 */
		ExpandCollapseAnimation(
				GardaTroPayFragment fragment, View view, int duration, int startHeight,
				int endHeight) {
			super();
			this.fragment = fragment;
			animatedView = view;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(duration);
			setFillAfter(true);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			// The height is interpolated linearly and the fraction is dropped. For example, 0 to 200
			// at interpolatedTime = 0.25 gives 50.
			int height = (int) (startHeight + (endHeight - startHeight)
					* interpolatedTime);
			android.view.ViewGroup.LayoutParams layoutparams = animatedView
					.getLayoutParams();
			layoutparams.height = height;
			// requestLayout makes the new height take effect on each frame.
			animatedView.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		/**
		 * Reports that bounds change, so the framework lays out around the changing height.
		 */
		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
