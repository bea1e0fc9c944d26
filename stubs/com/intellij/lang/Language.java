// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

public abstract class Language {
  public static final Language ANY = new Language("") {};

  private final String myID;
  private Language myBaseLanguage;

  protected Language(String id) {
    myID = id;
  }

  protected Language(Language baseLanguage, String id) {
    this(id);
    myBaseLanguage = baseLanguage;
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public com.intellij.openapi.fileTypes.LanguageFileType getAssociatedFileType() {
    return null;
  }

  public String getID() {
    return myID;
  }

  public String getDisplayName() {
    return myID;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
