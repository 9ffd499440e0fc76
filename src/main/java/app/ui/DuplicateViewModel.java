/*
 * Finds songs whose files have the same MD5 digest by hashing each library song on a background
 * executor and grouping matches. Scan progress, results and the user's selection are exposed as
 * LiveData. startScan cancels any earlier run through its CancelToken and launches a ScanTask,
 * which posts a loading ScanState per song and then a finished state holding only groups that
 * gained a second member. setSelected, toggleSelectAll and refreshGroups change the selection and
 * the cached allSelected flag, reading groups from the latest ScanState; refreshGroups also
 * re-filters those groups against the current library off the main thread.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prisario.music.entity.Music;

import entity.DuplicateGroup;

import data.MusicLibrary;

import util.App;
import util.AndroidVersion;
import lib.CancelToken;
import util.DebugConfig;
import util.FileIoUtil;
import util.HexUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import executor.BackgroundExecutor;

public class DuplicateViewModel extends ViewModel {
    /**
     * Starts as loading with no groups, so the selection helpers that check loading do nothing
     * until a scan or a filter posts a finished state.
     */
    private final MutableLiveData<ScanState> state = new MutableLiveData<>(new ScanState(true, null, 0, 0, null));
    /**
     * The selection helpers change this set in place and then set it again, so observers are
     * notified with the same instance each time.
     */
    private final MutableLiveData<Set<Music>> selection = new MutableLiveData<>(new LinkedHashSet());

    /**
     * Token of the latest scan; it stays null until startScan first runs, and isScanStarted relies
     * on that.
     */
    private CancelToken scanToken;

    /**
     * Cached result of checkAllSelected or toggleSelectAll, so isAllSelected can answer without
     * walking the groups.
     */
    private boolean allSelected;

    /**
     * Snapshot posted to observers. While loading, currentMusic is the song being hashed, progress
     * counts songs already finished, and groups is null; in a finished state groups holds the
     * result.
     */
    public static final class ScanState {
        public final boolean loading;
        public final List<DuplicateGroup> groups;
        public final int progress;
        public final Music currentMusic;
        public final int total;

        ScanState(boolean loading, Music currentMusic, int progress, int total, List<DuplicateGroup> groups) {
            this.loading = loading;
            this.currentMusic = currentMusic;
            this.progress = progress;
            this.total = total;
            this.groups = groups;
        }
    }

    /**
     * Keeps the token it was started with, so a later startScan cancels this run without touching
     * the token of the new one.
     */
    private final class ScanTask implements Runnable {
        private final CancelToken cancelToken;

        private ScanTask(CancelToken cancelToken) {
            this.cancelToken = cancelToken;
        }

        /**
         * Reads the song through an 8192-byte buffer into an MD5 digest and returns the
         * HexUtils.toHex form of it. On Android Q and later the file is opened through the content
         * resolver by its media id, otherwise by path. Any read or open failure is logged and
         * gives null, and the stream is closed on each exit path, including rethrown errors.
         */
        public String computeMd5(ContentResolver contentResolver, Music music) {
            InputStream in = null;
            try {
                try {
                    if (AndroidVersion.isAtLeastQ()) {
                        in = contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                    } else {
                        in = new FileInputStream(music.getPath());
                    }
                    byte[] buffer = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    while (true) {
                        int count = in.read(buffer);
                        if (count == -1) {
                            String md5 = HexUtils.toHex(messageDigest.digest());
                            FileIoUtil.closeQuietly(in);
                            return md5;
                        }
                        messageDigest.update(buffer, 0, count);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("MD5Util", e);
                    FileIoUtil.closeQuietly(in);
                    return null;
                }
            } catch (Throwable t) {
                FileIoUtil.closeQuietly(in);
                throw t;
            }
        }

        /**
         * Hashes the library songs in order, posting progress before each one, and stops before
         * the next song once the token is cancelled.
         */
        @Override // java.lang.Runnable
        public void run() {
            List<Music> songs = MusicLibrary.getInstance().getMusicList(-1);
            ArrayList groups = new ArrayList();
            int total = songs.size();
            ContentResolver contentResolver = App.getInstance().getContext().getContentResolver();
            if (total > 0) {
                // Maps each digest to the group started by the first song with that digest. A
                // group joins the result list only when a second song matches, so lone songs never
                // appear, and contains() keeps a third match from adding it twice. Example: songs
                // A, B, C with digests x, y, x give one group started by A that then receives C.
                HashMap groupsByMd5 = new HashMap();
                int done = 0;
                Iterator<Music> it = songs.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Music music = it.next();
                    if (this.cancelToken.isCancelled()) {
                        break;
                    }
                    // Progress is posted before hashing, so the first song reports 0 of total.
                    DuplicateViewModel.this.state.postValue(new ScanState(true, music, done, total, null));
                    String md5 = computeMd5(contentResolver, music);
                    if (DebugConfig.enabled) {
                        Log.e("TAG", "process fileMD5:" + md5);
                    }
                    // A song whose file could not be read has a null digest and joins no group,
                    // but it still counts toward done.
                    if (md5 != null) {
                        DuplicateGroup duplicateGroup = (DuplicateGroup) groupsByMd5.get(md5);
                        if (duplicateGroup != null) {
                            if (DebugConfig.enabled) {
                                Log.e("TAG", "process :" + duplicateGroup.getMusic().getTitle());
                            }
                            if (!groups.contains(duplicateGroup)) {
                                groups.add(duplicateGroup);
                            }
                            duplicateGroup.add(music);
                        } else {
                            groupsByMd5.put(md5, new DuplicateGroup(music));
                        }
                    }
                    done++;
                }
            }
            Iterator it2 = groups.iterator();
            while (it2.hasNext()) {
                ((DuplicateGroup) it2.next()).finish();
            }
            // A cancelled run posts no final state, so its partial groups never replace the states
            // of a scan started after it.
            if (this.cancelToken.isCancelled()) {
                return;
            }
            DuplicateViewModel.this.state.postValue(new ScanState(false, null, 0, total, groups));
        }
    }

    // Everything counts as selected when each group has all entries but its first one selected.
    private boolean checkAllSelected(Set<Music> set) {
        ScanState scanState = this.state.getValue();
        // Gives false while loading or before any finished state, and also for an empty group list
        // or an empty selection.
        if (scanState == null || scanState.loading) {
            return false;
        }
        List<DuplicateGroup> list = scanState.groups;
        if (list != null && !list.isEmpty()) {
            if (set.isEmpty()) {
                return false;
            }
            boolean allSelected = true;
            for (DuplicateGroup duplicateGroup : scanState.groups) {
                int size = duplicateGroup.size();
                if (size > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= size) {
                            break;
                        }
                        // The first entry must be unselected and every later entry selected. For a
                        // group [A, B, C], the set {B, C} passes, while {A, B, C} or {B} fails,
                        // and one failing group makes the whole result false.
                        boolean selected = set.contains(duplicateGroup.get(i));
                        if (i == 0) {
                            if (selected) {
                                allSelected = false;
                                break;
                            } else {
                                i++;
                            }
                        } else if (selected) {
                            i++;
                        } else {
                            allSelected = false;
                            break;
                        }
                    }
                }
            }
            return allSelected;
        }
        return false;
    }

    /**
     * Keeps only the group members still in the library list, drops groups left with fewer than
     * two songs, and rebuilds the rest with the old label and the first remaining song as head.
     * Example: [A, B, C] with B removed becomes [A, C], and [A, B] with B removed disappears. The
     * finished state it posts has total 0.
     */
    private void filterGroups(final List<DuplicateGroup> list) {
        List<Music> songs = MusicLibrary.getInstance().getMusicList(-1);
        ArrayList<DuplicateGroup> filtered = new ArrayList<>();
        Iterator<DuplicateGroup> it = list.iterator();
        while (it.hasNext()) {
            ArrayList remaining = new ArrayList();
            DuplicateGroup group = it.next();
            for (int i = 0; i < group.size(); i++) {
                Music music = group.get(i);
                if (songs.contains(music)) {
                    remaining.add(music);
                }
            }
            if (remaining.size() > 1) {
                DuplicateGroup duplicateGroup = new DuplicateGroup((Music) remaining.get(0));
                duplicateGroup.setLabel(group.getLabel());
                duplicateGroup.setMusicList(remaining);
                filtered.add(duplicateGroup);
            }
        }
        this.state.postValue(new ScanState(false, null, 0, 0, filtered));
    }

    public LiveData<ScanState> getScanState() {
        return this.state;
    }

    public LiveData<Set<Music>> getSelection() {
        return this.selection;
    }

    /**
     * Stays true after the first startScan, even if that scan was later cancelled.
     */
    public boolean isScanStarted() {
        return this.scanToken != null;
    }

    public boolean isSelected(Music music) {
        Set<Music> selected = this.selection.getValue();
        if (selected == null) {
            return false;
        }
        return selected.contains(music);
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    /**
     * Clears the selection at once, then, only when a finished, non-empty result exists,
     * re-filters it on the background executor; the filtered state arrives later through
     * postValue.
     */
    public void refreshGroups() {
        Set<Music> selected = this.selection.getValue();
        if (selected == null) {
            selected = new LinkedHashSet<>();
        }
        selected.clear();
        this.allSelected = false;
        this.selection.setValue(selected);
        final ScanState scanState = this.state.getValue();
        if (scanState == null || scanState.loading) {
            return;
        }
        final List<DuplicateGroup> list = scanState.groups;
        if (list == null || list.isEmpty()) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> filterGroups(list));
    }

    public void setSelected(Music music, boolean select) {
        Set<Music> selected = this.selection.getValue();
        if (selected == null) {
            selected = new LinkedHashSet<>();
        }
        if (select) {
            selected.add(music);
        } else {
            selected.remove(music);
        }
        // Recomputed on every change so that isAllSelected stays in step with the set.
        this.allSelected = checkAllSelected(selected);
        this.selection.setValue(selected);
    }

    /**
     * Cancels the previous run's token before making a new one, so the older ScanTask stops at its
     * next cancellation check and posts no final state. The loading state is posted first so that
     * observers reset before hashing starts.
     */
    public void startScan() {
        CancelToken cancelToken = this.scanToken;
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        this.state.postValue(new ScanState(true, null, 0, 0, null));
        this.scanToken = new CancelToken();
        BackgroundExecutor.getExecutor().execute(new ScanTask(this.scanToken));
    }

    /**
     * When not everything is selected, it selects every entry except the first of each group, the
     * same rule checkAllSelected tests; otherwise it clears the selection. Selecting does nothing
     * while loading or when there are no groups.
     */
    public void toggleSelectAll() {
        Set<Music> selected = this.selection.getValue();
        if (selected == null) {
            selected = new LinkedHashSet<>();
        }
        if (!isAllSelected()) {
            ScanState scanState = this.state.getValue();
            if (scanState == null || scanState.loading) {
                return;
            }
            List<DuplicateGroup> list = scanState.groups;
            if (list == null || list.isEmpty()) {
                return;
            }
            selected.clear();
            Iterator<DuplicateGroup> it = scanState.groups.iterator();
            while (it.hasNext()) {
                DuplicateGroup group = it.next();
                int size = group.size();
                if (size > 1) {
                    for (int i = 1; i < size; i++) {
                        selected.add(group.get(i));
                    }
                }
            }
            this.allSelected = true;
        } else {
            selected.clear();
            this.allSelected = false;
        }
        this.selection.setValue(selected);
    }

    @Override
    protected void onCleared() {
        // Cancels a running scan when the ViewModel is destroyed, so the scan stops hashing at its
        // next cancellation check.
        CancelToken cancelToken = this.scanToken;
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        super.onCleared();
    }
}
