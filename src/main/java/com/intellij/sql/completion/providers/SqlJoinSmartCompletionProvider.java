/*
 * Offers code-completion suggestions while a SQL JOIN is being typed: tables that can be joined,
 * ON conditions built from foreign keys, and USING column lists. Candidate tables come from the
 * data model. Each candidate is kept if a real foreign key links it to the tables already in the
 * join or, when the setting allows, if "fuzzy" keys can be guessed from column names. Each
 * candidate is wrapped in a TableInfo, and processTables pairs every right-hand table with every
 * left-hand table. foreignKeyStatement renders each matching key as "a.x = b.y [and ...]" text
 * through a DdlBuilder, and a ResultConsumer turns the text into prioritised lookup items.
 * Priorities run from about 120 to 141 for conditions, 90 for tables and USING lists, and 80 or 85
 * for tables found only through fuzzy keys.
 */
package com.intellij.sql.completion.providers;

import com.google.common.collect.Iterables;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasExternal;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelRelationManager;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.NameChecker;
import com.intellij.database.util.QNameUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.UnorderedPair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlNamesGenerator;
import com.intellij.sql.completion.SqlCompletionContributor;
import com.intellij.sql.completion.options.SqlCodeCompletionSettings;
import com.intellij.sql.dialects.SqlDialectImplUtilCore;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.editor.SqlEditorOptions;
import com.intellij.sql.intentions.UtilsKt;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlBinaryExpression;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlJoinConditionClause;
import com.intellij.sql.psi.SqlJoinExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlUsingClause;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import com.intellij.sql.psi.impl.SqlReferenceImpl;
import com.intellij.sql.psi.impl.SqlScopeProcessorBase;
import com.intellij.sql.symbols.DasSymbolUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBIterator;
import com.intellij.util.containers.MultiMap;

import icons.DatabaseIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInsight.completion.PrioritizedLookupElement.withPriority;
import static com.intellij.database.model.ModelRelationManager.getForeignKeys;
import static com.intellij.database.model.ObjectKind.COLUMN;
import static com.intellij.database.model.ObjectKind.TABLE;
import static com.intellij.database.util.DasUtil.asRef;
import static com.intellij.database.util.DasUtil.getCatalog;
import static com.intellij.database.util.DasUtil.getSchema;
import static com.intellij.database.util.DbSqlUtilCore.getName;
import static com.intellij.openapi.util.text.StringUtil.containsIgnoreCase;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.openapi.util.text.StringUtil.isEmptyOrSpaces;
import static com.intellij.openapi.util.text.StringUtil.isNotEmpty;
import static com.intellij.psi.formatter.FormatterUtil.getPreviousNonWhitespaceSibling;
import static com.intellij.sql.completion.SqlCompletionUtil.addLookupElement;
import static com.intellij.sql.psi.SqlCommonKeywords.SQL_JOIN;
import static com.intellij.sql.psi.SqlCommonTokens.SQL_COMMA;
import static com.intellij.util.ObjectUtils.notNull;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.addAllNotNull;
import static com.intellij.util.containers.ContainerUtil.emptyList;
import static com.intellij.util.containers.ContainerUtil.groupBy;
import static java.util.Collections.singleton;

/**
 * Stateless provider: all helpers are static and the only per-call state lives in local
 * collections passed between them, so the same instance can serve concurrent completion requests.
 */
public class SqlJoinSmartCompletionProvider extends CompletionProvider<CompletionParameters> {

  /**
   * Classifies a typed join operator by substring, case-insensitively; "LEFT OUTER JOIN" gives
   * LEFT, and "left" is tested before "right", so a text holding both counts as LEFT.
   */
  private static JoinKind detectJoinKind(@NotNull String joinOp) {
    String s = StringUtil.toLowerCase(joinOp);
    if (s.contains("left")) return JoinKind.LEFT;
    if (s.contains("right")) return JoinKind.RIGHT;

    return JoinKind.OTHER;
  }

  /**
   * Same classification taken from the parsed join; a missing join (caret not inside one) counts
   * as OTHER, which later disables the one-point priority bonus in processTables.
   */
  private static JoinKind detectJoinKind(@Nullable SqlJoinExpression joinExpression) {
    if (joinExpression == null) return JoinKind.OTHER;

    if (joinExpression.isLeft()) return JoinKind.LEFT;
    if (joinExpression.isRight()) return JoinKind.RIGHT;

    return JoinKind.OTHER;
  }

  /**
   * Grey key icon marks weaker matches: anything below the 140 of a real integer foreign key, e.g.
   * string keys (135) or fuzzy keys (120 to 135).
   */
  @NotNull
  private static Icon getIcon(int priority) {
    return priority < 140 ? DatabaseIcons.ColGreyKey : DatabaseIcons.ColBlueKey;
  }

  /**
   * True when some key column has "id" in its name together with the referenced table name or its
   * own table name, e.g. column customer_id referencing table customer.
   */
  private static boolean hasTableNameWithId(@NotNull DasForeignKey key) {
    String refTable = key.getRefTableName();
    for (DasTypedObject column : key.getColumnsRef().resolveObjects()) {
      String name = column.getName();
      DasObject parent = column.getDasParent();

      if (containsIgnoreCase(name, "id") &&
          (containsIgnoreCase(name, refTable) ||
           parent != null && containsIgnoreCase(name, parent.getName()))) return true;
    }
    return false;
  }

  /**
   * Base score: a fuzzy key's own priority (130 or 135), 135 for an external key, 140 for a
   * declared key. A 135 key whose column name shows the "table + id" pattern returns 140 at once,
   * skipping the type adjustment. Otherwise the score is lowered by column type: unchanged for
   * integer, -5 for string, -10 for anything else or for mixed types. Example: a declared key on
   * two varchar columns scores 140 - 5 = 135.
   */
  private static int getPriority(@NotNull DasForeignKey key) {
    int priority;
    if (key instanceof FuzzyKey) {
      priority = ((FuzzyKey)key).priority;
    }
    else if (key instanceof DasExternal) {
      priority = 135;
    }
    else {
      priority = 140;
    }

    if (priority == 135 && hasTableNameWithId(key)) return priority + 5;

    SqlType.Category category = SqlType.Category.UNKNOWN;
    // Every column must share one type category; the first disagreement resets to UNKNOWN and
    // stops, which costs the full 10 points.
    for (DasTypedObject column : key.getColumnsRef().resolveObjects()) {
      Dbms dbms = DbImplUtilCore.getDbms(column);
      // Each column is classified with the dialect of its own data source, falling back to the
      // default SQL dialect when none is registered for that DBMS.
      SqlLanguageDialect dialect = notNull(SqlLanguageDialect.EP.forDbms(dbms), SqlDialectImplUtilCore.getDefaultSqlDialect());
      SqlType.Category curCategory = dialect.getTypeSystem().getTypeCategory(column.getDataType());
      if (category == SqlType.Category.UNKNOWN) {
        category = curCategory;
      }
      else if (category != curCategory) {
        category = SqlType.Category.UNKNOWN;
        break;
      }
    }

    switch (category) {
      case INTEGER -> {
      }
      case STRING -> priority -= 5;
      default -> priority -= 10;
    }

    return priority;
  }

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    // The boolean from suggestJoinStuff is dropped here; only the suggestions it adds to the
    // result set matter to this entry point.
    suggestJoinStuff(parameters, result);
  }

  /**
   * Used when the join keyword itself is being predicted: every condition text is prefixed with
   * joinOp and a space, e.g. "left join" + " " + "orders o on o.customer_id = c.id".
   */
  public static void suggestForPredictedJoin(@NotNull String joinOp,
                                             @NotNull CompletionParameters parameters,
                                             @NotNull CompletionResultSet result) {
    PsiFile file = parameters.getOriginalFile();
    if (!(file instanceof SqlFile)) return;

    PsiElement position = parameters.getPosition();
    PsiElement parent = position.getParent();
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(file);

    ResultConsumer consumer = (priority, statement) -> addFkItem(result, priority, joinOp + " " + statement);

    JoinKind joinKind = detectJoinKind(joinOp);
    // The join is looked up from the leaf before the caret, because the caret's own element is not
    // yet part of any join.
    PsiElement token = PsiTreeUtil.prevVisibleLeaf(position);
    SqlJoinExpression joinExpression = PsiTreeUtil.getParentOfType(token, SqlJoinExpression.class);

    // Inside an existing join, every table reference or aliased table in its nested join tree
    // becomes a left side in turn. Outside one, only the single reference or AS expression around
    // the previous token is used.
    for (PsiElement tableRef : joinExpression != null
                               ? SqlImplUtil.sqlTraverser(joinExpression)
                                 .expand(element -> element instanceof SqlJoinExpression)
                                 .filter(element -> element instanceof SqlReferenceExpression || element instanceof SqlAsExpression)
                               : JBIterable.of(
                                 PsiTreeUtil.getParentOfType(token, SqlReferenceExpression.class, SqlAsExpression.class))) {
      TableInfo leftTable = retrieveTable((SqlExpression)tableRef);
      if (leftTable == null) continue;

      // Candidates are computed separately for each left table, and each is paired only with that
      // table (the singleton passed as left).
      Collection<TableInfo> tables = collectTablesForPredictedJoin(parent, leftTable, dialect);
      suggestJoinConditions(parent, joinKind, dialect, tables, consumer, singleton(leftTable));
    }

    suggestJoinUsing(parent, dialect, result);
  }

  /**
   * Returns true when it gives up without suggesting anything: a non-SQL file, text after the
   * caret element, or a qualified reference such as "s.tab". Returns false once table, condition
   * and USING suggestions have been offered.
   */
  public static boolean suggestJoinStuff(@NotNull CompletionParameters parameters,
                                         @NotNull CompletionResultSet result) {
    PsiFile file = parameters.getOriginalFile();
    if (!(file instanceof SqlFile)) return true;

    PsiElement position = parameters.getPosition();
    PsiElement parent = position.getParent();
    // A following sibling means the caret is not at the end of the element, so smart join
    // suggestions are not attempted.
    if (parent.getNextSibling() != null) return true;
    PsiElement grandPa = parent.getParent();
    if (grandPa instanceof SqlReferenceExpression && ((SqlReferenceExpression)grandPa).getQualifierExpression() != null) return true;

    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(file);

    ResultConsumer consumer = (priority, statement) -> addFkItem(result, priority, statement);

    // LinkedHashSet keeps the resolve order while dropping tables that TableInfo.equals treats as
    // the same, i.e. equal qualified names.
    Collection<TableInfo> tables = new LinkedHashSet<>(collectTablesForJoin(parent, dialect));
    Project project = file.getProject();
    for (TableInfo table : tables) {
      // Each candidate table is offered as a completion item with its TableInfo priority: 90 for
      // key-linked tables, lower for fuzzy-only ones.
      addLookupElement(dialect, DasSymbolUtil.wrapObjectToSymbol(table.table, project), project, result, false, table.getPriority(),
                       SqlImplUtil.getDbms(file));
    }

    SqlJoinExpression joinExpression = PsiTreeUtil.getParentOfType(position, SqlJoinExpression.class);
    JoinKind joinKind = detectJoinKind(joinExpression);

    // Passing null as left makes suggestJoinConditions derive the left tables from the enclosing
    // join.
    suggestJoinConditions(parent, joinKind, dialect, tables, consumer, null);
    suggestJoinUsing(parent, dialect, result);

    return false;
  }

  /**
   * Only a left table written as a plain reference can drive prediction, because its reference
   * supplies the resolve variants. The singleton fromLeft is never modified, since a null mainJoin
   * skips the tree walk that adds to it.
   */
  private static Collection<TableInfo> collectTablesForPredictedJoin(@NotNull PsiElement position,
                                                                     @NotNull TableInfo leftTable,
                                                                     @NotNull SqlLanguageDialectEx dialect) {
    SqlExpression place = leftTable.place;
    if (!(place instanceof SqlReferenceExpressionImpl)) return Collections.emptyList();

    return collectTablesForJoin(dialect, position, ((SqlReferenceExpressionImpl)place).getReference(),
                                Collections.singleton(leftTable.table), null);
  }

  /**
   * Applies only when the reference under the caret directly follows JOIN or a comma inside a
   * join, e.g. "from a join |". fromLeft starts empty and is filled from the topmost join, so
   * tables from all nested joins count as the left side.
   */
  @NotNull
  private static Collection<TableInfo> collectTablesForJoin(@NotNull PsiElement position, @NotNull SqlLanguageDialectEx dialect) {
    SqlJoinExpression join = PsiTreeUtil.getParentOfType(position, SqlJoinExpression.class);
    if (join == null) return emptyList();

    PsiElement parent = position.getParent();
    if (parent == null) return emptyList();

    ASTNode joinNode = getPreviousNonWhitespaceSibling(parent.getNode());
    if (joinNode == null || joinNode.getElementType() != SQL_JOIN && joinNode.getElementType() != SQL_COMMA) return emptyList();

    if (!(parent instanceof SqlReferenceExpression)) return emptyList();

    PsiReference reference = parent.getReference();
    if (!(reference instanceof SqlReferenceImpl)) return emptyList();

    Collection<DasTable> fromLeft = new HashSet<>();

    SqlJoinExpression topmost = PsiTreeUtil.getTopmostParentOfType(join, SqlJoinExpression.class);
    SqlJoinExpression mainJoin = topmost == null ? join : topmost;

    return collectTablesForJoin(dialect, parent, (SqlReferenceImpl)reference, fromLeft, mainJoin);
  }

  /**
   * Walks mainJoin (when given) and adds every table it mentions to fromLeft, then gathers their
   * foreign keys. It then resolves the reference and keeps each resolved table that is linked to
   * fromLeft, by a declared key or by fuzzy column-name matches. fromLeft must be mutable when
   * mainJoin is non-null.
   */
  @NotNull
  public static Collection<TableInfo> collectTablesForJoin(@NotNull SqlLanguageDialectEx dialect,
                                                           @NotNull PsiElement context,
                                                           @NotNull SqlReferenceImpl reference,
                                                           @NotNull Collection<DasTable> fromLeft,
                                                           @Nullable PsiElement mainJoin) {
    if (mainJoin != null) {
      mainJoin.accept(new PsiRecursiveElementWalkingVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          ContainerUtil.addAllNotNull(fromLeft, SqlCompletionContributor.retrieveTable(element));
          super.visitElement(element);
        }
      });
    }

    // With the non-strict setting on, left columns are indexed by lowercase name, and those ending
    // in "_id" are kept apart for matching against a candidate's "id" column.
    boolean findFuzzyKeys = SqlCodeCompletionSettings.getInstance().isSupportNonStrictForeignKeys();
    Collection<DasForeignKey> fks = new HashSet<>();
    MultiMap<String, DasColumn> leftColumnsByName = new MultiMap<>();
    List<DasColumn> leftIdColumns = new ArrayList<>();

    for (DasTable table : fromLeft) {
      Iterables.addAll(fks, getForeignKeys(context.getProject(), table));
      if (findFuzzyKeys) {
        for (DasColumn column : DasUtil.getColumns(table)) {
          String name = StringUtil.toLowerCase(column.getName());
          leftColumnsByName.putValue(name, column);
          if (name.endsWith(ID_POSTFIX)) leftIdColumns.add(column);
        }
      }
    }

    // Aliases are checked for clashes against names in the whole join when one exists; otherwise
    // against the reference's own statement.
    PsiElement aliasContext = mainJoin != null ? mainJoin : reference.getElement();

    Collection<TableInfo> result = new ArrayList<>();
    reference.processResolveVariants(new SqlScopeProcessorBase(null, dialect, SqlImplUtil.getDataSources(context), context) {
      @Override
      public boolean isResultEmpty() {
        return false;
      }

      @Override
      public boolean executeTarget(@NotNull DasSymbol symbol,
                                   @Nullable SqlType sqlType,
                                   Boolean forcedCaseSens,
                                   @NotNull ResolveState state) {

        // Only table symbols matter; returning true keeps the resolve walk going so every
        // candidate is seen.
        DasObject dasObject = symbol.getDasObject();
        if (dasObject instanceof DasTable) {
          addLookupElement((DasTable)dasObject);
        }
        return true;
      }

      // Three tests in order, each adding the table at most once. First, it is the target of a
      // foreign key from a left table; the cheap name check runs before the full equality. Second,
      // any key exists between it and a left table. Third, if it is not itself already on the
      // left, it has fuzzy keys. So a left table can reappear only through a real key, e.g. a
      // self-join.
      private void addLookupElement(@NotNull DasTable table) {
        for (DasForeignKey fk : fks) {
          if (cheapEquals(table, fk) && table.equals(fk.getRefTable())) {
            result.add(new TableInfo(table, ObjectName.plain(suggestAlias(table, aliasContext)), null));
            return;
          }
        }

        for (DasTable info : fromLeft) {
          if (!ModelRelationManager.getForeignKeys(context.getProject(), table, info).isNotEmpty()) continue;

          result.add(new TableInfo(table, ObjectName.plain(suggestAlias(table, aliasContext)), null));
          return;
        }

        if (fromLeft.contains(table)) return;

        List<FuzzyKey> fuzzyKeys = addFuzzyKeys(table);
        if (!fuzzyKeys.isEmpty()) {
          result.add(new TableInfo(table, ObjectName.plain(suggestAlias(table, aliasContext)), null, fuzzyKeys));
        }
      }

      // Guesses key pairs from names. A candidate column "id" pairs with left "x_id" columns when
      // the candidate's singular lowercase name ends with x (130). Any other candidate column
      // pairs with left columns of the same lowercase name (135). A candidate "x_id" also pairs
      // with left "id" columns whose table's singular name ends with x (130). Example:
      // orders.customer_id with customers.id, where "customers" becomes "customer", gives 130.
      @NotNull
      private List<FuzzyKey> addFuzzyKeys(@NotNull DasTable table) {
        if (!findFuzzyKeys) return Collections.emptyList();

        String tableNameKey = getNormalizedName(table);

        ArrayList<FuzzyKey> fuzzyKeys = new ArrayList<>();
        for (DasColumn column : DasUtil.getColumns(table)) {
          String name = StringUtil.toLowerCase(column.getName());
          if (name.equals("id")) {
            for (DasColumn refColumn : leftIdColumns) {
              String prefix = StringUtil.trimEnd(refColumn.getName(), ID_POSTFIX);
              if (tableNameKey.endsWith(prefix)) fuzzyKeys.add(new FuzzyKey(column, refColumn, 130));
            }
            // An "id" column is only matched through the x_id rule, so two tables are never linked
            // just because both have a column named id.
            continue;
          }

          for (DasColumn refColumn : leftColumnsByName.get(name)) {
            fuzzyKeys.add(new FuzzyKey(column, refColumn, 135));
          }

          if (name.endsWith(ID_POSTFIX)) {
            String prefix = StringUtil.trimEnd(name, ID_POSTFIX);
            for (DasColumn refColumn : leftColumnsByName.get("id")) {
              DasTable refTable = refColumn.getTable();
              String refTableName = refTable != null ? getNormalizedName(refTable) : null;
              if (refTableName != null && StringUtil.endsWith(refTableName, prefix)) {
                fuzzyKeys.add(new FuzzyKey(column, refColumn, 130));
              }
            }
          }
        }

        return fuzzyKeys;
      }

      // Lowercases the table name and makes it singular when unpluralize can, e.g. "customers"
      // becomes "customer"; otherwise the lowercased name is used as is.
      @NotNull
      private String getNormalizedName(@NotNull DasTable table) {
        String lowerCased = StringUtil.toLowerCase(table.getName());
        return ObjectUtils.notNull(StringUtil.unpluralize(lowerCased), lowerCased);
      }

      // Returns null when aliasing is switched off in settings; TableInfo then has no alias and
      // conditions are qualified with the table name.
      @Nullable
      private String suggestAlias(@NotNull DasTable table, @NotNull PsiElement element) {
        if (!SqlCodeCompletionSettings.getInstance().isUseAliasInJoinCompletion()) return null;

        String tableName = table.getName();
        Collection<String> existingNames = SqlNamesGenerator.collectExistingNamesForContainingStatement(element);
        // The table's own name is added to the taken names so the suggested alias is never
        // identical to it.
        existingNames.add(tableName);
        return SqlNamesGenerator.suggestAliasName(element, existingNames, tableName);
      }
    });

    return result;
  }

  /**
   * Name-only match between a table and a key's target, with case-insensitive comparisons. An
   * empty schema or catalog on either side counts as a match, so it can pass where full equality
   * fails; callers confirm with equals.
   */
  private static boolean cheapEquals(@NotNull DasTable table, @NotNull DasForeignKey fk) {
    return Comparing.strEqual(table.getName(), fk.getRefTableName(), false) &&
           (isEmpty(getSchema(table)) || isEmpty(fk.getRefTableSchema()) ||
            Comparing.strEqual(getSchema(table), fk.getRefTableSchema(), false)) &&
           (isEmpty(getCatalog(table)) || isEmpty(fk.getRefTableCatalog()) ||
            Comparing.strEqual(getCatalog(table), fk.getRefTableCatalog(), false));
  }

  /**
   * Flattens a join tree left to right into table infos; AS expressions keep their alias, and
   * operands that resolve to no table are dropped.
   */
  private static void collectTables(@Nullable SqlExpression e, @NotNull Collection<TableInfo> tables) {
    if (e instanceof SqlJoinExpression) {
      collectTables(((SqlJoinExpression)e).getLOperand(), tables);
      collectTables(((SqlJoinExpression)e).getROperand(), tables);
      return;
    }

    addAllNotNull(tables, retrieveTable(e));
  }

  /**
   * Splits "tab AS t" into the table expression and its alias; a bare expression gets no alias.
   */
  private static TableInfo retrieveTable(@Nullable SqlExpression o) {
    SqlAsExpression asExpr = tryCast(o, SqlAsExpression.class);
    return asExpr != null
           ? retrieveTable(asExpr.getExpression(), getName(asExpr))
           : retrieveTable(o, null);
  }

  @Nullable
  private static TableInfo retrieveTable(@Nullable SqlExpression place, @Nullable ObjectName alias) {
    DasTable table = SqlCompletionContributor.retrieveTable(place);
    return table == null ? null : new TableInfo(table, alias, place);
  }

  /**
   * Builds the key used to recognise already-written equalities: a plain reference only, with the
   * qualifier's exact text or "" when unqualified. It must match what getJoinRefQualifier produces
   * for generated conditions.
   */
  @Nullable
  private static ColumnQName getColumnQName(@Nullable SqlExpression place) {
    if (!(place instanceof SqlReferenceExpression)) return null;
    String columnName = ((SqlReferenceExpression)place).getName();
    SqlExpression qualifierExpression = ((SqlReferenceExpression)place).getQualifierExpression();
    String tableName = qualifierExpression != null ? qualifierExpression.getText() : "";
    return new ColumnQName(tableName, columnName);
  }

  /**
   * Adapts the key-based callback to a priority-based one, computing the priority from the key
   * with getPriority.
   */
  @FunctionalInterface
  public interface ResultConsumer extends KeyConsumer {
    void consume(int priority, @NotNull String statement);

    @Override
    default void consume(@NotNull DasForeignKey key, @NotNull String statement) {
      consume(getPriority(key), statement);
    }
  }

  @FunctionalInterface
  public interface KeyConsumer {
    void consume(@NotNull DasForeignKey key, @NotNull String statement);
  }

  /**
   * Suggestions are made in two situations: the caret is inside an ON clause (append a condition),
   * or it right after JOIN, or a left side was supplied (append table plus condition). Inside a
   * join, the left tables are always re-collected from its left operand, replacing any supplied
   * left. Equalities already written in the ON clause are recorded so the same column pair is not
   * suggested again.
   */
  public static void suggestJoinConditions(@NotNull PsiElement position,
                                           @NotNull JoinKind joinKind,
                                           @NotNull SqlLanguageDialectEx sqlDialect,
                                           @NotNull Collection<TableInfo> right,
                                           @NotNull ResultConsumer result,
                                           @Nullable Collection<TableInfo> left) {
    PsiElement parent = position.getParent();
    if (parent == null) return;

    ASTNode sibling = getPreviousNonWhitespaceSibling(parent.getNode());
    IElementType type = sibling == null ? null : sibling.getElementType();

    SqlJoinConditionClause conditionClause = PsiTreeUtil.getParentOfType(position, SqlJoinConditionClause.class);
    boolean appendCondition = conditionClause != null;
    boolean appendTable = left != null || type == SQL_JOIN;
    if (!appendCondition && !appendTable) return;

    SqlJoinExpression join = PsiTreeUtil.getParentOfType(position, SqlJoinExpression.class);
    // Neither a supplied left side nor an enclosing join leaves nothing to pair candidates with.
    if (left == null && join == null) return;

    if (join != null) {
      left = new LinkedHashSet<>();
      collectTables(join.getLOperand(), left);
    }

    // When only a condition is being appended, the join's existing right operand tables become the
    // candidates; appendTable false here implies left was null, so join is non-null.
    if (!appendTable) collectTables(join.getROperand(), right);

    Project project = position.getProject();

    Set<UnorderedPair<ColumnQName>> usedColumns = new HashSet<>();
    Dbms dbms = sqlDialect.getDbms();
    for (SqlBinaryExpression equality : SqlImplUtil.sqlTraverser(conditionClause).filter(SqlBinaryExpression.class)) {
      if (!UtilsKt.isEquality(equality, dbms)) continue;

      ColumnQName qName1 = getColumnQName(equality.getLOperand());
      ColumnQName qName2 = getColumnQName(equality.getROperand());

      // Both sides must be column references; an equality with a literal or expression side does
      // not block any suggestion.
      if (qName1 != null && qName2 != null) {
        usedColumns.add(new UnorderedPair<>(qName1, qName2));
      }
    }

    processTables(project, left, right, sqlDialect, joinKind, usedColumns, result, join == null ? null : join.getLOperand());
  }

  /**
   * Only inside a USING list of a join whose both operands have table types. A candidate is a
   * column name occurring exactly once on each side, listed in left-side order. toColumn maps each
   * left column name to its symbol. Example: left (id, dept_id, name) and right (id, dept_id,
   * title) give "id, dept_id". Returns null when fewer than two candidates exist and the list
   * holds at most one entry.
   */
  @Nullable
  public static String collectUsingCandidatesAndGetStatement(@NotNull PsiElement position,
                                                            @NotNull SqlLanguageDialectEx sqlDialect,
                                                            @NotNull Map<String, DasSymbol> toColumn,
                                                            @NotNull List<String> usingCandidates) {
    SqlUsingClause using = PsiTreeUtil.getParentOfType(position, SqlUsingClause.class);
    SqlJoinExpression join = using == null ? null : tryCast(using.getParent(), SqlJoinExpression.class);
    if (join == null) return null;

    SqlReferenceList refs = using.getReferenceList();
    if (refs == null || !PsiTreeUtil.isContextAncestor(refs, position, false)) return null;

    SqlExpression right = join.getROperand();
    SqlTableType ltype = tryCast(join.getLOperand().getSqlType(), SqlTableType.class);
    SqlTableType rtype = tryCast(right == null ? null : right.getSqlType(), SqlTableType.class);
    if (ltype == null || rtype == null) return null;

    Set<String> lnames = DasUtil.newCaseAwareSet(false);
    Set<String> rnames = DasUtil.newCaseAwareSet(false);
    Set<String> excluded = new HashSet<>();
    for (int i = 0; i < ltype.getColumnCount(); i++) {
      String name = ltype.getColumnName(i);
      DasSymbol columnSymbol = DasSymbolUtil.getSymbolByPsi(ltype.getColumnElement(i));
      if (columnSymbol != null) toColumn.put(name, columnSymbol);
      // A name seen twice on the same side would be ambiguous in USING, so it is excluded from the
      // candidates.
      if (!lnames.add(name)) {
        excluded.add(name);
      }
    }

    for (int i = 0; i < rtype.getColumnCount(); i++) {
      String name = rtype.getColumnName(i);
      if (!rnames.add(name)) {
        excluded.add(name);
      }
    }

    for (int i = 0; i < ltype.getColumnCount(); i++) {
      String name = ltype.getColumnName(i);
      if (rnames.contains(name) && !excluded.contains(name)) {
        usingCandidates.add(name);
      }
    }

    if (usingCandidates.size() < 2 && refs.getReferenceList().size() <= 1) return null;

    DdlBuilder builder = newBuilder(position.getProject(), sqlDialect);
    for (String candidate : usingCandidates) {
      if (!builder.isEmpty()) builder.symbol(", ");
      builder.columnRef(candidate);
    }
    return builder.getStatement();
  }

  /**
   * Offers the full comma-separated USING list as one item, then each single candidate column as
   * its own item, all at priority 90.
   */
  private static void suggestJoinUsing(@NotNull PsiElement position,
                                       @NotNull SqlLanguageDialectEx sqlDialect,
                                       @NotNull CompletionResultSet result) {
    Map<String, DasSymbol> toColumn = new HashMap<>();
    List<String> usingCandidates = new ArrayList<>();

    String statement = collectUsingCandidatesAndGetStatement(position, sqlDialect, toColumn, usingCandidates);

    if (!isEmptyOrSpaces(statement)) {
      result.addElement(withPriority(LookupElementBuilder.create(statement).withIcon(DatabaseIcons.ColBlueKey), 90));
    }

    Dbms dbms = SqlImplUtil.getDbms(position);
    for (String candidate : usingCandidates) {
      addLookupElement(sqlDialect, dbms, toColumn.get(candidate), null, position.getProject(), result, false, 90,
                       PsiTreeUtil.getParentOfType(position, SqlReferenceExpression.class));
    }
  }

  /**
   * Thin wrapper that reorders arguments into foreignKeyStatements' order.
   */
  private static void processForeignKeys(@NotNull Project project,
                                         @NotNull SqlLanguageDialectEx sqlDialect,
                                         @NotNull TableInfo first,
                                         @NotNull TableInfo second,
                                         @NotNull Set<UnorderedPair<ColumnQName>> usedColumns,
                                         @NotNull KeyConsumer result,
                                         @Nullable SqlExpression lOperand) {
    foreignKeyStatements(project, sqlDialect, first, second, lOperand, usedColumns, result);
  }

  /**
   * Wraps a condition text as a lookup item whose icon follows getIcon and whose sort weight is
   * the priority.
   */
  private static void addFkItem(@NotNull CompletionResultSet result, int priority, String s) {
    Icon icon = getIcon(priority);
    result.addElement(withPriority(LookupElementBuilder.create(s).withIcon(icon), priority));
  }

  /**
   * The side order in "x = y" starts left-to-right exactly when the second table appears inside
   * the join's left operand. The invert setting flips that choice, since the two are combined with
   * XOR. Declared keys between the two tables come first, then the second table's fuzzy keys.
   */
  private static void foreignKeyStatements(@NotNull Project project,
                                           @NotNull SqlLanguageDialectEx sqlDialect,
                                           @NotNull TableInfo firstTable,
                                           @NotNull TableInfo secondTable,
                                           @Nullable SqlExpression lOperand,
                                           @NotNull Set<UnorderedPair<ColumnQName>> usedColumns,
                                           @NotNull KeyConsumer result) {
    boolean ancestor = secondTable.place != null && PsiTreeUtil.isContextAncestor(lOperand, secondTable.place, false);
    boolean leftToRight = ancestor ^ SqlCodeCompletionSettings.getInstance().isInvertOrderInOnClause();

    for (DasForeignKey key : ModelRelationManager.getForeignKeys(project, secondTable.table, firstTable.table)) {
      foreignKeyStatement(project, sqlDialect, firstTable, secondTable, leftToRight, key, usedColumns, result);
    }

    for (FuzzyKey key : secondTable.fuzzyKeys) {
      foreignKeyStatement(project, sqlDialect, firstTable, secondTable, leftToRight, key, usedColumns, result);
    }
  }

  /**
   * Emits nothing unless the key points at firstTable, so each direction is tried by calling this
   * with both table orders. Key columns are qualified for secondTable and referenced columns for
   * firstTable, and pairs are joined with "and". Example: orders.customer_id referencing
   * customers.id gives "o.customer_id = c.id".
   */
  private static void foreignKeyStatement(@NotNull Project project,
                                          @NotNull SqlLanguageDialectEx sqlDialect,
                                          @NotNull TableInfo firstTable,
                                          @NotNull TableInfo secondTable,
                                          boolean leftToRight,
                                          DasForeignKey key,
                                          @NotNull Set<UnorderedPair<ColumnQName>> usedColumns,
                                          @NotNull KeyConsumer result) {
    if (firstTable.table.equals(key.getRefTable())) {
      MultiRef<? extends DasTypedObject> cols = key.getColumnsRef();
      MultiRef<? extends DasTypedObject> refCols = key.getRefColumns();
      // Column lists of unequal length cannot be paired one to one, so such a key is skipped.
      if (cols.size() != refCols.size()) return;

      DdlBuilder builder = newBuilder(project, sqlDialect);

      boolean first = true;
      Iterator<ObjectName> refIt = iterateNames(refCols);
      for (ObjectName name : JBIterable.once(iterateNames(cols))) {
        if (first) {
          first = false;
        }
        else {
          builder.space().keyword("and").space();
        }

        ObjectName refName = refIt.next();
        DasTable table = key.getTable();
        DasTable refTable = key.getRefTable();

        // A key whose table or target is unknown is dropped entirely, even if some pairs were
        // already written to the builder.
        if (table == null || refTable == null) return;

        // If any column pair of the key is already equated in the ON clause, the whole key is
        // suppressed rather than suggesting a partial condition.
        if (!usedColumns.isEmpty()) {
          ColumnQName colQName = new ColumnQName(getJoinRefQualifier(name, secondTable, firstTable, table), name.name);
          ColumnQName refColQName = new ColumnQName(getJoinRefQualifier(refName, firstTable, secondTable, refTable), refName.name);
          if (usedColumns.contains(new UnorderedPair<>(colQName, refColQName))) return;
        }

        Runnable leftPart = () -> appendJoinPart(name, secondTable, firstTable, table, builder);
        Runnable rightPart = () -> appendJoinPart(refName, firstTable, secondTable, refTable, builder);

        (leftToRight ? leftPart : rightPart).run();
        builder.space().symbol("=").space();
        (leftToRight ? rightPart : leftPart).run();
      }

      result.consume(key, builder.getStatement());
    }
  }

  /**
   * Every statement is rendered for the current dialect and the project's code style, which
   * decides keyword case and identifier quoting.
   */
  @NotNull
  private static DdlBuilder newBuilder(@NotNull Project project, @NotNull SqlLanguageDialectEx sqlDialect) {
    return new DdlBuilder().withDialect(sqlDialect.getDatabaseDialect()).applyCodeStyle(project, sqlDialect);
  }

  private static Iterator<ObjectName> iterateNames(MultiRef<? extends DasObject> ref) {
    // names of the referenced objects, taken from the resolved object where possible
    MultiRef.It<? extends DasObject> it = ref.iterate();
    return new JBIterator<ObjectName>() {
      @Override
      protected ObjectName nextImpl() {
        // Uses the resolved object's name when available, since it keeps the object's own quoting
        // and case; an unresolved name is used as plain text.
        if (!it.hasNext()) return stop();
        String name = it.next();
        DasObject obj = it.resolve();
        return obj == null ? ObjectName.plain(name) : getName(obj);
      }
    };
  }

  /**
   * The qualification setting is asked with 2 when the paired table has a column of the same name
   * (the reference would be ambiguous) and with 1 otherwise.
   */
  private static boolean shouldQualifyJoinRef(@NotNull ObjectName columnName, @NotNull TableInfo pairedInfo) {
    SqlEditorOptions.QualificationType qualification = SqlEditorOptions.getInstance().getJoinConditionQualification();
    DasColumn sameColumnInPairedTable = DasUtil.getColumns(pairedInfo.table).find(column -> columnName.equals(getName(column)));
    return qualification.shouldQualify(sameColumnInPairedTable != null ? 2 : 1);
  }

  /**
   * Gives "" when unqualified, otherwise the alias or the table name, mirroring what
   * appendJoinPart writes so ColumnQName comparisons line up.
   */
  @NotNull
  private static String getJoinRefQualifier(@NotNull ObjectName columnName,
                                            @NotNull TableInfo info,
                                            @NotNull TableInfo pairedInfo,
                                            @NotNull DasTable relatedTable) {
    if (!shouldQualifyJoinRef(columnName, pairedInfo)) return "";
    return info.alias == null ? relatedTable.getName() : info.alias.name;
  }

  private static void appendJoinPart(@NotNull ObjectName columnName,
                                     @NotNull TableInfo info,
                                     @NotNull TableInfo pairedInfo,
                                     @NotNull DasTable relatedTable,
                                     @NotNull DdlBuilder builder) {
    if (shouldQualifyJoinRef(columnName, pairedInfo)) {
      (info.alias == null ? builder.identifier(relatedTable) : builder.identifier(info.alias, TABLE)).symbol(".");
    }

    builder.identifier(columnName, COLUMN);
  }

  /**
   * Groups candidates by bare table name to decide schema qualification. For each candidate not
   * already on the left, it renders "[schema.]table [alias] on " unless the table is already in
   * the text. It gathers conditions against every left table in both directions, and if exactly
   * two arise also offers them joined with "and". All items are then emitted through result.
   */
  private static void processTables(@NotNull Project project,
                                    @NotNull Collection<TableInfo> left,
                                    @NotNull Collection<TableInfo> right,
                                    @NotNull SqlLanguageDialectEx sqlDialect,
                                    @NotNull JoinKind joinKind,
                                    @NotNull Set<UnorderedPair<ColumnQName>> usedColumns,
                                    @NotNull ResultConsumer result,
                                    @Nullable SqlExpression lOperand) {
    MultiMap<String, TableInfo> rightByName = groupBy(right, (info) -> info.table.getName());
    DdlBuilder builder = newBuilder(project, sqlDialect);
    // "and" is rendered once through the builder so it follows code style, before the builder is
    // cleared and reused per candidate.
    String and = builder.keyword("and").getStatement();

    MultiMap<Integer, String> allStatements = new MultiMap<>();
    SqlEditorOptions.QualificationType qualification = SqlEditorOptions.getInstance().getTableQualification();

    for (String candidateName : rightByName.keySet()) {
      Collection<TableInfo> candidates = rightByName.get(candidateName);
      boolean shouldQualify = false;

      switch (qualification) {
        case ALWAYS -> {
          shouldQualify = true;
        }
        // SMART qualifies only when several candidates share a name and the name checker says
        // another of them clashes with the first.
        case SMART -> {
          if (candidates.size() > 1) {
            Iterator<TableInfo> iterator = candidates.iterator();
            TableInfo first = iterator.next();
            NameChecker nameChecker = new NameChecker(first.table, sqlDialect);
            while (iterator.hasNext()) {
              TableInfo next = iterator.next();
              if (nameChecker.checkName(next.table, null)) {
                shouldQualify = true;
                break;
              }
            }
          }
        }
      }

      for (TableInfo rightInfo : candidates) {
        // TableInfo equality is by qualified name, so a table already on the left is skipped
        // whatever its alias.
        if (left.contains(rightInfo)) continue;

        builder.clear();
        if (shouldQualify) {
          DasObject parent = rightInfo.table.getDasParent();
          if (parent != null && isNotEmpty(parent.getName())) {
            builder.identifier(parent).symbol(".");
          }
        }
        builder.identifier(rightInfo.table).space();
        if (rightInfo.alias != null) {
          builder.identifier(rightInfo.alias, TABLE).space();
        }
        // The table reference and "on" are prefixed only for tables not yet written (no PSI
        // place); for a table already in the query only the condition is offered.
        String tableRef = rightInfo.place == null ? builder.keyword("on").space().getStatement() : "";

        List<Pair<Integer, String>> currentStatements = new ArrayList<>();

        KeyConsumer keyConsumer = (key, statement) -> {
          DasTable fromTable = key.getTable();
          DasTable toTable = key.getRefTable();

          int keyPriority = getPriority(key);
          // One point is added when the key goes from the right-hand table in a LEFT join, or to
          // it in a RIGHT join, so those conditions sort just above the rest, e.g. 140 becomes
          // 141.
          if (joinKind == JoinKind.LEFT && fromTable == rightInfo.table || joinKind == JoinKind.RIGHT && toTable == rightInfo.table) {
            keyPriority++;
          }

          currentStatements.add(Pair.create(keyPriority, statement));
        };

        for (TableInfo leftInfo : left) {
          processForeignKeys(project, sqlDialect, rightInfo, leftInfo, usedColumns, keyConsumer, lOperand);
          processForeignKeys(project, sqlDialect, leftInfo, rightInfo, usedColumns, keyConsumer, lOperand);
        }

        // Exactly two conditions are also offered combined; the combined item takes the lower of
        // the two priorities, e.g. 140 and 135 give 135.
        if (currentStatements.size() == 2) {
          Pair<Integer, String> statement1 = currentStatements.get(0);
          Pair<Integer, String> statement2 = currentStatements.get(1);

          String text = tableRef + statement1.second + " " + and + " " + statement2.second;
          int priority = Math.min(statement1.first, statement2.first);
          allStatements.putValue(priority, text);
        }

        for (Pair<Integer, String> statement : currentStatements) {
          allStatements.putValue(statement.first, tableRef + statement.second);
        }
      }
    }
    // Results are handed over grouped by priority key; the final ranking is left to the priority
    // attached to each item.
    for (Map.Entry<Integer, Collection<String>> entry : allStatements.entrySet()) {
      int priority = entry.getKey();
      for (String statements : entry.getValue()) {
        result.consume(priority, statements);
      }
    }
  }

  /**
   * Guessed single-column key built from a name match, carrying its own priority (130 or 135). It
   * has no name and no rules. getTable and getRefTable throw if a column is not attached to a
   * table.
   */
  private static final class FuzzyKey implements DasForeignKey {
    @NotNull private final DasColumn column;
    @NotNull private final DasColumn refColumn;
    final int priority;

    private FuzzyKey(@NotNull DasColumn column, @NotNull DasColumn refColumn, int priority) {
      this.column = column;
      this.refColumn = refColumn;
      this.priority = priority;
    }

    @Override
    @NotNull
    public String getName() {
      return "";
    }

    @Override
    public boolean isQuoted() {
      return true;
    }

    @Override
    public String getRefTableName() {
      return getRefTable().getName();
    }

    @Override
    public String getRefTableSchema() {
      return DasUtil.getSchema(getRefTable());
    }

    @Override
    public String getRefTableCatalog() {
      return DasUtil.getCatalog(getRefTable());
    }

    @Override
    @NotNull
    public DasTable getRefTable() {
      return Objects.requireNonNull(refColumn.getTable());
    }

    @Override
    @NotNull
    public MultiRef<? extends DasTypedObject> getRefColumns() {
      return asRef(singleton(refColumn));
    }

    @Override
    public RuleAction getDeleteRule() {
      return null;
    }

    @Override
    public RuleAction getUpdateRule() {
      return null;
    }

    @Override
    public Deferrability getDeferrability() {
      return null;
    }

    @Override
    @NotNull
    public MultiRef<? extends DasTypedObject> getColumnsRef() {
      return asRef(singleton(column));
    }

    @Override
    @NotNull
    public DasTable getTable() {
      return Objects.requireNonNull(column.getTable());
    }

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }
  }

  /**
   * Candidate or existing table with an optional alias, its PSI place (null when not yet in the
   * query), and any fuzzy keys that justified it. Equality and hashing use only the qualified
   * name.
   */
  public static class TableInfo {
    final DasTable table;
    final ObjectName alias;
    final SqlExpression place;
    @NotNull
    private final String qualifiedName;
    @NotNull
    final Collection<FuzzyKey> fuzzyKeys;

    public TableInfo(@NotNull DasTable table, @Nullable ObjectName alias, @Nullable SqlExpression place) {
      this(table, alias, place, Collections.emptyList());
    }

    public TableInfo(@NotNull DasTable table,
                     @Nullable ObjectName alias,
                     @Nullable SqlExpression place,
                     @NotNull Collection<FuzzyKey> fuzzyKeys) {
      this.table = table;
      this.alias = alias;
      this.place = place;
      qualifiedName = QNameUtil.getQualifiedName(table);
      this.fuzzyKeys = fuzzyKeys;
    }

    /**
     * 90 for tables linked by real keys. Otherwise 90 minus the best fuzzy key's distance from
     * 140, e.g. best 135 gives 85 and best 130 gives 80, so guessed tables sort after key-linked
     * ones.
     */
    public int getPriority() {
      if (fuzzyKeys.isEmpty()) return 90;
      int max = 0;
      for (FuzzyKey key : fuzzyKeys) {
        if (key.priority > max) max = key.priority;
      }
      int diff = 140 - max;
      return 90 - diff;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TableInfo info = (TableInfo)o;

      return qualifiedName.equals(info.qualifiedName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(qualifiedName);
    }
  }

  /**
   * Table qualifier and column name, both lowercased, so matching already-written equalities
   * ignores case; paired in an UnorderedPair so "a = b" and "b = a" match alike.
   */
  private static final class ColumnQName {
    @NotNull final String tableName;
    @NotNull final String columnName;

    private ColumnQName(@NotNull String tableName, @NotNull String columnName) {
      this.tableName = StringUtil.toLowerCase(tableName);
      this.columnName = StringUtil.toLowerCase(columnName);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ColumnQName name = (ColumnQName)o;

      return tableName.equals(name.tableName) && columnName.equals(name.columnName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(tableName, columnName);
    }
  }

  /**
   * Suffix used both to spot foreign-key-like column names and, once trimmed, as the table-name
   * prefix in fuzzy matching.
   */
  public static final String ID_POSTFIX = "_id";

  /**
   * Only LEFT and RIGHT affect anything, through the one-point bonus in processTables.
   */
  public enum JoinKind {
    LEFT, RIGHT, OTHER
  }
}
