/*
 * Stand-in for the app's web-service backend and for Mixpanel's endpoints, which cannot be had: one
 * small HTTP server on localhost answering every call RequestGenerator makes in the JSON ResponseParser
 * reads, serving the media files its answers point to and the privacy and
 * terms pages, and logging what Mixpanel posts. Content comes from data.json beside this file;
 * accounts, tokens, purchases, quiz attempts, feedback and devices are kept in memory while it runs.
 * -Dbackend.port (default 8089), -Dbackend.data (default stubs/backend/data.json).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInBackend implements HttpHandler {
    private static StandInBackend instance;

    private final String base;
    private final JSONObject data;
    private final Map<Long, JSONObject> books = new HashMap<>(), modules = new HashMap<>(), materials = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once; when the port is taken, the backend already running there is used. */
    public static synchronized StandInBackend start() throws Exception {
        if (instance == null)
            instance = new StandInBackend(Integer.getInteger("backend.port", 8089));
        return instance;
    }

    /** The token register-device last received for a device id, for the tests. */
    public static String deviceToken(String deviceId) {
        synchronized (instance) {
            return instance.devices.get(deviceId);
        }
    }

    private StandInBackend(int port) throws Exception {
        base = "http://localhost:" + port + "/";
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"))), UTF_8));
        for (JSONObject b : list(data.getJSONArray("books"))) {
            books.put(b.getLong("bookId"), b);
            for (JSONObject m : list(b.getJSONArray("modules"))) {
                modules.put(m.getLong("moduleId"), m.put("currency", b.get("currency")));
                for (JSONObject t : list(m.getJSONArray("materials")))
                    materials.put(t.getLong("materialId"), t);
            }
        }
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            log("listening on " + base);
        } catch (BindException e) {
            log("port " + port + " is in use: using the backend already running there");
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        int code = 200;
        byte[] out;
        try {
            form(ex.getRequestURI().getRawQuery(), p);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/"))
                multipart(new String(body, ISO_8859_1), contentType, p, files);
            else
                form(new String(body, UTF_8), p);
            synchronized (this) {
                if (path.startsWith("api/")) {
                    out = api(path.substring(4), p, files).toString().getBytes(UTF_8);
                } else if (path.startsWith("mixpanel/")) {
                    if (p.containsKey("data"))
                        log("mixpanel " + path.substring(9) + ": " + new String(Base64.getMimeDecoder().decode(p.get("data")), UTF_8));
                    out = (path.startsWith("mixpanel/decide") ? "{}" : "1").getBytes(UTF_8);
                } else if (path.equals("privacy") || path.equals("terms")) {
                    type = "text/html; charset=utf-8";
                    out = page(path.equals("privacy") ? "Privacy Policy" : "Terms and Conditions",
                            "This stand-in service keeps your account only while it runs and shares nothing.");
                } else {
                    String name = path.startsWith("media/") ? path.substring(6) : "";
                    JSONObject t = null;
                    for (JSONObject material : materials.values())
                        if (name.equals(material.optString("media", null)))
                            t = material;
                    String title = t == null ? "" : t.optString("referenceName"), text = t == null ? "" : t.optString("text");
                    out = uploads.get(name);
                    type = out != null ? "image/jpeg" : name.endsWith(".png") ? "image/png" : t == null ? "text/plain"
                            : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html; charset=utf-8" : "video/mp4";
                    if (out == null)
                        out = type.equals("image/png") ? png(name) : type.equals("application/pdf") ? pdf(title + ": " + text)
                                : type.startsWith("text/html") ? page(title, text) : ("stand-in file " + name).getBytes(UTF_8);
                    code = type.equals("text/plain") ? 404 : 200;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        log(ex.getRequestMethod() + " /" + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject api(String call, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        String email = get(p, "emailId").trim().toLowerCase();
        switch (call) {
            case "levels":
                return ok(null, data.getJSONArray("levels"));
            case "subjects": {
                JSONArray list = new JSONArray();
                for (JSONObject s : list(data.getJSONArray("subjects")))
                    if (s.getString("levelId").equals(p.get("levelId")))
                        list.put(subject(s));
                return ok(null, list);
            }
            case "signup":
                if (email.isEmpty() || get(p, "password").isEmpty())
                    return error(400, "Email and password are required.");
                if (find("emailId", email) != null)
                    return error(409, "An account with this email already exists.");
                return session(newUser(p, email).put("password", p.get("password")), 0, 1);
            case "login": {
                String fb = get(p, "fbId"), gPlus = get(p, "gPlusId");
                if (!fb.isEmpty() || !gPlus.isEmpty()) {
                    String key = fb.isEmpty() ? "gPlusId" : "fbId", id = fb.isEmpty() ? gPlus : fb;
                    JSONObject user = find(key, id);
                    if (user == null && !email.isEmpty())
                        user = find("emailId", email);
                    int signup = user == null ? 1 : 0;
                    return session((user == null ? newUser(p, email) : user).put(key, id), fb.isEmpty() ? 2 : 1, signup);
                }
                JSONObject user = find("emailId", email);
                if (user == null || !user.optString("password").equals(p.get("password")))
                    return error(400, "Invalid email or password.");
                return session(user, 0, 0);
            }
            case "forgotpassword": {
                JSONObject user = find("emailId", email);
                if (user == null)
                    return error(404, "No account is registered with this email.");
                user.put("password", UUID.randomUUID().toString().substring(0, 8));
                log("new password for " + email + ": " + user.get("password"));
                return ok("A new password has been sent to " + email + ".", null);
            }
            case "quiz": {
                JSONObject t = materials.get(Long.parseLong(p.get("materialId")));
                if (t == null || !t.has("questions"))
                    return error(404, "Quiz not found.");
                JSONArray questions = new JSONArray();
                for (JSONObject q : list(t.getJSONArray("questions")))
                    questions.put(question(q));
                return ok(null, material(t).put("questions", questions));
            }
            case "registerdevice":
                devices.put(p.get("deviceId"), p.get("deviceToken"));
                if (tokens.containsKey(p.get("token")))
                    tokens.get(p.get("token")).put("deviceToken", p.get("deviceToken"));
                return ok("Device registered.", null);
        }
        JSONObject user = tokens.get(p.get("token"));
        if (user == null)
            return error(401, "Session expired. Please sign in again.");
        JSONObject items = user.getJSONObject("items"), attempts = user.getJSONObject("attempts");
        JSONArray list = new JSONArray();
        switch (call) {
            case "logout":
                tokens.remove(p.get("token"));
                return ok("Logged out successfully.", null);
            case "books": {
                List<String> ids = Arrays.asList(get(p, "subjectIds").split(","));
                for (JSONObject b : list(data.getJSONArray("books"))) {
                    boolean match = false;
                    for (int i = 0; i < b.getJSONArray("subjectIds").length(); i++)
                        match |= ids.contains(b.getJSONArray("subjectIds").getString(i));
                    if (match)
                        list.put(book(b, user));
                }
                return ok(null, list);
            }
            case "mystuff":
                for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                    String[] item = it.next().split(":");
                    long id = Long.parseLong(item[1]);
                    list.put(new JSONObject().put("entityType", item[0])
                            .put("entity", item[0].equals("BOOK") ? book(books.get(id), user) : module(modules.get(id), user)));
                }
                return ok(null, list);
            case "entity":
            case "savetransaction": {
                String type = get(p, "entityType");
                long id = Long.parseLong(p.get("entityId"));
                JSONObject entity = type.equals("BOOK") ? books.get(id) : type.equals("MODULE") ? modules.get(id) : null;
                if (entity == null)
                    return error(404, "No such book or module.");
                if (call.equals("entity"))
                    return ok(null, type.equals("BOOK") ? book(entity, user) : module(entity, user));
                if (entity.optDouble("price", 0) > 0)
                    return error(403, "This item is not free, and purchases are not available here.");
                items.put(type + ":" + id, true);
                return ok((type.equals("BOOK") ? "Book" : "Module") + " added to your library.", null);
            }
            case "submitquiz": {
                JSONObject t = materials.get(Long.parseLong(p.get("materialId")));
                if (t == null || !t.has("questions"))
                    return error(404, "Quiz not found.");
                Object sent = new JSONTokener(get(p, "quizResponse")).nextValue();
                JSONArray answers = sent instanceof JSONArray ? (JSONArray) sent : ((JSONObject) sent).getJSONArray("answers");
                int correct = 0, total = t.getJSONArray("questions").length();
                for (JSONObject answer : list(answers))
                    for (JSONObject q : list(t.getJSONArray("questions")))
                        if (q.getInt("id") == answer.optInt("questionId") && q.optString("correctOption", "-").equals(answer.optString("selectedOption")))
                            correct++;
                attempts.put(p.get("materialId"), new JSONObject().put("materialId", p.get("materialId")).put("title", t.optString("title"))
                        .put("correctResponses", correct).put("wrongResponses", total - correct));
                return ok("You answered " + correct + " of " + total + " questions correctly.", null);
            }
            case "attemptedquizzes":
                if (attempts.length() == 0)
                    return error(404, "You have not attempted any quiz yet.");
                for (Iterator<String> it = attempts.keys(); it.hasNext(); )
                    list.put(attempts.get(it.next()));
                return ok(null, list);
            case "feedback":
                feedback.add(user.optString("emailId") + ": " + p.get("feedback"));
                log("feedback from " + feedback.get(feedback.size() - 1));
                return ok("Thank you for your feedback.", null);
            case "editprofile":
                for (String key : new String[]{"levelId", "subjectIds", "collegeName"})
                    if (p.containsKey(key))
                        user.put(key, p.get(key));
                for (byte[] file : files.values()) {
                    String name = "upload-" + user.get("userId") + "-" + (uploads.size() + 1) + ".jpg";
                    uploads.put(name, file);
                    user.put("picture", name);
                }
                return ok("Profile updated successfully.", new JSONObject().put("userDetail", userDetail(user)));
        }
        return error(404, "Unknown call " + call + ".");
    }

    private JSONObject find(String key, String value) {
        for (JSONObject user : users)
            if (user.optString(key).equalsIgnoreCase(value))
                return user;
        return null;
    }

    private JSONObject newUser(Map<String, String> p, String email) throws Exception {
        JSONObject user = new JSONObject().put("userId", users.size() + 1).put("emailId", email).put("firstName", p.get("firstName"))
                .put("lastName", p.get("lastName")).put("items", new JSONObject()).put("attempts", new JSONObject());
        users.add(user);
        return user;
    }

    private JSONObject session(JSONObject user, int social, int signup) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return ok(signup == 1 ? "Account created successfully." : "Login successful.", new JSONObject().put("token", token)
                .put("isSocialLogin", social).put("isSignup", signup).put("userDetail", userDetail(user)));
    }

    private JSONObject userDetail(JSONObject user) throws Exception {
        JSONObject level = new JSONObject().put("levelId", 0).put("levelName", "");
        for (JSONObject l : list(data.getJSONArray("levels")))
            if (l.getString("levelId").equals(user.optString("levelId")))
                level = active(copy(l));
        List<String> ids = Arrays.asList(user.optString("subjectIds").split(","));
        JSONArray subjects = new JSONArray();
        for (JSONObject s : list(data.getJSONArray("subjects")))
            if (ids.contains(s.getString("subjectId")))
                subjects.put(subject(s));
        return copy(user, "password", "items", "attempts", "picture", "levelId", "subjectIds", "deviceToken")
                .put("mediaData", media(user.optString("picture", "avatar.png"))).put("levelData", level).put("subjectList", subjects);
    }

    private JSONObject subject(JSONObject s) throws Exception {
        return active(copy(s, "levelId"));
    }

    private JSONObject book(JSONObject b, JSONObject user) throws Exception {
        JSONArray moduleList = new JSONArray(), subjects = new JSONArray();
        for (JSONObject m : list(b.getJSONArray("modules")))
            moduleList.put(module(m, user));
        for (JSONObject s : list(data.getJSONArray("subjects")))
            if (b.getJSONArray("subjectIds").toString().matches(".*\\b" + s.get("subjectId") + "\\b.*"))
                subjects.put(subject(s));
        return active(copy(b, "modules", "image", "subjectIds")).put("bookImage", media(b.getString("image")))
                .put("isPurchasedByMe", user.getJSONObject("items").has("BOOK:" + b.get("bookId")))
                .put("moduleList", moduleList).put("subjectList", subjects);
    }

    private JSONObject module(JSONObject m, JSONObject user) throws Exception {
        JSONArray materialList = new JSONArray();
        for (JSONObject t : list(m.getJSONArray("materials")))
            materialList.put(material(t));
        return active(copy(m, "materials", "image")).put("media", media(m.getString("image")))
                .put("isPurchasedByMe", user.getJSONObject("items").has("MODULE:" + m.get("moduleId")))
                .put("materialList", materialList);
    }

    private JSONObject material(JSONObject t) throws Exception {
        JSONObject material = active(copy(t, "questions", "media", "text"));
        return t.has("media") ? material.put("media", media(t.getString("media"))) : material;
    }

    /** Options go out as option1..n; a question image's URL goes in description, with isQuestionImage 1. */
    private JSONObject question(JSONObject q) throws Exception {
        JSONObject question = copy(q, "options", "image").put("type", q.has("options") ? "MCQ" : "FLASH_CARD")
                .put("isQuestionImage", q.has("image") ? 1 : 0).put("modifiedOn", "2016-01-10 10:00:00");
        if (q.has("image"))
            question.put("description", base + "media/" + q.getString("image"));
        JSONArray options = q.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++)
            question.put("option" + (i + 1), options.getString(i)).put("isOption" + (i + 1) + "Image", 0);
        return question;
    }

    private JSONObject media(String name) throws Exception {
        return new JSONObject().put("mediaId", name.hashCode() & 0xffffff).put("mediaName", name).put("mediaUrl", base + "media/" + name);
    }

    private static JSONObject active(JSONObject o) throws Exception {
        return o.put("status", "active").put("isDeleted", o.optString("isDeleted", "0")).put("isInactive", o.optString("isInactive", "0"));
    }

    private static JSONObject copy(JSONObject o, String... skip) throws Exception {
        JSONObject copy = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!Arrays.asList(skip).contains(key))
                copy.put(key, o.get(key));
        }
        return copy;
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getJSONObject(i));
        return list;
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static JSONObject ok(String message, Object responseData) throws Exception {
        return new JSONObject().put("success", 1).put("message", message).put("responseData", responseData);
    }

    private static JSONObject error(int code, String message) throws Exception {
        log("error " + code + ": " + message);
        return new JSONObject().put("success", 0)
                .put("error", new JSONArray().put(new JSONObject().put("errorCode", code).put("errorMessage", message)));
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>").getBytes(UTF_8);
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 60, 80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 40 750 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        return (pdf + "xref\n0 6\n0000000000 65535 f \n" + xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n"
                + pdf.length() + "\n%%EOF\n").getBytes(ISO_8859_1);
    }

    private static void form(String text, Map<String, String> p) throws Exception {
        for (String pair : text == null ? new String[0] : text.split("&"))
            if (pair.indexOf('=') > 0)
                p.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
    }

    /** Text parts go to p, file parts to files. */
    private static void multipart(String body, String contentType, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : body.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")))) {
            int head = Math.max(part.indexOf("\r\n\r\n"), 0);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find())
                continue;
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename="))
                files.put(name.group(1), content.getBytes(ISO_8859_1));
            else
                p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; )
            out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }
}
