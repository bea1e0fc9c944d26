package com.intellij.psi.css.browse;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The notation a color is written in, by the name of its function.
 */
public enum ColorDeclarationType {
  RGB, RGBA, HSL, HSLA, HWB, GRAY, COLOR;

  /** The notation the function name stands for ("rgba" or "RGBA(" gives RGBA), or null for another name. */
  @Nullable
  public static ColorDeclarationType fromColorTerm(@NotNull PsiElement functionNameElement) {
    // "  RGBA( " is trimmed, loses one trailing "(" and is lowercased, giving "rgba".
    String name = StringUtil.toLowerCase(StringUtil.trimEnd(functionNameElement.getText().trim(), "("));
    for (ColorDeclarationType type : values()) {
      // Matched against the lowercased constant names, so "gray" gives GRAY and "color" gives
      // COLOR.
      if (StringUtil.toLowerCase(type.name()).equals(name)) return type;
    }
    return null;
  }
}
