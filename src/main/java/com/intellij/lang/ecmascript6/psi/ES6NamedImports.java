package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The braces of an import with the specifiers in them: { a, b as c }.
 */
public interface ES6NamedImports extends JSElement {
}
