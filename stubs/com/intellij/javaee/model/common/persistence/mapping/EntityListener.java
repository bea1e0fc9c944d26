// Stand-in for the Java EE plug-in's common persistence EntityListener: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;

public interface EntityListener extends PersistenceListener {
  void processEntityListenerBindings(Processor<EntityListenerBinding> processor);

  void processEntityListenerMethods(PsiClass currentClass, Processor<EntityListenerMethod> processor);
}
