package com.calvovo.smarttool.ui.schedule.handwrite.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TodoData;

import java.util.Iterator;
import java.util.List;

public class SubtaskEditAdapter extends BaseQuickAdapter<TodoData, BaseViewHolder> {


    private OnItemFocusListener focusListener;
    /**
     * Data index of the row that should hold focus, with no header offset; -1 means none and also
     * makes removeEmptySubtasks do nothing.
     */
    private int focusedPosition = -1;

    public SubtaskEditAdapter(@Nullable List<TodoData> data) {
        super(R.layout.item_add_sub_manifest, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TodoData item) {
        final EditText editText = (EditText) helper.getView(R.id.edt_subtask_title);
        ImageView delImv = (ImageView) helper.getView(R.id.imv_delete);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Looked up by equals when focus arrives rather than captured at bind, so the
                    // index reflects the list as it is at that moment.
                    focusedPosition = positionOf(item);
                    if (focusListener != null) {
                        focusListener.onItemFocused(item);
                    }
                }
            }
        });
        // drop the watcher left on this recycled view by an earlier bind
        Object tag = editText.getTag();
        if (tag instanceof TextWatcher) {
            TextWatcher textWatcher = (TextWatcher) tag;
            editText.removeTextChangedListener(textWatcher);
        }
        // Runs after the old watcher is detached, so this setText cannot write this item's title
        // into the item the recycled view showed before.
        editText.setText(item.getTitle());

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                item.setTitle(editable.toString());
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
        // An empty title, such as a freshly added row, always takes focus; otherwise only the
        // remembered row does, with the cursor moved to the end of its text.
        if (TextUtils.isEmpty(item.getTitle())) {
            editText.requestFocus();
        } else if (positionOf(item) == focusedPosition) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } else {
            editText.clearFocus();
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND
                        && actionId != EditorInfo.IME_ACTION_DONE
                        && actionId != EditorInfo.IME_ACTION_NEXT
                        && event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                // Returns true for every action, so each editor action is reported to the
                // framework as handled.
                return true;
            }
        });

        // Taps on these two views reach the caller through the base adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.tv_subtask_todotime);
        helper.addOnClickListener(R.id.imv_delete);
    }

    public void setFocusListener(OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnItemFocusListener {
        void onItemFocused(TodoData data);
    }

    public void addSubtask(TodoData subtask) {
        getData().add(subtask);
        // Pointing focusedPosition at the new last index makes the rebind focus the new row: with
        // 3 items, adding one sets it to 3.
        focusedPosition = getData().size() - 1;
        notifyDataSetChanged();
    }

    public void addSubtasks(List<TodoData> subStasks) {
        getData().addAll(subStasks);
        // With an empty list the index becomes the current last item, or -1 when there is no data
        // at all.
        focusedPosition = getData().size() - 1;
        notifyDataSetChanged();
    }

    public View findTitleView(TodoData data) {
        for (int i = 0; i < getData().size(); i++) {
            if (data.equals(getData().get(i))) {
                // Adds the header count because view positions include header rows; the method
                // returns null when no item is equal or no EditText is found there.
                View view = getViewByPosition(getHeaderLayoutCount() + i, R.id.edt_subtask_title);
                if (view instanceof EditText) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Index in the data list, with no header offset, of the first equal item, or -1 when none is
     * equal.
     */
    public int positionOf(TodoData data) {
        for (int i = 0; i < getData().size(); i++) {
            if (data.equals(getData().get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * Only while some row is marked as focused, removes every item whose title and short title are
     * both empty; the iterator allows removal during the walk.
     */
    public void removeEmptySubtasks() {
        if (focusedPosition != -1) {
            Iterator<TodoData> iterator = getData().iterator();
            while (iterator.hasNext()) {
                TodoData data = iterator.next();
                if (TextUtils.isEmpty(data.getTitle()) && TextUtils.isEmpty(data.getShorttitle())) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }
}
