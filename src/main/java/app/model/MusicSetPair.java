/*
 * Groups two MusicSet values as left and right, assigned only in the constructor and read back
 * through the two getters.
 */
package app.model;

import com.prisario.music.entity.MusicSet;

/**
 * 两个 MusicSet包装
 */
public class MusicSetPair {
    private MusicSet left;
    private MusicSet right;

    public MusicSetPair(MusicSet left, MusicSet right) {
        this.left = left;
        this.right = right;
    }

    public MusicSet getRight() {
        return right;
    }

    public MusicSet getLeft() {
        return left;
    }
}
