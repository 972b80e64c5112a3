/*
 * Builds an ordered map of form fields for a song-info request: createSong fills the action and
 * song id, and getParams hands out the live map, not a copy.
 */
package com.sylanor.musicplayer.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields of a song-info request, sent by HttpUtil.post. */
public class HttpUtilParamTool {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static HttpUtilParamTool createSong(String action, String songId) {
        HttpUtilParamTool tool = new HttpUtilParamTool();
        tool.params.put("action", action);
        tool.params.put("songid", songId);
        return tool;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
