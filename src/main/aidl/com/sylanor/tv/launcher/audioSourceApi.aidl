// The launcher's audio-source service, as far as the player calls it.
package com.sylanor.tv.launcher;

import com.sylanor.tv.launcher.audioSourceCallback;

interface audioSourceApi {
    void registerCallback(audioSourceCallback callback);
    void setAudioSource(int source);
    void setAudioSource2(int source);
    boolean isDoubleZoneOpen();
}
