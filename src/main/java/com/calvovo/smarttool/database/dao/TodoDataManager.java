package com.calvovo.smarttool.database.dao;

import com.calvovo.smarttool.data.todo.TodoRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;

/**
 * The to-do repository of the opened per-user database.
 */
public class TodoDataManager {
    private TodoDataManager() {
    }

    public static TodoRepository getInstance() {
        return TimeSequenceDatabase.getTodoManager();
    }
}
