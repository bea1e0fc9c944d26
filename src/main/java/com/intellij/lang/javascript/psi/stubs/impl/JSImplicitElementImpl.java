package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.lang.javascript.psi.stubs.JSIndexableImplicitElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An implicit element: its structure and the code that implies it. It has no tree of its own; its parent is its
 * provider.
 */
public class JSImplicitElementImpl extends UserDataHolderBase implements JSIndexableImplicitElement {
  protected final @NotNull JSImplicitElementStructureImpl myStructure;
  private final @Nullable PsiElement myProvider;

  public JSImplicitElementImpl(@NotNull Builder builder) {
    // createStructure runs inside this constructor, before any subclass fields are set, so an
    // override may use only the builder.
    myStructure = createStructure(builder);
    myProvider = builder.myProvider;
  }

  /**
   * Takes the structure as it is and never calls createStructure, so a subclass override has no
   * effect on this path.
   */
  public JSImplicitElementImpl(@NotNull JSImplicitElementStructureImpl structure, @Nullable PsiElement provider) {
    myStructure = structure;
    myProvider = provider;
  }

  /**
   * The structure the builder describes; a function element makes a function structure.
   */
  protected JSImplicitElementStructureImpl createStructure(@NotNull Builder builder) {
    return new JSImplicitElementStructureImpl(builder);
  }

  @Override
  public @NotNull String getName() {
    return myStructure.getName();
  }

  @Override
  public @NotNull Type getType() {
    return myStructure.getType();
  }

  @Override
  public @Nullable JSQualifiedName getNamespace() {
    return myStructure.getNamespace();
  }

  @Override
  public @NotNull String getQualifiedName() {
    return myStructure.getQualifiedName();
  }

  @Override
  public @NotNull JSNamespace getJSNamespace() {
    return myStructure.getJSNamespace();
  }

  @Override
  public @Nullable PsiElement getProvider() {
    return myProvider;
  }

  @Override
  public PsiElement getParent() {
    // The provider doubles as the parent, so an element made without a provider has a null parent.
    return myProvider;
  }

  /**
   * The project of the provider.
   */
  @Override
  public @NotNull Project getProject() {
    // Without a provider there is no project to give, so this throws IllegalStateException rather
    // than returning null.
    if (myProvider == null) throw new IllegalStateException("no provider: " + this);
    return myProvider.getProject();
  }

  /**
   * The declared type as text, if the element has one.
   */
  public @Nullable String getTypeString() {
    return myStructure.getTypeString();
  }

  /**
   * How the element is shown in lists: its name.
   */
  public com.intellij.navigation.ItemPresentation getPresentation() {
    return new com.intellij.lang.javascript.index.JSItemPresentation(this);
  }

  /**
   * An implicit element has no icon of its own; kinds that have one give it.
   */
  public @Nullable Icon getIcon(boolean open) {
    return null;
  }

  @Override
  public @NotNull JSImplicitElementStructure toStructure() {
    return myStructure;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only for the same class with an equal structure and an equal provider, so one
    // structure under two providers gives two different elements.
    return o instanceof JSImplicitElementImpl other && getClass() == other.getClass() && myStructure.equals(other.myStructure) &&
           java.util.Objects.equals(myProvider, other.myProvider);
  }

  @Override
  public int hashCode() {
    // Uses only the structure. Equal elements have equal structures, so this agrees with equals,
    // though different providers may share a hash.
    return myStructure.hashCode();
  }

  @Override
  public String toString() {
    return "JSImplicitElement " + getQualifiedName() + " (" + getType() + ")";
  }

  /**
   * Collects what an implicit element is made of: the flags (type, context, access, properties) are laid out by
   * JSImplicitElementStructureImpl.
   */
  public static class Builder {
    @NotNull String myName;
    @Nullable JSQualifiedName myNamespace;
    @Nullable String myTypeString;
    @Nullable String myUserString;
    /**
     * Packed bits, set through JSImplicitElementStructureImpl.writeFlag; setFlags replaces them
     * all at once.
     */
    int myFlags;
    @Nullable final PsiElement myProvider;
    /**
     * Stays true unless forbidAstAccess is called.
     */
    boolean myAllowAstAccess = true;
    boolean myOptional;
    @Nullable List<JSImplicitParameterStructure> myParameters;

    public Builder(@NotNull String name, @Nullable PsiElement provider) {
      myName = name;
      // The provider is final; setName can change the name later, but never the provider.
      myProvider = provider;
    }

    public @Nullable PsiElement getProvider() {
      return myProvider;
    }

    public @NotNull Builder setName(@NotNull String name) {
      myName = name;
      return this;
    }

    public @NotNull Builder setNamespace(@Nullable JSQualifiedName namespace) {
      myNamespace = namespace;
      return this;
    }

    /**
     * Takes the flags as they are, already laid out (a structure's own flags).
     */
    public @NotNull Builder setFlags(int flags) {
      // Replaces every bit, including those written by setType, setTypeString and
      // setPossiblyUnregisteredUserString, so call it before those setters.
      myFlags = flags;
      return this;
    }

    public @NotNull Builder setType(@NotNull JSImplicitElement.Type type) {
      myFlags = JSImplicitElementStructureImpl.writeFlag(myFlags, JSImplicitElementStructureImpl.TYPE_FLAG, type);
      return this;
    }

    public @NotNull Builder setTypeString(@Nullable String typeString) {
      myTypeString = typeString;
      // The bit is written from whether the string is null, so a later call with null writes it as
      // false again.
      myFlags = JSImplicitElementStructureImpl.writeFlag(myFlags, JSImplicitElementStructureImpl.HAS_TYPE_STRING_FLAG, typeString != null);
      return this;
    }

    /**
     * A string of the framework that made the element; it is kept as it is.
     */
    public @NotNull Builder setPossiblyUnregisteredUserString(@Nullable String userString) {
      myUserString = userString;
      // As with the type string, the bit follows the value, so passing null writes the bit as
      // false.
      myFlags = JSImplicitElementStructureImpl.writeFlag(myFlags, JSImplicitElementStructureImpl.HAS_USER_STRING_FLAG, userString != null);
      return this;
    }

    /**
     * The element is made without reading the provider's tree (during indexing): its doc comment is not looked up.
     */
    public @NotNull Builder forbidAstAccess() {
      myAllowAstAccess = false;
      return this;
    }
  }
}
