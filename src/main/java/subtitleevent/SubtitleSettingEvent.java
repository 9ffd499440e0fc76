package subtitleevent;

/** The subtitle colour, size or visibility changed. */
public class SubtitleSettingEvent {

    public static SubtitleSettingEvent create() {
        return new SubtitleSettingEvent();
    }
}
