/*
 * Serves as the PSI element for a TypeScript object type literal, backed either by a stub or by
 * the AST. Its members are read through one element-type filter, which works from the stub when
 * one is present. Name resolution offers each member to a scope processor, then index signatures
 * and computed-name members. The type of the literal is a record type built from the same members
 * with no type-parameter substitution.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.flow.FlowJSElementTypes;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TypeScriptObjectTypeImpl extends JSStubElementImpl<TypeScriptObjectTypeStub> implements TypeScriptObjectType {
  /**
   * Index signatures are in this set, so getTypeMembers also returns them; getIndexSignatures is
   * the narrower view holding only those.
   */
  private static final TokenSet TYPE_MEMBERS_FILTER = TokenSet.create(JSStubElementTypes.CALL_SIGNATURE,
      TypeScriptElementTypes.INDEX_SIGNATURE, TypeScriptElementTypes.PROPERTY_SIGNATURE, JSStubElementTypes.FUNCTION_SIGNATURE,
      FlowJSElementTypes.FUNCTION_SIGNATURE, TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE);

  public TypeScriptObjectTypeImpl(ASTNode node) {
    super(node);
  }

  public TypeScriptObjectTypeImpl(TypeScriptObjectTypeStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // JS visitors get the type-specific callback; any other visitor falls back to the generic PSI
    // dispatch.
    if (visitor instanceof JSElementVisitor) {
      ((JSElementVisitor)visitor).visitTypeScriptObjectType(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public TypeScriptTypeMember[] getTypeMembers() {
    // Reads children from the stub when one is loaded, otherwise from the AST, so listing members
    // need not parse the file.
    return getStubOrPsiChildren(TYPE_MEMBERS_FILTER, TypeScriptTypeMember.ARRAY_FACTORY);
  }

  @NotNull
  @Override
  public TypeScriptIndexSignature[] getIndexSignatures() {
    return getStubOrPsiChildren(TypeScriptElementTypes.INDEX_SIGNATURE, TypeScriptIndexSignature.ARRAY_FACTORY);
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // unqualified references never resolve to members of an object type
    if (place instanceof JSReferenceExpression && ((JSReferenceExpression)place).getQualifier() == null) return true;
    // The non-short-circuit &= offers every member to the processor even after one has asked to
    // stop, and only then returns false.
    boolean result = true;
    for (TypeScriptTypeMember member : getTypeMembers()) {
      result &= member.processDeclarations(processor, state, null, place);
    }
    if (!result) return false;
    // getTypeMembers is read a second time here so that computed-name members can be matched
    // alongside the index signatures.
    return TypeScriptClassBase.processIndexSignatureAndComputedNameMembers(processor, state, Arrays.asList(getTypeMembers()), getIndexSignatures());
  }

  @NotNull
  @Override
  public JSType calculateType() {
    List<JSRecordType.TypeMember> typeMembers = new ArrayList<>();
    // Fills typeMembers in place from this element; JSTypeSubstitutor.EMPTY means no type
    // parameters are replaced.
    TypeScriptTypeParser.addObjectTypeProperties(typeMembers, this, JSTypeSubstitutor.EMPTY, false);
    return new JSSimpleRecordTypeImpl(JSTypeSourceFactory.createTypeSource(this, true), typeMembers);
  }
}
