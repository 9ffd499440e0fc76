package lyricquery;

/** A looked-up lyric: its content, or a status saying why there is none (-1, -2: the lookup failed). */
public class LyricResult<T> {

    public T content;

    public int status;

    public LyricResult(T content, int status) {
        this.content = content;
        this.status = status;
    }
}
