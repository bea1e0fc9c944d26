package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptObjectTypeImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);

  private static final class StringAnnotation extends UserDataHolderBase implements TypeScriptType {
    @Override
    public JSType calculateType() {
      return new JSStringType(true, TS, JSTypeContext.INSTANCE);
    }
  }

  private static final class Reference extends UserDataHolderBase implements JSReferenceExpression {
    private final JSExpression myQualifier;

    Reference(JSExpression qualifier) {
      myQualifier = qualifier;
    }

    @Override
    public JSExpression getQualifier() {
      return myQualifier;
    }
  }

  /** { a?: string; b; [key: string]: string } */
  private static TypeScriptObjectTypeImpl objectType() {
    CompositeElement a = new CompositeElement(TypeScriptElementTypes.PROPERTY_SIGNATURE);
    a.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "a"), new LeafPsiElement(JSTokenTypes.QUEST, "?"),
                     new CompositeElement(new IElementType("TYPE", null), n -> new StringAnnotation()));
    CompositeElement b = new CompositeElement(TypeScriptElementTypes.PROPERTY_SIGNATURE);
    b.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "b"));
    CompositeElement node = new CompositeElement(new IElementType("OBJECT_TYPE", null));
    node.rawAddChildren(a, b, new CompositeElement(TypeScriptElementTypes.INDEX_SIGNATURE));
    return new TypeScriptObjectTypeImpl(node);
  }

  @Test
  void theTypeIsARecordOfThePropertySignaturesWithTheirDeclaredTypes() {
    TypeScriptObjectTypeImpl objectType = objectType();
    assertEquals(3, objectType.getTypeMembers().length);
    JSType type = objectType.calculateType();
    assertInstanceOf(JSSimpleRecordTypeImpl.class, type);
    List<JSRecordType.TypeMember> members = ((JSSimpleRecordTypeImpl)type).getTypeMembers();
    assertEquals(2, members.size());
    JSRecordType.PropertySignature a = (JSRecordType.PropertySignature)members.get(0);
    assertEquals("a", a.getMemberName());
    assertTrue(a.isOptional());
    assertInstanceOf(JSStringType.class, a.getJSType());
    JSRecordType.PropertySignature b = ((JSSimpleRecordTypeImpl)type).findPropertySignature("b");
    assertNotNull(b);
    assertFalse(b.isOptional());
    assertNull(b.getJSType());
  }

  @Test
  void onlyAQualifiedReferenceIsOfferedTheIndexSignature() {
    TypeScriptObjectTypeImpl objectType = objectType();
    List<PsiElement> offered = new ArrayList<>();
    assertTrue(objectType.processDeclarations((element, state) -> offered.add(element), ResolveState.initial(), null, new Reference(null)));
    assertEquals(List.of(), offered);

    assertFalse(objectType.processDeclarations((element, state) -> !offered.add(element), ResolveState.initial(), null,
                                               new Reference(new Reference(null))));
    assertEquals(1, offered.size());
    assertInstanceOf(TypeScriptIndexSignature.class, offered.get(0));
  }
}
