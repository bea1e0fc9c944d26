/*
 * Pairs a JavaScript element with the type substitutor that applies to it, plus a flag for static
 * context, as an immutable value. Equality and hashing cover all three fields, so pairs can serve
 * as map or set keys.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class JSElementWithSubstitutor<T extends JSElement> {
  @NotNull public final T myElement;
  @NotNull public final JSTypeSubstitutor myTypeSubstitutor;
  private final boolean myStaticContext;

  /**
   * Defaults to a non-static context.
   */
  public JSElementWithSubstitutor(@NotNull T item, @NotNull JSTypeSubstitutor substitutor) {
    this(item, substitutor, false);
  }

  public JSElementWithSubstitutor(@NotNull T item, @NotNull JSTypeSubstitutor substitutor, boolean staticContext) {
    myElement = item;
    myTypeSubstitutor = substitutor;
    myStaticContext = staticContext;
  }

  public boolean isStaticContext() {
    return myStaticContext;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so an instance only equals another of exactly this
    // class.
    if (o == null || getClass() != o.getClass()) return false;
    JSElementWithSubstitutor<?> that = (JSElementWithSubstitutor<?>)o;
    return myStaticContext == that.myStaticContext &&
           myElement.equals(that.myElement) &&
           myTypeSubstitutor.equals(that.myTypeSubstitutor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myElement, myTypeSubstitutor, myStaticContext);
  }
}
