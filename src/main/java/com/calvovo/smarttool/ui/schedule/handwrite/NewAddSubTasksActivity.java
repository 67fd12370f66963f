package com.calvovo.smarttool.ui.schedule.handwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.handwrite.adapter.SubtaskEditAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加子任务Activity
 */
public class NewAddSubTasksActivity extends Activity implements View.OnClickListener {
    private static final String TAG = NewAddSubTasksActivity.class.getSimpleName();
    /**
     * The same key carries the incoming parent and the returned result.
     */
    private static String EXTRA_TODO_DATA = "todo_data";

    private RecyclerView recyclerView;
    private TextView cancelView;
    private TextView sendView;
    private View footerView;
    private SubtaskEditAdapter adapter;
    /**
     * Created or deserialized in initTodoData, then modified and returned on send.
     */
    private TodoData parentData;
    /**
     * The last row that gained focus; the footer checks its title to decide whether another row
     * may be added.
     */
    private TodoData lastEditedData;

    public static Intent newIntent(Context context, @Nullable TodoData todoData) {
        Intent intent = new Intent(context, NewAddSubTasksActivity.class);
        intent.putExtra(EXTRA_TODO_DATA, todoData);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_add_subtask);
        // The order matters: the parent must exist before initAdapter reads its son list, and the
        // adapter and footer must exist before initListeners attaches to them.
        initTodoData();
        initViews();
        initAdapter();
        initListeners();
    }

    private void initTodoData() {
        parentData = (TodoData) getIntent().getSerializableExtra(EXTRA_TODO_DATA);
        // default parent
        if (parentData == null) {
            parentData = new TodoData();
            // id and localid share one value from PlanTodoUtils.newLocalId; the other fields are
            // fixed defaults, except aheadtype, which comes from the user's preferences.
            long time = PlanTodoUtils.newLocalId();
            parentData.setId(time);
            parentData.setLocalid(time);
            parentData.setFinishstate(0);
            parentData.setDelstate(1);
            parentData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
            parentData.setCallType("p");
            parentData.setTodoclassifyid(5);
            parentData.setImportance(2);
            parentData.setTaskfolderid(-1L);
            long currentTimeMillis = System.currentTimeMillis();
            parentData.setCreatetime(currentTimeMillis);
            parentData.setUpdatetime(currentTimeMillis);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.add_subtask_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        float height_42 = getResources().getDimension(R.dimen.h_42);
        // Fixes the list height at four times the h_42 dimension, with that dimension truncated to
        // whole pixels before multiplying.
        recyclerView.getLayoutParams().height = ((int) height_42) * 4;

        cancelView = (TextView) findViewById(R.id.add_subtask_cancle_tv);
        cancelView.setOnClickListener(this);
        sendView = (TextView) findViewById(R.id.add_subtask_send_tv);
        sendView.setOnClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_sub_manifest_foot, null);
    }

    private void initAdapter() {
        adapter = new SubtaskEditAdapter(new ArrayList<TodoData>());
        recyclerView.setAdapter(adapter);
        // The adapter is tied to this RecyclerView before the footer view is attached to it.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setFooterView(footerView);

        // A parent with no subtasks starts with one blank row to type into; otherwise its existing
        // subtasks are shown and the list scrolls to the last one.
        if (parentData.getSonlist() == null || parentData.getSonlist().size() == 0) {
            //create first child
            TodoData todoData = new TodoData();
            long time = PlanTodoUtils.newLocalId();
            todoData.setId(time);
            todoData.setLocalid(time);
            long currentTimeMillis = System.currentTimeMillis();
            todoData.setCreatetime(currentTimeMillis);
            todoData.setUpdatetime(currentTimeMillis);
            adapter.addSubtask(todoData);
        } else {
            adapter.addSubtasks(parentData.getSonlist());
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }

    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon removes a row; the removal edits the adapter's list
                // directly and then redraws the whole list.
                if (view.getId() == R.id.imv_delete) {
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setFocusListener(new SubtaskEditAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocused(TodoData focusedTodoData) {
                lastEditedData = focusedTodoData;
                if (!TextUtils.isEmpty(focusedTodoData.getTitle())) {
                }
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row focused yet, or no rows left, a blank row is always added; otherwise
                // a row is added only when the last focused row has a title, so an empty focused
                // row blocks the footer.
                if (lastEditedData == null || adapter.getData().size() == 0) {
                    TodoData todoData = new TodoData();
                    int time = PlanTodoUtils.newLocalId();
                    todoData.setId(time);
                    todoData.setLocalid(time);
                    long currentTimeMillis = System.currentTimeMillis();
                    todoData.setCreatetime(currentTimeMillis);
                    todoData.setUpdatetime(currentTimeMillis);
                    adapter.addSubtask(todoData);
                } else if (!TextUtils.isEmpty(lastEditedData.getTitle())) {
                    //last edited item has valid title
                    TodoData todoData = new TodoData();
                    int time = PlanTodoUtils.newLocalId();
                    todoData.setId(time);
                    todoData.setLocalid(time);
                    long currentTimeMillis = System.currentTimeMillis();
                    todoData.setCreatetime(currentTimeMillis);
                    todoData.setUpdatetime(currentTimeMillis);
                    adapter.addSubtask(todoData);
                    // Scrolls to the new last position so the added row comes into view.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subtask_cancle_tv:
                finish();
                break;
            case R.id.add_subtask_send_tv:
                // data is the adapter's own list, so removing empty rows here also removes them
                // from the adapter.
                List<TodoData> data = adapter.getData();
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        TodoData child = data.get(i);
                        if (TextUtils.isEmpty(child.getTitle())) {
                            //title 为空的删除
                            data.remove(child);
                            // Stepping back after a removal revisits the index the next row moved
                            // into: titles "a", "", "b" give "a" sort 1, the empty row is removed
                            // at index 1, and "b", now at index 1, gets sort 2.
                            i--;
                        } else {
                            child.setShorttitle(child.getTitle());
                            // Children are linked to the parent by id and inherit its classify id,
                            // importance, call type and ahead type.
                            child.setParenttodoid(parentData.getId());
                            child.setTodotype("p1");
                            child.setTodosubtype("t");
                            child.setTodoclassifyid(parentData.getTodoclassifyid());
                            child.setImportance(parentData.getImportance());
                            child.setFinishstate(0);
                            child.setDelstate(1);
                            child.setCallType(parentData.getCallType());
                            child.setAheadtype(parentData.getAheadtype());
                            child.setTodosort(i + 1);
                            child.setRecycleItemType(1);
                            // A title longer than 72 characters is kept whole in remark, while
                            // shorttitle is cut to its first 72; a 100-character title, for
                            // example, gives a 72-character shorttitle.
                            if (child.getTitle().length() > 72) {
                                child.setRemark(child.getTitle());
                                if (child.getShorttitle().length() > 72) {
                                    child.setShorttitle(child.getShorttitle().substring(0, 72));
                                }
                            }
                        }
                    }
                }
                parentData.setSonlist(data);
                //update parent todotype
                if (data.size() > 0) {
                    parentData.setTodotype("p0");
                } else {
                    parentData.setTodotype(parentData.getTodosubtype());
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_TODO_DATA, parentData);
                // The whole parent, children included, is returned under EXTRA_TODO_DATA with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Nullable
    public static TodoData parseTodoData(Intent data) {
        if (data == null) {
            return null;
        }
        Serializable extra = data.getSerializableExtra(EXTRA_TODO_DATA);
        return (extra instanceof TodoData) ? (TodoData) extra : null;
    }
}
