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
     * Starts in the loading state, so observers see a spinner rather than an empty result before
     * any scan runs.
     */
    private final MutableLiveData<ScanState> state = new MutableLiveData<>(new ScanState(true, null, 0, 0, null));
    /**
     * The same set instance is mutated and then re-set, so observers must not keep it as a
     * snapshot.
     */
    private final MutableLiveData<Set<Music>> selection = new MutableLiveData<>(new LinkedHashSet());

    private CancelToken scanToken;

    private boolean allSelected;

    /**
     * While loading, currentMusic, progress and total describe the track being hashed and groups
     * is null. When a scan finishes, loading is false and groups holds the result.
     */
    public static final class ScanState {
        public final boolean loading;
        public final List<DuplicateGroup> groups;
        public final int progress;
        public final Music currentMusic;
        public final int total;

        ScanState(boolean z8, Music music, int i9, int i10, List<DuplicateGroup> list) {
            this.loading = z8;
            this.currentMusic = music;
            this.progress = i9;
            this.total = i10;
            this.groups = list;
        }
    }

    private final class ScanTask implements Runnable {
        private final CancelToken cancelToken;

        private ScanTask(CancelToken cancelToken) {
            this.cancelToken = cancelToken;
        }

        /**
         * Under scoped storage the file is read through its MediaStore URI by id. On older
         * versions it is read from its file path. Any failure is logged and yields null, and the
         * stream is closed on every path.
         */
        public String computeMd5(ContentResolver contentResolver, Music music) {
            InputStream inputStreamOpenInputStream = null;
            try {
                try {
                    if (AndroidVersion.isAtLeastQ()) {
                        inputStreamOpenInputStream = contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                    } else {
                        inputStreamOpenInputStream = new FileInputStream(music.getPath());
                    }
                    // The file is hashed in 8 KB chunks, so a large file is never held in memory
                    // at once.
                    byte[] bArr = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    while (true) {
                        int i9 = inputStreamOpenInputStream.read(bArr);
                        if (i9 == -1) {
                            String strA = HexUtils.toHex(messageDigest.digest());
                            FileIoUtil.closeQuietly(inputStreamOpenInputStream);
                            return strA;
                        }
                        messageDigest.update(bArr, 0, i9);
                    }
                } catch (Exception e9) {
                    DebugConfig.logError("MD5Util", e9);
                    FileIoUtil.closeQuietly(inputStreamOpenInputStream);
                    return null;
                }
            } catch (Throwable th2) {
                FileIoUtil.closeQuietly(inputStreamOpenInputStream);
                throw th2;
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            List<Music> listY = MusicLibrary.getInstance().getMusicList(-1);
            ArrayList arrayList = new ArrayList();
            int iSize = listY.size();
            ContentResolver contentResolver = App.getInstance().getContext().getContentResolver();
            // Tracks are grouped by content hash. The first track with a hash creates a group, and
            // the group enters the result only when a second track matches. Single tracks
            // therefore never appear, and groups are ordered by when their second member was
            // found.
            if (iSize > 0) {
                HashMap map = new HashMap();
                int i9 = 0;
                Iterator<Music> it = listY.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Music next = it.next();
                    // Cancellation is checked before each track, so a cancelled scan stops after
                    // the file it is hashing.
                    if (this.cancelToken.isCancelled()) {
                        break;
                    }
                    // Progress counts the tracks already done. With 10 tracks, the first post is 0
                    // of 10 and the last is 9 of 10.
                    DuplicateViewModel.this.state.postValue(new ScanState(true, next, i9, iSize, null));
                    String strComputeMd5 = computeMd5(contentResolver, next);
                    if (DebugConfig.enabled) {
                        Log.e("TAG", "process fileMD5:" + strComputeMd5);
                    }
                    // A track that could not be read is skipped but still counted in progress.
                    if (strComputeMd5 != null) {
                        DuplicateGroup duplicateGroup = (DuplicateGroup) map.get(strComputeMd5);
                        if (duplicateGroup != null) {
                            if (DebugConfig.enabled) {
                                Log.e("TAG", "process :" + duplicateGroup.getMusic().getTitle());
                            }
                            if (!arrayList.contains(duplicateGroup)) {
                                arrayList.add(duplicateGroup);
                            }
                            duplicateGroup.add(next);
                        } else {
                            map.put(strComputeMd5, new DuplicateGroup(next));
                        }
                    }
                    i9++;
                }
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ((DuplicateGroup) it2.next()).finish();
            }
            // A cancelled scan posts nothing, so it cannot overwrite the state of the scan that
            // replaced it.
            if (this.cancelToken.isCancelled()) {
                return;
            }
            DuplicateViewModel.this.state.postValue(new ScanState(false, null, 0, iSize, arrayList));
        }
    }

    // Everything counts as selected when each group has all entries but its first one selected.
    private boolean checkAllSelected(Set<Music> set) {
        ScanState scanStateE = this.state.getValue();
        // False while loading, when there are no groups, or when nothing is selected.
        if (scanStateE == null || scanStateE.loading) {
            return false;
        }
        List<DuplicateGroup> list = scanStateE.groups;
        if (list != null && !list.isEmpty()) {
            if (set.isEmpty()) {
                return false;
            }
            boolean z8 = true;
            for (DuplicateGroup duplicateGroup : scanStateE.groups) {
                int iD = duplicateGroup.size();
                if (iD > 0) {
                    int i9 = 0;
                    while (true) {
                        if (i9 >= iD) {
                            break;
                        }
                        // The first entry of a group must be unselected and every later entry
                        // selected. A single miss anywhere ends the check for that group.
                        boolean zContains = set.contains(duplicateGroup.get(i9));
                        if (i9 == 0) {
                            if (zContains) {
                                z8 = false;
                                break;
                            } else {
                                i9++;
                            }
                        } else if (zContains) {
                            i9++;
                        } else {
                            z8 = false;
                            break;
                        }
                    }
                }
            }
            return z8;
        }
        return false;
    }

    /**
     * Drops tracks that are no longer in the library and keeps only groups with at least two
     * remaining tracks. The old label is carried over, and total is posted as 0.
     */
    private void filterGroups(final List<DuplicateGroup> list) {
        List<Music> listY = MusicLibrary.getInstance().getMusicList(-1);
        ArrayList<DuplicateGroup> arrayList = new ArrayList<>();
        Iterator<DuplicateGroup> it = list.iterator();
        while (it.hasNext()) {
            ArrayList arrayList2 = new ArrayList();
            DuplicateGroup duplicateGroupNext = it.next();
            for (int i9 = 0; i9 < duplicateGroupNext.size(); i9++) {
                Music musicC = duplicateGroupNext.get(i9);
                if (listY.contains(musicC)) {
                    arrayList2.add(musicC);
                }
            }
            if (arrayList2.size() > 1) {
                DuplicateGroup duplicateGroup = new DuplicateGroup((Music) arrayList2.get(0));
                duplicateGroup.setLabel(duplicateGroupNext.getLabel());
                duplicateGroup.setMusicList(arrayList2);
                arrayList.add(duplicateGroup);
            }
        }
        this.state.postValue(new ScanState(false, null, 0, 0, arrayList));
    }

    public LiveData<ScanState> getScanState() {
        return this.state;
    }

    public LiveData<Set<Music>> getSelection() {
        return this.selection;
    }

    public boolean isScanStarted() {
        return this.scanToken != null;
    }

    public boolean isSelected(Music music) {
        Set<Music> setE = this.selection.getValue();
        if (setE == null) {
            return false;
        }
        return setE.contains(music);
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    /**
     * The selection is cleared at once on the calling thread. Refiltering runs in the background
     * and posts new groups later.
     */
    public void refreshGroups() {
        Set<Music> setE = this.selection.getValue();
        if (setE == null) {
            setE = new LinkedHashSet<>();
        }
        setE.clear();
        this.allSelected = false;
        this.selection.setValue(setE);
        final ScanState scanStateE = this.state.getValue();
        if (scanStateE == null || scanStateE.loading) {
            return;
        }
        final List<DuplicateGroup> list = scanStateE.groups;
        if (list == null || list.isEmpty()) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> filterGroups(list));
    }

    public void setSelected(Music music, boolean z8) {
        Set<Music> setE = this.selection.getValue();
        if (setE == null) {
            setE = new LinkedHashSet<>();
        }
        if (z8) {
            setE.add(music);
        } else {
            setE.remove(music);
        }
        // Recomputed on every change, so selecting the last non-first entry by hand also turns
        // select-all on.
        this.allSelected = checkAllSelected(setE);
        this.selection.setValue(setE);
    }

    /**
     * The previous scan is cancelled first, so its result is discarded. A new token is stored, so
     * isScanStarted stays true from here on.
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

    public void toggleSelectAll() {
        Set<Music> setE = this.selection.getValue();
        if (setE == null) {
            setE = new LinkedHashSet<>();
        }
        // Selecting all means every entry except the first of each group, which matches the rule
        // in checkAllSelected. Nothing changes while loading or when there are no groups.
        if (!isAllSelected()) {
            ScanState scanStateE = this.state.getValue();
            if (scanStateE == null || scanStateE.loading) {
                return;
            }
            List<DuplicateGroup> list = scanStateE.groups;
            if (list == null || list.isEmpty()) {
                return;
            }
            setE.clear();
            Iterator<DuplicateGroup> it = scanStateE.groups.iterator();
            while (it.hasNext()) {
                DuplicateGroup group = it.next();
                int size = group.size();
                if (size > 1) {
                    for (int i9 = 1; i9 < size; i9++) {
                        setE.add(group.get(i9));
                    }
                }
            }
            this.allSelected = true;
        } else {
            setE.clear();
            this.allSelected = false;
        }
        this.selection.setValue(setE);
    }

    @Override
    protected void onCleared() {
        // Stops a running scan when the ViewModel goes away.
        CancelToken cancelToken = this.scanToken;
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        super.onCleared();
    }
}
