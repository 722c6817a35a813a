// Stand-in for the app's server, which can't be reached here: it does that server's work in memory
// (SMS codes, users, commission balances, the loan pages). Start: java stubs/server/MoneyServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MoneyServer {

    static class User {
        int id;
        String phone;
        int bounty;
    }

    static final String[] LOANS = {"极速贷", "工薪贷", "信用贷", "车主贷", "学历贷", "小额贷"};
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, User> users = new HashMap<>();
    static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7081;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/front/", MoneyServer::handle);
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> in = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        in.putAll(form(ex.getRequestURI().getRawQuery()));
        String path = ex.getRequestURI().getPath();
        String out;
        if (path.equals("/front/sendCode")) {
            out = sendCode(in.get("phone"));
        } else if (path.equals("/front/ajaxLogin")) {
            out = login(in.get("phone"), in.get("clientCode"), in.get("inviterPhone"));
        } else if (path.equals("/front/customer/bounty")) {
            User user = user(in.get("userId"));
            out = user == null ? json(1, "用户不存在", null) : json(0, "成功", "{\"bounty\":" + user.bounty + "}");
        } else if (path.equals("/front/customer/withdrawal")) {
            User user = user(in.get("userId"));
            if (user != null && String.valueOf(user.bounty).equals(in.get("bounty")) && user.bounty > 50) {
                user.bounty = 0;
                out = json(0, "提现申请已提交", null);
            } else {
                out = json(1, "佣金大于50且与余额相符才能提现", null);
            }
        } else if (path.equals("/front/index") || path.equals("/front/index2")) {
            StringBuilder list = new StringBuilder();
            for (int id = path.endsWith("2") ? 4 : 1, last = id + 2; id <= last; id++) {
                list.append("<p><a href=\"/front/detail?id=").append(id).append("\">").append(LOANS[id - 1]).append("</a></p>");
            }
            out = page(path.endsWith("2") ? "贷款" : "推荐", list.toString());
        } else if (path.equals("/front/detail") && in.getOrDefault("id", "").matches("[1-6]")) {
            int id = Integer.parseInt(in.get("id"));
            out = page(LOANS[id - 1], "<p>额度 " + id * 5000 + " 元，日利率 0.0" + (id + 2) + "%，最快当天放款。</p>");
        } else if (path.equals("/front/invite")) {
            out = page("赚佣金", "<p>好友登录时填写您的手机号码为邀请人，您即得佣金 30 元；佣金大于 50 元可提现。</p>");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (out.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return json(1, "手机号码不正确", null);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return json(0, "验证码已发送", null);
    }

    static String login(String phone, String code, String inviterPhone) {
        if (code == null || !code.equals(codes.get(phone))) {
            return json(1, "验证码错误", null);
        }
        codes.remove(phone);
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.phone = phone;
            users.put(phone, user);
            User inviter = inviterPhone == null ? null : users.get(inviterPhone);
            if (inviter != null && inviter != user) {
                inviter.bounty += 30;
            }
        }
        return json(0, "登录成功", "{\"id\":" + user.id + ",\"userName\":\"" + user.phone + "\",\"bounty\":" + user.bounty + "}");
    }

    static User user(String id) {
        for (User user : users.values()) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    static String json(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
