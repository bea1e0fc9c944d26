package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;

/**
 * The stub of a ES6Decorator.
 */
public interface ES6DecoratorStub extends JSStubElement<ES6Decorator> {}
