package com.sylanor.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app under Robolectric, its host here (robolectric.properties names it as the Application). It plays the part
 * that Android plays on a device and Robolectric leaves out: the launcher, voice-assistant and K-song apps are not
 * installed, so their binds fail (bindService answers false); the app's own services are created when started and
 * hand their binders to bindService; unbinding calls no onServiceDisconnected. The app's code runs unchanged.
 */
public class RobolectricHost extends musicplayerinfo {
    public static final Map<Class<?>, Service> services = new HashMap<>();

    @Override
    public void onCreate() {
        ShadowApplication shadow = shadowOf(this);
        shadow.declareActionUnbindable("com.sylanor.tv.launcher.ACTION.audiosource");
        shadow.declareActionUnbindable("com.sylanor.voiceassistant.ACTION.voiceassistantAidl");
        shadow.declareActionUnbindable("com.sylanor.kgxuanfu.action.kgAidlService");
        shadow.setUnbindServiceCallsOnServiceDisconnected(false); // as on Android: only a dying service disconnects
        services.clear();
        instance = null; // each test's Application is a new process's one
        super.onCreate();
        startRequestedServices();
    }

    /** Creates each service that the app has asked for since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public static void startRequestedServices() {
        ShadowApplication shadow = shadowOf(getInstance());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (!services.containsKey(cls)) {
                    Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
                    services.put(cls, service);
                    IBinder binder = service.onBind(intent);
                    ComponentName name = new ComponentName(getInstance(), cls);
                    shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
