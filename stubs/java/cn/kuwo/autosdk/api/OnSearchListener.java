package cn.kuwo.autosdk.api;

import java.util.List;

import cn.kuwo.base.bean.Music;

/** Stand-in for the Kuwo car SDK's search callback (the Kuwo car app is absent here). */
public interface OnSearchListener {
    void searchFinshed(SearchStatus status, boolean isClient, List<Music> list, boolean isAll);
}
