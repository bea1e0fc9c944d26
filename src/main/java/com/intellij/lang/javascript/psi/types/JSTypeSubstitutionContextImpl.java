package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;

/**
 * A fresh substitution context, for substituting a type on its own.
 */
public class JSTypeSubstitutionContextImpl extends JSTypeSubstitutionContext {
}
