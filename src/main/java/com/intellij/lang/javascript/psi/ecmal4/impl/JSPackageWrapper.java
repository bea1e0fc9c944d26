/*
 * Stands for an ActionScript package as one lightweight element with a fixed qualified name and an
 * optional parent, neither of which changes after construction.
 */
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An ActionScript package as one element, for the package blocks of all files that declare it.
 */
public class JSPackageWrapper extends FakePsiElement {
  @NotNull private final String myQualifiedName;
  @Nullable private final PsiElement myParent;

  public JSPackageWrapper(@NotNull String qualifiedName, @Nullable PsiElement parent) {
    myQualifiedName = qualifiedName;
    myParent = parent;
  }

  @NotNull
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  public String getName() {
    // This is the last dot-separated segment of the qualified name: a.b.c gives c, and a name
    // without dots is returned whole.
    return StringUtil.getShortName(myQualifiedName);
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }
}
