/*
 * Edits the nickname. The field is prefilled with the current nickname. Confirm checks the trimmed
 * text and sends it as an UpdateInfoRequest through UpdateInfoPresenter. On success it shows a
 * toast and steps back; on error it shows the message near the page.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.param.UpdateInfoRequest;
import com.talvinix.vvsdk.contract.UpdateInfoContract;
import com.talvinix.vvsdk.presenter.UpdateInfoPresenter;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 修改昵称
 */
public class FrgUpdateUserInfo extends FrgUserCenterTitleBase implements View.OnClickListener, UpdateInfoContract.Callback {
    private EditText nickNameInput;
    private Button confirmButton;
    private View rootView;

    /**
     * Reports back to this fragment's onSuccess and onError.
     */
    private UpdateInfoPresenter updatePresenter = new UpdateInfoPresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_update_user_info"), null);
        initTitleBar(rootView, "ml_update_nickname", true);
        nickNameInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_nickName"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        confirmButton.setOnClickListener(this);
        // Prefilled from the current account. The nickname may be empty, in which case the field
        // starts blank.
        nickNameInput.setText(AccountManager.getCurrentAccount().getNickname());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A throttled tap is ignored before any check runs.
        if (v == confirmButton && !ClickThrottle.isFrequent()) {
            String nickName = nickNameInput.getText().toString().trim();
            // The checks run in order and only the first failure is reported: empty, then
            // Validator.isShortNameValid, then emoji. For example, an over-long nickname that also
            // holds an emoji gets the length message, not the emoji one.
            if (Validator.isEmpty(nickName)) {
                ToastUtil.showNear("昵称不能为空!", Toast.LENGTH_SHORT, rootView);
            } else if (!Validator.isShortNameValid(nickName)) {
                ToastUtil.showNear("昵称最多12个字符!", Toast.LENGTH_SHORT, rootView);
            } else if (Validator.containsEmoji(nickName)) {
                ToastUtil.showNear("昵称不能包含表情!", Toast.LENGTH_SHORT, rootView);
            } else {
                UpdateInfoRequest request = new UpdateInfoRequest();
                request.setNickName(nickName);
                updatePresenter.submitRequest(request);
            }
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.showNear("昵称修改成功", Toast.LENGTH_SHORT, rootView);
        // Returns to the previous page after the toast is posted.
        activity.onBackPressed();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
    }
}
