// Part of the replacement server (PlannerServer, README "Replacement server"): the time helper's operations.
package server;

final class TimeHelperOperations {
    private TimeHelperOperations() {
    }

    static void install(PlannerServer s) {
    }
}
