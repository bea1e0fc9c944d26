package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.psi.stubs.StubElement;

/**
 * The stub of a TypeScript function; it keeps the function's overload state so that it is known without the code.
 */
public interface TypeScriptFunctionStub<T extends TypeScriptFunction> extends StubElement<T> {
  boolean hasOverloadDeclarations();

  boolean isOverloadImplementation();

  boolean isOverloadDeclaration();
}
