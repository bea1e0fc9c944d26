package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;

/**
 * The stub of a ES6DecoratorDeclaration.
 */
public interface ES6DecoratorDeclarationStub extends JSStubElement<ES6DecoratorDeclaration> {}
