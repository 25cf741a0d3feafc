// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.dialog.QMUIDialog (library not served): a dialog
// made by one of its builders, showing a title, a message, an edit field or a list of choices, and
// action buttons that call their listeners.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders fill a plain Dialog with framework widgets: a TextView message, one EditText, or rows
 * inflated from the platform's single- and multiple-choice list layouts. So the look follows the
 * app theme rather than QMUI's own item and action views.
 */
public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        this(context, 0);
    }

    /**
     * A style of 0 makes Dialog use the context theme's default dialog style, whereas QMUI's
     * one-argument constructor passes its own dialog style.
     */
    public QMUIDialog(Context context, int style) {
        super(context, style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog with a text message under the title. */
    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout parent, int padding) {
            if (message == null || message.length() == 0) {
                return;
            }
            TextView messageView = new TextView(dialog.getContext());
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(padding, padding / 4, padding, padding / 2);
            ScrollView scroll = new ScrollView(dialog.getContext());
            scroll.addView(messageView);
            parent.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** A dialog with one edit field; the field exists from construction on. */
    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        private final EditText editText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            editText = new EditText(context);
            editText.setSingleLine(true);
        }

        /** Hint shown while the field is empty. */
        public EditTextDialogBuilder setPlaceholder(CharSequence placeholder) {
            editText.setHint(placeholder);
            return this;
        }

        /** An android.text.InputType value for the field. */
        public EditTextDialogBuilder setInputType(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        public EditText getEditText() {
            return editText;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout parent, int padding) {
            if (editText.getParent() != null) {
                ((ViewGroup) editText.getParent()).removeView(editText);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding, 0, padding, padding / 2);
            parent.addView(editText, lp);
        }
    }

    /** The shared part of the list builders: item rows with check marks. */
    static abstract class ChoiceListBuilder<T extends ChoiceListBuilder> extends QMUIDialogBuilder<T> {
        final List<CharSequence> items = new ArrayList<>();
        DialogInterface.OnClickListener itemListener;
        final List<CheckedTextView> rows = new ArrayList<>();

        ChoiceListBuilder(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        public T addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            for (CharSequence item : items) {
                this.items.add(item);
            }
            this.itemListener = listener;
            return (T) this;
        }

        abstract int rowLayout();

        abstract boolean isChecked(int index);

        abstract void onItemTapped(int index);

        void refreshChecks() {
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).setChecked(isChecked(i));
            }
        }

        @Override
        protected void onCreateContent(final QMUIDialog dialog, LinearLayout parent, int padding) {
            rows.clear();
            LinearLayout list = new LinearLayout(dialog.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                CheckedTextView row = (CheckedTextView) inflater.inflate(rowLayout(), list, false);
                row.setText(items.get(i));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemTapped(index);
                        refreshChecks();
                        if (itemListener != null) {
                            itemListener.onClick(dialog, index);
                        }
                    }
                });
                rows.add(row);
                list.addView(row);
            }
            refreshChecks();
            ScrollView scroll = new ScrollView(dialog.getContext());
            scroll.addView(list);
            parent.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** A list with one checked item; tapping an item checks it and tells the listener its index. */
    public static class CheckableDialogBuilder extends ChoiceListBuilder<CheckableDialogBuilder> {
        private int checkedIndex = -1;

        public CheckableDialogBuilder(Context context) {
            super(context);
        }

        public CheckableDialogBuilder setCheckedIndex(int checkedIndex) {
            this.checkedIndex = checkedIndex;
            refreshChecks();
            return this;
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        @Override
        int rowLayout() {
            return android.R.layout.simple_list_item_single_choice;
        }

        @Override
        boolean isChecked(int index) {
            return index == checkedIndex;
        }

        @Override
        void onItemTapped(int index) {
            checkedIndex = index;
        }
    }

    /**
     * A list in which any number of items can be checked; tapping an item flips it. The checked
     * set is given as a bit mask in which item i is bit (i + 1), i.e. (2 << i).
     */
    public static class MultiCheckableDialogBuilder extends ChoiceListBuilder<MultiCheckableDialogBuilder> {
        private int checkedItems;

        public MultiCheckableDialogBuilder(Context context) {
            super(context);
        }

        public MultiCheckableDialogBuilder setCheckedItems(int checkedItems) {
            this.checkedItems = checkedItems;
            refreshChecks();
            return this;
        }

        /** Indexes of the checked items, in ascending order. */
        public int[] getCheckedItemIndexes() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (isChecked(i)) {
                    count++;
                }
            }
            int[] result = new int[count];
            int n = 0;
            for (int i = 0; i < items.size(); i++) {
                if (isChecked(i)) {
                    result[n++] = i;
                }
            }
            return result;
        }

        @Override
        int rowLayout() {
            return android.R.layout.simple_list_item_multiple_choice;
        }

        @Override
        boolean isChecked(int index) {
            return index < 30 && (checkedItems & (2 << index)) != 0;
        }

        @Override
        void onItemTapped(int index) {
            if (index < 30) {
                checkedItems ^= (2 << index);
            }
        }
    }
}
