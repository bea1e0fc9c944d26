/*
 * Represents a JSDoc type that carries a nullability marker (`!` or `?`) around a nested type, and
 * turns it into a decorated type. `calculateType` combines the nested type from `getNestedType`
 * with the single decoration from `getDecorator`. The decoration and the marker position are read
 * from the stub when one exists, and otherwise from the child tokens. This lets callers get the
 * same answers whether only the stub or the full tree is loaded.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocDecoratedTypeStub;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocDecoratedTypeImpl extends JSStubElementImpl<JSDocDecoratedTypeStub> implements JSDocDecoratedType, StubBasedPsiElement<JSDocDecoratedTypeStub> {
  public JSDocDecoratedTypeImpl(ASTNode node) {
    super(node);
  }

  public JSDocDecoratedTypeImpl(JSDocDecoratedTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // JavaScript visitors see this element as a TypeScript type; any other visitor falls back to
    // the generic traversal.
    if (visitor instanceof JSElementVisitor) {
      ((JSElementVisitor)visitor).visitTypeScriptType(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public JSType calculateType() {
    final TypeScriptType nested = getNestedType();
    // With no nested type the result is the any type. Otherwise the nested type is wrapped with a
    // one-element decoration set, so `!Foo` becomes Foo decorated with JSDOC_NOTNULL.
    return nested == null ? JSAnyType.get(this, false) : new JSDecoratedTypeImpl(JSTypeSourceFactory.createTypeSource(this, true), nested.getJSType(), EnumSet.of(getDecorator()));
  }

  @NotNull
  @Override
  public JSDecoratedType.TypeDecoration getDecorator() {
    // The stub keeps only a not-null flag, so on this path the answer is always one of the two
    // JSDoc decorations.
    JSDocDecoratedTypeStub stub = getGreenStub();
    if (stub != null) {
      return stub.isNotNull() ? JSDecoratedType.TypeDecoration.JSDOC_NOTNULL : JSDecoratedType.TypeDecoration.JSDOC_NULLABLE;
    }

    // On the tree, any `!` child means not-null; a `?` marker or no marker at all falls through to
    // nullable.
    PsiElement el = findChildByType(JSTokenTypes.EXCL);
    if (el != null) return JSDecoratedType.TypeDecoration.JSDOC_NOTNULL;

    return JSDecoratedType.TypeDecoration.JSDOC_NULLABLE;
  }

  @Override
  @Nullable
  public TypeScriptType getNestedType() {
    return TypeScriptPsiUtil.getStubOrPsiTypeElement(this);
  }

  @Override
  public boolean isPostfix() {
    JSDocDecoratedTypeStub stub = getStub();
    if (stub != null) return stub.isPostfix();

    // The marker is postfix only if the last child is `!` or `?`. So `Foo!` gives true, while
    // `!Foo` ends with the type and gives false; with no children the element type is null and the
    // result is false.
    PsiElement last = getLastChild();
    IElementType firstSign = last != null ? last.getNode().getElementType() : null;
    return firstSign == JSTokenTypes.EXCL || firstSign == JSTokenTypes.QUEST;
  }
}
