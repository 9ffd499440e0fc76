package subtitleevent;

/** A subtitle download ended: the file it was saved to (null when it failed), what was asked, for which video. */
public class SubtitleDownloadEvent {
    private final Target target;
    private final Subtitle subtitle;
    private final String filePath;

    public SubtitleDownloadEvent(String videoPath, String subtitleName, String filePath) {
        this.target = new Target(videoPath);
        this.subtitle = new Subtitle(subtitleName);
        this.filePath = filePath;
    }

    public Target getTarget() {
        return target;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The video the subtitle is for; its key is its path. */
    public static class Target {
        private final String key;

        Target(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The subtitle asked for on the server. */
    public static class Subtitle {
        private final String name;

        Subtitle(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
