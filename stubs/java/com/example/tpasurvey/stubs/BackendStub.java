package com.example.tpasurvey.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the app's REST backend (the calls listed in api/Api.java), for local runs and
 * tests. It listens on 127.0.0.1 and keeps accounts, sessions, reset codes and survey responses
 * in memory; nothing survives a restart. The survey definition and the user's geofence are read
 * from the data files stubs/survey.json and stubs/geofence.json.
 *
 * Every reply is JSON with "success" and "message" (and "data" where the app reads one). A
 * refused request is HTTP 200 with success=false, except a missing or unknown bearer token,
 * which is HTTP 401. An unknown route is HTTP 404.
 *
 * The password-reset code is "mailed" by printing it on System.out.
 */
public class BackendStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static class Account {
        String id, name, email, phone, password, role = "surveyor";
    }

    private static class Response {
        String id, userId;
        boolean completed;
        JsonObject body;
    }

    private final HttpServer server;
    private final JsonElement survey;
    private final JsonElement geofence;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();   // token -> account
    private final Map<Account, String> resetCodes = new HashMap<>(); // account -> pending code
    private final List<Response> responses = new ArrayList<>();
    private int nextId = 1;

    private BackendStub(int port) throws IOException {
        survey = loadData("survey.json");
        geofence = loadData("geofence.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The reset code last mailed to this address and not yet used, or null (for tests). */
    public synchronized String pendingCode(String email) {
        Account account = findByEmail(email);
        return account == null ? null : resetCodes.get(account);
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stub listening at " + stub.baseUrl());
    }

    // ---- routing ----

    /** Thrown by signedIn for a missing or unknown token; answered with HTTP 401. */
    private static class Unauthorized extends RuntimeException {
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            reply = route(exchange.getRequestMethod(), path, auth, readBody(exchange));
            if (reply == null) {
                status = 404;
                reply = result(false, "Not found");
            }
        } catch (Unauthorized e) {
            status = 401;
            reply = result(false, "Unauthenticated");
        } catch (JsonParseException e) {
            status = 400;
            reply = result(false, "The request body is not a JSON object");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = result(false, "Server error: " + e);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one call, or null for an unknown route. */
    private JsonObject route(String method, String path, String auth, JsonObject body) {
        switch (method + " " + path) {
            case "POST account/register": return register(body);
            case "POST account/login": return login(body);
            case "POST account/forget": return forget(body);
            case "POST account/verify": return verify(body);
            case "POST account/reset": return reset(body);
            case "GET users/geofence": signedIn(auth); return result(true, "OK", geofence);
            case "PUT users/current": return updateProfile(signedIn(auth), body);
            case "GET surveys/current": signedIn(auth); return result(true, "OK", survey);
            case "GET surveys/statistics": return statistics(signedIn(auth));
            case "POST responses": return submit(signedIn(auth), body);
            case "GET responses": return incompleteResponses(signedIn(auth));
            case "GET responses/locations": return locations(signedIn(auth));
        }
        if (method.equals("PATCH") && path.matches("responses/[^/]+")) {
            return complete(signedIn(auth), path.substring("responses/".length()));
        }
        return null;
    }

    /** The account of an "Authorization: Bearer <token>" header; throws Unauthorized otherwise. */
    private synchronized Account signedIn(String authorization) {
        Account account = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            account = sessions.get(authorization.substring("Bearer ".length()).trim());
        }
        if (account == null) throw new Unauthorized();
        return account;
    }

    // ---- accounts ----

    private synchronized JsonObject register(JsonObject body) {
        String name = text(body, "name"), email = text(body, "email");
        String phone = text(body, "phone"), password = text(body, "password");
        if (name == null || email == null || phone == null || password == null) {
            return result(false, "Name, email, phone and password are required");
        }
        if (findByEmail(email) != null) {
            return result(false, "Email already registered");
        }
        Account account = new Account();
        account.id = newId();
        account.name = name;
        account.email = email;
        account.phone = phone;
        account.password = password;
        accounts.add(account);
        return result(true, "Registration successful");
    }

    private synchronized JsonObject login(JsonObject body) {
        Account account = findByEmail(text(body, "email"));
        if (account == null || !account.password.equals(text(body, "password"))) {
            return result(false, "Invalid email or password");
        }
        String token = randomHex(32);
        sessions.put(token, account);
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("email", account.email);
        user.addProperty("role", account.role);
        user.addProperty("phone", account.phone);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", user);
        return result(true, "Logged in", data);
    }

    private synchronized JsonObject forget(JsonObject body) {
        Account account = findByEmail(text(body, "email"));
        if (account == null) {
            return result(false, "No account with this email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(account, code);
        System.out.println("reset code for " + account.email + ": " + code);
        return result(true, "OTP sent to email");
    }

    private synchronized JsonObject verify(JsonObject body) {
        String code = text(body, "code");
        if (code == null || !resetCodes.containsValue(code)) {
            return result(false, "Invalid or expired code");
        }
        return result(true, "OTP verified");
    }

    private synchronized JsonObject reset(JsonObject body) {
        Account account = findByEmail(text(body, "email"));
        String code = text(body, "code"), password = text(body, "password");
        if (account == null || code == null || !code.equals(resetCodes.get(account))) {
            return result(false, "Invalid or expired code");
        }
        if (password == null) {
            return result(false, "Password is required");
        }
        account.password = password;
        resetCodes.remove(account);
        return result(true, "Password reset");
    }

    private synchronized JsonObject updateProfile(Account user, JsonObject body) {
        String name = text(body, "name"), email = text(body, "email"), phone = text(body, "phone");
        if (name == null || email == null || phone == null) {
            return result(false, "Name, email and phone are required");
        }
        Account holder = findByEmail(email);
        if (holder != null && holder != user) {
            return result(false, "Email already taken");
        }
        user.name = name;
        user.email = email;
        user.phone = phone;
        return result(true, "Profile updated");
    }

    // ---- survey responses ----

    private synchronized JsonObject submit(Account user, JsonObject body) {
        if (!body.has("answers") || !body.get("answers").isJsonObject()) {
            return result(false, "answers are required");
        }
        Response response = new Response();
        response.id = newId();
        response.userId = user.id;
        response.body = body.deepCopy();
        response.body.addProperty("id", response.id);
        response.body.addProperty("created_at", Instant.now().toString());
        responses.add(response);
        return result(true, "Response saved");
    }

    private synchronized JsonObject incompleteResponses(Account user) {
        JsonArray list = new JsonArray();
        for (Response response : responses) {
            if (response.userId.equals(user.id) && !response.completed) {
                JsonObject item = response.body.deepCopy();
                item.addProperty("completed", false);
                list.add(item);
            }
        }
        return result(true, "OK", list);
    }

    private synchronized JsonObject complete(Account user, String id) {
        for (Response response : responses) {
            if (response.id.equals(id) && response.userId.equals(user.id)) {
                if (response.completed) return result(false, "Survey already completed");
                response.completed = true;
                return result(true, "Survey marked complete");
            }
        }
        return result(false, "No such survey response");
    }

    private synchronized JsonObject locations(Account user) {
        JsonArray list = new JsonArray();
        for (Response response : responses) {
            if (response.userId.equals(user.id) && response.body.has("location")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", response.id);
                item.add("location", response.body.get("location"));
                list.add(item);
            }
        }
        return result(true, "OK", list);
    }

    private synchronized JsonObject statistics(Account user) {
        int total = 0, valid = 0;
        for (Response response : responses) {
            if (response.userId.equals(user.id)) {
                total++;
                if (response.completed) valid++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.addProperty("valid", valid);
        return result(true, "OK", data);
    }

    // ---- helpers ----

    private Account findByEmail(String email) {
        if (email == null) return null;
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email.trim())) return account;
        }
        return null;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) hex.append(String.format("%02x", random.nextInt(256)));
        return hex.toString();
    }

    /** A trimmed, non-empty string field of the body, or null. */
    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || !value.isJsonPrimitive()) return null;
        String s = value.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.trim().isEmpty()) return new JsonObject();
        JsonElement json = JsonParser.parseString(text);
        if (!json.isJsonObject()) throw new JsonParseException("not an object");
        return json.getAsJsonObject();
    }

    private static JsonObject result(boolean success, String message) {
        return result(success, message, null);
    }

    private static JsonObject result(boolean success, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        if (data != null) reply.add("data", data.deepCopy());
        return reply;
    }

    /** Reads a data file from the classpath (/stubs/NAME) or else from stubs/resources/stubs/NAME. */
    private static JsonElement loadData(String name) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stubs/" + name)) {
            byte[] bytes = in != null ? in.readAllBytes()
                    : Files.readAllBytes(Paths.get("stubs/resources/stubs", name));
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
