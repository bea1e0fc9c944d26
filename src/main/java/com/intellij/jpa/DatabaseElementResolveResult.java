package com.intellij.jpa;

import com.intellij.database.psi.DbElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

/**
 * A name in a mapping resolved to an object of a data source (a table, column or schema).
 */
public class DatabaseElementResolveResult implements ResolveResult {
  private final DbElement myElement;

  public DatabaseElementResolveResult(DbElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    // A null element gives an invalid result, and getElement then returns null.
    return myElement != null;
  }
}
