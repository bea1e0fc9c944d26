package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

/**
 * A target that no code declares but that SQL makes up at some element (the "*" of a select list...): it stands at
 * its context element and has no text of its own.
 */
public abstract class SqlImplicitTargetBase implements PsiNamedElement {
  /**
   * Place, file, project and validity all come from the context, so the target lasts exactly as
   * long as its context does.
   */
  private final PsiElement myContext;

  protected SqlImplicitTargetBase(@NotNull PsiElement context) {
    myContext = context;
  }

  @Override
  public abstract @NotNull String getName();

  @Override
  public @NotNull PsiElement getContext() {
    return myContext;
  }

  @Override
  public PsiElement getParent() {
    return myContext;
  }

  @Override
  public PsiFile getContainingFile() {
    return myContext.getContainingFile();
  }

  @Override
  public Project getProject() {
    return myContext.getProject();
  }

  @Override
  public boolean isValid() {
    // The target goes invalid as soon as its context does; it keeps no state of its own to check.
    return myContext.isValid();
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public TextRange getTextRange() {
    return myContext.getTextRange();
  }

  @Override
  public @NotNull PsiElement getNavigationElement() {
    return myContext;
  }

  @Override
  public boolean isPhysical() {
    // It is made up, not part of the file's tree, even though its range is that of the context.
    return false;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
