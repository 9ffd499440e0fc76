package lib;

import media.video.music.musicplayer.R;

/** Layouts of the prompt dialog. */
public class Layouts {
    public static final int promptDialog = R.layout.dialog_prompt;
}
