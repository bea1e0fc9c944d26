// Stand-in for the IDE platform's XMLLanguage: only what this project calls.
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage("XML");

  protected XMLLanguage(String id) {
    super(id);
  }
}
