package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car SDK's search result status (the Kuwo car app is absent here). */
public enum SearchStatus {
    SUCCESS, FAILED
}
