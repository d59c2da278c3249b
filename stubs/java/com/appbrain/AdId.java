/*
 * Stand-in for the AppBrain SDK (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.appbrain;

public class AdId {
    public static final AdId LEVEL_COMPLETE = new AdId();
}
