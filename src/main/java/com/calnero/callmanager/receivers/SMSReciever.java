package com.calnero.callmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS and hands the 4-digit verification code found in the text to the
 * registered callback.
 */
public class SMSReciever extends BroadcastReceiver {

    /**
     * Four digits standing on their own, not part of a longer number.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    private static IMessageCallback messageCallback;

    public interface IMessageCallback {
        void getOtp(String otp);
    }

    public static void setMessageCallable(IMessageCallback callback) {
        messageCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A long text arrives split over several messages.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher matcher = OTP_PATTERN.matcher(body);
        if (matcher.find() && messageCallback != null) {
            messageCallback.getOtp(matcher.group());
        }
    }
}
