package com.intellij.websocket.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of the WebSocket API that an endpoint's methods take, under javax and jakarta.
 */
public final class WebSocketClassesConstants {
  /**
   * Parameter types an endpoint method may declare besides its message and path parameters.
   */
  public static final JavaeeClass SESSION = new JavaeeClass("javax.websocket.Session");
  public static final JavaeeClass PONG_MESSAGE = new JavaeeClass("javax.websocket.PongMessage");

  /**
   * Constants holder only. The private constructor blocks instantiation.
   */
  private WebSocketClassesConstants() {
  }
}
