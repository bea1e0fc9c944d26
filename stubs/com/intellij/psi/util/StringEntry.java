// Stand-in for the IDE platform's StringEntry (a segment of a partially known string): only what this project calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * Each segment keeps its source element and range; a known segment adds its text, and an unknown
 * one adds its possible values, which the three-argument form omits and so leaves empty.
 */
public abstract class StringEntry {
  private final PsiElement mySourcePsi;
  private final TextRange myRange;

  protected StringEntry(PsiElement sourcePsi, TextRange range) {
    mySourcePsi = sourcePsi;
    myRange = range;
  }

  public PsiElement getSourcePsi() { return mySourcePsi; }

  public TextRange getRange() { return myRange; }

  public static final class Known extends StringEntry {
    private final String myValue;

    public Known(String value, PsiElement sourcePsi, TextRange range) {
      super(sourcePsi, range);
      myValue = value;
    }

    public String getValue() { return myValue; }
  }

  public static final class Unknown extends StringEntry {
    private final Iterable<PartiallyKnownString> myPossibleValues;

    public Unknown(PsiElement sourcePsi, TextRange range, Iterable<PartiallyKnownString> possibleValues) {
      super(sourcePsi, range);
      myPossibleValues = possibleValues;
    }

    public Unknown(PsiElement sourcePsi, TextRange range) { this(sourcePsi, range, List.of()); }

    public Iterable<PartiallyKnownString> getPossibleValues() { return myPossibleValues; }
  }
}
