// Stand-in for the JSON plug-in's JsonLanguage: only what this project calls.
package com.intellij.json;

import com.intellij.lang.Language;

public class JsonLanguage extends Language {
  public static final JsonLanguage INSTANCE = new JsonLanguage();

  protected JsonLanguage() {
    super("JSON");
  }
}
