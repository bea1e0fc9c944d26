package com.intellij.reactivestreams.util;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UQualifiedReferenceExpression;

/** Steps along a chain of operator calls such as {@code flux.filter(...).map(...)}. */
public final class ReactiveStreamsUtils {
  private ReactiveStreamsUtils() {
  }

  /** The call that is made on the result of this one, or null at the chain's end. */
  public static UCallExpression getNextCallInChain(UCallExpression call) {
    UElement qualified = call.getUastParent();
    // The call must be the selector of its qualified parent, as in flux.filter(..). Used as a
    // receiver or an argument, it has no next call.
    if (!(qualified instanceof UQualifiedReferenceExpression own) || own.getSelector() != call) return null;
    // The next call sits one level up: for flux.filter(..).map(..), that parent has
    // flux.filter(..) as its receiver and map(..) as its selector.
    return own.getUastParent() instanceof UQualifiedReferenceExpression next && next.getReceiver() == own
           && next.getSelector() instanceof UCallExpression nextCall ? nextCall : null;
  }

  /** The call whose result this one is made on, or null at the chain's start. */
  public static UCallExpression getPrevCallInChain(UCallExpression call) {
    if (!(call.getUastParent() instanceof UQualifiedReferenceExpression own) || own.getSelector() != call) return null;
    UExpression receiver = own.getReceiver();
    // A qualified receiver gives its selector as the previous call. A plain receiver such as flux
    // gives null unless it is itself a call.
    if (receiver instanceof UQualifiedReferenceExpression previous) receiver = previous.getSelector();
    return receiver instanceof UCallExpression previousCall ? previousCall : null;
  }
}
