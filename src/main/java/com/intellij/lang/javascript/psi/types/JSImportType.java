package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

/**
 * The type written as import("module").Name: a name taken from another module right in the type.
 */
public interface JSImportType extends JSType {}
