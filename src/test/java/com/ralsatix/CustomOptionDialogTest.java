/*
 * Robolectric tests for CustomOptionDialog's static factories and its registerListener wiring, run
 * against a bare Activity. Each factory returns a dialog that is not yet showing, so every test
 * calls show() itself before pressing back or clicking. The recorder listeners write "name which
 * showing;" to one shared log. A single string comparison then shows which listener ran, that
 * which is the clicked view's id, and that the dialog was already dismissed when the listener ran.
 */
package com.ralsatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomOptionDialogTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so the log starts empty each time; tests that
     * check twice clear it with setLength(0).
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records its name, the id it is given and whether the dialog was still showing. */
    private DialogInterface.OnClickListener recorder(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast requires the dialog to pass itself as the DialogInterface argument.
                calls.append(name).append(' ').append(which).append(' ').append(((CustomOptionDialog) dialog).isShowing()).append(';');
            }
        };
    }

    private static String text(CustomOptionDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingDialogIsCancelableOnlyWhenAsked() {
        // Despite the name, the factory does not show the dialog. The one-argument form is not
        // cancelable, so back leaves it showing.
        CustomOptionDialog fixed = CustomOptionDialog.showLoadingDialog(activity);
        assertFalse(fixed.isShowing());
        fixed.show();
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());

        // The cancelable form must close on back and report to the cancel listener.
        CustomOptionDialog cancelable = CustomOptionDialog.showLoadingDialog(activity, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                calls.append("cancel");
            }
        });
        assertFalse(cancelable.isShowing());
        cancelable.show();
        cancelable.onBackPressed();
        // Dialog delivers its cancel callback through a posted message, so the main looper must
        // run before the log holds "cancel".
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelable.isShowing());
        assertEquals("cancel", calls.toString());
    }

    @Test
    public void messageDialogSureDismissesThenCallsListener() {
        CustomOptionDialog dialog = CustomOptionDialog.showMessageDialog(activity, "提示", "已打卡", false, recorder("sure"), null);
        dialog.show();
        assertEquals("提示", text(dialog, R.id.message_title));
        assertEquals("已打卡", text(dialog, R.id.message_text));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.message_sure).performClick();
        assertFalse(dialog.isShowing());
        // Worked example: which is R.id.message_sure and showing is false, so the dialog is
        // dismissed before the listener runs.
        assertEquals("sure " + R.id.message_sure + " false;", calls.toString());
    }

    @Test
    public void confirmDialogButtonsCallOnlyTheirOwnListener() {
        CustomOptionDialog dialog = CustomOptionDialog.showContentConfirmDialog(activity, "确认", "是否补卡？", true,
                recorder("sure"), recorder("quit"), null);
        dialog.show();
        assertEquals("确认", text(dialog, R.id.confirm_title));
        assertEquals(Gravity.CENTER, ((TextView) dialog.findViewById(R.id.confirm_title)).getGravity());
        assertEquals("是否补卡？", text(dialog, R.id.confirm_content));
        dialog.findViewById(R.id.confirm_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("sure " + R.id.confirm_sure + " false;", calls.toString());

        // The same dialog is shown again; its button wiring must survive a dismiss.
        calls.setLength(0);
        dialog.show();
        dialog.findViewById(R.id.confirm_quit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("quit " + R.id.confirm_quit + " false;", calls.toString());
    }

    @Test
    public void confirmDialogWithoutListenersOnlyDismisses() {
        // Without listeners, the buttons must still dismiss and throw nothing.
        CustomOptionDialog dialog = CustomOptionDialog.showContentConfirmDialog(activity, "确认", "是否补卡？", true, null, null, null);
        dialog.show();
        dialog.findViewById(R.id.confirm_sure).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.confirm_quit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anyLayoutOrViewWiresRegisteredIds() {
        // registerListener pairs ids and listeners by index. message_title has no listener at
        // index 1, so it stays unwired.
        CustomOptionDialog layoutDialog = CustomOptionDialog.showDialog(activity, R.layout.layout_custom_message_dialog, true, null);
        layoutDialog.registerListener(new int[] { R.id.message_sure, R.id.message_title },
                new DialogInterface.OnClickListener[] { recorder("layout") });
        // Checked before show(), so wiring must happen at registration time, not when the dialog
        // first shows.
        assertFalse(layoutDialog.findViewById(R.id.message_title).hasOnClickListeners());
        layoutDialog.show();
        layoutDialog.findViewById(R.id.message_sure).performClick();
        assertFalse(layoutDialog.isShowing());

        Button button = new Button(activity);
        button.setId(View.generateViewId());
        // The view form takes any View as content; here a bare Button with a generated id.
        CustomOptionDialog viewDialog = CustomOptionDialog.showDialog(activity, button, true, null);
        viewDialog.registerListener(new int[] { button.getId() },
                new DialogInterface.OnClickListener[] { recorder("view"), recorder("extra") });
        viewDialog.show();
        button.performClick();
        assertFalse(viewDialog.isShowing());
        // Worked example of the full log: one entry each from the layout and view dialogs, with no
        // entry for message_title or "extra".
        assertEquals("layout " + R.id.message_sure + " false;view " + button.getId() + " false;", calls.toString());
    }

    @Test
    public void registerListenerIgnoresNullArrays() {
        CustomOptionDialog dialog = CustomOptionDialog.showDialog(activity, R.layout.layout_custom_message_dialog, true, null);
        // Either array being null must wire nothing and throw nothing.
        dialog.registerListener(null, new DialogInterface.OnClickListener[] { recorder("x") });
        dialog.registerListener(new int[] { R.id.message_sure }, null);
        assertFalse(dialog.findViewById(R.id.message_sure).hasOnClickListeners());
    }
}
