package com.intellij.lang.javascript.psi.types.guard.operations;

/**
 * What the inference of null/undefined decorators over a chain of operations runs in.
 */
public class JSInferDecoratorsContext {
}
