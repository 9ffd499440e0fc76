package subtitleevent;

/** The subtitle's time offset changed; the shown line is looked up again. */
public class SubtitleOffsetEvent {
}
