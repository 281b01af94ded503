/*
 * Parses the backend's UI config JSON once into read-only flags and per-part modes that screens
 * query through getters; nothing changes them after construction.
 */
package com.tv.shamshad.model;

import org.json.JSONObject;

/**
 * The UI config from the backend: multi- or single-radio app, and a mode per screen part (a tab is
 * shown when its value is above 0).
 */
public class UIConfigModel {
    /**
     * All fields are final and set only in the constructor, so an instance never changes once
     * built, whoever holds it.
     */
    private final boolean multiApp;
    private final boolean noVideoUI;
    private final int uiHistory;
    private final int bgMode;
    private final int uiPlayer;
    private final int uiLiveTV;
    private final int uiVideo;
    private final int uiPlaylist;
    private final int uiMusic;
    private final int uiTheme;
    private final int uiGenre;
    private final int uiFavorite;
    private final int uiDetailGroup;

    /**
     * Every key is optional: optBoolean gives false and optInt gives 0 when a key is missing or
     * not convertible, so an absent ui_* key hides that tab; optInt also accepts numeric strings,
     * e.g. "2" reads as 2.
     */
    public UIConfigModel(JSONObject o) {
        multiApp = o.optBoolean("is_multi_app");
        noVideoUI = o.optBoolean("is_no_video_ui");
        uiHistory = o.optInt("ui_history");
        // bg_mode is stored as given, with no range check; any int, negatives included, comes
        // through.
        bgMode = o.optInt("bg_mode");
        uiPlayer = o.optInt("ui_player");
        uiLiveTV = o.optInt("ui_live_tv");
        uiVideo = o.optInt("ui_video");
        uiPlaylist = o.optInt("ui_playlist");
        uiMusic = o.optInt("ui_music");
        uiTheme = o.optInt("ui_theme");
        uiGenre = o.optInt("ui_genre");
        uiFavorite = o.optInt("ui_favorite");
        uiDetailGroup = o.optInt("ui_detail_group");
    }

    public boolean isMultiApp() {
        return multiApp;
    }

    public boolean isNoVideoUI() {
        return noVideoUI;
    }

    public int getUiHistory() {
        return uiHistory;
    }

    public int getBgMode() {
        return bgMode;
    }

    public int getUiPlayer() {
        return uiPlayer;
    }

    public int getUiLiveTV() {
        return uiLiveTV;
    }

    public int getUiVideo() {
        return uiVideo;
    }

    public int getUiPlaylist() {
        return uiPlaylist;
    }

    public int getUiMusic() {
        return uiMusic;
    }

    public int getUiTheme() {
        return uiTheme;
    }

    public int getUiGenre() {
        return uiGenre;
    }

    public int getUiFavorite() {
        return uiFavorite;
    }

    public int getUiDetailGroup() {
        return uiDetailGroup;
    }
}
