package com.intellij.sql.dialects;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.sql.editor.SqlCloseBlockProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialect with the full set of services the SQL editor asks of it.
 */
public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
  protected SqlLanguageDialectEx(@NotNull String id) {
    super(id);
  }

  /**
   * The name as it must be written in this dialect to name an object of the kind: as it is when it is a plain
   * identifier, else in double quotes, a double quote inside doubled.
   */
  public @NotNull String quoteIdentifier(@Nullable Project project, @NotNull String name, @Nullable ObjectKind kind) {
    // Plain means not empty, starting with a letter or '_', then only letters, digits, '_', '$',
    // '@' or '#'. Examples: my$tab stays as is; 1abc becomes "1abc"; a"b becomes "a""b".
    boolean plain = !name.isEmpty() && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_');
    for (int i = 0; plain && i < name.length(); i++) {
      char c = name.charAt(i);
      plain = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@' || c == '#';
    }
    return plain ? name : '"' + name.replace("\"", "\"\"") + '"';
  }

  private volatile java.util.Map<String, java.util.List<com.intellij.sql.dialects.functions.SqlFunctionsUtil.Signature>> mySignatures;
  private volatile java.util.Set<String> myKeywords;

  /**
   * The signatures of the function of that name known in this dialect; none for a function not known. They are read
   * from the data of generic SQL and of the dialect, a function a line: its name and parameters, an optional one in
   * brackets, a repeated last one with "...".
   */
  public @NotNull java.util.List<com.intellij.sql.dialects.functions.SqlFunctionsUtil.Signature> getFunctionSignatures(@NotNull String name) {
    // Two threads may both build the map. Each assigns a complete one, so readers never see a
    // half-filled map.
    if (mySignatures == null) {
      java.util.Map<String, java.util.List<com.intellij.sql.dialects.functions.SqlFunctionsUtil.Signature>> signatures = new java.util.HashMap<>();
      // Keys are the first word as written, while lookups lower-case the name, so the data must
      // list function names in lower case.
      for (String line : data("functions").split("\n")) {
        String[] words = line.trim().split("\\s+");
        java.util.List<String> parameters = new java.util.ArrayList<>();
        int optional = 0;
        boolean variadic = false;
        // Example: "substr str start [length]" gives parameters str, start, length with optional
        // 1. "concat a b..." gives a, b with variadic true. Each optional parameter needs its own
        // '['. Only the last word's "..." counts.
        for (String word : java.util.Arrays.asList(words).subList(1, words.length)) {
          if (word.startsWith("[")) optional++;
          variadic = word.endsWith("...");
          parameters.add(word.replaceAll("[\\[\\].]", ""));
        }
        signatures.computeIfAbsent(words[0], k -> new java.util.ArrayList<>())
          .add(new com.intellij.sql.dialects.functions.SqlFunctionsUtil.Signature(words[0], parameters, optional, variadic));
      }
      mySignatures = signatures;
    }
    // Lower-casing with Locale.ROOT keeps the lookup the same in every default locale.
    return mySignatures.getOrDefault(name.toLowerCase(java.util.Locale.ROOT), java.util.List.of());
  }

  /** The data of the kind (functions, keywords) of generic SQL, then of the dialect's own; blank lines left out. */
  private @NotNull String data(@NotNull String kind) {
    StringBuilder result = new StringBuilder();
    // Generic SQL comes first. The set drops the dialect's own id when it is the generic one, so
    // that data is not read twice.
    for (String id : new java.util.LinkedHashSet<>(java.util.List.of(com.intellij.database.util.SqlDialects.getGenericDialect().getID(), getID()))) {
      // A dialect with no resource of the kind just gets the generic data.
      try (java.io.InputStream in = SqlLanguageDialectEx.class.getResourceAsStream("/sql/dialects/" + id + "." + kind)) {
        if (in != null) result.append(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).strip()).append('\n');
      }
      catch (java.io.IOException e) {
        // A read failure leaves the lazy getters as an unchecked exception, and their field stays
        // unset.
        throw new java.io.UncheckedIOException(e);
      }
    }
    // Drops the trailing newline. The result is empty when neither resource exists.
    return result.toString().strip();
  }

  /** The processors that close a block on Enter in this dialect, or null when it has none. */
  public @Nullable SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
    SqlCloseBlockProcessor processor = getEnterHandlerBlockProcessor();
    // Wraps the single processor. A dialect with several overrides this method instead.
    return processor == null ? null : new SqlCloseBlockProcessor[]{processor};
  }

  /** The processor that closes the blocks of this dialect on Enter, or null when it has none. */
  protected @Nullable SqlCloseBlockProcessor getEnterHandlerBlockProcessor() {
    return null;
  }

  /** What tells what statements of this dialect do when run. */
  public @Nullable com.intellij.sql.psi.ExecutionFlowAnalyzer<com.intellij.psi.PsiElement> getExecutionFlowAnalyzer() {
    return SqlExecutionFlowAnalyzer.INSTANCE;
  }

  /** Where names are looked up when the file sets no scope of its own: in the data source and the ones it extends. */
  public @NotNull com.intellij.database.util.TreePattern getDefaultImports(@Nullable com.intellij.database.psi.DbDataSource ds) {
    return new com.intellij.database.util.TreePattern(SqlImportUtil.optAr(SqlImportUtil.createDataSources(SqlImportUtil.getRealDsNames(ds))));
  }

  /** Adds the types the dialect's functions speak of to the map, by lower-case name. */
  protected void addTypes(java.util.Map<String, com.intellij.sql.dialects.functions.SqlFunctionDefinition.Type> myTypes) {
  }

  /** Whether the dialect has the operator of the token. */
  public boolean isOperatorSupported(@Nullable com.intellij.psi.tree.IElementType tokenType) {
    return tokenType != null;
  }

  /** Whether an object of the kind may be what a reference expecting the kinds resolves to. */
  public boolean isResolveTargetAccepted(@Nullable com.intellij.database.symbols.DasSymbol symbol,
                                         ObjectKind type,
                                         @NotNull java.util.Set<ObjectKind> expectedTypes,
                                         @Nullable com.intellij.psi.PsiElement place,
                                         boolean strict,
                                         boolean isCompletion) {
    // && binds tighter than ||. An exact kind always matches. ANY is accepted only when not
    // strict.
    return expectedTypes.contains(type) || !strict && expectedTypes.contains(com.intellij.sql.psi.SqlDbElementType.ANY);
  }

  /** Whether a table name at the place may resolve to tables outside the file's scope. */
  public boolean allowGlobalTableResolve(@NotNull com.intellij.psi.PsiElement place) {
    return !com.intellij.sql.psi.impl.SqlImplUtil.forbidGlobalTablesResolve(place);
  }

  /** Hands the names the dialect knows without declaration to the processor; false when it stopped the walk. */
  public boolean processReservedEntitiesWithType(@Nullable String name,
                                                 @NotNull com.intellij.psi.PsiElement place,
                                                 boolean resolve,
                                                 @NotNull com.intellij.sql.psi.SqlScopeProcessor processor) {
    return true;
  }

  /** Resolves a name after a qualifier in ways of the dialect's own; false when the processor stopped the walk. */
  public boolean processQualifiedResolve(@NotNull com.intellij.sql.psi.SqlScopeProcessor processor,
                                         @NotNull com.intellij.psi.ResolveState state,
                                         @NotNull com.intellij.sql.psi.SqlReference ref,
                                         @NotNull com.intellij.sql.psi.SqlExpression qualifier) {
    return true;
  }

  /** The new name of the identifier as it must be written. */
  public String quoteIdentifier(@NotNull com.intellij.sql.psi.SqlIdentifier identifier, @NotNull String newElementName, @Nullable ObjectKind kind) {
    return quoteIdentifier(identifier.getProject(), newElementName, kind);
  }

  /** Whether a reference of the kind is to be resolved at all. */
  public boolean shallResolve(@Nullable com.intellij.sql.psi.SqlReferenceExpression o, ObjectKind type) {
    return true;
  }

  /**
   * Adds the kinds objects of the kind may be children of to the result: those the meta model of the dialect's
   * database system puts right above it.
   */
  public <T extends java.util.Collection<ObjectKind>> T getParentDbTypes(T result, ObjectKind type) {
    for (java.util.List<ObjectKind> path : com.intellij.database.util.DbImplUtilCore.getMetaModel(getDbms()).getPathsToRoot(type)) {
      // Index 1 is the kind one step up from type. A path of one element adds nothing. Kinds
      // already in the result are not added again.
      if (path.size() > 1 && !result.contains(path.get(1))) result.add(path.get(1));
    }
    return result;
  }

  /** Whether a table alias may stand at the element. */
  public boolean isTableAliasAllowedAt(@NotNull com.intellij.psi.PsiElement element) {
    return false;
  }

  /** The keywords of the dialect, in upper case: those of the data of generic SQL and of the dialect. */
  public @NotNull java.util.Set<String> getKeywords() {
    // Set.copyOf, unlike Set.of, takes a word that both the generic and the dialect data list.
    // Case is kept as the data writes it.
    if (myKeywords == null) myKeywords = java.util.Set.copyOf(java.util.List.of(data("keywords").split("\\s+")));
    return myKeywords;
  }

  /** The namespace the data source's code is in unless it says otherwise, or null when it is not known. */
  public @Nullable com.intellij.database.model.DasNamespace getDefaultNamespace(@Nullable com.intellij.database.psi.DbDataSource dataSource,
                                                                               @Nullable com.intellij.database.model.ObjectName databaseName) {
    return null;
  }

  /** The database dialect of the dialect's database system. */
  public @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect() {
    // Narrows the return type of the base method to DatabaseDialectEx.
    return com.intellij.database.util.DbImplUtilCore.getDatabaseDialect(getDbms());
  }
}
