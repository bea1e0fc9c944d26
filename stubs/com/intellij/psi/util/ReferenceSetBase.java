// Stand-in for the IDE platform's ReferenceSetBase: only what this project calls; the text split at a separator, a
// reference (or several) made for each part, with its range in the element.
package com.intellij.psi.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReferenceSetBase<T extends PsiReference> {
  private final String myText;
  private final PsiElement myElement;
  private final int myOffset;
  private final char mySeparator;
  private List<T> myReferences;

  public ReferenceSetBase(String text, PsiElement element, int offset, char separator) {
    myText = text;
    myElement = element;
    myOffset = offset;
    mySeparator = separator;
  }

  public PsiElement getElement() {
    return myElement;
  }

  /** The references of the parts, made once. */
  public List<T> getReferences() {
    if (myReferences == null) {
      List<T> references = new ArrayList<>();
      int start = 0, index = 0;
      while (true) {
        int end = myText.indexOf(mySeparator, start);
        if (end < 0) end = myText.length();
        List<T> part = createReferences(new TextRange(myOffset + start, myOffset + end), index++);
        if (part != null) references.addAll(part);
        if (end == myText.length()) break;
        start = end + 1;
      }
      myReferences = references;
    }
    return myReferences;
  }

  public PsiReference[] getPsiReferences() {
    return getReferences().toArray(PsiReference.EMPTY_ARRAY);
  }

  protected List<T> createReferences(TextRange range, int index) {
    T reference = createReference(range, index);
    return reference == null ? Collections.emptyList() : Collections.singletonList(reference);
  }

  protected T createReference(TextRange range, int index) {
    return null;
  }
}
