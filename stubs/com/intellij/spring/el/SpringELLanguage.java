// Stand-in for the Spring EL plug-in's SpringELLanguage: only what this project calls.
package com.intellij.spring.el;

import com.intellij.lang.Language;

public final class SpringELLanguage extends Language {
  public static final SpringELLanguage INSTANCE = new SpringELLanguage();

  private SpringELLanguage() {
    super("SpEL");
  }
}
