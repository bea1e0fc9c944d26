/*
 * Tests the typed builders over editor models for indexes, keys and foreign keys. Each builder
 * wraps an editor model around a DeIndex, DeTableKey or DeForeignKey, and its setters change only
 * the model until commit writes them to the object. A column from a different DeModel is not
 * stored as is; commit puts a same-named stub column in its place.
 */
package com.intellij.database.view.models.builder;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasIndex;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeIndex;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.DeTableKey;
import com.intellij.database.schemaEditor.model.build.DeTableBuilderRaw;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.models.EditorModelUtil;
import com.intellij.database.view.models.ForeignKeyEditorModel;
import com.intellij.database.view.models.IndexEditorModel;
import com.intellij.database.view.models.TableKeyEditorModel;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelBuildersTest {
  /**
   * The builders are generic on their own subtype, so each needs a concrete subclass before the
   * chained setters return the right type.
   */
  private static final class Index extends IndexModelBuilder<Index> {
    Index(IndexEditorModel model) {
      super(model);
    }
  }

  private static final class Key extends KeyModelBuilder<Key> {
    Key(TableKeyEditorModel model) {
      super(model);
    }
  }

  private static final class ForeignKey extends ForeignKeyModelBuilder<ForeignKey> {
    ForeignKey(ForeignKeyEditorModel model) {
      super(model);
    }
  }

  /**
   * Columns are added in argument order, all typed "int", so columns.get(0) is the first name
   * given.
   */
  private static DeTable table(DeModel model, String name, String... columns) {
    DeTableBuilderRaw<?> builder = DeTableBuilderRaw.create(name, null, model);
    for (String column : columns) builder.withColumn(column).withType("int").add();
    return builder.build();
  }

  @Test
  void editsReachTheObjectsOnCommitOnly() {
    DeModel model = new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
    DeTable orders = table(model, "orders", "id", "customer_id");
    DeTable customers = table(model, "customers", "id");

    DeIndex index = DeTableBuilderRaw.modify(orders).withIndex("orders_customer").build();
    // This builder is never committed, so the index's items stay empty.
    new Index(new IndexEditorModel(index)).addItem(orders.columns.get(1), DasIndex.Sorting.DESC).setUnique(true);
    assertTrue(index.items.isEmpty());
    Index indexBuilder = new Index(new IndexEditorModel(index));
    // A second builder over a new model of the same index; its commit writes both the item and the
    // unique flag.
    indexBuilder.addItem(orders.columns.get(1), DasIndex.Sorting.DESC).setUnique(true).commit();
    assertEquals(List.of(new DeIndex.Item(orders.columns.get(1), DasIndex.Sorting.DESC)), index.items);
    assertTrue(index.unique);

    DeTableKey key = DeTableBuilderRaw.modify(orders).withKey("orders_pk").build();
    new Key(new TableKeyEditorModel(key)).addColumn(orders.columns.get(0)).commit();
    assertEquals(List.of(orders.columns.get(0)), key.columns);

    DeForeignKey fk = DeTableBuilderRaw.modify(orders).withForeignKey("orders_customer_fk").build();
    // Target, reference and delete rule are all written together on commit.
    new ForeignKey(new ForeignKeyEditorModel(fk)).setTarget(customers).addRef(orders.columns.get(1), customers.columns.get(0))
      .setDeleteRule(DasForeignKey.RuleAction.CASCADE).commit();
    assertSame(customers, fk.target);
    // ref is the orders-side column of the reference pair.
    assertSame(orders.columns.get(1), fk.refs.get(0).ref);
    assertEquals(DasForeignKey.RuleAction.CASCADE, fk.deleteRule);
  }

  @Test
  void columnOfAnotherModelBecomesAPlaceholder() {
    DeModel model = new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
    DeTable orders = table(model, "orders", "id");
    // The column belongs to a table in another DeModel.
    DeColumn foreign = table(new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null), "other", "code").columns.get(0);
    DeIndex index = DeTableBuilderRaw.modify(orders).withIndex("i").build();
    new Index(new IndexEditorModel(index)).addItem(foreign, DasIndex.Sorting.ASC).commit();
    DeColumn placeholder = index.items.get(0).column;
    // Commit stores a new column with the same name, marked as a stub, instead of the other
    // model's column. The table's own column is not a stub.
    assertNotSame(foreign, placeholder);
    assertEquals("code", placeholder.name);
    assertTrue(EditorModelUtil.isStub(placeholder));
    assertFalse(EditorModelUtil.isStub(orders.columns.get(0)));
  }
}
