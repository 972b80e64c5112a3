// The voice assistant's service, as far as the player calls it.
package com.sylanor.voiceassistant;

import com.sylanor.voiceassistant.audiocallback;

interface voiceassistantAidl {
    void registerCallback(audiocallback callback);
    void unregisterCallback(audiocallback callback);
    void understandText(String text);
    void speakText(String text);
}
