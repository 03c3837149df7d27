/*
 * Walks the My account screen opened from the settings tab. An empty name is refused and a name
 * alone is saved. A gallery picture replaces the shown one once the storage permission is granted.
 * A camera picture returned to a recreated screen is uploaded to the stub backend. Afterwards the
 * home and a fresh account screen must show the saved name and the uploaded picture. Every picture
 * is a solid-colour bitmap, so the middle pixel of what an ImageView shows tells which one it is.
 */
package com.calnero.callmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.MyAccountActivity;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics, so that pictures keep their pixels when Picasso scales them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountTest extends AppTestCase {

    @Test
    public void nameAndPictureAreSavedAndShown() throws Exception {
        backend.billing().markPaid("812345678");
        final MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0812345678")).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.my_account_lay);
        // Kept so a second My account screen can be built from it at the end.
        Intent open = waitForStart(main);
        ActivityController<MyAccountActivity> screen = Robolectric.buildActivity(MyAccountActivity.class, open).setup();
        MyAccountActivity account = screen.get();
        // The contact field shows the number as it was signed in, leading 0 included.
        assertEquals("0812345678", text(account, R.id.userContact));

        // No name: refused. A name alone is saved.
        type(account, R.id.userName, "  ");
        // The name was whitespace only, which counts as empty.
        click(account, R.id.btnSave);
        assertEquals(account.getString(R.string.validation_name_empty_message), ShadowToast.getTextOfLatestToast());
        type(account, R.id.userName, "ana lee");
        save(account);
        assertEquals("ana lee", AppPrefs.getStringKeyvaluePrefs(app, "profileName"));

        // A red picture from the gallery, after the storage permission is granted.
        click(account, R.id.userPic);
        // The click asks for a permission. The test grants it and replays the result to the
        // activity, which then opens the chooser that pick answers.
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        File picked = new File(app.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        // JPEG at quality 90 shifts the colours slightly, and pixel rounds that away.
        picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        pick(account, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.RED, pixel((ImageView) account.findViewById(R.id.userPic)));

        // Then a blue one from the camera, which returns the picture itself after the system has
        // recreated the screen; that one is saved.
        click(account, R.id.txtChangeProfile);
        ShadowActivity.IntentForResult chooser = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The result goes to the new instance with the old request code, so the recreated screen
        // must still accept it.
        account = screen.recreate().get();
        // The camera returns the bitmap itself in the "data" extra rather than a file URI.
        shadowOf(account).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE)));
        save(account);
        String url = AppPrefs.getStringKeyvaluePrefs(app, "profilePicture");
        // The saved URL points under the stub backend's media path, which shows the picture was
        // uploaded.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + backend.port() + "/media/"));

        // Home and My account, opened again, show the name and the uploaded picture.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        waitForPicture(main, Color.BLUE);
        // The home shows each word of the name capitalised, while My account keeps it as typed.
        assertEquals("Ana Lee", text(main, R.id.txtUserName));
        MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class, open).setup().get();
        waitForPicture(again, Color.BLUE);
        assertEquals("ana lee", text(again, R.id.userName));
    }

    /**
     * Picasso hands its results over in batches after 200 ms on its own looper, so the clock has
     * to move while waiting.
     */
    private static void waitForPicture(final Activity activity, final int color) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the main looper by 50 ms, so Picasso's 200 ms batch gets
                // through after about four polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                ImageView pic = (ImageView) activity.findViewById(R.id.userPic);
                // pixel casts to BitmapDrawable, so the drawable's type is checked first.
                return pic.getDrawable() instanceof BitmapDrawable && pixel(pic) == color;
            }
        });
    }

    private static void save(final Activity account) throws Exception {
        // Clearing earlier toasts means the wait sees only the toast from this save.
        ShadowToast.reset();
        click(account, R.id.btnSave);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Answers the chooser that the app opened, as the gallery or the camera would.
     */
    private static void pick(Activity account, Intent result) {
        // receiveResult matches on the chooser intent that was started for a result, so that
        // intent is read first.
        Intent chooser = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(account).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    private static Bitmap picture(int color) {
        // At 40 by 30, the middle pixel read by pixel is (20, 15).
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The middle pixel of what the view shows, with JPEG's small shifts rounded away.
     */
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel above 128 becomes 255 and any other becomes 0. A JPEG red such as (250, 3,
        // 6) therefore reads as (255, 0, 0).
        return Color.rgb(Color.red(p) > 128 ? 255 : 0, Color.green(p) > 128 ? 255 : 0, Color.blue(p) > 128 ? 255 : 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
