/*
 * Checks the to-do folder screens against a local PlannerServer. It covers folder progress,
 * expanding a folder and ticking a to-do, dragging to reorder or to the bin, adding, renaming and
 * deleting folders, choosing a folder when adding an item, and the local search. Folders and
 * server to-dos are created through StartDriver.call with the token saved at sign-in, while local
 * to-dos are written straight to the database by localTodo. The screens fill in later, so each
 * check polls with waitFor. These checks read the adapter's data through rows and rowOf, and the
 * server's stored records through server.records.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.model.TodoData_Table;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.PlannerServer;

/** A list item added to a folder, the to-do folders (清单) with their progress, managing them, and the local search. */
@RunWith(RobolectricTestRunner.class)
public class ToDoListsJobsTest {
    private static final String MOBILE = "13800004444";
    private PlannerServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
        token = UserPrefs.getDefaultInstance().getToken();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Creates a folder on the server with the qd_work logo and returns the id the server gives it,
     * read from result.taskFolder.id. The name is placed into the JSON text as it is.
     */
    private long folder(String name) {
        return StartDriver.call(server, ApiCode.UnFirmAddOrModified, token, "{\"foldername\":\"" + name
                + "\",\"logo\":\"qd_work\"}").getAsJsonObject("result").getAsJsonObject("taskFolder").get("id").getAsLong();
    }

    /**
     * Called afresh inside each waitFor, so the check reads the adapter's data as it is at that
     * moment.
     */
    private static List<?> rows(Activity screen, int list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(list)).getAdapter()).getData();
    }

    /**
     * Returns the position of the first folder row with that name, skipping rows of other types
     * such as the to-dos of an expanded folder, and -1 when none matches. The manager's add tile
     * is found the same way under the name "ADD".
     */
    private static int rowOf(List<?> rows, String folderName) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof UnConfirmFolderListBean
                    && folderName.equals(((UnConfirmFolderListBean) rows.get(i)).getFoldername())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the folder's name from the server's records, or null once no record has that id;
     * this is how the tests see a deletion reach the server.
     */
    private String serverFolderName(long id) {
        for (JsonObject folder : server.records(MOBILE, "folder")) {
            if (folder.get("id").getAsLong() == id) {
                return folder.get("foldername").getAsString();
            }
        }
        return null;
    }

    private static TodoData localTodo(String title, long folderId) {
        TodoData todo = new TodoData();
        long local = PlanTodoUtils.newLocalId();
        todo.setId(local);
        todo.setLocalid(local);
        todo.setTitle(title);
        todo.setShorttitle(title);
        todo.setTodotype("t");
        todo.setTodosubtype("t");
        todo.setTodotime(System.currentTimeMillis());
        todo.setTaskfolderid(folderId);
        todo.setDelstate(1);
        todo.save();
        return todo;
    }

    /**
     * Each folder shows how many to-dos it holds and the share done, 待办清单 those sent
     * for the default folder; a to-do is ticked in it. A folder dragged onto another's row keeps
     * that place (the folders' sort) and a user's folder dragged to the bin is deleted. On a phone's
     * screen: on the host's default 320x470 the bin's reach covers the lower rows.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void foldersShowTheirProgress() {
        long work = folder("工作");
        folder("学习");
        folder("生活");
        folder("运动");
        TodoData mine = localTodo("买菜", work);
        // Sends one unfinished to-do (finishstate 0) and one finished (1) to 工作; the screen's 50%
        // below is 1 of these 2.
        for (int done = 0; done < 2; done++) {
            StartDriver.call(server, ApiCode.AddTodoData, token, "{\"title\":\"任务" + done + "\",\"todotype\":\"t\","
                    + "\"taskfolderid\":" + work + ",\"finishstate\":" + done + ",\"delstate\":1}");
        }
        // The app sends folder id -1 for an item of its default folder, 待办清单.
        StartDriver.call(server, ApiCode.AddTodoData, token, "{\"title\":\"倒垃圾\",\"todotype\":\"t\",\"taskfolderid\":-1,\"delstate\":1}");
        InventoryFolderActivity screen = Robolectric.buildActivity(InventoryFolderActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fragment_unconfirm_recyclerView);
        waitFor(() -> rowOf(rows(screen, R.id.fragment_unconfirm_recyclerView), "工作") >= 0);
        // 待办清单 counts the one to-do sent with folder id -1.
        assertEquals("1", ((UnConfirmFolderListBean) rows(screen, R.id.fragment_unconfirm_recyclerView)
                .get(rowOf(rows(screen, R.id.fragment_unconfirm_recyclerView), "待办清单"))).getTaskCount());
        // Measured and laid out at 480 by 800 so that getViewByPosition finds bound views for the
        // rows; the layout is repeated after rows change.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        int row = rowOf(rows(screen, R.id.fragment_unconfirm_recyclerView), "工作");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals("2个任务 已完成", ((TextView) adapter.getViewByPosition(row, R.id.tv_childNum)).getText().toString());
        assertEquals("50%", ((TextView) adapter.getViewByPosition(row, R.id.tv_childfinish)).getText().toString());
        android.widget.ImageView icon = (android.widget.ImageView) adapter.getViewByPosition(row, R.id.im_folder_image);
        // The folder icon is not set at once, so its drawable is waited for.
        waitFor(() -> icon.getDrawable() != null);

        adapter.getViewByPosition(row, R.id.ll_icon).performClick();
        waitFor(() -> adapter.getData().size() > row + 1 && adapter.getData().get(row + 1) instanceof TodoData);
        list.layout(0, 0, 480, 800);
        // Ticks the first to-do under 工作; the wait below expects it to be the local 买菜, with its
        // stored finishstate becoming 1.
        adapter.getViewByPosition(row + 1, R.id.schedule_status).performClick();
        waitFor(() -> SQLite.select().from(TodoData.class).where(TodoData_Table.id.eq(mine.getId()))
                .querySingle().getFinishstate() == 1);

        // Rows 0-2 take no folder (the screen's rule); 运动 (row 4) is dragged onto 生活 (row 3).
        InventoryFolderActivity again = Robolectric.buildActivity(InventoryFolderActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.fragment_unconfirm_recyclerView);
        // A fresh screen, so the order is read from a new load; 运动, created last, is expected at
        // row 4, with 生活 at row 3.
        waitFor(() -> rowOf(rows(again, R.id.fragment_unconfirm_recyclerView), "运动") == 4);
        StartDriver.dragOnto(rows, 4, 3);
        assertEquals(3, rowOf(rows(again, R.id.fragment_unconfirm_recyclerView), "运动"));
        // Screen row 3 is sorted place 2 on the server and row 4 is place 3, so the drag shows as
        // 运动 at place 2 and 生活 at place 3.
        waitFor("the server keeps the order", () -> {
            List<JsonObject> kept = server.records(MOBILE, "folder");
            kept.sort((a, b) -> Long.compare(a.get("sort").getAsLong(), b.get("sort").getAsLong()));
            return "运动".equals(kept.get(2).get("foldername").getAsString())
                    && "生活".equals(kept.get(3).get("foldername").getAsString());
        });
        // A third screen loads the order back from the server, so the drag is checked to persist
        // and not only to move rows on screen.
        InventoryFolderActivity reloaded = Robolectric.buildActivity(InventoryFolderActivity.class).setup().get();
        waitFor(() -> rowOf(rows(reloaded, R.id.fragment_unconfirm_recyclerView), "运动") == 3);
        assertEquals(4, rowOf(rows(reloaded, R.id.fragment_unconfirm_recyclerView), "生活"));
        // Pressed and let go where it is, a folder stays.
        StartDriver.dragOnto(rows, 4, 4);
        assertEquals(4, rowOf(rows(again, R.id.fragment_unconfirm_recyclerView), "生活"));
        // A user's folder shows the bin when dragged; dropped there, it is deleted.
        StartDriver.dragToBin(rows, 4);
        // btn_current confirms the deletion asked for by the dialog that appears after the drop.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_current).performClick();
        waitFor(() -> rowOf(rows(again, R.id.fragment_unconfirm_recyclerView), "生活") < 0);
    }

    /** A folder is added with an icon, renamed through its dialog, and deleted, its to-dos kept. */
    @Test
    public void foldersAreAddedRenamedAndDeleted() {
        long work = folder("工作");
        TodoData kept = localTodo("买菜", work);
        StartDriver.call(server, ApiCode.AddTodoData, token, "{\"title\":\"任务\",\"todotype\":\"t\","
                + "\"taskfolderid\":" + work + ",\"delstate\":1}");
        // The folder list is opened first and left behind the manager, so the last part can check
        // that a deletion in the manager reaches it too.
        InventoryFolderActivity folders = Robolectric.buildActivity(InventoryFolderActivity.class).setup().get();
        FolderListManagerActivity screen = Robolectric.buildActivity(FolderListManagerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fragment_unconfirm_recyclerView);
        waitFor(() -> rowOf(rows(screen, R.id.fragment_unconfirm_recyclerView), "工作") >= 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The ADD tile's view holder must exist before the tile can be tapped where it is shown.
        waitFor(() -> list.findViewHolderForAdapterPosition(rowOf(adapter.getData(), "ADD")) != null);
        StartDriver.tapWhereShown(list.findViewHolderForAdapterPosition(rowOf(adapter.getData(), "ADD")).itemView);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_create_plangroup_title_et)).setText("生活");
        add.findViewById(R.id.dialog_create_plangroup_addimg_tv).performClick();
        Dialog icons = ShadowDialog.getLatestDialog();
        // Cell 1 of page 0 of the icon dialog is the icon that the server stores below as
        // qd_study.png.
        StartDriver.pagerCell(icons, 0, 1).performClick();
        icons.findViewById(R.id.dialog_choose_unfirm_icon_sure).performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> rowOf(adapter.getData(), "生活") >= 0);
        // Index 1 is the second folder record, after the 工作 made by folder() above.
        JsonObject added = server.records(MOBILE, "folder").get(1);
        assertEquals("生活", added.get("foldername").getAsString());
        assertEquals(server.url() + "/icon/qd_study.png", added.get("logo").getAsString());

        list.layout(0, 0, 480, 800);
        adapter.getViewByPosition(rowOf(adapter.getData(), "工作"), R.id.ll_item).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_create_plangroup_title_et)).setText("学习");
        edit.findViewById(R.id.btn_confirm).performClick();
        // The new name is checked on the server first, then in the manager's list.
        waitFor(() -> "学习".equals(serverFolderName(work)));
        waitFor(() -> rowOf(adapter.getData(), "学习") >= 0);

        list.layout(0, 0, 480, 800);
        adapter.getViewByPosition(rowOf(adapter.getData(), "学习"), R.id.ll_item).performClick();
        // im_del in the folder dialog opens a second dialog; btn_current there deletes the folder
        // and keeps its to-dos, unlike btn_afterwards, which is used for 生活 below.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_current).performClick();
        waitFor(() -> serverFolderName(work) == null);
        waitFor(() -> rowOf(adapter.getData(), "学习") < 0);
        // The to-do kept moves to the system folder "待办清单", listed with its count.
        waitFor(() -> rowOf(adapter.getData(), "待办清单") >= 0 && "1".equals(((UnConfirmFolderListBean)
                adapter.getData().get(rowOf(adapter.getData(), "待办清单"))).getTaskCount()));
        assertEquals("0", ((UnConfirmFolderListBean) adapter.getData().get(rowOf(adapter.getData(), "待办清单"))).getCandel());
        // Locally the kept to-do moves to folder id 0 with the name 待办清单, while the server request
        // in the first test used -1 for that folder.
        waitFor(() -> SQLite.select().from(TodoData.class).where(TodoData_Table.id.eq(kept.getId()))
                .querySingle().getTaskfolderid() == 0);
        assertEquals("待办清单", SQLite.select().from(TodoData.class).where(TodoData_Table.id.eq(kept.getId()))
                .querySingle().getTaskfoldername());

        // A folder with no to-dos, deleted with its to-dos, goes from the folder list behind too.
        waitFor(() -> rowOf(rows(folders, R.id.fragment_unconfirm_recyclerView), "生活") >= 0);
        list.layout(0, 0, 480, 800);
        adapter.getViewByPosition(rowOf(adapter.getData(), "生活"), R.id.ll_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_afterwards).performClick();
        waitFor(() -> rowOf(adapter.getData(), "生活") < 0);
        waitFor("gone from the folder list", () -> rowOf(rows(folders, R.id.fragment_unconfirm_recyclerView), "生活") < 0);
    }

    /**
     * The add screen's folder row opens the folders, again after one is chosen; the item
     * typed after the choice is kept in the one chosen.
     */
    @Test
    public void listItemIsAddedToTheChosenFolder() {
        long work = folder("工作");
        AddManifestActivity add = Robolectric.buildActivity(AddManifestActivity.class).setup().get();
        add.findViewById(R.id.ll_manifest_file).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        // Cell 1 of page 2 of the folder dialog is where 工作 appears, as the text check confirms
        // before the cell is clicked.
        View cell = StartDriver.pagerCell(folders, 2, 1);
        assertEquals("工作", ((TextView) cell.findViewById(R.id.tv_folder_list)).getText().toString());
        cell.performClick();
        folders.findViewById(R.id.dialog_choose_unfirm_icon_sure).performClick();
        assertEquals("工作", ((TextView) add.findViewById(R.id.tv_manifest_file)).getText().toString());
        add.findViewById(R.id.ll_manifest_file).performClick();
        // Reopening the folder dialog and dismissing it without a choice must leave 工作 as the
        // folder; the saved row's taskfolderid proves this.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) add.findViewById(R.id.edt_content)).setText("写周报");
        StartDriver.idle(300);
        View send = add.findViewById(R.id.imv_confirm);
        // The send button gets a down and an up 40 ms apart, a real press rather than
        // performClick.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> !SQLite.select().from(TodoData.class).where(TodoData_Table.title.eq("写周报")).queryList().isEmpty());
        assertEquals(work, SQLite.select().from(TodoData.class).where(TodoData_Table.title.eq("写周报")).querySingle().getTaskfolderid());
    }

    /** The search lists the to-dos whose title holds the typed words. */
    @Test
    public void searchFindsToDosByTitle() {
        // Both to-dos sit in the local default folder 0, and only 买牛奶 contains 牛奶.
        localTodo("买牛奶", 0);
        localTodo("写周报", 0);
        UnConfirmSearchActivity screen = Robolectric.buildActivity(UnConfirmSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("牛奶");
        waitFor(() -> rows(screen, R.id.search_result).size() == 1);
        assertEquals("买牛奶", ((TodoData) rows(screen, R.id.search_result).get(0)).getTitle());
        assertFalse(screen.findViewById(R.id.search_result).getVisibility() != android.view.View.VISIBLE);
    }
}
