package com.calnero.callmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the main screen's tabs share: signing in to the main screen, tapping a tab,
 * the dialogs that open, and the dialler.
 */
public abstract class MainScreenTestCase extends AppTestCase {

    /**
     * Signs in and opens the main screen, which shows the Home tab.
     */
    protected ActivityController<MainFrameActivity> openMain(String msisdn) throws Exception {
        return Robolectric.buildActivity(MainFrameActivity.class, signIn(msisdn)).setup();
    }

    /**
     * Taps the tab at that position.
     */
    protected static void tab(MainFrameActivity main, int position) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a dialog other than the given one (null for none) to show and returns it.
     */
    protected static Dialog nextDialog(final Dialog before) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest != before && latest.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Whether the screen shows its spinner or ignores touches.
     */
    protected static boolean frozen(Activity activity) {
        return shown(activity.findViewById(R.id.progress))
                || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the view of that id to show the text.
     */
    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pack's radio button in the pack dialog.
     */
    protected static RadioButton pack(Dialog dialog, String name) {
        ViewGroup group = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.subscriptionGroup)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                return button;
            }
        }
        fail("no pack " + name);
        return null;
    }

    /**
     * Waits for the dialler to open and returns the tel: URI it was given.
     */
    protected static String dialled(Activity activity) throws Exception {
        Intent dial = waitForStart(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }
}
