/*
 * A static wrapper over one private SharedPreferences file. Each getter reads one key with a fixed
 * default, and each setter writes it with apply(), which returns before the write reaches disk.
 * init stores the application context and the preferences in static fields that every other method
 * uses. Calling any of them before init therefore throws a NullPointerException. getAuthkey also
 * reads the Android ID through the stored context.
 */
package com.sylanor.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/** The app's settings, kept in the "musicplayer" preferences file. init(Context) must run first. */
public class Preferences {
    private static Context context;
    private static SharedPreferences sp;

    public static void init(Context ctx) {
        // The application context is kept rather than the one passed in, so the static field does
        // not hold on to an Activity.
        context = ctx.getApplicationContext();
        sp = context.getSharedPreferences("musicplayer", Context.MODE_PRIVATE);
    }

    /** "" until a device type is detected and saved. */
    public static String getDeviceType() {
        return sp.getString("device_type", "");
    }

    public static void saveDeviceType(String type) {
        sp.edit().putString("device_type", type).apply();
    }

    public static boolean getPoweronPlay() {
        return sp.getBoolean("poweron_play", false);
    }

    public static void setPoweronPlay(boolean on) {
        sp.edit().putBoolean("poweron_play", on).apply();
    }

    /** 0 = play music, 1 = play welcome, 2 = speak the TTS text */
    public static int getTrigeType() {
        return sp.getInt("trige_type", 0);
    }

    public static void setTrigeType(int type) {
        sp.edit().putInt("trige_type", type).apply();
    }

    public static boolean getTrigeContinus() {
        return sp.getBoolean("trige_continus", false);
    }

    public static void setTrigeContinus(boolean on) {
        sp.edit().putBoolean("trige_continus", on).apply();
    }

    public static boolean getTrigeDisconnect() {
        return sp.getBoolean("trige_disconnect", false);
    }

    public static void setTrigeDisconnect(boolean on) {
        sp.edit().putBoolean("trige_disconnect", on).apply();
    }

    public static String getTrigeTTS() {
        return sp.getString("trige_tts", "");
    }

    public static void setTrigeTTS(String text) {
        sp.edit().putString("trige_tts", text).apply();
    }

    public static boolean getOrderplay() {
        return sp.getBoolean("orderplay", false);
    }

    public static void setOrderplay(boolean on) {
        sp.edit().putBoolean("orderplay", on).apply();
    }

    /**
     * No method in this class writes "yhy_mqtt_sn", so this getter only returns what was stored by
     * other means, or the empty default.
     */
    public static String getYhy_mqtt_sn() {
        return sp.getString("yhy_mqtt_sn", "");
    }

    /** This device's id; the Android id unless one is stored. */
    public static String getAuthkey() {
        // The Android ID is looked up on every call, even when a stored "authkey" makes the
        // default unused. Build.SERIAL is used only when that lookup returns null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sp.getString("authkey", androidId != null ? androidId : Build.SERIAL);
    }

    /** Base URL of the online music server. */
    public static String getMusicServer() {
        // wechartUtil appends "/wechat?deviceid=..." to this value, so it is expected without a
        // trailing slash.
        return sp.getString("music_server", "http://127.0.0.1:8090");
    }

    public static void setMusicServer(String url) {
        sp.edit().putString("music_server", url).apply();
    }

    public static String getMqttBroker() {
        // BaseMqttClient reads the broker once, in its constructor, so a new value applies only to
        // clients created after the change.
        return sp.getString("mqtt_broker", "tcp://127.0.0.1:1883");
    }

    public static void setMqttBroker(String url) {
        sp.edit().putString("mqtt_broker", url).apply();
    }
}
