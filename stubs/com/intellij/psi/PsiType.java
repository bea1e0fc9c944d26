// Stand-in for the IDE platform's PsiType: only what this project calls.
package com.intellij.psi;

public abstract class PsiType {
  public abstract String getCanonicalText();

  public String getPresentableText() {
    String text = getCanonicalText();
    return text.substring(text.lastIndexOf('.') + 1);
  }

  public boolean equalsToText(String text) {
    return text.equals(getCanonicalText());
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }
}
