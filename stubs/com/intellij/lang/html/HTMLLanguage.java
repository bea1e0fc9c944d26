// Stand-in for the IDE platform's HTMLLanguage: only what this project calls.
package com.intellij.lang.html;

import com.intellij.lang.Language;

public class HTMLLanguage extends Language {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  protected HTMLLanguage() {
    super("HTML");
  }
}
