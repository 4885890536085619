// Stand-in for com.malinskiy.materialicons.Iconify: only the md_* icon names the app uses.
package com.malinskiy.materialicons;

public final class Iconify {

    private Iconify() {
    }

    public enum IconValue {
        md_add,
        md_clear,
        md_clear_all,
        md_favorite,
        md_favorite_outline,
        md_lock,
        md_open_in_browser,
        md_pause,
        md_play_arrow,
        md_refresh,
        md_share,
        md_stop,
        md_video_collection
    }
}
