package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car SDK's player status (the Kuwo car app is absent here). */
public enum PlayerStatus {
    INIT, PLAYING, BUFFERING, PAUSE, STOP
}
