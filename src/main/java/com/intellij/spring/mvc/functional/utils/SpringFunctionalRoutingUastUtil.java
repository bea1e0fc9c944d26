package com.intellij.spring.mvc.functional.utils;

import com.intellij.patterns.uast.UCallExpressionPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.UastUtils;

/**
 * Reads functional routing code through UAST: the text of a path, and the calls of a chain such as
 * {@code route(GET("/a"), h).andRoute(GET("/b"), h)}.
 */
public final class SpringFunctionalRoutingUastUtil {
  private SpringFunctionalRoutingUastUtil() {
  }

  /** The string value of the expression, null when it is not a known string. */
  public static @Nullable String getUExpressionText(@Nullable UExpression expression) {
    // Constants and concatenations are evaluated: "/api" + "/users" gives /api/users. Anything not
    // known at compile time gives null.
    return UastUtils.evaluateString(expression);
  }

  /** The calls of the chain, receivers first, that one of the patterns accepts. */
  public static @NotNull Collection<UCallExpression> collectCallExpressionsInChain(@Nullable UExpression chain, UCallExpressionPattern... patterns) {
    List<UCallExpression> result = new ArrayList<>();
    collect(chain, patterns, result);
    return result;
  }

  /**
   * Only the chain itself is walked. Calls inside arguments, such as GET("/a") in route(GET("/a"),
   * h), are not visited. A null or other expression adds nothing.
   */
  private static void collect(UExpression expression, UCallExpressionPattern[] patterns, List<UCallExpression> result) {
    if (expression instanceof UQualifiedReferenceExpression qualified) {
      // Visiting the receiver before the selector keeps source order: in route(...).andRoute(...),
      // route is collected first.
      collect(qualified.getReceiver(), patterns, result);
      collect(qualified.getSelector(), patterns, result);
    }
    else if (expression instanceof UCallExpression call) {
      for (UCallExpressionPattern pattern : patterns) {
        if (pattern.accepts(call)) {
          result.add(call);
          // A call matched by several patterns is added only once.
          break;
        }
      }
    }
  }

  /** The first call of the chain: the innermost receiver that is a call, null when there is none. */
  public static @Nullable UCallExpression findFirstCallExpressionInChain(@NotNull UQualifiedReferenceExpression chain) {
    UExpression receiver = chain.getReceiver();
    while (receiver instanceof UQualifiedReferenceExpression qualified) receiver = qualified.getReceiver();
    if (receiver instanceof UCallExpression call) return call;
    // When the innermost receiver is not a call (a class name, say), the chain's own selector is
    // taken. RouterFunctions.route(x) gives route(x).
    return chain.getSelector() instanceof UCallExpression call ? call : null;
  }
}
