package com.intellij.freemarker.psi;

import com.intellij.psi.tree.TokenSet;

/**
 * The token kinds of FreeMarker templates that the PSI looks for.
 */
public interface FtlElementTypes {
    FtlTokenType TEMPLATE_TEXT = new FtlTokenType("TEMPLATE_TEXT");
    FtlTokenType IDENTIFIER = new FtlTokenType("IDENTIFIER");
    /** The name of a built-in directive in its start tag: "list" in "<#list". */
    FtlTokenType DIRECTIVE_NAME = new FtlTokenType("DIRECTIVE_NAME");
    /** The name of a user directive in its start tag: "m" in "<@m". */
    FtlTokenType MACRO_NAME = new FtlTokenType("MACRO_NAME");
    FtlTokenType DOT_DOT_DOT = new FtlTokenType("DOT_DOT_DOT");
    FtlTokenType EXCLAM = new FtlTokenType("EXCLAM");

    FtlTokenType PLUS = new FtlTokenType("PLUS");
    FtlTokenType MINUS = new FtlTokenType("MINUS");
    FtlTokenType ASTERISK = new FtlTokenType("ASTERISK");
    FtlTokenType DIVIDE = new FtlTokenType("DIVIDE");
    FtlTokenType PERCENT = new FtlTokenType("PERCENT");
    FtlTokenType EQ = new FtlTokenType("EQ");
    FtlTokenType NEQ = new FtlTokenType("NEQ");
    FtlTokenType LT = new FtlTokenType("LT");
    FtlTokenType GT = new FtlTokenType("GT");
    FtlTokenType LTE = new FtlTokenType("LTE");
    FtlTokenType GTE = new FtlTokenType("GTE");
    FtlTokenType OR = new FtlTokenType("OR");
    FtlTokenType AND = new FtlTokenType("AND");

    /** The operators of binary expressions. */
    TokenSet OPERATIONS = TokenSet.create(PLUS, MINUS, ASTERISK, DIVIDE, PERCENT, EQ, NEQ, LT, GT, LTE, GTE, OR, AND);
}
