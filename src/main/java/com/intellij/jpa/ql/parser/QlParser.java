/*
 * Parses one query by recursive descent over a token list that the constructor builds once,
 * without whitespace. A single cursor, myPos, only moves forward, through token, next and
 * lookAhead. Binding grows tighter from OR through AND, NOT, predicates, additive, multiplicative
 * and unary operators, to postfix steps and primaries. Each parse method builds a node and adds
 * the tokens and child nodes it consumes in source order. A missing piece becomes an error node
 * placed at the current offset and consumes nothing, so parsing continues. The cursor is never
 * reset, so parse suits one call per parser.
 */
package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.jpa.ql.psi.impl.QlPsiImpls.*;
import com.intellij.jpa.ql.psi.impl.QlReferenceExpressionImpl;
import com.intellij.jpa.ql.psi.impl.QlTokenImpl;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a query statement (SELECT, UPDATE or DELETE) into a tree of query nodes. What it cannot read becomes an error
 * node, and the rest of the text after it is kept in one.
 */
public final class QlParser {
  /**
   * These sets are checked against a keyword token's debug name, its upper-case word, and only in
   * parsePrimary when a left parenthesis follows; they choose the node type of a function call.
   */
  private static final Set<String> NUMERIC_FUNCTIONS = Set.of(
    "ABS", "SQRT", "MOD", "LENGTH", "LOCATE", "SIZE", "INDEX", "BIT_LENGTH", "CHAR_LENGTH", "CHARACTER_LENGTH");
  private static final Set<String> OTHER_FUNCTIONS = Set.of("UPPER", "LOWER", "SUBSTRING", "TRIM", "COALESCE", "NULLIF", "TYPE");
  /**
   * Date functions take no argument list and become a single-token node.
   */
  private static final Set<String> DATE_FUNCTIONS = Set.of("CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP");
  private static final Set<String> AGGREGATES = Set.of("AVG", "MAX", "MIN", "SUM", "COUNT");
  private static final Set<String> COLLECTION_OPERATORS = Set.of("ALL", "ANY", "SOME", "EXISTS");
  private static final Set<String> KEY_VALUE = Set.of("KEY", "VALUE", "ENTRY");
  /**
   * Inside an argument list these keywords become plain children, so TRIM(LEADING 'x' FROM e.name)
   * and COUNT(DISTINCT e) read without errors.
   */
  private static final Set<String> ARGUMENT_KEYWORDS = Set.of("LEADING", "TRAILING", "BOTH", "FROM", "DISTINCT");
  /**
   * The comparison operators, taken as a binary node only when no NOT precedes them.
   */
  private static final Set<IElementType> COMPARISONS = Set.of(
    QlTypes.QL_OP_EQ, QlTypes.QL_OP_NE, QlTypes.QL_OP_LT, QlTypes.QL_OP_LE, QlTypes.QL_OP_GT, QlTypes.QL_OP_GE);

  /**
   * Tokens keep their start offsets, which error nodes use to place themselves.
   */
  private final List<QlTokenImpl> myTokens = new ArrayList<>();
  /**
   * The offset given to an error node found after the last token.
   */
  private final int myTextLength;
  private final boolean myHibernate;
  /**
   * Index of the current token; equal to the list size at end of input.
   */
  private int myPos;

  /**
   * The tokenizer gets the dialect's keyword table, and the flag enables the Hibernate-only forms:
   * a query with no SELECT, and [index] items.
   */
  public QlParser(@NotNull String text, @NotNull JpqlLanguage language) {
    myTextLength = text.length();
    myHibernate = language == JpqlLanguage.HQL;
    final QlTokenizer lexer = new QlTokenizer(getKeywords(language));
    lexer.start(text);
    for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
      // Whitespace is dropped, so lookAhead(1) always sees the next meaningful token.
      if (type != TokenType.WHITE_SPACE) myTokens.add(new QlTokenImpl(type, lexer.getTokenStart(), lexer.getTokenText()));
    }
  }

  /** The keywords of the dialect; EclipseLink reads the JPA ones. */
  @NotNull
  public static Map<String, IElementType> getKeywords(@NotNull JpqlLanguage language) {
    // Any language other than HQL and EJB QL, JPQL included, gets the JPA table.
    return language == JpqlLanguage.HQL ? QlLexer.HQL_KEYWORDS : language == JpqlLanguage.EJBQL ? QlLexer.EJB_KEYWORDS : QlLexer.JPA_KEYWORDS;
  }

  /** Adds the statement, and what follows it unread, to the root. */
  public void parse(@NotNull QlCompositeElementImpl root) {
    // The first token chooses the statement kind. Anything else, such as an HQL query that starts
    // with FROM, is read as a SELECT statement. Empty text adds no statement.
    if (atKeyword("UPDATE")) root.addChild(parseUpdate());
    else if (atKeyword("DELETE")) root.addChild(parseDelete());
    else if (!eof()) root.addChild(parseSelectStatement());
    // At most one trailing semicolon is taken. For SELECT e FROM Employee e ) the FROM clause
    // stops at the parenthesis, and the error node is described as unexpected ).
    if (at(QlTypes.QL_SEMICOLON)) root.addChild(next());
    if (!eof()) {
      final ErrorElement rest = new ErrorElement("unexpected " + token().getText());
      while (!eof()) rest.addChild(next());
      root.addChild(rest);
    }
  }

  private SelectStatement parseSelectStatement() {
    final SelectStatement statement = new SelectStatement();
    // The outer query has no parentheses of its own to consume.
    statement.addChild(parseQuery(false));
    if (atKeyword("ORDER")) {
      final OrderByClause orderBy = new OrderByClause();
      // The ORDER token, and then BY or an error in its place, are kept in the clause; its items
      // are still read when BY is missing.
      orderBy.addChild(next());
      expectKeyword(orderBy, "BY");
      // The first pass sees no comma; later passes consume the separating comma first. A trailing
      // comma, as in ORDER BY a, leaves an expression expected error.
      do {
        if (at(QlTypes.QL_COMMA)) orderBy.addChild(next());
        orderBy.addChild(required(parseExpression()));
        // ASC or DESC is optional after each item.
        if (atKeyword("ASC") || atKeyword("DESC")) orderBy.addChild(next());
      }
      while (at(QlTypes.QL_COMMA));
      statement.addChild(orderBy);
    }
    return statement;
  }

  /** SELECT ... FROM ... [WHERE] [GROUP BY] [HAVING]; a subquery within its parentheses. */
  private QueryExpression parseQuery(boolean parenthesized) {
    final QueryExpression query = new QueryExpression();
    // The caller has already checked that the current token is the left parenthesis.
    if (parenthesized) query.addChild(next());
    if (atKeyword("SELECT")) {
      final SelectClause select = new SelectClause();
      select.addChild(next());
      if (atKeyword("DISTINCT")) select.addChild(next());
      do {
        if (at(QlTypes.QL_COMMA)) select.addChild(next());
        select.addChild(aliased(required(parseExpression()), false));
      }
      while (at(QlTypes.QL_COMMA));
      query.addChild(select);
    }
    else if (!myHibernate) {
      query.addChild(error("SELECT expected"));
    }
    if (atKeyword("FROM")) query.addChild(parseFrom());
    else query.addChild(error("FROM expected"));
    // WHERE and HAVING both become a WhereClause node through parseCondition.
    if (atKeyword("WHERE")) query.addChild(parseCondition());
    if (atKeyword("GROUP")) {
      final ListClause groupBy = new ListClause();
      groupBy.addChild(next());
      expectKeyword(groupBy, "BY");
      do {
        if (at(QlTypes.QL_COMMA)) groupBy.addChild(next());
        groupBy.addChild(required(parseExpression()));
      }
      while (at(QlTypes.QL_COMMA));
      query.addChild(groupBy);
    }
    if (atKeyword("HAVING")) query.addChild(parseCondition());
    // A subquery must close its parenthesis; otherwise an error node goes in its place.
    if (parenthesized) expect(query, QlTypes.QL_RIGHT_PAREN);
    return query;
  }

  private WhereClause parseCondition() {
    final WhereClause clause = new WhereClause();
    // The WHERE or HAVING keyword the caller matched.
    clause.addChild(next());
    clause.addChild(required(parseExpression()));
    return clause;
  }

  /** FROM Entity [AS] alias, IN(path) [AS] alias, [LEFT [OUTER] | INNER] JOIN [FETCH] path [AS] alias [ON|WITH condition]. */
  private FromClause parseFrom() {
    final FromClause from = new FromClause();
    from.addChild(next());
    // The first range variable, such as Employee e.
    from.addChild(aliased(required(parseReference()), true));
    while (true) {
      if (at(QlTypes.QL_COMMA)) {
        from.addChild(next());
        // IN is taken as a collection member declaration only when a left parenthesis follows it,
        // as in , IN(e.phones) p; otherwise the comma starts another range variable.
        if (atKeyword("IN") && lookAhead(1) == QlTypes.QL_LEFT_PAREN) {
          final InVariableExpression in = new InVariableExpression();
          in.addChild(next());
          in.addChild(next());
          in.addChild(required(parseReference()));
          expect(in, QlTypes.QL_RIGHT_PAREN);
          from.addChild(aliased(in, true));
        }
        else {
          from.addChild(aliased(required(parseReference()), true));
        }
      }
      else if (atKeyword("LEFT") || atKeyword("INNER") || atKeyword("RIGHT") || atKeyword("FULL") || atKeyword("JOIN")) {
        while (atKeyword("LEFT") || atKeyword("INNER") || atKeyword("RIGHT") || atKeyword("FULL") || atKeyword("OUTER")) from.addChild(next());
        // Any run of join-type words has already been consumed, so LEFT OUTER JOIN, INNER JOIN and
        // a bare JOIN all reach this point.
        expectKeyword(from, "JOIN");
        if (atKeyword("FETCH")) from.addChild(next());
        from.addChild(aliased(required(parseReference()), true));
        // ON is in none of the keyword tables, so a token whose text is ON in any case also
        // counts; WITH is the HQL form.
        if (atKeyword("ON") || token() != null && "ON".equalsIgnoreCase(token().getText()) || atKeyword("WITH")) {
          from.addChild(next());
          from.addChild(required(parseExpression()));
        }
      }
      else {
        // The clause ends at the first token that is neither a comma nor the start of a join.
        return from;
      }
    }
  }

  /** UPDATE Entity [AS] alias SET path = value, ... [WHERE condition]. */
  private Statement parseUpdate() {
    final Statement statement = new Statement();
    statement.addChild(next());
    statement.addChild(aliased(required(parseReference()), true));
    final ListClause set = new ListClause();
    // The SET keyword is the first child of the list of assignments.
    expectKeyword(set, "SET");
    do {
      if (at(QlTypes.QL_COMMA)) set.addChild(next());
      set.addChild(required(parseReference()));
      expect(set, QlTypes.QL_OP_EQ);
      // The value is read by parseAdditive, so it is an arithmetic or concatenation term; a
      // comparison, AND or OR after it is not taken into the assignment.
      set.addChild(required(parseAdditive()));
    }
    while (at(QlTypes.QL_COMMA));
    statement.addChild(set);
    if (atKeyword("WHERE")) statement.addChild(parseCondition());
    return statement;
  }

  /** DELETE FROM Entity [AS] alias [WHERE condition]. */
  private Statement parseDelete() {
    final Statement statement = new Statement();
    statement.addChild(next());
    // DELETE must be followed by FROM; otherwise an error node goes in its place.
    expectKeyword(statement, "FROM");
    statement.addChild(aliased(required(parseReference()), true));
    if (atKeyword("WHERE")) statement.addChild(parseCondition());
    return statement;
  }

  /** Wraps the element in an alias definition when AS or a name follows it. */
  private QlCompositeElementImpl aliased(QlCompositeElementImpl element, boolean inFrom) {
    final boolean as = atKeyword("AS");
    // Without AS only a name makes an alias: Employee e gets one, while Employee WHERE stays bare.
    if (!as && !atName()) return element;
    // In FROM a following ON is the join condition, not an alias named ON.
    if (inFrom && token() != null && "ON".equalsIgnoreCase(token().getText())) return element;
    final AliasDefinition alias = new AliasDefinition();
    alias.addChild(element);
    if (as) alias.addChild(next());
    if (atName()) alias.addChild(next());
    else alias.addChild(error("alias expected"));
    return alias;
  }

  @Nullable
  private QlCompositeElementImpl parseExpression() {
    QlCompositeElementImpl left = parseAnd();
    while (left != null && atKeyword("OR")) left = binary(new OrExpression(), left, this::parseAnd);
    return left;
  }

  @Nullable
  private QlCompositeElementImpl parseAnd() {
    QlCompositeElementImpl left = parseNot();
    while (left != null && atKeyword("AND")) left = binary(new AndExpression(), left, this::parseNot);
    return left;
  }

  @Nullable
  private QlCompositeElementImpl parseNot() {
    // NOT recurses into itself, so NOT NOT x nests two NOT nodes.
    if (!atKeyword("NOT")) return parsePredicate();
    final NotExpression not = new NotExpression();
    not.addChild(next());
    not.addChild(required(parseNot()));
    return not;
  }

  @Nullable
  private QlCompositeElementImpl parsePredicate() {
    final QlCompositeElementImpl left = parseAdditive();
    if (left == null) return null;
    // A NOT before the operator is kept and the operator is looked for one token further on, so
    // NOT BETWEEN, NOT LIKE, NOT IN and NOT MEMBER are all recognized.
    final QlTokenImpl not = atKeyword("NOT") ? token() : null;
    final int at = not == null ? 0 : 1;
    final IElementType operator = lookAhead(at);
    if (not == null && operator != null && COMPARISONS.contains(operator)) {
      return binary(new ComparisonExpression(), left, this::parseAdditive);
    }
    if (operator == keyword("BETWEEN")) {
      // start consumes the left operand and at + 1 tokens. For x NOT BETWEEN 1 AND 5 these are NOT
      // and BETWEEN. The bounds use parseAdditive, so the AND between them is not taken as a
      // logical AND.
      final BetweenExpression between = start(new BetweenExpression(), left, at + 1);
      between.addChild(required(parseAdditive()));
      expectKeyword(between, "AND");
      between.addChild(required(parseAdditive()));
      return between;
    }
    if (operator == keyword("LIKE")) {
      final LikeExpression like = start(new LikeExpression(), left, at + 1);
      like.addChild(required(parseAdditive()));
      if (atKeyword("ESCAPE")) {
        like.addChild(next());
        like.addChild(required(parseAdditive()));
      }
      return like;
    }
    if (operator == keyword("IN")) {
      final InExpression in = start(new InExpression(), left, at + 1);
      // A subquery is chosen when SELECT follows the parenthesis; parseQuery(true) consumes the
      // parenthesis itself.
      if (at(QlTypes.QL_LEFT_PAREN) && lookAhead(1) == keyword("SELECT")) {
        in.addChild(parseQuery(true));
      }
      else if (at(QlTypes.QL_LEFT_PAREN)) {
        in.addChild(next());
        do {
          if (at(QlTypes.QL_COMMA)) in.addChild(next());
          in.addChild(required(parseAdditive()));
        }
        while (at(QlTypes.QL_COMMA));
        expect(in, QlTypes.QL_RIGHT_PAREN);
      }
      else {
        // Without a parenthesis the operand is a single primary, such as a parameter in IN :ids.
        in.addChild(required(parsePrimary()));
      }
      return in;
    }
    if (operator == keyword("MEMBER")) {
      final MemberOfExpression member = start(new MemberOfExpression(), left, at + 1);
      if (atKeyword("OF")) member.addChild(next());
      member.addChild(required(parseReferencePath()));
      return member;
    }
    if (not == null && operator == keyword("IS")) {
      // The node is chosen by lookahead. EMPTY after IS or IS NOT gives an IsEmpty node; anything
      // else gives an IsNull node, which holds an error when NULL does not follow.
      final QlCompositeElementImpl is = lookAhead(1) == keyword("NOT") && lookAhead(2) == keyword("EMPTY") || lookAhead(1) == keyword("EMPTY")
                                        ? new IsEmptyExpression() : new IsNullExpression();
      is.addChild(left);
      is.addChild(next());
      if (atKeyword("NOT")) is.addChild(next());
      if (atKeyword("NULL") || atKeyword("EMPTY")) is.addChild(next());
      else is.addChild(error("NULL or EMPTY expected"));
      return is;
    }
    // With no recognized operator, the operand stands alone and any NOT stays unconsumed for the
    // caller.
    return left;
  }

  /** Starts a node with the left operand and the next tokens (NOT and the operator). */
  private <T extends QlCompositeElementImpl> T start(T node, QlCompositeElementImpl left, int tokens) {
    node.addChild(left);
    for (int i = 0; i < tokens; i++) node.addChild(next());
    return node;
  }

  @Nullable
  private QlCompositeElementImpl parseAdditive() {
    QlCompositeElementImpl left = parseMultiplicative();
    // The concatenation operator binds like plus and minus here.
    while (left != null && (at(QlTypes.QL_OP_PLUS) || at(QlTypes.QL_OP_MINUS) || at(QlTypes.QL_OP_CONCAT))) {
      left = binary(new PlusMinusExpression(), left, this::parseMultiplicative);
    }
    return left;
  }

  @Nullable
  private QlCompositeElementImpl parseMultiplicative() {
    QlCompositeElementImpl left = parseUnary();
    while (left != null && (at(QlTypes.QL_OP_MUL) || at(QlTypes.QL_OP_DIV))) left = binary(new MulDivExpression(), left, this::parseUnary);
    return left;
  }

  @Nullable
  private QlCompositeElementImpl parseUnary() {
    // Unary signs recurse, so - -x nests two nodes.
    if (!at(QlTypes.QL_OP_PLUS) && !at(QlTypes.QL_OP_MINUS)) return parsePostfix();
    final UnaryArithmeticExpression unary = new UnaryArithmeticExpression();
    unary.addChild(next());
    unary.addChild(required(parseUnary()));
    return unary;
  }

  /** A primary followed by {@code .name} steps and (Hibernate) {@code [index]} items. */
  @Nullable
  private QlCompositeElementImpl parsePostfix() {
    QlCompositeElementImpl result = parsePrimary();
    while (result != null) {
      if (at(QlTypes.QL_DOT)) {
        final QlReferenceExpressionImpl reference = new QlReferenceExpressionImpl();
        reference.addChild(result);
        reference.addChild(next());
        // After a dot any keyword is also accepted as a name, so a path such as e.order reads as a
        // reference.
        if (atName() || token() != null && QlLexer.isKeyword(token().getTokenType())) reference.addChild(next());
        else reference.addChild(error("name expected"));
        result = reference;
      }
      else if (myHibernate && at(QlTypes.QL_LEFT_BRACKET)) {
        final ArrayItemExpression item = new ArrayItemExpression();
        item.addChild(result);
        item.addChild(next());
        item.addChild(required(parseExpression()));
        expect(item, QlTypes.QL_RIGHT_BRACKET);
        result = item;
      }
      else {
        return result;
      }
    }
    // Reached only when the first primary is null, because the loop never sets result to null.
    return null;
  }

  @Nullable
  private QlCompositeElementImpl parsePrimary() {
    final QlTokenImpl token = token();
    if (token == null) return null;
    final IElementType type = token.getTokenType();
    // Non-keywords get an empty word, so an identifier spelled like a function name never matches
    // a function set.
    final String word = QlLexer.isKeyword(type) ? type.getDebugName() : "";
    final boolean call = lookAhead(1) == QlTypes.QL_LEFT_PAREN;
    if (type == QlTypes.QL_NUMERIC_LITERAL) return leaf(new NumericLiteral());
    if (type == QlTypes.QL_STRING_LITERAL) return leaf(new StringLiteral());
    if (word.equals("TRUE") || word.equals("FALSE") || word.equals("NULL")) return leaf(new KeywordLiteral());
    if (DATE_FUNCTIONS.contains(word)) return leaf(new FunctionExpression());
    if (type == QlTypes.QL_COLON || type == QlTypes.QL_QUESTION) {
      final InputParameter parameter = new InputParameter();
      parameter.addChild(next());
      // The parameter name or number is optional, so a lone colon or question mark still makes a
      // parameter node.
      if (at(QlTypes.QL_IDENTIFIER) || at(QlTypes.QL_NUMERIC_LITERAL) || atName()) parameter.addChild(next());
      return parameter;
    }
    if (type == QlTypes.QL_LEFT_PAREN) {
      if (lookAhead(1) == keyword("SELECT")) return parseQuery(true);
      final QlTokenImpl open = next();
      final QlCompositeElementImpl first = required(parseExpression());
      // A comma after the first expression makes it a row constructor: (a, b) gives a
      // RowConstructorExpression and (a) a ParenthesizedExpression.
      final QlCompositeElementImpl node = at(QlTypes.QL_COMMA) ? new RowConstructorExpression() : new ParenthesizedExpression();
      node.addChild(open);
      node.addChild(first);
      while (at(QlTypes.QL_COMMA)) {
        node.addChild(next());
        node.addChild(required(parseExpression()));
      }
      expect(node, QlTypes.QL_RIGHT_PAREN);
      return node;
    }
    // Function words are calls only when a parenthesis follows. Without one, a word such as KEY
    // falls through to atName and reads as a reference.
    if (call) {
      if (NUMERIC_FUNCTIONS.contains(word)) return call(new NumericFunctionExpression());
      if (word.equals("CONCAT")) return call(new ConcatFunctionExpression());
      if (OTHER_FUNCTIONS.contains(word)) return call(new FunctionExpression());
      if (AGGREGATES.contains(word)) return aggregate();
      if (KEY_VALUE.contains(word)) return call(new KeyValueExpression());
      if (word.equals("OBJECT")) return call(new ObjectSelectExpression());
      if (word.equals("ELEMENTS")) return call(new ElementExpression());
      if (word.equals("INDICES")) return call(new IndicesExpression());
      if (COLLECTION_OPERATORS.contains(word)) {
        final CollectionExpression collection = new CollectionExpression();
        collection.addChild(next());
        // The operator keyword is consumed, so the current token is the parenthesis and
        // lookAhead(1) is the word inside. EXISTS (SELECT ...) becomes a subquery; other forms go
        // through parsePrimary.
        collection.addChild(lookAhead(1) == keyword("SELECT") ? parseQuery(true) : required(parsePrimary()));
        return collection;
      }
    }
    if (word.equals("CASE")) return parseCase();
    if (word.equals("NEW")) {
      final ConstructorExpression constructor = new ConstructorExpression();
      constructor.addChild(next());
      constructor.addChild(required(parseReferencePath()));
      // For NEW, a missing argument list is not reported.
      call(constructor, false);
      return constructor;
    }
    if (atName()) return parseReferencePath();
    // Null lets the callers decide: required turns it into an error, and loops stop.
    return null;
  }

  private CaseExpression parseCase() {
    final CaseExpression expression = new CaseExpression();
    expression.addChild(next());
    // A simple CASE has an operand before its first WHEN; a searched CASE starts directly with
    // WHEN.
    if (!atKeyword("WHEN")) expression.addChild(required(parseExpression()));
    while (atKeyword("WHEN")) {
      final WhenClause when = new WhenClause();
      when.addChild(next());
      when.addChild(required(parseExpression()));
      expectKeyword(when, "THEN");
      when.addChild(required(parseExpression()));
      expression.addChild(when);
    }
    if (atKeyword("ELSE")) {
      expression.addChild(next());
      expression.addChild(required(parseExpression()));
    }
    expectKeyword(expression, "END");
    return expression;
  }

  /** AVG, MAX, MIN, SUM or COUNT of [DISTINCT] an expression, or COUNT(*). */
  private AggregateExpression aggregate() {
    final AggregateExpression aggregate = new AggregateExpression();
    // The function keyword and the left parenthesis, which parsePrimary has already seen.
    aggregate.addChild(next());
    aggregate.addChild(next());
    if (atKeyword("DISTINCT")) aggregate.addChild(next());
    // A star, a multiplication token, becomes the AllColumns leaf, as in COUNT(*).
    if (at(QlTypes.QL_OP_MUL)) aggregate.addChild(leaf(new AllColumnsExpression()));
    else aggregate.addChild(required(parseExpression()));
    expect(aggregate, QlTypes.QL_RIGHT_PAREN);
    return aggregate;
  }

  /**
   * Consumes the function's name before its argument list.
   */
  private <T extends QlCompositeElementImpl> T call(T function) {
    function.addChild(next());
    return call(function, true);
  }

  /** The argument list: expressions, commas and the keywords TRIM and COUNT take inside it. */
  private <T extends QlCompositeElementImpl> T call(T function, boolean required) {
    // An argument list that is missing is reported only when one is required.
    if (!at(QlTypes.QL_LEFT_PAREN)) {
      if (required) function.addChild(error("( expected"));
      return function;
    }
    function.addChild(next());
    // No comma is needed between arguments. The loop stops at the right parenthesis, at end of
    // input, or at 715 when nothing more can be read, so an unreadable token ends the list and
    // expect then reports it.
    while (!eof() && !at(QlTypes.QL_RIGHT_PAREN)) {
      if (at(QlTypes.QL_COMMA) || QlLexer.isKeyword(token().getTokenType()) && ARGUMENT_KEYWORDS.contains(token().getTokenType().getDebugName())) {
        function.addChild(next());
        continue;
      }
      final QlCompositeElementImpl argument = parseExpression();
      if (argument == null) break;
      function.addChild(argument);
    }
    expect(function, QlTypes.QL_RIGHT_PAREN);
    return function;
  }

  /** A name and its {@code .name} steps. */
  @Nullable
  private QlCompositeElementImpl parseReferencePath() {
    QlCompositeElementImpl result = parseReference();
    while (result != null && at(QlTypes.QL_DOT)) {
      final QlReferenceExpressionImpl reference = new QlReferenceExpressionImpl();
      reference.addChild(result);
      reference.addChild(next());
      if (atName() || token() != null && QlLexer.isKeyword(token().getTokenType())) reference.addChild(next());
      else reference.addChild(error("name expected"));
      result = reference;
    }
    return result;
  }

  /** A path of names (a name, or in FROM a path such as {@code e.department}); KEY(..)/VALUE(..) may start it. */
  @Nullable
  private QlCompositeElementImpl parseReference() {
    // KEY(..), VALUE(..) or ENTRY(..) starts the path through parsePostfix, which builds the call
    // and any dot steps after it.
    if (token() != null && KEY_VALUE.contains(token().getTokenType().getDebugName()) && QlLexer.isKeyword(token().getTokenType())
        && lookAhead(1) == QlTypes.QL_LEFT_PAREN) {
      return parsePostfix();
    }
    if (!atName()) return null;
    final QlReferenceExpressionImpl reference = new QlReferenceExpressionImpl();
    reference.addChild(next());
    QlCompositeElementImpl result = reference;
    while (at(QlTypes.QL_DOT)) {
      final QlReferenceExpressionImpl step = new QlReferenceExpressionImpl();
      step.addChild(result);
      step.addChild(next());
      if (atName() || token() != null && QlLexer.isKeyword(token().getTokenType())) step.addChild(next());
      else step.addChild(error("name expected"));
      result = step;
    }
    return result;
  }

  private QlCompositeElementImpl binary(QlCompositeElementImpl node, QlCompositeElementImpl left, java.util.function.Supplier<QlCompositeElementImpl> right) {
    node.addChild(left);
    node.addChild(next());
    // A missing right operand becomes an error node, so the binary node always has three children.
    node.addChild(required(right.get()));
    return node;
  }

  private <T extends QlCompositeElementImpl> T leaf(T node) {
    node.addChild(next());
    return node;
  }

  /** The node, or an error node where one was needed. */
  private QlCompositeElementImpl required(@Nullable QlCompositeElementImpl node) {
    return node != null ? node : error("expression expected");
  }

  private ErrorElement error(String description) {
    final ErrorElement error = new ErrorElement(description);
    // The error takes the current token's start offset, or the text length at end of input, and
    // consumes no token.
    error.setOffset(eof() ? myTextLength : token().getTextRange().getStartOffset());
    return error;
  }

  private void expect(QlCompositeElementImpl node, IElementType type) {
    node.addChild(at(type) ? next() : error(type + " expected"));
  }

  private void expectKeyword(QlCompositeElementImpl node, String word) {
    node.addChild(atKeyword(word) ? next() : error(word + " expected"));
  }

  private static IElementType keyword(String word) {
    return QlLexer.keyword(word);
  }

  /** A name: an identifier, or a keyword that may also stand as a name (VALUE, KEY, TYPE, ...). */
  private boolean atName() {
    final QlTokenImpl token = token();
    // Optional keywords are names only when no parenthesis follows them. value is a name, while
    // VALUE(m) is a call.
    return token != null && (token.getTokenType() == QlTypes.QL_IDENTIFIER ||
                             QlLexer.isKeyword(token.getTokenType()) && QlLexer.isOptionalKeyword(token.getText()) && lookAhead(1) != QlTypes.QL_LEFT_PAREN);
  }

  private boolean atKeyword(String word) {
    // Compares by identity with the shared keyword type, the same one the dialect tables hold.
    return token() != null && token().getTokenType() == keyword(word);
  }

  private boolean at(IElementType type) {
    return token() != null && token().getTokenType() == type;
  }

  @Nullable
  private IElementType lookAhead(int steps) {
    // Returns null beyond the last token, so lookahead checks fail there without bounds checks.
    return myPos + steps < myTokens.size() ? myTokens.get(myPos + steps).getTokenType() : null;
  }

  @Nullable
  private QlTokenImpl token() {
    return eof() ? null : myTokens.get(myPos);
  }

  private QlTokenImpl next() {
    // Has no bounds check; every caller first makes sure a current token exists.
    return myTokens.get(myPos++);
  }

  private boolean eof() {
    return myPos >= myTokens.size();
  }
}
