package com.intellij.lang.javascript.psi.types;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the processing contexts that type comparisons share: one per comparison, with the place it is made at.
 */
public final class JSTypeComparingContextService {
  /**
   * The element the comparison is made at, as the context was created with.
   */
  public static final Key<PsiElement> CONTEXT_ELEMENT = Key.create("JSTypeComparingContextService.contextElement");

  private JSTypeComparingContextService() {
  }

  /** A context for comparing types as seen from the element, where calls are resolved. */
  public static @NotNull ProcessingContext createProcessingContextWithCallEnvironment(@Nullable PsiElement context) {
    // Builds exactly the same context as createProcessingContextWithCache; nothing about calls is
    // stored.
    return createProcessingContextWithCache(context);
  }

  /**
   * Each call makes a fresh context. With a null element, CONTEXT_ELEMENT is not put, so readers
   * of the key get null.
   */
  public static @NotNull ProcessingContext createProcessingContextWithCache(@Nullable PsiElement context) {
    ProcessingContext processingContext = new ProcessingContext();
    if (context != null) processingContext.put(CONTEXT_ELEMENT, context);
    return processingContext;
  }
}
