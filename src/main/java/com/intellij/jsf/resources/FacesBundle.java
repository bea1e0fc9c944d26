/*
 * Gives JSF support one shared bundle instance; message looks up a key and fills the key's
 * placeholders with the given parameters.
 */
package com.intellij.jsf.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the JSF support, read from messages.FacesBundle.
 */
public final class FacesBundle extends DynamicBundle {
  /**
   * The same constant feeds the PropertyKey annotation of message, so keys passed there can be
   * checked against this bundle.
   */
  @NonNls private static final String BUNDLE = "messages.FacesBundle";
  private static final FacesBundle INSTANCE = new FacesBundle();

  private FacesBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
