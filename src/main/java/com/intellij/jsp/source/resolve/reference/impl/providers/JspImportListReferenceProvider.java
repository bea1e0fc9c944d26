/*
 * Splits the import attribute's value at commas and gives each non-blank entry a
 * ClassNameReference over its trimmed text, shifted from value positions into element positions.
 */
package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The import attribute of a page directive: a comma-separated list, each entry a class or, ending in ".*", a package.
 */
public class JspImportListReferenceProvider extends PsiReferenceProvider {
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    String text = ElementManipulators.getValueText(element);
    int offset = ElementManipulators.getOffsetInElement(element);
    List<PsiReference> references = new ArrayList<>();
    int start = 0;
    // Using <= also visits the piece after the last comma; start then passes the length and the
    // loop ends.
    while (start <= text.length()) {
      int end = text.indexOf(',', start);
      if (end < 0) end = text.length();
      String entry = text.substring(start, end);
      String name = entry.trim();
      if (!name.isEmpty()) {
        // For "java.util.*, a.B" the second entry " a.B" starts at 12 and its name sits 1 further
        // in, giving the range offset+13 to offset+16.
        int nameStart = offset + start + entry.indexOf(name);
        references.add(new ClassNameReference(element, new TextRange(nameStart, nameStart + name.length())));
      }
      start = end + 1;
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
