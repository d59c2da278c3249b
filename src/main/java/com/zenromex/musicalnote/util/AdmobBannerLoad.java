package com.zenromex.musicalnote.util;

/**
 * Told when a requested AdMob banner has loaded.
 */
public interface AdmobBannerLoad {
    void onLoadBanner();
}
