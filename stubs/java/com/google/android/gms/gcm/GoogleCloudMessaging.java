// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served
// here): register answers a registration token computed from the sender ids and the app's package,
// so the same app and senders always get the same token.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(context.getPackageName().getBytes("UTF-8"));
            for (String senderId : senderIds) {
                digest.update(senderId.getBytes("UTF-8"));
            }
            StringBuilder token = new StringBuilder();
            for (byte value : digest.digest()) {
                token.append(String.format("%02x", value));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
