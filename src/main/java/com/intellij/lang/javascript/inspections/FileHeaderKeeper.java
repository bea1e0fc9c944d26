package com.intellij.lang.javascript.inspections;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a file's header comment at the top when something (an import) is put before it: made before the change, it
 * notes the comment the scope starts with; after the change the comment can be moved back to the start.
 */
public class FileHeaderKeeper {
  @Nullable private final PsiElement myScope;
  @Nullable private final PsiElement myHeader;

  public FileHeaderKeeper(@Nullable PsiElement scope) {
    myScope = scope;
    PsiElement first = scope == null ? null : scope.getFirstChild();
    while (first instanceof PsiWhiteSpace) first = first.getNextSibling();
    myHeader = first instanceof PsiComment ? first : null;
  }

  /** Whether the scope had a header comment that something now stands before. */
  public boolean canMove() {
    // The header must still be valid and a direct child of the scope; otherwise it was removed or
    // moved and is left alone.
    if (myScope == null || myHeader == null || !myHeader.isValid() || myHeader.getParent() != myScope) return false;
    // True only when something other than white space now stands before the header.
    for (PsiElement child = myScope.getFirstChild(); child != myHeader; child = child.getNextSibling()) {
      if (!(child instanceof PsiWhiteSpace)) return true;
    }
    return false;
  }

  /** Puts the header comment back at the start of the scope, with the white space that followed it. */
  public void moveHeader() {
    if (!canMove()) return;
    PsiElement last = myHeader.getNextSibling() instanceof PsiWhiteSpace ? myHeader.getNextSibling() : myHeader;
    // The range is copied first and then deleted from its old place; deleting first would lose the
    // source of the copy.
    myScope.addRangeBefore(myHeader, last, myScope.getFirstChild());
    myScope.deleteChildRange(myHeader, last);
  }
}
