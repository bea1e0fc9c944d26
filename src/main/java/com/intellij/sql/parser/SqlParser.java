package com.intellij.sql.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.mssql.MsElementTypes;
import com.intellij.sql.dialects.mssql.MsTypes;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlKeywordTokenType;
import com.intellij.sql.psi.SqlReferenceElementType;

import static com.intellij.sql.psi.SqlCompositeElementTypes.*;
import static com.intellij.sql.psi.SqlTokens.*;

import com.intellij.lang.Language;
import com.intellij.sql.dialects.mssql.MsDialectBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parser of SQL over a token stream: a recursive descent over statements (queries with WITH, INSERT, UPDATE,
 * DELETE, MERGE, CREATE TABLE, TYPE, PACKAGE, PROCEDURE, FUNCTION and TRIGGER, ALTER TABLE, DROP, TRUNCATE, CALL, USE,
 * DECLARE, GRANT, REVOKE, IF, loops, BEGIN ... END blocks, T-SQL's PRINT, SET @variable, TRY ... CATCH and batches), clauses and
 * expressions that marks the nodes of {@link com.intellij.sql.psi.SqlCompositeElementTypes}. A name alone is a
 * statement holding it as an expression; any other statement is read up to its end as a plain statement; what it cannot read is marked as an error and skipped, so a parse
 * always ends.
 */
public class SqlParser {
  private static final TokenSet COMPARISONS = TokenSet.create(
    SqlCommonTokens.SQL_OP_EQ, SqlCommonTokens.SQL_OP_NEQ, SqlCommonTokens.SQL_OP_NEQ2, SqlCommonTokens.SQL_OP_LT,
    SqlCommonTokens.SQL_OP_LE, SqlCommonTokens.SQL_OP_GT, SqlCommonTokens.SQL_OP_GE, SqlCommonTokens.SQL_OP_NOT_LT,
    SqlCommonTokens.SQL_OP_NOT_GT);
  private static final TokenSet ADDITIVE = TokenSet.create(
    SqlCommonTokens.SQL_OP_PLUS, SqlCommonTokens.SQL_OP_MINUS, SqlCommonTokens.SQL_OP_LOGICAL_OR, SqlCommonTokens.SQL_OP_BITWISE_AND,
    SqlCommonTokens.SQL_OP_BITWISE_OR, SqlCommonTokens.SQL_OP_BITWISE_XOR);
  private static final TokenSet MULTIPLICATIVE = TokenSet.create(
    SqlCommonTokens.SQL_OP_MUL, SqlCommonTokens.SQL_OP_DIV, SqlCommonTokens.SQL_OP_MODULO);

  private final PsiBuilder b;
  private final boolean myTsql;

  public SqlParser(@NotNull PsiBuilder builder) {
    this(builder, null);
  }

  /** A parser of the dialect: T-SQL's has no typed literals and takes a string as an alias. */
  public SqlParser(@NotNull PsiBuilder builder, @Nullable Language dialect) {
    b = builder;
    myTsql = dialect instanceof MsDialectBase;
  }

  /**
   * The whole text under a root node of the given type, read as the content: a statement, an expression, a query, a
   * reference of the reference type, a type, a table with columns; for any other content a list of statements.
   */
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull IElementType content) {
    PsiBuilder.Marker rootMarker = b.mark();
    if (content == SQL_STATEMENT) statement();
    else if (content == SQL_EXPRESSION) expression();
    else if (content == SQL_QUERY_EXPRESSION) query();
    else if (content instanceof SqlReferenceElementType type) reference(type);
    else if (SQL_TYPE_ELEMENT.contains(content)) type();
    else if (content == SQL_TABLE_COLUMNS_LIST) tableColumns(true);
    else statements(false);
    if (!b.eof()) {
      PsiBuilder.Marker rest = b.mark();
      while (!b.eof()) b.advanceLexer();
      rest.error("Unexpected text");
    }
    rootMarker.done(root);
    return b.getTreeBuilt();
  }

  /** Statements up to the end of the text, or of the block (END); in a file, those between GO separators make a batch. */
  private void statements(boolean inBlock) {
    PsiBuilder.Marker batch = inBlock ? null : b.mark();
    boolean go = false;
    while (!b.eof() && !(inBlock && (at("END") || at("ELSE") || at("WHEN") || atWord("ELSIF") || atWord("ELSEIF") || atWord("EXCEPTION") && at(1, "WHEN")))) {
      if (batch != null && b.getTokenType() == MsTypes.MSSQL_GO) {
        batch.done(SQL_BATCH_BLOCK);
        b.advanceLexer();
        batch = b.mark();
        go = true;
      }
      else if (b.getTokenType() == SqlCommonTokens.SQL_SEMICOLON || b.getTokenType() == MsTypes.MSSQL_GO) b.advanceLexer();
      else statement();
    }
    if (go) batch.done(SQL_BATCH_BLOCK);
    else if (batch != null) batch.drop();
  }

  private void statement() {
    PsiBuilder.Marker m = b.mark();
    if (b.getTokenType() == SQL_IDENT && b.lookAhead(1) == SqlCommonTokens.SQL_COLON && b.lookAhead(2) != SqlCommonTokens.SQL_OP_EQ) {
      PsiBuilder.Marker label = b.mark();
      identifier();
      b.advanceLexer();
      label.done(SQL_LABEL_DEFINITION);
    }
    boolean with = at("WITH");
    if (with) withClause();
    if (with && !at("INSERT") && !at("UPDATE") && !at("DELETE") || at("SELECT") || at("VALUES") || b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) {
      query();
      if (atWord("FOR") && at(1, "UPDATE")) {
        PsiBuilder.Marker forUpdate = b.mark();
        b.advanceLexer();
        b.advanceLexer();
        if (atWord("OF")) {
          b.advanceLexer();
          do reference(SQL_COLUMN_REFERENCE);
          while (eat(SqlCommonTokens.SQL_COMMA));
        }
        forUpdate.done(SQL_UPDATABILITY_CLAUSE);
      }
      done(m, SQL_SELECT_STATEMENT);
    }
    else if (at("INSERT")) {
      b.advanceLexer();
      expect("INTO");
      PsiBuilder.Marker instruction = b.mark();
      tableColumns(false);
      if (at("VALUES") || at("SELECT") || at("WITH") || b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) query();
      instruction.done(SQL_DML_INSTRUCTION);
      done(m, SQL_INSERT_STATEMENT);
    }
    else if (at("UPDATE")) {
      b.advanceLexer();
      PsiBuilder.Marker instruction = b.mark();
      tableItem();
      setClause();
      clause("WHERE", SQL_WHERE_CLAUSE);
      instruction.done(SQL_DML_INSTRUCTION);
      done(m, SQL_UPDATE_STATEMENT);
    }
    else if (at("DELETE")) {
      b.advanceLexer();
      eat("FROM");
      PsiBuilder.Marker instruction = b.mark();
      tableItem();
      if (at("USING")) {
        PsiBuilder.Marker using = b.mark();
        b.advanceLexer();
        fromItems();
        using.done(SQL_USING_CLAUSE);
      }
      clause("WHERE", SQL_WHERE_CLAUSE);
      instruction.done(SQL_DML_INSTRUCTION);
      done(m, SQL_DELETE_STATEMENT);
    }
    else if (atWord("MERGE")) {
      // MERGE INTO target USING source ON condition, then WHEN [NOT] MATCHED [AND condition] THEN UPDATE SET ...,
      // DELETE or INSERT [(columns)] VALUES ...
      b.advanceLexer();
      eat("INTO");
      PsiBuilder.Marker instruction = b.mark();
      tableItem();
      if (at("USING")) {
        PsiBuilder.Marker using = b.mark();
        b.advanceLexer();
        tableItem();
        using.done(SQL_USING_CLAUSE);
      }
      clause("ON", SQL_JOIN_CONDITION_CLAUSE);
      while (at("WHEN")) {
        PsiBuilder.Marker when = b.mark();
        b.advanceLexer();
        eat("NOT");
        if (atWord("MATCHED")) b.advanceLexer();
        if (eat("AND")) expression();
        expect("THEN");
        PsiBuilder.Marker branch = b.mark();
        if (eat("UPDATE")) setClause();
        else if (eat("INSERT")) {
          if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) referenceList();
          if (at("VALUES")) query();
        }
        else expect("DELETE");
        branch.done(SQL_DML_INSTRUCTION);
        when.done(SQL_MERGE_WHEN_CLAUSE);
      }
      instruction.done(SQL_MERGE_DML_INSTRUCTION);
      done(m, SQL_MERGE_STATEMENT);
    }
    else if (atWord("IF")) {
      // IF condition THEN statements [ELSIF condition THEN statements] [ELSE statements] END IF, or T-SQL's IF
      // condition statement [ELSE statement]
      b.advanceLexer();
      expression();
      boolean then = thenClause();
      while (atWord("ELSIF") || atWord("ELSEIF")) {
        PsiBuilder.Marker elseIf = b.mark();
        b.advanceLexer();
        expression();
        thenClause();
        elseIf.done(SQL_ELSE_IF_CLAUSE);
      }
      if (at("ELSE")) {
        PsiBuilder.Marker otherwise = b.mark();
        b.advanceLexer();
        if (then) statements(true);
        else statement();
        otherwise.done(SQL_ELSE_CLAUSE);
      }
      if (then && eat("END") && atWord("IF")) b.advanceLexer();
      done(m, SQL_IF_STATEMENT);
    }
    else if (at("CREATE") && at(1, "TABLE")) createTable(m);
    else if (at("CREATE") && createType()) done(m, SQL_STATEMENT);
    else if (at("CREATE") && createObject()) done(m, SQL_STATEMENT);
    else if (at("ALTER") && at(1, "TABLE")) {
      b.advanceLexer();
      b.advanceLexer();
      reference(SQL_TABLE_REFERENCE);
      while (!atStatementEnd()) {
        if (!key()) b.advanceLexer();
      }
      done(m, SQL_ALTER_TABLE_STATEMENT);
    }
    else if (at("USE")) {
      b.advanceLexer();
      do {
        if (b.getTokenType() == SQL_STRING) {
          PsiBuilder.Marker name = b.mark();
          b.advanceLexer();
          name.done(SQL_DATABASE_REFERENCE);
        }
        else if (!eat("DEFAULT")) reference(SQL_DATABASE_REFERENCE);
      }
      while (eat(SqlCommonTokens.SQL_COMMA));
      done(m, SQL_USE_DATABASE_STATEMENT);
    }
    else if (at("DROP") || at("TRUNCATE")) {
      IElementType node = at("DROP") ? SQL_DROP_STATEMENT : SQL_TRUNCATE_STATEMENT;
      b.advanceLexer();
      boolean table = eat("TABLE") || node == SQL_TRUNCATE_STATEMENT;
      boolean index = atWord("INDEX");
      if (!table && b.lookAhead(1) != SqlCommonTokens.SQL_DOT && b.getTokenType() != SqlCommonTokens.SQL_SEMICOLON) b.advanceLexer();
      if (atWord("IF")) {
        b.advanceLexer();
        expect("EXISTS");
      }
      reference(table ? SQL_TABLE_REFERENCE : index ? SQL_INDEX_REFERENCE : SQL_SHORT_REFERENCE);
      if (index && eat("ON")) reference(SQL_TABLE_REFERENCE);
      done(m, node);
    }
    else if (at("DECLARE")) {
      b.advanceLexer();
      variables();
      done(m, SQL_DECLARE_STATEMENT);
    }
    else if (atWord("LOOP") || atWord("FOR") && b.lookAhead(1) == SQL_IDENT && at(2, "IN")) {
      // [FOR name IN query] LOOP statements END LOOP
      if (atWord("FOR")) {
        b.advanceLexer();
        PsiBuilder.Marker variable = b.mark();
        identifier();
        variable.done(SQL_VARIABLE_DEFINITION);
        b.advanceLexer();
        query();
      }
      if (atWord("LOOP")) b.advanceLexer();
      else b.error("LOOP expected");
      statements(true);
      expect("END");
      if (atWord("LOOP")) b.advanceLexer();
      done(m, SQL_LOOP_STATEMENT);
    }
    else if (atWord("GRANT") || atWord("REVOKE")) {
      // GRANT ... TO users or REVOKE ... FROM users
      do b.advanceLexer();
      while (!atStatementEnd() && !atWord("TO") && !at("FROM"));
      if (!atStatementEnd()) {
        do {
          b.advanceLexer();
          PsiBuilder.Marker user = b.mark();
          reference(SQL_SHORT_REFERENCE);
          user.done(SQL_AUTHORIZATION_IDENTIFIER);
        }
        while (b.getTokenType() == SqlCommonTokens.SQL_COMMA);
      }
      while (!atStatementEnd()) b.advanceLexer();
      done(m, SQL_STATEMENT);
    }
    else if (atWord("CALL") || atWord("EXEC") || atWord("EXECUTE")) {
      b.advanceLexer();
      expression();
      done(m, SQL_CALL_STATEMENT);
    }
    else if (myTsql && at("SET") && b.lookAhead(1) == SQL_IDENT && b.lookAhead(2) == SqlCommonTokens.SQL_OP_EQ) {
      // T-SQL's SET @variable = value
      setClause();
      done(m, SQL_STATEMENT);
    }
    else if (myTsql && atWord("PRINT")) {
      // T-SQL's PRINT expression
      b.advanceLexer();
      expression();
      done(m, SQL_STATEMENT);
    }
    else if (at("BEGIN") && b.lookAhead(1) == MsTypes.MSSQL_TRY) {
      block(MsTypes.MSSQL_TRY);
      if (at("BEGIN") && b.lookAhead(1) == MsTypes.MSSQL_CATCH) {
        PsiBuilder.Marker katch = b.mark();
        block(MsTypes.MSSQL_CATCH);
        katch.done(MsElementTypes.Misc.MSSQL_CATCH_CLAUSE);
      }
      done(m, MsElementTypes.Misc.MSSQL_TRY_CATCH_STATEMENT);
    }
    else if (at("BEGIN") && b.lookAhead(1) != SqlCommonTokens.SQL_SEMICOLON && b.lookAhead(1) != SQL_IDENT) {
      block(null);
      done(m, SQL_BLOCK_STATEMENT);
    }
    else if (b.getTokenType() == SQL_IDENT && nameAlone(2 * nameParts() - 1)) {
      // a name alone, as typed before a postfix template: an expression
      expression();
      done(m, SQL_STATEMENT);
    }
    else {
      // A statement the parser does not know: its tokens up to the end of the statement.
      int depth = 0;
      do {
        if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) depth++;
        if (b.getTokenType() == SqlCommonTokens.SQL_RIGHT_PAREN) depth--;
        b.advanceLexer();
      }
      while (depth > 0 ? !b.eof() : !atStatementEnd());
      done(m, SQL_STATEMENT);
    }
  }

  /**
   * name [AS] type [= | := | DEFAULT value], ...; PL/SQL's go on after a semicolon while a name and a type follow
   * (T-SQL's DECLARE ends there).
   */
  private void variables() {
    do {
      PsiBuilder.Marker variable = b.mark();
      identifier();
      eat("AS");
      type();
      if (eat(SqlCommonTokens.SQL_OP_EQ) || eat(SqlCommonTokens.SQL_COLON) && eat(SqlCommonTokens.SQL_OP_EQ) || eat("DEFAULT")) expression();
      variable.done(SQL_VARIABLE_DEFINITION);
    }
    while (eat(SqlCommonTokens.SQL_COMMA) || !myTsql && b.getTokenType() == SqlCommonTokens.SQL_SEMICOLON && b.lookAhead(1) == SQL_IDENT
                                              && b.lookAhead(2) == SQL_IDENT && advance());
  }

  /** Whether the statement ends that many tokens ahead. */
  private boolean nameAlone(int steps) {
    IElementType next = b.lookAhead(steps);
    return next == null || next == SqlCommonTokens.SQL_SEMICOLON || next == MsTypes.MSSQL_GO || at(steps, "END");
  }

  /** THEN and its statements, true; or the one statement of T-SQL's IF, false. */
  private boolean thenClause() {
    PsiBuilder.Marker m = b.mark();
    boolean then = eat("THEN");
    if (then) statements(true);
    else statement();
    m.done(SQL_THEN_CLAUSE);
    return then;
  }

  /** SET column = value, ... */
  private void setClause() {
    PsiBuilder.Marker set = b.mark();
    expect("SET");
    do {
      PsiBuilder.Marker assignment = b.mark();
      reference(SQL_COLUMN_REFERENCE);
      expectToken(SqlCommonTokens.SQL_OP_EQ, "= expected");
      expression();
      assignment.done(SQL_BINARY_EXPRESSION);
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    set.done(SQL_SET_CLAUSE);
  }

  private boolean atStatementEnd() {
    return b.eof() || b.getTokenType() == SqlCommonTokens.SQL_SEMICOLON || b.getTokenType() == MsTypes.MSSQL_GO || at("END");
  }

  /** CREATE TYPE name [AS type]: a type definition; false, with nothing read, when TYPE does not follow CREATE. */
  private boolean createType() {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (!atWord("TYPE")) {
      m.rollbackTo();
      return false;
    }
    b.advanceLexer();
    definitionName();
    if (eat("AS") && b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) {
      PsiBuilder.Marker row = b.mark();
      tableElements();
      row.done(SQL_TYPE_ELEMENT);
    }
    else if (b.getTokenType() == SQL_IDENT) type();
    m.done(SQL_TYPE_DEFINITION);
    return true;
  }

  /**
   * CREATE [OR REPLACE] PACKAGE name AS its types and variables END, PROCEDURE or FUNCTION name (parameters) [RETURNS
   * type] [AS] body, or TRIGGER name ... ON table ... body; false, with nothing read, for any other CREATE.
   */
  private boolean createObject() {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (eat("OR")) b.advanceLexer();
    IElementType type = atWord("PACKAGE") ? SQL_CREATE_PACKAGE : atWord("PROCEDURE") || atWord("FUNCTION") ? SQL_CREATE_ROUTINE
                        : atWord("TRIGGER") ? SQL_CREATE_TRIGGER : null;
    if (type == null) {
      m.rollbackTo();
      return false;
    }
    b.advanceLexer();
    definitionName();
    if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) {
      PsiBuilder.Marker parameters = b.mark();
      b.advanceLexer();
      skipBalancedUntilComma();
      while (eat(SqlCommonTokens.SQL_COMMA)) skipBalancedUntilComma();
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      parameters.done(SQL_PARAMETER_LIST);
    }
    if (atWord("RETURNS")) {
      PsiBuilder.Marker returns = b.mark();
      b.advanceLexer();
      type();
      returns.done(SQL_RETURNS_CLAUSE);
    }
    while (type == SQL_CREATE_TRIGGER && !at("BEGIN") && !atStatementEnd()) {
      if (!at("ON")) b.advanceLexer();
      else {
        PsiBuilder.Marker on = b.mark();
        b.advanceLexer();
        if (b.getTokenType() == SQL_IDENT) reference(SQL_TABLE_REFERENCE);
        on.done(SQL_ON_TARGET_CLAUSE);
      }
    }
    if (!eat("AS") && atWord("IS")) b.advanceLexer();
    if (type == SQL_CREATE_ROUTINE && b.getTokenType() == SQL_IDENT && b.lookAhead(1) == SQL_IDENT
        && !atWord("EXEC") && !atWord("EXECUTE") && !atWord("RETURN")) {
      // PL/SQL's declarations before the body
      PsiBuilder.Marker declarations = b.mark();
      variables();
      done(declarations, SQL_DECLARE_STATEMENT);
    }
    while (type == SQL_CREATE_PACKAGE && !b.eof() && !at("END")) {
      PsiBuilder.Marker item = b.mark();
      boolean typeItem = atWord("TYPE");
      if (typeItem) b.advanceLexer();
      identifier();
      if (!typeItem || eat("AS") || atWord("IS") && advance()) type();
      if (eat("DEFAULT")) expression();
      item.done(typeItem ? SQL_TYPE_DEFINITION : SQL_VARIABLE_DEFINITION);
      if (!eat(SqlCommonTokens.SQL_SEMICOLON) && !at("END")) b.advanceLexer();
    }
    if (type == SQL_CREATE_PACKAGE && eat("END") && b.getTokenType() == SQL_IDENT) b.advanceLexer();
    else if (at("BEGIN")) {
      // the body: a block, even where its first statement starts with a name
      PsiBuilder.Marker body = b.mark();
      block(null);
      done(body, SQL_BLOCK_STATEMENT);
    }
    m.done(type);
    return true;
  }

  /**
   * [CONSTRAINT name] PRIMARY KEY, UNIQUE or FOREIGN KEY, with its columns in parentheses, then REFERENCES table
   * (columns) for a foreign key (REFERENCES alone on a column); false, with nothing read, when no key is here.
   */
  private boolean key() {
    int i = at("CONSTRAINT") ? 2 : 0;
    IElementType type = at(i, "PRIMARY") ? SQL_PRIMARY_KEY_DEFINITION : at(i, "UNIQUE") ? SQL_UNIQUE_KEY_DEFINITION
                        : at(i, "FOREIGN") || at(i, "REFERENCES") ? SQL_FOREIGN_KEY_DEFINITION : null;
    if (type == null) return false;
    PsiBuilder.Marker m = b.mark();
    if (eat("CONSTRAINT")) identifier();
    if (!at("REFERENCES")) {
      b.advanceLexer();
      boolean keyWord = atWord("KEY") || atWord("INDEX");
      if (keyWord) b.advanceLexer();
      if (keyWord && type == SQL_UNIQUE_KEY_DEFINITION && b.getTokenType() == SQL_IDENT && b.lookAhead(1) == SqlCommonTokens.SQL_LEFT_PAREN) {
        // UNIQUE KEY name (columns): the name of the index that backs the key
        PsiBuilder.Marker index = b.mark();
        identifier();
        index.done(SQL_INDEX_DEFINITION);
      }
      if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) referenceList();
    }
    if (eat("REFERENCES")) tableColumns(false);
    while (at("ON") && (at(1, "DELETE") || at(1, "UPDATE"))) {
      // ON DELETE or ON UPDATE and its action: CASCADE, RESTRICT, SET NULL, SET DEFAULT or NO ACTION
      b.advanceLexer();
      b.advanceLexer();
      do b.advanceLexer();
      while (at("NULL") || at("DEFAULT") || atWord("ACTION"));
    }
    m.done(type);
    return true;
  }

  /** Ends the statement after its separator, when one follows. */
  private void done(PsiBuilder.Marker statement, IElementType type) {
    eat(SqlCommonTokens.SQL_SEMICOLON);
    statement.done(type);
  }

  /** BEGIN [word] statements [EXCEPTION WHEN condition THEN statements ...] END [word]. */
  private void block(IElementType word) {
    b.advanceLexer();
    if (word != null) b.advanceLexer();
    statements(true);
    if (atWord("EXCEPTION")) {
      PsiBuilder.Marker exception = b.mark();
      b.advanceLexer();
      while (at("WHEN")) {
        PsiBuilder.Marker handler = b.mark();
        do b.advanceLexer();
        while (!b.eof() && !at("THEN"));
        thenClause();
        handler.done(SQL_EXCEPTION_WHEN_CLAUSE);
      }
      exception.done(SQL_EXCEPTION_CLAUSE);
    }
    expect("END");
    if (word != null) expectToken(word, word + " expected");
  }

  private void createTable(PsiBuilder.Marker m) {
    b.advanceLexer();
    b.advanceLexer();
    if (atWord("IF")) {
      b.advanceLexer();
      expect("NOT");
      expect("EXISTS");
    }
    definitionName();
    if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) tableElements();
    if (atWord("INHERITS")) {
      PsiBuilder.Marker inherits = b.mark();
      b.advanceLexer();
      referenceList(SQL_TABLE_REFERENCE);
      inherits.done(SQL_LIKE_TABLE_CLAUSE);
    }
    if (eat("AS")) query();
    done(m, SQL_CREATE_TABLE_STATEMENT);
  }

  /** (columns, keys, LIKE table) of a table or a row type. */
  private void tableElements() {
    PsiBuilder.Marker elements = b.mark();
    b.advanceLexer();
    do {
      PsiBuilder.Marker element = b.mark();
      boolean column = b.getTokenType() == SQL_IDENT;
      if (column) {
        identifier();
        type();
      }
        else if (key()) {
          element.drop();
          continue;
        }
        else if (eat("LIKE")) {
          reference(SQL_TABLE_REFERENCE);
          element.done(SQL_LIKE_TABLE_CLAUSE);
          continue;
        }
        skipBalancedUntilComma();
        element.done(column ? SQL_COLUMN_DEFINITION : SQL_GENERIC_ELEMENT);
      }
      while (eat(SqlCommonTokens.SQL_COMMA));
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      elements.done(SQL_TABLE_ELEMENT_LIST);
  }

  /** The name a statement defines: its qualifiers as a reference, then its own identifier. */
  private void definitionName() {
    int parts = nameParts();
    if (parts > 1) {
      reference(SQL_SHORT_REFERENCE, parts - 1);
      b.advanceLexer();
    }
    identifier();
  }

  /** Tokens of a list item (keys, constraints, defaults) up to the comma or parenthesis that ends it. */
  private void skipBalancedUntilComma() {
    int depth = 0;
    while (!b.eof() && (depth > 0 || b.getTokenType() != SqlCommonTokens.SQL_COMMA && b.getTokenType() != SqlCommonTokens.SQL_RIGHT_PAREN)) {
      if (depth == 0 && key()) continue;
      if (depth == 0 && at("DEFAULT")) {
        b.advanceLexer();
        expression();
        continue;
      }
      if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) depth++;
      if (b.getTokenType() == SqlCommonTokens.SQL_RIGHT_PAREN) depth--;
      b.advanceLexer();
    }
  }

  /** WITH [RECURSIVE] name [(columns)] AS (query), ... */
  private void withClause() {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (atWord("RECURSIVE") && b.lookAhead(1) == SQL_IDENT) b.advanceLexer();
    do {
      PsiBuilder.Marker cte = b.mark();
      identifier();
      if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) {
        PsiBuilder.Marker columns = b.mark();
        referenceList();
        columns.done(SQL_TABLE_COLUMNS_LIST);
      }
      expect("AS");
      PsiBuilder.Marker body = b.mark();
      expectToken(SqlCommonTokens.SQL_LEFT_PAREN, "( expected");
      query();
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      body.done(SQL_PARENTHESIZED_EXPRESSION);
      cte.done(SQL_CTE_DEFINITION);
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    m.done(SQL_WITH_CLAUSE);
  }

  /** A query, or queries joined by UNION, EXCEPT, INTERSECT; then ORDER BY and LIMIT of the whole. */
  private void query() {
    PsiBuilder.Marker m = b.mark();
    simpleQuery();
    while (at("UNION") || at("EXCEPT") || at("INTERSECT") || atWord("MINUS")) {
      b.advanceLexer();
      if (!eat("ALL")) eat("DISTINCT");
      simpleQuery();
      m.done(SQL_UNION_EXPRESSION);
      m = m.precede();
    }
    m.drop();
  }

  private void simpleQuery() {
    PsiBuilder.Marker m = b.mark();
    if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) {
      b.advanceLexer();
      query();
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      m.done(SQL_PARENTHESIZED_EXPRESSION);
      return;
    }
    if (at("VALUES")) {
      b.advanceLexer();
      do primary();
      while (eat(SqlCommonTokens.SQL_COMMA));
      m.done(SQL_VALUES_EXPRESSION);
      return;
    }
    PsiBuilder.Marker select = b.mark();
    expect("SELECT");
    if (!eat("DISTINCT")) eat("ALL");
    if (atWord("TOP")) {
      b.advanceLexer();
      primary();
    }
    do {
      if (b.getTokenType() == SqlCommonTokens.SQL_OP_MUL) b.advanceLexer();
      else aliased(this::expression);
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    select.done(SQL_SELECT_CLAUSE);
    if (at("INTO")) {
      PsiBuilder.Marker into = b.mark();
      do {
        b.advanceLexer();
        reference(SQL_SHORT_REFERENCE);
      }
      while (b.getTokenType() == SqlCommonTokens.SQL_COMMA);
      into.done(SQL_INTO_CLAUSE);
    }
    if (at("FROM") || at("WHERE")) {
      // a WHERE without FROM too, as T-SQL's select @a where @a = 1
      PsiBuilder.Marker table = b.mark();
      if (at("FROM")) {
        PsiBuilder.Marker from = b.mark();
        b.advanceLexer();
        fromItems();
        from.done(SQL_FROM_CLAUSE);
      }
      clause("WHERE", SQL_WHERE_CLAUSE);
      if (at("GROUP")) listClause(SQL_GROUP_BY_CLAUSE);
      clause("HAVING", SQL_HAVING_CLAUSE);
      table.done(SQL_TABLE_EXPRESSION);
    }
    if (at("ORDER")) listClause(SQL_ORDER_BY_CLAUSE);
    if (at("LIMIT") || at("OFFSET")) {
      PsiBuilder.Marker limit = b.mark();
      while (eat("LIMIT") || eat("OFFSET")) {
        expression();
        if (eat(SqlCommonTokens.SQL_COMMA)) {
          // LIMIT offset, count: the node holds the two numbers and the comma, not the keyword
          limit.rollbackTo();
          b.advanceLexer();
          limit = b.mark();
          expression();
          b.advanceLexer();
          expression();
          break;
        }
        if (atWord("ROWS") || atWord("ROW")) b.advanceLexer();
      }
      limit.done(SQL_LIMIT_CLAUSE);
    }
    m.done(SQL_QUERY_EXPRESSION);
  }

  /** GROUP BY or ORDER BY and their expressions, each with ASC or DESC. */
  private void listClause(IElementType type) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    expect("BY");
    do {
      expression();
      if (!eat("ASC")) eat("DESC");
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    m.done(type);
  }

  /** A keyword and the condition after it, when the keyword is there. */
  private void clause(String keyword, IElementType type) {
    if (!at(keyword)) return;
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    expression();
    m.done(type);
  }

  /** Tables joined by commas and JOIN, each join with its ON or USING. */
  private void fromItems() {
    PsiBuilder.Marker left = b.mark();
    tableItem();
    while (true) {
      if (!eat(SqlCommonTokens.SQL_COMMA)) {
        int i = 0;
        while (at(i, "NATURAL") || at(i, "LEFT") || at(i, "RIGHT") || at(i, "FULL") || at(i, "OUTER") || at(i, "INNER") || at(i, "CROSS")) i++;
        if (!at(i, "JOIN")) break;
        for (; i >= 0; i--) b.advanceLexer();
      }
      tableItem();
      if (at("ON")) clause("ON", SQL_JOIN_CONDITION_CLAUSE);
      else if (at("USING")) {
        PsiBuilder.Marker using = b.mark();
        b.advanceLexer();
        referenceList();
        using.done(SQL_USING_CLAUSE);
      }
      left.done(SQL_JOIN_EXPRESSION);
      left = left.precede();
    }
    left.drop();
  }

  /** A table, a subquery or a table function, with its alias. */
  private void tableItem() {
    PsiBuilder.Marker m = b.mark();
    aliased(() -> {
      if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN) simpleQuery();
      else if (b.getTokenType() == SQL_IDENT && b.lookAhead(1) == SqlCommonTokens.SQL_LEFT_PAREN) functionCall();
      else reference(SQL_TABLE_REFERENCE);
    });
    if (atWord("PIVOT") || atWord("UNPIVOT")) {
      boolean un = atWord("UNPIVOT");
      pivot(un);
      m.done(un ? SQL_UNPIVOT_EXPRESSION : SQL_PIVOT_EXPRESSION);
    }
    else m.drop();
  }

  /**
   * PIVOT (aggregates FOR column IN (value [AS name], ...)) or UNPIVOT (value column FOR name column IN (columns)),
   * each of its three parts a clause.
   */
  private void pivot(boolean un) {
    b.advanceLexer();
    expectToken(SqlCommonTokens.SQL_LEFT_PAREN, "( expected");
    PsiBuilder.Marker clause = b.mark();
    do {
      if (un && !atWord("FOR")) pivotColumn(false);
      else if (!un) expression();
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    clause.done(SQL_PIVOT_CLAUSE);
    clause = b.mark();
    if (atWord("FOR")) b.advanceLexer();
    else b.error("FOR expected");
    if (un) pivotColumn(false);
    else reference(SQL_COLUMN_REFERENCE);
    clause.done(SQL_PIVOT_CLAUSE);
    clause = b.mark();
    expect("IN");
    expectToken(SqlCommonTokens.SQL_LEFT_PAREN, "( expected");
    do {
      if (un) reference(SQL_COLUMN_REFERENCE);
      else pivotColumn(true);
    }
    while (eat(SqlCommonTokens.SQL_COMMA));
    expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
    clause.done(SQL_PIVOT_CLAUSE);
    expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
  }

  /** A column a pivot makes: a new name, or a value with its [AS] name. */
  private void pivotColumn(boolean value) {
    PsiBuilder.Marker m = b.mark();
    if (value) {
      expression();
      if (eat("AS") || b.getTokenType() == SQL_IDENT) identifier();
    }
    else identifier();
    m.done(SQL_PIVOT_COLUMN_DEFINITION);
  }

  /** What the parser reads, with [AS] alias after it. */
  private void aliased(Runnable item) {
    PsiBuilder.Marker m = b.mark();
    item.run();
    if (at("AS") || b.getTokenType() == SQL_IDENT && !atWord("PIVOT") && !atWord("UNPIVOT") && !atWord("FOR") || myTsql && b.getTokenType() == SQL_STRING) {
      eat("AS");
      if (myTsql && b.getTokenType() == SQL_STRING) {
        // T-SQL's alias in quotes: select name 'customer name'
        PsiBuilder.Marker name = b.mark();
        b.advanceLexer();
        name.done(SQL_IDENTIFIER);
      }
      else identifier();
      m.done(SQL_AS_EXPRESSION);
    }
    else m.drop();
  }

  /** A table with its columns in parentheses, or the table alone unless the list is required. */
  private void tableColumns(boolean required) {
    PsiBuilder.Marker m = b.mark();
    reference(SQL_TABLE_REFERENCE);
    if (b.getTokenType() == SqlCommonTokens.SQL_LEFT_PAREN && (required || b.lookAhead(1) != null && !at(1, "SELECT"))) {
      referenceList();
      m.done(SQL_TABLE_COLUMNS_LIST);
    }
    else m.drop();
  }

  /** (column, ...) */
  private void referenceList() {
    referenceList(SQL_COLUMN_REFERENCE);
  }

  private void referenceList(SqlReferenceElementType type) {
    PsiBuilder.Marker m = b.mark();
    expectToken(SqlCommonTokens.SQL_LEFT_PAREN, "( expected");
    do reference(type);
    while (eat(SqlCommonTokens.SQL_COMMA));
    expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
    m.done(SQL_REFERENCE_LIST);
  }

  public void expression() {
    binary(0);
  }

  /** Operands joined by the operators of the level and the tighter ones: OR, AND, NOT, comparisons, +, *. */
  private void binary(int level) {
    if (level == 2 && at("NOT")) {
      PsiBuilder.Marker not = b.mark();
      b.advanceLexer();
      binary(2);
      not.done(SQL_EXPRESSION);
      return;
    }
    if (level == 5) {
      unary();
      return;
    }
    PsiBuilder.Marker m = b.mark();
    binary(level + 1);
    while (true) {
      if (level == 0 && eat("OR") || level == 1 && eat("AND") ||
          level == 3 && (b.getTokenType() != null && ADDITIVE.contains(b.getTokenType()) && advance() || operatorReference()) ||
          level == 4 && b.getTokenType() != null && MULTIPLICATIVE.contains(b.getTokenType()) && advance()) {
        binary(level + 1);
        m.done(SQL_BINARY_EXPRESSION);
      }
      else if (level == 2 && !comparison(m)) break;
      else if (level != 2) break;
      m = m.precede();
    }
    m.drop();
  }

  /** PostgreSQL's OPERATOR(schema.sign) as an operator reference; false, with nothing read, when none is here. */
  private boolean operatorReference() {
    if (!atWord("OPERATOR") || b.lookAhead(1) != SqlCommonTokens.SQL_LEFT_PAREN) return false;
    PsiBuilder.Marker m = b.mark();
    do b.advanceLexer();
    while (!b.eof() && b.getTokenType() != SqlCommonTokens.SQL_RIGHT_PAREN);
    expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
    m.done(SQL_OPERATOR_REFERENCE);
    return true;
  }

  /** A comparison after its left operand, the node marked from m on; false when none follows. */
  private boolean comparison(PsiBuilder.Marker m) {
    IElementType token = b.getTokenType();
    if (token != null && COMPARISONS.contains(token)) {
      b.advanceLexer();
      binary(3);
      m.done(SQL_BINARY_EXPRESSION);
      return true;
    }
    boolean not = at("NOT") && (at(1, "LIKE") || at(1, "IN") || at(1, "BETWEEN"));
    if (!(not || at("IS") || at("LIKE") || at("IN") || at("BETWEEN"))) return false;
    PsiBuilder.Marker sign = b.mark();
    boolean between = at(not ? 1 : 0, "BETWEEN");
    b.advanceLexer();
    if (not || at("NOT")) b.advanceLexer();
    sign.done(SQL_GENERIC_ELEMENT);
    binary(3);
    if (between) {
      expect("AND");
      binary(3);
    }
    else if (atWord("ESCAPE")) {
      // LIKE pattern ESCAPE character
      PsiBuilder.Marker escape = b.mark();
      b.advanceLexer();
      binary(3);
      escape.done(SQL_GENERIC_ELEMENT);
    }
    m.done(between ? SQL_BETWEEN_EXPRESSION : SQL_BINARY_EXPRESSION);
    return true;
  }

  private void unary() {
    IElementType token = b.getTokenType();
    if (token == SqlCommonTokens.SQL_OP_MINUS || token == SqlCommonTokens.SQL_OP_PLUS || token == SqlCommonTokens.SQL_OP_BITWISE_NOT) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      unary();
      m.done(SQL_EXPRESSION);
    }
    else primary();
  }

  private void primary() {
    IElementType token = b.getTokenType();
    PsiBuilder.Marker m = b.mark();
    if (token == SQL_NUMBER || token == SQL_STRING || !myTsql && token == SQL_IDENT && b.lookAhead(1) == SQL_STRING) {
      // a typed literal, date '2024-01-01', has its type before the string; an interval's fields follow it
      boolean interval = token == SQL_IDENT && atWord("INTERVAL");
      if (token == SQL_IDENT) type();
      b.advanceLexer();
      while (interval && (atWord("YEAR") || atWord("MONTH") || atWord("DAY") || atWord("HOUR") || atWord("MINUTE") || atWord("SECOND") || atWord("TO"))) {
        b.advanceLexer();
      }
      m.done(SQL_LITERAL_EXPRESSION);
    }
    else if (at("TRUE") || at("FALSE")) {
      b.advanceLexer();
      m.done(SQL_BOOLEAN_LITERAL);
    }
    else if (at("NULL") || at("DEFAULT")) {
      b.advanceLexer();
      m.done(SQL_EXPRESSION);
    }
    else if (token == SqlCommonTokens.SQL_LEFT_PAREN && (at(1, "SELECT") || at(1, "WITH") || at(1, "VALUES"))) {
      m.drop();
      simpleQuery();
    }
    else if (token == SqlCommonTokens.SQL_LEFT_PAREN) {
      b.advanceLexer();
      do expression();
      while (eat(SqlCommonTokens.SQL_COMMA));
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      m.done(SQL_PARENTHESIZED_EXPRESSION);
    }
    else if (atWord("ARRAY") && b.lookAhead(1) == SqlCommonTokens.SQL_LEFT_BRACKET) {
      b.advanceLexer();
      b.advanceLexer();
      if (b.getTokenType() != SqlCommonTokens.SQL_RIGHT_BRACKET) {
        do expression();
        while (eat(SqlCommonTokens.SQL_COMMA));
      }
      expectToken(SqlCommonTokens.SQL_RIGHT_BRACKET, "] expected");
      m.done(SQL_ARRAY_LITERAL);
    }
    else if (token == SqlCommonTokens.SQL_LEFT_BRACE) {
      // ODBC escapes: {fn call} or {d|t|ts|... 'text'}
      b.advanceLexer();
      boolean fn = atWord("FN");
      b.advanceLexer();
      if (fn) functionCall();
      else primary();
      expectToken(SqlCommonTokens.SQL_RIGHT_BRACE, "} expected");
      m.done(fn ? ODBC_FUNCTION_CALL : ODBC_ESCAPE);
    }
    else if (at("CAST")) {
      b.advanceLexer();
      expectToken(SqlCommonTokens.SQL_LEFT_PAREN, "( expected");
      expression();
      expect("AS");
      type();
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
      m.done(SQL_TYPE_CAST_EXPRESSION);
    }
    else if (at("EXISTS")) {
      b.advanceLexer();
      simpleQuery();
      m.done(SQL_EXPRESSION);
    }
    else if (at("CASE")) {
      b.advanceLexer();
      if (!at("WHEN")) expression();
      while (eat("WHEN") || eat("THEN") || eat("ELSE")) expression();
      expect("END");
      m.done(SQL_EXPRESSION);
    }
    else if ((token == SQL_IDENT || at("LEFT") || at("RIGHT")) && b.lookAhead(1) == SqlCommonTokens.SQL_LEFT_PAREN) {
      m.drop();
      functionCall();
    }
    else if (token == SQL_IDENT) {
      m.drop();
      reference(SQL_COLUMN_REFERENCE);
    }
    else {
      m.drop();
      b.error("Expression expected");
    }
  }

  /** name(arguments) */
  private void functionCall() {
    PsiBuilder.Marker m = b.mark();
    PsiBuilder.Marker name = b.mark();
    PsiBuilder.Marker identifier = b.mark();
    b.advanceLexer();
    identifier.done(SQL_IDENTIFIER);
    name.done(SQL_SHORT_REFERENCE);
    PsiBuilder.Marker arguments = b.mark();
    b.advanceLexer();
    if (!eat(SqlCommonTokens.SQL_RIGHT_PAREN)) {
      if (!eat("DISTINCT")) eat("ALL");
      do {
        if (!eat(SqlCommonTokens.SQL_OP_MUL)) expression();
      }
      while (eat(SqlCommonTokens.SQL_COMMA));
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
    }
    arguments.done(SQL_EXPRESSION_LIST);
    m.done(SQL_FUNCTION_CALL);
  }

  /** A type name of one or more words, with its size and scale in parentheses. */
  private void type() {
    PsiBuilder.Marker m = b.mark();
    if (b.getTokenType() != SQL_IDENT) b.error("Type expected");
    while (b.getTokenType() == SQL_IDENT) b.advanceLexer();
    if (eat(SqlCommonTokens.SQL_LEFT_PAREN)) {
      do eat(SQL_NUMBER);
      while (eat(SqlCommonTokens.SQL_COMMA));
      expectToken(SqlCommonTokens.SQL_RIGHT_PAREN, ") expected");
    }
    m.done(SQL_TYPE_ELEMENT);
  }

  private void reference(SqlReferenceElementType type) {
    reference(type, nameParts());
  }

  /**
   * A name of the given parts, a.b.c, the qualifiers nested in it as references of the kinds that hold the named
   * object (a column's qualifier names a table); a column's name may be a star: t.*.
   */
  private void reference(SqlReferenceElementType type, int parts) {
    PsiBuilder.Marker m = b.mark();
    identifier();
    for (int i = 1; i < parts; i++) {
      m.done(i == parts - 1 && type == SQL_COLUMN_REFERENCE ? SQL_TABLE_REFERENCE : SQL_SHORT_REFERENCE);
      m = m.precede();
      b.advanceLexer();
      identifier();
    }
    if (b.getTokenType() == SqlCommonTokens.SQL_DOT && b.lookAhead(1) == SqlCommonTokens.SQL_OP_MUL) {
      b.advanceLexer();
      b.advanceLexer();
    }
    m.done(type);
  }

  /** The number of names joined by dots from here on. */
  private int nameParts() {
    int parts = 1;
    while (b.lookAhead(2 * parts - 1) == SqlCommonTokens.SQL_DOT && b.lookAhead(2 * parts) == SQL_IDENT) parts++;
    return parts;
  }

  private void identifier() {
    if (b.getTokenType() != SQL_IDENT) {
      b.error("Name expected");
      return;
    }
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    m.done(SQL_IDENTIFIER);
  }

  private boolean advance() {
    b.advanceLexer();
    return true;
  }

  private boolean at(String keyword) {
    return at(0, keyword);
  }

  /** Whether the token that many steps ahead is the keyword. */
  private boolean at(int steps, String keyword) {
    IElementType type = steps == 0 ? b.getTokenType() : b.lookAhead(steps);
    return type instanceof SqlKeywordTokenType && type.toString().equals(keyword);
  }

  /** Whether the current token is the word, as a name or a keyword. */
  private boolean atWord(String word) {
    return b.getTokenType() == SQL_IDENT && word.equalsIgnoreCase(b.getTokenText()) || at(word);
  }

  private boolean eat(String keyword) {
    if (!at(keyword)) return false;
    b.advanceLexer();
    return true;
  }

  private boolean eat(IElementType token) {
    if (b.getTokenType() != token) return false;
    b.advanceLexer();
    return true;
  }

  private void expect(String keyword) {
    if (!eat(keyword)) b.error(keyword + " expected");
  }

  private void expectToken(IElementType token, String message) {
    if (!eat(token)) b.error(message);
  }
}
