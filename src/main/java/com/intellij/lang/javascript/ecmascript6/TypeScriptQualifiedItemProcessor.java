/*
 * Adds no behaviour of its own. The constructor passes the result sink and the possibly null
 * containing file straight to QualifiedItemProcessor, which does the whole walk.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The qualified-name and completion walk for TypeScript files.
 */
public class TypeScriptQualifiedItemProcessor<T extends ResultSink> extends QualifiedItemProcessor<T> {
  public TypeScriptQualifiedItemProcessor(@NotNull T sink, @Nullable PsiFile containingFile) {
    super(sink, containingFile);
  }
}
