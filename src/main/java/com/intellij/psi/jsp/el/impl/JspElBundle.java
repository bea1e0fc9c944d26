/*
 * Gives localized EL message texts from the messages.JspElBundle resource bundle through one
 * shared instance.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class JspElBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JspElBundle";
  private static final JspElBundle INSTANCE = new JspElBundle();

  private JspElBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // The text is resolved right away in the current locale, with params filled into its
    // placeholders.
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Returns a Supplier that looks up the text only when get is called, so a later language
    // change is still picked up.
    return INSTANCE.getLazyMessage(key, params);
  }
}
