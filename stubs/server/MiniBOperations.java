// Part of the replacement server (PlannerServer, README "Replacement server"): mini programs B's operations.
package server;

final class MiniBOperations {
    private MiniBOperations() {
    }

    static void install(PlannerServer s) {
    }
}
