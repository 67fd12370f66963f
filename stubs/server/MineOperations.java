// Part of the replacement server (PlannerServer, README "Replacement server"): the mine and settings' operations.
package server;

final class MineOperations {
    private MineOperations() {
    }

    static void install(PlannerServer s) {
    }
}
