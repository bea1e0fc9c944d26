/*
 * Makes a CSS expression element a language injection host whose escaper passes text through
 * unchanged. decode copies the host range and fills an identity offset table. getOffsetInHost then
 * reads that table, so decode has to run before any offset lookup.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssExpressionImpl extends CssElementImpl implements CssExpression {
  CssExpressionImpl() {
    super(CssElementTypes.CSS_EXPRESSION);
  }

  @Override
  @Nullable
  public CssElement getValueNode() {
    // Returns the first child of the expression-parameter type, or null when there is none.
    return (CssElement)findPsiChildByType(CssElementTypes.CSS_EXPRESSION_PARAMETER);
  }

  @Override
  public boolean isValidHost() {
    return true;
  }

  @Override
  public PsiLanguageInjectionHost updateText(@NotNull String text) {
    return ElementManipulators.handleContentChange(this, text);
  }

  @Override
  @NotNull
  public LiteralTextEscaper<CssExpressionImpl> createLiteralTextEscaper() {
    return new MyLiteralEscaper(this);
  }

  private static class MyLiteralEscaper extends LiteralTextEscaper<CssExpressionImpl> {
    /**
     * Holds one entry per decoded character plus one for the end position. Entry i is i because
     * decoding copies the text unchanged.
     */
    private int[] outSourceOffsets;

    MyLiteralEscaper(@NotNull CssExpressionImpl host) {
      super(host);
    }

    @Override
    public boolean decode(@NotNull TextRange rangeInsideHost, @NotNull StringBuilder outChars) {
      String subText = rangeInsideHost.substring(myHost.getText());
      outSourceOffsets = new int[subText.length() + 1];
      return parseStringCharacters(subText, outChars, outSourceOffsets);
    }

    @Override
    public int getOffsetInHost(int offsetInDecoded, @NotNull TextRange rangeInsideHost) {
      // Decoded offsets past the table give -1. Other offsets are clamped to the range length and
      // shifted by the range start, so with the range starting at 5, offset 3 maps to 8.
      int result = offsetInDecoded < outSourceOffsets.length ? outSourceOffsets[offsetInDecoded] : -1;
      if (result == -1) return -1;
      return Math.min(result, rangeInsideHost.getLength()) + rangeInsideHost.getStartOffset();
    }

    @Override
    public boolean isOneLine() {
      return true;
    }
  }

  private static boolean parseStringCharacters(final String chars, final StringBuilder outChars, final int[] sourceOffsets) {
    // Reports success every time, since no character is altered.
    outChars.append(chars);

    if (sourceOffsets != null) {
      for (int i = 0; i < sourceOffsets.length; i++) {
        sourceOffsets[i] = i;
      }
    }

    return true;
  }
}
