package com.sylanor.stubs.voiceassistant;

import com.sylanor.voiceassistant.audiocallback;
import com.sylanor.voiceassistant.voiceassistantAidl;

/**
 * Stand-in for the voice assistant's service (com.sylanor.voiceassistant), a host program absent here. It keeps the
 * registered callback; it understands and speaks nothing, but prints each text it is given and keeps the last one.
 */
public class VoiceAssistantService extends voiceassistantAidl.Stub {
    public audiocallback callback;
    public String understood, spoken;

    @Override
    public void registerCallback(audiocallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(audiocallback callback) {
        if (this.callback == callback) this.callback = null;
    }

    @Override
    public void understandText(String text) {
        System.out.println("voice assistant, understand: " + text);
        understood = text;
    }

    @Override
    public void speakText(String text) {
        System.out.println("voice assistant, speak: " + text);
        spoken = text;
    }
}
