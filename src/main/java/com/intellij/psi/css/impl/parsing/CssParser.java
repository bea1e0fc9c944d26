/*
 * Builds the stylesheet tree with one PsiBuilder, descending from parseStylesheet through
 * statements, blocks, selectors and term lists; each method opens markers around the tokens it
 * consumes and closes them with an element type. All consuming goes through advance, which records
 * where the last token ended so spaceBefore can tell touching tokens from ones split by white
 * space or comments. On an unexpected token a method either reports an error without consuming,
 * leaving the token to its caller, or wraps one token in an error node, so the loops keep moving
 * forward.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.css.impl.CssTreeElements;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.intellij.psi.css.impl.CssElementTypes.*;

/**
 * The parser of a stylesheet over the CSS tokens: the leading @import rules as the import list, then rules and
 * at-rules (@import, @media with its medium list and media features, @supports, @keyframes, others with a
 * declaration block), selectors of simple selectors and their suffixes, declaration blocks and values of terms.
 * What it cannot read is marked as an error and skipped, so a parse always ends.
 */
public class CssParser {
  private static final TokenSet COMBINATORS = TokenSet.create(CSS_GREATER, CSS_PLUS, CSS_TILDA);
  private static final TokenSet SUFFIX_STARTS = TokenSet.create(CSS_PERIOD, CSS_HASH, CSS_COLON, CSS_LBRACKET);
  /**
   * A value stops at these; ')' closes the arguments of a function or media feature, and '{' keeps
   * a value out of a following block.
   */
  private static final TokenSet VALUE_ENDS = TokenSet.create(CSS_SEMICOLON, CSS_RBRACE, CSS_IMPORTANT, CSS_RPAREN, CSS_LBRACE);

  private final PsiBuilder builder;
  private int myLastEnd;

  public CssParser(@NotNull PsiBuilder builder) {
    this.builder = builder;
  }

  /** The whole text as a stylesheet under a root node of the given type. */
  public @NotNull ASTNode parseStylesheet(@NotNull IElementType root) {
    PsiBuilder.Marker rootMarker = builder.mark();
    // Only @import rules at the very start join the import list; a later one is read by
    // parseStatement into the rule list.
    PsiBuilder.Marker imports = builder.mark();
    boolean any = at(CSS_IMPORT_SYM);
    while (at(CSS_IMPORT_SYM)) parseImport();
    if (any) imports.done(CSS_IMPORT_LIST);
    else imports.drop();
    PsiBuilder.Marker rules = builder.mark();
    while (!builder.eof()) parseStatement();
    rules.done(CSS_RULESET_LIST);
    rootMarker.done(root);
    return CssTreeElements.toCss((TreeElement)builder.getTreeBuilt());
  }

  private boolean at(IElementType type) {
    return builder.getTokenType() == type;
  }

  private void advance() {
    // The end is taken before advancing, while the offset and text still belong to the consumed
    // token; spaceBefore relies on it.
    myLastEnd = builder.getCurrentOffset() + builder.getTokenText().length();
    builder.advanceLexer();
  }

  /** Whether white space or a comment stands before the current token. */
  private boolean spaceBefore() {
    return builder.eof() || builder.getCurrentOffset() > myLastEnd;
  }

  private void expect(IElementType type, String text) {
    if (at(type)) advance();
    else builder.error(text + " expected");
  }

  private void parseStatement() {
    IElementType type = builder.getTokenType();
    if (type == CSS_IMPORT_SYM) parseImport();
    else if (type == CSS_MEDIA_SYM || type == CSS_SUPPORTS_SYM) parseGroupRule(type == CSS_MEDIA_SYM ? CSS_MEDIA : CSS_SUPPORTS);
    else if (type == CSS_KEYFRAMES_SYM) parseKeyframes();
    else if (type == CSS_ATKEYWORD) parseAtRule();
    else if (type == CSS_RBRACE || type == CSS_SEMICOLON) {
      // A stray '}' or ';' is consumed inside an error node so the top-level loop moves on; its
      // text is read before advance moves to the next token.
      PsiBuilder.Marker error = builder.mark();
      String text = builder.getTokenText();
      advance();
      error.error("Unexpected " + text);
    }
    else parseRuleset();
  }

  private void parseImport() {
    PsiBuilder.Marker marker = builder.mark();
    advance();
    if (at(CSS_STRING_TOKEN)) parseString();
    else if (at(CSS_FUNCTION_TOKEN) && builder.getTokenText().endsWith("(")) parseUri();
    else builder.error("URI expected");
    // The media list is read even after a missing address, and skipped only when ';' or the end
    // follows at once.
    if (!at(CSS_SEMICOLON) && !builder.eof()) parseMediumList();
    expect(CSS_SEMICOLON, ";");
    marker.done(CSS_IMPORT);
  }

  private void parseMediumList() {
    PsiBuilder.Marker list = builder.mark();
    // Media types, 'and' and ',' stay plain children of the list; each '(' starts a media feature.
    // The list node is made even when empty, as for '@media {'.
    while (!builder.eof() && !at(CSS_SEMICOLON) && !at(CSS_LBRACE) && !at(CSS_RBRACE)) {
      if (at(CSS_LPAREN)) parseMediaFeature();
      else advance();
    }
    list.done(CSS_MEDIUM_LIST);
  }

  private void parseMediaFeature() {
    PsiBuilder.Marker feature = builder.mark();
    advance();
    expect(CSS_IDENT, "Media feature");
    // For '(min-width: 100px)' the value after ':' is a term list ending at ')'; '(color)' has no
    // colon and no value.
    if (at(CSS_COLON)) {
      advance();
      if (!parseTermList()) builder.error("Term expected");
    }
    expect(CSS_RPAREN, ")");
    feature.done(CSS_MEDIA_FEATURE);
  }

  /** @media and @supports: the condition, then a block of rules. */
  private void parseGroupRule(IElementType type) {
    PsiBuilder.Marker marker = builder.mark();
    advance();
    if (type == CSS_MEDIA) parseMediumList();
    else while (!builder.eof() && !at(CSS_LBRACE) && !at(CSS_SEMICOLON) && !at(CSS_RBRACE)) advance();
    parseBlock();
    marker.done(type);
  }

  private void parseKeyframes() {
    PsiBuilder.Marker marker = builder.mark();
    advance();
    if (at(CSS_IDENT) || at(CSS_STRING_TOKEN)) advance();
    expect(CSS_LBRACE, "{");
    PsiBuilder.Marker rules = builder.mark();
    // For 'from, 50% { }' the first selector takes 'from', the comma joins the selector list
    // outside any selector, and the second takes '50%' up to '{'.
    while (!builder.eof() && !at(CSS_RBRACE)) {
      PsiBuilder.Marker ruleset = builder.mark();
      PsiBuilder.Marker selectors = builder.mark();
      do {
        if (at(CSS_COMMA)) advance();
        PsiBuilder.Marker selector = builder.mark();
        PsiBuilder.Marker keyframe = builder.mark();
        while (!builder.eof() && !at(CSS_COMMA) && !at(CSS_LBRACE) && !at(CSS_RBRACE)) advance();
        keyframe.done(CSS_KEYFRAMES_SELECTOR);
        selector.done(CSS_SELECTOR);
      }
      while (at(CSS_COMMA));
      selectors.done(CSS_SELECTOR_LIST);
      parseBlock();
      ruleset.done(CSS_RULESET);
    }
    rules.done(CSS_RULESET_LIST);
    expect(CSS_RBRACE, "}");
    marker.done(CSS_AT_RULE);
  }

  /** Any other at-rule: its prelude, then a declaration block or ";". */
  private void parseAtRule() {
    PsiBuilder.Marker marker = builder.mark();
    advance();
    while (!builder.eof() && !at(CSS_LBRACE) && !at(CSS_SEMICOLON) && !at(CSS_RBRACE)) advance();
    if (at(CSS_LBRACE)) parseBlock();
    else if (at(CSS_SEMICOLON)) advance();
    marker.done(CSS_AT_RULE);
  }

  private void parseRuleset() {
    PsiBuilder.Marker ruleset = builder.mark();
    PsiBuilder.Marker selectors = builder.mark();
    parseSelector();
    while (at(CSS_COMMA)) {
      advance();
      parseSelector();
    }
    selectors.done(CSS_SELECTOR_LIST);
    parseBlock();
    ruleset.done(CSS_RULESET);
  }

  /** Simple selectors and the combinators between them, up to "," or "{". */
  private void parseSelector() {
    PsiBuilder.Marker selector = builder.mark();
    // ';' and '}' end a selector so a stray one is not swallowed; when parseSimpleSelector reads
    // nothing, one token goes into an error node so the loop advances.
    while (!builder.eof() && !at(CSS_COMMA) && !at(CSS_LBRACE) && !at(CSS_RBRACE) && !at(CSS_SEMICOLON)) {
      if (COMBINATORS.contains(builder.getTokenType())) advance();
      else if (!parseSimpleSelector()) {
        PsiBuilder.Marker error = builder.mark();
        advance();
        error.error("Selector expected");
      }
    }
    selector.done(CSS_SELECTOR);
  }

  /** A name ("a", "*", "ns|a", "|a") and the suffixes written right after it. */
  private boolean parseSimpleSelector() {
    PsiBuilder.Marker simple = builder.mark();
    boolean named = at(CSS_IDENT) || at(CSS_ASTERISK) || at(CSS_PIPE);
    if (at(CSS_IDENT) || at(CSS_ASTERISK)) advance();
    // 'ns|a' reads ns, '|' and a; '|a' reads '|' and a, since the leading pipe already set named.
    if (at(CSS_PIPE) && !spaceBefore() || named && at(CSS_PIPE)) {
      advance();
      if (at(CSS_IDENT) || at(CSS_ASTERISK)) advance();
    }
    PsiBuilder.Marker suffixes = builder.mark();
    boolean any = false;
    // Only the first suffix of an unnamed selector may follow white space; any other suffix must
    // touch the token before it. So 'a.b' is one simple selector, while 'a .b' and '.b .c' split
    // in two, which is how the descendant combinator appears.
    while (SUFFIX_STARTS.contains(builder.getTokenType()) && (!named && !any || !spaceBefore())) {
      parseSuffix();
      any = true;
    }
    if (any) suffixes.done(CSS_SELECTOR_SUFFIX_LIST);
    else suffixes.drop();
    if (!named && !any) {
      simple.drop();
      return false;
    }
    simple.done(CSS_SIMPLE_SELECTOR);
    return true;
  }

  private void parseSuffix() {
    PsiBuilder.Marker suffix = builder.mark();
    if (at(CSS_HASH)) {
      advance();
      suffix.done(CSS_ID_SELECTOR);
    }
    else if (at(CSS_PERIOD)) {
      advance();
      expect(CSS_IDENT, "Class name");
      suffix.done(CSS_CLASS);
    }
    else if (at(CSS_COLON)) {
      advance();
      if (at(CSS_COLON)) advance();
      if (at(CSS_FUNCTION_TOKEN)) {
        advance();
        expect(CSS_LPAREN, "(");
        // Consumes through the matching ')': for ':not(:is(a))' depth goes 1, 2, 1, 0, and the
        // last ')' is consumed before the loop ends; only '(' and ')' tokens change the depth.
        for (int depth = 1; !builder.eof() && depth > 0; advance()) {
          depth += at(CSS_LPAREN) ? 1 : at(CSS_RPAREN) ? -1 : 0;
        }
      }
      else expect(CSS_IDENT, "Pseudo-class name");
      suffix.done(CSS_PSEUDO_CLASS);
    }
    else {
      // Only '[' arrives here; the contents are consumed flat, and '{' stops the scan so an
      // unclosed bracket leaves the block alone.
      advance();
      while (!builder.eof() && !at(CSS_RBRACKET) && !at(CSS_LBRACE)) advance();
      expect(CSS_RBRACKET, "]");
      suffix.done(CSS_ATTRIBUTE);
    }
  }

  private void parseBlock() {
    // Nothing is consumed, so the caller closes its node and reading resumes at the same token.
    if (!at(CSS_LBRACE)) {
      builder.error("{ expected");
      return;
    }
    PsiBuilder.Marker block = builder.mark();
    advance();
    while (!builder.eof() && !at(CSS_RBRACE)) {
      // ruleAhead runs before the identifier check because 'a:hover { }' starts like a
      // declaration; 'color: red;' meets ';' first and stays a declaration.
      if (KEYWORDS.contains(builder.getTokenType()) || at(CSS_KEYFRAMES_SYM)) parseStatement();
      else if (ruleAhead()) parseRuleset();
      else if (at(CSS_IDENT)) parseDeclaration();
      else {
        // ';' is consumed as a plain child of the block, which is where a declaration's semicolon
        // lands; anything else goes into an error node.
        PsiBuilder.Marker error = at(CSS_SEMICOLON) ? null : builder.mark();
        advance();
        if (error != null) error.error("Property name expected");
      }
    }
    expect(CSS_RBRACE, "}");
    block.done(CSS_BLOCK);
  }

  /** Whether a "{" comes before the next ";" or "}": a rule nested in the block. */
  private boolean ruleAhead() {
    for (int i = 0; ; i++) {
      IElementType type = builder.lookAhead(i);
      if (type == null || type == CSS_SEMICOLON || type == CSS_RBRACE) return false;
      // A '{' at the current token is no nested rule, so a lone '{' falls to the error branch;
      // lookAhead returns null past the end, which ends the loop.
      if (type == CSS_LBRACE) return i > 0;
    }
  }

  private void parseDeclaration() {
    PsiBuilder.Marker declaration = builder.mark();
    boolean custom = builder.getTokenText().startsWith("--");
    advance();
    expect(CSS_COLON, ":");
    // A custom property's value may be empty; any other property needs a term.
    if (!parseTermList() && !custom) builder.error("Term expected");
    if (at(CSS_IMPORTANT)) advance();
    declaration.done(CSS_DECLARATION);
  }

  /** Terms and the "," and "/" between them, up to the end of the value; whether there were any. */
  private boolean parseTermList() {
    PsiBuilder.Marker list = builder.mark();
    boolean any = false;
    while (!builder.eof() && !VALUE_ENDS.contains(builder.getTokenType())) {
      // ',' and '/' count as content, so a value of only ',' still makes a list; the token that
      // ends the value is left to the caller.
      if (at(CSS_COMMA) || at(CSS_SLASH)) advance();
      else parseTerm();
      any = true;
    }
    if (any) list.done(CSS_TERM_LIST);
    else list.drop();
    return any;
  }

  private void parseTerm() {
    PsiBuilder.Marker term = builder.mark();
    // '+' is always a sign; '-' only when the next token is a number, otherwise it becomes a term
    // by itself below.
    if (at(CSS_PLUS) || at(CSS_MINUS) && builder.lookAhead(1) == CSS_NUMBER) advance();
    if (at(CSS_NUMBER)) {
      PsiBuilder.Marker number = builder.mark();
      advance();
      // A unit or '%' joins only when touching: '10px' is one number term, '10 px' a number term
      // and a separate term.
      if ((at(CSS_IDENT) || at(CSS_PERCENT)) && !spaceBefore()) advance();
      number.done(CSS_NUMBER_TERM);
    }
    else if (at(CSS_STRING_TOKEN)) parseString();
    else if (at(CSS_FUNCTION_TOKEN) && builder.getTokenText().endsWith("(")) parseUri();
    else if (at(CSS_FUNCTION_TOKEN)) {
      PsiBuilder.Marker function = builder.mark();
      advance();
      expect(CSS_LPAREN, "(");
      parseTermList();
      expect(CSS_RPAREN, ")");
      function.done(CSS_FUNCTION);
    }
    else if (!builder.eof() && !VALUE_ENDS.contains(builder.getTokenType())) advance();
    term.done(CSS_TERM);
  }

  private void parseString() {
    PsiBuilder.Marker string = builder.mark();
    advance();
    string.done(CSS_STRING);
  }

  /** "url(", the address as a string or a bare url, and ")". */
  private void parseUri() {
    PsiBuilder.Marker uri = builder.mark();
    advance();
    if (at(CSS_STRING_TOKEN)) parseString();
    else if (at(CSS_URL)) advance();
    expect(CSS_RPAREN, ")");
    uri.done(CSS_URI);
  }
}
