package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A named element known by its qualified name (a class, a namespace, a package member).
 */
public interface JSQualifiedNamedElement extends JSNamedElement {
  @Nullable
  String getQualifiedName();
}
