package com.intellij.docker.engine;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URI;

/** How containers of a Docker server reach services of this machine. */
public final class DockerNetworkUtil {
  /** The gateway address of the default bridge network of a local Linux engine. */
  private static final String LINUX_BRIDGE_GATEWAY = "172.17.0.1";

  private DockerNetworkUtil() {
  }

  /** The address a container uses to reach this machine. */
  public static String getHostAddress(DockerCloudConfiguration configuration) {
    if (isLocalEngine(configuration)) {
      // A local engine on Linux is reached through the bridge gateway; elsewhere containers use
      // the host.docker.internal name.
      return SystemInfo.isLinux ? LINUX_BRIDGE_GATEWAY : "host.docker.internal";
    }
    return getDockerNetworkInterface(configuration);
  }

  /** The address of this machine's interface that faces the engine: a local service listens there for containers. */
  public static String getDockerNetworkInterface(DockerCloudConfiguration configuration) {
    if (isLocalEngine(configuration)) {
      // Off Linux, a local service listens on loopback.
      return SystemInfo.isLinux ? LINUX_BRIDGE_GATEWAY : "127.0.0.1";
    }
    URI uri = URI.create(configuration.getApiUrl());
    // A datagram socket sends nothing on connect; it only picks the local interface of the route.
    try (DatagramSocket socket = new DatagramSocket()) {
      // 2375 is used when the URL gives no port.
      socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 2375 : uri.getPort()));
      return socket.getLocalAddress().getHostAddress();
    }
    catch (IOException e) {
      // When no route can be picked, loopback is used.
      return "127.0.0.1";
    }
  }

  private static boolean isLocalEngine(DockerCloudConfiguration configuration) {
    String url = configuration.getApiUrl();
    if (StringUtil.isEmptyOrSpaces(url) || !url.startsWith("tcp://") && !url.startsWith("http")) return true;
    String host = URI.create(url).getHost();
    // Only these two names count as this machine; any other host counts as remote.
    return host == null || host.equals("localhost") || host.equals("127.0.0.1");
  }
}
