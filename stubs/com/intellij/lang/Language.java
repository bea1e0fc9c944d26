// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

public abstract class Language {
  public static final Language ANY = new Language("") {};

  private final String myID;

  protected Language(String id) {
    myID = id;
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
