// Stand-in for the Java EE plug-in's IdClass (the id-class tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface IdClass extends DomElement {
  GenericAttributeValue<PsiClass> getClazz();
}
