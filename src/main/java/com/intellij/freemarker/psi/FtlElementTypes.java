/*
 * Declares the FreeMarker token kinds as shared constants that the PSI classes compare node types
 * against, such as IDENTIFIER for names in FtlBuiltIn, FtlNameValuePair and
 * FtlReferenceExpression, and DIRECTIVE_NAME and MACRO_NAME in FtlDirective. Each constant is an
 * FtlTokenType of FtlLanguage.INSTANCE whose debug name is its field name. A node matches only
 * when its type is one of these very objects. The binary operators are grouped into one token set,
 * so a single lookup finds whichever operator a node holds.
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.tree.TokenSet;

/**
 * The token kinds of FreeMarker templates that the PSI looks for.
 */
public interface FtlElementTypes {
    FtlTokenType TEMPLATE_TEXT = new FtlTokenType("TEMPLATE_TEXT");
    /**
     * Names of built-ins, pairs and references; FtlReferenceExpression treats a last child of this
     * kind as the referenced name, and FtlNameValuePair.setPairName replaces a child of this kind.
     */
    FtlTokenType IDENTIFIER = new FtlTokenType("IDENTIFIER");
    /** The name of a built-in directive in its start tag: "list" in "<#list". */
    FtlTokenType DIRECTIVE_NAME = new FtlTokenType("DIRECTIVE_NAME");
    /** The name of a user directive in its start tag: "m" in "<@m". */
    FtlTokenType MACRO_NAME = new FtlTokenType("MACRO_NAME");
    FtlTokenType DOT_DOT_DOT = new FtlTokenType("DOT_DOT_DOT");
    /**
     * The negation sign that FtlUnaryExpression looks for to type "!a" as boolean.
     */
    FtlTokenType EXCLAM = new FtlTokenType("EXCLAM");
    /** Delimiters: "<#" / "[#", "</#" / "[/#", "<@" / "[@", "</@" / "[/@", ">" / "]", "/>" / "/]", "${" / "#{". */
    FtlTokenType DIRECTIVE_START = new FtlTokenType("DIRECTIVE_START");
    FtlTokenType END_DIRECTIVE_START = new FtlTokenType("END_DIRECTIVE_START");
    FtlTokenType MACRO_START = new FtlTokenType("MACRO_START");
    FtlTokenType END_MACRO_START = new FtlTokenType("END_MACRO_START");
    FtlTokenType DIRECTIVE_END = new FtlTokenType("DIRECTIVE_END");
    FtlTokenType EMPTY_DIRECTIVE_END = new FtlTokenType("EMPTY_DIRECTIVE_END");
    FtlTokenType INTERPOLATION_START = new FtlTokenType("INTERPOLATION_START");
    FtlTokenType COMMENT = new FtlTokenType("COMMENT");
    FtlTokenType STRING = new FtlTokenType("STRING");
    FtlTokenType NUMBER = new FtlTokenType("NUMBER");
    /** "as", "in", "using", "true", "false". */
    FtlTokenType KEYWORD = new FtlTokenType("KEYWORD");
    FtlTokenType LPAR = new FtlTokenType("LPAR");
    FtlTokenType RPAR = new FtlTokenType("RPAR");
    FtlTokenType LBRACKET = new FtlTokenType("LBRACKET");
    FtlTokenType RBRACKET = new FtlTokenType("RBRACKET");
    FtlTokenType LBRACE = new FtlTokenType("LBRACE");
    FtlTokenType RBRACE = new FtlTokenType("RBRACE");
    FtlTokenType COMMA = new FtlTokenType("COMMA");
    FtlTokenType COLON = new FtlTokenType("COLON");
    FtlTokenType SEMICOLON = new FtlTokenType("SEMICOLON");
    FtlTokenType DOT = new FtlTokenType("DOT");
    FtlTokenType DOT_DOT = new FtlTokenType("DOT_DOT");
    FtlTokenType QUESTION = new FtlTokenType("QUESTION");
    FtlTokenType QUESTION_QUESTION = new FtlTokenType("QUESTION_QUESTION");

    /**
     * PLUS and MINUS serve both the binary operations and the unary signs of FtlUnaryExpression,
     * so a node of either kind alone does not tell which form it belongs to.
     */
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
