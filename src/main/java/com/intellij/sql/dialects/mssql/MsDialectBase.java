/*
 * Supplies SQL Server behaviour on top of the shared SQL dialect: which operators and statement
 * separators exist, which object kinds may stand in for one another during resolve, the reserved
 * pseudo-columns, type names and geometry/geography members, identifier quoting, and enter-key
 * block completion. Shared constants sit in a static holder. Typed geo members are built once per
 * dialect instance, because their types come from getTypeSystem(). The import and context pattern
 * methods share getDatabaseName and getSchemaNames, so every pattern uses the connection's
 * database (or "master") and the schemas "dbo" plus the connection user.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.TreePatternNode;
import com.intellij.database.util.TreePatternUtils;
import com.intellij.database.util.Version;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.completion.SqlCompletionScopeProcessor;
import com.intellij.sql.dataFlow.DFABuildingVisitor;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlDialectImplUtilCore;
import com.intellij.sql.dialects.SqlImportUtil;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.SqlTypeSystemBase;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.mssql.dataFlow.MsDFABuildingVisitor;
import com.intellij.sql.dialects.mssql.refactoring.MsExtractFunctionHelper;
import com.intellij.sql.editor.SqlCloseBlockProcessor;
import com.intellij.sql.editor.SqlCloseBlockProcessorImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl;
import com.intellij.sql.psi.SqlCallStatement;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlMergeStatement;
import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlNamedParameterValueExpression;
import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionHelper;
import com.intellij.sql.symbols.DasSymbolUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MsDialectBase extends SqlLanguageDialectEx {
  /**
   * Static holder: the JVM initializes a nested class on first use of its static members, so these
   * sets and entities are built only when a dialect method first reads one of them.
   */
  static final class LazyData {
    /**
     * The shared statement separators plus the GO batch token. getStatementSeparators returns this
     * set.
     */
    static final TokenSet ourClosingTokens = TokenSet.orSet(SqlCommonTokens.STATEMENT_SEPARATORS, TokenSet.create(MsTypes.MSSQL_GO));
    /**
     * Set.of throws at class initialization if an element is repeated or null, so any operator
     * added here must be new and non-null.
     */
    static final Set<IElementType> ourSupportedOperators = Set.of(
      SqlElementTypes.SQL_OP_PLUS,
      SqlElementTypes.SQL_OP_MINUS,
      SqlElementTypes.SQL_OP_MUL,
      SqlElementTypes.SQL_OP_DIV,
      SqlElementTypes.SQL_OP_NEQ, SqlElementTypes.SQL_OP_LE, SqlElementTypes.SQL_OP_LT, SqlElementTypes.SQL_OP_GE,
      SqlElementTypes.SQL_OP_EQ, SqlElementTypes.SQL_OP_GT,
      SqlElementTypes.SQL_AND, SqlElementTypes.SQL_NOT, SqlElementTypes.SQL_OR, SqlElementTypes.SQL_IS, SqlElementTypes.SQL_LIKE, SqlElementTypes.SQL_COLLATE, SqlElementTypes.SQL_IN,
      SqlElementTypes.SQL_OP_LOGICAL_AND, SqlElementTypes.SQL_OP_BITWISE_AND, SqlElementTypes.SQL_OP_BITWISE_NOT, SqlElementTypes.SQL_OP_BITWISE_OR, SqlElementTypes.SQL_OP_LOGICAL_OR,
      SqlElementTypes.SQL_OP_BITWISE_XOR, SqlElementTypes.SQL_OP_MODULO, SqlElementTypes.SQL_OP_NEQ2, SqlElementTypes.SQL_OP_NOT_LT, SqlElementTypes.SQL_OP_NOT_GT, SqlElementTypes.SQL_OP_PLUS_EQ,
      SqlElementTypes.SQL_OP_MINUS_EQ, SqlElementTypes.SQL_OP_MUL_EQ, SqlElementTypes.SQL_OP_DIV_EQ, SqlElementTypes.SQL_OP_MODULO_EQ,
      SqlElementTypes.SQL_OP_BITWISE_AND_EQ, SqlElementTypes.SQL_OP_BITWISE_OR_EQ, SqlElementTypes.SQL_OP_BITWISE_XOR_EQ);

    /**
     * These three pseudo-column names are offered by processReservedEntitiesWithType with the type
     * system's string type.
     */
    static final ReservedEntity RE_ACTION = new ReservedEntity(Dbms.MSSQL, "$action", ObjectKind.COLUMN);
    static final ReservedEntity RE_IDENTITY = new ReservedEntity(Dbms.MSSQL, "$IDENTITY", ObjectKind.COLUMN);
    static final ReservedEntity RE_ROWGUID = new ReservedEntity(Dbms.MSSQL, "$ROWGUID", ObjectKind.COLUMN);
    /**
     * These type-name entities are offered with a null type, unlike the column entities above.
     */
    static final ReservedEntity RE_XML = new ReservedEntity(Dbms.MSSQL, "XML", ObjectKind.OBJECT_TYPE);

    static final ReservedEntity RE_ROWVERSION = new ReservedEntity(Dbms.MSSQL, "rowversion", ObjectKind.OBJECT_TYPE);
    static final ReservedEntity RE_GEOMETRY = new ReservedEntity(Dbms.MSSQL, "geometry", ObjectKind.OBJECT_TYPE);
    static final ReservedEntity RE_GEOGRAPHY = new ReservedEntity(Dbms.MSSQL, "geography", ObjectKind.OBJECT_TYPE);

    /**
     * Offered only when the scoping type's display name is geometry or geography, typed with that
     * scoping type.
     */
    static final ReservedEntity RE_GEO_NULL = new ReservedEntity(Dbms.MSSQL, "Null", ObjectKind.VARIABLE);

    /**
     * Returned as-is by getMajorChildKinds: a single-element list holding TRIGGER.
     */
    private static final Collection<ObjectKind> MAJOR_CHILD_KINDS = Collections.singletonList(ObjectKind.TRIGGER);
  }

  /**
   * atomicLazy builds LazyInstanceData once, on the first getValue() call, and every later call
   * shares that instance. It must be an instance field because its members need getTypeSystem().
   */
  private final NotNullLazyValue<LazyInstanceData> myInstanceData = NotNullLazyValue.atomicLazy(() -> new LazyInstanceData());

  /**
   * Inner, non-static class, so that the field initializers can call the enclosing dialect's
   * getTypeSystem() to type each member: SRID integer, coordinates real, HasM/HasZ boolean.
   */
  private class LazyInstanceData {
    private final ReservedEntity.Typed RE_GEO_STSRID = new ReservedEntity.Typed(Dbms.MSSQL, "STSrid", ObjectKind.VARIABLE, getTypeSystem().integerType());
    private final ReservedEntity.Typed RE_GEO_STX = new ReservedEntity.Typed(Dbms.MSSQL, "STX", ObjectKind.VARIABLE, getTypeSystem().realType());
    private final ReservedEntity.Typed RE_GEO_STY = new ReservedEntity.Typed(Dbms.MSSQL, "STY", ObjectKind.VARIABLE, getTypeSystem().realType());
    private final ReservedEntity.Typed RE_GEO_HASM = new ReservedEntity.Typed(Dbms.MSSQL, "HasM", ObjectKind.VARIABLE, getTypeSystem().booleanType());
    private final ReservedEntity.Typed RE_GEO_HASZ = new ReservedEntity.Typed(Dbms.MSSQL, "HasZ", ObjectKind.VARIABLE, getTypeSystem().booleanType());
    private final ReservedEntity.Typed RE_GEO_M = new ReservedEntity.Typed(Dbms.MSSQL, "M", ObjectKind.VARIABLE, getTypeSystem().realType());
    private final ReservedEntity.Typed RE_GEO_Z = new ReservedEntity.Typed(Dbms.MSSQL, "Z", ObjectKind.VARIABLE, getTypeSystem().realType());
    private final ReservedEntity.Typed RE_GEO_LAT = new ReservedEntity.Typed(Dbms.MSSQL, "Lat", ObjectKind.VARIABLE, getTypeSystem().realType());
    private final ReservedEntity.Typed RE_GEO_LONG = new ReservedEntity.Typed(Dbms.MSSQL, "Long", ObjectKind.VARIABLE, getTypeSystem().realType());
    /**
     * Members valid on both geometry and geography values, keyed by the entity's own name. The
     * resolver checks this map before the type-specific one.
     */
    private final Map<String, ReservedEntity.Typed> COMMON_GEO_FIELDS =
      new ContainerUtil.ImmutableMapBuilder<String, ReservedEntity.Typed>()
        .put(RE_GEO_STSRID.name, RE_GEO_STSRID)
        .put(RE_GEO_HASM.name, RE_GEO_HASM)
        .put(RE_GEO_HASZ.name, RE_GEO_HASZ)
        .put(RE_GEO_M.name, RE_GEO_M)
        .put(RE_GEO_Z.name, RE_GEO_Z)
        .build();
    /**
     * Members only for geometry-typed qualifiers.
     */
    private final Map<String, ReservedEntity.Typed> GEOMETRY_FIELDS =
      new ContainerUtil.ImmutableMapBuilder<String, ReservedEntity.Typed>()
        .put(RE_GEO_STX.name, RE_GEO_STX)
        .put(RE_GEO_STY.name, RE_GEO_STY)
        .build();
    /**
     * Members only for geography-typed qualifiers.
     */
    private final Map<String, ReservedEntity.Typed> GEOGRAPHY_FIELDS =
      new ContainerUtil.ImmutableMapBuilder<String, ReservedEntity.Typed>()
        .put(RE_GEO_LAT.name, RE_GEO_LAT)
        .put(RE_GEO_LONG.name, RE_GEO_LONG)
        .build();
  }

  protected MsDialectBase(@NotNull String id) {
    super(id);
  }

  @Override
  protected void addTypes(Map<String, SqlFunctionDefinition.Type> myTypes) {
    super.addTypes(myTypes);
    // The four SQL Server types are registered after the base types, in the same map.
    SqlFunctionDefinition.addSimpleType(myTypes, "hierarchyid", "hierarchyid", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "xml", "xml", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "geometry", "geometry", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "geography", "geography", this);
  }

  @Override
  public boolean isOperatorSupported(@Nullable IElementType tokenType) {
    // The null guard comes first because the immutable set from Set.of throws NullPointerException
    // on contains(null).
    return tokenType != null && LazyData.ourSupportedOperators.contains(tokenType);
  }

  @Override
  public boolean isResolveTargetAccepted(@Nullable DasSymbol symbol,
                                         ObjectKind type,
                                         @NotNull Set<ObjectKind> expectedTypes,
                                         @Nullable PsiElement place,
                                         boolean strict,
                                         boolean isCompletion) {
    // Alias and table types may resolve wherever a general object type is expected.
    if ((type == ObjectKind.ALIAS_TYPE || type == ObjectKind.TABLE_TYPE) && expectedTypes.contains(ObjectKind.OBJECT_TYPE)) {
      return true;
    }

    // An index is accepted as a statistics target only when the reference sits directly under an
    // UPDATE STATISTICS statement, not deeper.
    if (type == ObjectKind.INDEX && expectedTypes.contains(SqlDbElementType.STATISTICS) && place instanceof SqlReferenceExpression) {
      final PsiElement parent = place.getParent();
      if (PsiUtilCore.getElementType(parent) == MsTypes.MSSQL_UPDATE_STATISTICS_STATEMENT) return true;
    }
    // Logins and roles are accepted where a user is expected.
    if ((type == ObjectKind.LOGIN || type == ObjectKind.ROLE) && expectedTypes.contains(ObjectKind.USER)) {
      return true;
    }
    return super.isResolveTargetAccepted(symbol, type, expectedTypes, place, strict, isCompletion);
  }


  @Override
  public boolean allowGlobalTableResolve(@NotNull PsiElement place) {
    // Walks the SQL ancestors of place. If any of them is a generated-column clause, tables are
    // allowed to resolve globally there.
    for (PsiElement e : SqlImplUtil.sqlParents(place)) {
      if (PsiUtilCore.getElementType(e) == SqlElementTypes.SQL_COLUMN_GENERATED_CLAUSE) return true;
    }
    return super.allowGlobalTableResolve(place);
  }

  @Override
  public boolean processReservedEntitiesWithType(@Nullable String name,
                                                 @NotNull PsiElement place,
                                                 boolean resolve,
                                                 @NotNull SqlScopeProcessor processor) {
    // The if/else chain offers at most one fixed reserved entity per call, and the first matching
    // branch wins. A fixed-name match skips the geo-member branch entirely. A false result from
    // the processor stops the walk and is returned at once. Otherwise control always reaches
    // super.
    final SqlTypeSystemBase ts = getTypeSystem();
    if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_ACTION.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_ACTION, ts.stringType(), false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_IDENTITY.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_IDENTITY, ts.stringType(), false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_ROWGUID.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_ROWGUID, ts.stringType(), false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_XML.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_XML, null, false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_ROWVERSION.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_ROWVERSION, null, false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_GEOMETRY.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_GEOMETRY, null, false, ResolveState.initial())) return false;
    }
    else if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_GEOGRAPHY.name, resolve)) {
      if (!processor.executeTarget(LazyData.RE_GEOGRAPHY, null, false, ResolveState.initial())) return false;
    }
    else {
      // rname is the referenced name used to look up geo members; it is null when place is not a
      // reference expression.
      String rname = place instanceof SqlReferenceExpression ? ((SqlReferenceExpression)place).getName() : null;
      // Geo members are only offered to processors that are collecting columns or variables.
      if (SqlImplUtil.isProcessingOneOf(processor, ObjectKind.COLUMN, ObjectKind.VARIABLE)) {
        // With a scoping type present, only the Null member is considered. The per-instance field
        // maps are not touched on this path.
        SqlType scopingType = SqlImplUtil.getScopingType(place);
        if (scopingType != null) {
          String typeName = scopingType.getDisplayName();
          if ((typeName.equalsIgnoreCase("geometry") || typeName.equalsIgnoreCase("geography"))) {
            if (!processor.executeTarget(LazyData.RE_GEO_NULL, scopingType, null, ResolveState.initial())) return false;
          }
        }
        else {
          // Without a scoping type, the qualifier's type picks the member map. Example: a
          // geography-typed qualifier with rname "Lat" finds nothing in COMMON_GEO_FIELDS, then
          // finds RE_GEO_LAT (real) in GEOGRAPHY_FIELDS. "STX" under geography matches neither
          // map, so nothing is offered.
          String typeName = SqlImplUtil.getQualifierType(place).getDisplayName();
          // The first reach of this line triggers the lazy build of the typed members.
          LazyInstanceData instanceData = myInstanceData.getValue();
          Map<String, ReservedEntity.Typed> fieldMap = typeName.equalsIgnoreCase("geometry") ? instanceData.GEOMETRY_FIELDS
                                                                                             : typeName.equalsIgnoreCase("geography")
                                                                                               ? instanceData.GEOGRAPHY_FIELDS : null;
          // A null fieldMap means the qualifier is neither geometry nor geography, so no member is
          // offered.
          if (fieldMap != null) {
            ReservedEntity.Typed target = instanceData.COMMON_GEO_FIELDS.get(rname);
            if (target == null) target = fieldMap.get(rname);
            if (target != null && !processor.executeTarget(target, target.type, null, ResolveState.initial())) return false;
          }
        }
      }
    }
    return super.processReservedEntitiesWithType(name, place, resolve, processor);
  }

  @Override
  public boolean processQualifiedResolve(@NotNull SqlScopeProcessor processor,
                                         @NotNull ResolveState state,
                                         @NotNull SqlReference ref,
                                         @NotNull SqlExpression qualifier) {
    // When the qualifier resolves to a linked server, the reference is also offered as an inline
    // symbol. The processor's result is not checked here, so super's qualified resolve always runs
    // afterwards.
    if (qualifier instanceof SqlReferenceExpression) {
      DasSymbol symbol = ((SqlReferenceExpression)qualifier).resolveSymbol();
      if (symbol != null && symbol.getKind() == ObjectKind.LINKED_SERVER) {
        processor.executeTarget(DasSymbolUtil.getInlineSymbol(ref, true), null, false, state);
      }
    }

    return super.processQualifiedResolve(processor, state, ref, qualifier);
  }

  public @Nullable Condition<DasObject> getAdditionalExpandCondition(@NotNull SqlScopeProcessor processor, @NotNull PsiElement place) {
    // Null means no extra expansion condition. Completion processors expand only schemas.
    if (processor instanceof SqlCompletionScopeProcessor) {
      // completion expands schemas only
      return o -> o.getKind() == ObjectKind.SCHEMA;
    }
    final PsiElement parent = place.getParent();
    // For a routine reference that is the function of a call statement, expansion is limited to
    // the schema named exactly "sys"; the equals comparison is case-sensitive.
    if (processor.mayAccept(ObjectKind.ROUTINE) && parent instanceof SqlFunctionCallExpression && parent.getParent() instanceof SqlCallStatement) {
      return o -> o.getKind() == ObjectKind.SCHEMA && o.getName().equals("sys");
    }
    return null;
  }

  public int getMaxIdentifierLength(@NotNull SqlIdentifier identifier, Version version) {
    // A fixed 128 is returned whatever the identifier or server version.
    return 128;
  }

  @Override
  public TokenSet getStatementSeparators() {
    return LazyData.ourClosingTokens;
  }

  @Override
  public String quoteIdentifier(@NotNull SqlIdentifier identifier, @NotNull String newElementName, @Nullable ObjectKind kind) {
    // Variables are never quoted. Spaces become underscores instead, so "my var" becomes "my_var".
    if (kind == ObjectKind.VARIABLE) {
      return newElementName.replace(' ', '_');
    }
    return super.quoteIdentifier(identifier, newElementName, kind);
  }

  @Override
  public boolean shallResolve(@Nullable SqlReferenceExpression o, ObjectKind type) {
    // A reference of kind ANY that is an EXEC argument (see isExecArg) is not resolved.
    if (type == SqlDbElementType.ANY && isExecArg(o)) {
      return false;
    }
    // filegroups and files are never resolved
    if (MsElementTypes.Kinds.FILEGROUP == type || MsElementTypes.Kinds.FILE == type) return false;

    return super.shallResolve(o, type);
  }

  @Override
  public <T extends Collection<ObjectKind>> T getParentDbTypes(T result, ObjectKind type) {
    // Super's parent kinds are added first, then the extras. For example, INDEX gains TABLE and
    // DATABASE gains LINKED_SERVER. The same collection passed in is returned.
    super.getParentDbTypes(result, type);
    if (type == ObjectKind.INDEX) result.add(ObjectKind.TABLE);
    if (type == ObjectKind.ROUTINE) result.add(ObjectKind.COLUMN);
    if (type == ObjectKind.DATABASE) result.add(ObjectKind.LINKED_SERVER);
    return result;
  }

  public boolean shouldQuotedTypeReferenceBeChecked(@NotNull String ref) {
    // A quoted type reference whose text is in the keyword set is exempt from checking.
    return !getKeywords().contains(ref);
  }

  public @NotNull Collection<ObjectKind> getMajorChildKinds() {
    return LazyData.MAJOR_CHILD_KINDS;
  }

  public @NotNull TreePattern getBaseImports(@Nullable DbDataSource dataSource, ObjectName @Nullable [] dsNames) {
    // With a default namespace, the pattern is rooted at that namespace. A schema group is added
    // only when the namespace is not itself a schema; otherwise the group slot is null. Without a
    // namespace, a data-source-level pattern is built from the database name and the schema list.
    List<ObjectName> schemas = getSchemaNames(dataSource);
    ObjectName dbname = getDatabaseName(dataSource);
    DasNamespace namespace = getDefaultNamespace(dataSource, dbname);
    if (namespace != null) {
      return SqlDialectImplUtilCore.createObjectPattern(dsNames, namespace, new TreePatternNode.Group[]{
        namespace.getKind() == ObjectKind.SCHEMA ? null : TreePatternUtils.create(schemas, ObjectKind.SCHEMA)});
    }
    return new TreePattern(SqlImportUtil.createDataSources(dsNames, SqlImportUtil.optAr(
      SqlImportUtil.createPositiveDatabase(dataSource == null, dbname, new TreePatternNode.Group[]{
        TreePatternUtils.create(schemas, ObjectKind.SCHEMA)
      })
    )));
  }

  public @NotNull TreePattern forcedContextPattern(@Nullable DbDataSource dataSource, @Nullable SearchPath searchPath) {
    // Schemas ("dbo" plus the user) are nested under the single database name, and the shared
    // helper then expands the forced context to schema level.
    @NotNull TreePatternNode.Group dbo = TreePatternUtils.create(getSchemaNames(dataSource), ObjectKind.SCHEMA);
    TreePatternNode.Group[] schemas = ContainerUtil.ar(dbo);
    TreePatternNode.Group[] dbs = ContainerUtil.ar(TreePatternUtils.create(getDatabaseName(dataSource), ObjectKind.DATABASE, schemas));
    return SqlDialectImplUtilCore.forcedContextExpandedToSchemas(dataSource, getDbms(), searchPath, schemas, dbs);
  }

  protected TreePattern createRefPattern(@NotNull TreePattern prev, @NotNull SqlReferenceExpression ref) {
    return SqlDialectImplUtilCore.refPatternExpandedToSchema(prev, ref, this);
  }

  public @NotNull TreePattern srcFilePattern(@Nullable final DbDataSource dataSource, @NotNull final SearchPath searchPath) {
    // Source files use exactly the same pattern as the forced context.
    return forcedContextPattern(dataSource, searchPath);
  }

  @Override
  public boolean isTableAliasAllowedAt(@NotNull PsiElement element) {
    // Besides the base rule, table aliases are allowed anywhere within the context of a MERGE
    // statement.
    return super.isTableAliasAllowedAt(element) || PsiTreeUtil.getContextOfType(element, SqlMergeStatement.class) != null;
  }

  public @Nullable SqlExtractFunctionHelper getExtractFunctionHelper() {
    return MsExtractFunctionHelper.INSTANCE;
  }

  public @NotNull DFABuildingVisitor createDFAVisitor() {
    return new MsDFABuildingVisitor(this);
  }

  protected @Nullable SqlCloseBlockProcessor getEnterHandlerBlockProcessor() {
    // Three completions for Enter: BEGIN inserts "end", TRY inserts the "end try / begin catch /
    // end catch" skeleton, and CATCH inserts "end catch". Each TailCheck describes the closing
    // tokens that count as already present, so the insertion is skipped when they follow.
    return new SqlCloseBlockProcessorImpl(
      new SubstitutionDescriptorImpl(
        new IElementType[]{SqlElementTypes.SQL_BEGIN, SqlElementTypes.SQL_BLOCK_STATEMENT}, "", "end", 1,
        SubstitutionDescriptorImpl.TailCheck.tail(SqlElementTypes.SQL_END, SqlElementTypes.SQL_SEMICOLON).mask(true, false)
      ),
      new SubstitutionDescriptorImpl(
        new IElementType[]{MsTypes.MSSQL_TRY, MsElementTypes.Misc.MSSQL_TRY_CATCH_STATEMENT}, "", "end try\n" +
                                                                                                           "begin catch\n" +
                                                                                                           "end catch", 1,
        SubstitutionDescriptorImpl.TailCheck.builder()
          .man(SqlElementTypes.SQL_END).man(MsTypes.MSSQL_TRY).opt(MsElementTypes.Misc.MSSQL_CATCH_CLAUSE, SqlElementTypes.SQL_SEMICOLON)
          .build()
      ),
      new SubstitutionDescriptorImpl(
        new IElementType[]{MsTypes.MSSQL_CATCH, MsElementTypes.Misc.MSSQL_CATCH_CLAUSE}, "", "end catch", 1,
        SubstitutionDescriptorImpl.TailCheck.tail(SqlElementTypes.SQL_END, MsTypes.MSSQL_CATCH, SqlElementTypes.SQL_SEMICOLON).mask(true, true, false)
      )
    );
  }

  public static boolean isExecArg(@Nullable SqlReferenceExpression o) {
    if (o == null) return false;
    // Skips the reference itself and any enclosing named-parameter value, expression list or
    // function call. The first remaining ancestor must be a statement. For example, reference →
    // expression list → statement yields true. An enclosing binary expression stops the skip and
    // yields false. If no ancestor remains, first() gives null and the instanceof check returns
    // false.
    PsiElement top = SqlImplUtil.sqlParents(o)
      .skipWhile(x -> x == o || x instanceof SqlNamedParameterValueExpression || x instanceof SqlExpressionList || x instanceof SqlFunctionCallExpression)
      .first();
    return top instanceof SqlStatement;
  }

  private static ObjectName getDatabaseName(@Nullable DbDataSource dataSource) {
    // Falls back to "master" when the connection configuration yields no database name.
    return ObjectName.plain(ObjectUtils.chooseNotNull(SqlDialectImplUtilCore.getDatabaseName(SqlImportUtil.getConnectionConfig(dataSource)), "master"));
  }

  @NotNull
  private static List<ObjectName> getSchemaNames(@Nullable DbDataSource dataSource) {
    // "dbo" is always first and quoted. The connection's user name is appended unquoted when
    // present, so the list holds one or two names.
    SmartList<ObjectName> result = new SmartList<>(ObjectName.quoted("dbo"));
    String username = SqlDialectImplUtilCore.getUserName(SqlImportUtil.getConnectionConfig(dataSource));
    if (username != null) {
      result.add(ObjectName.plain(username));
    }
    return result;
  }
}
