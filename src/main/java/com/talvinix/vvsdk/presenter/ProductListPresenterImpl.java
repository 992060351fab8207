/*
 * Loads the recharge product list and hands it to the view on the main thread. The reply's
 * "products" array is turned, in order, into RechargeProduct objects. Any failure reported to
 * onError is passed on as showNetError with the ApiResult.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.response.bean.RechargeProduct;
import com.talvinix.vvsdk.contract.ProductListContract;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑豆充值额度列表Presenter
 */
public class ProductListPresenterImpl implements ProductListContract.ProductListPresenter {

    private ProductListContract.ProductListView view;

    public ProductListPresenterImpl(ProductListContract.ProductListView view) {
        this.view = view;
    }

    @Override
    public void loadProducts() {
        ApiService.getInstance().getBlackBeanList(new ResultHandler<List<RechargeProduct>>() {
            @Override
            protected void onSuccess(final List<RechargeProduct> list) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onProductsLoaded(list);
                    }
                });
            }

            @Override
            protected List<RechargeProduct> parse(String response) throws JSONException {
                // getJSONArray throws JSONException when the key is missing or is not an array, so
                // parse returns no list in that case.
                JSONArray array = new JSONObject(response).getJSONArray("products");
                List<RechargeProduct> list = new ArrayList<>();
                // An empty array yields an empty list rather than null.
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object; an element of any other kind throws and
                    // ends parsing.
                    list.add(new RechargeProduct(array.getJSONObject(i)));
                }
                return list;
            }

            @Override
            protected void onError(final ApiResult apiResult) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showNetError(apiResult);
                    }
                });
            }
        });
    }
}
