package com.intellij.javaee.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the variables of a URI template such as "/items/{id}/{name: [a-z]+}".
 */
public class UriTemplateParser {
  private final List<String> myNames = new ArrayList<>();

  /** Fails with IllegalArgumentException on a template whose braces do not close. */
  public UriTemplateParser(String template) {
    int index = 0;
    // Each search starts after the last closing brace, so braces inside a variable are not read as
    // new variables.
    while ((index = template.indexOf('{', index)) >= 0) {
      int depth = 0;
      int end = index;
      for (; end < template.length(); end++) {
        char c = template.charAt(end);
        // Depth counting lets a regular expression hold its own braces, as in "{id: [0-9]{2}}".
        if (c == '{') depth++;
        else if (c == '}' && --depth == 0) break;
      }
      if (end >= template.length()) throw new IllegalArgumentException("Unclosed '{' in " + template);
      String variable = template.substring(index + 1, end);
      int colon = variable.indexOf(':');
      // The name is what comes before the first colon, trimmed. Later colons belong to the
      // expression. "{ name : x}" gives "name".
      myNames.add((colon < 0 ? variable : variable.substring(0, colon)).trim());
      // A template without braces gives no names.
      index = end + 1;
    }
  }

  /** The variable names, in order. */
  public List<String> getNames() {
    return myNames;
  }
}
