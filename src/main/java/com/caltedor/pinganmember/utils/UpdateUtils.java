/*
 * Checks a server for a newer app version, offers it in an UpgradeDialog, downloads the APK with
 * progress shown, verifies its MD5 and hands it to the system installer. The flow runs
 * checkUpgrade, then the HTTP callback, then doSuc, upgradeDialog, getUpgradeAPK and finally
 * installAPK. The instance fields tie the steps together: callback receives FLAG_CANCEL or
 * FLAG_NEW_VERSION when no update is installed, and dialog is shared by the button handlers and
 * the download callbacks.
 */
package com.caltedor.pinganmember.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.UpateBean;
import com.caltedor.pinganmember.bean.VersionBean;
import com.caltedor.pinganmember.view.UpgradeDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateUtils {

    /**
     * Shared between upgradeDialog, which creates it, and the download callbacks that update its
     * progress bar and dismiss it.
     */
    UpgradeDialog dialog;

    public interface UpdateCallBack {
        void onCheck(int flag);
    }

    public UpdateCallBack callback;

    /**
     * Reported through callback in several cases: the check fails or is cancelled, no usable
     * version info comes back, or the user declines an optional update. FLAG_NEW_VERSION instead
     * means the installed version is not older than the server's.
     */
    public static int FLAG_CANCEL=0;
    public static int FLAG_NEW_VERSION=1;

    public UpdateUtils() {
    }

    /**
     * Compares dot-separated versions segment by segment with compareStr. "1.2.10" against "1.2.9"
     * returns 1 at the third segment. If every paired segment ties, the whole strings are
     * compared, so "1.2" against "1.2.0" gives -1 because it is shorter.
     */
    private static int compare(String source, String dest) {
        Pattern p = Pattern.compile("[^.]+");
        Matcher matcher1 = p.matcher(source);
        Matcher matcher2 = p.matcher(dest);
        int result = 0;
        while (matcher1.find() && matcher2.find()) {
            result = compareStr(matcher1.group(), matcher2.group());
            if (result != 0) {
                return result;
            }
        }
        return compareStr(source, dest);
    }

    /**
     * A longer string wins before any characters are compared, which ranks "10" above "9" for
     * numeric segments. Equal lengths fall back to lexicographic order.
     */
    private static int compareStr(String str1, String str2) {
        if (str1.length() > str2.length()) {
            return 1;
        } else if (str1.length() < str2.length()) {
            return -1;
        } else {
            return str1.compareTo(str2);
        }
    }

    private void getUpgradeAPK(final Activity activity, String url, final String
            MD5) {
        RequestParams params = new RequestParams(url);
        // Installing and closing the dialog happen only in onSuccess. Errors, cancellation and the
        // other states leave the dialog open.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                installAPK(activity, result.getAbsolutePath(), MD5);
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Byte counts are converted to int through their decimal text for the progress
                // bar.
                dialog.getProgressBar().setMax(Integer.valueOf(total + ""));
                dialog.getProgressBar().setProgress(Integer.valueOf(current + ""));
            }
        });
    }

    private String getVersion(Activity activity) {
        // Returned if the package lookup fails.
        String version = "1.0.00";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo
                    (activity.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void upgradeDialog(Activity activity, final Boolean exit, final VersionBean bean) {
        LogCat.i("test", "----------upgradeDialog" + bean.getInstallationUrl());
        dialog = new UpgradeDialog(activity);
        dialog.setVersion(bean.getMaxVersion());
        dialog.setSize(bean.getInstallationSize() + "");
        dialog.setDescription(bean.getvCharacteristics());
        // A Y control flag makes the update mandatory. The cancel button is relabelled and, when
        // pressed, kills the app's process instead of closing the dialog.
        if (exit) {
            dialog.getCancelButton().setText("我要退出");
        }
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!exit) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCheck(FLAG_CANCEL);
                    }
                } else {
                    Process.killProcess(Process.myPid());
                }


            }
        });
        dialog.getUpdateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the download. The dialog stays up to show progress until onSuccess
                // dismisses it.
                final String aPKUrl = bean.getInstallationUrl();
                getUpgradeAPK(activity, aPKUrl, bean.getMd5());
            }
        });
        dialog.show();
    }

    public void checkUpgrade(final Activity activity, UpdateCallBack
            callBack) {
        // Stored for every later outcome, including those reported from the dialog's buttons.
        this.callback = callBack;
        getVersion(activity);
        Map<String, String> params = new HashMap<>();
        params.put("appType", "bu_android");
        HttpRequestUtil.doGet(activity, ApiUrls.CHECK_UPDATE, params, new Callback
                .CommonCallback<UpateBean>() {


            @Override
            public void onSuccess(UpateBean result) {
                LogCat.i("test", "----------onSuccess " + result
                        .getError_code());
                doSuc(activity, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogCat.i("test", "----------onError " + ex.getMessage());
                if (callback != null) {
                    callback.onCheck(FLAG_CANCEL);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogCat.i("test", "----------onCancelled " + cex.getMessage());
                if (callback != null) {
                    callback.onCheck(FLAG_CANCEL);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void doSuc(Activity activity, UpateBean result) {
        VersionBean bean = result.getVersionDetail();

        // Requires version details with an installation URL; otherwise the check ends with
        // FLAG_CANCEL.
        if (bean != null && !bean.getInstallationUrl().isEmpty()) {
            // Positive only when the server's maxVersion is newer than the installed versionName,
            // for example "2.0.1" against "2.0.0".
            int compareResult = compare(bean.getMaxVersion(), getVersion(activity));
            LogCat.i("test", "----------doSuc result = " + compareResult + "----" + bean
                    .getControlFlag());
            if (compareResult > 0) {
                if ("Y".equalsIgnoreCase(bean.getControlFlag())) {
                    upgradeDialog(activity, true, bean);
                } else {
                    upgradeDialog(activity, false, bean);
                }
            } else {
                if (callback != null) {
                    callback.onCheck(FLAG_NEW_VERSION);
                }
            }
        } else {
            if (callback != null) {
                callback.onCheck(FLAG_CANCEL);
            }
        }
    }


    public void installAPK(Activity activity, String apkPath, String
            MD5) {
        File apk = new File(apkPath);
        // If the file is missing, nothing happens and no callback or message is given.
        if (apk.exists()) {
            try {
                // The download is installed only if its digest matches the server's MD5, compared
                // case-insensitively. Otherwise a toast asks the user to download again.
                if (MD5.equalsIgnoreCase(MD5Utils.getFileMD5String(apk))) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.parse("file://" + apk.toString()),
                            "application/vnd.android.package-archive");
                    activity.startActivity(i);
                } else {
                    ToastUtil.makeText(activity, "安装包已损坏，请重新下载安装", Toast
                            .LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
