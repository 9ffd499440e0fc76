/*
 * Inflates a ListView, fills it through an ArrayAdapter that colors each row and shows a check
 * mark only when a checked index is set, and passes it to ConfirmDialog.buildView as the body, so
 * title, message and buttons work as in a confirm dialog. The builder is the DialogHaptics key,
 * which lets a tap without a listener close the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.List;

import media.video.music.musicplayer.R;

/**
 * A confirm dialog whose body is a list of items; the checked index, when set, marks one of them.
 * A tap hands the position to onItemClickListener, which closes the dialog when it is done.
 */
public class ListDialogs {

    public static class ListDialogBuilder extends ConfirmDialog.ConfirmDialogBuilder {
        public List<String> items;
        public int checkedIndex = -1;
        public int itemTextColor = 0xDE000000;
        public AdapterView.OnItemClickListener onItemClickListener;

        public static ListDialogBuilder create(Context context, List<String> items) {
            ListDialogBuilder builder = new ListDialogBuilder();
            builder.items = items;
            return builder;
        }
    }

    public static Dialog show(Activity activity, final ListDialogBuilder builder) {
        ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.dialog_list, null);
        // A negative checkedIndex, -1 by default, means no choice mode, so rows cannot be checked.
        listView.setChoiceMode(builder.checkedIndex >= 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.dialog_list_item, R.id.dialog_list_item_text, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                view.setTextColor(builder.itemTextColor);
                // Set on every bind, recycled rows included, so every row follows the builder.
                view.setCheckMarkDrawable(builder.checkedIndex >= 0 ? activity.getDrawable(R.drawable.dialog_list_check) : null);
                return view;
            }
        });
        if (builder.checkedIndex >= 0) {
            // Marks the preset choice before showing; an index past the list end has no row to
            // mark.
            listView.setItemChecked(builder.checkedIndex, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.onItemClickListener != null) {
                builder.onItemClickListener.onItemClick(parent, view, position, id);
            } else {
                // Without a listener any tap just closes the dialog; with one, closing is left to
                // it, for example through DialogHaptics.dismiss with the builder.
                DialogHaptics.dismiss(activity, builder);
            }
        });
        // The list replaces builder.contentView in the body, and the builder's window params size
        // and style the dialog.
        return DialogHelper.show(activity, builder, ConfirmDialog.buildView(activity, builder, listView));
    }
}
