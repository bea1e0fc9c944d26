// Stand-in for the IDE platform's GenericValueUtil: only what this project calls.
package com.intellij.util.xml;

import java.util.Collection;
import java.util.Objects;

public final class GenericValueUtil {
  private GenericValueUtil() {
  }

  public static <T> boolean containsValue(Collection<? extends GenericValue<? extends T>> values, T value) {
    for (GenericValue<? extends T> v : values) {
      if (Objects.equals(v.getValue(), value)) return true;
    }
    return false;
  }

  public static boolean containsString(Collection<? extends GenericValue<?>> values, String string) {
    for (GenericValue<?> v : values) {
      if (Objects.equals(v.getStringValue(), string)) return true;
    }
    return false;
  }
}
