package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A reference to an external module: require("m") in import x = require("m").
 */
public interface TypeScriptExternalModuleReference extends JSElement {}
