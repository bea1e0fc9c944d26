package com.intellij.database.dialects;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.util.SearchPath;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the database tools know of one database engine.
 */
public interface DatabaseDialectEx extends DatabaseDialect, com.intellij.database.model.CasingProvider {
  /** The casing of the SQL standard: plain names are folded to upper case, quoted ones kept as written. */
  com.intellij.database.util.Casing STANDARD_CASING =
    new com.intellij.database.util.Casing(com.intellij.database.util.Casing.Case.UPPER, com.intellij.database.util.Casing.Case.EXACT);

  @Override
  default @NotNull com.intellij.database.util.Casing getCasing(@NotNull com.intellij.database.model.ObjectKind kind,
                                                              @Nullable com.intellij.database.model.DasObject context) {
    // Every kind and context gets the standard casing unless an engine overrides this.
    return STANDARD_CASING;
  }

  /** The search path of the connection's session, or null when the engine gives none. */
  @Nullable
  SearchPath tryToLoadSearchPath(@NotNull LocalDataSource dataSource, @NotNull DatabaseConnectionCore connection) throws SQLException;

  /** The statement that moves a session to the search path; null when the engine has none. */
  default @Nullable String sqlSetSearchPath(@NotNull SearchPath path) {
    // Null tells callers that the session cannot be moved to the path by a statement.
    return null;
  }

  /** How far LIKE patterns work on the engine (of the version, when given). */
  default @NotNull com.intellij.database.remote.jdbc.helpers.JdbcHelper.LikeSupport getLikeSupport(@Nullable com.intellij.database.util.Version version) {
    // FULL by default, whatever the version.
    return com.intellij.database.remote.jdbc.helpers.JdbcHelper.LikeSupport.FULL;
  }

  /** Whether {@link #sqlViewDefinition} gives a query for the text of a view. */
  default boolean supportsViewDefinition() {
    // Goes with sqlViewDefinition; an engine that returns a query there must also return true
    // here.
    return false;
  }

  /** The query that returns the text of the view in pieces, and how to join them; null when there is none. */
  default @Nullable com.intellij.openapi.util.Pair<String, com.intellij.database.util.ConcatenationProps> sqlViewDefinition(@NotNull com.intellij.database.psi.DbTable view) {
    return null;
  }

  /** CREATE VIEW of the view with the query text. */
  default @NotNull com.intellij.database.util.DdlBuilder sqlCreateView(@NotNull com.intellij.database.util.DdlBuilder builder,
                                                                      @NotNull com.intellij.database.psi.DbTable view,
                                                                      @NotNull String query) {
    // The query text follows a line break as given, not parsed or quoted.
    return builder.keywords("create", "view").space().qualifiedRef(view).space().keyword("as").newLine().plain(query);
  }

  default @NotNull com.intellij.database.util.DdlBuilder sqlDropView(@NotNull com.intellij.database.util.DdlBuilder builder,
                                                                    @NotNull com.intellij.database.psi.DbTable view, boolean ifExists) {
    builder.keywords("drop", "view").space();
    // IF EXISTS goes between DROP VIEW and the name.
    if (ifExists) builder.keywords("if", "exists").space();
    return builder.qualifiedRef(view);
  }

  /** Whether {@link #sqlProcedureDefinition} gives a query for the text of a routine. */
  default boolean supportsProcedureDefinition() {
    // Goes with sqlProcedureDefinition; by default both say there is no query.
    return false;
  }

  default @Nullable com.intellij.openapi.util.Pair<String, com.intellij.database.util.ConcatenationProps> sqlProcedureDefinition(@NotNull com.intellij.database.psi.DbRoutine routine) {
    return null;
  }

  /** The text of the routine read by the engine's own means; null when it has none. */
  default @Nullable String tryToLoadProcedureDefinition(@NotNull com.intellij.database.psi.DbRoutine routine,
                                                        @NotNull com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    // Null by default, so callers must fall back to other means of reading the text.
    return null;
  }

  default @NotNull com.intellij.database.util.DdlBuilder sqlDropProcedure(@NotNull com.intellij.database.util.DdlBuilder builder,
                                                                         @NotNull com.intellij.database.psi.DbRoutine routine) {
    // No IF EXISTS form is written for routines.
    return builder.keywords("drop", "procedure").space().qualifiedRef(routine);
  }

  /** The name of the object qualified by the names it is in (the context is where the name is written). */
  default @NotNull com.intellij.database.util.DdlBuilder qualifiedIdentifier(@NotNull com.intellij.database.util.DdlBuilder builder,
                                                                            @NotNull String name,
                                                                            @NotNull com.intellij.database.model.DasObject object,
                                                                            @Nullable com.intellij.database.model.DasObject context) {
    // The context is not used by this default.
    com.intellij.database.model.DasObject parent = object.getDasParent();
    // A parent of kind ROOT or NONE gives no prefix; any other parent is written by qualifiedRef,
    // then a dot, before the name.
    if (parent != null && parent.getKind() != com.intellij.database.model.ObjectKind.ROOT &&
        parent.getKind() != com.intellij.database.model.ObjectKind.NONE) {
      builder.qualifiedRef(parent).symbol(".");
    }
    return builder.identifier(object, name);
  }

  /**
   * Goes with the two package definition queries below, which return null by default.
   */
  default boolean supportsPackageDefinition() {
    return false;
  }

  default @Nullable com.intellij.openapi.util.Pair<String, com.intellij.database.util.ConcatenationProps> sqlPackageDefinition(@NotNull com.intellij.database.psi.DbPackage pkg) {
    return null;
  }

  default @Nullable com.intellij.openapi.util.Pair<String, com.intellij.database.util.ConcatenationProps> sqlPackageBodyDefinition(@NotNull com.intellij.database.psi.DbPackage pkg) {
    return null;
  }

  /**
   * Goes with sqlSequenceDefinition; by default both say there is no query.
   */
  default boolean supportsSequenceDefinition() {
    return false;
  }

  default @Nullable com.intellij.openapi.util.Pair<String, com.intellij.database.util.ConcatenationProps> sqlSequenceDefinition(@NotNull com.intellij.database.psi.DbTable sequence) {
    return null;
  }

  default @NotNull com.intellij.database.util.DdlBuilder sqlDropSequence(@NotNull com.intellij.database.util.DdlBuilder builder,
                                                                        @NotNull com.intellij.database.psi.DbTable sequence, boolean ifExists) {
    builder.keywords("drop", "sequence").space();
    // IF EXISTS goes between DROP SEQUENCE and the name.
    if (ifExists) builder.keywords("if", "exists").space();
    return builder.qualifiedRef(sequence);
  }

  /** Whether the engine gives the text of tables and synonyms by its own means. */
  default boolean supportsTableDefinition() {
    // One flag covers both tryToLoadTableDefinition and tryToLoadSynonymDefinition.
    return false;
  }

  default @Nullable String tryToLoadTableDefinition(@NotNull com.intellij.database.psi.DbTable table,
                                                    @NotNull com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    return null;
  }

  default @Nullable String tryToLoadSynonymDefinition(@NotNull com.intellij.database.psi.DbTable synonym,
                                                      @NotNull com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    return null;
  }

  /** Whether the engine gives facts of a table (size, rows...) by {@link #tryToLoadTableInfo}. */
  default boolean supportsTableInfo() {
    // Without support tryToLoadTableInfo still returns an empty map, never null.
    return false;
  }

  default @NotNull java.util.Map<String, Object> tryToLoadTableInfo(@NotNull com.intellij.database.psi.DbTable table,
                                                                   @NotNull com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    // Empty, never null, so callers can read entries without a null check.
    return java.util.Collections.emptyMap();
  }
}
