/*
 * Checks that WebViewPluginTool shows a WebViewDialog whose title is chosen by id, loads the given
 * URL, and closes from its close button or when the tool is destroyed. The show helper idles the
 * activity's main looper before asking ShadowDialog for the latest dialog, so anything the tool
 * posts there has run before the checks.
 */
package com.lk.webviewplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginToolTest {

    /**
     * Returns null when no dialog has been shown at all.
     */
    private Dialog show(Activity activity, String url, int titleId) {
        new WebViewPluginTool().ShowWebViewDialog(activity, url, titleId);
        shadowOf(activity.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsThePageUnderTheTitleForTheIdAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Ids 0 to 3 map to these titles in order, and ids 0 and 3 share the same title.
        String[] titles = {"隐私政策", "用户协议", "示例服务条款", "隐私政策"};
        for (int id = 0; id < titles.length; id++) {
            Dialog dialog = show(activity, "https://example.com/" + id, id);
            assertTrue(dialog instanceof WebViewDialog);
            assertTrue(dialog.isShowing());
            assertEquals(titles[id], ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            WebView webView = dialog.findViewById(R.id.webView);
            assertEquals("https://example.com/" + id, shadowOf(webView).getLastLoadedUrl());
            // The close button must dismiss each dialog before the next id is tried.
            dialog.findViewById(R.id.btnClose).performClick();
            assertFalse(dialog.isShowing());
        }
        WebViewPluginTool tool = new WebViewPluginTool();
        // An empty URL makes the dialog load a fixed fallback page instead.
        tool.ShowWebViewDialog(activity, "", 1);
        Dialog fallback = ShadowDialog.getLatestDialog();
        WebView page = fallback.findViewById(R.id.webView);
        assertEquals("http://www.publisher.example/articles-237-7022.shtml", shadowOf(page).getLastLoadedUrl());
        // onDestroy on the tool dismisses the dialog it showed last.
        tool.onDestroy();
        assertFalse(fallback.isShowing());
    }

    @Test
    public void aFinishingActivityShowsNoDialog() {
        // A finishing activity gets no dialog, so getLatestDialog stays null.
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.finish();
        Dialog dialog = show(activity, "https://example.com/", 1);
        // showErrorDialog, too, shows nothing on a finishing activity.
        assertNull(dialog);
    }
}
