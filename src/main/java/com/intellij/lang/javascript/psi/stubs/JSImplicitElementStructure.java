package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the indexes keep of an implicit element, without its provider: it is written with the provider's stub and
 * made into an element again for a provider.
 */
public interface JSImplicitElementStructure {
  @NotNull
  String getName();

  @Nullable
  JSQualifiedName getNamespace();

  @NotNull
  String getQualifiedName();

  boolean isNamespaceExplicitlyDeclared();

  @Nullable
  String getUserString();

  /**
   * Written with the provider's stub; the provider itself is not written.
   */
  void serialize(@NotNull DataOutput dataStream) throws IOException;

  @NotNull
  JSImplicitElement.Type getType();

  @NotNull
  JSContext getJSContext();

  @NotNull
  JSAttributeList.AccessType getAccessType();

  boolean hasMinorImportance();

  boolean isDeprecated();

  @Nullable
  String getTypeString();

  @NotNull
  JSElementBase.ClassOrInterface isClassOrInterface();

  @NotNull
  JSNamespace getJSNamespace();

  boolean hasJSDoc();

  /**
   * The provider may be null; the element then has no code it comes from.
   */
  @NotNull
  JSIndexableImplicitElement toImplicitElement(@Nullable PsiElement provider);
}
