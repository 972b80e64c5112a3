// Implemented by the player: the launcher reports zone and audio-source changes.
package com.sylanor.tv.launcher;

interface audioSourceCallback {
    void doublezonecallback(boolean isOpenZone2);
    void audioSourceChange(int playerMode);
    void audioSource2Change(int playerMode);
}
