/*
 * Holds one video's URL, thumbnail, duration and play count. They start as empty strings and zero
 * counts and change only through the setters. Duration and play count are boxed Integer, so a
 * setter can make them null even though they start non-null.
 */
package com.talverex.salepoison.model;

public final class VodModel {
    private String url = "";
    private String thumbnail = "";
    private Integer duration = 0;
    private Integer play_cnt = 0;

    public final Integer getDuration() {
        return this.duration;
    }

    public final Integer getPlay_cnt() {
        return this.play_cnt;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setDuration(Integer duration) {
        this.duration = duration;
    }

    public final void setPlay_cnt(Integer play_cnt) {
        this.play_cnt = play_cnt;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
