// Part of the replacement server (PlannerServer, README "Replacement server"): the plans' operations.
package server;

final class PlanOperations {
    private PlanOperations() {
    }

    static void install(PlannerServer s) {
    }
}
