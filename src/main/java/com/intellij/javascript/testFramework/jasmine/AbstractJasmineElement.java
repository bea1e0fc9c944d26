/*
 * Serves as the base for Jasmine suite and spec nodes, each tied to the call expression that
 * declares it and the expression giving its name. The name pattern is either set through the
 * package-private setter or, when unset, resolved from the name expression on every request. Path
 * patterns chain these per-element patterns from the root down to this element.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.javascript.testFramework.util.JSTestNamePattern;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractJasmineElement extends AbstractTestStructureElement<JasmineSuiteStructure> {

  private final JSExpression myNameExpression;
  private JSTestNamePattern myNamePattern;

  public AbstractJasmineElement(@NotNull JSCallExpression callExpression,
                                @NotNull JSExpression nameExpressions,
                                @NotNull String name,
                                @Nullable JasmineSuiteStructure parent) {
    super(callExpression, name, parent);
    myNameExpression = nameExpressions;
  }

  public @NotNull JSCallExpression getEnclosingCallExpression() {
    // The cast holds because the constructor passes the call expression as the enclosing element.
    return (JSCallExpression) getEnclosingPsiElement();
  }

  public @NotNull PsiElement getNavigationElement() {
    final JSCallExpression callExpression = getEnclosingCallExpression();
    // Navigates to the first call argument, or falls back to the call itself when it has no
    // arguments.
    return ObjectUtils.notNull(ArrayUtil.getFirstElement(callExpression.getArguments()), callExpression);
  }

  void setNamePattern(@Nullable JSTestNamePattern namePattern) {
    myNamePattern = namePattern;
  }

  public @NotNull JSTestNamePattern getNamePattern() {
    // Without an explicit pattern, resolution is redone on each call rather than cached.
    return myNamePattern != null ? myNamePattern : JsPsiUtils.buildPatternUsingResolve(myNameExpression);
  }

  public @NotNull List<JSTestNamePattern> getTestTreePathPatterns() {
    final List<JSTestNamePattern> patterns = new ArrayList<>();
    @Nullable
    AbstractJasmineElement element = this;
    // Walks parents upward using each element's own pattern, then reverses the list so it runs
    // root first.
    while (element != null) {
      patterns.add(element.getNamePattern());
      element = element.getParent();
    }
    Collections.reverse(patterns);
    return patterns;
  }
}
