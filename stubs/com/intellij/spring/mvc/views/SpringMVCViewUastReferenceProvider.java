// Stand-in for the Spring MVC plug-in's SpringMVCViewUastReferenceProvider: only what this project calls.
package com.intellij.spring.mvc.views;

import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UReturnExpression;
import org.jetbrains.uast.expressions.UInjectionHost;

public final class SpringMVCViewUastReferenceProvider {
  private static final UExpressionPattern<UExpression, ?> MODEL_AND_VIEW_NAME =
    UastPatterns.injectionHostUExpression().constructorParameter(0, "org.springframework.web.servlet.ModelAndView");

  /** A string naming a view: one a handler method returns, or the view name given to a new ModelAndView. */
  public static final UExpressionPattern<UExpression, ?> VIEW_PATTERN = new UExpressionPattern<>(
    o -> o instanceof UInjectionHost host && (host.getUastParent() instanceof UReturnExpression || MODEL_AND_VIEW_NAME.accepts(o)));

  private SpringMVCViewUastReferenceProvider() {
  }
}
