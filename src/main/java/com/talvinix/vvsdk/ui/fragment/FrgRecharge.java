/*
 * A container fragment for the wallet pages. Once the activity exists it shows FrgMyWallet in its
 * child container. Its RechargeNavigator, reached through getNavigator, swaps in the recharge
 * detail page and the two description pages. Activity results that reach this fragment are passed
 * on to whichever child currently fills the container.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * Hosts the wallet pages in the child container flyt_recharge_container. RechargeNavigator
 * switches between them; the wallet is the root page.
 */
public class FrgRecharge extends FrgBase {

    /**
     * Created along with the fragment and holds the page instances, so the pages live as long as
     * this fragment.
     */
    private RechargeNavigator navigator = new RechargeNavigator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_recharge"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the first transaction when the activity is already closing.
        if (!activity.isFinishing()) {
            navigator.showMyWallet();
        }
    }

    /**
     * Pay results started from the activity come back here; the page on screen gets them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child is found by the navigator's container id, so only the page on screen gets the
        // result. If no page is there, the result is dropped.
        Fragment current = getChildFragmentManager().findFragmentById(navigator.containerId);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    public RechargeNavigator getNavigator() {
        return navigator;
    }

    /**
     * Each page is created on first use and reused afterwards. Every page except the wallet is
     * added to the back stack, so back returns to it.
     */
    public class RechargeNavigator {

        private FrgMyWallet myWallet;
        private FrgBlackBeanRechargeDetail rechargeDetail;
        private FrgIngotsDesc ingotsDesc;
        private FrgLiveDiamondDesc liveDiamondDesc;

        /**
         * Resolved by name once, when the navigator is built together with the fragment.
         */
        private int containerId = ResourceUtil.getViewId("flyt_recharge_container");

        public void showMyWallet() {
            if (myWallet == null) {
                myWallet = new FrgMyWallet();
            }
            // Replaces without adding a back-stack entry, so the wallet is the bottom page.
            // commitAllowingStateLoss does not throw after the state is saved, but this change can
            // then be lost on restore.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, myWallet)
                    .commitAllowingStateLoss();
        }

        public void showRecharge() {
            if (rechargeDetail == null) {
                rechargeDetail = new FrgBlackBeanRechargeDetail();
            }
            show(rechargeDetail);
        }

        public void showIngotsInfo() {
            if (ingotsDesc == null) {
                ingotsDesc = new FrgIngotsDesc();
            }
            show(ingotsDesc);
        }

        public void showLiveDiamondInfo() {
            if (liveDiamondDesc == null) {
                liveDiamondDesc = new FrgLiveDiamondDesc();
            }
            show(liveDiamondDesc);
        }

        private void show(Fragment page) {
            // Every call adds one back-stack entry, so back undoes the replace and brings back the
            // page that was there before.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, page)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void popBackStack() {
            // When there are no entries, as when the wallet itself is showing, nothing is popped.
            // FragmentManager.popBackStack runs the pop later, not at once.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            }
        }
    }
}
