package com.intellij.jpa.remote;

/**
 * Turns values written in the console's script language into plain Java values for query parameters.
 */
public final class GroovyHelper {
  private GroovyHelper() {
  }

  /** A string-like value (such as an interpolated string) becomes its String; anything else is passed as it is. */
  public static Object makeParameter(Object object) {
    // A String and null are passed through as they are, because null is not a CharSequence.
    return object instanceof CharSequence && !(object instanceof String) ? object.toString() : object;
  }
}
