/*
 * Base for fragments that keep a typed host activity, inflate a layout chosen by the subclass and
 * load data off the main thread. onAttach caches the activity and context. onCreateView inflates
 * getLayoutId() into rootView and passes it to initView. onDestroyView cancels the lazily created
 * TaskManager and clears rootView. runTask sends loadInBackground to a BackgroundExecutor worker
 * and posts onDataLoaded back through a main-looper handler, skipping it once rootView is cleared,
 * so a result arriving after the view is gone is dropped.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import executor.BackgroundExecutor;
import task.TaskManager;

/**
 * Fragment with its host activity at hand: the view comes from getLayoutId() and is handed to
 * initView; loads run off the main thread (reload/runTask -> loadInBackground -> onDataLoaded).
 */
public abstract class BaseFragment<T extends FragmentActivity> extends Fragment {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    protected T activity;
    protected Context context;
    protected View rootView;
    private TaskManager taskManager;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host of another type is not caught here.
        activity = (T) getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (taskManager != null) {
            // Tasks posted through postTask are cancelled along with the view.
            taskManager.cancelAll();
        }
        super.onDestroyView();
        // Cleared after super; runTask's callback checks it, so a load that finishes after this
        // point skips onDataLoaded.
        rootView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is passed as is: true means the fragment was just hidden.
        onVisibilityChanged(hidden);
    }

    protected abstract int getLayoutId();

    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void onVisibilityChanged(boolean hidden) {
    }

    /** This fragment's tasks, dropped with its view. */
    protected TaskManager getTaskManager() {
        // Created on first use, so a fragment that never posts a task has none to cancel in
        // onDestroyView.
        if (taskManager == null) {
            taskManager = new TaskManager();
        }
        return taskManager;
    }

    /** Runs the task on the main thread soon; replace drops a pending task of the same name. */
    protected void postTask(TaskManager.NamedTask task, boolean replace) {
        getTaskManager().post(task, replace);
    }

    protected FragmentManager getHostFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    protected void goBack() {
        activity.onBackPressed();
    }

    public void reload() {
        // Both loadInBackground and onDataLoaded receive null as their argument.
        runTask(null);
    }

    /** Runs loadInBackground(arg) on a worker, then onDataLoaded on the main thread. */
    protected void runTask(final Object arg) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so it must not touch views.
                final Object result = loadInBackground(arg);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check and onDestroyView both run on the main thread, so teardown
                        // cannot slip in between the check and the callback.
                        if (rootView != null) {
                            onDataLoaded(arg, result);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
    }
}
