package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;

/**
 * The parser of types written in code: it skips the return type of an arrow function while the arrow is looked for,
 * and builds the nodes of written types (TypeScript's syntax, read in every dialect; the annotator of a dialect without
 * types reports them).
 */
public class TypeParser {
  private static final Map<IElementType, IElementType> GROUPS =
    Map.of(JSTokenTypes.LPAR, JSTokenTypes.RPAR, JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET,
           JSTokenTypes.LBRACE_OR, JSTokenTypes.OR_RBRACE, JSTokenTypes.LT, JSTokenTypes.GT);

  @NotNull private final JavaScriptParser myParser;

  public TypeParser(@NotNull JavaScriptParser parser) {
    myParser = parser;
  }

  /**
   * Takes the ": Type" after the ')' of an arrow function's parameters and tells whether a whole type followed the
   * colon; the token stream is left after the type. A type is one or more parts joined by '|' or '&amp;'; a part is
   * a dotted name with its type arguments, a number, or a group in (), [], {} or {| |}, each followed by any number
   * of []. A function type as the return type is taken up to its arrow.
   */
  public boolean tryParseArrowFunctionReturnType() {
    PsiBuilder builder = myParser.builder;
    if (builder.getTokenType() != JSTokenTypes.COLON) return false;
    builder.advanceLexer();
    do {
      // The stream is not restored on false; a caller that needs the tokens back has to mark
      // before calling.
      if (!skipTypePart(builder)) return false;
    }
    while (consume(builder, JSTokenTypes.OR) || consume(builder, JSTokenTypes.AND));
    return true;
  }

  private boolean skipTypePart(@NotNull PsiBuilder builder) {
    IElementType tokenType = builder.getTokenType();
    // Checked before the GROUPS lookup below, which would throw on the null token at the end of
    // input.
    if (tokenType == null) return false;
    // '<' opens a group only as type arguments after a name, so a part never starts with it.
    if (GROUPS.containsKey(tokenType) && tokenType != JSTokenTypes.LT) {
      if (!skipGroup(builder)) return false;
    }
    else if (myParser.isIdentifierName(tokenType) || tokenType == JSTokenTypes.NUMERIC_LITERAL) {
      builder.advanceLexer();
      while (builder.getTokenType() == JSTokenTypes.DOT && myParser.isIdentifierName(builder.lookAhead(1))) {
        builder.advanceLexer();
        builder.advanceLexer();
      }
      if (builder.getTokenType() == JSTokenTypes.LT && !skipGroup(builder)) return false;
    }
    else {
      return false;
    }
    // Only an empty pair is taken; in "T[K]" the part ends before '['.
    while (builder.getTokenType() == JSTokenTypes.LBRACKET && builder.lookAhead(1) == JSTokenTypes.RBRACKET) {
      builder.advanceLexer();
      builder.advanceLexer();
    }
    return true;
  }

  /** Skips a balanced group from its opening token; false when the input ends or a group is closed by the wrong token. */
  private static boolean skipGroup(@NotNull PsiBuilder builder) {
    Deque<IElementType> open = new ArrayDeque<>();
    do {
      IElementType tokenType = builder.getTokenType();
      // The loop stops at eof before the next lookup, so the token here is never null; GROUPS is
      // built by Map.of, whose containsKey and containsValue throw on null.
      if (GROUPS.containsKey(tokenType)) {
        open.push(tokenType);
      }
      else if (GROUPS.containsValue(tokenType)) {
        // pop never meets an empty deque: the first token is an opener, and the loop ends as soon
        // as the last group closes. A closer of the wrong kind, as in "(]", fails the whole skip.
        if (GROUPS.get(open.pop()) != tokenType) return false;
      }
      builder.advanceLexer();
    }
    while (!open.isEmpty() && !builder.eof());
    return open.isEmpty();
  }

  private static boolean consume(@NotNull PsiBuilder builder, @NotNull IElementType tokenType) {
    if (builder.getTokenType() != tokenType) return false;
    builder.advanceLexer();
    return true;
  }

  /** ": Type" when a colon stands here (a variable's, parameter's or function's written type), as the type's node. */
  public void tryParseTypeAnnotation() {
    if (!consume(myParser.builder, JSTokenTypes.COLON)) return;
    if (!parseType()) myParser.builder.error("Type expected");
  }

  /**
   * A extends B ? C : D (conditional) of A | B (union) of A & B (intersection) of T[] (array) and T[K] (indexed
   * access), keyof T, readonly T[], infer U, a dotted name with its type arguments, a literal, a tuple [a: A, B?, ...C[]], an object or mapped
   * type, a function or constructor type or (T).
   */
  public boolean parseType() {
    PsiBuilder builder = myParser.builder;
    // Opened before the checked type so that CONDITIONAL_TYPE covers it; dropped when no "extends"
    // follows.
    PsiBuilder.Marker conditional = builder.mark();
    if (!parseUnionType()) {
      conditional.drop();
      return false;
    }
    if (!"extends".equals(builder.getTokenText())) {
      conditional.drop();
      return true;
    }
    builder.advanceLexer();
    // The extends side is read as a union, not a full type, so a nested conditional can stand only
    // after '?' or ':'.
    if (!parseUnionType()) builder.error("Type expected");
    // A missing part is reported, but the node is still closed, so the tree keeps its shape on bad
    // input.
    if (!consume(builder, JSTokenTypes.QUEST) || !parseType()) builder.error("Type expected");
    if (!consume(builder, JSTokenTypes.COLON) || !parseType()) builder.error("Type expected");
    conditional.done(TypeScriptElementTypes.CONDITIONAL_TYPE);
    return true;
  }

  private boolean parseUnionType() {
    return parseComposite(JSTokenTypes.OR, TypeScriptElementTypes.UNION_TYPE,
                          () -> parseComposite(JSTokenTypes.AND, TypeScriptElementTypes.INTERSECTION_TYPE, this::parseArrayType));
  }

  private boolean parseComposite(@NotNull IElementType sign, @NotNull IElementType nodeType, @NotNull BooleanSupplier part) {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker composite = builder.mark();
    // A leading sign is allowed, as in "| A | B". With a single part after it, the marker is
    // dropped and the sign stays in the parent node.
    consume(builder, sign);
    if (!part.getAsBoolean()) {
      composite.drop();
      return false;
    }
    if (builder.getTokenType() != sign) {
      composite.drop();
      return true;
    }
    while (consume(builder, sign)) {
      if (!part.getAsBoolean()) builder.error("Type expected");
    }
    composite.done(nodeType);
    return true;
  }

  private boolean parseArrayType() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker array = builder.mark();
    if (!parsePrimaryType()) {
      array.drop();
      return false;
    }
    while (builder.getTokenType() == JSTokenTypes.LBRACKET) {
      builder.advanceLexer();
      boolean indexed = builder.getTokenType() != JSTokenTypes.RBRACKET;
      if (indexed && !parseType()) builder.error("Type expected");
      if (!consume(builder, JSTokenTypes.RBRACKET)) builder.error("] expected");
      array.done(indexed ? TypeScriptStubElementTypes.INDEXED_ACCESS_TYPE : TypeScriptElementTypes.ARRAY_TYPE);
      // precede wraps the node just finished, so suffixes nest outward: "T[K][]" gives
      // ARRAY_TYPE(INDEXED_ACCESS_TYPE(T, K)).
      array = array.precede();
    }
    array.drop();
    return true;
  }

  /** A literal type ('a', -1, true, `a${B}`) when one stands here. */
  private boolean parseLiteralType() {
    PsiBuilder builder = myParser.builder;
    IElementType tokenType = builder.getTokenType();
    IElementType nodeType;
    if (tokenType == JSTokenTypes.STRING_LITERAL) {
      // A template literal comes as a STRING_LITERAL token whose text begins with a backtick.
      nodeType = builder.getTokenText().startsWith("`") ? TypeScriptStubElementTypes.TEMPLATE_LITERAL_TYPE : TypeScriptStubElementTypes.STRING_LITERAL_TYPE;
    }
    else if (tokenType == JSTokenTypes.NUMERIC_LITERAL || tokenType == JSTokenTypes.MINUS && builder.lookAhead(1) == JSTokenTypes.NUMERIC_LITERAL) {
      nodeType = TypeScriptStubElementTypes.NUMBER_LITERAL_TYPE;
    }
    else if (tokenType == JSTokenTypes.TRUE_KEYWORD || tokenType == JSTokenTypes.FALSE_KEYWORD) {
      nodeType = TypeScriptElementTypes.BOOLEAN_LITERAL_TYPE;
    }
    else {
      return false;
    }
    PsiBuilder.Marker literal = builder.mark();
    // A minus is present only when a number follows it, so "-1" becomes one node over two tokens.
    consume(builder, JSTokenTypes.MINUS);
    builder.advanceLexer();
    literal.done(nodeType);
    return true;
  }

  /** (a: A) =&gt; R, &lt;T&gt;(a: T) =&gt; R or new (a: A) =&gt; R when one stands here; else nothing is taken. */
  private boolean tryParseFunctionType() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker function = builder.mark();
    consume(builder, JSTokenTypes.NEW_KEYWORD);
    if (builder.getTokenType() == JSTokenTypes.LPAR) {
      PsiBuilder.Marker parameters = builder.mark();
      // Looks ahead only: the group is skipped to see whether '=>' follows, then the position is
      // restored so the parameters are parsed for real. Without '=>', "(A)" falls through to the
      // parenthesized type.
      boolean arrow = skipGroup(builder) && builder.getTokenType() == JSTokenTypes.EQGT;
      parameters.rollbackTo();
      if (!arrow) {
        // Also restores a consumed "new", so a "new" not followed by '(' or '<' is left for the
        // name path.
        function.rollbackTo();
        return false;
      }
    }
    else if (builder.getTokenType() != JSTokenTypes.LT) {
      function.rollbackTo();
      return false;
    }
    tryParseTypeParameterList();
    myParser.parseParameterList();
    if (!consume(builder, JSTokenTypes.EQGT) || !parseType()) builder.error("Type expected");
    function.done(TypeScriptStubElementTypes.FUNCTION_TYPE);
    return true;
  }

  private boolean parsePrimaryType() {
    PsiBuilder builder = myParser.builder;
    IElementType tokenType = builder.getTokenType();
    if (parseLiteralType() || tryParseFunctionType()) return true;
    if (consume(builder, JSTokenTypes.LPAR)) {
      if (!parseType()) builder.error("Type expected");
      if (!consume(builder, JSTokenTypes.RPAR)) builder.error(") expected");
      return true;
    }
    if (tokenType == JSTokenTypes.LBRACE) {
      parseObjectType();
      return true;
    }
    if (tokenType == JSTokenTypes.LBRACKET) {
      PsiBuilder.Marker tuple = builder.mark();
      builder.advanceLexer();
      while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACKET) {
        // an element: Type, Type? or ...Type, each of which may be named (name: Type, name?: Type, ...name: Type)
        PsiBuilder.Marker member = builder.mark();
        consume(builder, JSTokenTypes.DOT_DOT_DOT);
        // A name counts only with ':' or '?:' after it, so "[a?: A]" names its element while
        // "[A?]" is an optional unnamed one.
        IElementType next = builder.lookAhead(1);
        if (myParser.isIdentifierName(builder.getTokenType()) &&
            (next == JSTokenTypes.COLON || next == JSTokenTypes.QUEST && builder.lookAhead(2) == JSTokenTypes.COLON)) {
          // Remapped so that a keyword such as "default" can name an element.
          builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
          builder.advanceLexer();
          consume(builder, JSTokenTypes.QUEST);
          builder.advanceLexer();
        }
        if (!parseType()) builder.error("Type expected");
        consume(builder, JSTokenTypes.QUEST);
        member.done(TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT);
        if (!consume(builder, JSTokenTypes.COMMA)) break;
      }
      if (!consume(builder, JSTokenTypes.RBRACKET)) builder.error("] expected");
      tuple.done(TypeScriptElementTypes.TUPLE_TYPE);
      return true;
    }
    String text = builder.getTokenText();
    // A keyword whose text starts like a name, such as void or null, passes even when
    // isIdentifierName rejects it. The text is null at the end of input.
    if (!myParser.isIdentifierName(tokenType) && (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0)))) return false;
    // a keyword (null, void, undefined, ...) names its type as any name does
    if (tokenType != JSTokenTypes.IDENTIFIER) builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
    PsiBuilder.Marker type = builder.mark();
    IElementType next = builder.lookAhead(1);
    // keyof and readonly act as operators only when an operand follows; alone they are ordinary
    // names. The operand is read by parseArrayType, so "keyof T[]" takes T[] as its operand.
    if (("keyof".equals(text) || "readonly".equals(text)) && (myParser.isIdentifierName(next) || next == JSTokenTypes.LBRACE || next == JSTokenTypes.LPAR || next == JSTokenTypes.LBRACKET)) {
      builder.advanceLexer();
      parseArrayType();
      type.done(TypeScriptElementTypes.KEYOF_TYPE);
      return true;
    }
    // Only an IDENTIFIER token may follow infer, not another keyword-like name.
    if ("infer".equals(text) && builder.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      builder.advanceLexer();
      builder.advanceLexer();
      type.done(TypeScriptStubElementTypes.INFER_TYPE);
      return true;
    }
    builder.advanceLexer();
    while (builder.getTokenType() == JSTokenTypes.DOT && myParser.isIdentifierName(builder.lookAhead(1))) {
      builder.advanceLexer();
      builder.advanceLexer();
    }
    // In a type, '<' after a name is always read as type arguments.
    if (builder.getTokenType() == JSTokenTypes.LT) {
      PsiBuilder.Marker arguments = builder.mark();
      builder.advanceLexer();
      do {
        if (!parseType()) builder.error("Type expected");
      }
      while (consume(builder, JSTokenTypes.COMMA));
      if (!consume(builder, JSTokenTypes.GT)) builder.error("> expected");
      arguments.done(TypeScriptElementTypes.TYPE_ARGUMENT_LIST);
    }
    type.done(TypeScriptElementTypes.SINGLE_TYPE);
    return true;
  }

  /** f&lt;A, B&gt;(: the type arguments of a call when a whole list followed by '(' stands here; else nothing is taken. */
  public boolean tryParseCallTypeArguments() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker start = builder.mark();
    // Two markers: start rolls back everything when the text is not type arguments, including the
    // list node and any errors parseType reported.
    PsiBuilder.Marker arguments = builder.mark();
    // Precondition: the current token is '<'; it is taken unchecked.
    builder.advanceLexer();
    boolean parsed;
    do {
      parsed = parseType();
    }
    while (parsed && consume(builder, JSTokenTypes.COMMA));
    // A '(' must follow '>' for these to count as call type arguments, so "a < b > c" stays a
    // comparison.
    if (parsed && consume(builder, JSTokenTypes.GT) && builder.getTokenType() == JSTokenTypes.LPAR) {
      arguments.done(TypeScriptElementTypes.TYPE_ARGUMENT_LIST);
      start.drop();
      return true;
    }
    start.rollbackTo();
    return false;
  }

  /** &lt;T, U extends C = D&gt; when a '&lt;' stands here: the type parameters of a declaration. */
  public void tryParseTypeParameterList() {
    PsiBuilder builder = myParser.builder;
    if (builder.getTokenType() != JSTokenTypes.LT) return;
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    // "<>" gives an empty list with no error.
    while (myParser.isIdentifierName(builder.getTokenType())) {
      PsiBuilder.Marker parameter = builder.mark();
      builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
      builder.advanceLexer();
      if ("extends".equals(builder.getTokenText())) {
        builder.advanceLexer();
        if (!parseType()) builder.error("Type expected");
      }
      // A default comes after the constraint: "U extends C = D".
      if (consume(builder, JSTokenTypes.EQ) && !parseType()) builder.error("Type expected");
      parameter.done(TypeScriptElementTypes.TYPE_PARAMETER);
      if (!consume(builder, JSTokenTypes.COMMA)) break;
    }
    if (!consume(builder, JSTokenTypes.GT)) builder.error("> expected");
    list.done(TypeScriptElementTypes.TYPE_PARAMETER_LIST);
  }

  /**
   * { name: Type; readonly name?: Type; m(x: A): R; [k: K]: V; (x: A): R; new (x: A): R, ... }: the property, method, index,
   * call and construct signatures of an object type; a mapped type when the braces hold [K in Keys].
   */
  public void parseObjectType() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker object = builder.mark();
    builder.advanceLexer();
    // Tried right after '{'. On success the mapped type has taken the closing brace too.
    if (tryParseMappedType()) {
      object.done(TypeScriptStubElementTypes.MAPPED_TYPE);
      return;
    }
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      PsiBuilder.Marker member = builder.mark();
      IElementType memberType = TypeScriptElementTypes.PROPERTY_SIGNATURE;
      // readonly is a modifier only when a name or '[' follows; in "readonly: T" or "readonly?: T"
      // it is the property's name.
      if ("readonly".equals(builder.getTokenText()) &&
          (myParser.isIdentifierName(builder.lookAhead(1)) || builder.lookAhead(1) == JSTokenTypes.LBRACKET)) {
        PsiBuilder.Marker attributes = builder.mark();
        builder.advanceLexer();
        attributes.done(JSElementTypes.ATTRIBUTE_LIST);
      }
      if (consume(builder, JSTokenTypes.LBRACKET)) {
        // The key name of "[k: K]: V". Its type is read inside the brackets, and the value type by
        // the annotation after the member.
        builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
        builder.advanceLexer();
        tryParseTypeAnnotation();
        if (!consume(builder, JSTokenTypes.RBRACKET)) builder.error("] expected");
        memberType = TypeScriptElementTypes.INDEX_SIGNATURE;
      }
      else if (isSignatureStart(builder.getTokenType()) ||
               builder.getTokenType() == JSTokenTypes.NEW_KEYWORD && isSignatureStart(builder.lookAhead(1))) {
        consume(builder, JSTokenTypes.NEW_KEYWORD);
        tryParseTypeParameterList();
        myParser.parseParameterList();
        memberType = JSStubElementTypes.CALL_SIGNATURE;
      }
      else {
        String name = builder.getTokenText();
        // A name must begin with a Java identifier start character, so a quoted or numeric key
        // ends the member list with an error.
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
          // Dropped before the error so that no empty member node is left.
          member.drop();
          builder.error("Property name expected");
          break;
        }
        builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
        builder.advanceLexer();
        consume(builder, JSTokenTypes.QUEST);
        if (isSignatureStart(builder.getTokenType())) {
          tryParseTypeParameterList();
          myParser.parseParameterList();
          memberType = TypeScriptStubElementTypes.FUNCTION_SIGNATURE;
        }
      }
      tryParseTypeAnnotation();
      member.done(memberType);
      // members are separated by ; or , or a line break
      if (!consume(builder, JSTokenTypes.SEMICOLON) && !consume(builder, JSTokenTypes.COMMA) && !myParser.hasLineBreakBefore()) break;
    }
    if (!consume(builder, JSTokenTypes.RBRACE)) builder.error("} expected");
    object.done(TypeScriptStubElementTypes.OBJECT_TYPE);
  }

  private static boolean isSignatureStart(IElementType tokenType) {
    return tokenType == JSTokenTypes.LPAR || tokenType == JSTokenTypes.LT;
  }

  /**
   * The rest of { readonly [K in Keys as Name]?: Type } after the brace, when it is a mapped type (+ or - may stand
   * before readonly and ?); else nothing is taken.
   */
  private boolean tryParseMappedType() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker start = builder.mark();
    // After '+' or '-', the next token is taken as the readonly it modifies.
    if (consume(builder, JSTokenTypes.PLUS) || consume(builder, JSTokenTypes.MINUS) || "readonly".equals(builder.getTokenText())) {
      builder.advanceLexer();
    }
    // Without "[K in", everything rolls back, so "{ [k: K]: V }" and "{ readonly [k: K]: V }" are
    // read as index signatures.
    if (!consume(builder, JSTokenTypes.LBRACKET) || !myParser.isIdentifierName(builder.getTokenType()) ||
        builder.lookAhead(1) != JSTokenTypes.IN_KEYWORD) {
      start.rollbackTo();
      return false;
    }
    start.drop();
    PsiBuilder.Marker parameter = builder.mark();
    builder.remapCurrentToken(JSTokenTypes.IDENTIFIER);
    builder.advanceLexer();
    builder.advanceLexer();
    if (!parseType()) builder.error("Type expected");
    parameter.done(TypeScriptStubElementTypes.MAPPED_TYPE_PARAMETER);
    if ("as".equals(builder.getTokenText())) {
      builder.advanceLexer();
      if (!parseType()) builder.error("Type expected");
    }
    if (!consume(builder, JSTokenTypes.RBRACKET)) builder.error("] expected");
    // After '+' or '-', the '?' is required.
    if (consume(builder, JSTokenTypes.PLUS) || consume(builder, JSTokenTypes.MINUS)) {
      if (!consume(builder, JSTokenTypes.QUEST)) builder.error("? expected");
    }
    else {
      consume(builder, JSTokenTypes.QUEST);
    }
    tryParseTypeAnnotation();
    consume(builder, JSTokenTypes.SEMICOLON);
    if (!consume(builder, JSTokenTypes.RBRACE)) builder.error("} expected");
    return true;
  }

  /** type A&lt;T&gt; = Type;: a type alias, named by the identifier after the keyword. */
  public void parseTypeAlias() {
    PsiBuilder builder = myParser.builder;
    PsiBuilder.Marker alias = builder.mark();
    // Precondition: the current token is the word "type", remapped to the keyword; the name after
    // it is taken unchecked.
    builder.remapCurrentToken(JSTokenTypes.TYPE_KEYWORD);
    builder.advanceLexer();
    builder.advanceLexer();
    tryParseTypeParameterList();
    if (!consume(builder, JSTokenTypes.EQ) || !parseType()) builder.error("Type expected");
    consume(builder, JSTokenTypes.SEMICOLON);
    alias.done(TypeScriptElementTypes.TYPE_ALIAS);
  }
}
