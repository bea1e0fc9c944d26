// Stand-in for the IDE platform's Language: only what this project calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NonNls;

/**
 * Each language is registered by id when it is constructed, and lookups, dialects and the
 * registered list read that map.
 */
public abstract class Language {
  private static final java.util.Map<String, Language> ourRegistered = new java.util.concurrent.ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};
  private final String myId;

  protected Language(@NotNull String id) {
    myId = id;
    // Here a second language with an id already taken is silently left out of the registry, while
    // the platform's constructor rejects a duplicate id.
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

  public boolean is(Language another) {
    return this == another;
  }

  public boolean isKindOf(Language another) {
    for (Language language = this; language != null; language = language.getBaseLanguage()) {
      if (language == another) return true;
    }
    return another == ANY;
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

  /** The registered languages whose base language is this one. */
  public @NotNull java.util.Collection<Language> getDialects() {
    java.util.List<Language> dialects = new java.util.ArrayList<>();
    for (Language language : ourRegistered.values()) {
      if (language.getBaseLanguage() == this) dialects.add(language);
    }
    return dialects;
  }

  public static @NotNull java.util.Collection<Language> getRegisteredLanguages() {
    return java.util.List.copyOf(ourRegistered.values());
  }

  /** The registered languages of the MIME type; none declare MIME types under this stand-in. */
  public static java.util.Collection<Language> findInstancesByMimeType(String mimeType) {
    return java.util.List.of();
  }
}
