package com.prisario.mediaplayer.equalizer;

import android.content.Context;

/**
 * An equalizer preset: its id (0 = the unsaved custom preset, 1..n built in, above that saved by
 * the user), its name and one level in millibels per band.
 */
public class Effect {
    private int id;
    private String name;
    private final int[] levels;

    public Effect(int id, String name, int[] levels) {
        this.id = id;
        this.name = name;
        this.levels = levels.clone();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getName(Context context) {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getLevels() {
        return levels;
    }
}
