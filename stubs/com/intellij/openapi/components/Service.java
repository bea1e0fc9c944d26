// Stand-in for the IDE platform's Service annotation: only what this project calls.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Service {
  Level[] value() default {};

  enum Level {APP, PROJECT}
}
