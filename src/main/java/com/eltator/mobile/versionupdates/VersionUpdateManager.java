/*
 * Asks the server for the latest version and, when it is newer than this build's version code,
 * offers to open the returned apk link. A single shared instance comes from getDefault.
 * checkVersion posts the app id and the current version code, and the HTTP callback parses the
 * answer into VersionInfo. Errors are dropped, so a failed check shows nothing.
 */
package com.eltator.mobile.versionupdates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.tanwanh5demo.BuildConfig;

/**
 * 检查更新：服务器上的版本比当前的新时提示下载新的apk
 */
public class VersionUpdateManager {
    private static final VersionUpdateManager defaultInstance = new VersionUpdateManager();

    public static VersionUpdateManager getDefault() {
        return defaultInstance;
    }

    /** 服务器返回的最新版本 */
    static class VersionInfo {
        /**
         * Latest version code from the server, compared with BuildConfig.VERSION_CODE.
         */
        int version;
        /**
         * Link opened with ACTION_VIEW when the user accepts.
         */
        String url;
    }

    public void checkVersion(final Activity activity) {
        TwHttpUtils.getInstance().post().url(BaseService.DATAS_URL)
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("version", "" + BuildConfig.VERSION_CODE)
                .build()
                .execute(new Callback<VersionInfo>(VersionInfo.class) {
                    @Override
                    protected void onNext(final VersionInfo info) {
                        // Equal or older versions return early: a server answering 116 against
                        // build 116 shows nothing, while 117 shows the dialog.
                        if (info.version <= BuildConfig.VERSION_CODE) {
                            return;
                        }
                        // The dialog is built on the passed activity, so checkVersion needs a live
                        // activity; the cancel button has no listener and only dismisses.
                        new AlertDialog.Builder(activity)
                                .setTitle("发现新版本")
                                .setMessage("是否下载更新？")
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The link goes to whatever app handles ACTION_VIEW for
                                        // that URI.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }

                    // Failures are ignored, and no retry is scheduled.
                    @Override
                    protected void onError(int ret, String msg) {
                    }
                });
    }
}
