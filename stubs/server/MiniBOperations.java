// Part of the replacement server (PlannerServer, README "Replacement server"): mini programs B's operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class MiniBOperations {
    private MiniBOperations() {
    }

    static void install(PlannerServer s) {
        // Today in history: the shipped events of the asked month and day (MMdd), oldest first.
        s.on(ApiCode.QueryTodayInHistory, true, (u, d) -> {
            JsonArray found = new JsonArray();
            for (JsonElement event : PlannerServer.DATA.getAsJsonArray("history")) {
                if (PlannerServer.str(event.getAsJsonObject(), "date").equals(PlannerServer.str(d, "date"))) {
                    found.add(event);
                }
            }
            return PlannerServer.list("historylist", found);
        });
        // Anniversary icons: the shipped ones, each named by its title.
        s.on(ApiCode.MemorialLogo, false, (u, d) -> s.withIcons(PlannerServer.DATA.getAsJsonArray("memoriallogos"), "url"));
    }
}
