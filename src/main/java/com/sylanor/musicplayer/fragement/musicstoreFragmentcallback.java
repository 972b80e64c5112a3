package com.sylanor.musicplayer.fragement;

public interface musicstoreFragmentcallback<T> {

    /**
     * musicstoreFragment stores the item and posts work that hides the list and shows the child.
     */
    void showList(T songListInfo);
}
