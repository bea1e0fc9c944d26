package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Map;

/**
 * A file of the query language: a query, with the persistence model it is read against.
 */
public interface QlFile extends PsiFile {
  /**
   * The key is typed, so anything stored under it is a QlModel; its name string is only its debug
   * name.
   */
  Key<QlModel> PERSISTENCE_MODEL_KEY = Key.create("PERSISTENCE_MODEL_KEY");

  /** The parameters the query declares, by name. */
  Map<String, PsiElement> getParameterDeclarations();

  QlModel getQlModel();
}
