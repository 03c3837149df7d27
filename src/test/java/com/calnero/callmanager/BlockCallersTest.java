/*
 * Drives the block-callers screen against the stub backend, reaching it through openFromHome,
 * which signs in a paid subscriber and taps the home row. The first test picks a contact, adds its
 * number, opens the screen again to see the stored list, and swipes the row to remove it. The
 * second drops the network before the first load and checks that a later add still fills the list.
 * The third opens the screen directly and checks that the phonebook button asks for the contacts
 * permission again after a denial and opens the picker once it is granted.
 */
package com.calnero.callmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnero.callmanager.activities.BlockCallersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BlockCallersTest extends CallerListTestCase {

    @Test
    public void pickedContactIsBlockedListedAndUnblockedBySwiping() throws Exception {
        // Registers the fake contacts provider, so the URI that addContact returns is the same one
        // the screen reads after the pick.
        DeviceData.install();
        Uri contact = DeviceData.addContact(app.getContentResolver(), "Bob", "+62 813 5555 0001");
        // The intent is kept so that a second instance of the screen can be built from it further
        // down.
        Intent open = openFromHome(R.id.block_callers_row);
        BlockCallersActivity screen = Robolectric.buildActivity(BlockCallersActivity.class, open).setup().get();
        // The empty placeholder appears once the first load from the fresh backend has replied, so
        // the add below comes after that load.
        waitUntilShown(screen.findViewById(R.id.tvNoNumberBlockCall));
        click(screen, R.id.openPhonebook);
        // The phonebook button starts a pick for a result, and the test answers it itself with the
        // contact's URI, as the picker would.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The contact's number "+62 813 5555 0001" must come back in the input as "81355550001":
        // the spaces, the plus and the leading 62 are gone.
        assertEquals("81355550001", ((EditText) screen.findViewById(R.id.inputNumber)).getText().toString());
        click(screen, R.id.addNumber);
        waitForRows((RecyclerView) screen.findViewById(R.id.recycler_view_block_calls), 1);

        // Coming back later, the list is what the service now holds.
        screen = Robolectric.buildActivity(BlockCallersActivity.class, open).setup().get();
        // This second instance starts with an empty list, so a row here can only come from what
        // the backend stored.
        RecyclerView list = screen.findViewById(R.id.recycler_view_block_calls);
        waitForRows(list, 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.callerName)).getText().toString());
        assertEquals("81355550001", ((TextView) list.getChildAt(0).findViewById(R.id.callerNumber)).getText().toString());
        // Drags the row left 150 px, lets it settle for 40 frames, then taps the button the swipe
        // uncovered.
        swipeOpenAndTapButton(list, 0);
        waitUntilShown(screen.findViewById(R.id.tvNoNumberBlockCall));
        assertEquals("Number removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberAddedAfterTheListFailedToLoadIsListed() throws Exception {
        // Sign-in and the home screen need the network, so it is cut only after they are done.
        Intent open = openFromHome(R.id.block_callers_row);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same active network can be restored after the failed load.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network, the toast checked below shows that the screen skipped its list
        // load.
        network.setActiveNetworkInfo(null);
        BlockCallersActivity screen = Robolectric.buildActivity(BlockCallersActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.text_no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Restored before the add, so that the add reaches the backend.
        network.setActiveNetworkInfo(online);
        type(screen, R.id.inputNumber, "0813 5555 0002");
        click(screen, R.id.addNumber);
        // One row shows that the add's reply fills a list that was never loaded.
        waitForRows((RecyclerView) screen.findViewById(R.id.recycler_view_block_calls), 1);
    }

    @Test
    public void phonebookAsksForTheContactsPermissionUntilItIsAllowed() {
        // Opened without signing in; only the permission flow is checked here.
        BlockCallersActivity screen = Robolectric.setupActivity(BlockCallersActivity.class);
        // The user denies the contacts permission that the screen asks for on opening.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric shows the permission request as an activity for a result, and the result
        // carries the names and grant codes; DENIED here is the user's refusal.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // After the denial, the phonebook button must ask again instead of opening the picker.
        click(screen, R.id.openPhonebook);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Granting on the application's shadow makes the permission check pass on the next click.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.openPhonebook);
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
