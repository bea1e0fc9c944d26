// Stand-in for the Java EE plug-in's common persistence EntityListenerMethod: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiMethod;
import com.intellij.util.IncorrectOperationException;

public interface EntityListenerMethod {
  PsiMethod getMethod();

  EntityListenerMethodType getType();

  void delete() throws IncorrectOperationException;

  /** The element that makes the method a callback: an annotation, or a tag of the descriptor. */
  Object getDefiningElement();
}
