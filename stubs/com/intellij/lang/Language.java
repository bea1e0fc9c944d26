// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

public abstract class Language {
  private final Language myBaseLanguage;
  private final String myId;

  protected Language(String id) { this(null, id); }

  protected Language(Language baseLanguage, String id) {
    myBaseLanguage = baseLanguage;
    myId = id;
  }

  public String getID() { return myId; }

  public Language getBaseLanguage() { return myBaseLanguage; }

  public String getDisplayName() { return myId; }

  public LanguageFileType getAssociatedFileType() { return null; }
}
