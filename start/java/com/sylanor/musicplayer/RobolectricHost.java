/*
 * Before the app's own onCreate runs, onCreate sets up everything the app may look up at start:
 * installed packages, bind targets and the network broadcast. It also clears what a previous test
 * left in the static fields. startRequestedServices turns the start requests queued in the shadow
 * application into created services and registers their binders, so a later bindService reaches
 * them. This code creates services only there, so tests call it again after any step that starts
 * one.
 */
package com.sylanor.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.stubs.kgxuanfu.KgService;
import com.sylanor.stubs.launcher.AudioSourceService;
import com.sylanor.stubs.voiceassistant.VoiceAssistantService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app under Robolectric, its host here (robolectric.properties names it as the Application). It plays the part
 * that Android plays on a unit and Robolectric leaves out: the Kuwo car, launcher, voice-assistant and K-song apps
 * are installed, and binds to the last three reach their stand-ins in stubs/ (kept for the whole run, as those apps
 * outlive the player); the network state is a sticky broadcast; the app's own services are created when started
 * and hand their binders to bindService, by their component or by their manifest actions with the app's package;
 * unbinding calls no onServiceDisconnected. The app's code runs unchanged.
 */
public class RobolectricHost extends musicplayerinfo {
    /**
     * Holds one instance per service class and is cleared in each onCreate; the three objects
     * below are never reset, so settings one test gives them are seen by later tests.
     */
    public static final Map<Class<?>, Service> services = new HashMap<>();
    public static final AudioSourceService launcher = new AudioSourceService();
    public static final VoiceAssistantService voiceAssistant = new VoiceAssistantService();
    public static final KgService kg = new KgService();

    @Override
    public void onCreate() {
        ShadowApplication shadow = shadowOf(this);
        for (String app : new String[]{"cn.kuwo.kwmusiccar", "com.sylanor.tv.launcher", "com.sylanor.voiceassistant", "com.sylanor.kgxuanfu"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(getPackageManager()).installPackage(info);
        }
        bindable("com.sylanor.tv.launcher", "com.sylanor.tv.launcher.ACTION.audiosource", launcher);
        bindable("com.sylanor.voiceassistant", "com.sylanor.voiceassistant.ACTION.voiceassistantAidl", voiceAssistant);
        bindable("com.sylanor.kgxuanfu", "com.sylanor.kgxuanfu.action.kgAidlService", kg);
        shadow.setUnbindServiceCallsOnServiceDisconnected(false); // as on Android: only a dying service disconnects
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network is up
        // Cleared before super.onCreate so that services the app starts in it are created anew for
        // this test.
        services.clear();
        instance = null; // each test's Application is a new process's one
        yjyMediaPlayerService.instance = null;
        super.onCreate();
        startRequestedServices();
    }

    /**
     * Registers the intent that carries this action and package, so that bindService with it
     * connects to the given binder, under a component named after the binder's class in that
     * package.
     */
    private void bindable(String app, String action, Binder service) {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(app),
                new ComponentName(app, service.getClass().getName()), service);
    }

    /** Creates each of its own services that the app has asked for since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public static void startRequestedServices() {
        ShadowApplication shadow = shadowOf(getInstance());
        Intent intent;
        // getNextStartedService removes each request from the queue, so every start is handled
        // once across calls.
        while ((intent = shadow.getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue; // a bind to another app's stand-in
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // A service that already exists is not started again: repeat starts get no further
                // onStartCommand and no new binder.
                if (!services.containsKey(cls)) {
                    Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
                    services.put(cls, service);
                    IBinder binder = service.onBind(intent);
                    ComponentName name = new ComponentName(getInstance(), cls);
                    // The binder from a single onBind call answers both explicit binds by
                    // component and binds by any action in the service's manifest filters with the
                    // app's package.
                    shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
                    for (IntentFilter filter : shadowOf(getInstance().getPackageManager()).getIntentFiltersForService(name)) {
                        for (Iterator<String> action = filter.actionsIterator(); action.hasNext(); ) {
                            shadow.setComponentNameAndServiceForBindServiceForIntent(
                                    new Intent(action.next()).setPackage(getInstance().getPackageName()), name, binder);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // A component naming a class that is not on the class path fails the run here.
                throw new IllegalStateException(e);
            }
        }
    }
}
