package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.server.JavaeeServerModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Port values of a JBoss configuration.
 */
public final class JBossPortConfig {
  /** A property with a default, such as "${jboss.web.http.port:8080}". */
  private static final Pattern PROPERTY_WITH_DEFAULT = Pattern.compile("\\$\\{[^:}]+:(\\d+)\\}");

  private JBossPortConfig() {
  }

  /** The port written as a number or as a property with a numeric default; null for anything else. */
  public static Integer parsePort(String text, JavaeeServerModel serverModel) {
    // The property must make up the whole text; any other text is parsed as a plain number.
    Matcher matcher = PROPERTY_WITH_DEFAULT.matcher(text);
    // "${jboss.web.http.port:8080}" gives 8080; "${jboss.web.http.port}" has no default and gives
    // null.
    String port = matcher.matches() ? matcher.group(1) : text;
    try {
      // The value is not checked against the port range: "70000" gives 70000, and a number beyond
      // int gives null.
      return Integer.valueOf(port);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
