// Part of the replacement server (PlannerServer, README "Replacement server"): mini programs A's (alarm, birthday, calendar, menses) operations.
package server;

final class MiniAOperations {
    private MiniAOperations() {
    }

    static void install(PlannerServer s) {
    }
}
