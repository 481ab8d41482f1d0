/*
 * Drives AndroidImpl's loading overlay and system popup on a launched activity and reads the
 * outcomes from AndroidImpl's static fields. popup opens a dialog through SystemPopup, checks that
 * the waiting flag rises at once, then runs the main looper before taking Robolectric's latest
 * dialog. click runs the looper after each press, so anything the button's handler posted finishes
 * before the assertions. find walks a dialog's view tree to reach the fields and buttons that
 * AlertDialog.getButton does not return.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndPopupTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
    }

    /**
     * Robolectric's paused main looper leaves posted work queued until idle runs it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog popup(String ok, String cancel, String third, String extra, boolean hasInput, boolean multiline, boolean subscriptionCenter) {
        // Argument order differs from popup's own: the third and extra labels come after the input
        // flags, and the first argument 0, the hint and the default text are fixed for every test.
        AndroidImpl.SystemPopup(0, "Title", "Message", ok, cancel, "hint", "default", hasInput, third, multiline, subscriptionCenter, extra);
        assertTrue(AndroidImpl.SystemPopupWaiting);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth first, parent before children, so results come in layout order; a matching
     * ViewGroup is both added and searched.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /**
     * Compares the exact visible text and throws when no button carries that label; used for
     * buttons that getButton cannot reach, such as the extra, subscription-centre and form
     * buttons.
     */
    private static Button buttonLabelled(AlertDialog dialog, String label) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class))
            if (label.contentEquals(button.getText()))
                return button;
        throw new AssertionError("no button " + label);
    }

    /**
     * performClick runs the listener synchronously; idle then runs whatever the listener posted.
     */
    private static void click(View button) {
        button.performClick();
        idle();
    }

    @Test
    public void loadingOverlayShowsWithTitleAndProgressThenHidesAndIsAddedOnce() {
        // Progress is a fraction scaled to 0–100: 0.42 shows as 42 on the bar, and 1 later shows
        // as 100.
        AndroidImpl.ShowLoadingPage(0.42f, "Loading levels");
        View overlay = activity.findViewById(R.id.loadingoverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Loading levels", ((TextView) activity.findViewById(R.id.loadingtext)).getText().toString());
        assertEquals(42, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());

        // The call with 0 and an empty title sets the overlay to GONE rather than removing it, so
        // the next call can make the same view visible again.
        AndroidImpl.ShowLoadingPage(0f, "");
        assertEquals(View.GONE, overlay.getVisibility());

        AndroidImpl.ShowLoadingPage(1f, "Almost");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
        // The content holds the engine view plus one overlay, so the third call reused the overlay
        // instead of adding a second.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void eachChoiceSetsItsResultAndClearsWaiting() {
        // Each popup call opens a new dialog. The codes are 1 for positive, 2 for neutral (the
        // third label), 3 for extra and 0 for negative.
        AlertDialog dialog = popup("OK", "Cancel", "Later", "", false, false, false);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(1, AndroidImpl.SystemPopupResult);

        dialog = popup("OK", "Cancel", "Later", "", false, false, false);
        click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(2, AndroidImpl.SystemPopupResult);

        // The extra button is not one of AlertDialog's three standard buttons, so it is found by
        // label, and pressing it must also close the dialog itself.
        dialog = popup("OK", "Cancel", "", "Copy", false, false, false);
        click(buttonLabelled(dialog, "Copy"));
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(3, AndroidImpl.SystemPopupResult);
        assertFalse(dialog.isShowing());

        dialog = popup("OK", "Cancel", "", "", false, false, false);
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(0, AndroidImpl.SystemPopupResult);

        // Cancelling the dialog, as the back key does, reports 0 just like the negative button and
        // also clears waiting.
        dialog = popup("OK", "", "", "", false, false, false);
        dialog.cancel();
        idle();
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(0, AndroidImpl.SystemPopupResult);
    }

    @Test
    public void subscriptionCenterButtonOpensItsAddress() {
        // The subscription-centre button reports 0, like cancel, and starts a VIEW intent for
        // Google Play's subscriptions page carrying the sponsor SKU and the app's package name.
        AlertDialog dialog = popup("OK", "Cancel", "", "", false, false, true);
        click(buttonLabelled(dialog, "Google Play\u2019s Subscription Center"));
        assertFalse(AndroidImpl.SystemPopupWaiting);
        assertEquals(0, AndroidImpl.SystemPopupResult);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=com.example.game.android.sponsor1&package=com.example.game",
                opened.getDataString());
    }

    @Test
    public void inputFieldFeedsSystemPopupInputItsDefaultAndEdits() {
        // A leftover value is set first, so the assertion proves that SystemPopupInput is
        // overwritten with the default text when the field is built.
        AndroidImpl.SystemPopupInput = "previous answer";
        AlertDialog dialog = popup("OK", "Cancel", "", "", true, false, false);
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("default", field.getText().toString());
        assertEquals("default", AndroidImpl.SystemPopupInput);

        // setText alone updates the static field, so every text change feeds SystemPopupInput, not
        // only a button press.
        field.setText("my answer");
        assertEquals("my answer", AndroidImpl.SystemPopupInput);
    }

    @Test
    public void multilineFormButtonsMessageTheGame() {
        // SetLocalizations supplies the labels of the two form buttons, which are then found by
        // that text.
        AndroidImpl.SetLocalizations("Read the FAQ", "Report");
        AlertDialog dialog = popup("Send", "Cancel", "", "", true, true, false);
        // Drops earlier log lines, so only the two presses are counted under the Unity tag; each
        // logs a Game call with an empty argument and leaves the dialog open.
        ShadowLog.clear();

        click(buttonLabelled(dialog, "Read the FAQ"));
        click(buttonLabelled(dialog, "Report"));

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).msg.contains("Game.FAQ(\"\")"));
        assertTrue(sent.get(1).msg.contains("Game.ReportName(\"\")"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void negativeButtonMovesAfterPositiveOnlyWithThreeButtons() {
        // With only two buttons, negative keeps AlertDialog's usual place before positive.
        AlertDialog dialog = popup("OK", "Cancel", "", "", false, false, false);
        ViewGroup panel = (ViewGroup) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getParent();
        assertTrue(panel.indexOfChild(dialog.getButton(AlertDialog.BUTTON_NEGATIVE))
                < panel.indexOfChild(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
        dialog.dismiss();

        dialog = popup("OK", "Cancel", "Later", "", false, false, false);
        panel = (ViewGroup) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getParent();
        // When a third button is present, negative is moved to just after positive within the same
        // panel, which a parent check and an index check confirm.
        assertNotNull(panel);
        assertEquals(panel.indexOfChild(dialog.getButton(AlertDialog.BUTTON_POSITIVE)) + 1,
                panel.indexOfChild(dialog.getButton(AlertDialog.BUTTON_NEGATIVE)));
    }
}
