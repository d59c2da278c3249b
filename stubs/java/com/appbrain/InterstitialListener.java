/*
 * Stand-in for the AppBrain SDK (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL, ERROR }

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);
}
