/*
 * Shows a JSONArray of toplist entries and reads each song's fields from the entry's nested "data"
 * object. updatemusic swaps in a new array and redraws.
 */
package com.sylanor.musicplayer.adapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Songs of a store toplist: each entry's "data" gives the title (songname) and the singers' names
 * with the album (albumname).
 */
public class OnlineqqMusicAdapter extends OnlineRowAdapter {
    private JSONArray mList;

    public OnlineqqMusicAdapter(JSONArray list) {
        mList = list;
    }

    public void updatemusic(JSONArray list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Falls back to an empty JSONObject when the entry or its data is missing or isn't an object,
     * so title and artist give empty strings instead of throwing.
     */
    private JSONObject data(int position) {
        JSONObject entry = mList.optJSONObject(position);
        JSONObject data = entry == null ? null : entry.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.length();
    }

    @Override
    public Object getItem(int position) {
        return mList.optJSONObject(position);
    }

    @Override
    String title(int position) {
        return data(position).optString("songname");
    }

    @Override
    String artist(int position) {
        JSONObject data = data(position);
        JSONArray singers = data.optJSONArray("singer");
        StringBuilder artist = new StringBuilder();
        for (int i = 0; singers != null && i < singers.length(); i++) {
            JSONObject singer = singers.optJSONObject(i);
            if (singer != null) artist.append(artist.length() > 0 ? " / " : "").append(singer.optString("name"));
        }
        String album = data.optString("albumname");
        // Example: singers A and B with album X give "A / B - X". With no album the result is "A /
        // B". With no singers but album X it is " - X".
        return album.isEmpty() ? artist.toString() : artist + " - " + album;
    }
}
