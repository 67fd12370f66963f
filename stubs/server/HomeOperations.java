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
                bean.addProperty("url", s.icon(logo));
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

        // The picture code (图形验证码): four digits drawn as a PNG, base64 "image", kept under its
        // "uuid"; an SMS or voice code asked with that uuid and a typed picture code must match it.
        Map<String, String> pictureCodes = new HashMap<>();
        s.on(ApiCode.GetImageIdetifyingCode, true, (u, d) -> {
            String code = String.format("%04d", s.random.nextInt(10_000));
            String uuid = java.util.UUID.randomUUID().toString();
            pictureCodes.put(uuid, code);
            JsonObject result = PlannerServer.map("uuid", uuid);
            result.addProperty("image", picture(code));
            return result;
        });
        for (ApiCode send : new ApiCode[]{ApiCode.SendMessage, ApiCode.GetVoiceValidateCode}) {
            PlannerServer.Operation plain = s.operations.get(send.getNo());
            s.on(send, true, (u, d) -> {
                String typed = PlannerServer.str(d, "imgCode");
                if (!typed.isEmpty() && !typed.equals(pictureCodes.remove(PlannerServer.str(d, "imgUuid")))) {
                    throw new PlannerServer.Refusal("500", "图形验证码错误");
                }
                return plain.run(u, d);
            });
        }

        // WeChat/QQ sign-in: an account is found by the WeChat or QQ id bound to it. WeChat's own
        // exchange of the sign-in code for the user's id is not rebuilt: the code stands for the id.
        Map<String, PlannerServer.Account> bound = s.boundIds;
        s.on(ApiCode.WeixinLogin, true, (u, d) -> signIn(s, bound, "wx:", PlannerServer.str(d, "code")));
        s.on(ApiCode.QQLogin, true, (u, d) -> signIn(s, bound, "qq:",
                PlannerServer.str(d.getAsJsonObject("info"), "uid")));
        s.on(ApiCode.WeixinBandPhone, true, (u, d) -> bind(s, bound, "wx:" + PlannerServer.str(d, "unionid"), d));
        s.on(ApiCode.QQBandPhone, true, (u, d) -> bind(s, bound, "qq:" + PlannerServer.str(d, "uniqueid"), d));
    }

    /** The segments (a to g, top first, clockwise, middle last) lit for each digit. */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** The digits drawn as seven-segment figures on a light ground, as a base64 PNG. */
    static String picture(String digits) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEF2FF));
        g.fillRect(0, 0, 80, 30);
        g.setColor(new java.awt.Color(0x2B3A55));
        int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 8}, {12, 12, 2, 8}, {2, 20, 10, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 10, 2}};
        for (int i = 0; i < digits.length(); i++) {
            int lit = SEGMENTS[digits.charAt(i) - '0'];
            for (int seg = 0; seg < 7; seg++) {
                if ((lit & (0x40 >> seg)) != 0) {
                    g.fillRect(6 + i * 18 + rects[seg][0], 4 + rects[seg][1], rects[seg][2], rects[seg][3]);
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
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
        PlannerServer.Account account = s.accountsByMobile.get(mobile);
        bound.put(id, account);
        if (id.startsWith("wx:")) {
            account.profile.addProperty("wxbind", "1");
            account.profile.addProperty("wxnickname", id.substring(3));
        }
        return session;
    }
}
