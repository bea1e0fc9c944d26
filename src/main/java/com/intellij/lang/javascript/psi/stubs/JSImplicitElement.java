package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A declaration no code writes out but a framework or library convention implies (a property a call defines, a
 * type a doc comment names); its provider is the code that implies it.
 */
public interface JSImplicitElement extends JSPsiElementBase {
  /**
   * What an implicit element declares. The first is the default of a builder that sets none.
   */
  enum Type {
    /**
     * Property must stay first, since a builder that sets no type gets the first constant.
     */
    Property, Variable, Function, Class, Interface, Namespace, Tag, Method;

    /**
     * Whether members can be declared in it: a class or an interface.
     */
    public boolean providesNamespace() {
      // A namespace or a function provides no namespace here.
      return this == Class || this == Interface;
    }

    /**
     * Whether it is a function; only function structures, which also keep parameters, have this type.
     */
    public boolean isFunction() {
      return this == Function;
    }
  }

  /**
   * Marks of an implicit element kept with it.
   */
  enum Property {
    /** It shows in completion and navigation only below the written declarations. */
    MinorImportance,
    /** Its value never changes. */
    Constant,
    /** A function that is read as a property (a getter). */
    GetFunction,
    /** A function that is assigned as a property (a setter). */
    SetFunction
  }

  @Override
  @NotNull
  String getName();

  @NotNull
  Type getType();

  @Nullable
  JSQualifiedName getNamespace();

  @NotNull
  String getQualifiedName();

  /**
   * The code the element comes from.
   */
  @Nullable
  PsiElement getProvider();

  /**
   * A mark of the framework that made the element; null when none did.
   */
  @org.jetbrains.annotations.Nullable
  default String getUserString() {
    return null;
  }

  /**
   * The type the element is declared with, as text; null when it has none.
   */
  @org.jetbrains.annotations.Nullable
  default String getTypeString() {
    return null;
  }

  /**
   * False unless an implementation overrides it.
   */
  default boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
