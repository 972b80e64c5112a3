package com.sylanor.stubs.launcher;

import android.os.RemoteException;

import com.sylanor.tv.launcher.audioSourceApi;
import com.sylanor.tv.launcher.audioSourceCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the launcher's audio-source service (com.sylanor.tv.launcher), a host program absent here. It keeps
 * the registered callback and the sources it is given, reports each back through that callback, and answers whether
 * zone 2 is open from the stand-in unit's dual-zone property (read with the unit's getprop, stubs/bin).
 */
public class AudioSourceService extends audioSourceApi.Stub {
    private audioSourceCallback callback;
    private int source = 1, source2 = 1;

    @Override
    public void registerCallback(audioSourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAudioSource(int source) throws RemoteException {
        this.source = source;
        if (callback != null) callback.audioSourceChange(source);
    }

    @Override
    public void setAudioSource2(int source) throws RemoteException {
        source2 = source;
        if (callback != null) callback.audioSource2Change(source);
    }

    @Override
    public boolean isDoubleZoneOpen() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Runtime.getRuntime().exec(new String[]{"getprop", "persist.sys.audio.double"}).getInputStream()))) {
            return "1".equals(in.readLine());
        } catch (IOException e) {
            return false;
        }
    }
}
