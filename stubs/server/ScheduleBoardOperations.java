// Part of the replacement server (PlannerServer, README "Replacement server"): the schedule boards' (quadrant, month, week, focus, notices) operations.
package server;

final class ScheduleBoardOperations {
    private ScheduleBoardOperations() {
    }

    static void install(PlannerServer s) {
    }
}
