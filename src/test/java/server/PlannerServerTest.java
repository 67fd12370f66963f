package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The replacement server's account and session rules that login, register and sync rest on; its finish sounds. */
public class PlannerServerTest {
    private static final String MOBILE = "13800138000";
    private PlannerServer server;

    @Before
    public void start() throws Exception {
        server = new PlannerServer();
        server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(ApiCode code, String token, String dataMsg) throws Exception {
        String body = "serCode=" + code.getNo()
                + (token == null ? "" : "&token=" + URLEncoder.encode(token, "UTF-8"))
                + (dataMsg == null ? "" : "&dataMsg=" + URLEncoder.encode(dataMsg, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/livelihood").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        return new JsonParser().parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    private String register(String password) throws Exception {
        post(ApiCode.SendMessage, null, "{\"mobile\":\"" + MOBILE + "\",\"type\":\"3\"}");
        JsonObject reply = post(ApiCode.Register, null, "{\"mobile\":\"" + MOBILE + "\",\"code\":\""
                + server.smsCode(MOBILE) + "\",\"password\":\"" + password + "\"}");
        assertEquals("200", reply.get("code").getAsString());
        return reply.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result").get("token").getAsString();
    }

    @Test
    public void registerNeedsTheSentCodeAndLoginTheRightPassword() throws Exception {
        post(ApiCode.SendMessage, null, "{\"mobile\":\"" + MOBILE + "\"}");
        assertEquals("500", post(ApiCode.Register, null,
                "{\"mobile\":\"" + MOBILE + "\",\"code\":\"x\",\"password\":\"secret1\"}").get("code").getAsString());
        register("secret1");
        assertNull("a code is used once", server.smsCode(MOBILE));
        assertEquals("old", post(ApiCode.Newuserjudgment, null, "{\"mobile\":\"" + MOBILE + "\"}")
                .getAsJsonObject("data").getAsJsonObject("result").get("type").getAsString());

        assertEquals("500", post(ApiCode.UserLogin, null,
                "{\"mobile\":\"" + MOBILE + "\",\"password\":\"wrong\",\"type\":\"1\"}").get("code").getAsString());
        assertEquals("532", post(ApiCode.UserLogin, null,
                "{\"mobile\":\"13900000000\",\"password\":\"secret1\",\"type\":\"1\"}").get("code").getAsString());
        JsonObject login = post(ApiCode.UserLogin, null,
                "{\"mobile\":\"" + MOBILE + "\",\"password\":\"secret1\",\"type\":\"1\"}");
        assertEquals("200", login.get("code").getAsString());
        assertNotNull(login.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result").get("uniquekey"));
    }

    @Test
    public void userOperationsNeedALiveSession() throws Exception {
        assertEquals("401", post(ApiCode.GetUserConfigMessage, null, null).get("code").getAsString());
        assertEquals("401", post(ApiCode.AddTodoData, "made-up", "{\"title\":\"t\"}").get("code").getAsString());
        String token = register("secret1");
        assertEquals("200", post(ApiCode.AddTodoData, token, "{\"title\":\"t\"}").get("code").getAsString());
        post(ApiCode.UserLoginOut, token, null);
        assertEquals("401", post(ApiCode.GetUserConfigMessage, token, null).get("code").getAsString());
    }

    @Test
    public void historyIsCountedAndPagedByChangeTime() throws Exception {
        String token = register("secret1");
        long before = System.currentTimeMillis();
        for (int i = 0; i < PlannerServer.PAGE_SIZE + 1; i++) {
            post(ApiCode.AddTodoData, token, "{\"title\":\"t" + i + "\"}");
        }
        String window = "{\"starttime\":\"" + before + "\",\"endtime\":\"" + System.currentTimeMillis() + "\",\"minimize\":\"0\"";
        JsonObject scale = post(ApiCode.QueryTodoTotalScale, token, window + "}").getAsJsonObject("data").getAsJsonObject("result");
        assertEquals(PlannerServer.PAGE_SIZE + 1, scale.get("rowcount").getAsInt());
        assertEquals(2, scale.get("pagecount").getAsInt());
        JsonObject page2 = post(ApiCode.PullTodoDatas, token, window + ",\"pagenumber\":\"2\"}")
                .getAsJsonObject("data").getAsJsonObject("result");
        assertEquals(1, page2.getAsJsonArray("records").size());
        assertEquals(0, post(ApiCode.QueryTodoTotalScale, token, "{\"starttime\":\"" + (System.currentTimeMillis() + 1000) + "\"}")
                .getAsJsonObject("data").getAsJsonObject("result").get("rowcount").getAsInt());
    }

    /** Job 80's finish sounds are served by a server started from any folder, as a host may start it. */
    @Test
    public void finishSoundIsServedWhereverTheServerRuns() throws Exception {
        String classPath = java.nio.file.Paths.get(PlannerServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + java.io.File.pathSeparator
                + java.nio.file.Paths.get(JsonParser.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process elsewhere = new ProcessBuilder(java.nio.file.Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "server.PlannerServer", "0")
                .directory(java.nio.file.Files.createTempDirectory("elsewhere").toFile()).redirectErrorStream(true).start();
        try {
            String started = new java.io.BufferedReader(new java.io.InputStreamReader(elsewhere.getInputStream())).readLine();
            HttpURLConnection ring = (HttpURLConnection) new URL(started.replaceAll(".* at (\\S+) .*", "$1") + "/ring/ding.mp3").openConnection();
            assertEquals(started, 200, ring.getResponseCode());
            try (InputStream in = ring.getInputStream()) {
                org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/raw/push_notice.wav")),
                        in.readAllBytes());
            }
        } finally {
            elsewhere.destroy();
        }
    }
}
