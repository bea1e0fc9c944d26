package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A class: its members are the declarations directly inside it.
 */
public interface JSClass extends JSElement, JSQualifiedNamedElement, com.intellij.lang.javascript.psi.JSPsiElementBase {
  /** The identifier after the class (or interface) keyword; null for an anonymous class. */
  @Override
  @Nullable
  default String getName() {
    com.intellij.lang.ASTNode node = getNode();
    // The first identifier among the direct children is the name; a missing node also gives null.
    com.intellij.lang.ASTNode identifier = node == null ? null : node.findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return identifier == null ? null : identifier.getText();
  }

  @Override
  @Nullable
  default com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    // Takes JSQualifiedNamedElement's version: the namespace is cut from the qualified name.
    return JSQualifiedNamedElement.super.getNamespace();
  }

  @Override
  @org.jetbrains.annotations.NotNull
  default com.intellij.lang.javascript.psi.JSNamespace getJSNamespace() {
    // The namespace is made in the static context, the side of the class itself.
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(
      getNamespace(), com.intellij.lang.javascript.psi.types.JSContext.STATIC, this);
  }

  /**
   * Whether this is an interface rather than a class; a class by default.
   */
  default boolean isInterface() {
    return false;
  }

  /**
   * The extends clause; null when the class extends nothing.
   */
  @Nullable
  default JSReferenceList getExtendsList() {
    // Only direct children are looked at; the first extends list among them is returned.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSReferenceList list && child.getNode() != null &&
          child.getNode().getElementType() == ES6StubElementTypes.EXTENDS_LIST) {
        return list;
      }
    }
    return null;
  }

  /**
   * The implements clause; null when the class implements nothing.
   */
  @Nullable
  default JSReferenceList getImplementsList() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSReferenceList list && child.getNode() != null &&
          child.getNode().getElementType() == ES6StubElementTypes.IMPLEMENTS_LIST) {
        return list;
      }
    }
    return null;
  }

  /**
   * The declarations directly inside the class: its functions and fields.
   */
  @org.jetbrains.annotations.NotNull
  default java.util.List<JSElement> getMembers() {
    java.util.List<JSElement> members = new java.util.ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct children count. Functions and variables nested deeper, as inside a method
      // body, are not members.
      if (child instanceof com.intellij.lang.javascript.psi.JSFunction || child instanceof com.intellij.lang.javascript.psi.JSVariable) {
        members.add((JSElement)child);
      }
    }
    return members;
  }

  /**
   * The name the class is known by in the indexes: its name, after those of the namespaces it is declared in (N.P).
   */
  @org.jetbrains.annotations.Nullable
  default String getQualifiedName() {
    return com.intellij.lang.javascript.psi.ecma6.TypeScriptModule.qualifiedName(this, getName());
  }

  /**
   * The classes the extends clause names, as far as they resolve.
   */
  default JSClass @org.jetbrains.annotations.NotNull [] getSuperClasses() {
    // This default gives an empty array, never null.
    return new JSClass[0];
  }

  /**
   * The type of the class itself, its constructor side: typeof C.
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSType getStaticJSType() {
    // Without a qualified name, as for an anonymous class, there is no type. This type and
    // getJSType differ only in context, static against instance.
    String name = getQualifiedName();
    return name == null ? null : com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createType(
      name, com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(this, true), com.intellij.lang.javascript.psi.types.JSContext.STATIC);
  }

  /**
   * The type of the class's instances.
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSType getJSType() {
    String name = getQualifiedName();
    return name == null ? null : com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createType(
      name, com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(this, true), com.intellij.lang.javascript.psi.types.JSContext.INSTANCE);
  }
}
