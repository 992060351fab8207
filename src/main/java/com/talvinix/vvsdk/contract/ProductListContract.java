/*
 * Pairs a presenter that loads the black-bean recharge products with a view that gets the product
 * list or the failed request's result.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.response.bean.RechargeProduct;

import java.util.List;

/**
 * 黑豆充值商品列表契约
 */
public interface ProductListContract {

    interface ProductListPresenter {

        void loadProducts();
    }

    interface ProductListView {

        void onProductsLoaded(List<RechargeProduct> list);

        void showNetError(ApiResult result);
    }
}
