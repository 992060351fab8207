/*
 * Shows the user's gifts in the user center and, for each gift, either claims it through the
 * presenter or sends the user to an outside app, which may first need downloading and installing.
 * GiftPresenter loads gifts and answers through onGiftsLoaded, showNetError, onGiftChanged and
 * onMessage. The adapter's action button calls onGiftAction, and tapping a row opens
 * GiftDetailView over the list. The detailShowing flag tells handleBack and refreshList whether
 * the detail view is open. When the app is missing, a tip view holds the chosen gift as its tag,
 * and its confirm button launches, installs or downloads through one shared DownloadManager
 * request.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.PendingGifts;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.api.bean.GiftCode;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.contract.GiftContract;
import com.talvinix.vvsdk.presenter.GiftPresenter;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.adapter.GiftAdapter;
import com.talvinix.vvsdk.ui.component.GiftDetailView;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DeviceInfo;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FrgGift extends FrgUserCenterTitleBase implements View.OnClickListener, GiftContract.ListCallback,GiftAdapter.OnGiftActionListener {

    /**
     * Kept after onCreateView so later callbacks can reset the title bar and anchor their toasts.
     */
    View rootView;
    GiftDetailView giftDetailView;

    /**
     * Built during field initialisation with this fragment as its callback, so it already exists
     * before onCreateView and before any load is requested.
     */
    GiftContract.Presenter presenter = new GiftPresenter(this);

    private UserCenterNetStateTipView netStateTipView;
    ListView giftListView = null;
    private TextView noGiftTipView;
    private ImageView refreshView;

    UserCenterTipView downloadTipView;

    GiftAdapter giftAdapter;
    /**
     * True while GiftDetailView shows a gift. A row click sets it, and only handleBack clears it;
     * refreshList reads it to decide whether the detail view must redraw.
     */
    boolean detailShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_gift"), null);
        initViews(rootView);
        return rootView;
    }


    @Override
    protected void handleBack() {
        // Closes the detail view and restores the list title only when the detail is open. When
        // just the list is showing, this method does nothing.
        if (detailShowing) {
            giftDetailView.hide();
            detailShowing = false;
            initTitleBar(rootView, "ml_gift", false);
        }
    }

    private void initViews( View view) {
        initTitleBar(view,"ml_gift",false);
        netStateTipView = (UserCenterNetStateTipView) view.findViewById(ResourceUtil.getViewId("tipv_netError"));
        giftListView = (ListView) view.findViewById(ResourceUtil.getViewId("lv_gift"));
        noGiftTipView = (TextView) view.findViewById(ResourceUtil.getViewId("tv_noGiftTip"));
        refreshView = (ImageView) view.findViewById(ResourceUtil.getViewId("iv_refresh"));
        refreshView.setOnClickListener(this);

        giftDetailView = (GiftDetailView) view.findViewById(ResourceUtil.getViewId("v_giftDetail"));
        // The detail view reports back to this fragment, the same object the adapter uses as its
        // action listener.
        giftDetailView.setCallback(this);

        giftAdapter = new GiftAdapter(activity,this);
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                // The flag is set before the title changes, so a back press from here closes the
                // detail view.
                detailShowing = true;
                initTitleBar(rootView, "ml_gift_detail",  true);
                // The cast requires the adapter's items to be CouponResponse.Coupon objects.
                giftDetailView.setGiftInfo((CouponResponse.Coupon) giftAdapter.getItem(position));
            }
        });


        netStateTipView.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView tipView) {
                // Retrying from the network error tip loads with true, the same argument as the
                // first load in onActivityCreated.
                presenter.loadGifts(true);
            }
        });
        downloadTipView = (UserCenterTipView) view.findViewById(ResourceUtil.getViewId("tipv_giftDownload"));
        downloadTipView.setMessage(ResourceUtil.getString("ml_tip_download_hey_app"));
        downloadTipView.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView tipView) {
                // The tag is the gift that onGiftAction stored when it showed this tip. Here it is
                // only logged.
                CouponResponse.Coupon gift = (CouponResponse.Coupon) tipView.getTag();
                DebugLog.info("gift id:" + gift.getId() + " name: " + gift.getName());
                // If the app is now installed, it is launched at once and no download step runs.
                if (AppHelper.isTormevexInstalled()) {
                    AppHelper.launchTormevex("giftList");
                    tipView.hide();
                } else {
                    // Three cases follow. A finished download is checked and then either installed
                    // or fetched again. A running download is left alone. Otherwise a new download
                    // starts. The tip is hidden in every case.
                    if (DownloadManager.getInstance().isDownloaded(downloadRequest)) {//判断是否已下载，
                        File file = DownloadManager.getInstance().getDownloadedFile(downloadRequest);
                        if (file != null && file.exists() && file.isFile()) {//文件存在
                            // A file that does not parse as an APK is deleted and downloaded again
                            // instead of being handed to the installer.
                            boolean isApkFile = DeviceInfo.isApkFile(AppContext.getContext(), file.getAbsolutePath());
                            if (isApkFile) {//文件正常
                                AppHelper.installAndScheduleLaunch(file.getAbsolutePath(), "giftList");
                            } else {//文件损坏，删除重新下载
                                ToastUtil.showNear("安装包损坏,开始重新下载...", rootView);
                                try {
                                    // A failed delete is only printed, and the download restarts
                                    // either way.
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Both re-download branches pass true as the last argument, while
                                // the first download further down passes false.
                                DownloadManager.getInstance().download(downloadRequest, downloadListener, true);
                            }
                        } else {//文件不存在,重新下载
                            ToastUtil.showNear("安装文件被删除,开始重新下载...", rootView);
                            DownloadManager.getInstance().download(downloadRequest, downloadListener, true);
                        }
                    } else {//未下载，开始下载
                        // Checking isDownloading first stops a second tap from starting another
                        // download of the same request.
                        if (DownloadManager.getInstance().isDownloading(downloadRequest)) {
                            ToastUtil.showNear("任务下载中,请稍候!", rootView);
                        } else {
                            ToastUtil.showNear(ResourceUtil.getString("ml_start_download_please_wait"), rootView);
                            DownloadManager.getInstance().download(downloadRequest, downloadListener, false);
                        }
                    }
                    tipView.hide();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        netStateTipView.hideTip();
        // The net tip is hidden before loading, so a stale error from an earlier visit is not
        // shown while the list loads.
        presenter.loadGifts(true);
    }

    @Override
    public void onGiftsLoaded(List<CouponResponse.Coupon> gifts) {


        // Sorts the presenter's list in place by the natural order of Coupon, so the adapter
        // receives it already ordered.
        Collections.sort(gifts);
        giftAdapter.setGifts(gifts, true);
        // Reads the adapter's count after setGifts, so an empty result shows the no-gift tip and a
        // non-empty one hides it.
        noGiftTipView.setVisibility(giftAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

        netStateTipView.hide();
        // After every load, the pending-gift state and the host activity's gift tip are updated.
        refreshGiftTip();


        // post waits until the list has laid out its new rows before scrolling to the top. The
        // count check skips scrolling an empty list.
        giftListView.post(new Runnable() {
            @Override
            public void run() {
                if (giftAdapter.getCount() > 0) {
                    giftListView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }

    @Override
    public void showNetError(ApiResult errorData) {
        netStateTipView.showError(errorData);
    }

    @Override
    public void onGiftChanged(GiftCode giftCode) {
        refreshList();
    }

    private void refreshGiftTip() {
        // PendingGifts is refreshed first, and then the host activity updates its tip. The host
        // must be AtyUserCenter for the cast to succeed. The update is skipped once the activity
        // is finishing.
        PendingGifts.refreshUnclaimed();
        if (activity != null && !activity.isFinishing()) {
            ((AtyUserCenter) activity).updateGiftTip();
        }
    }

    private void refreshList() {
        // Redraws rows from the adapter's current data without asking the presenter for a reload.
        // The detail view is updated only while it is open.
        giftAdapter.notifyDataSetChanged();
        refreshGiftTip();
        if (detailShowing) {
            giftDetailView.updateViews();
        }
    }

    @Override
    public void onMessage(String msg, Integer type) {
        // Only type 33 also redraws the list and gift tip. Every message, whatever its type, is
        // shown as a toast.
        if (type == 33) {
            refreshList();//刷新数据
        }
        ToastUtil.showNear(msg, rootView);
    }

    /**
     * These field initialisers run when the fragment is constructed, so the request and listener
     * exist before any click. Every isDownloaded, isDownloading and download call in this class
     * uses this single request.
     */
    DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(ApiService.getInstance().getDownloadUrl());
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadSuccess(File savePath) {
            try {
                Logger.info("下载完成 保存路径--> " + savePath.getAbsolutePath());
                boolean isApkFile = DeviceInfo.isApkFile(AppContext.getContext(), savePath.getAbsolutePath());
                if (isApkFile) {
                    downloadTipView.setConfirmText("安装");
                    AppHelper.installAndScheduleLaunch(savePath.getAbsolutePath(), "giftList");
                } else {
                    ToastUtil.showNear("安装包损坏,需要重新下载TvT...", rootView);
                    downloadTipView.setMessage("安装包损坏,需要重新下载TvT...");
                    downloadTipView.setConfirmText("下载");
                }
            } catch (Exception e) {
                CrashHandler.getInstance().saveCrashInfo(e);
            }
        }

        // Progress is ignored, so the tip shows no progress while downloading.
        @Override
        public void onDownloading(int progress, String tip) {
        }

        @Override
        public void onDownloadFailed(String tip) {
            // A failure is only shown as a toast. The confirm handler has already hidden the tip
            // after it started the download.
            ToastUtil.showNear(tip, rootView);
        }
    };

    @Override
    public void onGiftAction(CouponResponse.Coupon gift) {
        // Only mode 1 gifts are handled here, and other modes do nothing. Enabled gifts go through
        // the outside app, and other gifts go to presenter.handleGift.
        if(gift.getMode() == 1){
            if(gift.isEnabled()){
                boolean needsDownloadOrInstall = !AppHelper.isTormevexInstalled();
                if(needsDownloadOrInstall){
                    // The tip is first reset to its default message and download label. The checks
                    // below then replace these to match the current download state; for example, a
                    // finished valid file changes the label to install.
                    downloadTipView.setMessage(ResourceUtil.getString("ml_tip_download_hey_app"));
                    downloadTipView.setConfirmText("下载");
                    // The confirm handler reads this tag back when the user accepts.
                    downloadTipView.setTag(gift);
                    downloadTipView.show();
                    if(DownloadManager.getInstance().isDownloaded(downloadRequest)){//判断是否已下载，
                        File file = DownloadManager.getInstance().getDownloadedFile(downloadRequest);
                        if(file!=null && file.exists() && file.isFile()){
                            boolean isApkFile = DeviceInfo.isApkFile(AppContext.getContext(), file.getAbsolutePath());
                            if(isApkFile){
                                downloadTipView.setConfirmText("安装");
                            }else{
                                downloadTipView.setMessage("VV安装包损坏,需要重新下载");
                                downloadTipView.setConfirmText("下载");
                            }
                        }else{
                            downloadTipView.setMessage("VV安装包被删除,需要重新下载");
                            downloadTipView.setConfirmText("下载");
                        }
                    }else if(DownloadManager.getInstance().isDownloading(downloadRequest)){
                        downloadTipView.setConfirmText("下载中...");
                    }
                }else{
                    AppHelper.launchTormevex("giftList");
                }
            }else{
                presenter.handleGift(gift);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if(view == refreshView){
            // A manual refresh passes false, unlike the first load and the network retry, which
            // pass true.
            presenter.loadGifts(false);
        }
    }
}
