package loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import dialog.DialogHelper;

import media.video.music.musicplayer.R;

/**
 * A "please wait" dialog that the user can't close; DialogHaptics closes it when the work ends.
 */
public class WaitingDialogs {

    public static Dialog show(Activity activity, String text) {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_waiting, null);
        ((TextView) view.findViewById(R.id.waiting_text)).setText(text);
        params.contentView = view;
        params.cancelable = false;
        return DialogHelper.show(activity, params);
    }
}
