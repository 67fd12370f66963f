/*
 * Declares the DBFlow time-sequence database, its version-2 table migrations and lazily built
 * repository singletons. initDatabase opens a database file named per user code, then resets the
 * cached repositories so later getters build new ones. closeDatabase closes FlowManager and clears
 * the dbInit preference. The two start methods launch their services only while a usercode is
 * stored and that flag is set, so nothing starts between closeDatabase and the flag being set
 * again.
 */
package com.calvovo.smarttool.database.timesequence;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.database.DataManager;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.service.SyncScheduleService;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = TimeSequenceDatabase.DATABASE_NAME, version = TimeSequenceDatabase.DATABASE_VERSION)
public class TimeSequenceDatabase {

    public static final String DATABASE_NAME = "timesequence_main_db";

    public static final int DATABASE_VERSION = 2;

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class TodoDataMigration extends AlterTableMigration<TodoData> {

        public TodoDataMigration(Class<TodoData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // DATABASE_VERSION is the constant 2, so the case-2 branch always runs; it is the only
            // case, so no break is needed.
            switch (DATABASE_VERSION) {
                case 2:
                    addColumn(SQLiteType.INTEGER, "createtime");
                    addColumn(SQLiteType.INTEGER, "updatetime");
            }
        }
    }

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class PlanBasicMigration extends AlterTableMigration<PlanBasicData> {
        public PlanBasicMigration(Class<PlanBasicData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
        }
    }

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class PlanExtraMigration extends AlterTableMigration<PlanExtraData> {
        public PlanExtraMigration(Class<PlanExtraData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
        }
    }

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class PlanStateMigration extends AlterTableMigration<PlanStateData> {
        public PlanStateMigration(Class<PlanStateData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
        }
    }

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class TodoSortStateMigration extends AlterTableMigration<TodoSortState> {

        public TodoSortStateMigration(Class<TodoSortState> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
        }
    }

    @Migration(version = 2, database = TimeSequenceDatabase.class)
    public static class SpecialTodoStateMigration extends AlterTableMigration<SpecialTodoState> {
        public SpecialTodoStateMigration(Class<SpecialTodoState> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {

        }
    }

    /**
     * Each repository is created on its first get and kept until resetManagers, so after a
     * database switch each getter builds a fresh instance.
     */
    private static com.calvovo.smarttool.data.scale.ScaleRepository planManager;
    private static com.calvovo.smarttool.data.todo.TodoRepository todoManager;
    private static com.calvovo.smarttool.data.todo2.TodoRepository sortManager;

    public static com.calvovo.smarttool.data.scale.ScaleRepository getPlanManager() {
        if (planManager == null) {
            // The scale repository is served by a ScheduleSyncService instance.
            planManager = new com.calvovo.smarttool.sync.ScheduleSyncService();
        }
        return planManager;
    }

    public static com.calvovo.smarttool.data.todo.TodoRepository getTodoManager() {
        if (todoManager == null) {
            todoManager = new com.calvovo.smarttool.data.todo.impl.TodoRepositoryImpl();
        }
        return todoManager;
    }

    public static com.calvovo.smarttool.data.todo2.TodoRepository getSortManager() {
        if (sortManager == null) {
            sortManager = new com.calvovo.smarttool.todo.TodoServiceImpl();
        }
        return sortManager;
    }

    public static void resetManagers() {
        DataManager.resetInstance();
        planManager = null;
        todoManager = null;
        sortManager = null;
    }

    /**
     * The usercode plus ".db" becomes the extension name of the database file, so each user code
     * opens its own file. openDatabasesOnInit opens it during init rather than on first access.
     */
    public static void initDatabase(Context context, String usercode) {

        //初始化数据库 创建UserCode.db
        FlowConfig config = FlowConfig.builder(context)
                .openDatabasesOnInit(true)
                .addDatabaseConfig(
                        DatabaseConfig.builder(TimeSequenceDatabase.class)
                                .databaseName(TimeSequenceDatabase.DATABASE_NAME)
                                .extensionName(usercode + ".db")
                                .build()).build();
        FlowManager.init(config);

        // Resetting after init drops the DataManager instance and the repositories created before
        // this call, so the next getter builds them again.
        resetManagers();

    }

    public static void closeDatabase(Context context) {

        FlowManager.close();

        // Clearing the dbInit flag makes both start methods below do nothing until the flag is set
        // again.
        UserPrefs.getDefaultInstance().setDbInit(false);

    }

    /**
     * 启动同步服务
     *
     * @param context
     */
    public static void startSyncService(Context context) {
        // All three checks must hold: a non-empty usercode, the dbInit flag, and no running
        // service matching SyncScheduleService's simple name. Repeated calls therefore do not
        // start it twice.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode())
                && UserPrefs.getDefaultInstance().isDbInit()
                && !DeviceUtils.isServiceRunning(context, SyncScheduleService.class.getSimpleName())) {
            LogUtils.Logger.log("Test", "============ 同步服务启动 ==========");
            context.startService(new Intent(context, SyncScheduleService.class));
        }
    }

    public static void startAddTodoService(Context context) {

        // Unlike startSyncService, this method has no running check, so each call with a usercode
        // and the dbInit flag sends a new start request to AddTodoDataService.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode()) && UserPrefs.getDefaultInstance().isDbInit()) {
            context.startService(new Intent(context, AddTodoDataService.class));
        }

    }

}
