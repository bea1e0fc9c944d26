/*
 * Tells whether an element is a url(...) value that carries inline data instead of an address.
 */
package com.intellij.psi.css.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssUri;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for url(...) values.
 */
public final class CssUriUtil {
  private CssUriUtil() {
  }

  /** A url(...) whose address is inline data ("data:image/png;base64,..."). */
  public static boolean isDataUri(@Nullable PsiElement element) {
    if (!(element instanceof CssUri)) return false;
    String value = ((CssUri)element).getValue();
    // Spaces and surrounding quotes are removed before the case-insensitive prefix check, so a
    // value of ' "Data:text/plain,x" ' counts. A CssUri with a null value does not count.
    return value != null && StringUtil.startsWithIgnoreCase(StringUtil.stripQuotesAroundValue(value.trim()), "data:");
  }
}
