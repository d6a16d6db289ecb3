// Stand-in for the backend server (not available here): see stubs/server/README.md.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the PipeGuard backend (SSO, menu, app download and event service all on one
 * server). State is kept in memory and loaded from users.json, menu.json and version.json in the
 * data directory. Listens on 127.0.0.1 and prints one line per request: method, path, status.
 */
public class BackendServer {

    /** One entry of users.json; menu tells whether the user gets the menu of menu.json. */
    static class User {
        String id;
        String userName;
        String password;
        String displayName;
        String company;
        boolean menu;
    }

    private final int requestedPort;
    private final File dataDir;
    private final File h5Dir;
    private final Gson gson = new Gson();

    private HttpServer server;
    private List<User> users;
    private JsonArray menu;
    private JsonArray versions;
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> clientInfos = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();

    public BackendServer(int port, File dataDir, File h5Dir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.h5Dir = h5Dir;
    }

    public void start() throws IOException {
        users = gson.fromJson(read("users.json"), new TypeToken<List<User>>() {}.getType());
        menu = JsonParser.parseString(read("menu.json")).getAsJsonArray();
        versions = JsonParser.parseString(read("version.json")).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Bodies posted to AppUploadClientInfo, oldest first. */
    public synchronized List<JsonObject> getClientInfos() {
        return new ArrayList<>(clientInfos);
    }

    /** Bodies posted to ReceiveEvent, oldest first. */
    public synchronized List<JsonObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** The stored password of a user, or null when no such user exists. */
    public synchronized String getPassword(String userName) {
        for (User u : users) {
            if (u.userName.equals(userName)) {
                return u.password;
            }
        }
        return null;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        User user = userOf(ex);
        int status = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";

        switch (method + " " + path) {
            case "GET AppCenter/ConfigInfo":
                out = json(configInfo());
                break;
            case "POST api/TokenAppAuth/AppLogin":
                out = json(login(form(body)));
                break;
            case "POST api/TokenAppAuth/TokenAuthVerification": {
                JsonObject result = new JsonObject();
                if (user == null) {
                    result.addProperty("state", 401);
                } else {
                    tokens.remove(tokenOf(ex));
                    result.addProperty("state", 200);
                    result.addProperty("accessToken", newToken(user));
                }
                JsonObject o = new JsonObject();
                o.add("result", result);
                out = json(o);
                break;
            }
            case "GET RoleRights/GetMenuBySystem":
                if (user != null) {
                    JsonObject data = new JsonObject();
                    if (user.menu) {
                        data.add("menu", menu);
                    }
                    JsonObject o = new JsonObject();
                    o.add("data", data);
                    out = json(o);
                }
                break;
            case "POST api/TokenAppAuth/AppUploadClientInfo":
                if (user != null) {
                    clientInfos.add(JsonParser.parseString(body).getAsJsonObject());
                    out = success();
                }
                break;
            case "POST api/TokenAppAuth/AppLogout":
                if (user != null) {
                    tokens.remove(tokenOf(ex));
                    out = success();
                }
                break;
            case "POST api/services/app/userv2/CloseUserLogin":
                if (user != null) {
                    String id = JsonParser.parseString(body).getAsJsonObject().get("id").getAsString();
                    users.removeIf(u -> u.id.equals(id));
                    tokens.values().removeIf(v -> v.equals(id));
                    out = success();
                }
                break;
            case "POST api/services/app/profileV2/ChangePassword":
                if (user != null) {
                    JsonObject p = JsonParser.parseString(body).getAsJsonObject();
                    if (user.password.equals(p.get("currentPassword").getAsString())) {
                        user.password = p.get("newPassword").getAsString();
                        out = success();
                    } else {
                        JsonObject error = new JsonObject();
                        error.addProperty("message", "原密码错误");
                        JsonObject o = new JsonObject();
                        o.addProperty("success", false);
                        o.add("error", error);
                        out = json(o);
                    }
                }
                break;
            case "POST api/AlarmWorkflow/ReceiveEvent":
                if (user != null) {
                    events.add(JsonParser.parseString(body).getAsJsonObject());
                    out = success();
                }
                break;
            case "GET AndroidApp/VersionNew.json":
                out = json(versions);
                break;
            case "GET AndroidApp/H5Resource.zip":
                out = zipH5();
                type = "application/zip";
                break;
            default:
                if ("GET".equals(method) && path.startsWith("AndroidApp/") && path.endsWith(".apk")) {
                    String name = path.substring("AndroidApp/".length(), path.length() - ".apk".length());
                    for (JsonElement v : versions) {
                        if (name.equals(v.getAsJsonObject().get("Url").getAsString())) {
                            out = ("APK " + v.getAsJsonObject().get("Version").getAsString()).getBytes(StandardCharsets.UTF_8);
                            type = "application/vnd.android.package-archive";
                        }
                    }
                }
                if (out == null) {
                    status = 404;
                }
                break;
        }
        // A known path that needs a token leaves out unset when there is no valid one.
        if (out == null && status != 404) {
            status = 401;
        }
        System.out.println(method + " /" + path + " " + status);
        if (out == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private JsonObject configInfo() {
        String root = "http://127.0.0.1:" + getPort() + "/";
        String[][] ids = {{"ssoHost", "单点登录"}, {"wesafeAppDownload", "应用下载"},
                {"eventservice", "事件服务"}, {"smartCombatApi", "业务接口"}};
        JsonArray list = new JsonArray();
        for (String[] id : ids) {
            JsonObject p = new JsonObject();
            p.addProperty("id", id[0]);
            p.addProperty("name", id[1]);
            p.addProperty("resourceUrl", root);
            p.addProperty("systemId", "pipeguard");
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("package", list);
        return o;
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject result = new JsonObject();
        result.addProperty("loginSuccess", false);
        for (User u : users) {
            if (u.userName.equals(form.get("UsernameOrEmailAddress")) && u.password.equals(form.get("Password"))) {
                result.addProperty("loginSuccess", true);
                result.addProperty("accessToken", newToken(u));
                result.addProperty("userId", u.id);
                result.addProperty("userName", u.displayName);
                JsonObject unit = new JsonObject();
                unit.addProperty("displayName", u.company);
                JsonArray units = new JsonArray();
                units.add(unit);
                result.add("newUserOrganizationUnits", units);
            }
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    private String tokenOf(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring("Bearer ".length()) : null;
    }

    private User userOf(HttpExchange ex) {
        String id = tokens.get(tokenOf(ex));
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private byte[] success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return json(o);
    }

    private byte[] json(JsonElement e) {
        return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Zips the files of the h5 directory as they are now, with paths relative to it. */
    private byte[] zipH5() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            addFiles(zip, h5Dir, "");
        }
        return bos.toByteArray();
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addFiles(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** Args: port (default 8080), data dir (default stubs/server/data), h5 dir (default src/main/h5). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File h5 = new File(args.length > 2 ? args[2] : "src/main/h5");
        BackendServer server = new BackendServer(port, data, h5);
        server.start();
        System.out.println("Backend listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
