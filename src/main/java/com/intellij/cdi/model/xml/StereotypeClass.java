package com.intellij.cdi.model.xml;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;

/**
 * A stereotype element of alternatives: the qualified name of an enabled alternative stereotype.
 */
public interface StereotypeClass extends GenericDomValue<PsiClass> {
}
