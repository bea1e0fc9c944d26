/*
 * Static JavaeeClass constants, each built from a javax WebSocket type name and grouped into
 * single values and arrays; the private constructor keeps the class from being instantiated.
 */
package com.intellij.websocket.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The WebSocket API's annotations, and the decoder and encoder interfaces its annotations name, under javax and jakarta.
 */
public final class WebSocketAnnoConstants {
  public static final JavaeeClass SERVER_ENDPOINT = new JavaeeClass("javax.websocket.server.ServerEndpoint");
  public static final JavaeeClass PATH_PARAM = new JavaeeClass("javax.websocket.server.PathParam");

  /**
   * Text decoders and binary decoders sit in separate arrays, while the four encoder kinds share
   * one array.
   */
  public static final JavaeeClass[] TEXT_DECODERS = {
    new JavaeeClass("javax.websocket.Decoder.Text"), new JavaeeClass("javax.websocket.Decoder.TextStream")};
  public static final JavaeeClass[] BINARY_DECODERS = {
    new JavaeeClass("javax.websocket.Decoder.Binary"), new JavaeeClass("javax.websocket.Decoder.BinaryStream")};
  public static final JavaeeClass[] ENCODERS = {
    new JavaeeClass("javax.websocket.Encoder.Text"), new JavaeeClass("javax.websocket.Encoder.TextStream"),
    new JavaeeClass("javax.websocket.Encoder.Binary"), new JavaeeClass("javax.websocket.Encoder.BinaryStream")};

  private WebSocketAnnoConstants() {
  }
}
