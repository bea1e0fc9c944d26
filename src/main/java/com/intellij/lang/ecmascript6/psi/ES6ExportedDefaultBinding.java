package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The default binding of an export from another module: export a from "m".
 */
public interface ES6ExportedDefaultBinding extends JSElement {
}
