/*
 * Turns a written indexed access type such as T[K] into a JSType. calculateType takes the type
 * children of this element in order, the first as the object type and the second as the index, and
 * combines them through JSCompositeTypeFactory. Apart from that, the class only passes its node or
 * stub to JSStubElementImpl.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptIndexedAccessType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptIndexedAccessTypeImpl extends JSStubElementImpl<TypeScriptIndexedAccessTypeStub> implements TypeScriptIndexedAccessType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  public TypeScriptIndexedAccessTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptIndexedAccessTypeImpl(@NotNull TypeScriptIndexedAccessTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** T[K] of the two types written. */
  @Override
  @NotNull
  public JSType calculateType() {
    // Only direct children that are TypeScriptType count, so for Person["name"] the list is
    // [Person, "name"].
    java.util.List<com.intellij.lang.javascript.psi.ecma6.TypeScriptType> types =
      com.intellij.psi.util.PsiTreeUtil.getChildrenOfTypeAsList(this, com.intellij.lang.javascript.psi.ecma6.TypeScriptType.class);
    JSType owner = types.get(0).getJSType();
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(this, true);
    // With one type child the owner is returned unchanged; with two, such as Person and "name",
    // the access of the second into the first is built with this element as its source.
    return types.size() < 2 ? owner : com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createIndexedAccessType(owner, types.get(1).getJSType(), source);
  }
}
