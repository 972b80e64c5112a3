/*
 * Contract a host implements to switch between two fragments by tag.
 */
package com.sylanor.musicplayer.fragement;

public interface changeFragmentcallback {
    void changeFragment(String currenttag, String tag);
}
