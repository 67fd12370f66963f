// Part of the replacement server (PlannerServer, README "Replacement server"): the home and start screens' operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeOperations {
    private HomeOperations() {
    }

    /** The icons a to-do folder can take (UnConfirmLogoBean: title, url); a folder keeps the chosen one as its logo. */
    static final String[] FOLDER_LOGOS = {"qd_work", "qd_study", "qd_life", "qd_shopping", "qd_travel", "qd_sport", "qd_health", "qd_other"};

    static void install(PlannerServer s) {
        // The folder icon picker.
        s.on(ApiCode.UnFirmLoadLogo, false, (u, d) -> {
            JsonArray logos = new JsonArray();
            for (String logo : FOLDER_LOGOS) {
                JsonObject bean = PlannerServer.map("title", logo);
                bean.addProperty("url", logo);
                logos.add(bean);
            }
            return logos;
        });
        // Home's mini-program strip: the shown programs, the latest used first (ModifyMyLittleProgram
        // marks one used).
        Map<PlannerServer.Account, Map<String, Long>> used = new HashMap<>();
        s.on(ApiCode.MyLittleProgram, false, (u, d) -> {
            Map<String, Long> times = used.computeIfAbsent(u, a -> new HashMap<>());
            List<JsonObject> rows = new ArrayList<>();
            for (String[] program : PlannerServer.PROGRAMS) {
                if (!PlannerServer.hiddenPrograms(u).contains(new JsonPrimitive(program[0]))) {
                    JsonObject row = PlannerServer.map("appcode", program[0]);
                    row.addProperty("appname", program[1]);
                    row.addProperty("modifyTime", times.getOrDefault(program[0], 0L));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Long.compare(PlannerServer.num(b, "modifyTime"), PlannerServer.num(a, "modifyTime")));
            return PlannerServer.list("sapplist", PlannerServer.array(rows));
        });
        s.on(ApiCode.ModifyMyLittleProgram, false, (u, d) -> {
            used.computeIfAbsent(u, a -> new HashMap<>()).put(PlannerServer.str(d, "appcode"), System.currentTimeMillis());
            return PlannerServer.map("appcode", PlannerServer.str(d, "appcode"));
        });

        // Home's message carousel: the message centre's notices (MessageList, time helper); none
        // before sign-in.
        s.on(ApiCode.MessageCarousel, false, (u, d) -> s.operations.get(ApiCode.MessageList.getNo()).run(u, d));
        s.on(ApiCode.MessageCarouselUnLogin, true, (u, d) -> {
            JsonObject none = PlannerServer.list("msglist", new JsonArray());
            none.addProperty("count", 0);
            return none;
        });

        // WeChat/QQ sign-in: an account is found by the WeChat or QQ id bound to it. WeChat's own
        // exchange of the sign-in code for the user's id is not rebuilt: the code stands for the id.
        Map<String, PlannerServer.Account> bound = new HashMap<>();
        s.on(ApiCode.WeixinLogin, true, (u, d) -> signIn(s, bound, "wx:", PlannerServer.str(d, "code")));
        s.on(ApiCode.QQLogin, true, (u, d) -> signIn(s, bound, "qq:",
                PlannerServer.str(d.getAsJsonObject("info"), "uid")));
        s.on(ApiCode.WeixinBandPhone, true, (u, d) -> bind(s, bound, "wx:" + PlannerServer.str(d, "unionid"), d));
        s.on(ApiCode.QQBandPhone, true, (u, d) -> bind(s, bound, "qq:" + PlannerServer.str(d, "uniqueid"), d));
    }

    /** A session for the bound account; unbound ones are refused with "500" and the id to bind. */
    private static JsonObject signIn(PlannerServer s, Map<String, PlannerServer.Account> bound, String kind, String id) {
        PlannerServer.Account account = bound.get(kind + id);
        if (account == null) {
            PlannerServer.Refusal refusal = new PlannerServer.Refusal("500", "请先绑定手机号");
            JsonObject result = new JsonObject();
            result.add("result", PlannerServer.map("unionid", id));
            refusal.result = result;
            throw refusal;
        }
        return s.session(account);
    }

    /** Binds the id to the phone's account (registered now when new) once the SMS code matches. */
    private static JsonObject bind(PlannerServer s, Map<String, PlannerServer.Account> bound, String id, JsonObject d) {
        String mobile = PlannerServer.str(d, "mobile");
        JsonObject session;
        if (s.accountsByMobile.containsKey(mobile)) {
            s.takeCode(mobile, PlannerServer.str(d, "code"));
            session = s.session(s.accountsByMobile.get(mobile));
        } else {
            session = s.operations.get(ApiCode.Register.getNo()).run(null, d).getAsJsonObject();
        }
        bound.put(id, s.accountsByMobile.get(mobile));
        return session;
    }
}
