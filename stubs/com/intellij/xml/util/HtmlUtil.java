// Stand-in for the IDE platform's HtmlUtil: only what this project calls.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class HtmlUtil {
  private HtmlUtil() {
  }

  /**
   * Goes by file name only; the platform checks the file's language.
   */
  public static boolean isHtmlFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    String name = file == null ? null : file.getName();
    return name != null && (name.toLowerCase(Locale.ENGLISH).endsWith(".html") || name.toLowerCase(Locale.ENGLISH).endsWith(".htm"));
  }

  /** The descriptors of custom tags known in the context; the stand-in knows none. */
  public static com.intellij.xml.XmlElementDescriptor[] getCustomTagDescriptors(com.intellij.psi.PsiElement context) {
    return com.intellij.xml.XmlElementDescriptor.EMPTY_ARRAY;
  }

  /** The class names of a class attribute's value, parted by white space. */
  public static String[] splitClassNames(String value) {
    return value == null || value.isBlank() ? new String[0] : value.trim().split("\\s+");
  }

  public interface CustomXmlTagDescriptor extends com.intellij.xml.XmlElementDescriptor {
  }

  /** An address of the web or of a mail, data or script link rather than of a file. */
  public static boolean hasHtmlPrefix(@NotNull String url) {
    String lower = url.toLowerCase(Locale.ENGLISH);
    return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("//") || lower.startsWith("ftp://") ||
           lower.startsWith("mailto:") || lower.startsWith("data:") || lower.startsWith("javascript:");
  }
}
