// Stand-in for the IDE platform's XmlPsiBundle: the messages this project asks for.
package com.intellij.xml.psi;

import java.text.MessageFormat;
import java.util.Map;

public final class XmlPsiBundle {
  private static final Map<String, String> MESSAGES = Map.of("xml.parsing.expected.attribute.eq.sign", "'=' expected",
    "xml.inspections.uri.is.not.registered", "URI is not registered");

  public static String message(String key, Object... params) {
    String text = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
