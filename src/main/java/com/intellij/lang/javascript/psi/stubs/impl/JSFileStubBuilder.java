package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.StubBuilder;

/**
 * Builds the stub tree of JavaScript files.
 */
public class JSFileStubBuilder implements StubBuilder {
}
