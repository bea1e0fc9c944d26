/*
 * Tests that SQL completion after a JOIN keyword offers related tables and whole join clauses with
 * ON conditions, over an in-memory database model built from small DasObject implementations. Each
 * test builds a source, schema, tables and columns, and each constructor registers the new object
 * with its parent. The position helper parses the query as generic SQL, maps the file to the
 * source and returns the leaf at the typed prefix. The contributor then runs, and the result set's
 * consumer records each offered lookup string and priority.
 */
package com.intellij.sql.completion.providers;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.completion.SqlCompletionContributor;
import com.intellij.sql.completion.options.SqlCodeCompletionSettings;
import com.intellij.sql.dialects.SqlResolveMappings;
import com.intellij.sql.psi.SqlFile;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Completion after JOIN in "select * from orders join cu": tables related to orders by a foreign key or by column
 * names, and the joins with their ON conditions, over a model the test makes.
 */
class SqlJoinSmartCompletionProviderTest {
  /**
   * Base node of the test model; children are kept in construction order, which is also the order
   * getDasChildren yields them.
   */
  static class Model implements DasObject {
    final String name;
    final ObjectKind kind;
    final DasObject parent;
    final List<DasObject> children = new ArrayList<>();

    Model(String name, ObjectKind kind, DasObject parent) {
      this.name = name;
      this.kind = kind;
      this.parent = parent;
      // Only Model parents collect children, so the root source (parent null) is never registered
      // anywhere.
      if (parent instanceof Model) ((Model)parent).children.add(this);
    }

    @Override
    public @NotNull String getName() {
      return name;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return kind;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return parent;
    }

    @Override
    public @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
      // A null kind means no filter, so every child is returned; otherwise only children of
      // exactly that kind.
      return JBIterable.from(children).filter(o -> kind == null || o.getKind() == kind);
    }
  }

  static class Table extends Model implements DasTable {
    Table(String name, DasObject schema) {
      super(name, ObjectKind.TABLE, schema);
    }
  }

  static class Column extends Model implements DasColumn {
    Column(String name, Table table) {
      super(name, ObjectKind.COLUMN, table);
    }

    /**
     * Every column reports itself as not null and as an integer with no size or scale, so columns
     * differ only by name and table.
     */
    @Override
    public boolean isNotNull() {
      return true;
    }

    @Override
    public @NotNull DataType getDataType() {
      return new DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, "");
    }
  }

  static class Key extends Model implements DasForeignKey {
    final Column column;
    final Column refColumn;

    Key(Column column, Column refColumn) {
      // Every key is named "fk" and hangs under the referencing column's table, where it appears
      // among that table's children with kind FOREIGN_KEY.
      super("fk", ObjectKind.FOREIGN_KEY, column.parent);
      this.column = column;
      this.refColumn = refColumn;
    }

    @Override
    public DasTable getRefTable() {
      // The cast holds because a Column can only be built with a Table parent.
      return (DasTable)refColumn.parent;
    }

    @Override
    public @NotNull MultiRef<? extends DasTypedObject> getColumnsRef() {
      // Keys here always span exactly one column on each side.
      return DasUtil.asRef(List.of(column));
    }

    @Override
    public @NotNull MultiRef<? extends DasTypedObject> getRefColumns() {
      return DasUtil.asRef(List.of(refColumn));
    }
  }

  static class Source extends Model implements DasDataSource {
    Source() {
      super("local", ObjectKind.ROOT, null);
    }

    @Override
    public @NotNull String getUniqueId() {
      return "local";
    }
  }

  /** The text as a file of generic SQL whose names resolve in the source; the position is the leaf of the name typed. */
  static PsiElement position(String text, String typed, Source source) {
    SqlFile file = (SqlFile)PsiFileFactory.getInstance(SqlTestFiles.PROJECT).createFileFromText("query.sql", SqlDialects.getGenericDialect(), text);
    // Without this mapping the table and column names in the query would not resolve against the
    // test model.
    SqlResolveMappings.getInstance(file.getProject()).setMapping(file.getVirtualFile(), source);
    // Uses the first occurrence of the typed text, so it must not appear earlier in the query.
    return file.findElementAt(text.indexOf(typed));
  }

  @Test
  void afterJoinTheRelatedTablesAndTheirConditionsAreOffered() {
    Source source = new Source();
    Model schema = new Model("public", ObjectKind.SCHEMA, source);
    Table customers = new Table("customers", schema);
    Column customerId = new Column("id", customers);
    Table orders = new Table("orders", schema);
    Column orderId = new Column("id", orders);
    // Only orders.customer_id to customers.id is a real foreign key; payments.order_id relates to
    // orders by column name alone.
    new Key(new Column("customer_id", orders), customerId);
    Table payments = new Table("payments", schema);
    new Column("order_id", payments);
    // Regions has no columns and no key, so it has no relation to orders and must not be offered.
    new Table("regions", schema);

    PsiElement position = position("select * from orders join cu", "cu", source);

    List<String> found = new ArrayList<>();
    Map<String, Double> priorities = new java.util.HashMap<>();
    // The cast makes the test fail if any offered element does not carry a priority.
    CompletionResultSet result = new CompletionResultSet(e -> {
      found.add(e.getLookupString());
      priorities.put(e.getLookupString(), ((PrioritizedLookupElement<?>)e).getPriority());
    });
    new SqlCompletionContributor().fillCompletionVariants(
      new CompletionParameters(position, position.getContainingFile(), CompletionType.BASIC, position.getTextOffset(), 1, null, null), result);

    // Plain table names come first, then join clauses; each alias is the table's first letter and
    // the condition names the FROM table first.
    assertEquals(List.of("customers", "payments", "customers c on orders.customer_id = c.id", "payments p on orders.id = p.order_id"), found);
    // Join clauses rank above plain names, and within each group the key-based relation ranks 10
    // above the name-based one (90 vs 80, 140 vs 130).
    assertEquals(Map.of("customers", 90.0, "payments", 80.0, "customers c on orders.customer_id = c.id", 140.0,
                        "payments p on orders.id = p.order_id", 130.0), priorities);
  }

  @Test
  void aLeftJoinRanksTheKeyOfTheJoinedTableHigherAndTheSettingInvertsTheCondition() {
    Source source = new Source();
    Model schema = new Model("public", ObjectKind.SCHEMA, source);
    Table customers = new Table("customers", schema);
    Column customerId = new Column("id", customers);
    Table orders = new Table("orders", schema);
    new Key(new Column("customer_id", orders), customerId);

    PsiElement position = position("select * from customers left join ord", "ord", source);
    CompletionParameters parameters = new CompletionParameters(position, position.getContainingFile(), CompletionType.BASIC, position.getTextOffset(), 1, null, null);

    Map<String, Double> found = new java.util.LinkedHashMap<>();
    CompletionResultSet result = new CompletionResultSet(e -> found.put(e.getLookupString(), ((PrioritizedLookupElement<?>)e).getPriority()));
    new SqlCompletionContributor().fillCompletionVariants(parameters, result);
    // Here the key points from the joined table back to the FROM table, and the left-join clause
    // is expected at 141 rather than 140.
    assertEquals(Map.of("orders", 90.0, "orders o on customers.id = o.customer_id", 141.0), found);

    found.clear();
    // The setting is global, so it is reset in finally to keep the other tests on the default
    // order.
    SqlCodeCompletionSettings.getInstance().setInvertOrderInOnClause(true);
    try {
      new SqlCompletionContributor().fillCompletionVariants(parameters, result);
    }
    finally {
      SqlCodeCompletionSettings.getInstance().setInvertOrderInOnClause(false);
    }
    // Only the two sides of the condition swap; both priorities stay the same.
    assertEquals(Map.of("orders", 90.0, "orders o on o.customer_id = customers.id", 141.0), found);
  }

  @Test
  void aQuotedAliasQualifiesTheConditionQuoted() {
    Source source = new Source();
    Model schema = new Model("public", ObjectKind.SCHEMA, source);
    Table customers = new Table("customers", schema);
    Column customerId = new Column("id", customers);
    Table orders = new Table("orders", schema);
    new Key(new Column("customer_id", orders), customerId);

    // The alias is quoted and mixed-case, so the condition must keep the quotes to refer to it.
    PsiElement position = position("select * from orders as \"Ord\" join cu", "cu", source);
    List<String> found = new ArrayList<>();
    new SqlCompletionContributor().fillCompletionVariants(
      new CompletionParameters(position, position.getContainingFile(), CompletionType.BASIC, position.getTextOffset(), 1, null, null),
      new CompletionResultSet(e -> found.add(e.getLookupString())));
    // The condition qualifies with the alias rather than the table name orders.
    assertEquals(List.of("customers", "customers c on \"Ord\".customer_id = c.id"), found);
  }
}
