package com.intellij.jpa.ql.psi.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A query file; its parameters ({@code :name} or {@code ?1}) are declared by the query itself.
 */
public class QlFileImpl {
  /**
   * The declaration of one query parameter: the element its usages resolve to.
   */
  public static class ParameterDefinition implements PsiElement {
    private final String myName;

    public ParameterDefinition(@NotNull String name) {
      myName = name;
    }

    public @NotNull String getName() {
      return myName;
    }

    @Override
    public String getText() {
      return myName;
    }
  }
}
