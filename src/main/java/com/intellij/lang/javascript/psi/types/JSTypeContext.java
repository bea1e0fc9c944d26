package com.intellij.lang.javascript.psi.types;

/**
 * Whether a type stands for instances or for the static side (the class itself).
 */
public enum JSTypeContext {
  INSTANCE, STATIC, UNKNOWN
}
