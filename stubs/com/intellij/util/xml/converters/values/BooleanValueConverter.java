// Stand-in for the IDE platform's BooleanValueConverter: "true"/"false" (and, where allowed, empty text).
package com.intellij.util.xml.converters.values;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

public class BooleanValueConverter extends Converter<String> {
  private final boolean myAllowEmpty;

  public BooleanValueConverter(boolean allowEmpty) {
    myAllowEmpty = allowEmpty;
  }

  @Override
  public String fromString(String s, ConvertContext context) {
    if (s == null) return null;
    if (myAllowEmpty && s.trim().isEmpty()) return s;
    // Ignores case and outer spaces, unlike the platform's exact match.
    return "true".equalsIgnoreCase(s.trim()) || "false".equalsIgnoreCase(s.trim()) ? s : null;
  }

  @Override
  public String toString(String s, ConvertContext context) {
    return s;
  }
}
