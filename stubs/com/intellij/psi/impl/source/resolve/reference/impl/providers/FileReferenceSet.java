// Stand-in for the IDE platform's FileReferenceSet: a path split at '/' into one reference a segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FileReferenceSet {
  private final PsiElement myElement;
  private final String myPathString;
  private final int myStartInElement;
  private FileReference[] myReferences;

  /** The path is the element's value text (its text less enclosing quotes). */
  public FileReferenceSet(PsiElement element) {
    this(ElementManipulators.getValueText(element), element, ElementManipulators.getOffsetInElement(element));
  }

  public FileReferenceSet(String pathString, PsiElement element, int startInElement) {
    myPathString = pathString;
    myElement = element;
    myStartInElement = startInElement;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public String getPathString() {
    return myPathString;
  }

  public boolean isAbsolutePathReference() {
    return myPathString.startsWith("/");
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  public FileReference[] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<>();
      int start = isAbsolutePathReference() ? 1 : 0;
      int index = 0;
      while (start <= myPathString.length()) {
        int end = myPathString.indexOf('/', start);
        if (end < 0) end = myPathString.length();
        FileReference reference = createFileReference(new TextRange(myStartInElement + start, myStartInElement + end), index++,
                                                      myPathString.substring(start, end));
        if (reference != null) references.add(reference);
        start = end + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  public FileReference getLastReference() {
    FileReference[] references = getAllReferences();
    return references.length == 0 ? null : references[references.length - 1];
  }

  /** Whether a file made for a path (a copy of the including file's text) looks paths up from the file it was made for. */
  protected boolean useIncludingFileAsContext() {
    return true;
  }

  /** Where the first segment is looked up: the folder of the element's (original) file for a relative path; none for an absolute one. */
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    if (isAbsolutePathReference()) return Collections.emptyList();
    PsiFile file = myElement.getContainingFile();
    if (file != null) file = file.getOriginalFile();
    PsiDirectory directory = file == null ? null : file.getContainingDirectory();
    return directory == null ? Collections.emptyList() : Collections.singletonList(directory);
  }
}
