package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the operator's REST service: every path of Rest.java under /service/v1/,
 * user/register under /notification/v1/, and the media files their replies point at (profile
 * images and tunes as placeholders, uploaded pictures) under /media/.
 * Run alone: java stub.BackendStub port [latestVersion minVersion]
 */
public class BackendStub implements HttpHandler {

    private static final String SERVICE = "/service/v1/";
    private static final String REGISTER = "/notification/v1/user/register";
    private static final String MEDIA = "/media/";
    /** Paths of the features a subscription unlocks (settings only for the alert toggles). */
    private static final List<String> SUBSCRIBER_ONLY = Arrays.asList("dashboard", "allowedCallers",
            "allowedCallersDelete", "blockedCallers", "blockedCallersDelete", "callLogsInfo", "callLogsInfoDelete",
            "allCallLogsInfoDelete", "customerActiveProfile", "futureProfileList", "scheduleProfile",
            "deleteScheduleProfile", "phonebookCalls", "settings");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer server;
    private final int latestVersion;
    private final int minVersion;
    private final SmsGateway sms = new SmsGateway();
    private final Billing billing = new Billing(load("/stub/packs.json").getAsJsonArray());
    private final JsonObject profiles = load("/stub/profiles.json").getAsJsonObject();
    private final JsonArray callRecords = load("/stub/call_records.json").getAsJsonArray();
    private final Map<String, Subscriber> subscribers = new HashMap<>();
    /** Access token to the number it was given to. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded pictures by their path under /media/. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] png;

    private BackendStub(HttpServer server, int latestVersion, int minVersion) {
        this.server = server;
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port (see port()). An app whose version
     * code is below minVersion must update, below latestVersion may update.
     */
    public static BackendStub start(int port, int latestVersion, int minVersion) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendStub stub = new BackendStub(server, latestVersion, minVersion);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public SmsGateway sms() {
        return sms;
    }

    public Billing billing() {
        return billing;
    }

    /**
     * The phone book numbers last uploaded for the number.
     */
    public synchronized List<String> contacts(String msisdn) {
        return subscriber(msisdn).contacts;
    }

    /**
     * The number's call records, which the replies read.
     */
    public synchronized List<JsonObject> callLogs(String msisdn) {
        return subscriber(msisdn).callLogs;
    }

    /**
     * The last device registration stored for the number, as the app sent it, or null.
     */
    public synchronized JsonObject registration(String msisdn) {
        return subscriber(msisdn).registration;
    }

    public static void main(String[] args) throws IOException {
        int latest = args.length > 2 ? Integer.parseInt(args[1]) : 1;
        int min = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        BackendStub stub = start(Integer.parseInt(args[0]), latest, min);
        System.out.println("Backend stub on http://127.0.0.1:" + stub.port() + SERVICE);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith(MEDIA)) {
            serveMedia(exchange, path);
            return;
        }
        JsonObject reply = null;
        try {
            if (path.equals(REGISTER)) {
                JsonObject request = json(body);
                subscriber(text(request, "msisdn")).registration = request;
                reply = reply(2000, "Device registration saved");
            } else if (path.startsWith(SERVICE)) {
                reply = service(exchange, path.substring(SERVICE.length()), body);
            }
        } catch (RuntimeException e) {
            reply = reply(5000, "Server error: " + e.getMessage());
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject service(HttpExchange exchange, String name, byte[] body) {
        if (name.equals("sendOtp")) {
            return sendOtp(json(body));
        } else if (name.equals("validateOtp")) {
            return validateOtp(json(body));
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonObject request = null;
        Map<String, byte[]> parts = null;
        String msisdn;
        if (name.equals("profile")) {
            parts = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            msisdn = parts.containsKey("msisdn") ? new String(parts.get("msisdn"), StandardCharsets.UTF_8) : null;
        } else if (post) {
            request = json(body);
            msisdn = text(request, "msisdn");
        } else {
            msisdn = query(exchange, "msisdn");
        }
        String token = exchange.getRequestHeaders().getFirst("access_token");
        if (token == null) {
            return reply(4011, "Access token required");
        }
        String owner = tokens.get(token);
        if (owner == null) {
            return reply(4012, "Access token invalid");
        }
        if (msisdn != null && !msisdn.equals(owner)) {
            return reply(2008, "Invalid access");
        }
        Subscriber subscriber = subscriber(owner);
        boolean languageOnly = name.equals("settings") && post && !request.has("blockCallSmsAlert");
        if (SUBSCRIBER_ONLY.contains(name) && !languageOnly && !billing.isPaid(owner)) {
            return reply(2006, "You are not subscribed");
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject data = new JsonObject();
        switch (name) {
            case "checkIfSubscribed":
                boolean paid = billing.isPaid(owner);
                data.addProperty("checkSub", paid);
                data.add("userDetails", userDetails(subscriber));
                data.add("subscription", billing.packs(owner));
                data.add("activePack", billing.activePacks(owner));
                return reply(paid ? 2000 : 2006, paid ? "Subscribed" : "You are not subscribed", data);
            case "dashboard":
                List<JsonObject> active = subscriber.schedules(true);
                data.addProperty("blockedCallersCount", String.valueOf(subscriber.blockedCallers.size()));
                data.addProperty("allowedCallersCount", String.valueOf(subscriber.allowedCallers.size()));
                data.addProperty("scheduleProfileCount", String.valueOf(subscriber.schedules(false).size()));
                data.addProperty("profileName", active.isEmpty() ? "Default" : text(active.get(0), "profileName"));
                return reply(2000, "Dashboard", data);
            case "allowedCallers":
            case "blockedCallers":
            case "allowedCallersDelete":
            case "blockedCallersDelete":
                boolean allowed = name.startsWith("allowed");
                Set<Long> callers = allowed ? subscriber.allowedCallers : subscriber.blockedCallers;
                if (!post) {
                    JsonArray list = new JsonArray();
                    for (Long caller : callers) {
                        JsonObject row = new JsonObject();
                        if (allowed) {
                            row.addProperty("msisdn", caller);
                        } else {
                            row.addProperty("msisdn", String.valueOf(caller));
                        }
                        list.add(row);
                    }
                    data.add(allowed ? "allowedCallers" : "blockedCallers", list);
                    return reply(2000, "Callers", data);
                }
                for (JsonElement number : request.getAsJsonArray("listNum")) {
                    if (name.endsWith("Delete")) {
                        callers.remove(number.getAsLong());
                    } else {
                        callers.add(number.getAsLong());
                    }
                }
                return reply(2000, name.endsWith("Delete") ? "Number removed" : "Number added");
            case "callLogsInfo":
                JsonArray logs = new JsonArray();
                for (JsonObject log : subscriber.callLogs) {
                    JsonObject row = new JsonObject();
                    row.add("id", log.get("id"));
                    row.add("callerMsisdn", log.get("callerMsisdn"));
                    row.add("callDateTime", log.get("callDateTime"));
                    JsonObject profile = profile(text(log, "profileName"));
                    if (profile != null) {
                        JsonObject info = new JsonObject();
                        info.add("profileName", profile.get("profileName"));
                        info.addProperty("img_url", host + text(profile, "img_url"));
                        info.add("color", profile.get("color"));
                        row.add("profileInfo", info);
                    }
                    logs.add(row);
                }
                data.add("callLogsInfos", logs);
                return reply(2000, "Call logs", data);
            case "callLogsInfoDelete":
                for (JsonElement id : request.getAsJsonArray("listNum")) {
                    for (Iterator<JsonObject> it = subscriber.callLogs.iterator(); it.hasNext(); ) {
                        if (it.next().get("id").getAsInt() == id.getAsInt()) {
                            it.remove();
                        }
                    }
                }
                return reply(2000, "Call logs deleted");
            case "allCallLogsInfoDelete":
                subscriber.callLogs.clear();
                return reply(2000, "All call logs deleted");
            case "customerActiveProfile":
            case "futureProfileList":
                JsonObject customerInfo = new JsonObject();
                JsonArray schedules = new JsonArray();
                for (JsonObject schedule : subscriber.schedules(name.equals("customerActiveProfile"))) {
                    schedules.add(schedule);
                }
                customerInfo.add("profileInfos", schedules);
                data.add("customerInfo", customerInfo);
                return reply(2000, "Profiles", data);
            case "scheduleProfile":
                // Both dates must parse, or the schedule could never be listed.
                Subscriber.time(text(request, "startDate"));
                Subscriber.time(text(request, "endDate"));
                JsonObject schedule = new JsonObject();
                schedule.addProperty("id", subscriber.nextId++);
                schedule.addProperty("profileName", text(request, "profileName"));
                schedule.addProperty("startDate", text(request, "startDate"));
                schedule.addProperty("endDate", text(request, "endDate"));
                subscriber.schedules.add(schedule);
                return reply(2000, "Profile scheduled");
            case "deleteScheduleProfile":
                for (Iterator<JsonObject> it = subscriber.schedules.iterator(); it.hasNext(); ) {
                    if (it.next().get("id").getAsInt() == request.get("profileId").getAsInt()) {
                        it.remove();
                        return reply(2000, "Profile removed");
                    }
                }
                return reply(2004, "No such scheduled profile");
            case "phonebookCalls":
                data.add("profileInfo", withHost(profiles.getAsJsonObject("phonebookProfile"), host));
                return reply(2000, "Phonebook profile", data);
            case "allDefaultProfiles":
                JsonArray defaults = new JsonArray();
                for (JsonElement profile : profiles.getAsJsonArray("defaultProfiles")) {
                    defaults.add(withHost(profile.getAsJsonObject(), host));
                }
                data.add("profileInfo", defaults);
                return reply(2000, "Profiles", data);
            case "settings":
                if (languageOnly) {
                    subscriber.language = text(request, "languageName");
                    return reply(2000, "Language updated");
                } else if (post) {
                    subscriber.blockCallSmsAlert = request.get("blockCallSmsAlert").getAsBoolean();
                    subscriber.sendSmsAlert = request.get("sendSmsAlert").getAsBoolean();
                    subscriber.disabledAutoNotification = request.get("disabledAutoNotification").getAsBoolean();
                    if (request.has("languageName")) {
                        subscriber.language = text(request, "languageName");
                    }
                }
                JsonObject settings = new JsonObject();
                settings.addProperty("blockCallSmsAlert", subscriber.blockCallSmsAlert);
                settings.addProperty("sendSmsAlert", subscriber.sendSmsAlert);
                settings.addProperty("disabledAutoNotification", subscriber.disabledAutoNotification);
                data.add("customerSettingsInfo", settings);
                return reply(2000, post ? "Settings updated" : "Settings", data);
            case "refreshContacts":
                subscriber.contacts.clear();
                for (JsonElement number : request.getAsJsonArray("listNum")) {
                    subscriber.contacts.add(number.getAsString());
                }
                return reply(2000, "Contacts saved");
            case "profile":
                subscriber.username = new String(parts.get("username"), StandardCharsets.UTF_8);
                if (parts.containsKey("file")) {
                    String picture = MEDIA + "pic/" + owner + "-" + subscriber.nextId++ + ".jpg";
                    pictures.put(picture, parts.get("file"));
                    subscriber.profilePic = host + picture;
                }
                data.add("userDetails", userDetails(subscriber));
                return reply(2000, "Profile updated", data);
            case "logout":
                tokens.remove(token);
                return reply(2000, "Logged out");
            case "appVersion":
                int version = Integer.parseInt(exchange.getRequestHeaders().getFirst("appVersion"));
                data.addProperty("versionUpdateFlag", version < minVersion ? 2 : version < latestVersion ? 1 : 0);
                return reply(2000, "App version", data);
            default:
                return null;
        }
    }

    private JsonObject sendOtp(JsonObject request) {
        String msisdn = text(request, "msisdn");
        String otp = String.format("%04d", random.nextInt(10000));
        subscriber(msisdn).otp = otp;
        sms.send(msisdn, "Your verification code is " + otp);
        return reply(2000, "A code was sent to " + msisdn);
    }

    /**
     * A right code is used up and gives a new access token; 2000 for a subscriber, 2006 otherwise.
     */
    private JsonObject validateOtp(JsonObject request) {
        String msisdn = text(request, "msisdn");
        Subscriber subscriber = subscriber(msisdn);
        if (subscriber.otp == null || !subscriber.otp.equals(text(request, "otp"))) {
            return reply(2008, "The code is not valid");
        }
        subscriber.otp = null;
        if (subscriber.language == null) {
            subscriber.language = request.has("languageName") ? text(request, "languageName") : "en";
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, msisdn);
        JsonObject userDetails = userDetails(subscriber);
        userDetails.addProperty("accessToken", token);
        JsonObject data = new JsonObject();
        data.addProperty("languageName", subscriber.language);
        data.add("userDetails", userDetails);
        boolean paid = billing.isPaid(msisdn);
        return reply(paid ? 2000 : 2006, paid ? "Verified" : "Verified, not subscribed", data);
    }

    private Subscriber subscriber(String msisdn) {
        Subscriber subscriber = subscribers.get(msisdn);
        if (subscriber == null) {
            subscriber = new Subscriber(callRecords);
            subscribers.put(msisdn, subscriber);
        }
        return subscriber;
    }

    private static JsonObject userDetails(Subscriber subscriber) {
        JsonObject userDetails = new JsonObject();
        userDetails.addProperty("profilePic", subscriber.profilePic);
        userDetails.addProperty("username", subscriber.username);
        return userDetails;
    }

    /**
     * The profile of that name in profiles.json, or null.
     */
    private JsonObject profile(String name) {
        JsonObject phonebook = profiles.getAsJsonObject("phonebookProfile");
        if (text(phonebook, "profileName").equals(name)) {
            return phonebook;
        }
        for (JsonElement profile : profiles.getAsJsonArray("defaultProfiles")) {
            if (text(profile.getAsJsonObject(), "profileName").equals(name)) {
                return profile.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withHost(JsonObject profile, String host) {
        JsonObject copy = profile.deepCopy();
        for (String key : new String[]{"img_url", "profileImgPath2", "recordingUrl"}) {
            copy.addProperty(key, host + text(profile, key));
        }
        return copy;
    }

    /**
     * Uploaded pictures as sent; any other .png is a small grey image and any .wav a tenth of a
     * second of silence.
     */
    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        if (pictures.containsKey(path)) {
            send(exchange, 200, "image/jpeg", pictures.get(path));
        } else if (path.endsWith(".png")) {
            if (png == null) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        image.setRGB(x, y, 0x9E9E9E);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
            }
            send(exchange, 200, "image/png", png);
        } else if (path.endsWith(".wav")) {
            int samples = 800;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                    .putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            while (wav.hasRemaining()) {
                wav.put((byte) 0x80);
            }
            send(exchange, 200, "audio/wav", wav.array());
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The parts of a multipart/form-data body by name.
     */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int at = indexOf(all, delimiter, 0);
        while (at >= 0 && all[at + delimiter.length] != '-') {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(all, delimiter, headEnd + 4);
            Matcher name = PART_NAME.matcher(new String(all, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(all, headEnd + 4, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = from; i <= data.length - target.length; i++) {
            int j = 0;
            while (j < target.length && data[i + j] == target[j]) {
                j++;
            }
            if (j == target.length) {
                return i;
            }
        }
        return -1;
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals(key) && keyValue.length == 2) {
                    try {
                        return URLDecoder.decode(keyValue[1], "UTF-8");
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject reply = reply(code, message);
        reply.add("data", data);
        return reply;
    }

    /**
     * A data file of stubs/data, read leniently so that its leading comment is skipped.
     */
    private static JsonElement load(String resource) {
        InputStream in = BackendStub.class.getResourceAsStream(resource);
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
