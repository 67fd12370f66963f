package com.calvovo.smarttool.database;

import static org.junit.Assert.*;

import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortState_Table;
import com.calvovo.smarttool.model.UploadCacheModel;
import com.calvovo.smarttool.model.UploadCacheModel_Table;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpModelStubCheckTest {
    @Test
    public void storesAndQueries() {
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication()).openDatabasesOnInit(true)
                .addDatabaseConfig(DatabaseConfig.builder(MainDatabase.class).extensionName("u1.db").build()).build());
        TodoSortState s = new TodoSortState();
        s.setId(5); s.setSortday("20240101"); s.setTabtype("t-finishedtask"); s.setSortjson("[]");
        assertFalse(s.exists());
        assertTrue(s.insert() > -1);
        assertTrue(s.exists());
        s.setSortjson("[1]");
        assertTrue(s.update());
        s.setId(6); s.setSortday("20240102"); s.insert();
        List<TodoSortState> l = SQLite.select().from(TodoSortState.class)
                .where(OperatorGroup.clause(TodoSortState_Table.sortday.eq("20240101")).or(TodoSortState_Table.sortday.eq("20240102")))
                .orderBy(TodoSortState_Table.sortday, false).queryList();
        assertEquals(2, l.size());
        assertEquals("20240102", l.get(0).getSortday());
        assertEquals("[1]", l.get(1).getSortjson());
        SQLite.update(TodoSortState.class).set(TodoSortState_Table.sortjson.eq("x")).where(TodoSortState_Table.id.eq(6L)).execute();
        assertEquals("x", SQLite.select().from(TodoSortState.class).where(TodoSortState_Table.id.eq(6L)).querySingle().getSortjson());
        assertEquals(1, SQLite.delete(TodoSortState.class).where(TodoSortState_Table.sortday.like("%0101")).executeUpdateDelete());
        UploadCacheModel c = new UploadCacheModel(); c.setId("k"); c.setRecordJson(null); c.insert();
        assertNotNull(SQLite.select().from(UploadCacheModel.class).where(UploadCacheModel_Table.recordJson.isNull()).querySingle());
        FlowManager.close();
    }
}
