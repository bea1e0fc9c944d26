/*
 * Parses a port publishing spec into a host IP, a host port range, a container port range and a
 * protocol, and turns it into the engine client's PortBinding list, one binding per container
 * port. fromRawString reads the text from the right: the protocol after the last slash, the
 * container range after the last colon, then the host part and the host IP before it; parseRange
 * checks each range. A host start of -1 marks that no host port was given, and both
 * isRangesMatched and toPortBindings test for it. All fields are final, so a spec never changes
 * after parsing.
 */
package com.intellij.docker.agent.settings;

import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.InternetProtocol;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A port publishing spec as the docker command line takes it:
 * {@code [hostIp:][hostPort[-hostPortEnd]:]containerPort[-containerPortEnd][/protocol]}.
 */
public final class DockerPortSpec {
  /**
   * Null when the spec names no host IP; every binding gets the same value.
   */
  private final @Nullable String myHostIp;
  /**
   * -1, together with myHostPortEnd, when the spec gives no host port.
   */
  private final int myHostPortStart;
  private final int myHostPortEnd;
  private final int myContainerPortStart;
  private final int myContainerPortEnd;
  private final @NotNull String myProtocol;

  private DockerPortSpec(@Nullable String hostIp, int hostPortStart, int hostPortEnd,
                         int containerPortStart, int containerPortEnd, @NotNull String protocol) {
    myHostIp = hostIp;
    myHostPortStart = hostPortStart;
    myHostPortEnd = hostPortEnd;
    myContainerPortStart = containerPortStart;
    myContainerPortEnd = containerPortEnd;
    myProtocol = protocol;
  }

  /** @throws IllegalArgumentException when the text is no port spec */
  public static @NotNull DockerPortSpec fromRawString(@NotNull String text) {
    String rest = text;
    String protocol = "tcp";
    // The last slash is used, so the protocol is always the final segment, as "udp" in
    // "8080:80/udp".
    int slash = rest.lastIndexOf('/');
    if (slash >= 0) {
      protocol = rest.substring(slash + 1);
      rest = rest.substring(0, slash);
      // A trailing slash with nothing after it, as in "80/", is rejected instead of defaulting to
      // tcp.
      if (protocol.isEmpty()) throw new IllegalArgumentException(text);
    }
    // With no colon, lastColon is -1 and substring(0) takes the whole rest, so "80" alone is the
    // container part with no host part.
    int lastColon = rest.lastIndexOf(':');
    String containerPart = rest.substring(lastColon + 1);
    String hostIp = null;
    String hostPart = null;
    if (lastColon >= 0) {
      String head = rest.substring(0, lastColon);
      int ipColon = head.lastIndexOf(':');
      if (ipColon >= 0) {
        hostIp = head.substring(0, ipColon);
        hostPart = head.substring(ipColon + 1);
      }
      else {
        // "8080:80" gives host part "8080" and no host IP.
        hostPart = head;
      }
    }
    int[] container = parseRange(containerPart, text);
    int[] host = hostPart == null || hostPart.isEmpty() ? new int[]{-1, -1} : parseRange(hostPart, text);
    return new DockerPortSpec(hostIp, host[0], host[1], container[0], container[1], protocol);
  }

  /**
   * Returns {start, end}: "8000-8010" gives {8000, 8010} and "80" gives {80, 80}; the text
   * argument only goes into the exception message.
   */
  private static int[] parseRange(String range, String text) {
    int dash = range.indexOf('-');
    try {
      int start = Integer.parseInt(dash < 0 ? range : range.substring(0, dash));
      int end = dash < 0 ? start : Integer.parseInt(range.substring(dash + 1));
      // Rejects negative ports, reversed ranges such as "90-80", and ports above 65535.
      if (start < 0 || end < start || end > 65535) throw new IllegalArgumentException(text);
      return new int[]{start, end};
    }
    catch (NumberFormatException e) {
      // Non-numeric parts, as in "http" or "-80", surface as IllegalArgumentException with the
      // whole spec as message.
      throw new IllegalArgumentException(text, e);
    }
  }

  /** A host port range, where given, spans as many ports as the container range. */
  public boolean isRangesMatched() {
    // Host 8080-8081 with container 80-81 spans 1 and 1, so it matches; fromRawString does not
    // call this, so a caller must check it.
    return myHostPortStart < 0 || myHostPortEnd - myHostPortStart == myContainerPortEnd - myContainerPortStart;
  }

  /** The engine's bindings: each container port of the range to its host port (any free one when no host port is given). */
  public @NotNull List<PortBinding> toPortBindings() {
    List<PortBinding> result = new ArrayList<>();
    for (int port = myContainerPortStart; port <= myContainerPortEnd; port++) {
      // The host port keeps the container port's offset: container 81 with host start 8080 and
      // container start 80 maps to "8081"; a null host port lets the engine pick a free one.
      String hostPort = myHostPortStart < 0 ? null : String.valueOf(myHostPortStart + port - myContainerPortStart);
      result.add(new PortBinding(
        new Ports.Binding(myHostIp, hostPort),
        new ExposedPort(port, InternetProtocol.parse(myProtocol))));
    }
    return result;
  }
}
