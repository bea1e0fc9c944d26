// Stand-in for the Java EE plug-in's EntityListener of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface EntityListener extends DomElement, com.intellij.javaee.model.common.persistence.mapping.EntityListener {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericAttributeValue<PsiClass> getClazz();

  LifecycleCallback getPostLoad();

  LifecycleCallback getPostPersist();

  LifecycleCallback getPostRemove();

  LifecycleCallback getPostUpdate();

  LifecycleCallback getPrePersist();

  LifecycleCallback getPreRemove();

  LifecycleCallback getPreUpdate();
}
