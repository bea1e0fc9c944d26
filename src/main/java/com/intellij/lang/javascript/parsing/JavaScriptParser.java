/*
 * Builds the syntax tree of JavaScript and its TypeScript, Flow and Mongo shell forms by recursive
 * descent over one PsiBuilder, whose current token is the only state the methods share. parseJS
 * calls parseStatement until the end of input. parseStatement picks a branch by the current token,
 * by identifier text for soft keywords such as class, export or enum, and by one or two tokens of
 * lookahead. Expressions descend from parseExpressionOptional through assignment, conditional, the
 * binary levels, unary and member access down to parsePrimary. Each method starts at its first
 * token and leaves the builder just after what it read. Every marker it opens is closed by done,
 * drop, error, collapse or rollbackTo. Types, type parameters and annotations are handed to the
 * TypeParser built over this parser.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.resolve.FileContextUtil;
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement;
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSConsoleResolveHelper;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parser of JavaScript code over a token stream, and the parsers of its parts: a recursive descent over
 * statements and expressions that marks the nodes of {@link JSElementTypes}. What it cannot read is marked as an
 * error and skipped, so a parse always ends.
 */
public class JavaScriptParser {
  /**
   * The one token cursor for every method here; a method that reads nothing must leave it where it
   * found it, so that the caller can try another branch.
   */
  @NotNull protected final PsiBuilder builder;
  /**
   * Built in the constructor over this parser and kept for its lifetime; statements and members
   * call it for type annotations, type parameter lists, type aliases and object types.
   */
  @NotNull private final TypeParser myTypeParser;

  /** Binary operators by precedence, the loosest first. */
  private static final TokenSet[] BINARY_LEVELS = {
    TokenSet.create(JSTokenTypes.QUEST_QUEST), TokenSet.create(JSTokenTypes.OROR), TokenSet.create(JSTokenTypes.ANDAND),
    TokenSet.create(JSTokenTypes.OR), TokenSet.create(JSTokenTypes.XOR), TokenSet.create(JSTokenTypes.AND),
    TokenSet.create(JSTokenTypes.EQEQ, JSTokenTypes.NE, JSTokenTypes.EQEQEQ, JSTokenTypes.NEQEQ),
    TokenSet.create(JSTokenTypes.LT, JSTokenTypes.GT, JSTokenTypes.LE, JSTokenTypes.GE, JSTokenTypes.INSTANCEOF_KEYWORD,
                    JSTokenTypes.IN_KEYWORD),
    JSTokenTypes.SHIFT_OPERATIONS, JSTokenTypes.ADDITIVE_OPERATIONS, JSTokenTypes.MULTIPLICATIVE_OPERATIONS,
    TokenSet.create(JSTokenTypes.MULTMULT)};

  /**
   * parseUnary applies these recursively, so !!x and - -x become nested prefix expressions, each
   * closing over the operand to its right.
   */
  private static final TokenSet PREFIX_OPERATORS =
    TokenSet.create(JSTokenTypes.EXCL, JSTokenTypes.MINUS, JSTokenTypes.PLUS, JSTokenTypes.TILDE, JSTokenTypes.PLUSPLUS,
                    JSTokenTypes.MINUSMINUS, JSTokenTypes.TYPEOF_KEYWORD, JSTokenTypes.VOID_KEYWORD, JSTokenTypes.DELETE_KEYWORD);

  /**
   * Each of these is a single token that parsePrimary wraps in a literal expression node; string
   * and numeric tokens are also the literal keys of object literals.
   */
  private static final TokenSet LITERALS =
    TokenSet.create(JSTokenTypes.NUMERIC_LITERAL, JSTokenTypes.STRING_LITERAL, JSTokenTypes.NULL_KEYWORD, JSTokenTypes.TRUE_KEYWORD,
                    JSTokenTypes.FALSE_KEYWORD);

  /** What may follow a property's name, so that async, get or set before it is the name itself. */
  private static final TokenSet PROPERTY_NAME_ENDS =
    TokenSet.create(JSTokenTypes.COLON, JSTokenTypes.LPAR, JSTokenTypes.COMMA, JSTokenTypes.RBRACE, JSTokenTypes.LT);

  /**
   * Used by parseStatement, parseForHeader and EXPORT_STARTS; each of these keywords starts a
   * declaration list read by parseVarDeclarations.
   */
  private static final TokenSet VAR_KEYWORDS = TokenSet.create(JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD);

  /** The keywords that may follow declare, besides those that are names. */
  private static final TokenSet DECLARED_STARTS = TokenSet.create(JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.FUNCTION_KEYWORD);

  /**
   * Only stores the builder and creates the type parser; no token is read until a parse method is
   * called.
   */
  public JavaScriptParser(@NotNull PsiBuilder builder) {
    this.builder = builder;
    // The type parser is given this parser, so its reads go through the same builder position.
    myTypeParser = new TypeParser(this);
  }

  @NotNull
  public TypeParser getTypeParser() {
    return myTypeParser;
  }

  /**
   * Whether the token can stand as a name: an identifier or a keyword.
   */
  public boolean isIdentifierName(@Nullable IElementType tokenType) {
    // Per the javadoc above, keywords count as names too, so a check such as MODIFIERS lookahead
    // accepts `static delete` as a modifier followed by a name.
    return JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType);
  }

  /** The whole text as a list of statements under a root node of the given type. */
  public @NotNull ASTNode parseJS(@NotNull IElementType root) {
    // The root marker spans every top-level statement, and it must be done before getTreeBuilt can
    // return the tree.
    PsiBuilder.Marker rootMarker = builder.mark();
    while (!builder.eof()) parseStatement();
    rootMarker.done(root);
    // Returns the finished tree whose top node has the root type passed in.
    return builder.getTreeBuilt();
  }

  /** One statement; a token no statement starts with becomes an error of its own. */
  public void parseStatement() {
    // The checks below run in order, and the first that matches wins; soft keywords come before
    // the label and expression cases, so `type T = ...` never reaches the expression fallback.
    IElementType type = builder.getTokenType();
    if (type == JSTokenTypes.LBRACE) {
      parseBlock();
      return;
    }
    if (type == JSTokenTypes.FUNCTION_KEYWORD) {
      parseFunction(JSElementTypes.FUNCTION_DECLARATION);
      return;
    }
    // `import(` and `import.` are not declarations; they fall through to an expression statement,
    // where parsePrimary reads import as a reference.
    if (type == JSTokenTypes.IMPORT_KEYWORD && builder.lookAhead(1) != JSTokenTypes.LPAR && builder.lookAhead(1) != JSTokenTypes.DOT) {
      parseImportDeclaration();
      return;
    }
    // export arrives as an identifier. It starts a declaration when a token in EXPORT_STARTS
    // follows, or when two identifiers follow, as in `export class A`, `export interface I` or
    // `export type T`.
    if (isContextKeyword("export") &&
        (EXPORT_STARTS.contains(builder.lookAhead(1)) || builder.lookAhead(1) == JSTokenTypes.IDENTIFIER && builder.lookAhead(2) == JSTokenTypes.IDENTIFIER)) {
      parseExportDeclaration();
      return;
    }
    // Only `type Name` starts an alias, so `type = 1` or `type.x` is still read as an expression.
    if (isContextKeyword("type") && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      myTypeParser.parseTypeAlias();
      return;
    }
    // && binds tighter than ||, so any statement starting with @ goes to parseClass even without a
    // class keyword; parseClass then reports "class expected".
    if ((isContextKeyword("class") || isContextKeyword("abstract")) && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER ||
        type == JSTokenTypes.AT) {
      parseClass();
      return;
    }
    // `decorator @name` starts a decorator declaration, as opposed to a plain identifier named
    // decorator.
    if (isContextKeyword("decorator") && builder.lookAhead(1) == JSTokenTypes.AT) {
      parseDecoratorDeclaration();
      return;
    }
    // `interface I` with a following name; the identifier check keeps `interface` usable as a
    // variable name.
    if (isContextKeyword("interface") && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      parseInterface();
      return;
    }
    // For `const enum E`, the token after const is enum, itself an identifier, so the same
    // lookAhead(1) test passes; isEnumAfterConst keeps `const x` on the var path.
    if ((isContextKeyword("enum") || type == JSTokenTypes.CONST_KEYWORD && isEnumAfterConst()) && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      parseEnum();
      return;
    }
    // `namespace A` or `module "m"` with a name or module string, or a global block on one line.
    if ((isContextKeyword("namespace") || isContextKeyword("module")) &&
        (builder.lookAhead(1) == JSTokenTypes.IDENTIFIER || builder.lookAhead(1) == JSTokenTypes.STRING_LITERAL) ||
        isGlobalBlock()) {
      parseNamespace();
      return;
    }
    // The declare word is skipped without a node of its own, and what follows is parsed again as a
    // full statement, so `declare function f(): void` yields a plain function declaration.
    if (isContextKeyword("declare") && (isIdentifierName(builder.lookAhead(1)) || DECLARED_STARTS.contains(builder.lookAhead(1)))) {
      // declare before a declaration of what exists elsewhere: the declaration is read as written
      builder.advanceLexer();
      parseStatement();
      return;
    }
    // `use name` of the Mongo shell; two identifiers in a row never form any other statement here.
    if (isContextKeyword("use") && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      parseUseStatement();
      return;
    }
    // An identifier directly followed by a colon is a label; `a ? b : c` never gets here, since
    // its colon does not follow the first token.
    if (type == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.COLON) {
      // outer: for (...) {...}: the label, then the statement it names
      PsiBuilder.Marker labeled = builder.mark();
      // The first advance takes the label name and the second its colon.
      builder.advanceLexer();
      builder.advanceLexer();
      parseStatement();
      labeled.done(JSElementTypes.LABELED_STATEMENT);
      return;
    }
    // A stray closing bracket is consumed inside an error node, so the loops that call
    // parseStatement always move on; for example, a lone ) at top level gives "Unexpected )".
    if (type == JSTokenTypes.RBRACE || type == JSTokenTypes.RPAR || type == JSTokenTypes.RBRACKET) {
      PsiBuilder.Marker error = builder.mark();
      String text = builder.getTokenText();
      builder.advanceLexer();
      error.error("Unexpected " + text);
      return;
    }
    // One marker serves the remaining kinds: each branch either closes it and returns, or sets
    // nodeType and falls through to the shared semicolon check at the end.
    PsiBuilder.Marker statement = builder.mark();
    IElementType nodeType;
    // A lone semicolon is an empty statement and needs no further semicolon check.
    if (type == JSTokenTypes.SEMICOLON) {
      builder.advanceLexer();
      statement.done(JSElementTypes.EMPTY_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.IF_KEYWORD) {
      // The else is looked for right after the inner statement, and an inner if looks first, so in
      // `if (a) if (b) x; else y` the else belongs to the inner if.
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      if (builder.getTokenType() == JSTokenTypes.ELSE_KEYWORD) {
        builder.advanceLexer();
        parseStatement();
      }
      statement.done(JSElementTypes.IF_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.WHILE_KEYWORD) {
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      statement.done(JSElementTypes.WHILE_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.DO_KEYWORD) {
      // do's trailing semicolon is handled by the shared check at the end, so `do x; while (a)`
      // followed by a line break needs none.
      builder.advanceLexer();
      parseStatement();
      expect(JSTokenTypes.WHILE_KEYWORD, "while expected");
      parseCondition();
      nodeType = JSElementTypes.DOWHILE_STATEMENT;
    }
    else if (type == JSTokenTypes.FOR_KEYWORD) {
      // The header may be a classic triple or an in/of iteration; the body is any statement.
      builder.advanceLexer();
      parseForHeader();
      parseStatement();
      statement.done(JSElementTypes.FOR_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.SWITCH_KEYWORD) {
      // The switch discriminant is a parenthesized expression, like an if condition; the clauses
      // come from parseSwitchBody.
      builder.advanceLexer();
      parseCondition();
      parseSwitchBody();
      statement.done(JSElementTypes.SWITCH_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.TRY_KEYWORD) {
      // try takes a block; catch and finally are each optional, and neither is required by the
      // code.
      builder.advanceLexer();
      parseBlock();
      if (builder.getTokenType() == JSTokenTypes.CATCH_KEYWORD) {
        PsiBuilder.Marker catchBlock = builder.mark();
        builder.advanceLexer();
        // The catch parameter is optional, so `catch { }` parses; parseParameter also allows a
        // destructuring pattern in it.
        if (builder.getTokenType() == JSTokenTypes.LPAR) {
          builder.advanceLexer();
          parseParameter();
          expect(JSTokenTypes.RPAR, ") expected");
        }
        parseBlock();
        catchBlock.done(JSElementTypes.CATCH_BLOCK);
      }
      if (builder.getTokenType() == JSTokenTypes.FINALLY_KEYWORD) {
        builder.advanceLexer();
        parseBlock();
      }
      statement.done(JSElementTypes.TRY_STATEMENT);
      return;
    }
    else if (type == JSTokenTypes.RETURN_KEYWORD || type == JSTokenTypes.THROW_KEYWORD) {
      // A line break after return or throw ends it, so `return` followed by `x` on the next line
      // returns nothing and x becomes a statement of its own.
      builder.advanceLexer();
      if (!atStatementEnd()) parseExpression();
      nodeType = type == JSTokenTypes.RETURN_KEYWORD ? JSElementTypes.RETURN_STATEMENT : JSElementTypes.THROW_STATEMENT;
    }
    else if (type == JSTokenTypes.BREAK_KEYWORD || type == JSTokenTypes.CONTINUE_KEYWORD) {
      builder.advanceLexer();
      // The label after break or continue must be on the same line; otherwise the next identifier
      // starts a new statement.
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && !hasLineBreakBefore()) builder.advanceLexer();
      nodeType = type == JSTokenTypes.BREAK_KEYWORD ? JSElementTypes.BREAK_STATEMENT : JSElementTypes.CONTINUE_STATEMENT;
    }
    else if (VAR_KEYWORDS.contains(type)) {
      // parseVarDeclarations takes the keyword itself, so nothing is consumed here first.
      parseVarDeclarations();
      nodeType = JSElementTypes.VAR_STATEMENT;
    }
    else {
      // When no expression starts here, exactly one token is taken into the error node, which
      // keeps the parse moving on any input.
      if (!parseExpressionOptional()) {
        builder.advanceLexer();
        statement.error("Statement expected");
        return;
      }
      nodeType = JSElementTypes.EXPRESSION_STATEMENT;
    }
    // A missing semicolon is accepted where atStatementEnd allows; otherwise the error marks the
    // position without consuming anything.
    if (builder.getTokenType() == JSTokenTypes.SEMICOLON) builder.advanceLexer();
    else if (!atStatementEnd()) builder.error("; expected");
    statement.done(nodeType);
  }

  /** Whether a statement may end here without a semicolon: at a }, at the end or after a line break (automatic semicolon insertion). */
  private boolean atStatementEnd() {
    // The end of input gives a null token type, which counts as a statement end.
    IElementType type = builder.getTokenType();
    return type == null || type == JSTokenTypes.SEMICOLON || type == JSTokenTypes.RBRACE || hasLineBreakBefore();
  }

  /** Whether a line break stands between the previous token and the current one (in white space or comments). */
  public boolean hasLineBreakBefore() {
    // Walks back from the token before the current one over white space and comment tokens, moving
    // start to the earliest of them. Then it searches that text for a newline, so a newline inside
    // a block comment counts. With no such tokens, start equals the current offset and the text is
    // empty, giving false.
    int start = builder.getCurrentOffset();
    for (int step = -1; builder.rawLookup(step) == com.intellij.psi.TokenType.WHITE_SPACE || JSElementTypes.COMMENTS.contains(builder.rawLookup(step)); step--) {
      start = builder.rawTokenTypeStart(step);
    }
    return builder.getOriginalText().subSequence(start, builder.getCurrentOffset()).toString().contains("\n");
  }

  /** A computed name, [expression], at its opening bracket. */
  private void parseComputedName() {
    // The marker opens at [ so the computed name node spans both brackets.
    PsiBuilder.Marker computed = builder.mark();
    builder.advanceLexer();
    // An assignment, not a full expression, so a comma inside the brackets is left for the error
    // at ].
    if (!parseAssignment()) builder.error("Expression expected");
    expect(JSTokenTypes.RBRACKET, "] expected");
    computed.done(ES6StubElementTypes.COMPUTED_NAME);
  }

  /**
   * With no {, the marker is dropped and nothing is consumed, so callers such as parseFunction
   * report only "{ expected" and go on.
   */
  private void parseBlock() {
    PsiBuilder.Marker block = builder.mark();
    if (!expect(JSTokenTypes.LBRACE, "{ expected")) {
      block.drop();
      return;
    }
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) parseStatement();
    // Reached on } or at end of input; at end the error marks the unclosed block.
    expect(JSTokenTypes.RBRACE, "} expected");
    block.done(JSElementTypes.BLOCK_STATEMENT);
  }

  /** ( expression ) */
  private void parseCondition() {
    // Each part reports its own error and the rest still runs, so `if x) y` gives "( expected" and
    // keeps the condition and body.
    expect(JSTokenTypes.LPAR, "( expected");
    parseExpression();
    expect(JSTokenTypes.RPAR, ") expected");
  }

  /** ( init; test; update ) or ( left in/of right ) */
  private void parseForHeader() {
    // After the first part, a semicolon selects the classic form and in or of selects iteration; a
    // declaration list here is wrapped in its own VAR_STATEMENT node.
    expect(JSTokenTypes.LPAR, "( expected");
    if (VAR_KEYWORDS.contains(builder.getTokenType())) {
      PsiBuilder.Marker var = builder.mark();
      parseVarDeclarations();
      var.done(JSElementTypes.VAR_STATEMENT);
    }
    else if (builder.getTokenType() != JSTokenTypes.SEMICOLON) {
      parseExpression();
    }
    if (builder.getTokenType() == JSTokenTypes.SEMICOLON) {
      builder.advanceLexer();
      // Both the test and the update may be empty, as in `for (;;)`: the test is skipped before a
      // second ;, the update before ).
      if (builder.getTokenType() != JSTokenTypes.SEMICOLON) parseExpression();
      expect(JSTokenTypes.SEMICOLON, "; expected");
      if (builder.getTokenType() != JSTokenTypes.RPAR) parseExpression();
    }
    else if (builder.getTokenType() == JSTokenTypes.IN_KEYWORD ||
             builder.getTokenType() == JSTokenTypes.IDENTIFIER && "of".equals(builder.getTokenText())) {
      builder.advanceLexer();
      parseExpression();
    }
    expect(JSTokenTypes.RPAR, ") expected");
  }

  /**
   * import "m"; import a, * as ns from "m"; import a, { b, c as d } from "m"; Flow's import type and import typeof
   * before the names.
   */
  private void parseImportDeclaration() {
    // The marker spans from import to the semicolon or statement end.
    PsiBuilder.Marker declaration = builder.mark();
    builder.advanceLexer();
    // `import "m"` has no bindings and no from clause.
    if (builder.getTokenType() == JSTokenTypes.STRING_LITERAL) {
      builder.advanceLexer();
    }
    else {
      // type and typeof are a prefix unless they are the binding itself: import type from "m"
      IElementType next = builder.lookAhead(1);
      // `import type { A } from "m"` and `import type A from "m"` skip type as a prefix. In
      // `import type from "m"`, the identifier after type is followed by a string, so type is the
      // binding.
      if ((builder.getTokenType() == JSTokenTypes.TYPEOF_KEYWORD || isContextKeyword("type")) &&
          (next == JSTokenTypes.LBRACE || next == JSTokenTypes.MULT ||
           next == JSTokenTypes.IDENTIFIER && builder.lookAhead(2) != JSTokenTypes.STRING_LITERAL)) {
        builder.advanceLexer();
      }
      // A leading identifier other than from is the default import; a comma may then join a
      // namespace or named imports.
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && !isContextKeyword("from")) {
        parseImportedBinding();
        consume(JSTokenTypes.COMMA);
      }
      // `* as ns` imports a namespace; a missing as or name gives an error, but the from clause is
      // still read.
      if (consume(JSTokenTypes.MULT)) {
        if (isContextKeyword("as")) builder.advanceLexer();
        else builder.error("as expected");
        if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) parseImportedBinding();
        else builder.error("Name expected");
      }
      else if (builder.getTokenType() == JSTokenTypes.LBRACE) {
        parseNamedImports();
      }
      // Every import with bindings needs a from clause; parseFromClause reports a missing from or
      // module string.
      parseFromClause();
    }
    // Import ends like other statements: a semicolon, or a place where ASI allows the end.
    if (!consume(JSTokenTypes.SEMICOLON) && !atStatementEnd()) builder.error("; expected");
    declaration.done(ES6ElementTypes.IMPORT_DECLARATION);
  }

  private void parseFromClause() {
    // The clause node holds from and the module string, even when one of them is missing.
    PsiBuilder.Marker from = builder.mark();
    if (isContextKeyword("from")) builder.advanceLexer();
    else builder.error("from expected");
    expect(JSTokenTypes.STRING_LITERAL, "Module name expected");
    from.done(ES6ElementTypes.FROM_CLAUSE);
  }

  /**
   * The tokens after export that settle it as a declaration; parseStatement also accepts two
   * identifiers, such as `export class A`.
   */
  private static final TokenSet EXPORT_STARTS =
    TokenSet.orSet(VAR_KEYWORDS, TokenSet.create(JSTokenTypes.DEFAULT_KEYWORD, JSTokenTypes.FUNCTION_KEYWORD, JSTokenTypes.LBRACE, JSTokenTypes.MULT, JSTokenTypes.AT));

  /**
   * export default expression (or function); export function, var, let or const; export { a, b as c } [from "m"];
   * export * [as ns] from "m".
   */
  private void parseExportDeclaration() {
    // Three shapes follow: a default export, an export of names or of a whole module, or a
    // declaration statement.
    PsiBuilder.Marker declaration = builder.mark();
    builder.advanceLexer();
    if (consume(JSTokenTypes.DEFAULT_KEYWORD)) {
      if (builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD) {
        // `export default function f` is a declaration, while an anonymous `export default
        // function ()` is an expression.
        parseFunction(builder.lookAhead(1) == JSTokenTypes.IDENTIFIER ? JSElementTypes.FUNCTION_DECLARATION : JSElementTypes.FUNCTION_EXPRESSION);
      }
      else if (isContextKeyword("class") && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
        parseClass();
      }
      else {
        // Any other default export is one expression with its own semicolon check.
        parseExpression();
        if (!consume(JSTokenTypes.SEMICOLON) && !atStatementEnd()) builder.error("; expected");
      }
      declaration.done(ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
      return;
    }
    // `export * from "m"` or `export * as ns from "m"`; the as part becomes a namespace export
    // node.
    if (consume(JSTokenTypes.MULT)) {
      if (isContextKeyword("as")) {
        PsiBuilder.Marker namespace = builder.mark();
        builder.advanceLexer();
        expect(JSTokenTypes.IDENTIFIER, "Name expected");
        namespace.done(ES6ElementTypes.NAMESPACE_EXPORT);
      }
      parseFromClause();
    }
    else if (builder.getTokenType() == JSTokenTypes.LBRACE) {
      // Export specifiers keep an alias node; here the alias may be a keyword, as in `export { a
      // as default }`.
      parseSpecifiers(ES6StubElementTypes.EXPORT_SPECIFIER, ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS);
      if (isContextKeyword("from")) parseFromClause();
    }
    else {
      // `export const`, `export function` or `export class` wraps the statement, which has already
      // handled its own semicolon.
      parseStatement();
      declaration.done(ES6StubElementTypes.EXPORT_DECLARATION);
      return;
    }
    if (!consume(JSTokenTypes.SEMICOLON) && !atStatementEnd()) builder.error("; expected");
    declaration.done(ES6StubElementTypes.EXPORT_DECLARATION);
  }

  /**
   * A binding is a single identifier token; callers check the token type before calling.
   */
  private void parseImportedBinding() {
    PsiBuilder.Marker binding = builder.mark();
    builder.advanceLexer();
    binding.done(ES6ElementTypes.IMPORTED_BINDING);
  }

  /** { a, b as c } */
  private void parseNamedImports() {
    PsiBuilder.Marker named = builder.mark();
    // Imports pass no alias type, so the as part is dropped into the specifier and its alias must
    // be a plain identifier.
    parseSpecifiers(ES6ElementTypes.IMPORT_SPECIFIER, null);
    named.done(ES6ElementTypes.NAMED_IMPORTS);
  }

  /** { a, b as c }: each name a specifier; the as part a node of its own when an alias type is given. */
  private void parseSpecifiers(@NotNull IElementType specifierType, @Nullable IElementType aliasType) {
    // Skips the {; callers call this only when it is the current token.
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      PsiBuilder.Marker specifier = builder.mark();
      // The specifier name may be a keyword, as in `{ default as x }`.
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER || isKeywordName()) builder.advanceLexer();
      else builder.error("Name expected");
      if (isContextKeyword("as")) {
        PsiBuilder.Marker alias = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == JSTokenTypes.IDENTIFIER || aliasType != null && isKeywordName()) builder.advanceLexer();
        else builder.error("Name expected");
        if (aliasType != null) alias.done(aliasType);
        else alias.drop();
      }
      specifier.done(specifierType);
      // A trailing comma is allowed, since after it the loop ends at }. A missing comma ends the
      // list, and the } check reports what is left.
      if (!consume(JSTokenTypes.COMMA)) break;
    }
    expect(JSTokenTypes.RBRACE, "} expected");
  }

  /**
   * A word here is a modifier only when a name follows. So in a class `static() {}` is a method
   * named static, and in a parameter list `(public)` is a parameter named public.
   */
  private static final java.util.Set<String> MODIFIERS =
    java.util.Set.of("static", "public", "private", "protected", "readonly", "abstract", "override", "declare", "async");

  /** What starts a member's name besides an identifier: # of a private name, * of a generator, [ of a computed name, a quoted name. */
  private static final TokenSet MEMBER_NAME_STARTS =
    TokenSet.create(JSTokenTypes.SHARP, JSTokenTypes.MULT, JSTokenTypes.LBRACKET, JSTokenTypes.STRING_LITERAL);

  /**
   * @dec class A&lt;T&gt; extends B implements C, D { members }, named by the identifier after the keyword; its decorators
   * are its attribute list.
   */
  private void parseClass() {
    // Decorators and abstract go into one attribute list node before the class keyword.
    PsiBuilder.Marker declaration = builder.mark();
    if (builder.getTokenType() == JSTokenTypes.AT || isContextKeyword("abstract")) {
      PsiBuilder.Marker attributes = builder.mark();
      while (builder.getTokenType() == JSTokenTypes.AT) parseDecorator();
      if (isContextKeyword("abstract")) builder.advanceLexer();
      attributes.done(JSElementTypes.ATTRIBUTE_LIST);
      // Without `class Name` after the attributes, the whole marker becomes an error; the
      // decorators stay inside it and the next statement starts after them.
      if (!isContextKeyword("class") || builder.lookAhead(1) != JSTokenTypes.IDENTIFIER) {
        declaration.error("class expected");
        return;
      }
    }
    // class arrives as an identifier and is remapped so the tree holds a keyword token. The two
    // advances take the keyword and the name, which every caller has already checked.
    builder.remapCurrentToken(JSTokenTypes.CLASS_KEYWORD);
    builder.advanceLexer();
    builder.advanceLexer();
    // Each part after the name is optional: type parameters, extends, implements; only the body's
    // { is required.
    myTypeParser.tryParseTypeParameterList();
    parseReferenceList("extends", ES6StubElementTypes.EXTENDS_LIST);
    parseReferenceList("implements", ES6StubElementTypes.IMPLEMENTS_LIST);
    if (expect(JSTokenTypes.LBRACE, "{ expected")) {
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) parseClassMember();
      expect(JSTokenTypes.RBRACE, "} expected");
    }
    declaration.done(ES6StubElementTypes.CLASS);
  }

  /** extends (or implements) A.B&lt;T&gt;, C: each name a reference expression, its type arguments after it. */
  private void parseReferenceList(@NotNull String keyword, @NotNull IElementType listType) {
    // Without the keyword no list node is made at all.
    if (!isContextKeyword(keyword)) return;
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    do {
      PsiBuilder.Marker reference = builder.mark();
      // A missing name ends the whole list, so `extends ,` reports once and stops.
      if (!expect(JSTokenTypes.IDENTIFIER, "Name expected")) {
        reference.drop();
        break;
      }
      reference.done(JSElementTypes.REFERENCE_EXPRESSION);
      // Each .name wraps the reference so far: A.B.C becomes a reference to C over a reference to
      // B over A.
      while (builder.getTokenType() == JSTokenTypes.DOT) {
        reference = reference.precede();
        parseAccess(reference);
      }
      // `extends B<T, U>` takes type arguments, read by the type parser one per comma.
      if (builder.getTokenType() == JSTokenTypes.LT) {
        PsiBuilder.Marker arguments = builder.mark();
        builder.advanceLexer();
        do {
          if (!myTypeParser.parseType()) builder.error("Type expected");
        }
        while (consume(JSTokenTypes.COMMA));
        expect(JSTokenTypes.GT, "> expected");
        arguments.done(com.intellij.lang.typescript.TypeScriptElementTypes.TYPE_ARGUMENT_LIST);
      }
    }
    while (consume(JSTokenTypes.COMMA));
    list.done(listType);
  }

  /**
   * A member of a class after its modifiers (the # of a private name among them): a method (get or set before the name makes an accessor; a method without
   * a body is a signature) or a field (name?: Type = value;).
   */
  private void parseClassMember() {
    // A stray semicolon in a class body is skipped without a node.
    if (consume(JSTokenTypes.SEMICOLON)) return;
    PsiBuilder.Marker member = builder.mark();
    // The attribute list is always closed, even when empty, so every member has one.
    PsiBuilder.Marker attributes = builder.mark();
    while (builder.getTokenType() == JSTokenTypes.AT) parseDecorator();
    // The lookahead keeps a name from being eaten as a modifier: `readonly: number` is a field
    // named readonly, while `private #x` and `async *gen()` take their modifiers.
    while (builder.getTokenType() == JSTokenTypes.IDENTIFIER && MODIFIERS.contains(builder.getTokenText()) &&
           (isIdentifierName(builder.lookAhead(1)) || MEMBER_NAME_STARTS.contains(builder.lookAhead(1)))) {
      builder.advanceLexer();
    }
    // The # of a private name is kept in the attribute list, so the name itself follows as an
    // ordinary identifier.
    consume(JSTokenTypes.SHARP);
    attributes.done(JSElementTypes.ATTRIBUTE_LIST);
    // A * marks a generator method and is consumed before any accessor word.
    consume(JSTokenTypes.MULT);
    // `get() {}` is a method named get; only `get name` makes an accessor, and the word is
    // remapped to a keyword token.
    if ((isContextKeyword("get") || isContextKeyword("set")) && isIdentifierName(builder.lookAhead(1))) {
      builder.remapCurrentToken(isContextKeyword("get") ? JSTokenTypes.GET_KEYWORD : JSTokenTypes.SET_KEYWORD);
      builder.advanceLexer();
    }
    if (builder.getTokenType() == JSTokenTypes.LBRACKET) {
      parseComputedName();
    }
    else if (!consume(JSTokenTypes.STRING_LITERAL)) {
      // Identifiers and keywords pass isKeywordName. Anything else, such as a punctuation token,
      // is taken as a one-token error for the whole member.
      if (!isKeywordName()) {
        builder.advanceLexer();
        member.error("Class member expected");
        return;
      }
      // Remapping to IDENTIFIER lets keyword names such as delete or default read as plain names
      // in the tree.
      builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
      builder.advanceLexer();
    }
    // An optional ? makes a member optional, as in `x?: number` or `m?(): void`.
    consume(JSTokenTypes.QUEST);
    // A ( or < after the name makes a method; anything else makes a field.
    if (builder.getTokenType() == JSTokenTypes.LPAR || builder.getTokenType() == JSTokenTypes.LT) {
      myTypeParser.tryParseTypeParameterList();
      parseParameterList();
      myTypeParser.tryParseTypeAnnotation();
      // Without a body, a method is a signature, ended by a semicolon or a statement end.
      if (builder.getTokenType() == JSTokenTypes.LBRACE) parseBlock();
      else if (!consume(JSTokenTypes.SEMICOLON) && !atStatementEnd()) builder.error("; expected");
      member.done(JSElementTypes.FUNCTION_DECLARATION);
      return;
    }
    myTypeParser.tryParseTypeAnnotation();
    // `= value` is an initializer; = with nothing after it reports "Expression expected".
    if (consume(JSTokenTypes.EQ) && !parseAssignment()) builder.error("Expression expected");
    if (!consume(JSTokenTypes.SEMICOLON) && !atStatementEnd()) builder.error("; expected");
    member.done(JSElementTypes.VARIABLE);
  }

  /** @name, @a.b or @name(arguments): a decorator, in the attribute list of what it decorates. */
  private void parseDecorator() {
    // After @, parseMember reads the whole decorator expression, so `@a.b(c)` is one member and
    // call expression.
    PsiBuilder.Marker decorator = builder.mark();
    builder.advanceLexer();
    if (!parseMember()) builder.error("Expression expected");
    decorator.done(com.intellij.lang.typescript.TypeScriptStubElementTypes.ATTRIBUTE);
  }

  /** decorator @name(parameters) { @decorators }: a decorator declaration, named by its identifier. */
  private void parseDecoratorDeclaration() {
    PsiBuilder.Marker declaration = builder.mark();
    // decorator arrives as an identifier and is remapped to its keyword; the two advances take it
    // and the @ that parseStatement checked.
    builder.remapCurrentToken(JSTokenTypes.DECORATOR_KEYWORD);
    builder.advanceLexer();
    builder.advanceLexer();
    expect(JSTokenTypes.IDENTIFIER, "Name expected");
    if (builder.getTokenType() == JSTokenTypes.LPAR) parseParameterList();
    if (expect(JSTokenTypes.LBRACE, "{ expected")) {
      while (builder.getTokenType() == JSTokenTypes.AT) parseDecorator();
      expect(JSTokenTypes.RBRACE, "} expected");
    }
    declaration.done(com.intellij.lang.typescript.TypeScriptStubElementTypes.ES6_DECORATOR_DECLARATION);
  }

  /** interface I&lt;T&gt; extends J, K { members }: the members are an object type. */
  private void parseInterface() {
    PsiBuilder.Marker declaration = builder.mark();
    // Remaps interface to its keyword, then takes it and the name that parseStatement checked.
    builder.remapCurrentToken(JSTokenTypes.INTERFACE_KEYWORD);
    builder.advanceLexer();
    builder.advanceLexer();
    myTypeParser.tryParseTypeParameterList();
    parseReferenceList("extends", ES6StubElementTypes.EXTENDS_LIST);
    // The body is read as an object type by the type parser; with no {, only an error is marked.
    if (builder.getTokenType() == JSTokenTypes.LBRACE) myTypeParser.parseObjectType();
    else builder.error("{ expected");
    declaration.done(com.intellij.lang.typescript.TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE);
  }

  /** Whether global { stands here on one line: a global augmentation, as in declare global { }. */
  private boolean isGlobalBlock() {
    // Needs both global and { to be present before the costlier line-break check.
    if (!isContextKeyword("global") || builder.lookAhead(1) != JSTokenTypes.LBRACE) return false;
    // hasLineBreakBefore measures only before the current token, so the builder steps onto { and
    // is rolled back. With a line break between them, global stays an expression.
    PsiBuilder.Marker start = builder.mark();
    builder.advanceLexer();
    boolean sameLine = !hasLineBreakBefore();
    start.rollbackTo();
    return sameLine;
  }

  /** Whether enum follows the const here. */
  private boolean isEnumAfterConst() {
    // Steps past const to read the next token's text, then rolls back so parseStatement still sees
    // const.
    PsiBuilder.Marker start = builder.mark();
    builder.advanceLexer();
    boolean isEnum = isContextKeyword("enum");
    start.rollbackTo();
    return isEnum;
  }

  /** enum E { A, B = 2 } (or const enum): each member named by its identifier or string, with its value after =. */
  private void parseEnum() {
    PsiBuilder.Marker declaration = builder.mark();
    // The optional const is taken first, then enum is remapped and taken along with the name.
    consume(JSTokenTypes.CONST_KEYWORD);
    builder.remapCurrentToken(JSTokenTypes.ENUM_KEYWORD);
    builder.advanceLexer();
    builder.advanceLexer();
    if (expect(JSTokenTypes.LBRACE, "{ expected")) {
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
        PsiBuilder.Marker field = builder.mark();
        // A keyword member name is remapped to IDENTIFIER so that the name check accepts it; a
        // numeric member name gets "Name expected".
        if (isKeywordName()) builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
        if (!consume(JSTokenTypes.IDENTIFIER) && !consume(JSTokenTypes.STRING_LITERAL)) builder.error("Name expected");
        if (consume(JSTokenTypes.EQ) && !parseAssignment()) builder.error("Expression expected");
        field.done(com.intellij.lang.typescript.TypeScriptElementTypes.ENUM_FIELD);
        // A trailing comma is allowed: after it the loop sees } and stops.
        if (!consume(JSTokenTypes.COMMA)) break;
      }
      expect(JSTokenTypes.RBRACE, "} expected");
    }
    declaration.done(com.intellij.lang.typescript.TypeScriptElementTypes.ENUM);
  }

  /**
   * namespace A.B { statements }, module "m" { statements } (or module "m"; without a body) or global { statements }:
   * a TypeScript module.
   */
  private void parseNamespace() {
    PsiBuilder.Marker declaration = builder.mark();
    // namespace and module are a keyword followed by a name, so two tokens are taken. global is
    // both at once, so one advance takes it.
    if (!isContextKeyword("global")) builder.advanceLexer();
    builder.advanceLexer();
    // Dotted names like `namespace A.B.C` take each . and identifier pair; a dot not followed by a
    // name is left in place.
    while (builder.getTokenType() == JSTokenTypes.DOT && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      builder.advanceLexer();
      builder.advanceLexer();
    }
    // `declare module "m";` or a module ending at a line break has no body; consume runs first, so
    // a semicolon is taken.
    if (builder.getTokenType() != JSTokenTypes.LBRACE && (consume(JSTokenTypes.SEMICOLON) || atStatementEnd())) {
      // a module declared without a body
    }
    else if (expect(JSTokenTypes.LBRACE, "{ expected")) {
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) parseStatement();
      expect(JSTokenTypes.RBRACE, "} expected");
    }
    declaration.done(com.intellij.lang.typescript.TypeScriptStubElementTypes.TYPESCRIPT_MODULE);
  }

  /** Whether the current token is the name that has a meaning of its own here, such as from or as. */
  /** `use <database>` of the Mongo shell, whose name is a reference expression (no JavaScript reads two names in a row). */
  private void parseUseStatement() {
    // Takes use, then the database name as a reference node; a semicolon is optional and its
    // absence is never an error here.
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    PsiBuilder.Marker name = builder.mark();
    builder.advanceLexer();
    name.done(JSElementTypes.REFERENCE_EXPRESSION);
    if (builder.getTokenType() == JSTokenTypes.SEMICOLON) builder.advanceLexer();
    statement.done(MongoJSUseStatement.USE_STATEMENT);
  }

  /**
   * Soft keywords arrive as IDENTIFIER tokens and are told apart only by text. A token the lexer
   * gives as a keyword type never matches.
   */
  private boolean isContextKeyword(@NotNull String name) {
    return builder.getTokenType() == JSTokenTypes.IDENTIFIER && name.equals(builder.getTokenText());
  }

  private void parseSwitchBody() {
    // Without {, no clause is read and the statement ends after the condition.
    if (!expect(JSTokenTypes.LBRACE, "{ expected")) return;
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      IElementType type = builder.getTokenType();
      // Each token that is not case or default becomes a one-token error, so the loop always moves
      // on.
      if (type != JSTokenTypes.CASE_KEYWORD && type != JSTokenTypes.DEFAULT_KEYWORD) {
        PsiBuilder.Marker error = builder.mark();
        builder.advanceLexer();
        error.error("case or default expected");
        continue;
      }
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      // default has no expression; both kinds need a colon.
      if (type == JSTokenTypes.CASE_KEYWORD) parseExpression();
      expect(JSTokenTypes.COLON, ": expected");
      // A clause's statements run until the next case, default or }, so fall-through cases are
      // separate clause nodes.
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.CASE_KEYWORD && builder.getTokenType() != JSTokenTypes.DEFAULT_KEYWORD &&
             builder.getTokenType() != JSTokenTypes.RBRACE) {
        parseStatement();
      }
      clause.done(JSElementTypes.CASE_CLAUSE);
    }
    expect(JSTokenTypes.RBRACE, "} expected");
  }

  /** var a = 1, b, {c, d: e} = f */
  private void parseVarDeclarations() {
    // Takes the var, let or const keyword, which every caller has checked.
    builder.advanceLexer();
    do {
      if (builder.getTokenType() == JSTokenTypes.LBRACE || builder.getTokenType() == JSTokenTypes.LBRACKET) {
        PsiBuilder.Marker destructuring = builder.mark();
        parsePattern();
        if (consume(JSTokenTypes.EQ)) parseAssignment();
        destructuring.done(JSStubElementTypes.DESTRUCTURING_ELEMENT);
        // continue in a do-while jumps to the condition, so the comma test still decides whether
        // another declarator follows.
        continue;
      }
      PsiBuilder.Marker variable = builder.mark();
      // A plain declarator needs a name; a type annotation and an initializer are each optional.
      expect(JSTokenTypes.IDENTIFIER, "Name expected");
      myTypeParser.tryParseTypeAnnotation();
      if (builder.getTokenType() == JSTokenTypes.EQ) {
        builder.advanceLexer();
        parseAssignment();
      }
      variable.done(JSElementTypes.VARIABLE);
    }
    while (consume(JSTokenTypes.COMMA));
  }

  /** {a, b: c, ...d} or [a, , b, ...c]: each name is a variable, with its default after =; patterns nest. */
  private void parsePattern() {
    // The opening token decides both the closing token and the node type.
    boolean object = builder.getTokenType() == JSTokenTypes.LBRACE;
    IElementType close = object ? JSTokenTypes.RBRACE : JSTokenTypes.RBRACKET;
    PsiBuilder.Marker pattern = builder.mark();
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != close) {
      // Array holes: in `[a, , b]` the lone comma is taken here and gives no element.
      if (!object && consume(JSTokenTypes.COMMA)) continue;
      PsiBuilder.Marker property = builder.mark();
      // `{a: b}` is keyed: the key and colon are skipped and the value after them is a name or a
      // nested pattern, as in `{a: {b}}`.
      boolean keyed = object && builder.lookAhead(1) == JSTokenTypes.COLON;
      if (keyed) {
        builder.advanceLexer();
        builder.advanceLexer();
      }
      if (builder.getTokenType() == JSTokenTypes.LBRACE || builder.getTokenType() == JSTokenTypes.LBRACKET) {
        parsePattern();
        if (consume(JSTokenTypes.EQ)) parseAssignment();
      }
      else {
        PsiBuilder.Marker variable = builder.mark();
        // `...rest` stays inside the variable node; a default may follow any name.
        consume(JSTokenTypes.DOT_DOT_DOT);
        expect(JSTokenTypes.IDENTIFIER, "Name expected");
        if (consume(JSTokenTypes.EQ)) parseAssignment();
        variable.done(JSElementTypes.VARIABLE);
      }
      // Object entries get a property node, keyed or shorthand; array elements get no wrapper.
      if (object) property.done(keyed ? JSStubElementTypes.DESTRUCTURING_PROPERTY : JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
      else property.drop();
      if (!consume(JSTokenTypes.COMMA)) break;
    }
    expect(close, object ? "} expected" : "] expected");
    pattern.done(object ? JSStubElementTypes.DESTRUCTURING_OBJECT : JSStubElementTypes.DESTRUCTURING_ARRAY);
  }

  /** function name(params) { body }; the name may be left out of an expression. */
  private void parseFunction(IElementType nodeType) {
    // The marker opens at function, so the node covers the keyword through the body or signature
    // end.
    PsiBuilder.Marker function = builder.mark();
    builder.advanceLexer();
    // A nameless declaration gets "Name expected" but is still read; a function expression may be
    // unnamed.
    if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) builder.advanceLexer();
    else if (nodeType == JSElementTypes.FUNCTION_DECLARATION) builder.error("Name expected");
    myTypeParser.tryParseTypeParameterList();
    parseParameterList();
    myTypeParser.tryParseTypeAnnotation();
    // without a body, a signature (an overload or a declared function), which a line end may close too
    if (!consume(JSTokenTypes.SEMICOLON) &&
        (nodeType != JSElementTypes.FUNCTION_DECLARATION || builder.getTokenType() == JSTokenTypes.LBRACE || !atStatementEnd())) {
      // An expression always needs a body. A declaration gets one when { follows or the line goes
      // on, so `function f(a: number)` followed by a line break is a signature.
      parseBlock();
    }
    function.done(nodeType);
  }

  /**
   * With no (, nothing is consumed and no list node is made. A trailing comma is allowed, since
   * after it the loop stops at ).
   */
  void parseParameterList() {
    PsiBuilder.Marker list = builder.mark();
    if (!expect(JSTokenTypes.LPAR, "( expected")) {
      list.drop();
      return;
    }
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RPAR) {
      parseParameter();
      if (!consume(JSTokenTypes.COMMA)) break;
    }
    expect(JSTokenTypes.RPAR, ") expected");
    list.done(JSElementTypes.PARAMETER_LIST);
  }

  /**
   * A modifier word counts only when a name follows it.
   */
  private boolean atModifier() {
    return builder.getTokenType() == JSTokenTypes.IDENTIFIER && MODIFIERS.contains(builder.getTokenText()) && isIdentifierName(builder.lookAhead(1));
  }

  /**
   * @dec public readonly ...name?: Type = default, or a pattern in place of the name; the decorators and the modifiers
   * of a constructor's parameter property are its attribute list, and make it a TypeScript parameter.
   */
  private void parseParameter() {
    PsiBuilder.Marker parameter = builder.mark();
    // Decorators or modifiers make the parameter a TypeScript parameter property, with its
    // attributes in a list of their own.
    boolean property = atModifier() || builder.getTokenType() == JSTokenTypes.AT;
    if (property) {
      PsiBuilder.Marker attributes = builder.mark();
      while (builder.getTokenType() == JSTokenTypes.AT) parseDecorator();
      while (atModifier()) builder.advanceLexer();
      attributes.done(JSElementTypes.ATTRIBUTE_LIST);
    }
    // A rest ... may come before either a name or a pattern.
    consume(JSTokenTypes.DOT_DOT_DOT);
    boolean pattern = builder.getTokenType() == JSTokenTypes.LBRACE || builder.getTokenType() == JSTokenTypes.LBRACKET;
    if (pattern) parsePattern();
    else expect(JSTokenTypes.IDENTIFIER, "Name expected");
    consume(JSTokenTypes.QUEST);
    myTypeParser.tryParseTypeAnnotation();
    if (consume(JSTokenTypes.EQ)) parseAssignment();
    // A pattern decides the node type before the modifiers do, so `private {a}` gives a
    // destructuring parameter.
    parameter.done(pattern ? JSStubElementTypes.DESTRUCTURING_PARAMETER
                           : property ? com.intellij.lang.typescript.TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER
                                      : JSElementTypes.FORMAL_PARAMETER);
  }

  /** An expression, commas included; an error when there is none. */
  public void parseExpression() {
    // The error marks the position without consuming, so the caller's next check, such as ), still
    // runs.
    if (!parseExpressionOptional()) builder.error("Expression expected");
  }

  /**
   * A single assignment gets no extra node, since the marker is dropped. `a, b, c` becomes one
   * flat binary expression over all three operands.
   */
  private boolean parseExpressionOptional() {
    PsiBuilder.Marker start = builder.mark();
    if (!parseAssignment()) {
      start.drop();
      return false;
    }
    if (builder.getTokenType() != JSTokenTypes.COMMA) {
      start.drop();
      return true;
    }
    while (consume(JSTokenTypes.COMMA)) {
      if (!parseAssignment()) builder.error("Expression expected");
    }
    start.done(JSElementTypes.BINARY_EXPRESSION);
    return true;
  }

  /** An assignment, an arrow function or a conditional expression. */
  private boolean parseAssignment() {
    // `x => ...`: one identifier directly before => becomes a one-parameter list, whose parameter
    // and list nodes close right after the name.
    if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.EQGT) {
      PsiBuilder.Marker function = builder.mark();
      PsiBuilder.Marker list = builder.mark();
      PsiBuilder.Marker parameter = builder.mark();
      builder.advanceLexer();
      parameter.done(JSElementTypes.FORMAL_PARAMETER);
      list.done(JSElementTypes.PARAMETER_LIST);
      parseArrowBody(function);
      return true;
    }
    // For a ( start, the arrow detector decides from the tokens ahead; it is given a new
    // FunctionParser over this parser each time.
    if (builder.getTokenType() == JSTokenTypes.LPAR &&
        JSArrowFunctionDetector.INSTANCE.isArrowFunctionExpression(builder, new FunctionParser<>(this))) {
      PsiBuilder.Marker function = builder.mark();
      parseParameterList();
      myTypeParser.tryParseTypeAnnotation();
      parseArrowBody(function);
      return true;
    }
    // The marker opens before the left side so that an assignment node can later span the whole of
    // it.
    PsiBuilder.Marker left = builder.mark();
    if (!parseConditional()) {
      left.drop();
      return false;
    }
    if (JSTokenTypes.ASSIGNMENT_OPERATIONS.contains(builder.getTokenType())) {
      builder.advanceLexer();
      // The right side is parsed by recursion, so assignment groups right: `a = b = c` is `a = (b
      // = c)`.
      if (!parseAssignment()) builder.error("Expression expected");
      left.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
    }
    else {
      left.drop();
    }
    return true;
  }

  /** => expression or => { body } */
  private void parseArrowBody(PsiBuilder.Marker function) {
    expect(JSTokenTypes.EQGT, "=> expected");
    // A { after => is a block body; anything else is one assignment expression.
    if (builder.getTokenType() == JSTokenTypes.LBRACE) parseBlock();
    else if (!parseAssignment()) builder.error("Expression expected");
    function.done(JSElementTypes.FUNCTION_EXPRESSION);
  }

  private boolean parseConditional() {
    // The condition is a binary expression and both branches are assignments, so `a ? b : c ? d :
    // e` nests in the else branch.
    PsiBuilder.Marker condition = builder.mark();
    if (!parseBinary(0)) {
      condition.drop();
      return false;
    }
    if (!consume(JSTokenTypes.QUEST)) {
      condition.drop();
      return true;
    }
    if (!parseAssignment()) builder.error("Expression expected");
    expect(JSTokenTypes.COLON, ": expected");
    if (!parseAssignment()) builder.error("Expression expected");
    condition.done(JSElementTypes.CONDITIONAL_EXPRESSION);
    return true;
  }

  private boolean parseBinary(int level) {
    // Past the last level the operand is a unary expression; level 0 calls 1, and so on, so each
    // level's operands bind tighter.
    if (level == BINARY_LEVELS.length) return parseUnary();
    PsiBuilder.Marker left = builder.mark();
    if (!parseBinary(level + 1)) {
      left.drop();
      return false;
    }
    // x as T (or x as const) binds as the relational operators do
    boolean relational = BINARY_LEVELS[level].contains(JSTokenTypes.INSTANCEOF_KEYWORD);
    // The shift level is matched by identity to the shared token set.
    boolean shift = BINARY_LEVELS[level] == JSTokenTypes.SHIFT_OPERATIONS;
    boolean shiftRight;
    // At the shift level, consumeShiftRight runs first and takes the > tokens itself; at other
    // levels the && stops it from being called at all.
    while ((shiftRight = shift && consumeShiftRight()) || BINARY_LEVELS[level].contains(builder.getTokenType()) ||
           relational && isContextKeyword("as")) {
      boolean cast = isContextKeyword("as");
      // A shift right was consumed by consumeShiftRight, so only other operators are advanced
      // here.
      if (!shiftRight) builder.advanceLexer();
      if (cast) {
        // `x as const` takes the const keyword; any other cast reads a type.
        if (!consume(JSTokenTypes.CONST_KEYWORD) && !myTypeParser.parseType()) builder.error("Type expected");
      }
      else if (!parseBinary(level + 1)) {
        builder.error("Expression expected");
      }
      // Closing and then preceding makes each result the left operand of the next: `a - b - c`
      // becomes a node over `a - b`, then a node over the whole.
      left.done(cast ? TypeScriptElementTypes.CAST_EXPRESSION : JSElementTypes.BINARY_EXPRESSION);
      left = left.precede();
    }
    // The last preceding marker, or the first one when no operator came, wraps nothing and is
    // dropped.
    left.drop();
    return true;
  }

  /** &gt;&gt; or &gt;&gt;&gt; (a &gt; each from the lexer, with nothing between them) as one shift operator, when it stands here. */
  private boolean consumeShiftRight() {
    // Counts > tokens that touch each other, up to three. In `a >> b` both start one character
    // apart, giving 2 and GTGT. In `a > > b` the second > starts two characters later, giving 1,
    // and the builder is rolled back.
    if (builder.getTokenType() != JSTokenTypes.GT || builder.lookAhead(1) != JSTokenTypes.GT) return false;
    PsiBuilder.Marker operator = builder.mark();
    int count = 0;
    for (int offset = builder.getCurrentOffset(); count < 3 && builder.getTokenType() == JSTokenTypes.GT && builder.getCurrentOffset() == offset + count; count++) {
      builder.advanceLexer();
    }
    if (count < 2) {
      operator.rollbackTo();
      return false;
    }
    // Collapse merges the taken > tokens into one token of the shift type.
    operator.collapse(count == 2 ? JSTokenTypes.GTGT : JSTokenTypes.GTGTGT);
    return true;
  }

  private boolean parseUnary() {
    // A prefix operator applies to the whole unary expression after it, so `-x++` is `-(x++)`.
    if (PREFIX_OPERATORS.contains(builder.getTokenType())) {
      PsiBuilder.Marker prefix = builder.mark();
      builder.advanceLexer();
      if (!parseUnary()) builder.error("Expression expected");
      prefix.done(JSElementTypes.PREFIX_EXPRESSION);
      return true;
    }
    PsiBuilder.Marker postfix = builder.mark();
    if (!parseMember()) {
      postfix.drop();
      return false;
    }
    // A ++ or -- on a new line is not postfix, so `a` followed by `++b` on the next line gives two
    // statements.
    if ((builder.getTokenType() == JSTokenTypes.PLUSPLUS || builder.getTokenType() == JSTokenTypes.MINUSMINUS) && !hasLineBreakBefore()) {
      builder.advanceLexer();
      postfix.done(JSElementTypes.POSTFIX_EXPRESSION);
    }
    else {
      postfix.drop();
    }
    return true;
  }

  /** A primary expression with what follows it: .name, [index], (arguments). */
  private boolean parseMember() {
    PsiBuilder.Marker expression = builder.mark();
    // `new A.B(x).c` gives a new expression over `new A.B(x)`, and then .c applies to it. Without
    // ( the new has no argument list.
    if (builder.getTokenType() == JSTokenTypes.NEW_KEYWORD) {
      // new Callee(arguments): the callee takes member accesses but no call; what follows applies to the new.
      builder.advanceLexer();
      PsiBuilder.Marker callee = builder.mark();
      if (!parsePrimary()) builder.error("Expression expected");
      while (builder.getTokenType() == JSTokenTypes.DOT || builder.getTokenType() == JSTokenTypes.LBRACKET) {
        // parseAccess closes the callee marker, and precede opens a new one before it for the next
        // access.
        parseAccess(callee);
        callee = callee.precede();
      }
      callee.drop();
      if (builder.getTokenType() == JSTokenTypes.LPAR) parseArguments();
      expression.done(JSElementTypes.NEW_EXPRESSION);
      // A new marker before the finished new expression lets the loop below build calls and
      // accesses on it.
      expression = expression.precede();
    }
    else if (!parsePrimary()) {
      expression.drop();
      return false;
    }
    while (true) {
      IElementType type = builder.getTokenType();
      // .name, ?.name and [index] each wrap what came before, as reference or indexed access
      // nodes.
      if (type == JSTokenTypes.DOT || type == JSTokenTypes.QUEST_DOT || type == JSTokenTypes.LBRACKET) {
        parseAccess(expression);
        expression = expression.precede();
        continue;
      }
      // < starts type arguments only when the type parser accepts them as such; otherwise the loop
      // ends and < is left for comparison.
      if (type == JSTokenTypes.LPAR || type == JSTokenTypes.LT && myTypeParser.tryParseCallTypeArguments()) {
        parseArguments();
        expression.done(JSElementTypes.CALL_EXPRESSION);
      }
      else if (type == JSTokenTypes.EXCL && !hasLineBreakBefore()) {
        // x!: the non-null assertion
        builder.advanceLexer();
        expression.done(TypeScriptElementTypes.NOT_NULL_EXPRESSION);
      }
      else {
        // The last opened marker wraps nothing yet and is dropped, so a plain primary gets no
        // extra node.
        expression.drop();
        return true;
      }
      expression = expression.precede();
    }
  }

  /** .name, ?.name or [index] after the expression the marker started, which it closes. */
  private void parseAccess(PsiBuilder.Marker expression) {
    // The caller must have opened the marker before the object, so the access node spans object
    // and accessor.
    if (consume(JSTokenTypes.DOT) || consume(JSTokenTypes.QUEST_DOT)) {
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER || isKeywordName()) builder.advanceLexer();
      else builder.error("Name expected");
      expression.done(JSElementTypes.REFERENCE_EXPRESSION);
    }
    else {
      // Skips [; the index may be a full comma expression.
      builder.advanceLexer();
      parseExpression();
      expect(JSTokenTypes.RBRACKET, "] expected");
      expression.done(JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION);
    }
  }

  /** A keyword used as a property name, as in a.default. */
  private boolean isKeywordName() {
    // Any token whose text starts with a Java identifier start character passes, so identifiers,
    // keywords, $ and _ names all pass. The end of input has null text and gives false.
    String text = builder.getTokenText();
    return text != null && !text.isEmpty() && Character.isJavaIdentifierStart(text.charAt(0));
  }

  /** An argument or an array element: ...expression (a spread) or an assignment. */
  private boolean parseSpreadOrAssignment() {
    // Only ... makes a spread node; any other start is a plain assignment with no wrapper.
    if (builder.getTokenType() != JSTokenTypes.DOT_DOT_DOT) return parseAssignment();
    PsiBuilder.Marker spread = builder.mark();
    builder.advanceLexer();
    if (!parseAssignment()) builder.error("Expression expected");
    spread.done(JSElementTypes.SPREAD_EXPRESSION);
    return true;
  }

  /**
   * Skips the opening ( the caller has checked. A trailing comma is allowed. An argument that
   * cannot start ends the list with an error, and the ) check follows.
   */
  private void parseArguments() {
    PsiBuilder.Marker arguments = builder.mark();
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RPAR) {
      if (!parseSpreadOrAssignment()) {
        builder.error("Expression expected");
        break;
      }
      if (!consume(JSTokenTypes.COMMA)) break;
    }
    expect(JSTokenTypes.RPAR, ") expected");
    arguments.done(JSElementTypes.ARGUMENT_LIST);
  }

  private boolean parsePrimary() {
    IElementType type = builder.getTokenType();
    PsiBuilder.Marker primary = builder.mark();
    // import is read as a reference so that `import(...)` and `import.meta` parse through the call
    // and access loop.
    if (type == JSTokenTypes.IDENTIFIER || type == JSTokenTypes.UNDEFINED_KEYWORD || type == JSTokenTypes.IMPORT_KEYWORD) {
      builder.advanceLexer();
      primary.done(JSElementTypes.REFERENCE_EXPRESSION);
    }
    else if (LITERALS.contains(type)) {
      builder.advanceLexer();
      primary.done(JSElementTypes.LITERAL_EXPRESSION);
    }
    else if (type == JSTokenTypes.THIS_KEYWORD) {
      builder.advanceLexer();
      primary.done(JSElementTypes.THIS_EXPRESSION);
    }
    else if (type == JSTokenTypes.LPAR) {
      // Parentheses take a comma expression, so `(a, b)` is one parenthesized node over a binary
      // expression.
      builder.advanceLexer();
      parseExpression();
      expect(JSTokenTypes.RPAR, ") expected");
      primary.done(JSElementTypes.PARENTHESIZED_EXPRESSION);
    }
    else if (type == JSTokenTypes.LBRACKET) {
      builder.advanceLexer();
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACKET) {
        // A comma where an element would start is an array hole, taken by the comma step below;
        // `[a,,b]` has three slots.
        if (builder.getTokenType() != JSTokenTypes.COMMA && !parseSpreadOrAssignment()) {
          builder.error("Expression expected");
          break;
        }
        if (!consume(JSTokenTypes.COMMA)) break;
      }
      expect(JSTokenTypes.RBRACKET, "] expected");
      primary.done(JSElementTypes.ARRAY_LITERAL_EXPRESSION);
    }
    else if (type == JSTokenTypes.LBRACE) {
      // Each entry is a spread, a method or a property, and a trailing comma is allowed before }.
      builder.advanceLexer();
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
        PsiBuilder.Marker property = builder.mark();
        // `{...obj}` is a spread entry; it needs no name.
        if (consume(JSTokenTypes.DOT_DOT_DOT)) {
          if (!parseAssignment()) builder.error("Expression expected");
          property.done(JSElementTypes.SPREAD_EXPRESSION);
          if (!consume(JSTokenTypes.COMMA)) break;
          continue;
        }
        // a method's async (its attribute list), * and get or set, each unless it is the name itself
        if (isContextKeyword("async") && !PROPERTY_NAME_ENDS.contains(builder.lookAhead(1))) {
          PsiBuilder.Marker attributes = builder.mark();
          builder.advanceLexer();
          attributes.done(JSElementTypes.ATTRIBUTE_LIST);
        }
        consume(JSTokenTypes.MULT);
        // get and set follow the same rule as async, and as accessors they are remapped to keyword
        // tokens.
        if ((isContextKeyword("get") || isContextKeyword("set")) && !PROPERTY_NAME_ENDS.contains(builder.lookAhead(1))) {
          builder.remapCurrentToken(isContextKeyword("get") ? JSTokenTypes.GET_KEYWORD : JSTokenTypes.SET_KEYWORD);
          builder.advanceLexer();
        }
        boolean literalKey = builder.getTokenType() == JSTokenTypes.STRING_LITERAL || builder.getTokenType() == JSTokenTypes.NUMERIC_LITERAL;
        if (builder.getTokenType() == JSTokenTypes.LBRACKET) {
          parseComputedName();
        }
        else if (literalKey || builder.getTokenType() == JSTokenTypes.IDENTIFIER || isKeywordName()) {
          // a shorthand { a } holds the reference it takes its value from
          boolean shorthand = builder.getTokenType() == JSTokenTypes.IDENTIFIER &&
                              (builder.lookAhead(1) == JSTokenTypes.COMMA || builder.lookAhead(1) == JSTokenTypes.RBRACE);
          // In the Mongo shell every key is wrapped, as a literal or reference node; elsewhere
          // only a shorthand `{ a }` wraps its key as a reference.
          PsiBuilder.Marker key = isMongoShell() || shorthand ? builder.mark() : null;
          builder.advanceLexer();
          if (key != null) key.done(literalKey ? JSElementTypes.LITERAL_EXPRESSION : JSElementTypes.REFERENCE_EXPRESSION);
        }
        else {
          builder.error("Property name expected");
        }
        // A ( or < after the key makes a method, whose body is always parsed.
        if (builder.getTokenType() == JSTokenTypes.LPAR || builder.getTokenType() == JSTokenTypes.LT) {
          myTypeParser.tryParseTypeParameterList();
          parseParameterList();
          myTypeParser.tryParseTypeAnnotation();
          parseBlock();
          property.done(JSElementTypes.FUNCTION_PROPERTY);
          if (!consume(JSTokenTypes.COMMA)) break;
          continue;
        }
        // A key without a colon is a shorthand property with no value expression of its own.
        if (consume(JSTokenTypes.COLON) && !parseAssignment()) builder.error("Expression expected");
        property.done(JSElementTypes.PROPERTY);
        if (!consume(JSTokenTypes.COMMA)) break;
      }
      expect(JSTokenTypes.RBRACE, "} expected");
      primary.done(JSElementTypes.OBJECT_LITERAL_EXPRESSION);
    }
    else if (type == JSTokenTypes.FUNCTION_KEYWORD) {
      // The primary marker is dropped because parseFunction makes the function's own node.
      primary.drop();
      parseFunction(JSElementTypes.FUNCTION_EXPRESSION);
    }
    else {
      // Nothing was consumed, so the caller may try another reading or report the error.
      primary.drop();
      return false;
    }
    return true;
  }

  /** Whether the text is the Mongo shell code of a MongoDB console, whose object keys are name and literal expressions. */
  private boolean isMongoShell() {
    // The containing file comes from the builder's user data; when none is set, the text is not
    // Mongo shell code. This runs once for each key.
    PsiFile file = builder.getUserData(FileContextUtil.CONTAINING_FILE_KEY);
    return file != null && MongoJSConsoleResolveHelper.INSTANCE.isApplicable(file);
  }

  /**
   * Advances only on a match and reports it, so optional tokens need no separate check.
   */
  private boolean consume(IElementType type) {
    if (builder.getTokenType() != type) return false;
    builder.advanceLexer();
    return true;
  }

  /** Takes the token, or marks an error when another stands here. */
  private boolean expect(IElementType type, String message) {
    if (consume(type)) return true;
    // The error marks the current position without taking the token, so the caller's next step
    // still sees it.
    builder.error(message);
    return false;
  }
}
