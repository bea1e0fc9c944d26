/*
 * Models one parameter of a JSDoc function type: its name, its type, and whether it is optional,
 * rest, `this:` or `new:`. Each flag prefers the green stub's stored value and otherwise looks for
 * its marker token among the children. `getTypeDecorator` combines name, type and flags into the
 * decorator that the enclosing function type collects for ordinary parameters. It also normalises
 * rest types and nullable postfix types on the way.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.impl.JSVariableBaseImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocFunctionTypeParameterImpl extends JSStubElementImpl<JSDocFunctionTypeParameterStub> implements JSDocFunctionTypeParameter, StubBasedPsiElement<JSDocFunctionTypeParameterStub> {
  public JSDocFunctionTypeParameterImpl(ASTNode node) {
    super(node);
  }

  public JSDocFunctionTypeParameterImpl(JSDocFunctionTypeParameterStub stub, IStubElementType type) {
    super(stub, type);
  }

  @NotNull
  @Override
  public JSParameterTypeDecorator getTypeDecorator() {
    TypeScriptType element = getParameterType();
    // For `number?` the decorated wrapper is removed, so the type becomes number while
    // `isOptional` reports true. A prefix form such as `?number` keeps its wrapper.
    if (element instanceof JSDocDecoratedTypeImpl && isNullablePostfixDecoratedType((JSDocDecoratedTypeImpl)element)) element = ((JSDocDecoratedTypeImpl)element).getNestedType(); // nullable postfix is already reported as optional
    // A parameter with no type element gets the any type.
    JSType type = element == null ? JSAnyType.get(this, true) : element.getJSType();
    // A rest parameter reports its element type: `...number[]` gives number and a one-element
    // tuple `[string]` gives string. Any other type, including longer tuples, is kept unchanged.
    if (isRest()) {
      if (type instanceof JSTupleType && ((JSTupleType)type).getTypes().size() == 1) {
        type = ((JSTupleType)type).getTypeByIndex(0);
      } else if (type instanceof JSArrayType) {
        type = ((JSArrayType)type).getType();
      }
    }
    // The name may be null when neither the stub nor an identifier supplies one.
    return new JSParameterTypeDecoratorImpl(getName(), type, isOptional(), isRest(), true);
  }

  @Override
  @Nullable
  public TypeScriptType getParameterType() {
    return TypeScriptPsiUtil.getStubOrPsiTypeElement(this);
  }

  @Override
  public boolean isOptional() {
    JSDocFunctionTypeParameterStub stub = getGreenStub();
    if (stub != null) return stub.isOptional();

    // On the tree, either an `=` or a `?` child token marks the parameter as optional.
    PsiElement optEl = findChildByType(JSTokenTypes.EQ);
    if (optEl == null) optEl = findChildByType(JSTokenTypes.QUEST);
    if (optEl != null) return true;

    TypeScriptType ts = getParameterType();
    // Without such a token, only a nullable postfix type like `number?` makes the parameter
    // optional; `?number` and `number!` do not.
    if (ts instanceof JSDocDecoratedTypeImpl) return isNullablePostfixDecoratedType((JSDocDecoratedTypeImpl)ts);

    return false;
  }

  /**
   * Both conditions must hold: the decoration is nullable and the marker comes after the type.
   */
  private static boolean isNullablePostfixDecoratedType(@NotNull JSDocDecoratedTypeImpl type) {
    JSDecoratedType.TypeDecoration decorator = type.getDecorator();
    return decorator == JSDecoratedType.TypeDecoration.JSDOC_NULLABLE && type.isPostfix();
  }

  @Override
  public boolean isThis() {
    JSDocFunctionTypeParameterStub stub = getGreenStub();
    if (stub != null) return stub.isThis();

    // On the tree, the presence of the `this` keyword token alone decides the flag; `isNew` and
    // `isRest` apply the same rule to `new` and `...`.
    PsiElement thisEl = findChildByType(JSTokenTypes.THIS_KEYWORD);
    return thisEl != null;
  }

  @Override
  public boolean isNew() {
    JSDocFunctionTypeParameterStub stub = getGreenStub();
    if (stub != null) return stub.isNew();

    PsiElement newEl = findChildByType(JSTokenTypes.NEW_KEYWORD);
    return newEl != null;
  }

  @Override
  public boolean isRest() {
    JSDocFunctionTypeParameterStub stub = getGreenStub();
    if (stub != null) return stub.isRest();

    PsiElement restEl = findChildByType(JSTokenTypes.DOT_DOT_DOT);
    return restEl != null;
  }

  @Override
  public String getName() {
    JSDocFunctionTypeParameterStub stub = getGreenStub();
    if (stub != null) return stub.getName();

    // Without a stub the name is the text of the variable name identifier, or null when there is
    // none.
    ASTNode node = JSVariableBaseImpl.findVariableNameIdentifier(getNode());
    return node != null ? node.getText() : null;
  }
}
