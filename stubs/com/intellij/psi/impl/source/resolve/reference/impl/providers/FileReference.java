// Stand-in for the IDE platform's FileReference: one segment of a path, looked up in what the segments before it resolve to.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileReference implements PsiPolyVariantReference {
  private final FileReferenceSet myFileReferenceSet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    myFileReferenceSet = fileReferenceSet;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  public FileReference(FileReference original) {
    this(original.myFileReferenceSet, original.myRange, original.myIndex, original.myText);
  }

  public FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  public int getIndex() {
    return myIndex;
  }

  @Override
  public PsiElement getElement() {
    return myFileReferenceSet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public String getCanonicalText() {
    return myText;
  }

  /** The folders (or files) this segment is looked up in. */
  protected Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    List<PsiFileSystemItem> contexts = new ArrayList<>();
    for (ResolveResult result : myFileReferenceSet.getAllReferences()[myIndex - 1].multiResolve(false)) {
      if (result.getElement() instanceof PsiFileSystemItem item) contexts.add(item);
    }
    return contexts;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    return innerResolve(true, getElement().getContainingFile());
  }

  protected ResolveResult[] innerResolve(boolean caseSensitive, PsiFile containingFile) {
    List<ResolveResult> results = new ArrayList<>();
    for (PsiFileSystemItem context : getContexts()) {
      PsiFileSystemItem item = null;
      if (myText.isEmpty() || ".".equals(myText)) item = context;
      else if ("..".equals(myText)) item = context instanceof PsiDirectory directory ? directory.getParentDirectory() : null;
      else if (context instanceof PsiDirectory directory) {
        item = directory.findSubdirectory(myText);
        if (item == null) item = directory.findFile(myText);
      }
      if (item != null) results.add(new PsiElementResolveResult(item));
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }
}
