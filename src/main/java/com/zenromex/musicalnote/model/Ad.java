/*
 * Plain data holder that Gson fills from the config JSON and that PreferenceManager turns back
 * into JSON for storage. There are no naming annotations, so each field name is the JSON key it
 * maps to. Two nested classes carry the update prompt and the custom dialog sections. Only the
 * string fields of the outer class have setters; the flags, timeout and nested objects are filled
 * by Gson alone.
 */
package com.zenromex.musicalnote.model;

/**
 * The remote config, as the server sends it and PreferenceManager saves it. The string ids and
 * links come Base64 encoded; SplashActivity.decryptAd decodes them before saving.
 */
public class Ad {
    /**
     * Renaming any of these fields changes its JSON key, so both the server reply and configs
     * already saved in preferences would no longer fill it.
     */
    private String id, packagename, app_id, open_app_id, banner_id, inter_id, rate_id, native_id,
            reward_id, privacy_google, privacy_cafe, privacy_myket, content_rating;
    /**
     * A key missing from the JSON leaves the field false.
     */
    private boolean google_admob, google_apbrain;
    /**
     * Milliseconds the splash stays up.
     */
    private String timeout;
    /**
     * Null when the JSON has no such object, so readers of getAutoUpdate and getDialog must check
     * for null.
     */
    private AutoUpdate autoUpdate;
    private Dialog dialog;

    /**
     * The setters let each string be replaced in place, which is how decoded text can be written
     * back before the object is saved.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPackagename() { return packagename; }
    public void setPackagename(String packagename) { this.packagename = packagename; }
    public String getApp_id() { return app_id; }
    public void setApp_id(String app_id) { this.app_id = app_id; }
    public String getOpen_app_id() { return open_app_id; }
    public void setOpen_app_id(String open_app_id) { this.open_app_id = open_app_id; }
    public String getBanner_id() { return banner_id; }
    public void setBanner_id(String banner_id) { this.banner_id = banner_id; }
    public String getInter_id() { return inter_id; }
    public void setInter_id(String inter_id) { this.inter_id = inter_id; }
    public String getRate_id() { return rate_id; }
    public void setRate_id(String rate_id) { this.rate_id = rate_id; }
    public String getNative_id() { return native_id; }
    public void setNative_id(String native_id) { this.native_id = native_id; }
    public String getReward_id() { return reward_id; }
    public void setReward_id(String reward_id) { this.reward_id = reward_id; }
    public String getPrivacy_google() { return privacy_google; }
    public void setPrivacy_google(String privacy_google) { this.privacy_google = privacy_google; }
    public String getPrivacy_cafe() { return privacy_cafe; }
    public void setPrivacy_cafe(String privacy_cafe) { this.privacy_cafe = privacy_cafe; }
    public String getPrivacy_myket() { return privacy_myket; }
    public void setPrivacy_myket(String privacy_myket) { this.privacy_myket = privacy_myket; }
    public String getContent_rating() { return content_rating; }
    public void setContent_rating(String content_rating) { this.content_rating = content_rating; }
    public boolean isGoogle_admob() { return google_admob; }
    public boolean isGoogle_apbrain() { return google_apbrain; }
    public String getTimeout() { return timeout; }
    public AutoUpdate getAutoUpdate() { return autoUpdate; }
    public Dialog getDialog() { return dialog; }

    /**
     * Type "1" asks Play for an in-app update, "2" compares last_playstore_version with the
     * installed version code.
     */
    public static class AutoUpdate {
        /**
         * The version is text, so comparing it with an integer version code means parsing it
         * first.
         */
        private String type, last_playstore_version, dialog_title, dialog_description,
                button_ok_text, button_cancel_text;
        private boolean force;

        public String getType() { return type; }
        public String getLast_playstore_version() { return last_playstore_version; }
        public String getDialog_title() { return dialog_title; }
        public String getDialog_description() { return dialog_description; }
        public String getButton_ok_text() { return button_ok_text; }
        public String getButton_cancel_text() { return button_cancel_text; }
        public boolean isForce() { return force; }
    }

    /**
     * Type "0" shows nothing, "1" opens intent_uri, "2" sends an SMS with intent_body.
     */
    public static class Dialog {
        private String type, title, description, button_text_ok, button_text_cancel, intent_uri,
                intent_body;
        /**
         * Left at 0 when the key is absent.
         */
        private int skip_count;
        private boolean force;

        public String getType() { return type; }
        public int getSkip_count() { return skip_count; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getButton_text_ok() { return button_text_ok; }
        public String getButton_text_cancel() { return button_text_cancel; }
        public String getIntent_uri() { return intent_uri; }
        public String getIntent_body() { return intent_body; }
        public boolean isForce() { return force; }
    }
}
