// Stand-in for the IDE platform's serialization annotation XCollection: only what this project calls.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XCollection {
  String propertyElementName() default "";

  String elementName() default "";

  String valueAttributeName() default "";

  Class<?>[] elementTypes() default {};
}
