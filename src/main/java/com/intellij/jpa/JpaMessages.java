/*
 * Returns the JPA support's user-facing texts by key, formatted with the given parameters, through
 * one shared bundle instance.
 */
package com.intellij.jpa;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the JPA support, backed by the messages.JpaMessages resource.
 */
public final class JpaMessages extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JpaMessages";

  private static final JpaMessages INSTANCE = new JpaMessages();

  private JpaMessages() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
