package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptParameterElementTypeTest {
  @Test
  void onlyAParameterWithAnAccessModifierIsIndexedAsAClassMember() {
    assertTrue(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.shouldIndexSymbol(parameter(JSTokenTypes.PRIVATE_KEYWORD)));
    assertFalse(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.shouldIndexSymbol(parameter(JSTokenTypes.CONST_KEYWORD)));
    assertFalse(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.shouldIndexSymbol(parameter(null)));
  }

  private static JSParameter parameter(com.intellij.psi.tree.IElementType modifier) {
    CompositeElement node = new CompositeElement(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER);
    if (modifier != null) {
      CompositeElement attributes = new CompositeElement(JSStubElementTypes.AS_ATTRIBUTE_LIST, JSStubElementTypes.AS_ATTRIBUTE_LIST::construct);
      attributes.rawAddChildren(new LeafPsiElement(modifier, "private"));
      node.rawAddChildren(attributes);
    }
    node.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "x"));
    return (JSParameter)TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.construct(node);
  }
}
