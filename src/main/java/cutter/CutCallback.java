package cutter;

/** Hears a cut on the main thread: its progress (0..1) and its file (null when it failed). */
public interface CutCallback {
    void showProgress(float progress);

    void onCutFinished(String path);
}
