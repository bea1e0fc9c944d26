// Stand-in for the Docker engine: answers the engine API calls this project makes, its containers and images kept in memory.
package docker.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.dockerjava.transport.DockerHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Containers never run a process: their state moves only on start, kill and wait calls, and pulls,
 * pushes and logins touch only these maps, never a registry.
 */
public class StandInDockerEngine implements DockerHttpClient {
  private static final ObjectMapper JSON = new ObjectMapper();

  public final List<String> requests = new CopyOnWriteArrayList<>();
  public final Map<String, ObjectNode> containers = new LinkedHashMap<>();
  public final Map<String, String> images = new LinkedHashMap<>();
  public final Map<String, String> volumes = new LinkedHashMap<>();
  public final Map<String, String> registryUsers = new HashMap<>();
  /** The output of each container by id, as its log gives it. */
  public final Map<String, String> logs = new LinkedHashMap<>();
  public String apiVersion = "1.41";
  public IOException down;

  @Override
  public synchronized Response execute(Request request) {
    if (down != null) throw new UncheckedIOException(down);
    String method = request.method();
    String full = request.path();
    requests.add(method + " " + full);
    int q = full.indexOf('?');
    String path = (q < 0 ? full : full.substring(0, q)).replaceFirst("^/v[0-9.]+/", "/");
    Map<String, String> query = query(q < 0 ? "" : full.substring(q + 1));
    try {
      JsonNode body = request.bodyBytes() != null && request.bodyBytes().length > 0 ? JSON.readTree(request.bodyBytes()) : null;
      if (path.equals("/_ping")) return answer(200, "OK");
      if (path.equals("/version")) return json(200, JSON.createObjectNode().put("ApiVersion", apiVersion).put("Version", "stand-in"));
      // Ends at once with no events, where the engine keeps the event stream open.
      if (path.equals("/events")) return answer(200, "");
      if (method.equals("POST") && path.equals("/containers/create")) {
        String id = UUID.randomUUID().toString().replace("-", "") + "0000000000000000000000000000000000";
        ObjectNode c = JSON.createObjectNode().put("Id", id).put("Image", body.path("Image").asText()).put("State", "created");
        c.putArray("Names").add("/" + query.getOrDefault("name", id.substring(0, 12)));
        c.set("Config", body);
        if (body.has("Labels")) c.set("Labels", body.get("Labels"));
        containers.put(id, c);
        // The stand-in runs "echo" commands only: their output is their arguments.
        List<String> cmd = new ArrayList<>();
        body.path("Cmd").forEach(it -> cmd.add(it.asText()));
        if (!cmd.isEmpty() && cmd.get(0).equals("echo")) logs.put(id, String.join(" ", cmd.subList(1, cmd.size())) + "\n");
        return json(201, JSON.createObjectNode().put("Id", id).set("Warnings", JSON.createArrayNode()));
      }
      if (method.equals("GET") && path.equals("/containers/json")) {
        boolean all = "true".equals(query.get("all")) || "1".equals(query.get("all"));
        JsonNode filters = query.containsKey("filters") ? JSON.readTree(query.get("filters")) : JSON.createObjectNode();
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : -1;
        ArrayNode list = JSON.createArrayNode();
        // The engine lists the newest containers first and counts a limit over stopped ones too;
        // here creation order is kept, stopped containers are still skipped without all, and only
        // the id filter is read.
        for (ObjectNode c : containers.values()) {
          if (!all && !"running".equals(c.path("State").asText())) continue;
          if (filters.has("id") && !startsWithAny(c.path("Id").asText(), filters.get("id"))) continue;
          if (limit >= 0 && list.size() >= limit) break;
          list.add(c);
        }
        return json(200, list);
      }
      if (path.startsWith("/containers/") && path.lastIndexOf('/') > "/containers/".length() || method.equals("DELETE") && path.startsWith("/containers/")) {
        String action = path.lastIndexOf('/') > "/containers/".length() ? path.substring(path.lastIndexOf('/') + 1) : "";
        String id = path.substring("/containers/".length(), action.isEmpty() ? path.length() : path.lastIndexOf('/'));
        ObjectNode c = containers.values().stream().filter(it -> it.path("Id").asText().startsWith(id)).findFirst().orElse(null);
        if (c == null && !action.equals("top") && !action.equals("logs")) {
          return json(404, JSON.createObjectNode().put("message", "No such container: " + id));
        }
        // The engine answers 304 for starting a container that already runs and 409 for killing
        // one that does not; here both give 204.
        switch (action) {
          case "start" -> { c.put("State", "running"); return answer(204, ""); }
          case "kill" -> { c.put("State", "exited"); return answer(204, ""); }
          // The status code is always 0 rather than the exit code of a process.
          case "wait" -> { c.put("State", "exited"); return json(200, JSON.createObjectNode().put("StatusCode", 0)); }
          // A running container is removed too, where the engine refuses without force.
          case "" -> { containers.remove(c.path("Id").asText()); return answer(204, ""); }
          case "attach" -> path = path.substring(0, path.lastIndexOf('/')) + "/logs";
          default -> { }
        }
      }
      if (path.startsWith("/containers/") && (path.endsWith("/top") || path.endsWith("/logs"))) {
        String id = path.substring("/containers/".length(), path.lastIndexOf('/'));
        ObjectNode c = containers.values().stream().filter(it -> it.path("Id").asText().startsWith(id)).findFirst().orElse(null);
        if (c == null) return json(404, JSON.createObjectNode().put("message", "No such container: " + id));
        if (path.endsWith("/top")) {
          ObjectNode top = JSON.createObjectNode();
          top.putArray("Titles").add("PID").add("CMD");
          // One row naming the image, even for a stopped container, where the engine lists its
          // processes or refuses.
          top.putArray("Processes").addArray().add("1").add(c.path("Image").asText());
          return json(200, top);
        }
        // Always one stdout frame, whatever the query asks; the engine sends raw text instead for
        // a container with a TTY.
        byte[] text = logs.getOrDefault(c.path("Id").asText(), "").getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[8 + text.length];
        frame[0] = 1;
        frame[4] = (byte)(text.length >>> 24);
        frame[5] = (byte)(text.length >>> 16);
        frame[6] = (byte)(text.length >>> 8);
        frame[7] = (byte)text.length;
        System.arraycopy(text, 0, frame, 8, text.length);
        return answer(200, text.length == 0 ? new byte[0] : frame);
      }
      if (method.equals("DELETE") && path.startsWith("/volumes/")) {
        String name = path.substring("/volumes/".length());
        if (volumes.remove(name) == null) return json(404, JSON.createObjectNode().put("message", "get " + name + ": no such volume"));
        return answer(204, "");
      }
      if (method.equals("POST") && path.equals("/images/create")) {
        String image = query.get("fromImage") + ":" + query.getOrDefault("tag", "latest");
        images.put(image, "sha256:" + Integer.toHexString(image.hashCode()));
        return answer(200, JSON.createObjectNode().put("status", "Pulling from " + query.get("fromImage")) + "\n" +
                           JSON.createObjectNode().put("status", "Status: Downloaded newer image for " + image) + "\n");
      }
      if (method.equals("GET") && path.equals("/images/json")) {
        ArrayNode list = JSON.createArrayNode();
        images.forEach((tag, id) -> list.addObject().put("Id", id).putArray("RepoTags").add(tag));
        return json(200, list);
      }
      if (method.equals("POST") && path.startsWith("/images/") && (path.endsWith("/tag") || path.endsWith("/push"))) {
        String name = URLDecoder.decode(path.substring("/images/".length(), path.lastIndexOf('/')), StandardCharsets.UTF_8);
        String tag = query.getOrDefault("tag", "latest");
        if (path.endsWith("/push")) {
          if (!images.containsKey(name + ":" + tag)) return json(404, JSON.createObjectNode().put("message", "No such image: " + name + ":" + tag));
          return answer(200, JSON.createObjectNode().put("status", "Pushed " + name + ":" + tag) + "\n");
        }
        String id = images.containsKey(name) ? images.get(name) : images.values().stream().filter(it -> it.startsWith(name)).findFirst().orElse(null);
        if (id == null) return json(404, JSON.createObjectNode().put("message", "No such image: " + name));
        images.put(query.get("repo") + ":" + tag, id);
        return answer(201, "");
      }
      if (method.equals("GET") && path.equals("/networks")) {
        ArrayNode list = JSON.createArrayNode();
        for (String network : List.of("bridge", "host", "none")) list.addObject().put("Name", network).put("Id", network);
        return json(200, list);
      }
      if (method.equals("GET") && path.equals("/volumes")) {
        ObjectNode answer = JSON.createObjectNode();
        ArrayNode list = answer.putArray("Volumes");
        volumes.keySet().forEach(name -> list.addObject().put("Name", name));
        return json(200, answer);
      }
      if (method.equals("POST") && path.equals("/auth")) {
        String password = registryUsers.get(body.path("username").asText());
        if (password == null || !password.equals(body.path("password").asText())) {
          return json(401, JSON.createObjectNode().put("message", "unauthorized: incorrect username or password"));
        }
        return json(200, JSON.createObjectNode().put("Status", "Login Succeeded"));
      }
      return json(404, JSON.createObjectNode().put("message", "page not found"));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static boolean startsWithAny(String id, JsonNode prefixes) {
    for (JsonNode p : prefixes) if (id.startsWith(p.asText())) return true;
    return false;
  }

  private static Map<String, String> query(String query) {
    Map<String, String> result = new HashMap<>();
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return result;
  }

  private static Response json(int status, JsonNode node) {
    return answer(status, node.toString());
  }

  private static Response answer(int status, String text) {
    return answer(status, text.getBytes(StandardCharsets.UTF_8));
  }

  private static Response answer(int status, byte[] bytes) {
    return new Response() {
      @Override
      public int getStatusCode() { return status; }

      @Override
      public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", new ArrayList<>(List.of("application/json")));
        return headers;
      }

      @Override
      public InputStream getBody() { return new ByteArrayInputStream(bytes); }

      @Override
      public void close() { }
    };
  }

  /** Serves the engine over HTTP on loopback, as an engine would listen on TCP; gives its URL, such as tcp://127.0.0.1:2375. */
  public String serve() throws IOException {
    com.sun.net.httpserver.HttpServer server =
      com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      Request.Builder request = Request.builder().method(exchange.getRequestMethod())
        .path(exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
      byte[] body = exchange.getRequestBody().readAllBytes();
      if (body.length > 0) request.bodyBytes(body);
      try (Response response = execute(request.build())) {
        byte[] bytes = response.getBody().readAllBytes();
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(response.getStatusCode(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
      }
      exchange.close();
    });
    server.start();
    return "tcp://127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() { }
}
