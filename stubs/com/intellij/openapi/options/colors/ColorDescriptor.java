// Stand-in for the IDE platform's ColorDescriptor: only what this project calls.
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];

  /**
   * No instance can be made here; the platform's class has public constructors.
   */
  private ColorDescriptor() {
  }
}
