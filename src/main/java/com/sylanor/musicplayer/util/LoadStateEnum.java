/*
 * Three states of a list that loads from the network; changeViewState shows exactly one view for
 * each.
 */
package com.sylanor.musicplayer.util;

/** State of a list that loads from the network (see Constant.changeViewState). */
public enum LoadStateEnum {
    LOADING, LOAD_SUCCESS, LOAD_FAIL
}
