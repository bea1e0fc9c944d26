// Stand-in for the Java EE plug-in's PersistenceUnit (a persistence-unit of persistence.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence;

import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface PersistenceUnit extends DomElement, PersistencePackage {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericAttributeValue<String> getName();

  List<? extends GenericValue<PsiFile>> getMappingFiles();
}
