/*
 * Binds BaseMqttClient to the "yhy" prefix and the stored MQTT SN, which is read once when
 * constructed, and adds a publisher for any sub-topic under that prefix.
 */
package com.sylanor.musicplayer.util.mqtt;

import android.content.Context;

import com.sylanor.musicplayer.util.Preferences;

/** The device's MQTT client under its MQTT SN (Preferences.getYhy_mqtt_sn()): topics "yhy/<sn>/...". */
public class YhyMqttClient extends BaseMqttClient {

    public YhyMqttClient(Context context) {
        super(context, "yhy", Preferences.getYhy_mqtt_sn());
    }

    /** Publishes a state value to "yhy/<sn>/<topic>", e.g. ("dev_status", "1"). */
    public void publishMessage(String topic, String payload) {
        publish(prefix + "/" + topic, payload);
    }
}
