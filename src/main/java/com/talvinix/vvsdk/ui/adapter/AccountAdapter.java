/*
 * Lists the remembered accounts from AccountManager's history, one row per account with its
 * display name and a delete icon. A delete removes the account from AccountStore, then from this
 * list, redraws the list, and tells the listener if one is set.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.util.List;

/**
 * 历史账号列表，每一项可删除
 */
public class AccountAdapter extends BaseItemAdapter<AccountInfo> {

    /**
     * Optional; while it is null, deletions are not reported.
     */
    private AccountAdapterListener listener;

    /**
     * Loads the remembered accounts, the most recent first.
     */
    public AccountAdapter(Context context) {
        super(context, ResourceUtil.getLayoutId(context, "ml_item_account_list"));
        List<AccountInfo> history = AccountManager.getAccountHistory();
        // A null history leaves the list empty.
        if (history != null) {
            items.addAll(history);
        }
    }

    public void setListener(AccountAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(View root, final AccountInfo item, int position) {
        TextView accountText = (TextView) findView(root, ResourceUtil.getViewId("tv_account"));
        ImageView deleteButton = (ImageView) findView(root, ResourceUtil.getViewId("iv_delete"));
        accountText.setText(item.getDisplayName());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is updated before the shown list, so it no longer holds the account
                // when the listener runs; items.remove uses equals and drops only the first match.
                AccountStore.getInstance().removeAccount(item);
                items.remove(item);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAccountRemove(item);
                }
            }
        });
    }

    public interface AccountAdapterListener {
        /**
         * 删除了某个账号
         */
        void onAccountRemove(AccountInfo account);
    }
}
