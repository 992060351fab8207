/*
 * Lists saved accounts from AccountAdapter and returns the chosen one to the login screen. Tapping
 * a row first pops this page with the back action, then passes the account to whichever fragment
 * the controller reports as current, which must be FrgLogin. The back area pops the page without
 * choosing an account. The host activity must be AtyLoginRegister, or the casts fail.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.adapter.AccountAdapter;
import com.talvinix.vvsdk.util.ResourceUtil;

public class FrgHistoryAccountList extends FrgBase implements View.OnClickListener {

    private AccountAdapter accountAdapter;


    private View backArea;
    private TextView titleView;
    private TextView emptyTipView;
    private ListView historyList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_history_account_list"), null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        backArea = view.findViewById(ResourceUtil.getViewId("lyt_backArea"));
        titleView = (TextView) view.findViewById(ResourceUtil.getViewId("tv_title"));
        emptyTipView = (TextView) view.findViewById(ResourceUtil.getViewId("tv_noDataTip"));

        titleView.setText(AppContext.getContext().getResources().getString(ResourceUtil.getStringId("ml_history_account")));
        backArea.setOnClickListener(this);
        accountAdapter = new AccountAdapter(activity);
        historyList = (ListView) view.findViewById(ResourceUtil.getViewId("lv_account"));
        historyList.setAdapter(accountAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
                // As FrgForgetPassword does: back to the login page, which fills the chosen account in.
                AtyLoginRegister.FragmentController controller = ((AtyLoginRegister) activity).getFragmentController();
                // The controller is fetched before going back, but the current fragment is read
                // only after onBackPressed. So the pop must already have made the login page
                // current when the next line runs.
                activity.onBackPressed();
                ((FrgLogin) controller.getCurrentFragment()).rememberAccount((AccountInfo) accountAdapter.getItem(position));
            }
        });
        // The empty tip is decided once, from the adapter's count right after it is built. Nothing
        // here shows or hides it later.
        if (accountAdapter.getCount() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        if(view == backArea){
            activity.onBackPressed();
        }
    }

}
