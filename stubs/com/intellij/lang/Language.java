// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public abstract class Language {
  public static final Language ANY = new Language("") {};
  private final String myId;

  protected Language(@NotNull String id) {
    myId = id;
  }

  public @NotNull String getID() {
    return myId;
  }

  public @NotNull String getDisplayName() {
    return myId;
  }

  public boolean isKindOf(Language another) {
    return another == this || another == ANY;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
