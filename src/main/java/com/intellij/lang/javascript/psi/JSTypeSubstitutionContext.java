package com.intellij.lang.javascript.psi;

/**
 * What a type is substituted in: the generic arguments and the place they come from.
 */
public class JSTypeSubstitutionContext {
}
