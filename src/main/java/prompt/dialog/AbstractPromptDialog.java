/*
 * Base for prompts run through PromptManager. show inflates a shared layout with a title, a
 * message, four option views and confirm and cancel buttons, and wires both buttons to a haptic.
 * It then calls configureDialog and the five bind hooks in a fixed order before handing the params
 * to DialogHelper.show. Only the confirm button runs the runnable passed to show.
 */
package prompt.dialog;

import android.app.Activity;
import android.widget.TextView;

import dialog.DialogHaptics;
import dialog.DialogHelper;

import util.DensityUtil;
import util.DrawableUtil;
import lib.Layouts;
import lib.ViewIds;

import prompt.PromptManager;

/**
 * 通用提示弹窗抽象
 */
public abstract class AbstractPromptDialog implements PromptManager.Prompt {

    @Override
    public void show(Activity activity, Runnable runnable) {
        DialogHelper.DialogParams builder = new DialogHelper.DialogParams();
        builder.contentView = activity.getLayoutInflater().inflate(Layouts.promptDialog, null);
        TextView header = builder.contentView.findViewById(ViewIds.promptTitle);
        TextView summary = builder.contentView.findViewById(ViewIds.promptMessage);
        TextView first = builder.contentView.findViewById(ViewIds.promptOption1);
        TextView second = builder.contentView.findViewById(ViewIds.promptOption2);
        TextView third = builder.contentView.findViewById(ViewIds.promptOption3);
        TextView fourth = builder.contentView.findViewById(ViewIds.promptOption4);
        TextView confirm = builder.contentView.findViewById(ViewIds.promptConfirm);
        // These listeners are set before the bind hooks run, so a subclass that sets its own click
        // listener on these views replaces them.
        confirm.setOnClickListener(v -> {
            DialogHaptics.performHaptic();
            runnable.run();
        });
        TextView cancel = builder.contentView.findViewById(ViewIds.promptCancel);
        cancel.setOnClickListener(v -> {
            DialogHaptics.performHaptic();
        });
        configureDialog(activity, builder);
        bindHeader(header);
        bindSummary(summary);
        bindOptions(first, second, third, fourth);
        bindConfirmText(confirm);
        bindCancelText(cancel);
        DialogHelper.show(activity, builder);
    }

    /**
     * Default window setup that subclasses may override. The dialog is cancelable, also on an
     * outside touch, dims what is behind it by half, and has a rounded background whose 4 dp
     * radius is converted to pixels.
     */
    protected void configureDialog(Activity activity, DialogHelper.DialogParams builder) {
        builder.width = -10;
        builder.height = -2;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.dimAmount = 0.5f;
        builder.background = DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 4.0f), -1);
    }

    protected abstract void bindHeader(TextView headerTv);

    protected abstract void bindSummary(TextView summaryTv);

    /**
     * Gets all four option views in one call, in layout order first to fourth.
     */
    protected abstract void bindOptions(TextView firstTv, TextView secondTv, TextView thirdTv,
                                        TextView fourthTv);

    protected abstract void bindConfirmText(TextView confirmTv);

    protected abstract void bindCancelText(TextView cancelTv);

}
