package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSReferenceItem;
import com.intellij.lang.javascript.psi.JSType;

/**
 * The type of a value that refers to another by name (exports = SomeName): known once the name is resolved.
 */
public interface JSReferenceType extends JSType, JSReferenceItem {
}
