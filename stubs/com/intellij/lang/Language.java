// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NonNls;

public abstract class Language {
  private static final java.util.Map<String, Language> ourRegistered = new java.util.concurrent.ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};
  private final String myId;

  protected Language(@NotNull String id) {
    myId = id;
    ourRegistered.putIfAbsent(id, this);
  }

  public static @org.jetbrains.annotations.Nullable Language findLanguageByID(String id) {
    return id == null ? null : ourRegistered.get(id);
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

  private Language myBaseLanguage;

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
}
