package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.jsp.JspManager;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.jsp.JspFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * The uri attribute of a taglib directive: it resolves to the tag library of that URI as the page sees it, and
 * offers the URIs of all tag libraries the page can use.
 */
public class JspUriReferenceProvider extends PsiReferenceProvider {
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // One reference covers the whole attribute value.
    return new PsiReference[]{new PsiReferenceBase<>(element, ElementManipulators.getValueTextRange(element)) {
      @Override
      public PsiElement resolve() {
        // The result depends on the page, since the page decides which tag libraries it sees.
        // Outside a JSP page nothing resolves.
        JspFile page = JspPsiUtil.getJspFile(myElement);
        return page == null ? null : JspManager.getInstance(myElement.getProject()).getTldFileByUri(getValue(), page);
      }

      @Override
      public Object[] getVariants() {
        JspFile page = JspPsiUtil.getJspFile(myElement);
        // Outside a JSP page there are no variants.
        return page == null ? new Object[0] : JspManager.getInstance(myElement.getProject()).getPossibleTldUris(page);
      }
    }};
  }
}
