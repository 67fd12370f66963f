// Part of the replacement server (PlannerServer, README "Replacement server"): adding and editing schedules' operations.
package server;

final class ScheduleAddOperations {
    private ScheduleAddOperations() {
    }

    static void install(PlannerServer s) {
    }
}
