// Stand-in for the app's PHP backend (index.php?page=app_info, bank_acc, signup_submitter,
// login_submitter) and for the public-IP service (ip?format=json), served on 127.0.0.1 from its own
// state: accounts live in memory. Runs alone: java stubs/server/stub/Backend.java [port [android_version]]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
    /** Rows of bank_acc: currency, currency_name, type. */
    static final String[][] CURRENCIES = {
        {"1", "IDR", "2"}, {"2", "THB", "2"}, {"3", "THB", "2"}, {"4", "USD", "1"}, {"5", "MYR", "2"}
    };
    static final List<String> NEW_TAB = List.of("livechat", "line.me");

    private final HttpServer server;
    private final String androidVersion;
    private final Map<String, Map<String, String>> accounts = new HashMap<>();

    public Backend(int port, String androidVersion) throws IOException {
        this.androidVersion = androidVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::page);
        server.createContext("/ip", this::ip);
        server.start();
    }

    /** The backend's address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange ex) throws IOException {
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        switch (form(ex.getRequestURI().getRawQuery()).getOrDefault("page", "")) {
            case "app_info" -> body = "{\"code\":\"1\",\"data\":{\"android_version\":\"" + androidVersion
                + "\",\"android_link\":\"" + url() + "app.apk\",\"new_tab\":[\"" + String.join("\",\"", NEW_TAB)
                + "\"],\"domain\":\"" + url() + "\"}}";
            case "bank_acc" -> {
                StringBuilder rows = new StringBuilder();
                for (String[] c : CURRENCIES)
                    rows.append(rows.length() == 0 ? "" : ",").append("{\"currency\":\"").append(c[0])
                        .append("\",\"currency_name\":\"").append(c[1]).append("\",\"type\":\"").append(c[2]).append("\"}");
                body = "{\"code\":\"1\",\"data\":[" + rows + "]}";
            }
            case "signup_submitter" -> body = "{\"code\":\"" + signup(form) + "\",\"errMsg\":\"\"}";
            case "login_submitter" -> body = login(form);
            default -> body = "{\"code\":\"0\",\"errMsg\":\"unknown page\"}";
        }
        reply(ex, body);
    }

    /** Stores the account and answers "1", or the app's code for the first rule it breaks. */
    public synchronized String signup(Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        String tel = form.getOrDefault("tel", "");
        String bankacc = form.getOrDefault("bankacc", "");
        if (!username.matches("[A-Za-z0-9]+"))
            return "-1";
        boolean known = false;
        for (String[] c : CURRENCIES)
            known |= c[0].equals(form.get("currency"));
        if (!known)
            return "-3";
        if (accounts.containsKey(username))
            return "-31";
        if (!tel.matches("[0-9]+"))
            return "-330";
        for (Map<String, String> account : accounts.values()) {
            if (account.get("tel").equals(tel))
                return "-33";
            if (account.get("bankacc").equals(bankacc))
                return "-34";
        }
        Map<String, String> account = new HashMap<>(form);
        account.put("user_id", String.valueOf(accounts.size() + 1));
        accounts.put(username, account);
        return "1";
    }

    private synchronized String login(Map<String, String> form) {
        Map<String, String> account = accounts.get(form.get("username"));
        if (account == null || !account.get("password").equals(form.get("password")))
            return "{\"code\":\"-20\",\"errMsg\":\"Username and password not match\"}";
        return "{\"code\":\"1\",\"errMsg\":\"\",\"data\":{\"session_id\":\"" + UUID.randomUUID().toString().replace("-", "")
            + "\",\"user_id\":\"" + account.get("user_id") + "\"}}";
    }

    /** The caller's address; a caller on loopback is seen from outside by this machine's own IPv4 address. */
    private void ip(HttpExchange ex) throws IOException {
        // The format query is ignored and every answer is JSON, whereas ipify answers plain text
        // unless format=json is asked.
        InetAddress caller = ex.getRemoteAddress().getAddress();
        reply(ex, "{\"ip\":\"" + (caller.isLoopbackAddress() ? outside(caller) : caller).getHostAddress() + "\"}");
    }

    /**
     * May return a private LAN address, whereas ipify reports the address its server sees, after
     * any NAT.
     */
    private static InetAddress outside(InetAddress fallback) throws SocketException {
        return NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
            .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().orElse(fallback);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "1.0");
        System.out.println("backend on " + backend.url() + "index.php, IP service on " + backend.url() + "ip");
    }
}
