/*
 * Registers one reference provider for address elements. The isAddress pattern admits a string or
 * url token whose parent is an import or a url(...), and the provider then decides by nesting. An
 * address inside an @import, directly or through url(...), gets a stylesheet file reference set
 * over the path range found by CssReferenceProviderUtil. Every other admitted address gets a
 * single URL reference.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * The references of addresses: a quoted or url() address of an @import refers to a stylesheet file path, segment by
 * segment; any other url() address is a URL reference.
 */
public final class CssReferenceContributor extends PsiReferenceContributor {
  private static boolean isAddress(Object o) {
    if (!(o instanceof PsiElement element)) return false;
    PsiElement parent = element.getParent();
    // Both checks must hold, so a string inside an ordinary declaration value is not an address,
    // and neither is a url token under any other parent.
    return (o instanceof CssString || element.getNode().getElementType() == CssElementTypes.CSS_URL) &&
           (parent instanceof CssImport || parent instanceof CssUri);
  }

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(CssReferenceContributor::isAddress, new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // The parent check covers @import "a.css"; the grandparent check covers @import
        // url(a.css), where the token sits inside a CssUri. The grandparent lookup is reached only
        // when isAddress has already guaranteed a parent.
        boolean inImport = element.getParent() instanceof CssImport || element.getParent().getParent() instanceof CssImport;
        if (!inImport) return new PsiReference[]{new UrlReference(element, null, true)};
        Pair<String, TextRange> data = CssReferenceProviderUtil.getFileReferenceData(element);
        // A path that is empty once quotes and surrounding spaces are stripped gives no
        // references.
        return data == null ? PsiReference.EMPTY_ARRAY : new StylesheetFileReferenceSet(element, data.first, data.second).getAllReferences();
      }
    });
  }
}
