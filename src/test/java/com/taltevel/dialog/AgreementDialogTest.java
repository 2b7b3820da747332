/*
 * Builds an AgreementDialog with a fixed title, an HTML message and two listeners that record
 * clicks, then checks the text shown, the button callbacks, Builder.refresh replacing the dialog,
 * and the window size in each orientation. Views are found by a depth-first walk, so the tests
 * expect the title, message, positive and negative text views in that order.
 */
package com.taltevel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    private final List<String> clicks = new ArrayList<>();

    /**
     * Walks depth first in child order; a Button is a TextView and is collected, and any other
     * view that is not a ViewGroup is skipped.
     */
    private static void texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private AgreementDialog.Builder builder(Activity activity) {
        return new AgreementDialog.Builder(activity).setTitle("用户协议").setMessage("<b>Terms</b> apply")
                .setPositiveButton((dialog, which) -> clicks.add("agree " + which))
                .setNegativeButton((dialog, which) -> clicks.add("decline " + which));
    }

    @Test
    public void showsTheTitleAndMessageAndHandsTheButtonsToTheListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AgreementDialog.Builder builder = builder(activity);
        AgreementDialog dialog = builder.create();
        // create() alone leaves the dialog showing.
        assertTrue(dialog.isShowing());
        List<TextView> views = new ArrayList<>();
        texts(dialog.findViewById(android.R.id.content), views);
        assertEquals("用户协议", views.get(0).getText().toString());
        // The <b> tags are parsed away, leaving plain text.
        assertEquals("Terms apply", views.get(1).getText().toString());
        views.get(2).performClick();
        views.get(3).performClick();
        // which is the platform constant, so this reads "agree -1", "decline -2"; the clicks do
        // not close the dialog.
        assertEquals(List.of("agree " + DialogInterface.BUTTON_POSITIVE, "decline " + DialogInterface.BUTTON_NEGATIVE), clicks);
        assertTrue(dialog.isShowing());

        builder.refresh();
        assertFalse(dialog.isShowing());
        // refresh dismisses the old dialog and keeps a new, showing one in builder.dialog.
        assertNotSame(dialog, builder.dialog);
        assertTrue(builder.dialog.isShowing());
    }

    @Test
    public void takesTwoThirdsByHalfInPortraitAndHalfInLandscape() {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        WindowManager.LayoutParams portrait = builder(Robolectric.setupActivity(Activity.class)).create().getWindow().getAttributes();
        // Integer division: a 320-pixel-wide screen gives 213.
        assertEquals(screen.widthPixels * 2 / 3, portrait.width);
        assertEquals(screen.heightPixels / 2, portrait.height);

        RuntimeEnvironment.setQualifiers("+land");
        // Read again because width and height swap with orientation; the dialog below is built on
        // a new activity created after the switch.
        screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        WindowManager.LayoutParams landscape = builder(Robolectric.setupActivity(Activity.class)).create().getWindow().getAttributes();
        assertEquals(screen.widthPixels / 2, landscape.width);
        // In landscape the height is the screen's less a fixed 100 pixels, not a fraction.
        assertEquals(screen.heightPixels - 100, landscape.height);
    }
}
