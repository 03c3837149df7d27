package com.calnero.callmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.OtpVerificationActivity;
import com.calnero.callmanager.customviews.OTPTextView;
import com.calnero.callmanager.retrofit.restClient.BaseArguments;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import stub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app's tests: the stub backend on 127.0.0.1 with the app pointed at
 * it, a device id, and the waits for Retrofit's replies, which reach the main looper from OkHttp's
 * threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendStub backend;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        startBackend(1, 1);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Starts a new backend, which knows no token yet, and points the app at it.
     */
    protected void startBackend(int latestVersion, int minVersion) throws IOException {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendStub.start(0, latestVersion, minVersion);
        BaseArguments.API_URL = "http://127.0.0.1:" + backend.port() + "/service/v1/";
        BaseArguments.API_URL_notification = "http://127.0.0.1:" + backend.port() + "/notification/v1/";
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as a user does: the number on the login screen, then the code that the SMS brought.
     * Returns the intent that opens the main screen.
     */
    protected Intent signIn(String msisdn) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        type(login, R.id.editMobileNumber, msisdn);
        click(login, R.id.btnRequestOtp);
        Intent otp = waitForStart(login);
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        OtpVerificationActivity verify = Robolectric.buildActivity(OtpVerificationActivity.class, otp).setup().get();
        ((OTPTextView) verify.findViewById(R.id.otpTextView)).setText(code(msisdn.replaceFirst("^0+", "")));
        click(verify, R.id.btnOtpVerify);
        Intent main = waitForStart(verify);
        assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /**
     * The four digits of the last SMS that the backend sent to the number.
     */
    protected String code(String msisdn) {
        return backend.sms().lastSms(msisdn).replaceAll("\\D", "");
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
