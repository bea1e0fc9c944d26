// Stand-in for the IDE platform's XmlEncodingReference (a charset name in a document): only what this project calls.
package com.intellij.codeInsight.daemon.impl.analysis.encoding;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.nio.charset.Charset;

public class XmlEncodingReference implements PsiReference, Comparable<XmlEncodingReference> {
  private final PsiElement myValue;
  private final String myCharsetName;
  private final TextRange myRangeInElement;
  private final int myPriority;

  public XmlEncodingReference(PsiElement value, String charsetName, TextRange rangeInElement, int priority) {
    myValue = value;
    myCharsetName = charsetName;
    myRangeInElement = rangeInElement;
    myPriority = priority;
  }

  @Override
  public PsiElement getElement() {
    return myValue;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRangeInElement;
  }

  /** The element itself where the charset is known to the runtime, else null. */
  @Override
  public PsiElement resolve() {
    try {
      return Charset.isSupported(myCharsetName) ? myValue : null;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public String getCanonicalText() {
    return myCharsetName;
  }

  @Override
  public int compareTo(XmlEncodingReference ref) {
    return Integer.compare(myPriority, ref.myPriority);
  }
}
