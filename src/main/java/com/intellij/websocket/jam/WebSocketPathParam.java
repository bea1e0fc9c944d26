package com.intellij.websocket.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamParameterMeta;

/**
 * A method parameter annotated as a path parameter of the endpoint's URI template.
 */
public interface WebSocketPathParam extends JamElement {
  /**
   * JAM meta for elements attached to method parameters.
   */
  JamParameterMeta<WebSocketPathParam> META = new JamParameterMeta<>(WebSocketPathParam.class);
}
