// Stand-in for the IDE platform's PsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getProject();
  }

  default Language getLanguage() {
    ASTNode node = getNode();
    return node == null ? Language.ANY : node.getElementType().getLanguage();
  }

  default PsiManager getManager() {
    Project project = getProject();
    return project == null ? null : PsiManager.getInstance(project);
  }

  default ASTNode getNode() {
    return null;
  }

  default PsiElement getParent() {
    ASTNode node = getNode();
    ASTNode parent = node == null ? null : node.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default PsiElement[] getChildren() {
    ASTNode node = getNode();
    if (node == null) return EMPTY_ARRAY;
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) result.add(child.getPsi());
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getFirstChild() {
    ASTNode node = getNode();
    ASTNode child = node == null ? null : node.getFirstChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getLastChild() {
    ASTNode node = getNode();
    ASTNode child = node == null ? null : node.getLastChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getNextSibling() {
    ASTNode node = getNode();
    ASTNode next = node == null ? null : node.getTreeNext();
    return next == null ? null : next.getPsi();
  }

  default PsiElement getPrevSibling() {
    ASTNode node = getNode();
    ASTNode prev = node == null ? null : node.getTreePrev();
    return prev == null ? null : prev.getPsi();
  }

  default PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default TextRange getTextRange() {
    ASTNode node = getNode();
    return node == null ? null : node.getTextRange();
  }

  default int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  default int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  default int getTextOffset() {
    TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  default String getText() {
    ASTNode node = getNode();
    return node == null ? null : node.getText();
  }

  default boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  default PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    if (node == null) return null;
    int start = 0;
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      int length = child.getTextLength();
      if (offset >= start && offset < start + length) {
        PsiElement found = child.getPsi().findElementAt(offset - start);
        return found != null ? found : child.getPsi();
      }
      start += length;
    }
    return node.getFirstChildNode() == null && offset >= 0 && offset < getTextLength() ? this : null;
  }

  default PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  default boolean isValid() {
    return true;
  }

  default boolean isWritable() {
    return true;
  }

  default boolean isPhysical() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default SearchScope getUseScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  default GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  default PsiElement copy() {
    return this;
  }

  default PsiElement add(PsiElement element) {
    throw new UnsupportedOperationException();
  }

  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException();
  }

  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException();
  }

  default PsiElement replace(PsiElement newElement) {
    throw new UnsupportedOperationException();
  }

  default void delete() {
    throw new UnsupportedOperationException();
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
  }

  default <T> T getCopyableUserData(com.intellij.openapi.util.Key<T> key) {
    return getUserData(key);
  }
}
