package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

/** What the database actions read from the context they are invoked in. */
public final class DatabaseContextFun {
  private DatabaseContextFun() {
  }

  /** The database objects selected where the action was invoked, in their order; other selected elements are left out. */
  public static @NotNull JBIterable<@NotNull DbElement> getSelectedDbElements(@NotNull DataContext context) {
    PsiElement[] elements = LangDataKeys.PSI_ELEMENT_ARRAY.getData(context);
    // With no PSI elements in the context, the result is empty. Elements that are not DbElement
    // are skipped, and the order of the rest is kept.
    return elements == null ? JBIterable.empty() : JBIterable.of(elements).filter(DbElement.class);
  }
}
