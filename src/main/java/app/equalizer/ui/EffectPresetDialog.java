/*
 * Builds the equalizer's preset dialogs: saving the current effect under a new name, picking a
 * reverb, and a per-effect menu that renames or deletes. Each method fills a ConfirmDialog or
 * ListDialogs builder from ThemeConfigFactory, attaches click listeners and shows it. The
 * listeners write through EffectRepository and EqualizerManager, then report to the optional
 * EffectChangeListener and EffectChangeCallback. The menu's first item leads on to
 * showRenameDialog. A new name is set on the Effect before the repository call and rolled back to
 * the old name when the repository returns false.
 */
package app.equalizer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prisario.mediaplayer.equalizer.Effect;
import b7.EqualizerManager;

import effect.EffectRepository;
import app.theme.TagViewBinder;
import theme.ThemeManager;
import dialog.ConfirmDialog;
import dialog.DialogHaptics;
import dialog.ListDialogs;
import app.music.util.ThemeConfigFactory;
import util.EditTextHelper;
import util.KeyboardHelper;
import util.ObjectUtils;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.music.musicplayer.R;

public class EffectPresetDialog {
    private Activity activity;
    /**
     * Set through setListener; each call into it is guarded by a null check, so the dialogs also
     * work without one.
     */
    private EffectChangeListener listener;
    /**
     * Notified after a delete in showEffectMenu or a successful rename in showRenameDialog; each
     * call is guarded by a null check.
     */
    private EffectChangeCallback callback;

    public EffectPresetDialog(Activity activity) {
        this.activity = activity;
    }

    private void showToast(int res) {
        ToastUtil.show(activity, res);
    }


    /**
     * A coarse signal that the stored effect list changed, carrying no detail about which effect.
     */
    public interface EffectChangeCallback {
        void onChanged();
    }

    public void showNewEffectDialog() {
        // The effect being saved is the object returned as the current effect, so the setName
        // calls below change that object in place.
        final Effect effect = EqualizerManager.getInstance().getCurrentEffect();
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().registerView(editText, TagViewBinder.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        List<Effect> list = EffectRepository.getEffects();
        List<String> nameList = new ArrayList<>(list.size());

        for (Effect i : list) {
            nameList.add(i.getName());
        }

        // Suggest the first free "<user defined> N" name
        String userName = activity.getString(R.string.video_equize_effect_user_defined) + " ";
        // Example: with "<user defined> 1" and "<user defined> 2" already saved, the loop stops at
        // 3 and the field shows "<user defined> 3".
        int count = 1;
        while (nameList.contains(userName + count)) {
            count++;
        }
        editText.setText(userName + count);
        // The whole suggestion is selected so typing replaces it; the text is then capped at 50
        // characters.
        Selection.selectAll(editText.getText());
        KeyboardHelper.show(editText, activity);
        EditTextHelper.setMaxLength(editText, 50);
        final ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(activity);
        builder.title = activity.getString(R.string.video_dlg_save);
        builder.contentView = editText;
        builder.softInputMode = 37;
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input only shows an error toast and keeps the dialog open, because dismiss
                // is called only on success.
                String name = EditTextHelper.getText(editText, false);
                if (ObjectUtils.isEmpty(name)) {
                    showToast(R.string.video_equize_edit_input_error);
                } else {
                    String oldName = effect.getName();
                    // The name is set before addEffect because the repository receives the effect
                    // as it stands; on a false result the name is restored to oldName and a
                    // name-exists toast is shown.
                    effect.setName(name);
                    boolean res = EffectRepository.addEffect(effect);
                    if (res) {
                        dialog.dismiss();
                        effect.setName(name);
                        // The saved effect is made current with the true flag, and the listener
                        // then gets the current effect's name and this effect's id.
                        EqualizerManager.getInstance().setCurrentEffect(effect, true);
                        if (listener != null) {
                            listener.onCurrentEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), effect.getId());
                        }
                        showToast(R.string.video_equize_save_success);
                    } else {
                        effect.setName(oldName);
                        showToast(R.string.name_exist);
                    }
                }
            }
        };

        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHaptics.dismiss(activity, builder);
            }
        };

        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = buttonListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelButtonListener;
        // Hides the keyboard on every dismissal, whether by OK, cancel or back, since it was shown
        // explicitly while the dialog was built.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardHelper.hide(editText, activity);
            }
        };
        ConfirmDialog.show(activity, builder);
    }

    public void setListener(EffectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Lists the reverb names from a string array and checks the current reverb index.
     */
    public void showReverbDialog() {
        List<String> array = Arrays.asList(activity.getResources().getStringArray(R.array.video_equize_reverb));
        final ListDialogs.ListDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(activity);
        builder.items = array;
        builder.message = activity.getString(R.string.video_equize_reverb_msg);
        builder.checkedIndex = EqualizerManager.getInstance().getReverbIndex();
        builder.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHaptics.dismiss(activity, builder);
                // The tapped position is passed straight to setReverb, so the array order must
                // match the reverb indices EqualizerManager uses.
                EqualizerManager.getInstance().setReverb(position, true);
                if (listener != null) {
                    listener.onReverbChanged(position);
                }
            }
        };
        ListDialogs.show(this.activity, builder);
    }

    /**
     * Receives reverb changes, name or id updates of the current effect, and the replacement
     * effect after the current one is deleted.
     */
    public interface EffectChangeListener {
        void onReverbChanged(int index);

        void onCurrentEffectUpdated(String name, int id);

        void onCurrentEffectChanged(Effect effect);
    }

    /**
     * Rename is always at position 0; delete is added at position 1 only when hasDelete is true,
     * so position 1 cannot be tapped otherwise.
     */
    public void showEffectMenu(Effect effect, boolean hasDelete) {
        List<String> array = new ArrayList<>(2);
        array.add(activity.getString(R.string.video_equize_edit_rename));
        if (hasDelete) {
            array.add(activity.getString(R.string.video_equalizer_edit_delete));
        }

        final ListDialogs.ListDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(activity);
        builder.items = array;
        builder.message = activity.getString(R.string.video_equize_edit);
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHaptics.dismiss(activity, builder);
                if (position == 0) {
                    showRenameDialog(effect);
                } else if (position == 1) {
                    // The success toast follows removeEffect directly, with no confirmation step.
                    EffectRepository.removeEffect(effect);
                    showToast(R.string.video_equalizer_edit_delete_success);
                    // The current effect changes only when the removed effect was the active one;
                    // the listener then gets both the new name and id and the new Effect object.
                    int currentId = EqualizerManager.getInstance().getCurrentEffect().getId();
                    if (currentId == effect.getId()) {
                        // The deleted effect was active: fall back to the effect with index 1
                        Effect newEffect = EffectRepository.getEffect(1);
                        EqualizerManager.getInstance().setCurrentEffect(newEffect, true);
                        if (listener != null) {
                            listener.onCurrentEffectUpdated(newEffect.getName(), newEffect.getId());
                            listener.onCurrentEffectChanged(newEffect);
                        }
                    }
                    if (callback != null) {
                        callback.onChanged();
                    }
                }
            }
        };

        ThemeManager.getInstance().clearTheme();
        builder.onItemClickListener = itemListener;
        ListDialogs.show(this.activity, builder);
    }

    /**
     * Edits the given effect, which need not be the current one, and saves it with updateEffect
     * instead of addEffect.
     */
    protected void showRenameDialog(final Effect effect) {
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().registerView(editText, TagViewBinder.INSTANCE, "TAG_DIALOG_EDIT_TEXT");

        editText.setText(effect.getName());
        editText.selectAll();
        KeyboardHelper.show(editText, activity);
        EditTextHelper.setMaxLength(editText, 50);
        final ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(activity);
        builder.title = activity.getString(R.string.video_equize_edit_rename);
        builder.contentView = editText;
        builder.softInputMode = 37;
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = EditTextHelper.getText(editText, false);
                if (ObjectUtils.isEmpty(name)) {
                    showToast(R.string.video_equize_edit_input_error);
                } else {
                    String oldName = effect.getName();
                    effect.setName(name);
                    // When updateEffect returns false the dialog stays open and the in-memory name
                    // is rolled back to oldName.
                    boolean res = EffectRepository.updateEffect(effect);
                    if (res) {
                        dialog.dismiss();
                        // Ids are compared because the current effect can be a different object
                        // from the one edited; the new name is copied onto it so EqualizerManager
                        // reports the new name.
                        int currentId = EqualizerManager.getInstance().getCurrentEffect().getId();
                        if (currentId == effect.getId()) {
                            EqualizerManager.getInstance().getCurrentEffect().setName(name);
                            if (listener != null) {
                                listener.onCurrentEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), effect.getId());
                            }
                        }

                        showToast(R.string.video_equize_edit_rename_success);
                        if (callback != null) {
                            callback.onChanged();
                        }
                    } else {
                        effect.setName(oldName);
                        showToast(R.string.name_exist);
                    }
                }
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses; the dismiss listener below still hides the keyboard.
                dialog.dismiss();
            }
        };
        builder.positiveListener = positiveListener;
        builder.negativeListener = negativeListener;
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardHelper.hide(editText, activity);
            }
        };
        ConfirmDialog.show(activity, builder);
    }
}
