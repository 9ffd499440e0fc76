/*
 * Wraps one Music as TaskData so an OperationTask can hand it to its per-item operation.
 */
package operation;

import com.prisario.music.entity.Music;

import data.TaskData;

/** A song an operation works on. */
public class MusicOperationData implements TaskData {
    private final Music music;

    public MusicOperationData(Music music) {
        this.music = music;
    }

    public Music getMusic() { return music; }
}
