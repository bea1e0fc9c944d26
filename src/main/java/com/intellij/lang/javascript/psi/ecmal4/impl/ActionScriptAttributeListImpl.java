/*
 * Finds the access keyword of an ActionScript declaration's attribute list; the list is built
 * either from a parsed node or from its stub, and the lookup works on the AST node's direct
 * children.
 */
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The attribute list of an ActionScript declaration, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class ActionScriptAttributeListImpl extends JSStubElementImpl<JSAttributeListStub> implements JSAttributeList {
  public ActionScriptAttributeListImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ActionScriptAttributeListImpl(@NotNull JSAttributeListStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * These are the four visibility keywords ActionScript writes; internal is included alongside
   * public, private and protected.
   */
  private static final TokenSet ACCESS_TYPE_KEYWORDS = TokenSet.create(JSTokenTypes.PUBLIC_KEYWORD, JSTokenTypes.PRIVATE_KEYWORD,
                                                                        JSTokenTypes.PROTECTED_KEYWORD, JSTokenTypes.INTERNAL_KEYWORD);

  @Override
  @Nullable
  public PsiElement findAccessTypeElement() {
    ASTNode node = getNode();
    // findChildByType returns the first direct child with one of these types, so for internal
    // static var x the internal keyword comes back; a null node yields null.
    ASTNode keyword = node == null ? null : node.findChildByType(ACCESS_TYPE_KEYWORDS);
    return keyword == null ? null : keyword.getPsi();
  }
}
