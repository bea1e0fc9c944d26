package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A named element known by its qualified name (a class, a namespace, a package member).
 */
public interface JSQualifiedNamedElement extends JSNamedElement {
  @Nullable
  String getQualifiedName();

  /** The namespace the element is declared in, from its qualified name; null in the global one. */
  @Nullable
  default com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    String qualifiedName = getQualifiedName();
    int dot = qualifiedName == null ? -1 : qualifiedName.lastIndexOf('.');
    // A dot at index 0 or none gives null. "a.b.C" gives the namespace "a.b".
    return dot > 0 ? com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(qualifiedName.substring(0, dot)) : null;
  }
}
