package com.intellij.database.util;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * Builds SQL text piece by piece; keywords take the case the builder is set to, other text stays as given.
 */
public class DdlBuilder {
  /**
   * The text given to the constructor is appended to directly, so every write and clear shows in
   * the caller's builder too.
   */
  private final StringBuilder myText;
  private @Nullable Boolean myUpperCaseKeywords;

  public DdlBuilder() {
    this(new StringBuilder());
  }

  /** A builder that writes on at the end of the given text. */
  public DdlBuilder(@NotNull StringBuilder target) {
    myText = target;
  }

  /** A SQL line comment of the text. */
  public @NotNull DdlBuilder comment(@NotNull String text) {
    // No line end is written; the caller must end the line before more SQL follows.
    myText.append("-- ").append(text);
    return this;
  }

  /** Sets the builder up for the project and dialect; with no code style settings here, keywords stay as given. */
  public @NotNull DdlBuilder configureBuilder(@Nullable Project project, @Nullable Language language) {
    // Resets any case set by withKeywordCase, so withKeywordCase must be called after this, not
    // before.
    myUpperCaseKeywords = null;
    return this;
  }

  /** Keywords in upper case (true), lower case (false) or as given (null). */
  public @NotNull DdlBuilder withKeywordCase(@Nullable Boolean upperCase) {
    myUpperCaseKeywords = upperCase;
    return this;
  }

  public @NotNull DdlBuilder keyword(@NotNull String keyword) {
    // Locale.ENGLISH keeps the mapping the same whatever the default locale; in Turkish, "i" would
    // otherwise upper-case to a dotted capital.
    myText.append(myUpperCaseKeywords == null ? keyword
                                              : myUpperCaseKeywords ? keyword.toUpperCase(Locale.ENGLISH) : keyword.toLowerCase(Locale.ENGLISH));
    return this;
  }

  public @NotNull DdlBuilder plain(@NotNull String text) {
    myText.append(text);
    return this;
  }

  public @NotNull String getStatement() {
    return myText.toString();
  }

  /**
   * A letter or underscore, then letters, digits, underscores or dollar signs; any other name is
   * quoted.
   */
  private static final java.util.regex.Pattern PLAIN_IDENTIFIER = java.util.regex.Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*");

  private @Nullable com.intellij.database.dialects.DatabaseDialectEx myDialect;
  private @Nullable com.intellij.database.model.CasingProvider myCasing;
  /**
   * ArrayDeque takes no null elements, so a pushed null is stored as NO_SCHEMA.
   */
  private final java.util.Deque<ObjectPath> myDefaultSchemas = new java.util.ArrayDeque<>();
  private boolean myQualifyReferences;
  private boolean mySplitStatements;
  private boolean mySuppressQuoteIdentifiers;

  public @NotNull DdlBuilder withDialect(@NotNull com.intellij.database.dialects.DatabaseDialectEx dialect) {
    myDialect = dialect;
    return this;
  }

  public @Nullable com.intellij.database.dialects.DatabaseDialectEx getDialect() {
    return myDialect;
  }

  /** How names are folded, and so which of them must be quoted. */
  public @NotNull DdlBuilder withCasing(@Nullable com.intellij.database.model.CasingProvider casing) {
    myCasing = casing;
    return this;
  }

  /** Sets the builder up for the code style of the project and dialect. */
  public @NotNull DdlBuilder applyCodeStyle(@Nullable Project project, @Nullable Language sqlDialect) {
    return configureBuilder(project, sqlDialect);
  }

  /** Sets the builder up for the data source of the element: its dialect, and the dialect's casing. */
  public @NotNull DdlBuilder configureFor(@NotNull com.intellij.database.psi.DbElement source) {
    com.intellij.database.model.DasObject delegate = source.getDelegate();
    com.intellij.database.dialects.DatabaseDialectEx dialect =
      DbImplUtilCore.getDatabaseDialect(delegate == null ? com.intellij.database.Dbms.UNKNOWN : DbImplUtilCore.getDbms(delegate));
    // The dialect serves as the casing provider too; configureBuilder runs last and resets the
    // keyword case.
    return withDialect(dialect).withCasing(dialect).configureBuilder(source.getProject(), null);
  }

  /** The schema whose objects are written unqualified until it is popped; null for none. */
  public @NotNull DdlBuilder pushDefaultSchema(@Nullable ObjectPath schema) {
    myDefaultSchemas.push(schema == null ? NO_SCHEMA : schema);
    return this;
  }

  public @NotNull DdlBuilder popDefaultSchema() {
    // Throws NoSuchElementException when nothing is pushed, so each pop needs an earlier push.
    myDefaultSchemas.pop();
    return this;
  }

  public @Nullable ObjectPath getDefaultSchema() {
    // peek gives null on an empty stack, so nothing pushed also reads as no default schema.
    ObjectPath schema = myDefaultSchemas.peek();
    return schema == NO_SCHEMA ? null : schema;
  }

  /**
   * Compared by identity (==), so only this instance means "none", whatever an equal path holds.
   */
  private static final ObjectPath NO_SCHEMA = ObjectPath.create("", com.intellij.database.model.ObjectKind.NONE, false, null, null);

  /** Whether references to objects are written with the names of their schemas. */
  public @NotNull DdlBuilder qualifyReferences(boolean qualify) {
    myQualifyReferences = qualify;
    return this;
  }

  public boolean isQualifyReferences() {
    return myQualifyReferences;
  }

  /** Whether each statement is ended by its own delimiter. */
  public @NotNull DdlBuilder splitStatements(boolean split) {
    mySplitStatements = split;
    return this;
  }

  public boolean isSplitStatements() {
    return mySplitStatements;
  }

  /** Whether identifiers are written as given, never quoted. */
  public @NotNull DdlBuilder suppressQuoteIdentifiers(boolean suppress) {
    mySuppressQuoteIdentifiers = suppress;
    return this;
  }

  /** The name of an object being made. */
  public @NotNull DdlBuilder newName(@NotNull String newName) {
    // Quoted by the casing for kind NONE, with no object to ask.
    return plain(quoteIfNeeded(com.intellij.database.model.ObjectKind.NONE, null, newName));
  }

  /** The name of the object (or the name given for it). */
  public @NotNull DdlBuilder identifier(@Nullable com.intellij.database.model.DasObject object, @NotNull String name) {
    return plain(quoteIfNeeded(object == null ? com.intellij.database.model.ObjectKind.NONE : object.getKind(), object, name));
  }

  /** The name of a constraint. */
  public @NotNull DdlBuilder constraintRef(@NotNull com.intellij.database.model.DasObject object) {
    return plain(quoteIfNeeded(object.getKind(), object, object.getName()));
  }

  /**
   * A name is quoted unless quoting is suppressed, or it is a plain identifier that folding by the casing leaves as it
   * is (with no casing known, names are folded as the SQL standard says: to upper case).
   */
  private @NotNull String quoteIfNeeded(@NotNull com.intellij.database.model.ObjectKind kind,
                                        @Nullable com.intellij.database.model.DasObject context, @NotNull String name) {
    // Examples with UPPER casing: ORDERS stays as is, orders becomes "orders", my col becomes "my
    // col", and a"b becomes "a""b".
    if (mySuppressQuoteIdentifiers) return name;
    Casing casing = myCasing == null ? com.intellij.database.dialects.DatabaseDialectEx.STANDARD_CASING : myCasing.getCasing(kind, context);
    // MIXED and EXACT casings leave every plain identifier unquoted.
    boolean plain = PLAIN_IDENTIFIER.matcher(name).matches() &&
                    switch (casing.plain) {
                      case UPPER -> name.equals(name.toUpperCase(Locale.ENGLISH));
                      case LOWER -> name.equals(name.toLowerCase(Locale.ENGLISH));
                      case MIXED, EXACT -> true;
                    };
    return plain ? name : '"' + name.replace("\"", "\"\"") + '"';
  }

  private @Nullable com.intellij.sql.dialects.SqlLanguageDialectEx mySqlDialect;

  private @Nullable Project myProject;

  /** Names are then quoted as the SQL dialect needs them; with no code style settings here, keywords stay as given. */
  public @NotNull DdlBuilder applyCodeStyle(@Nullable Project project, @Nullable com.intellij.sql.dialects.SqlLanguageDialectEx dialect) {
    myProject = project;
    mySqlDialect = dialect;
    return this;
  }

  public @NotNull DdlBuilder symbol(@NotNull String symbol) {
    myText.append(symbol);
    return this;
  }

  public @NotNull DdlBuilder space() {
    myText.append(' ');
    return this;
  }

  /** The object's name, quoted as the dialect needs it. */
  public @NotNull DdlBuilder identifier(@NotNull com.intellij.database.model.DasObject object) {
    // Goes through the SQL dialect path below, not through quoteIfNeeded, casing or
    // suppressQuoteIdentifiers.
    return identifier(com.intellij.database.model.ObjectName.plain(object.getName()), object.getKind());
  }

  /** The name, kept in quotes when it was quoted, else quoted as the dialect needs it. */
  public @NotNull DdlBuilder identifier(@NotNull com.intellij.database.model.ObjectName name, @Nullable com.intellij.database.model.ObjectKind kind) {
    // A quoted name is always written in double quotes, with inner quotes doubled; an unquoted one
    // is quoted by the dialect only after applyCodeStyle(Project, SqlLanguageDialectEx), else
    // written as given.
    if (name.quoted) myText.append('"').append(name.name.replace("\"", "\"\"")).append('"');
    else myText.append(mySqlDialect == null ? name.name : mySqlDialect.quoteIdentifier(myProject, name.name, kind));
    return this;
  }

  public @NotNull DdlBuilder columnRef(@NotNull String name) {
    return identifier(com.intellij.database.model.ObjectName.plain(name), com.intellij.database.model.ObjectKind.COLUMN);
  }

  public boolean isEmpty() {
    return myText.length() == 0;
  }

  public @NotNull DdlBuilder clear() {
    // Also empties the StringBuilder given to the constructor.
    myText.setLength(0);
    return this;
  }

  public @NotNull DdlBuilder keywords(@NotNull String... keywords) {
    // Spaces go only between keywords: none before the first or after the last, and no arguments
    // write nothing.
    for (int i = 0; i < keywords.length; i++) {
      if (i > 0) space();
      keyword(keywords[i]);
    }
    return this;
  }

  public @NotNull DdlBuilder newLine() {
    myText.append('\n');
    return this;
  }

  /** A table alias, quoted as a name. */
  public @NotNull DdlBuilder alias(@NotNull String alias) {
    // Quoted by the casing of tables, not by the SQL dialect.
    return plain(quoteIfNeeded(com.intellij.database.model.ObjectKind.TABLE, null, alias));
  }

  /** A column or other name given as text, quoted as the dialect needs it. */
  public @NotNull DdlBuilder identifier(@NotNull String name) {
    // Quoted by the casing of columns through quoteIfNeeded, unlike columnRef, which uses the SQL
    // dialect.
    return plain(quoteIfNeeded(com.intellij.database.model.ObjectKind.COLUMN, null, name));
  }

  /** The object's name after the names of the schema and database it is in, split by dots. */
  public @NotNull DdlBuilder qualifiedRef(@NotNull com.intellij.database.model.DasObject object) {
    // Parents are written first by recursion, stopping at a missing parent or one of kind ROOT or
    // NONE; qualifyReferences and the default schema are not consulted here.
    com.intellij.database.model.DasObject parent = object.getDasParent();
    if (parent != null && parent.getKind() != com.intellij.database.model.ObjectKind.ROOT &&
        parent.getKind() != com.intellij.database.model.ObjectKind.NONE) {
      qualifiedRef(parent).symbol(".");
    }
    return identifier(object, object.getName());
  }

  /** A JDBC parameter marker. */
  public @NotNull DdlBuilder placeholder() {
    myText.append('?');
    return this;
  }
}
