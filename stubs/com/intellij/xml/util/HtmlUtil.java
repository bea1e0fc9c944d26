// Stand-in for the IDE platform's HtmlUtil: only what this project calls.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class HtmlUtil {
  private HtmlUtil() {
  }

  public static boolean isHtmlFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    String name = file == null ? null : file.getName();
    return name != null && (name.toLowerCase(Locale.ENGLISH).endsWith(".html") || name.toLowerCase(Locale.ENGLISH).endsWith(".htm"));
  }

  /** An address of the web or of a mail, data or script link rather than of a file. */
  public static boolean hasHtmlPrefix(@NotNull String url) {
    String lower = url.toLowerCase(Locale.ENGLISH);
    return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("//") || lower.startsWith("ftp://") ||
           lower.startsWith("mailto:") || lower.startsWith("data:") || lower.startsWith("javascript:");
  }
}
