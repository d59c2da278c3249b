/*
 * Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
