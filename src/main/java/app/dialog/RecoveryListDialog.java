/*
 * Lists saved playlist backups and restores the one the user taps. BaseDialog's loadData,
 * loadInBackground and onDataLoaded fetch the backup files and fill two parallel lists: the files
 * and their display labels. A tap shows a waiting dialog and runs ListBackupHelper.recover through
 * BackgroundTask. On success it reloads the music list and pushes it to the AudioController on the
 * UI thread, and in both outcomes it ends with a haptic and a toast.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import util.ToastUtil;
import util.ScreenUtil;

import theme.ThemeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ui.dialogs.BaseDialog;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import data.BackgroundTask;
import data.MusicLibrary;
import app.backup.ListBackupHelper;
import loading.WaitingDialogs;
import dialog.DialogHaptics;
import a5.LocaleManager;

public class RecoveryListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private ArrayAdapter<String> fileAdapter;
    private TextView emptyView;
    /**
     * backupFiles and backupFileNames are kept in step: label i describes file i. onItemClick
     * relies on this to map a row position to a file.
     */
    private final List<File> backupFiles = new ArrayList<>();
    /**
     * The adapter is built on this list, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private final List<String> backupFileNames = new ArrayList<>();

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, container, false);
        emptyView = view.findViewById(R.id.music_add_empty);
        ListView listView = view.findViewById(R.id.music_add_listview);
        // The empty view appears whenever the adapter has no rows. Its text reads loading until
        // the data arrives, then switches to the empty message.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        
        fileAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_recovery_list_item, R.id.item_text, backupFileNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                // Applies the theme to every row view, whether it is newly created or reused.
                ThemeManager.getInstance().applyTheme(itemView, RecoveryListDialog.this);
                return itemView;
            }
        };
        listView.setAdapter(fileAdapter);
        
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // Shows the loading text before super.loadData starts the fetch.
        emptyView.setText(R.string.common_loading);
        super.loadData();
    }

    @Override
    protected Object loadInBackground(Object param) {
        // Returns the backup list, which onDataLoaded casts to List<File>.
        return ListBackupHelper.listBackups();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Skipped when the adapter has not been built yet.
        if (fileAdapter != null) {
            @SuppressWarnings("unchecked")
            List<File> files = (List<File>) result;
            backupFiles.clear();
            backupFiles.addAll(files);
            backupFileNames.clear();
            
            String listBackupLabel = activity.getString(R.string.list_backup);
            String timeFormatLabel = activity.getString(R.string.time_format);
            // The formatter is built once per load from the time_format string and the app locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormatLabel, LocaleManager.getLocale());
            
            for (File file : files) {
                // Each label is the list_backup string plus the file's last-modified time. Two
                // files with the same timestamp get identical labels but remain separate rows.
                String fileName = listBackupLabel + " - " + dateFormat.format(new Date(file.lastModified()));
                backupFileNames.add(fileName);
            }
            
            fileAdapter.notifyDataSetChanged();
            // Set only after the data has loaded, so an empty list shows the empty message instead
            // of loading.
            emptyView.setText(R.string.list_backup_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The row position indexes backupFiles directly, because the labels were added in the same
        // order as the files.
        File backupFile = backupFiles.get(position);
        WaitingDialogs.show(activity, ((BMusicActivity) activity).getString(R.string.list_recovering));
        BackgroundTask.execute(() -> recoverBackup(backupFile));
    }

    private void recoverBackup(File backupFile) {
        boolean success = ListBackupHelper.recover(activity, backupFile);
        // The music list is fetched before switching to the UI thread, and only when recovery
        // succeeded. The -1 argument is passed as it stands.
        List<Music> musics = success ? MusicLibrary.getInstance().getMusicList(-1) : null;
        // The controller updates, haptic and toast all run on the UI thread.
        activity.runOnUiThread(() -> {
        if (success) {
            AudioController.getInstance().updateMusics(musics);
            AudioController.getInstance().notifyPlaylistChanged();
        }
        // The haptic and the toast run for both outcomes, on the main thread.
        DialogHaptics.performHaptic();
        ToastUtil.show(activity, success ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
        });
    }

    @Override
    protected int getDialogWidth(Configuration config) {
        if (ScreenUtil.isLandscape(config)) {
            return (int) (0.6f * ScreenUtil.getScreenWidth(activity));
        }
        return (int) (0.45f * ScreenUtil.getScreenHeight(activity));
    }
}
