/*
 * Supplies references from UAST injection hosts, such as string literals, to path variable
 * definitions. For each host, getReferencesForInjectionHost returns one PathVariableUsageReference
 * built by createPathVariableUsageReference, which resolves through the searcher that a subclass
 * returns from getSearcher.
 */
package com.intellij.microservices.utils.pathVariables.usageReference;

import com.intellij.microservices.url.parameters.PathVariableDefinitionsSearcher;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.url.parameters.PathVariableUsageReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;

public abstract class PathVariableUsageUastReferenceProvider extends UastInjectionHostReferenceProvider {
  @Override
  public boolean acceptsTarget(@NotNull PsiElement target) {
    // Limits this provider to targets that are PathVariablePsiElement instances.
    return target instanceof PathVariablePsiElement;
  }

  @Override
  public PsiReference @NotNull [] getReferencesForInjectionHost(@NotNull UExpression uExpression,
                                                                @NotNull PsiLanguageInjectionHost host,
                                                                @NotNull ProcessingContext context) {
    // Returns exactly one reference for every host passed in; the host is not filtered here.
    return new PsiReference[]{createPathVariableUsageReference(host)};
  }

  /**
   * Overridable hook that lets subclasses build the reference differently while keeping the same
   * host and searcher.
   */
  protected PathVariableUsageReference createPathVariableUsageReference(PsiLanguageInjectionHost host) {
    return new PathVariableUsageReference(host, getSearcher());
  }


  /**
   * Decides where the reference looks for the definitions it can resolve to.
   */
  public abstract PathVariableDefinitionsSearcher getSearcher();
}
