// Stand-in for the IDE platform's UniqueNameGenerator: only what this project calls.
package com.intellij.util.text;

import com.intellij.openapi.util.Condition;

public final class UniqueNameGenerator {
  private UniqueNameGenerator() {
  }

  /** The name itself when the condition accepts it, else the name with the first number from 1 that it accepts. */
  public static String generateUniqueName(String defaultName, Condition<? super String> validator) {
    if (validator.value(defaultName)) return defaultName;
    for (int i = 1; ; i++) {
      if (validator.value(defaultName + i)) return defaultName + i;
    }
  }
}
