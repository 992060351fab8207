/*
 * Shows the bill and the channel grid for one payment. onCreateView finds the views, reads the pay
 * info and posts the channel request with PaySwitchChannelsResponseDelegate. Message 1 on the
 * handler made in the constructor calls showChannelList, which fills the grid and wires the close
 * button and item taps. The item listener reads and sets initialized, so only the first tap starts
 * a payment.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.adapter.GardaTroServerPaySwitchListAdapter;
import com.gardatro.sdk.engine.GardaTroHttpClient;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseFragment;

import java.util.List;

/**
 * Like GardaTroPaySwitchFragment, but the channel list is fetched from the server.
 */
public class GardaTroServerPaySwitchFragment extends GardaTroBaseFragment

{

    TextView billText;
    /**
     * Null until the list arrives; the item listener takes channels from it by tap position.
     */
    GardaTroServerPaySwitchListAdapter switchAdapter;
    ImageView closeButton;
    TextView sumMoneyText;
    GridView channelList;
    GardaTroPayInfo payInfo;
    boolean initialized;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler handler;

    public GardaTroServerPaySwitchFragment()
    {
        initialized = false;
        handler = new ServerPaySwitchHandler(this);
    }

    // 用已加载的支付渠道填充界面
    static void showChannelList(GardaTroServerPaySwitchFragment fragment, List list)
    {
        // The close button gets its listener only here, once the list has arrived.
        fragment.closeButton.setOnClickListener(new ServerPaySwitchBackClickListener(fragment));
        // The float division prints a whole amount with one decimal, so 1000 shows as "¥ 10.0".
        int money = fragment.payInfo.getMoney();
        fragment.billText.setText(fragment.payInfo.getGoodsName() + " × " + fragment.payInfo.getCount());
        // The amount is in cents. For example, 1999 is shown as "¥ 19.99".
        fragment.sumMoneyText.setText("¥ " + money / 100F);
        fragment.switchAdapter = new GardaTroServerPaySwitchListAdapter(fragment.getActivity(), list);
        fragment.channelList.setAdapter(fragment.switchAdapter);
        fragment.channelList.setOnItemClickListener(new ServerPaySwitchItemClickListener(fragment));
    }

    /**
     * Guards the channel list: after the first tap, further taps do nothing.
     */
    static void markInitialized(GardaTroServerPaySwitchFragment fragment)
    {
        fragment.initialized = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(GardaTroResourceUtil.getLayout(getActivity(), "ly_fragment_pay_switch_layout"), container, false);
        // The arguments must carry a serializable "info" entry, because showChannelList reads it
        // later.
        payInfo = (GardaTroPayInfo)getArguments().getSerializable("info");
        closeButton = (ImageView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_close"));
        billText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_bill_text"));
        sumMoneyText = (TextView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_sum_money"));
        channelList = (GridView)view.findViewById(GardaTroResourceUtil.getId(getActivity(), "ly_pay_cp_list"));
        Bundle params = new Bundle();
        // This request sends only the game id, with no token or emulator flag.
        params.putString("game", GardaTroConfig.gameId);
        (new GardaTroHttpClient()).postAsync(GardaTroConstant.LY_PAYINIT_URL, params, new PaySwitchChannelsResponseDelegate(this));
        // Returned before the answer comes, so the grid stays empty until showChannelList runs.
        return view;
    }


}
