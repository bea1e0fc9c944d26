package com.intellij.websocket.jam;

import com.intellij.jam.JamElement;
import com.intellij.semantic.SemKey;

/**
 * A class that is a WebSocket endpoint, on the server or the client side.
 */
public interface WebSocketEndpoint extends JamElement {
  /**
   * One key shared by server and client endpoint elements.
   */
  SemKey<WebSocketEndpoint> WEB_SOCKET_JAM_KEY = SemKey.createKey("WebSocketEndpoint");
}
