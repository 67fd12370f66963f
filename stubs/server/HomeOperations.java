// Part of the replacement server (PlannerServer, README "Replacement server"): the home and start screens' operations.
package server;

final class HomeOperations {
    private HomeOperations() {
    }

    static void install(PlannerServer s) {
    }
}
