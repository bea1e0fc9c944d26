package com.intellij.websocket.jam;

import com.intellij.jam.reflect.JamClassMeta;

/**
 * A class annotated as a client endpoint.
 */
public interface WebSocketClientEndpoint extends WebSocketEndpoint {
  /**
   * JAM meta that ties this element type to annotated classes.
   */
  JamClassMeta<WebSocketClientEndpoint> META = new JamClassMeta<>(WebSocketClientEndpoint.class);
}
