package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A module or namespace declaration in TypeScript code: module a.b {...}, namespace n {...}.
 */
public interface TypeScriptModule extends JSElement {}
