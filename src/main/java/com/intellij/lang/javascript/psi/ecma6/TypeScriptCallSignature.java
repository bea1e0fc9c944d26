package com.intellij.lang.javascript.psi.ecma6;

/**
 * A call signature of an object type or interface: (a: string): number.
 */
public interface TypeScriptCallSignature extends TypeScriptTypeMember {
}
