/*
 * Builds at most one charset reference per page-directive attribute value. Its text range is
 * relative to the value element, so only the charset name is covered, with no quotes or
 * surrounding blanks.
 */
package com.intellij.jsp.codeInsight.daemon.impl.analysis.encoding;

import com.intellij.codeInsight.daemon.impl.analysis.encoding.XmlEncodingReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.Locale;

/**
 * Charset names in the attributes of a page directive: the whole pageEncoding value, and the charset part of
 * contentType ("text/html; charset=UTF-8"). By the JSP specification pageEncoding wins over contentType.
 */
public final class JspEncodingInAttributeReferenceProvider extends PsiReferenceProvider {
  private static final String CHARSET = "charset=";

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    return getReferencesByElement(element);
  }

  public static PsiReference[] getReferencesByElement(PsiElement value) {
    // Only a value that sits directly in an attribute is handled; any other element gets no
    // references.
    if (!(value.getParent() instanceof XmlAttribute attribute)) return PsiReference.EMPTY_ARRAY;
    String text = ElementManipulators.getValueText(value);
    int offset = ElementManipulators.getOffsetInElement(value);
    if ("pageEncoding".equals(attribute.getName())) {
      String name = text.trim();
      if (name.isEmpty()) return PsiReference.EMPTY_ARRAY;
      // The offset moves from the value text to the element, and indexOf skips leading blanks. For
      // example, text " UTF-8 " at offset 1 gives start 1 + 1 = 2.
      int start = offset + text.indexOf(name);
      return new PsiReference[]{new XmlEncodingReference(value, name, new TextRange(start, start + name.length()), 1)};
    }
    if ("contentType".equals(attribute.getName())) {
      // The lower-cased copy makes CHARSET match in any letter case; the index found is then used
      // on the original text.
      int index = text.toLowerCase(Locale.ROOT).indexOf(CHARSET);
      if (index < 0) return PsiReference.EMPTY_ARRAY;
      int start = index + CHARSET.length();
      // The name runs up to the next semicolon or to the end. For "text/html; charset=UTF-8" the
      // start is 11 + 8 = 19 and the end is 24.
      int end = text.indexOf(';', start);
      if (end < 0) end = text.length();
      String name = text.substring(start, end).trim();
      if (name.isEmpty()) return PsiReference.EMPTY_ARRAY;
      // The search starts at start, so the same characters appearing earlier in the text cannot be
      // matched instead.
      int nameStart = offset + text.indexOf(name, start);
      return new PsiReference[]{new XmlEncodingReference(value, name, new TextRange(nameStart, nameStart + name.length()), 0)};
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
