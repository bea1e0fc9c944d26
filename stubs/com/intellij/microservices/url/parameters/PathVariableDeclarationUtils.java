// Stand-in for the microservices plug-in's PathVariableDeclarationUtils: only what this project calls; a
// reference to a path variable for each {name} or {name:regex} of the known string.
package com.intellij.microservices.url.parameters;

import com.intellij.microservices.url.references.UrlPksParser;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PartiallyKnownString;
import com.intellij.util.text.PlaceholderTextRanges;

import java.util.ArrayList;
import java.util.List;

public final class PathVariableDeclarationUtils {
  private PathVariableDeclarationUtils() {
  }

  public static PsiReference[] createPathVariableReferencesForPks(PsiLanguageInjectionHost host, PartiallyKnownString pks,
                                                                  UrlPksParser parser, PathVariableUsagesProvider usagesProvider) {
    String text = pks.getValueIfKnown();
    // Ignores parser and usagesProvider, and gives nothing when any part is unknown, unlike the
    // plug-in.
    if (text == null) return PsiReference.EMPTY_ARRAY;
    List<PsiReference> references = new ArrayList<>();
    for (TextRange range : PlaceholderTextRanges.getPlaceholderRanges(text, "{", "}", false, true)) {
      String name = range.substring(text).split(":", 2)[0];
      PathVariablePsiElement target = new PathVariablePsiElement(name);
      references.add(new PsiReference() {
        @Override
        public PsiElement getElement() { return host; }

        @Override
        public TextRange getRangeInElement() { return range; }

        @Override
        public PsiElement resolve() { return target; }
      });
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
