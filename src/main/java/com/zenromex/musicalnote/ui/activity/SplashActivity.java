/*
 * Runs the launch screen: it settles the UI language, fetches an ad configuration from a server,
 * prepares the ad networks that configuration allows, and then opens the main screen after a
 * delay. onCreate calls setupLanguage, which uses an IP check and the system locale to pick a
 * language. It then either calls sendRequest directly or first shows a language dialog whose save
 * button calls it. sendRequest stores the decoded Ad in PreferenceManager and calls setupAd, which
 * sets the static Constants flags and readies AdMob or AppBrain before startMainActivity waits and
 * hands over to MainActivity. checkFirstInstall separately resets the rate-dialog count whenever
 * the installed version code changes.
 */
package com.zenromex.musicalnote.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Ad;
import com.zenromex.musicalnote.model.CheckIp;
import com.zenromex.musicalnote.network.APIClient;
import com.zenromex.musicalnote.network.APIInterface;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.CryptoHandler;
import com.zenromex.musicalnote.util.LanguageUtil;
import com.zenromex.musicalnote.util.PreferenceManager;
import com.zenromex.musicalnote.util.Util;
import com.zenromex.musicalnote.util.admanager.AdMobManager;
import com.zenromex.musicalnote.util.admanager.AppBrainManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    //Variables
    private SplashActivity splashActivity;
    /**
     * Language code chosen for the UI; it is read and rewritten inside the network callbacks of
     * setupLanguage.
     */
    private String lang;
    /**
     * Set only in the onResponse of the first-run branch of setupLanguage, from the system locale
     * rather than the app's own configuration.
     */
    private String sysLang;
    private PreferenceManager preferenceManager;
    private Util util;
    /**
     * Kept as a field so the save button and onDestroy can dismiss the language dialog.
     */
    private AlertDialog mAlertDialog;

    //Ads Variables
    private AdMobManager adMobManager;
    /**
     * Assigned only when the ad object allows AppBrain; nothing else in this class reads it.
     */
    private AppBrainManager appBrainManager;

    //Widgets
    private ProgressBar loading;
    private LinearLayout mLayout_splash_act;


    public static final String TAG = "SplashActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        empty_objects();

        splashActivity = SplashActivity.this;
        util = new Util();
        preferenceManager = PreferenceManager.getInstance(splashActivity);

        // initView must run before setupLanguage, because sendRequest, reachable from there, uses
        // the loading bar and the splash layout for its snackbar.
        initView();
        setupLanguage();
        // setupLanguage only enqueues Retrofit calls, whose callbacks are delivered later on the
        // main thread, so this version check finishes before any of them runs.
        checkFirstInstall();
    }


    private void initView() {
        mLayout_splash_act = findViewById(R.id.mLayout_splash_act);
        loading = findViewById(R.id.loading);
    }

    /**
     * Back presses are ignored, so the splash leaves only through intentMainActivity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The delay defaults to the number in R.string.timeout and is replaced by the saved ad's
     * timeout when one exists; both are parsed as integers, so non-numeric text throws
     * NumberFormatException. The value is used as milliseconds by postDelayed.
     */
    private void startMainActivity() {

        //Get Ad Object
        Ad adObj = PreferenceManager.getInstance(SplashActivity.this).getAdObj();
        //Set Timeout
        int time = Integer.parseInt(getString(R.string.timeout));
        if (adObj != null) {
            time = Integer.parseInt(adObj.getTimeout());
        }

        //Show Splash
        int finalTime = time;
        // The Handler is created on the main thread, so the runnable runs on the UI thread after
        // finalTime milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //if google ads allowed show ads then start intent
                if (Constants.IS_GOOGLE_ADMOB) {
                    adMobManager.showAppOpenAd(new AdMobManager.IAppOpenListener() {
                        @Override
                        public void onAppOpenDismissed() {
                            // The interstitial flag records whether the app-open ad was shown and
                            // dismissed (true) or failed to show (false); either way the main
                            // screen opens next.
                            preferenceManager.setInterstitialFlag(true);
                            intentMainActivity();
                        }

                        @Override
                        public void onAppOpenFailedToShow() {
                            preferenceManager.setInterstitialFlag(false);
                            intentMainActivity();
                        }
                    });

                } else { //else just start intent
                    intentMainActivity();
                }
            }
        }, finalTime);
    }

    /**
     * Finishing the splash removes it from the back stack, so back from MainActivity does not
     * return here.
     */
    private void intentMainActivity() {
        Intent intent = new Intent(splashActivity, MainActivity.class);
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }

    private void sendRequest() {
        loading.setVisibility(View.VISIBLE);

        //Encrypt
        String token = null;
        try {
            // The token covers the package name and signing fingerprint joined by "_"; if
            // encryption throws, token stays null and goes out as the "tn" value.
            token = CryptoHandler.getInstance().encrypt(getPackageName() + "_" + util.getCertificateSHA1Fingerprint(splashActivity), SplashActivity.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // The fingerprint goes out in plain form as pc1 and, combined with the package name and
        // encrypted, as tn.
        HashMap<String, String> params = new HashMap<>();
        params.put("pc1", util.getCertificateSHA1Fingerprint(splashActivity));
        params.put("tn", token);

        //call api
        Call<Ad> call = null;
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        try {
            // The endpoint passed to getAdInfo is obtained at runtime by decrypting
            // R.string.my_url; the package name, -1, an empty string and "g" are passed unchanged.
            call = apiInterface.getAdInfo(CryptoHandler.getInstance().decrypt(getString(R.string.my_url), SplashActivity.this), params, getPackageName(), -1, "", "g");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // On success the body is decoded and saved before setupAd, because setupAd reads
                // the ad back from PreferenceManager. A non-success HTTP status only shows an
                // error snackbar and never calls setupAd, so the splash stays up with the loading
                // bar visible. A network failure still calls setupAd, which then uses any ad
                // object saved on an earlier run, or AdMob defaults.
                if (response.isSuccessful()) {
                    Ad ad = response.body();
                    PreferenceManager.getInstance(splashActivity).setAdObj(decryptAd(ad));
                    setupAd();
                    Log.d(TAG, "onResponse: successful");
                } else {
                    Log.d(TAG, "onResponse: must stay at splash");
                    util.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                setupAd();
            }
        });
    }

    /**
     * Rewrites the ID, privacy and content-rating strings in place with their base64-decoded
     * values and returns the same instance; the timeout and the boolean flags are left as
     * received.
     */
    private Ad decryptAd(Ad ad) {
        ad.setId(util.decodeBase64(ad.getId()));
        ad.setPackagename(util.decodeBase64(ad.getPackagename()));
        ad.setApp_id(util.decodeBase64(ad.getApp_id()));
        ad.setOpen_app_id(util.decodeBase64(ad.getOpen_app_id()));
        ad.setBanner_id(util.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(util.decodeBase64(ad.getInter_id()));
        ad.setRate_id(util.decodeBase64(ad.getRate_id()));
        ad.setNative_id(util.decodeBase64(ad.getNative_id()));
        ad.setReward_id(util.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_google(util.decodeBase64(ad.getPrivacy_google()));
        ad.setPrivacy_cafe(util.decodeBase64(ad.getPrivacy_cafe()));
        ad.setPrivacy_myket(util.decodeBase64(ad.getPrivacy_myket()));
        ad.setContent_rating(util.decodeBase64(ad.getContent_rating()));
        return ad;
    }

    private void setupAd() {
        //Get Ad From Ad Object
        Ad adObj = PreferenceManager.getInstance(splashActivity).getAdObj();

        //use the saved ad object if there is one, else fall back to admob
        if (adObj != null) {

            //if show ad from google is allowed
            if (adObj.isGoogle_admob()) {
                // Constants is static and shared with other screens; this class only ever sets
                // these flags to true, so a true value from earlier in the same process is kept.
                Constants.IS_GOOGLE_ADMOB = true;
                initAdmob();

                //admob preparing
                adMobManager = AdMobManager.getInstance(this);
                //prepare app open ad
                adMobManager.fetchAppOpenAd(this);
                //prepare banner
                adMobManager.requestAdMobBanner(() -> {
                });
                //prepare inter
                adMobManager.loadInterstitialAd();

            }

            //if show ad from appBrain is allowed
            if (adObj.isGoogle_apbrain()) {
                Constants.IS_GOOGLE_APPBRAIN = true;

                //appBrain preparing
                appBrainManager = AppBrainManager.getInstance(this);
            }

        } else {
            //no saved ad object, use admob
            Constants.IS_GOOGLE_ADMOB = true;
            // Without a saved ad object, the same AdMob setup as above runs unconditionally, and
            // AppBrain stays off unless the flag was already set in this process.
            initAdmob();

            //admob preparing
            adMobManager = AdMobManager.getInstance(this);
            //prepare app open ad
            adMobManager.fetchAppOpenAd(this);
            //prepare banner
            adMobManager.requestAdMobBanner(() -> {
            });
            //prepare inter
            adMobManager.loadInterstitialAd();

        }

        // Reached right after the ad loads are started, without waiting for them; the delay inside
        // startMainActivity is the only time they get before the app-open ad is requested.
        startMainActivity();
    }

    private void initAdmob() {
        // initialize returns at once and its completion is only logged; the ad requests in setupAd
        // do not wait for it.
        MobileAds.initialize(getApplication(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("TAAAG", "initial admob completed");
            }
        });
    }

    private void setupLanguage() {
        lang = preferenceManager.getCurrentLanguage();

        // An empty saved language marks a run where no language has been stored yet.
        if (lang.isEmpty()) {

            APIClient.getIPClient().create(APIInterface.class).
                    checkIpValid().enqueue(new Callback<CheckIp>() {


                @Override
                public void onResponse(Call<CheckIp> call, Response<CheckIp> response) {
                    if (response.isSuccessful()) {
                        preferenceManager.setIpValidation(response.body().getValid());
                        sysLang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        // Example: locale "de" with a valid IP gives "fa"; locale "fa" with an
                        // invalid IP gives "fa"; locale "de" with an invalid IP gives "en".
                        if (sysLang.equals("fa") || response.body().getValid()) {
                            lang = "fa";
                        } else {
                            lang = "en";
                        }
                        Log.d("check_ip", "response successful");


                    } else {
                        // On a non-success status the system language code is used as is (for
                        // example "de"), not limited to fa or en, and the stored IP validation is
                        // not updated.
                        sysLang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        lang = sysLang;
                        Log.d("check_ip", "response not successful");
                    }
                    Log.d("lang==", "setup: " + lang);
                    LanguageUtil.changeLanguage(SplashActivity.this, lang);
                    preferenceManager.setCurrentLanguage(lang);

                    // The stored validation was just written in the success path, but in the
                    // non-success path it is whatever an earlier run stored. A Persian locale or a
                    // valid IP goes straight to sendRequest; any other case asks the user through
                    // the dialog.
                    if (sysLang.equals("fa") || preferenceManager.getIpValidation()) {
                        sendRequest();
                    } else {
                        showLanguageDialog();
                    }

                }

                @Override
                public void onFailure(Call<CheckIp> call, Throwable t) {
                    // sysLang is not set on this path, so the decision below rests on the system
                    // language alone.
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    LanguageUtil.changeLanguage(SplashActivity.this, lang);
                    preferenceManager.setCurrentLanguage(lang);
                    Log.d("check_ip", "response failed" + t.getMessage());


                    if (lang.equals("fa")) {
                        sendRequest();
                    } else {
                        showLanguageDialog();
                    }
                }
            });


        } else {
            // With a language already saved, the IP check only refreshes the stored validation for
            // later use; sendRequest runs immediately below without waiting for it.
            APIClient.getIPClient().create(APIInterface.class).
                    checkIpValid().enqueue(new Callback<CheckIp>() {


                @Override
                public void onResponse(Call<CheckIp> call, Response<CheckIp> response) {
                    if (response.isSuccessful()) {
                        preferenceManager.setIpValidation(response.body().getValid());
                        Log.d("check_ip", "response successful");

                    } else {
                        Log.d("check_ip", "response not successful");
                    }
                }

                @Override
                public void onFailure(Call<CheckIp> call, Throwable t) {
                    Log.d("check_ip", "response failed" + t.getMessage());
                }
            });
            LanguageUtil.changeLanguage(SplashActivity.this, lang);
            sendRequest();
        }


    }

    /**
     * If the package lookup fails, code stays 0. Any mismatch with the stored code resets the
     * rate-dialog count to 1 and stores the new code. For example, stored 5 and installed 6 gives
     * count 1 and stored 6; a second launch at 6 changes nothing.
     */
    private void checkFirstInstall() {
        int code = 0;
        try {
            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (preferenceManager.getAppVersionCode() != code) {
            preferenceManager.setRateDialogCount(1);
            preferenceManager.setAppVersionCode(code);
        }
    }

    private void showLanguageDialog() {
        // Captured when the dialog opens, so saving can skip re-applying the language that is
        // already current.
        String mCurrentLanguage = preferenceManager.getCurrentLanguage();


        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.select_language_dialog, null);


        // Non-cancelable, so back and outside taps do not close it; only a valid save dismisses it
        // and continues to sendRequest.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this)
                .setView(alertLayout)
                .setCancelable(false);
        //show dialog
        mAlertDialog = mBuilder.create();
        // Skips showing a window for an activity that is already finishing. The listeners below
        // are still attached, since the views already exist in alertLayout.
        if (!isFinishing()) {
            mAlertDialog.show();
        }
        LinearLayout mLayout_en = alertLayout.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = alertLayout.findViewById(R.id.mLayout_fa);
        Button save_button = alertLayout.findViewById(R.id.save_button);
        RadioButton mRadio_persian = alertLayout.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_english = alertLayout.findViewById(R.id.mRadio_en);


        // Save starts in the inactive colors and only switches to the active colors once a radio
        // button is checked.
        changeButtonSetting(save_button);

        //check radio button on click layout
        mLayout_en.setOnClickListener(view -> {
            if (!mRadio_english.isChecked()) {
                mRadio_english.setChecked(true);
            }
        });
        mLayout_fa.setOnClickListener(view -> {
            if (!mRadio_persian.isChecked()) {
                mRadio_persian.setChecked(true);
            }
        });

        //radio button listener
        mRadio_english.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each radio that becomes checked unchecks the other, so at most one is checked at a
            // time.
            if (isChecked) {
                mRadio_persian.setChecked(false);
                save_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                save_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });
        mRadio_persian.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRadio_english.setChecked(false);
                save_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                save_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });


        save_button.setOnClickListener(v -> {
            // With neither option checked, a toast is shown and the dialog stays open.
            if (mRadio_english.isChecked() || mRadio_persian.isChecked()) {

                //change language
                if (mRadio_persian.isChecked() && !mCurrentLanguage.equals("fa")) {
                    LanguageUtil.changeLanguage(SplashActivity.this, "fa");
                    //save Current Language
                    PreferenceManager.getInstance(splashActivity).setCurrentLanguage("fa");
                } else if (mRadio_english.isChecked() && !mCurrentLanguage.equals("en")) {
                    LanguageUtil.changeLanguage(SplashActivity.this, "en");
                    //save Current Language
                    PreferenceManager.getInstance(splashActivity).setCurrentLanguage("en");
                }
                mAlertDialog.dismiss();
                sendRequest();
            } else {
                showToast();
            }
        });
    }

    /**
     * Restyles the default toast view: the message gets the regular font in white, and the
     * background gets the primary color.
     */
    private void showToast() {
        String message = getString(R.string.error_choose_language);
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTypeface(ResourcesCompat.getFont(splashActivity, R.font.regular));
        v.setTextColor(Color.WHITE);
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toast.show();
    }

    /**
     * Puts the save button into its inactive look before any language is chosen.
     */
    private void changeButtonSetting(Button button) {
        button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        button.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));
        button.setTypeface(ResourcesCompat.getFont(splashActivity, R.font.regular));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog on destroy keeps it from outliving the activity's
        // window.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
    }
}
