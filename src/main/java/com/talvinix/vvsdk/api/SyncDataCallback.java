package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiRequester.ApiCallback;
import com.talvinix.vvsdk.open.UserExtraData;

/**
 * Wraps a caller's callback for a data-sync request. When the extra data has type 1 or 2, a
 * response first records the role as created in AccountStore and is then forwarded; failures pass
 * through unchanged.
 */
class SyncDataCallback implements ApiCallback {
    final ApiService apiService;
    final UserExtraData extraData;
    final ApiCallback callback;

    SyncDataCallback(ApiService apiService, UserExtraData extraData, ApiCallback callback) {
        this.apiService = apiService;
        this.extraData = extraData;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // Marking happens before forwarding, so code run from the callback already sees any mark
        // that was stored.
        if(extraData.getDataType() ==2||extraData.getDataType() ==1){
            AccountStore.getInstance().markRoleCreated(this.extraData);
        }
        if (this.callback != null) {
            this.callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(ApiResult result) {
        if (this.callback != null) {
            this.callback.onFailure(result);
        }
    }
}
