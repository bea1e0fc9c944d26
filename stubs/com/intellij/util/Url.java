// Stand-in for the IDE platform's Url: only what this project calls.
package com.intellij.util;

public interface Url {
  String getPath();

  default String toExternalForm() { return getPath(); }

  /** This URL with the parameters (URL-encoded) added to its query. */
  default Url addParameters(java.util.Map<String, String> parameters) {
    StringBuilder text = new StringBuilder(toExternalForm());
    for (java.util.Map.Entry<String, String> parameter : parameters.entrySet()) {
      text.append(text.indexOf("?") < 0 ? '?' : '&')
        .append(java.net.URLEncoder.encode(parameter.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=')
        .append(java.net.URLEncoder.encode(String.valueOf(parameter.getValue()), java.nio.charset.StandardCharsets.UTF_8));
    }
    return Urls.newFromEncoded(text.toString());
  }
}
