/*
 * Wraps a parameter structure as a parameter item. Name and the optional and rest marks come
 * straight from the structure. The type is parsed anew from the stored type text on every
 * getSimpleType call, using the provider's project when a provider is present.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of an implicit function, made from its structure; its parent is the function's provider.
 */
public class JSImplicitParameterImpl extends UserDataHolderBase implements JSParameterItem, JSElement {
  private final @NotNull JSImplicitParameterStructure myStructure;
  private final @Nullable PsiElement myProvider;

  public JSImplicitParameterImpl(@NotNull JSImplicitParameterStructure structure, @Nullable PsiElement provider) {
    myStructure = structure;
    myProvider = provider;
  }

  @Override
  public @NotNull String getName() {
    return myStructure.getName();
  }

  /**
   * The declared type parsed from the kept type text; null without one.
   */
  @Override
  public @Nullable JSType getSimpleType() {
    String typeString = myStructure.getTypeString();
    // Without type text nothing is parsed and the result is null; without a provider the parser is
    // handed a null project.
    return typeString == null ? null : JSTypeParser.createType(myProvider == null ? null : myProvider.getProject(), typeString,
                                                               JSTypeSource.EXPLICITLY_DECLARED);
  }

  @Override
  public boolean isOptional() {
    return myStructure.isOptional();
  }

  @Override
  public boolean isRest() {
    return myStructure.isRest();
  }

  @Override
  public PsiElement getParent() {
    // The provider stands in as parent, so this is null whenever the parameter was made without
    // one.
    return myProvider;
  }
}
