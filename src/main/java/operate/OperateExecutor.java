/*
 * Runs a list of Operate steps in order on whatever thread calls run, posting each step's start
 * and finish to an optional OperateListener on the main thread. After the last step it posts one
 * task that dismisses the optional progress and hands the successful steps and their count to the
 * optional Callback. The setters return the executor so they can be chained before run.
 */
package operate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import data.OperateData;
import data.OperateProgress;
import listener.OperateListener;
import util.MainThreadHelper;

/**
 * Runs file operations one after another off the main thread (started by OperateManager); the
 * progress shows meanwhile, the listener hears each one and the callback gets the ones that
 * succeeded with their count, all on the main thread.
 */
public class OperateExecutor implements Runnable {
    private final Context context;
    private final List<Operate<? extends OperateData>> operates;
    private OperateProgress progress;
    private OperateListener listener;
    private Callback callback;

    public OperateExecutor(Context context, List<Operate<? extends OperateData>> operates) {
        this.context = context;
        this.operates = operates;
    }

    public OperateExecutor setProgress(OperateProgress progress) {
        this.progress = progress;
        return this;
    }

    public OperateExecutor setListener(OperateListener listener) {
        this.listener = listener;
        return this;
    }

    public OperateExecutor setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void showProgress() {
        if (progress != null) {
            progress.show(context);
        }
    }

    @Override
    public void run() {
        final List<Operate<? extends OperateData>> done = new ArrayList<>();
        // A failing step does not stop the loop; it is only left out of done.
        for (final Operate<? extends OperateData> operate : operates) {
            MainThreadHelper.getInstance().post(() -> {
                if (listener != null) listener.onOperateStarted(context, operate);
            });
            // Runs on the calling thread between the two posted notifications, so the listener
            // hears start and finish in order.
            final boolean ok = operate.run();
            if (ok) {
                done.add(operate);
            }
            MainThreadHelper.getInstance().post(() -> {
                if (listener != null) listener.onOperateFinished(context, operate, ok);
            });
        }
        // Posted after every per-step post, so on the main thread the callback comes after all
        // onOperateFinished calls; done is read only here, after the loop has stopped adding to
        // it.
        MainThreadHelper.getInstance().post(() -> {
            if (progress != null) progress.dismiss();
            // successCount equals list.size(); with an empty operation list both are 0.
            if (callback != null) callback.onComplete(done, done.size());
        });
    }

    public interface Callback {
        void onComplete(List<Operate<? extends OperateData>> list, int successCount);
    }
}
