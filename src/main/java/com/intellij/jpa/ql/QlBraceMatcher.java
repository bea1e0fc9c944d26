/*
 * Tells the editor which QL tokens form brace pairs: parentheses, braces and brackets.
 */
package com.intellij.jpa.ql;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.ql.QlTypes.*;

public class QlBraceMatcher implements PairedBraceMatcher {
    /**
     * The false flag marks each pair as non-structural.
     */
    private static final BracePair[] PAIRS = new BracePair[] {
            new BracePair(QL_LEFT_PAREN,QL_RIGHT_PAREN,false),
            new BracePair(QL_LEFT_BRACE,QL_RIGHT_BRACE,false),
            new BracePair(QL_LEFT_BRACKET,QL_RIGHT_BRACKET,false)
    };

    public BracePair @NotNull [] getPairs() {
        return PAIRS;
    }

    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType type) {
        // A closing brace is paired automatically only when the next token is whitespace, a
        // semicolon, a comma, any closing bracket, or nothing (null at end of input). For example,
        // typing "(" before a comma qualifies, but typing it before an identifier does not.
        return TokenType.WHITE_SPACE == type || type==QL_SEMICOLON || type == QL_COMMA ||
                type==QL_RIGHT_PAREN || type == QL_RIGHT_BRACKET||type == QL_RIGHT_BRACE || null == type;
    }

    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct is taken to start at the opening brace itself, with no look-back to
        // earlier tokens.
        return openingBraceOffset;
    }
}
