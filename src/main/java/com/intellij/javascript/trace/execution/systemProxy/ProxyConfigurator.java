package com.intellij.javascript.trace.execution.systemProxy;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Points the system's HTTP proxy at the trace server while browser trace runs want it. Runs on one port are counted:
 * the proxy is set for the first start and released when the last of them stops. Only the GNOME proxy settings of
 * Linux are changed; on other systems the proxy is left to the user.
 */
public final class ProxyConfigurator {
  private static final Logger LOG = Logger.getInstance(ProxyConfigurator.class);
  private static final ProxyConfigurator INSTANCE = new ProxyConfigurator();

  private final Map<Integer, Integer> myRequests = new HashMap<>();

  public static @NotNull ProxyConfigurator getInstance() {
    return INSTANCE;
  }

  public synchronized void requestStart(int port) {
    // merge returns the new count, so 1 means this is the first request for the port.
    if (myRequests.merge(port, 1, Integer::sum) == 1) {
      // gsettings reads values as GVariant text: strings are quoted, and the port is a bare
      // number.
      apply(List.of(List.of("mode", "'manual'"), List.of("http", "host", "'127.0.0.1'"), List.of("http", "port", String.valueOf(port))));
    }
  }

  public synchronized void requestStop(int port) {
    Integer count = myRequests.get(port);
    // A stop with no matching start is ignored.
    if (count == null) return;
    if (count > 1) {
      myRequests.put(port, count - 1);
      return;
    }
    myRequests.remove(port);
    apply(List.of(List.of("mode", "'none'")));
  }

  private static void apply(@NotNull List<List<String>> settings) {
    if (!System.getProperty("os.name", "").startsWith("Linux")) return;
    for (List<String> setting : settings) {
      // Three items give sub-schema, key and value: ("http", "port", "8080") sets port in
      // org.gnome.system.proxy.http. Two items use the base schema.
      String schema = setting.size() == 3 ? "org.gnome.system.proxy." + setting.get(0) : "org.gnome.system.proxy";
      List<String> keyValue = setting.subList(setting.size() - 2, setting.size());
      try {
        // The process is started but not waited for, and its exit status is not checked.
        new ProcessBuilder("gsettings", "set", schema, keyValue.get(0), keyValue.get(1)).inheritIO().start();
      }
      catch (IOException e) {
        LOG.info("system proxy not changed: " + e.getMessage());
      }
    }
  }
}
