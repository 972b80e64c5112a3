package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car SDK's play commands (the Kuwo car app is absent here). */
public enum PlayState {
    STATE_PLAY, STATE_PAUSE, STATE_PRE, STATE_NEXT
}
