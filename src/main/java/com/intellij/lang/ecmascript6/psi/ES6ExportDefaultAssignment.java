package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A default export: export default expression.
 */
public interface ES6ExportDefaultAssignment extends JSElement, JSExportAssignment {
}
