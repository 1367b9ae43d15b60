/*
 * Stand-in for the app's backend server (not part of the app): plain Java HTTP on 127.0.0.1 with
 * an in-memory store seeded at start (PetalkApi). Used by the tests and the start command.
 *   POST /api                        the protocol JSON -> {"error_code":200|500,"value":"..."}
 *   POST /upload?token=T&name=N      raw bytes, with a token from fs/uptoken -> the file's URL
 *   GET  /files/<path>               uploaded files and every file under stubs/server/files/
 */
package com.eltevo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class PetalkServer {

    /** Port of main when none is given: the one Constants.SERVER_URL names by default. */
    public static final int DEFAULT_PORT = 8088;
    static final String FILES_DIR = "stubs/server/files";
    static final String DECORATION_FILE = "stubs/server/data/decoration.json";

    private final HttpServer mServer;
    private final String mUrl;
    private final PetalkApi mApi;
    /** Served files by path below files/. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

    private PetalkServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        loadFiles();
        Path tree = Paths.get(DECORATION_FILE);
        String decoration = Files.exists(tree)
                ? new String(Files.readAllBytes(tree), StandardCharsets.UTF_8).replace("{base}", mUrl) : null;
        mApi = new PetalkApi(mUrl, decoration);
        mServer.createContext("/api", this::onApi);
        mServer.createContext("/upload", this::onUpload);
        mServer.createContext("/files/", this::onFile);
        mServer.start();
    }

    /** Starts a server on the port (0 = any free one), on 127.0.0.1 only. */
    public static PetalkServer start(int port) {
        try {
            return new PetalkServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String getUrl() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        PetalkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("PetalkServer answering at " + server.getUrl());
    }

    private void loadFiles() throws IOException {
        final Path root = Paths.get(FILES_DIR);
        if (!Files.isDirectory(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                mFiles.put(root.relativize(path).toString().replace('\\', '/'), Files.readAllBytes(path));
            }
        }
    }

    private void onApi(HttpExchange exchange) throws IOException {
        int code = 200;
        String value;
        try {
            JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Object result = mApi.handle(request);
            value = result instanceof String ? (String) result : JSON.toJSONString(result);
        } catch (PetalkApi.Refusal e) {
            code = 500;
            value = e.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            value = "请求有误: " + e;
        }
        reply(exchange, code, value);
    }

    private void onUpload(HttpExchange exchange) throws IOException {
        String token = null;
        String name = "file";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.equals("token")) {
                token = val;
            } else if (key.equals("name") && !val.isEmpty()) {
                name = val.substring(Math.max(val.lastIndexOf('/'), val.lastIndexOf('\\')) + 1);
            }
        }
        byte[] data = readAll(exchange.getRequestBody());
        if (!mApi.isUploadToken(token)) {
            reply(exchange, 500, "无效的上传凭证");
        } else if (data.length == 0) {
            reply(exchange, 500, "没有文件内容");
        } else {
            String path = "upload/" + mApi.nextId("f") + "_" + name;
            mFiles.put(path, data);
            reply(exchange, 200, mUrl + "files/" + path);
        }
    }

    private void onFile(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        byte[] data = mFiles.get(path);
        if (data == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(exchange, 200, data);
    }

    private static void reply(HttpExchange exchange, int code, String value) throws IOException {
        JSONObject body = new JSONObject(true);
        body.put("error_code", code);
        body.put("value", value);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
