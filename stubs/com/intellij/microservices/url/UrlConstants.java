// Stand-in for the microservices plug-in's UrlConstants: only what this project calls.
package com.intellij.microservices.url;

import java.util.List;

public final class UrlConstants {
  public static final List<String> HTTP_SCHEMES = List.of("http://", "https://");

  private UrlConstants() {
  }
}
