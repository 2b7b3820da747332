/*
 * Shows a WebViewDialog over a given Activity, with one of three fixed titles picked by a number.
 * The last Activity and dialog are kept in fields, so a new call first dismisses a dialog that is
 * still showing, and onDestroy dismisses and drops it. Dialog creation is posted to the Activity's
 * UI thread. Failures before that are reported through an AlertDialog, which is also posted to the
 * UI thread.
 */
package com.lk.webviewplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class WebViewPluginTool {
    private static final String TAG = "WebViewPluginTool";
    /**
     * Set on each ShowWebViewDialog call and read later by the posted Runnables and by
     * showErrorDialog.
     */
    private Activity activity;
    private WebViewDialog currentDialog;
    private String strTitle = "隐私政策";
    public void ShowWebViewDialog(Activity act,String url,int titleid) {
        activity = act;
        Log.d(TAG, "尝试显示WebView对话框");
        // titleid 1 and 2 pick their own titles, and any other value, including 0 or a negative
        // number, gives the privacy-policy title.
        if (titleid == 1) {
            strTitle = "用户协议";
        } else if (titleid == 2) {
            strTitle = "示例服务条款";
        } else {
            strTitle = "隐私政策";
        }
        // showErrorDialog repeats this same check and returns, so in this branch only the log line
        // has an effect.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "Activity已销毁，无法显示对话框");
            showErrorDialog("Activity已销毁，无法显示对话框");
            return;
        }

        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }

            // The Runnable reads strTitle and activity when it runs, not when it is posted, so a
            // second call before it runs changes the title it uses.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentDialog = new WebViewDialog(activity,strTitle, url);
                        currentDialog.show();
                    } catch (Exception e) {
                        // These exceptions are only printed, and the outer catch never sees them
                        // because they occur later on the UI thread.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "显示对话框失败: " + e.getMessage());
            showErrorDialog("对话框显示失败: " + e.getMessage());
        }
    }

    private void showErrorDialog(final String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the Activity may finish between posting and running.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("错误")
                            .setMessage(message)
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    public void onDestroy() {
        Log.d(TAG, "Activity销毁");

        // 清理资源
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }
}
