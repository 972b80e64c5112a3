/*
 * Bridges an asynchronous Paho connection to the app's main thread. The constructor starts the
 * connect, and every successful connect or reconnect subscribes again in connectComplete. Each
 * incoming payload is decoded on Paho's thread, then parsed and handled in a Runnable posted to
 * the main Handler, so handleCommand never runs on Paho's threads. The volatile closed flag is set
 * only by disconnect and is checked from several threads: it stops the retry after a failed
 * connect, drops a connection that completes afterwards, and discards commands still queued.
 */
package com.sylanor.musicplayer.util.mqtt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sylanor.musicplayer.util.Preferences;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The part both MQTT clients share: connects in the background to Preferences.getMqttBroker() (client id and
 * user name = id, password = Preferences.getAuthkey(), state in memory), reconnects by itself, takes commands
 * from "<name>/<id>/cmd", runs each through OldInterfaceHandler.handleCommand on the main thread and
 * publishes a non-empty answer to "<name>/<id>/reply".
 * A command is a JSON object {"what1":..,"what":..,"obj":..,"json":..}; the whole object is handleCommand's json_bean.
 */
abstract class BaseMqttClient implements MqttCallbackExtended {
    /**
     * Uses the runtime class, so log lines read "YhyMqttClient" or "YjyMqttClient".
     */
    final String TAG = getClass().getSimpleName();
    final String prefix;
    private final Handler main;
    private final OldInterfaceHandler oldInterfaceHandler = new OldInterfaceHandler();
    /**
     * Stays null if the constructor throws. publish then fails with an exception its catch only
     * logs, and disconnect returns early.
     */
    private MqttAsyncClient client;
    private volatile boolean closed;

    BaseMqttClient(Context context, String name, String id) {
        main = new Handler(context.getMainLooper());
        prefix = name + "/" + id;
        try {
            // The same id serves as client id and user name. MemoryPersistence keeps in-flight QoS
            // 1 state only for the life of the process.
            client = new MqttAsyncClient(Preferences.getMqttBroker(), id, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setUserName(id);
            options.setPassword(Preferences.getAuthkey().toCharArray());
            client.connect(options, null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                }

                public void onFailure(IMqttToken token, Throwable e) {
                    // Paho retries by itself only after a first connect: start its retry cycle here too
                    Log.e(TAG, "connect failed: " + e);
                    try {
                        if (!closed) client.reconnect();
                    } catch (MqttException e1) {
                        Log.e(TAG, "reconnect: " + e1);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "mqtt client: " + e);
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // If disconnect() ran while the connect was still pending, the new connection is torn down
        // here instead of subscribing.
        if (closed) {
            disconnect();
            return;
        }
        try {
            // With Paho's default clean session the broker forgets subscriptions, so this runs on
            // every connect, including automatic reconnects.
            client.subscribe(prefix + "/cmd", 1);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe: " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.e(TAG, "connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        main.post(() -> {
            // Checked again on the main thread, because disconnect() may have run between the post
            // and this Runnable.
            if (closed) return;
            String answer = "";
            try {
                JSONObject bean = new JSONObject(text);
                // Missing fields default to "" for "json" and "what1" and to "0" for "what" and
                // "obj". A parse error or a thrown exception leaves answer empty.
                answer = oldInterfaceHandler.handleCommand(bean.optString("json"), bean.optString("what1"),
                        bean.optString("what", "0"), bean.optString("obj", "0"), bean);
            } catch (Exception e) {
                Log.e(TAG, "command " + text + ": " + e);
            }
            // An empty answer means nothing is published, so commands without a result send no
            // reply.
            if (!answer.isEmpty()) publish(prefix + "/reply", answer);
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    void publish(String topic, String payload) {
        try {
            // Sent at QoS 1 and not retained. A failure is only logged, and the message is not
            // retried.
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            Log.e(TAG, "publish " + topic + ": " + e);
        }
    }

    public void disconnect() {
        // Set first, so pending connect listeners, connectComplete and queued commands all see it
        // before the client goes away.
        closed = true;
        if (client == null) return;
        try {
            client.disconnect(null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                    // close() runs on both outcomes, and after it Paho does not allow this client
                    // to connect again.
                    close();
                }

                public void onFailure(IMqttToken token, Throwable e) {
                    close();
                }
            });
        } catch (MqttException e) {
            close(); // not connected; one still connecting is disconnected in connectComplete
        }
    }

    private void close() {
        try {
            client.close();
        } catch (MqttException e) {
            Log.e(TAG, "close: " + e);
        }
    }
}
