/*
 * Binds BaseMqttClient to the "yjy" prefix with Preferences.getAuthkey() as id, so client id, user
 * name and password are all the same string.
 */
package com.sylanor.musicplayer.util.mqtt;

import android.content.Context;

import com.sylanor.musicplayer.util.Preferences;

/** The device's MQTT client under its device id (Preferences.getAuthkey()): topics "yjy/<id>/...". */
public class YjyMqttClient extends BaseMqttClient {

    public YjyMqttClient(Context context) {
        super(context, "yjy", Preferences.getAuthkey());
    }

    /** Publishes {"<key>":value} to "yjy/<id>/attributes", e.g. ("screenstate", 0). */
    public void publishAttributes(String key, int value) {
        // The JSON is built by string concatenation; value is an int, so it is always a bare
        // number.
        publish(prefix + "/attributes", "{\"" + key + "\":" + value + "}");
    }
}
