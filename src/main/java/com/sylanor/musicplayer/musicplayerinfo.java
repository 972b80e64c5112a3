/*
 * Application class that prepares storage folders, works out the device type once, opens a local
 * database session, starts two playback services and binds to three outside services over AIDL.
 * The static fields hold the application instance, a main-thread handler and the latest
 * audio-source state that the launcher reports through audiocallback. Binding is asynchronous.
 * Each getter starts a bind when its interface is null and returns whatever is held at that
 * moment, so a first call gets null until onServiceConnected fills the field. The static helpers
 * go through instance, so onCreate must have run before they are called.
 */
package com.sylanor.musicplayer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.sylanor.kgxuanfu.IMyKgInterface;
import com.sylanor.musicplayer.bean.DaoMaster;
import com.sylanor.musicplayer.bean.DaoSession;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.musicplayerAidlService;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.Preferences;
import com.sylanor.tv.launcher.audioSourceApi;
import com.sylanor.tv.launcher.audioSourceCallback;
import com.sylanor.voiceassistant.audiocallback;
import com.sylanor.voiceassistant.voiceassistantAidl;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.greendao.database.Database;

public class musicplayerinfo extends MultiDexApplication {

    /**
     * Set in onCreate to the first Application object. getvoiceassistant, getKgInterface and the
     * static unbind helpers dereference it, so calling them before onCreate fails on null.
     */
    public static musicplayerinfo instance;
    public final static String version_buglly = "YOUR_BUGLY_APP_ID";
    public static Handler mhandler;

    /**
     * Built once, when the class loads, from the external storage root; the three folders below
     * share this prefix.
     */
    public static String LOCAL_INSTALL_PATH = Environment
            .getExternalStorageDirectory() + "/musicplayer";
    public static String LOCAL_CACHE_PATH = LOCAL_INSTALL_PATH + "/download/";
    public static String LOCAL_CONFIG_PATH = LOCAL_INSTALL_PATH + "/config/";
    public static String LOCAL_FILE_PATH = LOCAL_INSTALL_PATH + "/files/";

    static {
        {
            // Runs at class load, before onCreate. mkdirs also creates the missing musicplayer
            // parent, and folders that already exist are left alone.
            File file = new File(LOCAL_CACHE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        {
            File file = new File(LOCAL_CONFIG_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        {
            File file = new File(LOCAL_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Filled by connection_voice when the voice assistant connects, cleared on disconnect or
     * unbind, and handed out through getvoiceassistant.
     */
    private static voiceassistantAidl voiceassistant = null;
    private static ServiceConnection connection_voice = new ServiceConnection() {
        // Tries to unregister acallback before dropping the reference; a RemoteException from that
        // call is printed and the field is still cleared.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                if (voiceassistant != null) {
                    voiceassistant.unregisterCallback(acallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            voiceassistant = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the binder into a callable interface, and registering acallback
            // lets the assistant call into this app. Any failure is printed and the reference is
            // kept.
            voiceassistant = voiceassistantAidl.Stub.asInterface(service);
            try {
                voiceassistant.registerCallback(acallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Unregisters the callback and unbinds only while a connection is held, then clears the field
     * in every case so the next getvoiceassistant call binds again.
     */
    public static void unbindservice_voice() {
        try {
            if (voiceassistant != null) {
                try {
                    voiceassistant.unregisterCallback(acallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                instance.unbindService(connection_voice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceassistant = null;
    }

    /**
     * Callback handed to the voice assistant. Each method returns an empty string or does nothing,
     * so this app answers every request with no result.
     */
    static audiocallback.Stub acallback = new audiocallback.Stub() {
        @Override
        public String HotelResult(String s, String s1, String s2, String s3, String s4, String s5) throws RemoteException {
            return "";
        }

        @Override
        public String controllSenceV2(String name, String l0, String l1) throws RemoteException {
            return "";
        }

        @Override
        public String getVoiceText(String text) throws RemoteException {
            return "";
        }

        @Override
        public void getRecognizeResult(String text) throws RemoteException {


        }

        @Override
        public String RecognizeResult(String text) throws RemoteException {
            return "";
        }

        @Override
        public String controllSence(String text) throws RemoteException {
            return "";
        }

        @Override
        public String controllDevice(String text, String text1, String value, String room) throws RemoteException {
            return "";
        }

        @Override
        public String getTopApplaction(String methord, String param) throws RemoteException {
            return "";
        }

        @Override
        public String controllSmartHome(String text) throws RemoteException {
            return "";
        }

        @Override
        public void ttsAudioCallback(String status,String content,String bytes,byte[] bs,int bytePerSecond,int dataByteAllSize,int byteRate,boolean isPlaying) throws RemoteException {
        }
    };

    /**
     * Starts a bind only when nothing is held and returns the field at once. The connection
     * completes later through onServiceConnected, so the first call returns null and a later call
     * returns the interface. Setting the package makes the intent explicit, which bindService
     * requires on Android 5 and later.
     */
    public static voiceassistantAidl getvoiceassistant() {
        try {
            if (voiceassistant == null) {
                Intent netIntent = new Intent();
                netIntent
                        .setAction("com.sylanor.voiceassistant.ACTION.voiceassistantAidl");
                netIntent.setPackage("com.sylanor.voiceassistant");
                instance.bindService(netIntent, connection_voice,
                        Service.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceassistant;
    }
    /**
     * Audio source per zone and whether the second zone is open, as last pushed by the launcher.
     * They stay at 1, 1 and false until the first callback arrives.
     */
    public static int playermode = 1;
    public static int playermode2 = 1;
    public static boolean isopenzone2 = false;

    /**
     * Registered with the launcher service in connection_audio; each method only copies the
     * reported value into the matching static field above.
     */
    audioSourceCallback.Stub audiocallback = new audioSourceCallback.Stub() {

        @Override
        public void doublezonecallback(boolean isOpenZone2) throws RemoteException {
            isopenzone2 = isOpenZone2;
        }

        @Override
        public void audioSourceChange(int playerMode) throws RemoteException {
            playermode = playerMode;
        }

        @Override
        public void audioSource2Change(int playerMode) throws RemoteException {
            playermode2 = playerMode;

        }
    };
    /**
     * Held while bound to the launcher's audio-source service; set in connection_audio and cleared
     * on disconnect or unbind.
     */
    private audioSourceApi audiosourceapi = null;


    public static musicplayerinfo getInstance() {
        return instance;
    }

    /**
     * Created in onCreate. getDaoSession returns null if onCreate has not reached that step or
     * failed before it.
     */
    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first because the device-type check below reads and writes Preferences.
        Preferences.init(this);
        // Only the first Application object is kept; a later one does not replace it.
        if (instance == null) {
            instance = this;
        }

        // Detect the device model once from the screen size and the vendor authorization file
        if (Preferences.getDeviceType().isEmpty()) {
            // Runs on a background thread so reading the vendor file does not hold up startup. The
            // type is saved later, so code reading it right after onCreate may still see it empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics metric = new DisplayMetrics();
                    metric = getApplicationContext().getResources()
                            .getDisplayMetrics();
                    int widthPixels = metric.widthPixels;
                    int heightPixels = metric.heightPixels;

                    // Empty when the file is missing or unreadable, so every contains check fails.
                    // A small screen then becomes U6, while a larger one saves nothing and the
                    // check repeats on the next start.
                    String content4 = loadFromSDFile("authorization.txt");
                    // Both sides must be at most 500 pixels. A 480x480 screen takes this branch,
                    // while 480x800 goes to the larger-screen checks.
                    if (widthPixels <= 500 && heightPixels <= 500) {
                        if (content4.contains("YJYDFZTI5")) {
                            Preferences.saveDeviceType("U6B");
                        } else if (content4.contains("YJYU5") || content4.contains("YJY4INCH2020U6")) {
                            Preferences.saveDeviceType("U5");
                        } else {
                            Preferences.saveDeviceType("U6");
                        }

                    } else if (content4.contains("亿佳音")) {

                        // Markers are tested in order and the first match wins; here the U5
                        // markers are tested only after every other code.
                        if (content4.contains("YJY7INCHrk3128")) {
                            Preferences.saveDeviceType("rk3128");
                        }else if((content4.contains("YJY8INCH2020U9"))){
                            Preferences.saveDeviceType("U9");
                            // For U9 the extra player service is started only when it has no live
                            // instance yet.
                            if(yjyMediaPlayerService.instance == null) {
                                Intent serviceInten = new Intent(musicplayerinfo.this, yjyMediaPlayerService.class);
                                serviceInten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startService(serviceInten);
                            }
                        }else if (content4.contains("YK7INCH2018")) {
                            Preferences.saveDeviceType("U8");
                        } else if (content4.contains("Y150012")) {
                            Preferences.saveDeviceType("188");
                        } else if (content4.contains("Y160013")) {
                            Preferences.saveDeviceType("K8/A8");
                        } else if (content4.contains("Y160011")) {
                            // The 86D/86E choice depends on whether that app is installed at
                            // detection time. The result is saved and detection runs only while
                            // the type is empty, so installing the app later does not change it.
                            if (!Constant.isApplicationAvilible("com.dfzt.btmusic")) {
                                Preferences.saveDeviceType("86D");
                            } else {
                                Preferences.saveDeviceType("86E");
                            }

                        } else if (content4.contains("Y170011")) {
                            Preferences.saveDeviceType("168");
                        } else if (content4.contains("YJYDFZTYK")) {
                            Preferences.saveDeviceType("DFZT-YK");
                        } else if (content4.contains("Y190011")) {
                            Preferences.saveDeviceType("DFZT-double");
                        } else if (content4.contains("YJYU5") || content4.contains("YJY4INCH2020U6")) {
                            Preferences.saveDeviceType("U5");
                        } else{
                            Preferences.saveDeviceType("unknow");
                        }
                    }
                }
            }).start();
        }

        try {
            // Created here on the main thread, so anything posted to mhandler runs on the main
            // looper.
            mhandler = new Handler();
            // Opens or creates the musiclist-db database and keeps one session for the life of the
            // process.
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "musiclist-db");
            Database db = devOpenHelper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
            // Both services are started rather than bound, so their lifetime does not depend on
            // this object.
            Intent mintent = new Intent(this, VLCMediaplayservice.class);
            mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(mintent);
            Intent mintent1 = new Intent(this, musicplayerAidlService.class);
            mintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(mintent1);
            // Only starts the asynchronous binds; the return values are null at this point and are
            // not used, because the connections fill the fields later.
            getAudiosourceapi();

            getKgInterface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while bound; it unbinds connection_audio and clears the field, so the next
     * getAudiosourceapi call binds again.
     */
    public void unbindservice_audio() {
        try {
            if (audiosourceapi != null) {
                audiosourceapi.registerCallback(audiocallback);
                unbindService(connection_audio);
                audiosourceapi = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On connect, registers audiocallback so the launcher pushes zone and source changes into the
     * static fields.
     */
    private ServiceConnection connection_audio = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audiosourceapi = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audiosourceapi = audioSourceApi.Stub.asInterface(service);
            try {
                audiosourceapi.registerCallback(audiocallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pattern as getvoiceassistant: it binds when nothing is held and returns the current
     * field, which is null until the connection arrives.
     */
    public audioSourceApi getAudiosourceapi() {
        try {
            if (audiosourceapi == null) {
                Intent netIntent = new Intent();
                netIntent
                        .setAction("com.sylanor.tv.launcher.ACTION.audiosource");
                netIntent.setPackage("com.sylanor.tv.launcher");
                bindService(netIntent, connection_audio,
                        Service.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audiosourceapi;
    }

    /**
     * Held only as an interface; unlike the other two connections, no callback is registered with
     * this service.
     */
    private static IMyKgInterface kgInterface = null;
    private static ServiceConnection connection_kg = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            kgInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            kgInterface = IMyKgInterface.Stub.asInterface(service);
        }
    };

    /**
     * Unbinds without checking for a connection. If nothing is bound, unbindService throws
     * IllegalArgumentException, which is caught and printed, and the field is cleared either way.
     */
    public static void unbindservice_kg() {
        try {
            instance.unbindService(connection_kg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        kgInterface = null;
    }

    /**
     * Has no try/catch, unlike the other getters, so a bind failure or a null instance reaches the
     * caller. In onCreate, the surrounding block catches it.
     */
    public static IMyKgInterface getKgInterface() {
        if (kgInterface == null) {
            Intent netIntent = new Intent();
            netIntent
                    .setAction("com.sylanor.kgxuanfu.action.kgAidlService");
            netIntent.setPackage("com.sylanor.kgxuanfu");
            instance.bindService(netIntent, connection_kg,
                    Service.BIND_AUTO_CREATE);
        }
        return kgInterface;
    }

    /**
     * Reads the named file from the fixed vendor auth directory in one buffer sized to the file
     * length. It returns an empty string when the file is absent or any exception occurs.
     */
    private String loadFromSDFile(String fileStr) {
        String fileName = "/system/vendor/auth/" + fileStr;
        String result = "";
        try {
            File file = new File(fileName);
            if (file.exists()) {
                byte[] buffer = new byte[(int) file.length()];
                FileInputStream fis = new FileInputStream(file);
                fis.read(buffer);
                fis.close();
                // Decoded as GB2312 so that the Chinese-character marker checked in onCreate can
                // match the file text.
                result = new String(buffer, "GB2312");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
