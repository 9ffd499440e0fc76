package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import media.video.music.musicplayer.R;

/** A dialog with a bar in percent while a cut runs. */
public class ProgressFragment extends DialogFragment {
    private ProgressBar progressBar;

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.video_cut_progress);
        progressBar.setMax(100);
        progressBar.setPadding(48, 24, 48, 24);
        return new AlertDialog.Builder(getContext()).setTitle(R.string.video_cut_video).setView(progressBar).create();
    }

    /** The bar is also the fragment's view (the dialog shows it under its title), so isVisible() tells when it shows. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return progressBar;
    }

    public void setProgress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }
}
