package app.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import operation.ArgumentBuilder;

import ui.dialogs.BaseDialog;

/**
 * Base of the app's dialog fragments: reads its arguments through readArguments, and opens the
 * song operation dialog (delete, remove, clear, ringtone) by mode.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * The operation dialog for the given mode: 1 delete songs, 2 remove them from a list, 3 delete a
     * playlist, 4 clear a set, 6 set as ringtone.
     */
    public static BaseDialog newInstance(int mode, ArgumentBuilder builder) {
        return MusicOperationDialog.newInstance(mode, builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    /** Reads the arguments the factory method put in. */
    public void readArguments(Bundle args) {
    }

    /** The manager this dialog was shown with, for dialogs that open another one. */
    protected FragmentManager getHostFragmentManager() {
        return getParentFragmentManager();
    }
}
