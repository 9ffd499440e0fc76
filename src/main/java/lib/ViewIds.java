/*
 * Names for the prompt dialog's view ids, each mapped to its R.id entry, so code that fills the
 * dialog can refer to its title, message, four options and confirm and cancel buttons through this
 * one class.
 */
package lib;

import media.video.music.musicplayer.R;

/** Views of the prompt dialog layout. */
public class ViewIds {
    public static final int promptTitle = R.id.prompt_title;
    public static final int promptMessage = R.id.prompt_message;
    public static final int promptOption1 = R.id.prompt_option1;
    public static final int promptOption2 = R.id.prompt_option2;
    public static final int promptOption3 = R.id.prompt_option3;
    public static final int promptOption4 = R.id.prompt_option4;
    public static final int promptConfirm = R.id.prompt_confirm;
    public static final int promptCancel = R.id.prompt_cancel;
}
