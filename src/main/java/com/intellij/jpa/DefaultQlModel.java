package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * The model of a query written in a file: the persistence units of the file's module, read in the Hibernate dialect
 * or the standard one.
 */
public class DefaultQlModel implements QlModel {
  private final boolean myHibernate;
  private final PsiFile myFile;

  public DefaultQlModel(boolean hibernate, @Nullable PsiFile file) {
    myHibernate = hibernate;
    myFile = file;
  }
}
