// Stand-in for the IDE platform's PsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default @NotNull Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null || file == this) throw new IllegalStateException("no project: " + this);
    return file.getProject();
  }

  default @NotNull Language getLanguage() {
    ASTNode node = getNode();
    return node == null ? Language.ANY : node.getElementType().getLanguage();
  }

  default PsiManager getManager() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getManager();
  }

  default PsiElement @NotNull [] getChildren() {
    ASTNode node = getNode();
    if (node == null) return EMPTY_ARRAY;
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) result.add(child.getPsi());
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getParent() {
    ASTNode node = getNode();
    ASTNode parent = node == null ? null : node.getTreeParent();
    return parent == null ? null : parent.getPsi();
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
    for (PsiElement e = this; e != null; e = e.getParent()) {
      if (e instanceof PsiFile) return (PsiFile)e;
    }
    return null;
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
    return getTextRange().getLength();
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default String getText() {
    ASTNode node = getNode();
    return node == null ? null : node.getText();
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

  default boolean textMatches(@NotNull CharSequence text) {
    return getText().contentEquals(text);
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default @NotNull PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) c.accept(visitor);
  }

  default PsiElement copy() {
    return getNode().copyElement().getPsi();
  }

  /** Adds a copy of the element as the last child and gives the copy. */
  default PsiElement add(@NotNull PsiElement element) {
    ASTNode copy = element.getNode().copyElement();
    getNode().addChild(copy);
    return copy.getPsi();
  }

  /** Adds a copy of the element before the anchor (last when none) and gives the copy. */
  default PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    ASTNode copy = element.getNode().copyElement();
    getNode().addChild(copy, anchor == null ? null : anchor.getNode());
    return copy.getPsi();
  }

  /** Adds a copy of the element after the anchor (first when none) and gives the copy. */
  default PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    ASTNode next = anchor == null ? getNode().getFirstChildNode() : anchor.getNode().getTreeNext();
    ASTNode copy = element.getNode().copyElement();
    getNode().addChild(copy, next);
    return copy.getPsi();
  }

  default PsiElement addRangeAfter(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) {
    PsiElement before = anchor == null ? getFirstChild() : anchor.getNextSibling();
    PsiElement stop = last.getNextSibling();
    for (PsiElement e = first; e != null && e != stop; ) {
      PsiElement next = e.getNextSibling();
      getNode().addChild(e.getNode(), before == null ? null : before.getNode());
      e = next;
    }
    // As the host does: white space is not doubled, and tokens that would run together are kept apart by a space.
    PsiElement lastAdded = before == null ? getLastChild() : before.getPrevSibling();
    if (lastAdded instanceof PsiWhiteSpace && before instanceof PsiWhiteSpace) lastAdded.delete();
    PsiElement previous = first.getPrevSibling();
    if (previous != null && !previous.getText().isEmpty() && !first.getText().isEmpty() &&
        Character.isJavaIdentifierPart(previous.getText().charAt(previous.getTextLength() - 1)) &&
        Character.isJavaIdentifierPart(first.getText().charAt(0))) {
      getNode().addChild(new com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl(" "), first.getNode());
    }
    return first;
  }

  default PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) {
    PsiElement stop = last.getNextSibling();
    for (PsiElement e = first; e != null && e != stop; ) {
      PsiElement next = e.getNextSibling();
      getNode().addChild(e.getNode(), anchor == null ? null : anchor.getNode());
      e = next;
    }
    return first;
  }

  default void deleteChildRange(PsiElement first, PsiElement last) {
    PsiElement stop = last.getNextSibling();
    for (PsiElement e = first; e != null && e != stop; ) {
      PsiElement next = e.getNextSibling();
      e.delete();
      e = next;
    }
  }

  default void delete() {
    PsiElement parent = getParent();
    if (parent != null) parent.getNode().removeChild(getNode());
  }

  default PsiElement replace(@NotNull PsiElement newElement) {
    PsiElement parent = getParent();
    if (parent == null) throw new IllegalStateException("no parent: " + this);
    parent.getNode().addChild(newElement.getNode(), getNode());
    parent.getNode().removeChild(getNode());
    return newElement;
  }

  default boolean isValid() {
    PsiFile file = getContainingFile();
    return file != null && (file == this || file.isValid());
  }

  /**
   * Always true in this stub, while the platform reports false for an element in a read-only file.
   */
  default boolean isWritable() {
    return true;
  }

  default @Nullable PsiReference getReference() {
    return null;
  }

  default PsiReference @NotNull [] getReferences() {
    PsiReference ref = getReference();
    return ref == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{ref};
  }

  default boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return true;
  }

  default @Nullable PsiElement getContext() {
    return getParent();
  }

  default boolean isPhysical() {
    return true;
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  default ASTNode getNode() {
    return null;
  }

  /**
   * Nothing is stored in this stub: putUserData below drops the value and this gives null, while
   * the platform keeps each value under its key and gives it back.
   */
  @Override
  default <T> T getUserData(@NotNull com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(@NotNull com.intellij.openapi.util.Key<T> key, T value) {
  }

  default SearchScope getUseScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  /** Where names in the element resolve: the whole project of its file, when that file is on disk or in memory. */
  default GlobalSearchScope getResolveScope() {
    PsiFile file = getContainingFile();
    return file == null || file.getVirtualFile() == null ? GlobalSearchScope.EMPTY_SCOPE : GlobalSearchScope.allScope(file.getProject());
  }

  /**
   * Reads the plain user data here, so it is null unless getUserData is overridden; the platform
   * keeps copyable data apart and carries it into copies of the element.
   */
  default <T> T getCopyableUserData(com.intellij.openapi.util.Key<T> key) {
    return getUserData(key);
  }

  default javax.swing.Icon getIcon(int flags) {
    return null;
  }
}
