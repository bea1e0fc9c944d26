package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An import-equals statement: import x = require("m"), import a = b.c.
 */
public interface TypeScriptImportStatement extends JSElement {}
