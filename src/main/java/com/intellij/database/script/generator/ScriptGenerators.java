/*
 * Hands out a script generator for a model or a database system, built around that system's SQL
 * dialect. For create, drop and truncate tasks the generator writes each element into its own
 * DdlBuilder and joins the texts in the task's element order. For alter tasks it hands the task's
 * correspondence to a BaseAlterGenerator, together with the system's producer factory. Generators
 * keep only the system and its dialect, so any number of them may be made for one system.
 */
package com.intellij.database.script.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.base.generator.AlterTaskKt;
import com.intellij.database.dialects.base.generator.BaseAlterGenerator;
import com.intellij.database.dialects.base.generator.ProducerFactory;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.exasol.generator.ExaProducers;
import com.intellij.database.dialects.hivebase.generator.HiveBaseProducers;
import com.intellij.database.dialects.oracle.generator.OraProducerFactory;
import com.intellij.database.dialects.postgresbase.generator.PgBaseProducers;
import com.intellij.database.dialects.snowflake.generator.SFlakeProducers;
import com.intellij.database.dialects.postgres.model.PgSequence;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.script.CompositeText;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.Version;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The script generators of the database systems. One generator serves every system here: it writes definitions in the
 * SQL that the systems share, names quoted as the system's dialect folds them.
 */
public final class ScriptGenerators {
  /**
   * The constructor is private, so callers reach the generators through this single instance.
   */
  public static final ScriptGenerators INSTANCE = new ScriptGenerators();

  private ScriptGenerators() {
  }

  public @NotNull ScriptGenerator byModel(@NotNull BasicModel model) {
    Dbms dbms = model.getDbms();
    // A model with no known system falls back to Dbms.UNKNOWN, so the dialect lookup still gets a
    // system.
    return forDbms(dbms == null ? Dbms.UNKNOWN : dbms);
  }

  public @NotNull ScriptGenerator forDbms(@NotNull Dbms dbms) {
    // Each call makes a new generator; nothing is cached between calls.
    return new CommonGenerator(dbms, DbImplUtilCore.getDatabaseDialect(dbms));
  }

  /** The producers that write alterations for the database system; null when it has none. */
  private static @Nullable ProducerFactory producersFor(@NotNull Dbms dbms) {
    // Named systems are checked first, and the last line covers the Postgres family; for example
    // Redshift gets PgBaseProducers and MySQL gets null, so an alter context for MySQL has no
    // producers.
    if (dbms == Dbms.SNOWFLAKE) return SFlakeProducers.INSTANCE;
    if (dbms == Dbms.EXASOL) return ExaProducers.INSTANCE;
    if (dbms == Dbms.HIVE) return HiveBaseProducers.INSTANCE;
    if (dbms == Dbms.ORACLE) return OraProducerFactory.INSTANCE;
    return dbms.isPostgres() || dbms == Dbms.GREENPLUM || dbms == Dbms.REDSHIFT || dbms == Dbms.COCKROACH ? PgBaseProducers.INSTANCE : null;
  }

  /**
   * Definitions: tables as CREATE TABLE with their columns, keys, foreign keys and checks; views as CREATE VIEW around their
   * stored query; other objects with a stored source (such as routines) as that source; schemas, databases and sequences as
   * a CREATE, sequences with their start, increment and cycling; anything else as a comment.
   * A drop script drops each object by its kind, a column through its table; a truncate script truncates tables.
   * Objects of the current namespace are written without the schema. Alterations are written by the producers of the
   * system, where it has them.
   */
  private static final class CommonGenerator implements ScriptGenerator {
    private final Dbms myDbms;
    private final DatabaseDialectEx myDialect;

    CommonGenerator(@NotNull Dbms dbms, @NotNull DatabaseDialectEx dialect) {
      myDbms = dbms;
      myDialect = dialect;
    }

    @Override
    public @NotNull ScriptingCapabilities capabilities(@NotNull BasicElement element) {
      // Only PgBaseProducers answer per element; systems with other producer factories, or with
      // none, get the same capabilitiesOf(true, List.of()) for every element.
      return producersFor(myDbms) instanceof PgBaseProducers producers ? producers.capabilities(element) : AlterTaskKt.capabilitiesOf(true, List.of());
    }

    @Override
    public @NotNull ScriptingResult makeScript(@NotNull Project project, @NotNull ScriptingTask task) {
      // The alter task constructor leaves the element list empty, so alterations take their own
      // path before the element loop.
      if (task.category == ScriptCategory.ALTER) return makeAlterScript(task);
      StringBuilder sb = new StringBuilder();
      for (BasicElement element : task.elements) {
        // Each element gets a fresh builder, and its whole statement is appended below; a task
        // with no elements gives an empty script.
        DdlBuilder builder = new DdlBuilder().withDialect(myDialect).withCasing(myDialect);
        ObjectKind kind = element.getKind();
        switch (task.category) {
          // The kind's code is the object word, except for a materialized view, which is written
          // out in full.
          case DROP_COMPLETE -> {
            if (kind == ObjectKind.COLUMN) {
              // A column is dropped through its table: ALTER TABLE, with the table's name
              // qualified by name(), then DROP COLUMN with the column's own unqualified name.
              name(builder.keywords("alter", "table").space(), element.getDasParent(), task.currentNamespace).space().keywords("drop", "column").space()
                .identifier(element, element.getName()).symbol(";").newLine();
            }
            else name(builder.keywords("drop", kind == ObjectKind.MAT_VIEW ? "materialized view" : kind.code()).space(), element, task.currentNamespace).symbol(";").newLine();
          }
          case TRUNCATE -> {
            // Only tables are truncated; any other element gets a comment line, so the script
            // still names it.
            if (kind == ObjectKind.TABLE) name(builder.keywords("truncate", "table").space(), element, task.currentNamespace).symbol(";").newLine();
            else builder.plain("-- " + kind.code() + " " + element.getName() + ": not truncated").newLine();
          }
          // Every other category, meaning each CREATE kind, REFRESH and RECOMPILE, writes the
          // element's definition.
          default -> write(builder, element, task.currentNamespace);
        }
        sb.append(builder.getStatement());
      }
      // This constructor makes the whole script its single statement and reports no errors.
      return new ScriptingResult(sb.toString());
    }

    /** The script that alters the task's source model into its target, as the correspondence pairs their elements. */
    private @NotNull ScriptingResult makeAlterScript(@NotNull ScriptingTask task) {
      // A model with no server version is scripted as if for Version.INFINITY.
      Version version = task.model.getRoot().getServerVersion();
      ScriptingContext context = new ScriptingContext(myDbms, task.options, version == null ? Version.INFINITY : version);
      // The producer factory is null for systems that have none.
      context.setProducers(producersFor(myDbms));
      BaseAlterGenerator generator = new BaseAlterGenerator(context);
      // The correspondence has to be planned before produce() runs, because produce writes from
      // that plan.
      AlterTaskKt.planCorrespondence(generator, task.correspondence);
      generator.produce();
      // Unlike the other scripts, this result carries the context's separate statements and its
      // errors.
      return new ScriptingResult(context.script(), context.getStatements(), context.getErrors());
    }

    private static void write(@NotNull DdlBuilder builder, @NotNull BasicElement element, @Nullable BasicNamespace current) {
      ObjectKind kind = element.getKind();
      // Only source-aware elements have a source; a table is written from its columns whether or
      // not it has a source.
      CompositeText source = element instanceof BasicSourceAware ? ((BasicSourceAware)element).getSourceText() : null;
      if (kind == ObjectKind.TABLE) {
        builder.keywords("create", "table").space();
        name(builder, element, current).plain(" (");
        // The separator is empty before the first item, so each comma ends the previous line:
        // "create table t (\n    a int,\n    b text\n);".
        String separator = "";
        for (DasColumn column : DasUtil.getColumns(element)) {
          // The column's type specification goes in as plain text, without quoting.
          builder.plain(separator).newLine().plain("    ").identifier(column, column.getName()).space().plain(column.getDataType().getSpecification());
          if (column.isNotNull()) builder.space().keywords("not", "null");
          // The default value is written as plain text, exactly as the model holds it.
          if (column.getDefault() != null) builder.space().keyword("default").space().plain(column.getDefault());
          separator = ",";
        }
        // Only keys, foreign keys and checks are written; any other child is skipped. The
        // separator carries over from the columns, so the first constraint after a column gets its
        // comma.
        for (DasObject child : element.getDasChildren(null)) {
          if (!(child instanceof BasicKey || child instanceof BasicForeignKey || child instanceof BasicCheck)) continue;
          builder.plain(separator).newLine().plain("    ").keyword("constraint").space().identifier(child, child.getName()).space();
          // A key is written as PRIMARY KEY when it is primary and as UNIQUE otherwise, followed
          // by its column list.
          if (child instanceof BasicKey key) columns(key.isPrimary() ? builder.keywords("primary", "key") : builder.keyword("unique"), key.getColNames());
          else if (child instanceof BasicForeignKey fk) {
            columns(builder.keywords("foreign", "key"), fk.getColNames()).space().keyword("references").space();
            // the referenced table's schema is written unless it is the table's own and that one is written without the schema
            DasObject schema = element.getDasParent();
            // For example, for a table in schema s with no current namespace, a key referring to s
            // writes "s."; if s is the current namespace, the prefix is left out.
            if (fk.getRefSchemaName() != null && (schema == null || !fk.getRefSchemaName().equals(schema.getName())
                                                  || schema.getKind() == ObjectKind.SCHEMA && schema != current)) {
              builder.identifier(fk.getRefSchemaName()).symbol(".");
            }
            // The referenced table is named by its name alone, not through a model object as
            // name() does.
            columns(builder.identifier(fk.getRefTableName()), fk.getRefColNames());
            // The update rule is written before the delete rule.
            rule(builder, "update", fk.getOnUpdate());
            rule(builder, "delete", fk.getOnDelete());
          }
          else builder.keyword("check").space().plain("(" + ((BasicCheck)child).getPredicate() + ")");
          separator = ",";
        }
        // The closing parenthesis stands on its own line, after the last column or constraint.
        builder.newLine().plain(");").newLine();
      }
      else if ((kind == ObjectKind.VIEW || kind == ObjectKind.MAT_VIEW) && source != null) {
        builder.keywords("create", kind == ObjectKind.VIEW ? "view" : "materialized view").space();
        // The view's stored query follows AS on a new line and gets a terminating semicolon.
        name(builder, element, current).space().keyword("as").newLine().plain(terminated(source.getContent()));
      }
      else if (source != null) {
        // The source is written as it is, only trimmed and terminated.
        builder.plain(terminated(source.getContent()));
      }
      else if (kind == ObjectKind.SCHEMA || kind == ObjectKind.DATABASE || kind == ObjectKind.SEQUENCE) {
        // The kind's code is the object word, for example CREATE followed by the code for a
        // schema.
        builder.keywords("create", kind.code()).space();
        name(builder, element, current);
        SequenceIdentity identity = element instanceof BasicSequence sequence ? sequence.getSequenceIdentity() : null;
        // The start and increment are written only when the sequence has them set.
        if (identity != null && identity.getStart() != null) builder.space().keywords("start", "with").space().plain(identity.getStart().toString());
        if (identity != null && identity.getIncrement() != null) builder.space().keywords("increment", "by").space().plain(identity.getIncrement().toString());
        // CYCLE is written only for Postgres sequences that cycle.
        if (element instanceof PgSequence sequence && sequence.isCycled()) builder.space().keyword("cycle");
        builder.symbol(";").newLine();
      }
      else {
        // Any object without a definition gets a comment line, so it is not silently dropped from
        // the script.
        builder.plain("-- " + kind.code() + " " + element.getName() + ": no definition").newLine();
      }
    }

    /** The names in parentheses, after a space. */
    private static @NotNull DdlBuilder columns(@NotNull DdlBuilder builder, @NotNull List<String> names) {
      // For the names a and b this writes " (a, b)"; an empty list gives " ()".
      builder.space().symbol("(");
      for (int i = 0; i < names.size(); i++) {
        if (i > 0) builder.symbol(", ");
        builder.identifier(names.get(i));
      }
      return builder.symbol(")");
    }

    /** What a foreign key does on update or delete, unless it does nothing. */
    private static void rule(@NotNull DdlBuilder builder, @NotNull String event, @Nullable CascadeRule rule) {
      // The rule's SQL is lowercased with the ENGLISH locale, so the result does not depend on the
      // default locale.
      if (rule != null && rule != CascadeRule.no_action) builder.space().keywords("on", event).space().plain(rule.sql.toLowerCase(java.util.Locale.ENGLISH));
    }

    /** The name, after the schema's name when the schema is not the current one. */
    private static @NotNull DdlBuilder name(@NotNull DdlBuilder builder, @NotNull DasObject object, @Nullable BasicNamespace current) {
      DasObject parent = object.getDasParent();
      // Only a parent of kind SCHEMA is written: an object of s gives "s.x" unless s is current,
      // and a parent of any other kind, or none, gives just "x".
      if (parent != null && parent.getKind() == ObjectKind.SCHEMA && parent != current) {
        builder.identifier(parent, parent.getName()).symbol(".");
      }
      return builder.identifier(object, object.getName());
    }

    private static @NotNull String terminated(@NotNull String text) {
      // For example, " select 1; " becomes "select 1;\n" and "select 1" becomes "select 1;\n".
      String trimmed = text.trim();
      return trimmed.endsWith(";") ? trimmed + "\n" : trimmed + ";\n";
    }
  }
}
