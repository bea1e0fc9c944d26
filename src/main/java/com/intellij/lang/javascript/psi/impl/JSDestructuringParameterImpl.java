package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStubImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a destructuring parameter, made from a parsed node or read from its stub.
 */
public class JSDestructuringParameterImpl extends JSStubElementImpl<JSDestructuringParameterStubImpl> implements JSDestructuringParameter {
  public JSDestructuringParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringParameterImpl(@NotNull JSDestructuringParameterStubImpl stub) {
    // Unlike the other destructuring elements, the element type is fixed here rather than read
    // from the stub.
    super(stub, JSStubElementTypes.DESTRUCTURING_PARAMETER);
  }

  @Override
  public boolean isOptional() {
    JSDestructuringParameterStubImpl stub = getStub();
    // A stubbed element has no parsed node, so the flag comes from the stub; a parsed one looks
    // for a ? token among its children.
    return stub != null ? stub.isOptional() : findChildByType(JSTokenTypes.QUEST) != null;
  }

  @Override
  public boolean isRest() {
    JSDestructuringParameterStubImpl stub = getStub();
    // Likewise from the stub, else from a ... token among the parsed children.
    return stub != null ? stub.isRest() : findChildByType(JSTokenTypes.DOT_DOT_DOT) != null;
  }

  /**
   * The type written on the parameter (its annotation, or the given one) and whether its stub must store it: a type
   * written in the code is stored, so that the stub answers without the parsed file; a parameter read from its stub
   * has nothing more to store.
   */
  @NotNull
  public static Pair<JSType, Boolean> getTypeAndNeedsSerialization(@NotNull JSDestructuringParameterImpl parameter,
                                                                   @Nullable TypeScriptType typeElement) {
    // The stub already holds what it stores, so the type stays null here even when one is written.
    if (parameter.getStub() != null) return Pair.create(null, false);
    // A given type element is used as it is, without checking that it belongs to this parameter.
    TypeScriptType declared = typeElement != null ? typeElement : parameter.findTypeElement();
    return declared == null ? Pair.create(null, false) : Pair.create(declared.getJSType(), true);
  }

  @Nullable
  private TypeScriptType findTypeElement() {
    ASTNode node = getNode();
    for (ASTNode child = node == null ? null : node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      PsiElement psi = child.getPsi();
      // The first child that is a type is taken; later ones are never looked at.
      if (psi instanceof TypeScriptType type) return type;
    }
    return null;
  }
}
