package com.prisario.mediaplayer.lyric.entity;

/** A lyric file on disk: its name and path. */
public class VideoLyricFile {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
