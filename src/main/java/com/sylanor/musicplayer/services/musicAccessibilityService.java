/*
 * Tracks which app's window most recently came to the front by copying the package name from
 * window-state events into a static field. Any code in the process can read that field without
 * holding a reference to the service. The static helpers check whether this service is switched on
 * in the system's secure accessibility settings, and switch it on. They build its entry as package
 * name, a slash, then class name, the same form the enabled-services list uses.
 */
package com.sylanor.musicplayer.services;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.sylanor.musicplayer.musicplayerinfo;

/**
 * 无障碍服务：记录前台应用的包名 (e.g. whether QQ music is in front).
 */
public class musicAccessibilityService extends AccessibilityService {
    /**
     * volatile so a value written on the thread that delivers events is seen by readers on other
     * threads; it is only ever replaced, never cleared.
     */
    private static volatile String topPackageName = "";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes report a new front app; events with no package name are
        // skipped so the last known value stays.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            topPackageName = event.getPackageName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }

    /** 前台应用包名, "" until a window event has been seen. */
    public static String getTopPackageName() {
        return topPackageName;
    }

    private static String serviceName(Context context) {
        return context.getPackageName() + "/" + musicAccessibilityService.class.getName();
    }

    /** 无障碍服务是否已开启 */
    public static boolean isAccessibilitySettingsOn() {
        Context context = musicplayerinfo.getInstance();
        ContentResolver resolver = context.getContentResolver();
        // With accessibility switched off globally no service runs, so the enabled list is not
        // read at all.
        if (Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) return false;
        String services = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Compared without regard to case; a null list counts as not enabled.
        return services != null && services.toLowerCase().contains(serviceName(context).toLowerCase());
    }

    /** 开启无障碍服务 (needs WRITE_SECURE_SETTINGS, granted to the system app) */
    public static void enableAccessibilitySettings() {
        Context context = musicplayerinfo.getInstance();
        ContentResolver resolver = context.getContentResolver();
        try {
            String services = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            String name = serviceName(context);
            // An empty or missing list simply becomes this service's entry.
            if (services == null || services.isEmpty()) {
                services = name;
            } else if (!services.contains(name)) {
                // Entries are joined with colons; appending only when absent keeps repeated calls
                // from adding duplicates.
                services = services + ":" + name;
            }
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        } catch (Exception e) {
            // Any failure, such as lacking permission to write secure settings, is printed and
            // swallowed, so the caller cannot tell; isAccessibilitySettingsOn shows the result.
            e.printStackTrace();
        }
    }
}
