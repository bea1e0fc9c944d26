/*
 * Speaks the language server protocol's framing over standard input and output. read() collects
 * header lines up to a blank line and returns a body of the length that Content-Length gave;
 * write() frames a body the same way. main skips every message but initialize and answers each
 * initialize with empty capabilities, then with a diagnostics notification for src/a.js under the
 * root URI. With more than one argument it returns at once, without reading input.
 */
package com.intellij.lang.javascript.flow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the Flow binary in tests: `lsp --help` ends with 0; `lsp` answers initialize and publishes one problem
 * for src/a.js under the root.
 */
public final class FakeFlowBinary {
  public static void main(String[] args) throws IOException {
    if (args.length > 1) return;
    DataInputStream in = new DataInputStream(System.in);
    for (String body = read(in); body != null; body = read(in)) {
      JsonObject message = JsonParser.parseString(body).getAsJsonObject();
      // Notifications such as initialized or exit are skipped; the loop ends only when input
      // closes.
      if (!"initialize".equals(message.get("method").getAsString())) continue;
      String root = message.getAsJsonObject("params").get("rootUri").getAsString();
      write("{\"jsonrpc\":\"2.0\",\"id\":" + message.get("id") + ",\"result\":{\"capabilities\":{}}}");
      // The root is joined to src/a.js as it is, so the client's root URI must end with a slash
      // for the path to point inside it.
      write("{\"jsonrpc\":\"2.0\",\"method\":\"textDocument/publishDiagnostics\",\"params\":{\"uri\":\"" + root +
            "src/a.js\",\"diagnostics\":[{\"range\":{\"start\":{\"line\":0,\"character\":0},\"end\":{\"line\":0,\"character\":1}}," +
            "\"message\":\"Cannot resolve name\"}]}}");
    }
  }

  private static String read(DataInputStream in) throws IOException {
    int length = -1;
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    // Carriage returns are dropped and each newline ends a header line. The empty line after the
    // headers starts the body, which is read in full.
    for (int c = in.read(); c >= 0; c = in.read()) {
      if (c != '\n') {
        if (c != '\r') line.write(c);
        continue;
      }
      String header = line.toString(StandardCharsets.UTF_8);
      line.reset();
      if (header.isEmpty()) {
        byte[] body = new byte[length];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
      }
      // "Content-Length:" is 15 characters, so substring(15) leaves the number: "Content-Length:
      // 52" gives 52.
      if (header.startsWith("Content-Length:")) length = Integer.parseInt(header.substring(15).trim());
    }
    // End of input before a complete message returns null, which ends main's loop.
    return null;
  }

  private static void write(String body) throws IOException {
    OutputStream out = System.out;
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    out.write(("Content-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    out.write(bytes);
    // Flushing after each message lets the client read it while this process goes on waiting for
    // input.
    out.flush();
  }
}
