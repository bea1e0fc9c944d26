// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class Language {
  public static final Language ANY = new Language("") {};

  private final String myId;

  protected Language(@NonNls @NotNull String id) {
    myId = id;
  }

  public @NotNull String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }

  public @Nullable Language getBaseLanguage() {
    return null;
  }

  public final boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.getBaseLanguage()) {
      if (l == another) return true;
    }
    return false;
  }
}
