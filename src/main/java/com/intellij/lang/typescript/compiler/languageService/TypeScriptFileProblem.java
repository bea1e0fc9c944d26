/*
 * Wraps one service error and the file it belongs to as an entry for the Problems view. Text, line
 * and column come from the error, and the provider is kept as given. Equality and hashing use only
 * the error and the file, so the same error reported for the same file counts as one problem
 * whatever the provider.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.analysis.problemsView.FileProblem;
import com.intellij.analysis.problemsView.ProblemsProvider;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A project error of the TypeScript service as the Problems view shows it. Equal errors in the same file are equal
 * problems.
 */
public class TypeScriptFileProblem implements FileProblem {
  private final @NotNull ProblemsProvider myProvider;
  private final @NotNull JSAnnotationError myError;
  private final @NotNull VirtualFile myFile;

  public TypeScriptFileProblem(@NotNull ProblemsProvider provider, @NotNull JSAnnotationError error, @NotNull VirtualFile file) {
    myProvider = provider;
    myError = error;
    myFile = file;
  }

  public @NotNull JSAnnotationError getError() {
    return myError;
  }

  @Override
  public @NotNull ProblemsProvider getProvider() {
    return myProvider;
  }

  @Override
  public @NotNull String getText() {
    return myError.getDescription();
  }

  @Override
  public @NotNull VirtualFile getFile() {
    return myFile;
  }

  @Override
  public int getLine() {
    return myError.getLine();
  }

  @Override
  public int getColumn() {
    return myError.getColumn();
  }

  @Override
  public boolean equals(Object o) {
    // The error's own equals and the file's equals must both match. An instance of a subclass with
    // the same error and file also counts as equal.
    return o instanceof TypeScriptFileProblem other && myError.equals(other.myError) && myFile.equals(other.myFile);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myError, myFile);
  }
}
