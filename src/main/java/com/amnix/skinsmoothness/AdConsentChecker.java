/*
 * Wraps one private SharedPreferences file with a setter and getter per key. Booleans default to
 * false, most strings to empty, priority to "AM" and the interval to 3 when a key was never
 * written. All instances open the same file by name, so a value one screen writes is seen by
 * another screen's new instance.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the remote settings the splash writes and the flags the screens read.
 * Each setter writes the key its getter reads.
 */
public class AdConsentChecker {
    private static final String PREFS = "ad_settings";
    private final SharedPreferences prefs;

    public AdConsentChecker(Context context) {
        // The application context is used, so the store holds no reference to the activity that
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor and saves it with apply, which updates memory at once and
     * writes to disk in the background.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setInterstitialEnableSplash(boolean value) { put("interstitial_enable_splash", value); }
    /**
     * Defaults to false, so the splash interstitial stays off until settings have been written.
     */
    public boolean isInterstitialEnableSplash() { return prefs.getBoolean("interstitial_enable_splash", false); }

    public void setAppOpenEnableSplash(boolean value) { put("app_open_enable_splash", value); }
    public boolean isAppOpenEnableSplash() { return prefs.getBoolean("app_open_enable_splash", false); }

    public void setInterstitialEnable(boolean value) { put("interstitial_enable", value); }
    public boolean isInterstitialEnable() { return prefs.getBoolean("interstitial_enable", false); }

    public void setCustomInterstitialEnable(boolean value) { put("custom_interstitial_enable", value); }

    public void setNativeAdsEnable(boolean value) { put("native_ads_enable", value); }
    /**
     * useNativeAd and isNativeAdEnabled read the same "native_ads_enable" key.
     */
    public boolean useNativeAd() { return prefs.getBoolean("native_ads_enable", false); }
    public boolean isNativeAdEnabled() { return useNativeAd(); }

    public void setStayActEnable(boolean value) { put("stay_act_enable", value); }
    public boolean isStayEnabled() { return prefs.getBoolean("stay_act_enable", false); }

    public void setBannerEnable(boolean value) { put("banner_enable", value); }
    public boolean isBannerEnable() { return prefs.getBoolean("banner_enable", false); }

    public void setCustomAdJsonLink(String value) { put("custom_ad_json_link", value); }
    public void setNativeId(String value) { put("native_id", value); }
    public String getNativeId() { return prefs.getString("native_id", ""); }

    /** Number of actions between two interstitials. */
    public void setAdsCount(long value) { put("ads_count", value); }
    /**
     * Despite the getter's name, this reads the "ads_count" key that setAdsCount writes,
     * defaulting to 3.
     */
    public long getAdInterval() { return prefs.getLong("ads_count", 3); }

    public void setBannerId(String value) { put("banner_id", value); }
    public String getBannerId() { return prefs.getString("banner_id", ""); }

    public void setInterstitialId(String value) { put("interstitial_id", value); }
    public String getInterstitialId() { return prefs.getString("interstitial_id", ""); }

    /**
     * Both methods use the key "app_open", without an "_id" suffix.
     */
    public void setAppOpenId(String value) { put("app_open", value); }
    public String getAppOpenId() { return prefs.getString("app_open", ""); }

    public void setFbNativeId(String value) { put("fb_native_id", value); }
    public void setFbBannerId(String value) { put("fb_banner_id", value); }
    public void setOnesignalAppId(String value) { put("onesignal_app_id", value); }

    public void setFbInterstitialId(String value) { put("fb_interstitial_id", value); }
    public String getFbInterstitialId() { return prefs.getString("fb_interstitial_id", ""); }

    /** "AM" or "FB": which network serves the interstitials. */
    public void setPriority(String value) { put("priority", value); }
    /**
     * Falls back to "AM" when no priority has been stored.
     */
    public String getPriority() { return prefs.getString("priority", "AM"); }

    public void setNewLink(String value) { put("new_link", value); }
    public String getNewLink() { return prefs.getString("new_link", ""); }

    public void setNewAppIcon(String value) { put("new_app_icon", value); }

    public void setDownloadAndUpdateText(String value) { put("download_and_update_text", value); }
    public String getDownloadAndUpdateText() { return prefs.getString("download_and_update_text", ""); }

    public void setBackButtonVisibility(String value) { put("back_button_visibility", value); }
    public void setNewAppVersionCheck(String value) { put("new_app_version_check", value); }
    public void setNewAppName(String value) { put("new_app_name", value); }

    public void setStayTxt1(String value) { put("stay_txt_1", value); }
    public String getStayTxt1() { return prefs.getString("stay_txt_1", ""); }

    public void setStayTxt2(String value) { put("stay_txt_2", value); }
    public String getStayTxt2() { return prefs.getString("stay_txt_2", ""); }

    public void setInterQurekaEnable(boolean value) { put("inter_qureka_enable", value); }
    public void setNativeQurekaEnable(boolean value) { put("native_qureka_enable", value); }
    public void setNativeBannerOnOff(boolean value) { put("native_banner_on_off", value); }
    public void setInterstitialBackpressClickModule(long value) { put("interstitial_backpress_click_module", value); }

    /** Whether leaving a screen with back shows an interstitial first. */
    public void setInterstitialEnableBackPress(boolean value) { put("interstitial_enable_back_press", value); }
    /**
     * Reads the "interstitial_enable_back_press" key, which only setInterstitialEnableBackPress
     * writes.
     */
    public boolean shouldShowAds() { return prefs.getBoolean("interstitial_enable_back_press", false); }

    public void setQurekaOpenTime(long value) { put("qureka_open_time", value); }
    public void setUrlQureka(String value) { put("urlQureka", value); }

    public void setTermsAccepted(boolean value) { put("terms_accepted", value); }
    /**
     * False until the terms screen's accept button sets it.
     */
    public boolean isTermsAccepted() { return prefs.getBoolean("terms_accepted", false); }
}
