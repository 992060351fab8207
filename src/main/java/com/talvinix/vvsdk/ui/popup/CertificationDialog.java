/*
 * Real-name verification dialog: confirm checks the name and ID number, then sends a
 * CertificationRequest through CertificationPresenterImpl, and the CertificationView callbacks
 * report the result. Success shows a toast and dismisses; failure shows the message and leaves the
 * dialog open for another try. Only the close icon or a success closes it, since back and outside
 * touches are disabled.
 */
package com.talvinix.vvsdk.ui.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvinix.vvsdk.api.param.CertificationRequest;
import com.talvinix.vvsdk.contract.certification.CertificationPresenter;
import com.talvinix.vvsdk.contract.certification.CertificationView;
import com.talvinix.vvsdk.presenter.CertificationPresenterImpl;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

public class CertificationDialog extends BaseDialog implements View.OnClickListener, CertificationView {
    private CertificationPresenter presenter;
    private Button confirmButton;
    private EditText realNameInput;
    private EditText certNumberInput;
    private ImageView closeButton;

    public CertificationDialog(@NonNull Context context) {
        super(context,
                ResourceUtil.getResourceId("R.style.ml_dialogBase"));
        presenter = new CertificationPresenterImpl(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getResourceId("R.layout.ml_dialog_certification"));

        initViews();
    }

    private void initViews() {
        View contentView = getWindow().getDecorView();
        confirmButton = contentView.findViewById(ResourceUtil.getResourceId("R.id.btn_confirm"));
        realNameInput = contentView.findViewById(ResourceUtil.getResourceId("R.id.edit_realName"));
        certNumberInput = contentView.findViewById(ResourceUtil.getResourceId("R.id.edit_certificationNumber"));
        closeButton = contentView.findViewById(ResourceUtil.getViewId("iv_cancel"));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String realName = realNameInput.getText().toString().trim();
            String certNumber = certNumberInput.getText().toString().trim();
            if (Validator.isEmpty(realName) || Validator.isEmpty(realName.trim())) {
                ToastUtil.showLong("\u771f\u5b9e\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
                return;
            }
            // The name format is checked before the ID number, so only the first failing field
            // gets this class's message.
            if (!Validator.isValidName(realName)) {
                ToastUtil.show("\u59d3\u540d\u683c\u5f0f\u4e0d\u6b63\u786e[\u7531\u4e2d\u6587,\u82f1\u6587\u5b57\u6bcd,\u540d\u5b57\u5206\u9694\u7b26\u7ec4\u6210,\u6700\u5c11\u4e24\u4e2a\u5b57\u7b26]!");
                return;
            }
            // An invalid ID number returns without a toast from this class.
            if (!Validator.validateIdCard(certNumber)) {
                return;
            }

            CertificationRequest certificationRequest = new CertificationRequest();
            certificationRequest.setIdCard(certNumber);
            certificationRequest.setRealName(realName);
            presenter.certify(certificationRequest);
        } else if (v == closeButton) {
            // Goes through BaseDialog.dismiss, which also asks the flow to reappear.
            dismiss();
        }
    }

    @Override
    public void onCertified() {
        ToastUtil.showLong("\u8ba4\u8bc1\u6210\u529f");
        // Closes only after the success toast has been queued.
        dismiss();
    }

    @Override
    public void onCertifyFailed(String msg) {
        // Leaves the fields as entered, so the user can correct them and confirm again.
        ToastUtil.showLong(msg);
    }
}
