// Stand-in for the Java EE plug-in's EntityBase: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface EntityBase extends PersistentObject, com.intellij.persistence.model.PersistentEntityBase {
  com.intellij.util.xml.GenericValue<com.intellij.psi.PsiClass> getIdClassValue();

  void processEntityListenerMethods(com.intellij.psi.PsiClass currentClass, com.intellij.util.Processor<EntityListenerMethod> processor);

  java.util.List<? extends NamedQuery> getNamedQueries();

  java.util.List<? extends NamedNativeQuery> getNamedNativeQueries();

  java.util.List<? extends NamedEntityGraph> getNamedEntityGraphs();
}
