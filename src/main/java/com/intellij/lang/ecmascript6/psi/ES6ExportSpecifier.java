package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A name in an export clause: export { a }.
 */
public interface ES6ExportSpecifier extends JSElement {
}
