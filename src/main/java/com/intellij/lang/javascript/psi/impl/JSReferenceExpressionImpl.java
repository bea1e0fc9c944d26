package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * A reference expression that resolves through the resolver of its dialect.
 */
public abstract class JSReferenceExpressionImpl extends ASTWrapperPsiElement implements JSReferenceExpression {
  protected JSReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  /** The references the contributors registered for the language give the name (in a MongoDB console, a Mongo shell name's). */
  @Override
  public PsiReference @NotNull [] getReferences() {
    // The name's own resolution is never among these; it is added by getReference only when no
    // contributor gives one.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  /** The first contributed reference, else the name's own, which refers to what the name resolves to. */
  @Override
  public PsiReference getReference() {
    PsiReference[] references = getReferences();
    // A contributed reference takes precedence over the name's own. The fallback is made anew on
    // each call.
    return references.length > 0 ? references[0] : new PsiPolyVariantReference() {
      @Override
      public @NotNull PsiElement getElement() {
        return JSReferenceExpressionImpl.this;
      }

      @Override
      public PsiElement resolve() {
        // Delegates to the expression, so the fallback always agrees with multiResolve.
        return JSReferenceExpressionImpl.this.resolve();
      }

      @Override
      public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        return JSReferenceExpressionImpl.this.multiResolve(incompleteCode);
      }
    };
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    // A new resolver is made on each call, from the handlers of this element's dialect.
    return JSDialectSpecificHandlersFactory.forElement(this).createReferenceExpressionResolver(this, false).resolve(this, incompleteCode);
  }
}
