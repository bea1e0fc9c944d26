// Stand-in for the IDE platform's CoverageBundle: only the messages this project calls.
package com.intellij.coverage;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Looks up a few fixed messages, returning an unknown key unchanged.
 */
public final class CoverageBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "lines.covered.info.not.covered", "not covered",
    "lines.covered.info.percent.lines.covered", "% lines covered",
    "coverage.info.string.file", "{0,choice,0#files|1#file|1<files}"
  );

  public static String message(String key, Object... params) {
    String value = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
