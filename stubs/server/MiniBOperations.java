// Part of the replacement server (PlannerServer, README "Replacement server"): mini programs B's operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MiniBOperations {
    private MiniBOperations() {
    }

    static void install(PlannerServer s) {
        // Today in history: the shipped events of the asked month and day (MMdd), oldest first; each day has one at least.
        s.on(ApiCode.QueryTodayInHistory, true, (u, d) -> {
            JsonArray found = new JsonArray();
            for (JsonElement line : PlannerServer.DATA.getAsJsonArray("history")) {
                String[] event = line.getAsString().split(" ", 3); // MMdd, year, title
                if (event[0].equals(PlannerServer.str(d, "date"))) {
                    JsonObject shown = PlannerServer.map("year", event[1]);
                    shown.addProperty("title", event[2]);
                    found.add(shown);
                }
            }
            return PlannerServer.list("historylist", found);
        });
        // Anniversary icons: the shipped ones, each named by its title.
        s.on(ApiCode.MemorialLogo, false, (u, d) -> s.withIcons(PlannerServer.DATA.getAsJsonArray("memoriallogos"), "url"));
    }
}
