package com.intellij.cdi.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The CDI annotations, under their javax and jakarta names.
 */
public final class CdiAnnoConstants {
  public static final JavaeeClass PRODUCES_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Produces");

  private CdiAnnoConstants() {
  }
}
