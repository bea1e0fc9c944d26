package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A Flow export declaration of a library definition: declare export ...
 */
public interface FlowJSDeclareExportDeclaration extends JSElement {
}
