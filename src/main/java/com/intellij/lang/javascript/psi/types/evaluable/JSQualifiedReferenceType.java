package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSReferenceItem;
import com.intellij.lang.javascript.psi.JSType;

/**
 * The type a qualified name refers to (a.b.c), known once the name is resolved.
 */
public interface JSQualifiedReferenceType extends JSType, JSReferenceItem {
}
