// Implemented by the player: the voice assistant's results and TTS events.
package com.sylanor.voiceassistant;

interface audiocallback {
    String HotelResult(String s, String s1, String s2, String s3, String s4, String s5);
    String controllSenceV2(String name, String l0, String l1);
    String getVoiceText(String text);
    void getRecognizeResult(String text);
    String RecognizeResult(String text);
    String controllSence(String text);
    String controllDevice(String text, String text1, String value, String room);
    String getTopApplaction(String methord, String param);
    String controllSmartHome(String text);
    void ttsAudioCallback(String status, String content, String bytes, in byte[] bs, int bytePerSecond, int dataByteAllSize, int byteRate, boolean isPlaying);
}
