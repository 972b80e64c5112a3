package com.sylanor.musicplayer.fragement;

public interface musicstoreFragmentcallback<T> {

    /**
     * musicstore_qq_Fragment stores the item and posts work that hides the list and shows the child.
     */
    void showList(T songListInfo);
}
