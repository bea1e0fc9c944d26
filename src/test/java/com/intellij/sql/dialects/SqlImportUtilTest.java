/*
 * Builds resolve scope tree patterns with SqlImportUtil and checks them through their string
 * forms. In those forms each level prints as kind{...}, with its named entries in brackets and *
 * for an open entry. The patterns run from root through data source and database to schema and
 * object levels. The tests check how a reference's qualifiers fill those levels, and how a file's
 * own scope is merged with defaults. They also check how new schema names are added along a path,
 * how database-to-schema lists turn into groups, and how data source names are collected up a
 * chain of parents.
 */
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SqlDialects;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.TreePatternNode;
import com.intellij.database.util.TreePatternUtils;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.util.containers.MultiMap;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The resolve scope patterns of SQL files: the data sources, databases and schemas their names are looked up in.
 */
class SqlImportUtilTest {
  /**
   * The record's components implement the DbDataSource accessors directly, so a test can build a
   * data source with any name, id and delegate.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate) implements DbDataSource {
  }

  /**
   * Every name is made quoted, which is why "ds" prints with quotes while unquoted names such as
   * orders or master print bare.
   */
  static ObjectName[] names(String... names) {
    return Arrays.stream(names).map(ObjectName::quoted).toArray(ObjectName[]::new);
  }

  /**
   * Wraps the given groups into the top-level pattern that the string comparisons below are made
   * on.
   */
  static TreePattern pattern(TreePatternNode.Group... groups) {
    return new TreePattern(groups);
  }

  @Test
  void referencePatternNamesTheQualifiersAndLeavesTheRestOpen() {
    // The expected pattern shows that the element found is the table reference together with its
    // "Sales" qualifier.
    SqlReferenceExpression orders = PsiTreeUtil.findChildOfType(
      SqlPsiElementFactory.createROFileFromText("select * from \"Sales\".orders", SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null),
      SqlReferenceExpression.class);
    TreePattern pattern = SqlImportUtil.createRefPattern(orders, ObjectKind.TABLE, Dbms.POSTGRES);
    // Only the schema level is named, from the qualifier, and the table level from the name; the
    // data source and database levels above it stay open as *.
    assertEquals("[root{*[database{*[schema{[\"Sales\"][table{[orders]}]}]}]}]", String.valueOf(pattern));
    // MySQL gives no single root path for tables here, so the result is null.
    assertNull(SqlImportUtil.getSingleRootPath(ObjectKind.TABLE, Dbms.MYSQL), "no meta model of the system here");
  }

  @Test
  void resolveScopeKeepsItsOwnEntriesAndTakesDefaultLevelsItLacks() {
    // The file's own scope names only database db1 under data source ds, with no schema level.
    TreePattern resolve = pattern(SqlImportUtil.createDataSources(names("ds"), SqlImportUtil.createPositiveDatabase(ObjectName.quoted("db1"))));
    MultiMap<String, String> databases = new MultiMap<>();
    databases.putValue("db1", "public");
    databases.putValue("db2", "sales");
    // The defaults name both databases, each with one schema.
    TreePattern defaults = pattern(SqlImportUtil.createDataSources(names("ds"), SqlImportUtil.getDbGroup(databases, false)));

    assertEquals("[root{[\"ds\"][database{[\"db1\"][schema{[\"public\"]}] [\"db2\"][schema{[\"sales\"]}]}]}]", String.valueOf(defaults));
    // The merge keeps only the database the scope names, db1, and fills in its missing schema
    // level from the defaults; db2, which the scope lacks, is dropped.
    assertEquals("[root{[\"ds\"][database{[\"db1\"][schema{[\"public\"]}]}]}]",
                 String.valueOf(SqlImportUtil.processResolveScopePattern(resolve, defaults)));
  }

  @Test
  void addingSchemasGoesOnlyUnderNamedDatabasesAndSkipsThoseAlreadyThere() {
    // The scope has a named database db1 with schema public, plus a database with no name whose
    // schemas are all open.
    TreePattern scope = pattern(SqlImportUtil.createDataSources(
      names("ds"),
      SqlImportUtil.createPositiveDatabase(ObjectName.quoted("db1"), SqlImportUtil.getSchemaGroups(List.of("public"))),
      TreePatternUtils.create((ObjectName)null, ObjectKind.DATABASE, SqlImportUtil.getSchemaGroups(List.of("*")))));
    List<ObjectName> added = List.of(ObjectName.quoted("audit"), ObjectName.quoted("public"));
    // The levels walked from the root to the level where the names are added: data source, then
    // database, then schema.
    ObjectKind[] path = {SqlImportUtil.DATA_SOURCE, ObjectKind.DATABASE, ObjectKind.SCHEMA};

    // With false, the new names go after the existing ones and the duplicate public is not added
    // twice. The unnamed database keeps schema{*}, so names are added only under named databases.
    assertEquals("[root{[\"ds\"][database{[\"db1\"][schema{[\"public\"] [\"audit\"]}]}, database{*[schema{*}]}]}]",
                 String.valueOf(SqlImportUtil.addObjectsByPath(scope, names("ds"), added, false, path)));
    // With true, the added names come first in their given order, and public still appears only
    // once.
    assertEquals("[root{[\"ds\"][database{[\"db1\"][schema{[\"audit\"] [\"public\"]}]}, database{*[schema{*}]}]}]",
                 String.valueOf(SqlImportUtil.addObjectsByPath(scope, names("ds"), added, true, path)));
    // For a data source the scope does not name, the schema level's naming in the result is the
    // very same object as in the scope.
    assertSame(scope.groups[0].positives[0].children[0].positives[0].children[0].positives[0].naming,
               SqlImportUtil.addObjectsByPath(scope, names("other"), added, false, path).groups[0].positives[0].children[0].positives[0].children[0].positives[0].naming,
               "another data source: nothing added");
  }

  @Test
  void databaseAndSchemaListsBecomeGroupsWithStarsAsWildcards() {
    MultiMap<String, String> databases = new MultiMap<>();
    databases.putValue("db1", "public");
    databases.putValue("db1", "audit");
    // A "*" key is an open database, and "*" as its schema is an open schema.
    databases.putValue("*", "*");
    // With false, the open database swallows the group and only database{*} remains. With true,
    // the named database keeps its schemas joined in one bracket and an open entry; the open
    // database follows with schema{*}.
    assertEquals("database{*}", String.valueOf(SqlImportUtil.getDbGroup(databases, false)));
    assertEquals("database{[\"db1\"][schema{[\"public\", \"audit\"] *}] *[schema{*}]}", String.valueOf(SqlImportUtil.getDbGroup(databases, true)));
    // With true as its first argument, getRootGroup gives a schema level, which is fully open for
    // this map.
    assertEquals("schema{*}", String.valueOf(SqlImportUtil.getRootGroup(true, databases, false)));
    // An empty map gives no group at all rather than an empty one.
    assertNull(SqlImportUtil.getDbGroup(new MultiMap<>(), false));
  }

  @Test
  void dataSourceNamesRunUpTheChainOfParents() {
    Source parent = new Source("Main", "", null);
    // The child's delegate is a SqlDataSource whose parent is the other data source, forming a
    // chain of two.
    Source child = new Source("Scripts", "id-2", new SqlDataSource("Scripts", "id-2", parent));
    // The names run from the child up to the parent: the child gives its unique id, the parent its
    // name.
    assertEquals(List.of(ObjectName.quoted("id-2"), ObjectName.quoted("Main")), List.of(SqlImportUtil.getRealDsNames(child)));
    assertNull(SqlImportUtil.getRealDsNames(null));
    // With no names, the data source level names one fixed name and has no levels under it.
    assertEquals("root{[\"SOME NON MATCHING NAME\"]}", String.valueOf(SqlImportUtil.createDataSources(null)));
  }
}
