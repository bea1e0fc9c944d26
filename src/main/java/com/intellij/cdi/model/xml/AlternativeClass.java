package com.intellij.cdi.model.xml;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;

/**
 * A class element of alternatives: the qualified name of an enabled alternative bean class.
 */
public interface AlternativeClass extends GenericDomValue<PsiClass> {
}
