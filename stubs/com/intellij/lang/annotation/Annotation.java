// Stand-in for the IDE platform's Annotation: only what this project calls.
package com.intellij.lang.annotation;

public final class Annotation {
  /** A quick fix offered with an annotation. */
  public static final class QuickFixInfo {
  }
}
