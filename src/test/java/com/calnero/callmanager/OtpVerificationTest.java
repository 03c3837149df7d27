/*
 * Tests the code screen that login opens after requesting an OTP. The stub backend's last SMS is
 * fed in as a telephony broadcast, and the screen must fill in the code and open the main screen.
 * A second test covers empty and short codes, a wrong code and resending. It also checks that
 * destroying the screen unregisters its SMS receiver.
 */
package com.calnero.callmanager;

import android.content.Intent;
import android.provider.Telephony;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.OtpVerificationActivity;
import com.calnero.callmanager.customviews.OTPTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtpVerificationTest extends AppTestCase {

    /**
     * Used both to build broadcasts and to ask which receivers listen for them.
     */
    private static final Intent SMS_RECEIVED = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

    @Test
    public void smsWithTheCodeFillsItInAndSignsIn() throws Exception {
        OtpVerificationActivity verify = openOtpScreen("812345678").get();
        // The stub backend keeps the text it sent, and code gives the code expected from it.
        String sms = backend.sms().lastSms("812345678");

        app.sendBroadcast(smsReceived(sms));

        Intent main = waitForStart(verify);
        assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
        // The code boxes hold exactly the code carried by the SMS.
        assertEquals(code("812345678"), ((OTPTextView) verify.findViewById(R.id.otpTextView)).getText());
    }

    @Test
    public void checksTheCodeResendsItAndUnregistersTheSmsReceiver() throws Exception {
        ActivityController<OtpVerificationActivity> screen = openOtpScreen("812345678");
        OtpVerificationActivity verify = screen.get();
        OTPTextView otp = (OTPTextView) verify.findViewById(R.id.otpTextView);

        click(verify, R.id.btnOtpVerify);
        assertEquals(verify.getString(R.string.validation_otp_empty_message), ShadowToast.getTextOfLatestToast());
        // Two digits fill only two boxes, which fails the length check.
        type(verify, R.id.box1, "1");
        type(verify, R.id.box2, "2");
        click(verify, R.id.btnOtpVerify);
        assertEquals(verify.getString(R.string.validation_otp_length), ShadowToast.getTextOfLatestToast());

        // Adds 1 modulo 10000 and pads to four digits, so the wrong code keeps the right length:
        // 0123 becomes 0124 and 9999 becomes 0000.
        otp.setText(String.format("%04d", (Integer.parseInt(code("812345678")) + 1) % 10000));
        click(verify, R.id.btnOtpVerify);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "The code is not valid".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A rejected code clears the boxes.
        assertEquals("", otp.getText());

        click(verify, R.id.txtResendOtp);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "A code was sent to 812345678".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // While the screen exists, exactly one receiver listens for SMS, and after destroy none
        // does.
        assertEquals(1, shadowOf(app).getReceiversForIntent(SMS_RECEIVED).size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(SMS_RECEIVED).isEmpty());
    }

    /**
     * The login screen up to the code screen, as signIn does it.
     */
    private ActivityController<OtpVerificationActivity> openOtpScreen(String msisdn) throws Exception {
        // Granted before login so that no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.RECEIVE_SMS);
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        type(login, R.id.editMobileNumber, msisdn);
        click(login, R.id.btnRequestOtp);
        // waitForStart returns the intent login started, which targets the code screen.
        return Robolectric.buildActivity(OtpVerificationActivity.class, waitForStart(login)).setup();
    }

    /**
     * The broadcast the phone's telephony sends for an incoming text: one GSM SMS-DELIVER PDU in
     * "pdus", its text in UCS-2.
     */
    private static Intent smsReceived(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UCS-2 is two big-endian bytes per character, and UTF_16BE gives that without a
        // byte-order mark for BMP text.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // no service centre; SMS-DELIVER; sender +628110; protocol 0; UCS-2; time stamp
        pdu.write(new byte[]{0x00, 0x04, 0x06, (byte) 0x91, 0x26, 0x18, 0x01, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length}, 0, 17);
        // The header's last byte is the body length in bytes, and (byte) body.length wraps above
        // 255, so the text must stay short. A 70-character text gives 140.
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(SMS_RECEIVED);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // "3gpp" tells the platform's SMS parsing to read the PDU as GSM.
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
