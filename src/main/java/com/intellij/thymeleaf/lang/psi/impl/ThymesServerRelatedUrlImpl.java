/*
 * Server-related URL node over an AST node; accept lets Thymeleaf visitors treat it apart from
 * generic elements.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesServerRelatedUrl;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesServerRelatedUrlImpl extends ThymeleafPsiCompositeElementImpl implements ThymesServerRelatedUrl {
  public ThymesServerRelatedUrlImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // visitServerRelatedUrl runs only for a ThymesVisitor; other visitors keep the platform
    // default, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitServerRelatedUrl(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
