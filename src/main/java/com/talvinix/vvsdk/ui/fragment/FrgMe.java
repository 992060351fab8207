/*
 * Hosts the user-center "me" tab and swaps its child pages into one container through MeNavigator,
 * starting with the personal center once the activity is ready. Each page fragment is created on
 * first use and then reused, so going back to a page shows the same instance. The personal center
 * is the base page and is replaced without a back-stack entry, while every other page is pushed
 * onto the child back stack. goBack pops one entry and, when leaving the H5 member page, reloads
 * the VIP balance before refreshing the personal center.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.BalanceContract;
import com.talvinix.vvsdk.presenter.BalancePresenter;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.ResourceUtil;

public class FrgMe extends FrgBase {

    /**
     * Created along with the fragment, so callers can reach it through getNavigator before the
     * view exists; the container id is looked up at that same time.
     */
    private MeNavigator navigator = new MeNavigator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_me"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is not shown when the activity is already finishing.
        if(!activity.isFinishing()) {
            navigator.showPersonalCenter();
        }
    }

    public MeNavigator getNavigator() {
        return navigator;
    }


    public class MeNavigator {

        FrgPersonalCenter personalCenter;
        private FrgUpdateUserInfo updateUserInfo;
        private FrgModifyPassword modifyPassword;
        private FrgBindPhone bindPhone;
        private FrgUnbindPhone unbindPhone;
        private FrgCertification certification;
        private FrgUserCenterH5 userCenterH5;

        /**
         * The page last shown through this navigator; goBack uses it to tell whether the H5 member
         * page is being left.
         */
        private Fragment currentFragment;

        private int containerId = ResourceUtil.getViewId("flyt_me_container");

        public void showCertification() {
            if (certification == null) {
                certification = new FrgCertification();
            }
            currentFragment = certification;
            // commitAllowingStateLoss lets the switch happen even after the host's state has been
            // saved, at the cost of that change being missing from the saved state.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, certification)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showBindPhone() {
            if (bindPhone == null) {
                bindPhone = new FrgBindPhone();
            }
            currentFragment = bindPhone;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, bindPhone)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showUserCenterH5() {
            // Arguments are set only when the page is first made, so the member page URL read from
            // SdkConfig stays fixed for later visits.
            if (userCenterH5 == null) {
                userCenterH5 = new FrgUserCenterH5();
                Bundle bundle = new Bundle();
                bundle.putString("H5_URL", SdkConfig.getMemberPageUrl());
                bundle.putInt("H5_TYPE", 5);
                bundle.putBoolean("H5_URL_CAN_BACK", true);
                userCenterH5.loadArguments(bundle);
            }
            currentFragment = userCenterH5;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, userCenterH5)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showUnbindPhone() {
            if (unbindPhone == null) {
                unbindPhone = new FrgUnbindPhone();
            }
            currentFragment = unbindPhone;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, unbindPhone)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showPersonalCenter() {
            if (personalCenter == null) {
                personalCenter = new FrgPersonalCenter();
            }
            currentFragment = personalCenter;
            // No addToBackStack here, so the personal center is the bottom page that goBack
            // returns to.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, personalCenter)
                    .commitAllowingStateLoss();
        }

        public void showModifyPassword() {
            if (modifyPassword == null) {
                modifyPassword = new FrgModifyPassword();
            }
            currentFragment = modifyPassword;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, modifyPassword)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showUpdateUserInfo() {
            if (updateUserInfo == null) {
                updateUserInfo = new FrgUpdateUserInfo();
            }
            currentFragment = updateUserInfo;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, updateUserInfo)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }

        /**
         * Does nothing when the child back stack is empty; popBackStack runs asynchronously, and
         * currentFragment is set to the personal center after any pop.
         */
        public void goBack() {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                if (currentFragment == userCenterH5) {
                    // Leaving the H5 page queries the platVipTime balance; on success the personal
                    // center and the activity's VIP flag are refreshed, with any exception
                    // printed, while query errors are ignored.
                    new BalancePresenter(new BalanceContract.BalanceListener() {

                        @Override
                        public void onBalanceLoaded() {
                            try {
                                personalCenter.refreshUserInfo();
                                ((AtyUserCenter) activity).updateVipFlag();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBalanceError(ApiResult error) {

                        }
                    }).queryBalance(AppConstants.platVipTime);

                }

                currentFragment = personalCenter;
            }
        }
    }

}
