/*
 * Declares the CSS tree's leaf token types, its composite node types and a few token sets, each
 * created for the CSS language. CssTreeElements keys its two tables on the composite types. Some
 * types get PSI that wraps the parsed node, others get a fresh node built in its place, and create
 * wraps any type that FACTORIES does not list in a generic ASTWrapperPsiElement. Plain leaf tokens
 * become CSS tokens or white space depending on whether WHITESPACES contains their type.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Token and node types of the CSS tree. Each is one shared instance, compared by reference.
 */
public interface CssElementTypes {
  /**
   * Both white-space types are in WHITESPACES, so CssTreeElements.toCss turns a plain leaf of
   * either into a WhiteSpace leaf rather than a CSS token.
   */
  IElementType CSS_WHITE_SPACE = new IElementType("CSS_WHITE_SPACE", CSSLanguage.INSTANCE);
  IElementType CSS_NEWLINE = new IElementType("CSS_NEWLINE", CSSLanguage.INSTANCE);
  IElementType CSS_ASTERISK = new IElementType("CSS_ASTERISK", CSSLanguage.INSTANCE);
  IElementType CSS_ATKEYWORD = new IElementType("CSS_ATKEYWORD", CSSLanguage.INSTANCE);
  IElementType CSS_ATTRIBUTE_NAME = new IElementType("CSS_ATTRIBUTE_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_CLASS_NAME = new IElementType("CSS_CLASS_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_COLON = new IElementType("CSS_COLON", CSSLanguage.INSTANCE);
  IElementType CSS_COLOR = new IElementType("CSS_COLOR", CSSLanguage.INSTANCE);
  IElementType CSS_COMMA = new IElementType("CSS_COMMA", CSSLanguage.INSTANCE);
  /**
   * Comments are the only member of COMMENTS, and unlike white space, toCss turns comment leaves
   * into ordinary CSS tokens.
   */
  IElementType CSS_COMMENT = new IElementType("CSS_COMMENT", CSSLanguage.INSTANCE);
  IElementType CSS_EXPRESSION = new IElementType("CSS_EXPRESSION", CSSLanguage.INSTANCE);
  IElementType CSS_EXPRESSION_PARAMETER = new IElementType("CSS_EXPRESSION_PARAMETER", CSSLanguage.INSTANCE);
  /**
   * The function node is self-built in CssTreeElements, unlike its name token CSS_FUNCTION_TOKEN.
   */
  IElementType CSS_FUNCTION = new IElementType("CSS_FUNCTION", CSSLanguage.INSTANCE);
  /**
   * A pseudo selector whose name is not an identifier takes its name from the text of a child of
   * this type.
   */
  IElementType CSS_FUNCTION_TOKEN = new IElementType("CSS_FUNCTION_TOKEN", CSSLanguage.INSTANCE);
  IElementType CSS_HASH = new IElementType("CSS_HASH", CSSLanguage.INSTANCE);
  /**
   * Class, attribute, pseudo-selector and media-feature elements find their name through the first
   * child of this type.
   */
  IElementType CSS_IDENT = new IElementType("CSS_IDENT", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT = new IElementType("CSS_IMPORT", CSSLanguage.INSTANCE);
  /**
   * A self-built node type, for which toCss creates a fresh CssImportListImpl.
   */
  IElementType CSS_IMPORT_LIST = new IElementType("CSS_IMPORT_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_SYM = new IElementType("CSS_IMPORT_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_KEYFRAMES_SELECTOR = new IElementType("CSS_KEYFRAMES_SELECTOR", CSSLanguage.INSTANCE);
  IElementType CSS_KEYFRAMES_SYM = new IElementType("CSS_KEYFRAMES_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_KEYWORD = new IElementType("CSS_KEYWORD", CSSLanguage.INSTANCE);
  IElementType CSS_LBRACE = new IElementType("CSS_LBRACE", CSSLanguage.INSTANCE);
  IElementType CSS_LBRACKET = new IElementType("CSS_LBRACKET", CSSLanguage.INSTANCE);
  IElementType CSS_LPAREN = new IElementType("CSS_LPAREN", CSSLanguage.INSTANCE);
  /**
   * The media at-rule node is wrapped as Media, an AtRule, whose name is the text of its first
   * child without the leading character.
   */
  IElementType CSS_MEDIA = new IElementType("CSS_MEDIA", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIA_SYM = new IElementType("CSS_MEDIA_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_MINUS = new IElementType("CSS_MINUS", CSSLanguage.INSTANCE);
  /**
   * A number token, whereas the CSS_NUMBER_TERM node below is self-built as a bare CssElementImpl
   * with no class of its own.
   */
  IElementType CSS_NUMBER = new IElementType("CSS_NUMBER", CSSLanguage.INSTANCE);
  IElementType CSS_NUMBER_TERM = new IElementType("CSS_NUMBER_TERM", CSSLanguage.INSTANCE);
  IElementType CSS_PERCENT = new IElementType("CSS_PERCENT", CSSLanguage.INSTANCE);
  IElementType CSS_PERIOD = new IElementType("CSS_PERIOD", CSSLanguage.INSTANCE);
  IElementType CSS_PIPE = new IElementType("CSS_PIPE", CSSLanguage.INSTANCE);
  IElementType CSS_PLUS = new IElementType("CSS_PLUS", CSSLanguage.INSTANCE);
  IElementType CSS_PROPERTY_NAME = new IElementType("CSS_PROPERTY_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_PROPERTY_VALUE = new IElementType("CSS_PROPERTY_VALUE", CSSLanguage.INSTANCE);
  IElementType CSS_PSEUDO = new IElementType("CSS_PSEUDO", CSSLanguage.INSTANCE);
  IElementType CSS_RBRACE = new IElementType("CSS_RBRACE", CSSLanguage.INSTANCE);
  IElementType CSS_RBRACKET = new IElementType("CSS_RBRACKET", CSSLanguage.INSTANCE);
  IElementType CSS_RPAREN = new IElementType("CSS_RPAREN", CSSLanguage.INSTANCE);
  IElementType CSS_SELECTOR = new IElementType("CSS_SELECTOR", CSSLanguage.INSTANCE);
  IElementType CSS_SELECTOR_SUFFIX_LIST = new IElementType("CSS_SELECTOR_SUFFIX_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_SEMICOLON = new IElementType("CSS_SEMICOLON", CSSLanguage.INSTANCE);
  /**
   * The string node is self-built as CssStringImpl, and CSS_STRING_TOKEN is a separate token type.
   */
  IElementType CSS_STRING = new IElementType("CSS_STRING", CSSLanguage.INSTANCE);
  IElementType CSS_STRING_TOKEN = new IElementType("CSS_STRING_TOKEN", CSSLanguage.INSTANCE);
  /**
   * The supports at-rule node gets the plain AtRule wrapper, the same class as CSS_AT_RULE.
   */
  IElementType CSS_SUPPORTS = new IElementType("CSS_SUPPORTS", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS_SYM = new IElementType("CSS_SUPPORTS_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_TAG_NAME = new IElementType("CSS_TAG_NAME", CSSLanguage.INSTANCE);
  /**
   * Terms and term lists are self-built, and a media feature's value is the first term list under
   * it.
   */
  IElementType CSS_TERM = new IElementType("CSS_TERM", CSSLanguage.INSTANCE);
  IElementType CSS_TERM_LIST = new IElementType("CSS_TERM_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_UNICODE_RANGE = new IElementType("CSS_UNICODE_RANGE", CSSLanguage.INSTANCE);
  IElementType CSS_URI = new IElementType("CSS_URI", CSSLanguage.INSTANCE);
  IElementType CSS_URL = new IElementType("CSS_URL", CSSLanguage.INSTANCE);
  IElementType CSS_GREATER = new IElementType("CSS_GREATER", CSSLanguage.INSTANCE);
  IElementType CSS_TILDA = new IElementType("CSS_TILDA", CSSLanguage.INSTANCE);
  /** "=" and the attribute matches "~=", "|=", "^=", "$=", "*=". */
  IElementType CSS_EQ = new IElementType("CSS_EQ", CSSLanguage.INSTANCE);
  IElementType CSS_SLASH = new IElementType("CSS_SLASH", CSSLanguage.INSTANCE);
  /**
   * A declaration is important exactly when it has a direct child of this type.
   */
  IElementType CSS_IMPORTANT = new IElementType("CSS_IMPORTANT", CSSLanguage.INSTANCE);

  /**
   * The file root type, which the stylesheet file passes together with CSS_STYLESHEET to
   * PsiFileBase.init.
   */
  IFileElementType CSS_FILE = new IFileElementType("CSS_FILE", CSSLanguage.INSTANCE);
  IElementType CSS_STYLESHEET = new IElementType("CSS_STYLESHEET", CSSLanguage.INSTANCE);
  IElementType CSS_RULESET_LIST = new IElementType("CSS_RULESET_LIST", CSSLanguage.INSTANCE);
  /**
   * Rules and blocks are self-built rather than wrapped, so create gives only a generic wrapper
   * for nodes of these types.
   */
  IElementType CSS_RULESET = new IElementType("CSS_RULESET", CSSLanguage.INSTANCE);
  IElementType CSS_SELECTOR_LIST = new IElementType("CSS_SELECTOR_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_SIMPLE_SELECTOR = new IElementType("CSS_SIMPLE_SELECTOR", CSSLanguage.INSTANCE);
  IElementType CSS_ID_SELECTOR = new IElementType("CSS_ID_SELECTOR", CSSLanguage.INSTANCE);
  IElementType CSS_CLASS = new IElementType("CSS_CLASS", CSSLanguage.INSTANCE);
  IElementType CSS_PSEUDO_CLASS = new IElementType("CSS_PSEUDO_CLASS", CSSLanguage.INSTANCE);
  IElementType CSS_ATTRIBUTE = new IElementType("CSS_ATTRIBUTE", CSSLanguage.INSTANCE);
  IElementType CSS_BLOCK = new IElementType("CSS_BLOCK", CSSLanguage.INSTANCE);
  IElementType CSS_DECLARATION = new IElementType("CSS_DECLARATION", CSSLanguage.INSTANCE);
  IElementType CSS_AT_RULE = new IElementType("CSS_AT_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIUM_LIST = new IElementType("CSS_MEDIUM_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIA_FEATURE = new IElementType("CSS_MEDIA_FEATURE", CSSLanguage.INSTANCE);

  /**
   * toCss tests leaf types against this set to tell white space from tokens, so a new white-space
   * type must be added here to become a WhiteSpace leaf.
   */
  TokenSet WHITESPACES = TokenSet.create(CSS_WHITE_SPACE, CSS_NEWLINE);
  TokenSet COMMENTS = TokenSet.create(CSS_COMMENT);
  /** At-rule keywords. */
  TokenSet KEYWORDS = TokenSet.create(CSS_ATKEYWORD, CSS_IMPORT_SYM, CSS_MEDIA_SYM, CSS_SUPPORTS_SYM);
  /**
   * Ten single-character separator tokens; CSS_SLASH, CSS_EQ, CSS_PLUS, CSS_GREATER and CSS_TILDA
   * are not members.
   */
  TokenSet PUNCTUATION = TokenSet.create(CSS_SEMICOLON, CSS_COLON, CSS_COMMA, CSS_PERIOD, CSS_LBRACE, CSS_RBRACE, CSS_LPAREN, CSS_RPAREN, CSS_LBRACKET, CSS_RBRACKET);
}
