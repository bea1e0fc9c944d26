package com.intellij.websocket.jam;

import com.intellij.jam.reflect.JamClassMeta;

/**
 * A class annotated as a server endpoint.
 */
public interface WebSocketServerEndpoint extends WebSocketEndpoint {
  /**
   * JAM meta that ties this element type to annotated classes.
   */
  JamClassMeta<WebSocketServerEndpoint> META = new JamClassMeta<>(WebSocketServerEndpoint.class);
}
