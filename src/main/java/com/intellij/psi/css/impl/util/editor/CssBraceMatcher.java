/*
 * Matches CSS parentheses, brackets and braces, decides before which following tokens a closing
 * brace may be paired automatically, and maps an opening brace back to the start of the ruleset it
 * opens.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssBraceMatcher implements PairedBraceMatcher {
  /**
   * Only the curly-brace pair is marked structural by the third argument; parentheses and brackets
   * are not.
   */
  private static final BracePair[] BRACE_PAIRS = new BracePair[]{
    new BracePair(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN, false),
    new BracePair(CssElementTypes.CSS_LBRACKET, CssElementTypes.CSS_RBRACKET, false),
    new BracePair(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, true)
  };

  @Override
  public BracePair @NotNull [] getPairs() {
    return BRACE_PAIRS;
  }

  @Override
  public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType type) {
    // Pairing is allowed at end of input (null), before comments or whitespace, and before ';',
    // ',', ')', '{', '}' or ']'; before any other token, such as an identifier, this returns
    // false.
    return type == null || CssElementTypes.COMMENTS.contains(type) || CssElementTypes.WHITESPACES.contains(type) ||
           type == CssElementTypes.CSS_SEMICOLON || type == CssElementTypes.CSS_COMMA || type == CssElementTypes.CSS_RPAREN ||
           type == CssElementTypes.CSS_LBRACE || type == CssElementTypes.CSS_RBRACE || type == CssElementTypes.CSS_RBRACKET;
  }

  @Override
  public int getCodeConstructStart(final PsiFile file, int openingBraceOffset) {
    PsiElement elem = file.findElementAt(openingBraceOffset);
    // With no element, or only the file itself at the offset, there is nothing to climb from, so
    // the brace offset is returned unchanged.
    if (elem == null || elem instanceof PsiFile) return openingBraceOffset;

    CssRuleset ruleset = PsiTreeUtil.getParentOfType(elem, CssRuleset.class);

     // For "a, b { color: red }" the construct starts at "a", the ruleset start; a brace outside
     // any ruleset falls back to its own offset.
     return ruleset != null ? ruleset.getTextRange().getStartOffset() : openingBraceOffset;
  }
}
