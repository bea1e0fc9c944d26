// Stand-in for the IDE platform's NlsContexts annotations: only what this project calls.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsContexts {
  @Retention(RetentionPolicy.CLASS)
  public @interface Label {
  }
}
