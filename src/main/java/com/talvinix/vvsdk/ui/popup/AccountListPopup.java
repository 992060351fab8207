/*
 * Shows a popup listing saved accounts above a footer row, and passes every user action to the
 * AccountListListener given to the constructor. The constructor builds all views through
 * initViews. It routes four things to that listener: the adapter's remove callback, list item
 * taps, the footer and a separate touch area. An item tap, a footer tap and a touch-area tap each
 * end in dismiss, and dismiss always reports onDismiss. A null listener is allowed; every callback
 * is then skipped but the popup still closes.
 */
package com.talvinix.vvsdk.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.adapter.AccountAdapter;
import com.talvinix.vvsdk.util.ResourceUtil;

public class AccountListPopup extends PopupWindow implements View.OnClickListener {
    private View footerView;
    private View touchArea;

    private ListView accountList;
    private Context context;
    /**
     * Created in initViews; item clicks read their positions back from this adapter.
     */
    AccountAdapter accountAdapter = null;
    AccountListListener listener;

    public AccountListPopup(Context context, AccountListListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        initViews();
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
        super.setTouchInterceptor(l);
    }

    private void initViews() {
        // Width and height are dimension resources looked up by name, so the popup size does not
        // follow its content.
        setWidth(ResourceUtil.getDimensionSize(this.context, "ml_dialog_width"));
        setHeight(ResourceUtil.getDimensionSize(this.context, "ml_account_list_win_height"));

        setFocusable(true);//获取焦点
        setTouchable(true);
        // Outside touches are enabled together with a non-null background drawable, which
        // PopupWindow needs to see touches outside the window and close itself.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        LayoutInflater inflater = LayoutInflater.from(this.context);

        View contentView = inflater.inflate(ResourceUtil.getLayoutId(this.context, "ml_win_account_list"), null);
        accountList = (ListView) contentView.findViewById(ResourceUtil.getViewId("lv_account"));
        touchArea = contentView.findViewById(ResourceUtil.getViewId("v_touchArea"));
        touchArea.setOnClickListener(this);

        footerView = inflater.inflate(ResourceUtil.getLayoutId(this.context, "ml_footer_account_list"), null);
        // The footer is added before setAdapter, because older ListView versions only accept
        // footers added before an adapter is set.
        accountList.addFooterView(footerView);

        accountAdapter = new AccountAdapter(this.context);
        accountAdapter.setListener(new AccountAdapter.AccountAdapterListener() {
            @Override
            public void onAccountRemove(AccountInfo account) {
                if (listener != null) {
                    listener.onAccountRemoved(account);
                }
            }
        });
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // The footer sits at index getCount(), just after the last account, so it
                    // fails this bound; with 3 accounts, only positions 0 to 2 are reported as
                    // selections.
                    if (position >= 0 && position < accountAdapter.getCount()) {
                        listener.onAccountSelected((AccountInfo) accountAdapter.getItem(position));
                    }
                }
                // Any item tap closes the popup, even when nothing was reported.
                dismiss();
            }
        });
        footerView.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        if (v == footerView) {
            if (listener != null) {
                listener.onFooterClick();
            }
            dismiss();
        }else if(v == touchArea){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The window is closed before onDismiss runs, so the listener sees the popup already gone.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }


    /**
     * 账号弹框事件监听器
     */
    public interface AccountListListener {
        /**
         * 点击了列表底部选项
         */
        void onFooterClick();
        /**
         * 删除了某个账号
         * @param account 被删除的账号
         */
        void onAccountRemoved(AccountInfo account);

        /**
         * 选择某个账号
         *
         * @param account
         */
        void onAccountSelected(AccountInfo account);

        /**
         * 账号弹框已消失
         */
        void onDismiss();
    }
}
