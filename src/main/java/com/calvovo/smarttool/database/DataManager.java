package com.calvovo.smarttool.database;

/**
 * Keeps the TodoPlanRepository of the opened per-user database. TimeSequenceDatabase resets it
 * whenever a database is opened, so the next repository reads the new one.
 */
public class DataManager {
    private static TodoPlanRepository repository;

    static synchronized TodoPlanRepository getRepository() {
        if (repository == null) {
            repository = new TodoPlanRepository();
        }
        return repository;
    }

    public static synchronized void resetInstance() {
        repository = null;
    }
}
