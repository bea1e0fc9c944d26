package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;

/**
 * The stub of a TypeScriptInterface.
 */
public interface TypeScriptInterfaceStub extends JSStubElement<TypeScriptInterface> {}
