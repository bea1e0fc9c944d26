package com.intellij.database.symbols;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.model.Symbol;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database object as the SQL code refers to it: by kind and name, in the database of its DBMS, declared by
 * elements of the code or not.
 */
public interface DasSymbol extends Symbol {
  /**
   * Together with isQuoted, this decides how the name compares.
   */
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  @NotNull Dbms getDbms();

  /** Whether the name was written quoted, so that its case counts. */
  boolean isQuoted();

  boolean isValid();

  /** The SQL element the symbol belongs to, or null when it belongs to none. */
  @Nullable PsiElement getContextElement();

  /** The elements of the code that declare the object; empty for objects of the database alone. */
  @NotNull JBIterable<? extends PsiElement> getPsiDeclarations();

  /** Where navigation to the symbol leads, or null when it leads nowhere. */
  @Nullable PsiElement getNavigationElement();

  /** The object of the database model the symbol stands for, or null when it stands for none. */
  default @Nullable com.intellij.database.model.DasObject getDasObject() {
    // An implementation with no model object behind it need not override this.
    return null;
  }
}
