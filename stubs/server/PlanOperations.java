// Part of the replacement server (PlannerServer, README "Replacement server"): the plans' operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static server.PlannerServer.array;
import static server.PlannerServer.num;
import static server.PlannerServer.str;

final class PlanOperations {
    /** The plan library (PlanTempletData): plan-templates.json beside this file. */
    static final JsonArray TEMPLATES;

    static {
        try (InputStream in = PlanOperations.class.getResourceAsStream("plan-templates.json")) {
            TEMPLATES = new JsonParser().parse(new String(PlannerServer.read(in), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("server/plan-templates.json is missing", e);
        }
    }

    private PlanOperations() {
    }

    static void install(PlannerServer s) {
        s.on(ApiCode.PlanTempletlist, false, (u, d) -> PlannerServer.list("planTempletlist", TEMPLATES));
        // The make-up cards left: kept in the user's configuration, none until some are given.
        s.on(ApiCode.PlanSignGetNumbers, false, (u, d) -> PlannerServer.map("addchecknum",
                u.config.has("addchecknum") ? str(u.config, "addchecknum") : "0"));
        // One more occurrence (tododate, todotime) of a plan: a special date of its frequency.
        s.on(ApiCode.PlanDetailAddOneDay, false, (u, d) -> {
            JsonObject plan = plan(u, d);
            String date = str(d, "tododate");
            String time = str(d, "todotime");
            JsonObject day = new JsonObject();
            day.addProperty("tododate", date);
            day.addProperty("todotime", time);
            if (num(plan, "customized") == 1) {
                JsonArray blocks = array(plan, "plancustomized");
                for (JsonElement block : blocks) {
                    if (str(block.getAsJsonObject(), "tododate").equals(date) && str(block.getAsJsonObject(), "todotime").equals(time)) {
                        throw new PlannerServer.Refusal("500", "这一天已有该计划");
                    }
                }
                day.addProperty("id", String.valueOf(s.nextId++));
                day.addProperty("closestate", "1");
                blocks.add(day);
                plan.addProperty("plancustomized", blocks.toString());
            } else {
                String field = field(str(plan, "todotype"));
                JsonObject list = blockList(plan, field);
                for (JsonElement special : list.getAsJsonArray("specialdates")) {
                    if (str(special.getAsJsonObject(), "tododate").equals(date) && str(special.getAsJsonObject(), "todotime").equals(time)) {
                        throw new PlannerServer.Refusal("500", "这一天已有该计划");
                    }
                }
                day.addProperty("blockid", String.valueOf(s.nextId++));
                list.getAsJsonArray("specialdates").add(day);
                plan.addProperty(field, list.toString());
            }
            return s.store(u, "plan", plan);
        });
        // The impression of one day's check-in, kept on that day's plan state.
        s.on(ApiCode.PlanDetailAddImpression, false, (u, d) -> {
            long planId = num(plan(u, d), "id");
            JsonObject state = PlannerServer.dayState(u, planId, str(d, "checkday"));
            if (state == null) {
                state = new JsonObject();
                state.addProperty("planid", planId);
                state.addProperty("checkday", str(d, "checkday"));
                state.addProperty("finishstate", 0);
            }
            state.addProperty("impression", str(d, "impression"));
            return s.store(u, "planstate", state);
        });
    }

    private static JsonObject plan(PlannerServer.Account u, JsonObject d) {
        JsonObject plan = u.kind("plan").get(num(d, "planid"));
        if (plan == null) {
            throw new PlannerServer.Refusal("500", "计划不存在");
        }
        return plan;
    }

    /** The plan field that keeps the blocks of a frequency type. */
    private static String field(String todotype) {
        return todotype.endsWith("w") ? "planweekblock" : todotype.endsWith("m") ? "planmonthblock" : "plandateblock";
    }

    /** PlanBlockListData kept in a plan field, with its lists present. */
    private static JsonObject blockList(JsonObject plan, String field) {
        String kept = str(plan, field);
        JsonObject list = kept.isEmpty() ? new JsonObject() : new JsonParser().parse(kept).getAsJsonObject();
        for (String key : new String[]{"dateblocks", "weekblocks", "monthblocks", "specialdates", "deletedates"}) {
            if (!list.has(key) || !list.get(key).isJsonArray()) {
                list.add(key, new JsonArray());
            }
        }
        return list;
    }

    /** A plan made from a library template with the frequency the user set (AddOrUpdatePlanData's standardlist). */
    static JsonObject fromTemplate(JsonObject sent, JsonObject template) {
        JsonObject plan = sent.deepCopy();
        plan.remove("standardlist");
        plan.remove("id");
        plan.add("title", template.get("title"));
        plan.add("shorttitle", template.get("title"));
        plan.add("planicon", template.get("planicon"));
        return plan;
    }

    /**
     * Turns what the app sends for a plan's frequency (todotype; addlist of blockvalue and
     * todotime; deletelist of block ids, dates, times) into the blocks the app expands into days:
     * plandateblock, planweekblock, planmonthblock, or plancustomized for chosen dates ("sp").
     * A changed frequency type starts the blocks afresh; a new plan is in use (delstate 1).
     */
    static JsonObject withBlocks(PlannerServer s, JsonObject plan, String oldType) {
        String type = str(plan, "todotype");
        JsonArray adds = array(plan, "addlist");
        JsonObject deletes = plan.has("deletelist") && plan.get("deletelist").isJsonObject() ? plan.getAsJsonObject("deletelist") : new JsonObject();
        plan.remove("addlist");
        plan.remove("deletelist");
        if (!plan.has("delstate")) {
            plan.addProperty("delstate", 1);
        }
        if (type.isEmpty() || (adds.size() == 0 && deletes.size() == 0)) {
            return plan;
        }
        if (!type.equals(oldType)) {
            for (String f : new String[]{"plandateblock", "planweekblock", "planmonthblock", "plancustomized"}) {
                plan.remove(f);
            }
        }
        boolean custom = "sp".equals(type);
        plan.addProperty("customized", custom ? 1 : 0);
        String field = custom ? "plancustomized" : field(type);
        JsonObject list = blockList(plan, field);
        JsonArray blocks = custom ? array(plan, "plancustomized")
                : list.getAsJsonArray(type.endsWith("w") ? "weekblocks" : type.endsWith("m") ? "monthblocks" : "dateblocks");
        java.util.List<String> ids = java.util.Arrays.asList(str(deletes, "blockidlist").split("#"));
        java.util.List<String> dates = java.util.Arrays.asList(str(deletes, "tododatelist").split("#"));
        java.util.List<String> times = java.util.Arrays.asList(str(deletes, "todotimelist").split("#"));
        for (int i = blocks.size() - 1; i >= 0; i--) {
            JsonObject block = blocks.get(i).getAsJsonObject();
            if (ids.contains(str(block, "id")) || (custom && dates.contains(str(block, "tododate"))) || times.contains(str(block, "todotime"))) {
                blocks.remove(i);
            }
        }
        LocalDate start = PlannerServer.dayOf(num(plan, "startdate"));
        long starttime = PlannerServer.millis(start);
        for (JsonElement added : adds) {
            JsonObject add = added.getAsJsonObject();
            String value = str(add, "blockvalue");
            String[] parts = custom || "m".equals(type) || "w".equals(type) ? value.split("#") : new String[]{value};
            for (String part : parts) {
                JsonObject block = new JsonObject();
                block.addProperty("id", String.valueOf(s.nextId++));
                block.addProperty("blocktype", type);
                block.addProperty("todotime", str(add, "todotime"));
                block.addProperty("starttime", starttime);
                block.addProperty("endtime", num(plan, "isforever") == 1 ? 0 : num(plan, "enddate"));
                block.addProperty("closestate", "1");
                if (custom) {
                    block.addProperty("tododate", part);
                } else if ("m".equals(type)) {
                    block.addProperty("tododate", String.valueOf(Integer.parseInt(part.substring(0, 2))));
                    block.addProperty("todotime", part.substring(2));
                } else if (type.startsWith("f")) {
                    block.addProperty("blockvalue", Integer.parseInt(part));
                    block.addProperty("tododate", String.valueOf(start.getDayOfMonth()));
                }
                if (type.endsWith("w")) {
                    String[] days = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
                    int weekday = "w".equals(type) ? Integer.parseInt(part) : start.getDayOfWeek().getValue();
                    for (int day = 1; day <= 7; day++) {
                        block.addProperty(days[day - 1], day == weekday ? 1 : 0);
                    }
                }
                blocks.add(block);
            }
        }
        plan.addProperty(field, custom ? blocks.toString() : list.toString());
        return plan;
    }
}
