// Stand-in for the IDE platform's ParametersListUtil: only what this project calls.
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
  /** Splits a command line at unquoted whitespace; double quotes group and are dropped. */
  public static List<String> parse(String parameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = null;
    boolean quoted = false;
    for (char c : parameters.toCharArray()) {
      // No backslash escapes here, unlike the platform's parser.
      if (c == '"') {
        quoted = !quoted;
        if (current == null) current = new StringBuilder();
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (current != null) result.add(current.toString());
        current = null;
      }
      else {
        if (current == null) current = new StringBuilder();
        current.append(c);
      }
    }
    if (current != null) result.add(current.toString());
    return result;
  }
}
