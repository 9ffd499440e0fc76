package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.model.download.DownloadProgressView;
import com.prisario.music.model.theme.PictureColorTheme;

import util.ListUtil;
import util.ObjectUtils;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.music.util.MainActivityIntents;
import app.theme.DownloadableTheme;
import app.theme.OnlineThemeProvider;
import app.theme.ThemeCategory;

import theme.ColorTheme;
import theme.ThemeManager;

import request.Result;

import download.DownloadListener;
import download.DownloadRegistry;

import download.DownloadStateHelper;

import executor.BackgroundExecutor;

import ui.dialogs.BaseDialog;

/**
 * Theme picker with live preview. Tapping a ready theme applies it at once. Any dismiss except OK
 * restores the theme captured when the view was built.
 */
public class SkinDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private ThemeAdapter adapter;
    private List<Integer> previewIds;
    private ColorTheme currentTheme;
    private boolean applied;

    public SkinDialog() {
        previewIds = new ArrayList<>();
        applied = false;
    }

    /**
     * Shows the themes of the selected category once the categories are loaded.
     * Chinese: 主题分类加载完成后显示选中分类的皮肤。
     */
    private void onSkinsLoaded(Result result) {
        // Only SUCCESS fills the list. Any other result leaves the current rows unchanged.
        if (result.getCode() == Result.SUCCESS) {
            // Result data is cast to a list of categories. The first category whose isSelected is
            // true supplies the rows. If none is selected, nothing changes.
            ThemeCategory selectedCategory = ListUtil.find((List<ThemeCategory>) result.getData(), ThemeCategory::isSelected);
            if (selectedCategory != null) {
                this.adapter.setThemes(selectedCategory.getThemes());
            }
        }
    }

    /**
     * Requests the available theme categories.
     * Chinese: 请求当前可用的主题分类。
     */
    private void loadSkins() {
        ((OnlineThemeProvider) ThemeManager.getInstance().getThemeProvider()).requestThemes(activity, true, (result) -> onSkinsLoaded(result));
    }

    /**
     * Creates the theme list and action buttons.
     * Chinese: 创建皮肤列表视图和确定取消按钮。
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_skin, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        this.layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new ThemeAdapter(getLayoutInflater());
        recyclerView.setAdapter(this.adapter);
        // Preview images are picked by row position. Rows past the last id use default_pic_v.
        this.previewIds.add(R.drawable.bg_011);
        this.previewIds.add(R.drawable.bg_002);
        this.previewIds.add(R.drawable.bg_003);
        this.previewIds.add(R.drawable.bg_004);
        this.previewIds.add(R.drawable.bg_005);
        // The theme in use when the picker opens. onDismiss restores it unless OK was pressed.
        this.currentTheme = ThemeManager.getInstance().getCurrentTheme();
        return view;
    }

    @Override
    protected float getDimAmount() {
        return 0.35f;
    }

    @Override
    public final int getBackgroundColor() {
        // Read on each call, so the dialog colour follows the theme being previewed.
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackgroundColor();
    }

    /**
     * Applies or cancels skin selection.
     * Chinese: 执行皮肤确认或取消操作。
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                // Clearing the flag makes onDismiss roll back the preview.
                this.applied = false;
                dismiss();
                return;
            case R.id.dialog_button_ok:
                this.applied = true;
                dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Restores the original theme if the dialog was dismissed without applying.
     * Chinese: 如果没有确认应用，则弹窗消失后恢复原主题。
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Back, outside touch and cancel all leave applied false and restore the captured theme. A
        // null capture skips the restore.
        if (this.currentTheme != null && !applied) {
            ThemeManager.getInstance().changeTheme(currentTheme);
        }
    }

    /**
     * Loads skin data after the dialog view is ready.
     * Chinese: 弹窗视图创建完成后加载皮肤数据。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSkins();
    }

    /**
     * Refreshes the dialog background and window when the theme changes.
     * Chinese: 主题变化时刷新弹窗背景和窗口。
     */
    @Override
    public void applyTheme(ColorTheme colorTheme) {
        super.applyTheme(colorTheme);
        // The background and window are rebuilt so the dialog itself shows the newly previewed
        // theme.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                setupWindow(window, getResources().getConfiguration());
            }
        }
    }

    /**
     * One theme row. It listens for download events and filters them by its bound theme's path.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            DownloadListener {
        private DownloadableTheme theme;
        private ImageView themeImage;
        private ImageView checkMark;
        private DownloadProgressView progressView;

        ThemeViewHolder(View view) {
            super(view);
            this.themeImage = view.findViewById(R.id.theme_image);
            this.checkMark = view.findViewById(R.id.theme_check);
            this.progressView = view.findViewById(R.id.theme_progress);
            this.progressView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Updates the download progress for the bound theme.
         * Chinese: 更新当前绑定皮肤的下载进度。
         */
        @Override
        public void onProgress(String tag, long downloaded, long total) {
            // Events for other paths are ignored, so a row reused for another theme does not show
            // the old download.
            if (ObjectUtils.isEqual(tag, theme.getPath())) {
                progressView.setState(DownloadStateHelper.STATE_RUNNING);
                // The fraction downloaded; for example, 512 of 2048 bytes gives 0.25.
                progressView.setProgress((float) downloaded / (float) total);
            }
        }

        /**
         * Marks the theme as downloading.
         * Chinese: 将当前皮肤标记为下载中。
         */
        @Override
        public void onStart(String tag) {
            if (ObjectUtils.isEqual(tag, theme.getPath())) {
                progressView.setState(DownloadStateHelper.STATE_RUNNING);
                progressView.setProgress(0.0f);
            }
        }

        /**
         * Updates the download state and reports the download result.
         * Chinese: 更新下载状态并提示下载结果。
         */
        @Override
        public void onFinish(String tag, int result) {
            if (ObjectUtils.isEqual(tag, theme.getPath())) {
                // Result 0 moves the row to STATE_DONE, the state in which tapping applies the theme.
                // Both failure kinds reset to STATE_IDLE, so another tap on the progress view retries.
                if (result == 0) {
                    progressView.setState(DownloadStateHelper.STATE_DONE);
                    ToastUtil.show(activity, R.string.download_succeed);
                } else if (result == 1) {
                    progressView.setState(DownloadStateHelper.STATE_IDLE);
                    ToastUtil.show(activity, R.string.download_failed);
                } else {
                    progressView.setState(DownloadStateHelper.STATE_IDLE);
                    MainActivityIntents.showDownloadError(activity);
                }
            }
        }

        /**
         * Binds the theme row data.
         * Chinese: 绑定皮肤列表项数据。
         */
        void bind(PictureColorTheme theme, int index) {
            this.theme = theme;
            // Out-of-range positions, including negative ones, fall back to the default picture.
            themeImage.setImageResource(index >= 0 && index < previewIds.size() ? previewIds.get(index) : R.drawable.default_pic_v);
            theme.applyToView(this.themeImage);
            // The check mark marks the row equal to the theme now in use.
            this.checkMark.setVisibility(this.theme.equals(ThemeManager.getInstance().getCurrentTheme()) ? View.VISIBLE : View.GONE);
            // Network themes show their stored download state and register for events by path.
            // Other themes are set straight to STATE_DONE.
            if (theme.getThemeKind() == PictureColorTheme.TYPE_NETWORK) {
                progressView.setState(DownloadStateHelper.getState(theme.getPath()));
                DownloadRegistry.register(theme.getPath(), this);
            } else {
                progressView.setState(DownloadStateHelper.STATE_DONE);
            }
        }

        /**
         * Starts download or applies the selected skin.
         * Chinese: 开始下载或应用当前选择的皮肤。
         */
        @Override
        public void onClick(View view) {
            if (view == progressView) {
                // A download starts only from STATE_IDLE. Setting STATE_WAITING first keeps repeated
                // taps from starting it again.
                if (progressView.getState() == DownloadStateHelper.STATE_IDLE) {
                    progressView.setState(DownloadStateHelper.STATE_WAITING);
                    DownloadStateHelper.download(theme.getPath(), this);
                }
            } else if (!((BMusicActivity) activity).isDestroyed()) {
                // Only a row in STATE_DONE that is not already the current theme is applied.
                if (progressView.getState() == DownloadStateHelper.STATE_DONE && !theme.equals(ThemeManager.getInstance().getCurrentTheme())) {
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Resources load off the main thread. Setting the theme and rebinding
                            // happen back on the UI thread.
                            theme.prepare(((BMusicActivity) activity).getApplicationContext());
                            ((BMusicActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeManager.getInstance().changeTheme(theme);
                                    // All rows are rebound so the check mark moves to the new
                                    // theme.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        private final List<PictureColorTheme> themes = new ArrayList<>();
        private LayoutInflater inflater;

        ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Binds a theme at the given position.
         * Chinese: 绑定指定位置的皮肤项。
         */
        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            holder.bind(themes.get(position), position);
        }

        /**
         * Creates a theme row view.
         * Chinese: 创建皮肤列表项视图。
         */
        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.dialog_skin_item, parent, false);
            return new ThemeViewHolder(view);
        }

        /**
         * Copies into the adapter's own list. An empty input clears the rows.
         */
        public void setThemes(List<PictureColorTheme> themes) {
            this.themes.clear();
            this.themes.addAll(themes);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.themes.size();
        }
    }
}
