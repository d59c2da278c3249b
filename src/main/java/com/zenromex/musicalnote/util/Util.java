/*
 * Helpers used through an instance: a snackbar, implicit intents for the store page, a link and
 * the SMS composer, the signing certificate fingerprint, Base64 decoding of config text, and the
 * screen width. The intents carry FLAG_ACTIVITY_NEW_TASK so they can be started from a
 * non-activity context.
 */
package com.zenromex.musicalnote.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Util {

    public void showSnackBar(View view, int resId, Context context) {
        Snackbar.make(view, context.getString(resId), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * This package's store page: the store app when there is one, else the web page.
     */
    public void openAppRating(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme needs an app that handles it; without one startActivity throws
            // ActivityNotFoundException and the web address is opened instead, and a failure there
            // is not caught.
            openSpecificUrl(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openSpecificUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void openPrivacyURL(Context context, String url) {
        openSpecificUrl(context, url);
    }

    public void openSpecificUrl(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void sendSMS(Context context, String body) {
        // smsto: with no number leaves the recipient to the user, and the text goes in the
        // sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * SHA-1 of the signing certificate as colon-separated hex, or null when it cannot be read.
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A colon goes before every byte but the first, so the bytes 0x0A and 0xFF give
                // "0A:FF".
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as missing package info or no signature, yields null.
            return null;
        }
    }

    /**
     * The config's wire encoding; null stays null.
     */
    public String decodeBase64(String text) {
        if (text == null) return null;
        // The DEFAULT flag accepts line breaks in the input; text that is not valid Base64 throws
        // IllegalArgumentException, which is not caught here.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public int getDeviceWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
