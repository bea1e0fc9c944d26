package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A whole-module export: export default x (and export = x in TypeScript).
 */
public interface JSExportAssignment extends JSElement {
}
