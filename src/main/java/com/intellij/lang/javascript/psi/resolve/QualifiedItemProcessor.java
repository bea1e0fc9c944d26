package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the candidates for a qualified name or a completion in one file and hands each to the sink.
 */
public class QualifiedItemProcessor<T extends ResultSink> {
  @NotNull protected final T mySink;
  @Nullable protected final PsiFile myContainingFile;

  public QualifiedItemProcessor(@NotNull T sink, @Nullable PsiFile containingFile) {
    mySink = sink;
    myContainingFile = containingFile;
  }

  /**
   * Gives the candidate to the sink; false when the walk may stop.
   */
  public boolean execute(@NotNull PsiElement element) {
    // The sink alone decides whether the walk goes on.
    return mySink.addResult(element);
  }

  @NotNull
  public T getSink() {
    return mySink;
  }
}
