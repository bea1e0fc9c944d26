package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;

/**
 * The stub of an object type literal; its members are its child stubs.
 */
public interface TypeScriptObjectTypeStub extends JSStubElement<TypeScriptObjectType> {
}
