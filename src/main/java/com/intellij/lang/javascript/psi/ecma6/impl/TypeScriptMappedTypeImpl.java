/*
 * Builds the type of a mapped type such as { readonly [K in Keys]?: T[K] }. getName reads K from
 * the MAPPED_TYPE_PARAMETER child, and getParameterType wraps that name as a generic parameter
 * tied to this element. calculateType gathers the key type, the optional as-name type, the value
 * type and the readonly and ? marks, and passes them to JSCompositeTypeFactory.createMappedType.
 * No state is kept; each call reads the tree again.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.TypeScriptMappedTypeGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptMappedType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptMappedTypeImpl extends JSStubElementImpl<TypeScriptMappedTypeStub> implements TypeScriptMappedType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  public TypeScriptMappedTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptMappedTypeImpl(@NotNull TypeScriptMappedTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** The name of the key parameter: K of [K in Keys]. */
  @Override
  public String getName() {
    PsiElement parameter = findChildByType(TypeScriptStubElementTypes.MAPPED_TYPE_PARAMETER);
    // Null when there is no parameter child or it holds no identifier.
    ASTNode name = parameter == null ? null : parameter.getNode().findChildByType(JSTokenTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  /** The key parameter as the types written inside name it. */
  @NotNull
  public JSType getParameterType() {
    // Builds a new parameter on each call, keyed by the name and this element; calculateType takes
    // its generic id.
    return new TypeScriptMappedTypeGenericParameterImpl(new TypeScriptTypeParser.TypeParameterGenericId(String.valueOf(getName()), this),
                                                        JSTypeSourceFactory.createTypeSource(this, true));
  }

  /**
   * { readonly [K in Keys as Name]?: Type } of the types written (the keys in the parameter, then the name and the
   * value type), with the readonly and ? marks and a - before either.
   */
  @Override
  @NotNull
  public JSType calculateType() {
    PsiElement parameter = findChildByType(TypeScriptStubElementTypes.MAPPED_TYPE_PARAMETER);
    // The key type, Keys in [K in Keys], sits inside the parameter, so it is not among the direct
    // type children collected next.
    TypeScriptType keys = parameter == null ? null : PsiTreeUtil.getChildOfType(parameter, TypeScriptType.class);
    List<TypeScriptType> types = PsiTreeUtil.getChildrenOfTypeAsList(this, TypeScriptType.class);
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(this, true);
    // Without a key type or a value type the result is the any type.
    if (keys == null || types.isEmpty()) return JSAnyType.get(this, true);
    boolean readonly = false, minusReadonly = false, optional = false, minusOptional = false;
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      ASTNode before = child.getTreePrev();
      // A mark preceded directly by a MINUS token is a removal (-readonly, -?): the minus flag is
      // set and the plain flag cleared. A later mark of the same kind overwrites an earlier one.
      boolean minus = before != null && before.getElementType() == JSTokenTypes.MINUS;
      if ("readonly".equals(child.getText())) {
        readonly = !minus;
        minusReadonly = minus;
      }
      else if (child.getElementType() == JSTokenTypes.QUEST) {
        optional = !minus;
        minusOptional = minus;
      }
    }
    // Example: { -readonly [K in keyof T as Getter<K>]-?: T[K] } gives minusReadonly and
    // minusOptional true, T[K] as the value type (last) and Getter<K> as the name type (first,
    // since two types are present). The cast holds because getParameterType always builds a
    // TypeScriptMappedTypeGenericParameterImpl.
    return JSCompositeTypeFactory.createMappedType(source, readonly, optional, minusReadonly, minusOptional,
                                                   ((TypeScriptMappedTypeGenericParameterImpl)getParameterType()).getGenericId(), keys.getJSType(),
                                                   types.get(types.size() - 1).getJSType(), types.size() > 1 ? types.get(0).getJSType() : null);
  }
}
