package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JavaScript PSI element made from a parsed node or from a stub.
 */
@SuppressWarnings("rawtypes")
public class JSStubElementImpl<T extends StubElement> implements JSElement {
  /**
   * Exactly one of node and stub is set; the element type is set only together with the stub.
   */
  @Nullable private final ASTNode myNode;
  @Nullable private final T myStub;
  @Nullable private final IStubElementType myElementType;
  private final UserDataHolderBase myUserData = new UserDataHolderBase();

  public JSStubElementImpl(@NotNull ASTNode node) {
    myNode = node;
    myStub = null;
    myElementType = null;
  }

  public JSStubElementImpl(@NotNull T stub, @NotNull IStubElementType elementType) {
    myNode = null;
    myStub = stub;
    myElementType = elementType;
  }

  @Nullable
  public T getStub() {
    return myStub;
  }

  /**
   * The stub the element was made from, if it was made from one.
   */
  @Nullable
  public T getGreenStub() {
    // Same as getStub: a parsed element never has a stub, and a stubbed one never loses it.
    return myStub;
  }

  /**
   * The child of the parsed node of the given type; null when there is none or the element was made from a stub.
   */
  @Nullable
  protected PsiElement findChildByType(@NotNull IElementType type) {
    ASTNode child = myNode == null ? null : myNode.findChildByType(type);
    return child == null ? null : child.getPsi();
  }

  /**
   * The first child of the given type: from the stub when the element was made from one, else from the parsed node.
   */
  @Nullable
  protected PsiElement getStubOrPsiChild(@NotNull IElementType type) {
    // The whole list is built to take its first item, in stub order or tree order.
    List<PsiElement> children = getStubOrPsiChildren(TokenSet.create(type));
    return children.isEmpty() ? null : children.get(0);
  }

  @NotNull
  protected <E extends PsiElement> E[] getStubOrPsiChildren(@NotNull IElementType type, @NotNull ArrayFactory<E> factory) {
    return toArray(getStubOrPsiChildren(TokenSet.create(type)), factory);
  }

  /**
   * The children of any of the given types, in the order they stand.
   */
  @NotNull
  protected <E extends PsiElement> E[] getStubOrPsiChildren(@NotNull TokenSet types, @NotNull ArrayFactory<E> factory) {
    return toArray(getStubOrPsiChildren(types), factory);
  }

  @NotNull
  private static <E extends PsiElement> E[] toArray(@NotNull List<PsiElement> children, @NotNull ArrayFactory<E> factory) {
    E[] result = factory.create(children.size());
    for (int i = 0; i < result.length; i++) {
      // The cast is unchecked. If the factory's type does not match the PSI the given types make,
      // storing into the array throws ArrayStoreException.
      @SuppressWarnings("unchecked") E child = (E)children.get(i);
      result[i] = child;
    }
    return result;
  }

  /**
   * The PSI of a parsed child node is the node itself when it is PSI, else what its element type makes of it.
   */
  @NotNull
  private List<PsiElement> getStubOrPsiChildren(@NotNull TokenSet types) {
    List<PsiElement> result = new ArrayList<>();
    if (myStub != null) {
      for (Object child : myStub.getChildrenStubs()) {
        // The raw stub type gives Objects, so each child is cast back to a stub.
        StubElement<?> childStub = (StubElement<?>)child;
        // A stub child is matched on its stub type, and its PSI comes from the stub, not from a
        // parsed tree.
        if (types.contains(childStub.getStubType())) result.add(childStub.getPsi());
      }
    }
    else if (myNode != null) {
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        IElementType type = child.getElementType();
        if (!types.contains(type)) continue;
        PsiElement psi = child.getPsi();
        // A node with no PSI of its own gets one built by its stub element type. A node whose type
        // builds none is left out.
        if (psi == null && type instanceof JSStubElementType<?, ?> stubType) psi = stubType.construct(child);
        if (psi != null) result.add(psi);
      }
    }
    return result;
  }

  @Nullable
  public IStubElementType getElementType() {
    return myElementType;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  /** A parsed element is in the dialect of its file (ECMAScript 6, TypeScript, ...). */
  @Override
  public @NotNull com.intellij.lang.Language getLanguage() {
    // An element read from its stub has no node, so it takes the interface's default language. A
    // parsed element with no containing file does the same.
    com.intellij.psi.PsiFile file = myNode == null ? null : getContainingFile();
    return file != null ? file.getLanguage() : JSElement.super.getLanguage();
  }

  @Override
  public <V> V getUserData(@NotNull Key<V> key) {
    // User data is held per element in its own holder, apart from any node or stub.
    return myUserData.getUserData(key);
  }

  @Override
  public <V> void putUserData(@NotNull Key<V> key, V value) {
    myUserData.putUserData(key, value);
  }
}
