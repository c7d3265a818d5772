// Stand-in for the maker's member-info server, which can't be had here: a small working
// replacement that serves the members in stubs/members. Start: java stubs/MemberServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MemberServer {

  public static void main(String[] args) throws IOException {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
  }

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/v3/memberInfo", MemberServer::memberInfo);
    server.createContext("/", exchange -> {
      Path file = Path.of("stubs/members", exchange.getRequestURI().getPath().substring(1));
      if (Files.isRegularFile(file)) {
        send(exchange, 200, Files.readAllBytes(file));
      } else {
        send(exchange, 404, new byte[0]);
      }
    });
    server.start();
    return server;
  }

  /** Answers the member whose phone is posted, when the token matches phone, appKey, timestamp. */
  private static void memberInfo(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes(),
        StandardCharsets.UTF_8).split("&")) {
      String[] nameValue = pair.split("=", 2);
      form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
          nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
    }
    String signed = "phone=" + form.get("phone") + "&appKey=" + form.get("appKey")
        + "&timestamp=" + form.get("timestamp");
    Path file = Path.of("stubs/members", form.get("phone") + ".json");
    String answer;
    if (!md5(signed).equals(form.get("token"))) {
      answer = "{\"code\":1,\"msg\":\"bad token\"}";
    } else if (!Files.isRegularFile(file)) {
      answer = "{\"code\":2,\"msg\":\"no such member\"}";
    } else {
      answer = "{\"code\":0,\"data\":" + Files.readString(file) + "}";
    }
    send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
  }

  private static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
