package signserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's sign-in server: HTTP on 127.0.0.1, accounts, sessions and SMS codes in
 * memory; a test reads the SMS codes in inbox. Paths: init, code, register, login, realname,
 * bind and realname_page (the real-name verification page).
 */
public class SignServer {

    /** The SMS inbox: the last code sent to each phone. */
    public final Map<String, String> inbox = new HashMap<>();
    /** What init answers; a test may change it. */
    public final JSONObject init = new JSONObject();
    public final String url;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final HttpServer server;

    public SignServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        init.put("agreement_url", url + "agreement").put("policy_url", url + "policy")
                .put("help", "客服电话：400-000-0000").put("notice", "").put("real_name_url", "");
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = new HashMap<>();
                String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                for (String pair : (form + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
                    String[] kv = pair.split("=");
                    if (kv.length == 2) {
                        p.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                String answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath().substring(1), p);
                } catch (Exception e) {
                    answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers {"code":0,"data":{...}} or a page; a refusal is thrown and answered {"code":1,"msg":"..."}.
     */
    private String answer(String path, Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        String session = p.get("session");
        JSONObject user = sessions.get(session);
        boolean codeOk = p.get("code") != null && p.get("code").equals(inbox.get(phone));
        boolean idOk = p.containsKey("name") && String.valueOf(p.get("id_card")).matches("\\d{17}[\\dX]");
        switch (path) {
            case "init":
                return "{\"code\":0,\"data\":" + init + "}";
            case "code":
                inbox.put(phone, String.valueOf(100000 + (int) (Math.random() * 900000)));
                return "{\"code\":0,\"data\":{}}";
            case "register":
                String account = p.containsKey("account") ? p.get("account") : phone;
                check(codeOk || phone == null, "验证码错误");
                check(!users.containsKey(account), "账号已存在");
                check(idOk || !p.containsKey("id_card"), "身份证号码有误");
                user = new JSONObject().put("account", account).put("password", p.get("password"))
                        .put("phone", codeOk ? phone : "").put("real_name", idOk);
                users.put(account, user);
                session = null;
                break;
            case "login":
                if (p.containsKey("account")) {
                    user = users.get(p.get("account"));
                    check(user != null && user.get("password").equals(p.get("password")), "账号或密码错误");
                } else if (phone != null) {
                    check(codeOk, "验证码错误");
                    user = null;
                    for (JSONObject u : users.values()) {
                        user = phone.equals(u.get("phone")) ? u : user;
                    }
                }
                session = null;
                break;
            case "realname":
                check(user != null, "登录已失效");
                check(idOk, "身份证号码有误");
                user.put("real_name", true);
                break;
            case "bind":
                check(user != null, "登录已失效");
                check(codeOk, "验证码错误");
                user.put("phone", phone);
                break;
            case "realname_page":
                // sends name and ID number, and calls the SDK's interface once they are accepted
                return "<input id=n placeholder=姓名><input id=i placeholder=身份证号><button onclick=\"fetch("
                        + "'realname',{method:'POST',body:'session=" + (user == null ? "" : session)
                        + "&name='+encodeURIComponent(n.value)+'&id_card='+i.value}).then(r=>r.json())"
                        + ".then(j=>j.code?alert(j.msg):pbsdk.onSuccess())\">实名认证</button>";
            default:
                return "<h3>" + path + "</h3>";
        }
        check(user != null, "账号不存在或登录已失效");
        if (session == null) {
            session = UUID.randomUUID().toString();
            sessions.put(session, user);
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("session", session)
                .put("account", user.get("account")).put("real_name", user.get("real_name"))
                .put("phone", user.get("phone"))).toString();
    }

    private static void check(boolean ok, String refusal) throws Exception {
        if (!ok) {
            throw new Exception(refusal);
        }
    }
}
