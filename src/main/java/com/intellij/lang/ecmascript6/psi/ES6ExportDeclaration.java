package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An export declaration: export { ... } or export * from "m".
 */
public interface ES6ExportDeclaration extends JSElement {
}
