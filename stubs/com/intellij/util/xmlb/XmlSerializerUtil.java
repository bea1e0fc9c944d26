// Stand-in for the IDE platform's XmlSerializerUtil: only what this project calls.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class XmlSerializerUtil {
  private XmlSerializerUtil() {
  }

  /** Copies the public instance fields of from onto to. */
  public static <T> void copyBean(T from, T to) {
    // Copies public fields only; the platform also copies getter-setter properties.
    for (Field field : from.getClass().getFields()) {
      if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
      try {
        field.set(to, field.get(from));
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
