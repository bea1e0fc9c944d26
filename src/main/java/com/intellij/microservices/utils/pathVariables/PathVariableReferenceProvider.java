/*
 * Resolves path variable references inside URL string literals by following each literal up to its
 * UAST context expression and parsing the whole concatenation as one partially known URL template.
 * The parsing rules come from a FrameworkUrlPathSpecification, and a PathVariableUsagesProvider is
 * handed to the reference factory together with the host and the parsed string.
 */
package com.intellij.microservices.utils.pathVariables;

import com.intellij.microservices.uast.url.UastReferenceInjectorUtils;
import com.intellij.microservices.url.FrameworkUrlPathSpecification;
import com.intellij.microservices.url.parameters.DefaultPathVariableUsagesProvider;
import com.intellij.microservices.url.parameters.PathVariableDeclarationUtils;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.url.parameters.PathVariableUsagesProvider;
import com.intellij.microservices.url.references.DefaultFrameworkUrlPathSpecification;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.psi.util.PartiallyKnownString;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

public class PathVariableReferenceProvider extends UastInjectionHostReferenceProvider {
  /**
   * Shared instance that uses the default URL path syntax and the default usages provider.
   */
  public static final PathVariableReferenceProvider TO_PATH_VARIABLE =
    new PathVariableReferenceProvider(DefaultFrameworkUrlPathSpecification.INSTANCE);

  private final FrameworkUrlPathSpecification mySpecification;
  private final PathVariableUsagesProvider myPathVariableUsagesProvider;

  /**
   * Falls back to DefaultPathVariableUsagesProvider, so callers only choose the URL syntax.
   */
  public PathVariableReferenceProvider(FrameworkUrlPathSpecification specification) {
    this(specification, new DefaultPathVariableUsagesProvider());
  }

  public PathVariableReferenceProvider(FrameworkUrlPathSpecification specification, PathVariableUsagesProvider pathVariableUsagesProvider) {
    mySpecification = specification;
    myPathVariableUsagesProvider = pathVariableUsagesProvider;
  }

  @Override
  public PsiReference @NotNull [] getReferencesForInjectionHost(@NotNull UExpression uExpression,
                                                                @NotNull PsiLanguageInjectionHost host,
                                                                @NotNull ProcessingContext context) {

    // References are built from the enclosing context expression, not from this literal alone.
    // Without one there is nothing to parse, so an empty array is returned.
    UExpression uContext = UastReferenceInjectorUtils.getContextExpression(uExpression);
    if (uContext == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    // Folding the concatenation into a PartiallyKnownString keeps the literal pieces and marks
    // computed parts as unknown, so a variable split across several literals can still be parsed.
    UStringConcatenationsFacade concatenationsFacade = new UStringConcatenationsFacade(uContext);
    PartiallyKnownString fullPks = concatenationsFacade.asPartiallyKnownString();
    return PathVariableDeclarationUtils.createPathVariableReferencesForPks(host, fullPks, mySpecification.getParser(), myPathVariableUsagesProvider);
  }

  @Override
  public boolean acceptsTarget(@NotNull PsiElement target) {
    // References from this provider can only resolve to path variable elements, so any other
    // target is rejected.
    return target instanceof PathVariablePsiElement;
  }
}
