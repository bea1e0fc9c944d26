// Stand-in for the Java EE plug-in's PersistentObjectBase of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface PersistentObjectBase extends DomElement, CommonModelElement {
  GenericAttributeValue<PsiClass> getClazz();
}
