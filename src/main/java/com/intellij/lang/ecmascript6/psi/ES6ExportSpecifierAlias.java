package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The alias of an exported name: export { a as b }.
 */
public interface ES6ExportSpecifierAlias extends JSElement {
}
