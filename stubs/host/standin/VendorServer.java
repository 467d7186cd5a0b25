// Stand-in for the vendor's web server: the paths in ConstantValue, on 127.0.0.1, keeping
// accounts, devices, shares and PWM values in memory, and serving the version files under
// stubs/host/data ("{base}" in them becomes this server's address). mac_auth.php is the vendor's
// check that a device is genuine: it always answers FAIL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorServer {
    private static final String[] DEVICE_FIELDS =
            {"device_name", "device_state", "device_way", "device_mac", "device_ip", "flag_device_way"};

    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** account -> MAC -> device fields */
    public final Map<String, Map<String, JSONObject>> devices = new LinkedHashMap<>();
    /** each share: unique_id_share, unique_id_shared and the device fields */
    public final List<JSONObject> shares = new ArrayList<>();
    /** MAC + num -> value */
    public final Map<String, Integer> pwm = new LinkedHashMap<>();

    private final HttpServer http;
    private final File data;

    public VendorServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        if (exchange.getRequestMethod().equals("GET")) {
            File file = new File(data, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                reply = Files.readAllBytes(file.toPath());
                if (path.endsWith(".xml")) {
                    reply = new String(reply, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                reply = new byte[0];
            }
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            try {
                JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : form(body);
                synchronized (this) {
                    answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
                }
            } catch (JSONException e) {
                answer = "FAIL";
            }
            if (answer == null) status = 404;
            reply = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject form(String body) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    private String answer(String page, JSONObject request) throws JSONException {
        String flag = request.optString("flag");
        String id = request.optString("unique_id");
        boolean user = passwords.containsKey(id) && passwords.get(id).equals(request.optString("password"));
        switch (page) {
            case "register.php":
                if (flag.equals("REGS") && !passwords.containsKey(id)) {
                    passwords.put(id, request.getString("password"));
                    devices.put(id, new LinkedHashMap<>());
                    return "REGS";
                }
                return flag.equals("LOGS") && user ? "LOGS" : "FAIL";
            case "user_verify.php":
                return passwords.containsKey(id) ? "EXIT" + id : "NONO";
            case "mac_auth.php":
                return "FAIL";
            case "device_pop.php":
                return user ? new JSONArray(devices.get(id).values()).toString() : "[]";
            case "device_save.php":
                if (user) devices.get(id).put(request.getString("device_mac"), device(request));
                break;
            case "device_dele.php":
                if (user) devices.get(id).remove(request.getString("device_mac"));
                break;
            case "device_modify.php":
                if (user && devices.get(id).containsKey(request.getString("device_mac"))) {
                    devices.get(id).get(request.getString("device_mac")).put("device_name", request.getString("device_name"));
                }
                break;
            case "device_sharing.php":
                return sharesWhere("unique_id_share", request.getString("unique_id_share"));
            case "device_shared.php":
                return sharesWhere("unique_id_shared", request.getString("unique_id_share"));
            case "device_add_share.php":
                JSONObject share = device(request);
                share.put("unique_id_share", request.getString("unique_id_share"));
                share.put("unique_id_shared", request.getString("unique_id_shared"));
                shares.add(share);
                break;
            case "device_cancel_share.php":
                shares.removeIf(s -> s.optString("unique_id_share").equals(request.optString("unique_id_share"))
                        && s.optString("unique_id_shared").equals(request.optString("unique_id_shared"))
                        && s.optString("device_mac").equals(request.optString("device_mac")));
                break;
            case "save_pwm.php":
                pwm.put(request.getString("device_mac") + request.getString("num"), request.getInt("value"));
                break;
            default:
                return null;
        }
        return flag;
    }

    private static JSONObject device(JSONObject request) throws JSONException {
        JSONObject device = new JSONObject();
        for (String field : DEVICE_FIELDS) device.put(field, request.getString(field));
        return device;
    }

    private String sharesWhere(String key, String id) {
        JSONArray found = new JSONArray();
        for (JSONObject share : shares) {
            if (share.optString(key).equals(id)) found.put(share);
        }
        return found.toString();
    }
}
