/*
 * Listens for incoming SMS broadcasts and joins multipart messages. When the sender is one of
 * ApiEndpoints.smsSenderNumbers, it pulls a numeric code that follows a known prefix and passes it
 * to the ResultCallback. register and unregister pair with an Activity's lifecycle and use
 * isRegistered to avoid registering or unregistering twice.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.dto.ResultCallback;

import java.util.Arrays;

import text.StringUtils;

public class SmsCodeReceiver extends BroadcastReceiver {
    private final String otpSingleUsePrefix = "رمز يکبارمصرف ";
    private final String otpPrefix = "رمز ";
    private final String activationCodePrefix = "کد فعال سازي : ";
    private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

    public boolean isRegistered;
    private ResultCallback<String> resultCallback;

    private String extractCode(String message) {
        String retVal = "";
        // The single-use prefix begins with the shorter otpPrefix, so it has to be tested first.
        // Only the first matching prefix is tried, and split must return exactly two pieces; a
        // prefix with nothing after it, or text that splits into more pieces, yields an empty
        // result.
        if(message.contains(otpSingleUsePrefix)) {
            String[] sep = message.split(otpSingleUsePrefix);
            if(sep.length == 2) {
                // \D+ removes every run of characters outside ASCII 0-9, so a tail 12-34 ok
                // becomes 1234; digits in other scripts are removed too.
                retVal = sep[1].replaceAll("\\D+", "");
            }
        } else if(message.contains(otpPrefix)) {
            String[] sep = message.split(otpPrefix);
            if(sep.length == 2) {
                retVal = sep[sep.length - 1].replaceAll("\\D+", "");
            }
        } else if(message.contains(activationCodePrefix)) {
            String[] sep = message.split(activationCodePrefix);
            if(sep.length == 2) {
                retVal = sep[1].replaceAll("\\D+", "");
            }
        }
        return retVal;
    }

    public IntentFilter createIntentFilter() {
        return new IntentFilter(smsReceivedAction);
    }

    public SmsCodeReceiver(final ResultCallback<String> callback) {
        resultCallback = callback;
    }

    public void register(Activity context) {
        try {
            if(!isRegistered) {
                // isRegistered is set in finally, so it ends true after this call even if
                // registerReceiver throws.
                context.registerReceiver(this, createIntentFilter());
            }
        } finally {
            isRegistered = true;
        }
    }

    public void unregister(Activity context) {
        try {
            if (isRegistered) {
                context.unregisterReceiver(this);
            }
        } finally {
            // In the same way, the flag ends false after any unregister attempt.
            isRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(smsReceivedAction)) {
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs;

                String sender = "";
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    String msgFull = "";
                    for (int i = 0; i < msgs.length; i++) {
                        // Each PDU is one part of the message; the bodies are concatenated in
                        // order and the sender is taken from the last part.
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        sender = msgs[i].getOriginatingAddress();
                        msgFull = msgFull + msgs[i].getMessageBody();
                    }

                    // A leading plus sign is stripped so a sender in international format can
                    // match the stored numbers, which are compared as exact strings.
                    sender = sender.replace("+", "");
                    boolean receivingNumberOk = Arrays.asList(ApiEndpoints.smsSenderNumbers).contains(sender);
                    if (receivingNumberOk) {
                        String otpVal = extractCode(msgFull);
                        // A code is delivered only when it is non-empty and digits only; otherwise
                        // the broadcast is dropped silently.
                        if (!StringUtils.isEqual(otpVal, "") && DigitConverter.isDigitsOnly(otpVal)) {
                            resultCallback.onResult(otpVal);
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            // Any failure, including a missing action or pdus extra, is only logged.
            DebugLog.logError("", tr.toString());
        }
    }
}
