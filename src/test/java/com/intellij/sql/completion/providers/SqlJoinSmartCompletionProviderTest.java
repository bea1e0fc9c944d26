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
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.SqlDialects;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.completion.SqlCompletionContributor;
import com.intellij.sql.completion.options.SqlCodeCompletionSettings;
import com.intellij.sql.dialects.SqlResolveMappings;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlJoinExpressionImpl;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import com.intellij.sql.symbols.DasSymbolUtil;
import com.intellij.testFramework.LightVirtualFile;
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
  static class Model implements DasObject {
    final String name;
    final ObjectKind kind;
    final DasObject parent;
    final List<DasObject> children = new ArrayList<>();

    Model(String name, ObjectKind kind, DasObject parent) {
      this.name = name;
      this.kind = kind;
      this.parent = parent;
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
      super("fk", ObjectKind.FOREIGN_KEY, column.parent);
      this.column = column;
      this.refColumn = refColumn;
    }

    @Override
    public DasTable getRefTable() {
      return (DasTable)refColumn.parent;
    }

    @Override
    public @NotNull MultiRef<? extends DasTypedObject> getColumnsRef() {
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

  static class File extends SqlTestFiles.TestFile implements SqlFile {
    final VirtualFile myVirtualFile = new LightVirtualFile("query.sql", SqlDialects.getGenericDialect(), "");

    File() {
      super(SqlDialects.getGenericDialect());
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myVirtualFile;
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  /** A table name as the parser gives it: the reference, its name and the name's leaf. */
  static class TableRef extends SqlReferenceExpressionImpl {
    final DasTable table;

    TableRef(String name, @Nullable DasTable table) {
      super(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
      this.table = table;
      CompositePsiElement identifier = new CompositePsiElement(new IElementType("SQL_IDENTIFIER", null)) {};
      identifier.rawAddChildren(new LeafPsiElement(new IElementType("SQL_IDENT", null), name));
      rawAddChildren(identifier);
    }

    /** What the resolver gives for a table of the model. */
    @Override
    public @Nullable DasSymbol resolveSymbol() {
      return table == null ? null : DasSymbolUtil.wrapObjectToSymbol(table, getProject());
    }
  }

  @Test
  void afterJoinTheRelatedTablesAndTheirConditionsAreOffered() {
    Source source = new Source();
    Model schema = new Model("public", ObjectKind.SCHEMA, source);
    Table customers = new Table("customers", schema);
    Column customerId = new Column("id", customers);
    Table orders = new Table("orders", schema);
    Column orderId = new Column("id", orders);
    new Key(new Column("customer_id", orders), customerId);
    Table payments = new Table("payments", schema);
    new Column("order_id", payments);
    new Table("regions", schema);

    TableRef left = new TableRef("orders", orders);
    TableRef typed = new TableRef("cu", null);
    SqlJoinExpressionImpl join = new SqlJoinExpressionImpl(new IElementType("SQL_JOIN_EXPRESSION", null));
    join.rawAddChildren(left, new PsiWhiteSpaceImpl(" "), new LeafPsiElement(SqlCommonKeywords.SQL_JOIN, "join"),
                        new PsiWhiteSpaceImpl(" "), typed);
    File file = new File();
    file.rawAddChildren(join);
    SqlResolveMappings.getInstance(file.getProject()).setMapping(file.getVirtualFile(), source);

    List<String> found = new ArrayList<>();
    Map<String, Double> priorities = new java.util.HashMap<>();
    CompletionResultSet result = new CompletionResultSet(e -> {
      found.add(e.getLookupString());
      priorities.put(e.getLookupString(), ((PrioritizedLookupElement<?>)e).getPriority());
    });
    com.intellij.psi.PsiElement position = typed.getFirstChild().getFirstChild();
    new SqlCompletionContributor().fillCompletionVariants(
      new CompletionParameters(position, file, CompletionType.BASIC, position.getTextOffset(), 1, null, null), result);

    assertEquals(List.of("customers", "payments", "customers c on orders.customer_id = c.id", "payments p on orders.id = p.order_id"), found);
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

    TableRef typed = new TableRef("or", null);
    SqlJoinExpressionImpl join = new SqlJoinExpressionImpl(new IElementType("SQL_JOIN_EXPRESSION", null));
    join.rawAddChildren(new TableRef("customers", customers), new PsiWhiteSpaceImpl(" "), new LeafPsiElement(SqlCommonKeywords.SQL_LEFT, "left"),
                        new PsiWhiteSpaceImpl(" "), new LeafPsiElement(SqlCommonKeywords.SQL_JOIN, "join"), new PsiWhiteSpaceImpl(" "), typed);
    File file = new File();
    file.rawAddChildren(join);
    SqlResolveMappings.getInstance(file.getProject()).setMapping(file.getVirtualFile(), source);
    com.intellij.psi.PsiElement position = typed.getFirstChild().getFirstChild();
    CompletionParameters parameters = new CompletionParameters(position, file, CompletionType.BASIC, position.getTextOffset(), 1, null, null);

    Map<String, Double> found = new java.util.LinkedHashMap<>();
    CompletionResultSet result = new CompletionResultSet(e -> found.put(e.getLookupString(), ((PrioritizedLookupElement<?>)e).getPriority()));
    new SqlCompletionContributor().fillCompletionVariants(parameters, result);
    assertEquals(Map.of("orders", 90.0, "orders o on customers.id = o.customer_id", 141.0), found);

    found.clear();
    SqlCodeCompletionSettings.getInstance().setInvertOrderInOnClause(true);
    try {
      new SqlCompletionContributor().fillCompletionVariants(parameters, result);
    }
    finally {
      SqlCodeCompletionSettings.getInstance().setInvertOrderInOnClause(false);
    }
    assertEquals(Map.of("orders", 90.0, "orders o on o.customer_id = customers.id", 141.0), found);
  }
}
