package com.intellij.codeInsight.template.emmet.configuration;

import org.jetbrains.annotations.NotNull;

/**
 * A vendor prefix Emmet can put before a CSS property, with the letter that asks for it in an abbreviation
 * ("-wm-trf" asks for the WebKit and Mozilla ones).
 */
public enum CssPrefix {
  /**
   * Letters must differ, as KNOWN_PREFIXES maps each to one constant; declaration order is the
   * order filterPrefixes gives.
   */
  WEBKIT("-webkit", 'w'), MOZILLA("-moz", 'm'), MICROSOFT("-ms", 's'), OPERA("-o", 'o');

  @NotNull private final String myText;
  private final char myLetter;

  CssPrefix(@NotNull String text, char letter) {
    myText = text;
    myLetter = letter;
  }

  /** The prefix as written before the property name, without the dash that joins them. */
  @NotNull
  public String getText() {
    return myText;
  }

  public char getLetter() {
    return myLetter;
  }
}
