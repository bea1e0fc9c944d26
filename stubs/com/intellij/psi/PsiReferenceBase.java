// Stand-in for the IDE platform's PsiReferenceBase: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

/**
 * isReferenceTo stays identity here, not the platform's element-equivalence check.
 */
public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(@NotNull T element, TextRange rangeInElement) {
    this(element, rangeInElement, false);
  }

  public PsiReferenceBase(@NotNull T element, boolean soft) {
    this(element, null, soft);
  }

  public PsiReferenceBase(@NotNull T element) {
    this(element, null, false);
  }

  @Override
  public @NotNull T getElement() {
    return myElement;
  }

  /** Without a range given, the whole text less the quotes of a string value. */
  @Override
  public @NotNull TextRange getRangeInElement() {
    if (myRangeInElement == null) {
      myRangeInElement = calculateDefaultRangeInElement();
    }
    return myRangeInElement;
  }

  /** The whole text less the quotes of a string value. */
  protected TextRange calculateDefaultRangeInElement() {
    String text = myElement.getText();
    int length = text == null ? 0 : text.length();
    // The platform asks the element's manipulator; this only strips matching end quotes.
    boolean quoted = length > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.charAt(length - 1) == text.charAt(0);
    return quoted ? new TextRange(1, length - 1) : new TextRange(0, length);
  }

  public void setRangeInElement(TextRange rangeInElement) {
    myRangeInElement = rangeInElement;
  }

  /** The referenced text. */
  public @NotNull String getValue() {
    String text = myElement.getText();
    return text == null ? "" : getRangeInElement().substring(text);
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }
}
