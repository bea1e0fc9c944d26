/*
 * Builds the in-memory Hive model as a tree under one root. Schemas sit under the root. Tables,
 * each holding columns, and views sit under every schema. META ties each kind to its interface and
 * makes models through the private constructor. Each element registers its child families through
 * family(...) as its fields are set up. Every setter calls modifying(false) before it writes a
 * field.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/** The model of Hive: schemas with their tables, columns and views, the kinds its producers create, alter and drop. */
public final class HiveImplModel extends KindModel {
  /**
   * The kind tree: ROOT over SCHEMA, SCHEMA over TABLE and VIEW, TABLE over COLUMN. Each kind is
   * bound to the interface its elements present. HiveImplModel::new is the factory that turns a
   * storage into a model.
   */
  public static final @NotNull BasicMetaModel<BasicModModel> META = new BasicMetaModel<>(
    Dbms.HIVE, meta(ObjectKind.ROOT, BasicModRoot.class,
                    meta(ObjectKind.SCHEMA, HiveBaseSchema.class, meta(ObjectKind.TABLE, BasicModTable.class, meta(ObjectKind.COLUMN, BasicModTableColumn.class)),
                         meta(ObjectKind.VIEW, HiveBaseView.class))),
    BasicModModel.class, HiveImplModel::new);

  /**
   * Made once together with the model, and getRoot returns this same instance every time.
   */
  private final RootImpl myRoot = new RootImpl(this);

  /**
   * Private, so the class itself, through META's constructor reference, is the only place that
   * creates models.
   */
  private HiveImplModel(@NotNull ModelTextStorage storage) {
    super(storage);
  }

  @Override
  public @NotNull BasicMetaModel<BasicModModel> getMetaModel() {
    return META;
  }

  @Override
  public @NotNull RootImpl getRoot() {
    return myRoot;
  }

  /** The root: the schemas of the server. */
  public static final class RootImpl extends Root {
    /**
     * The root's only family holds the schemas; the family calls SchemaImpl::new with itself and
     * an entity id to make each one.
     */
    private final BaseNamingFamily<SchemaImpl> mySchemas = family(new BaseNamingFamily<>(this, ObjectKind.SCHEMA, SchemaImpl::new));

    RootImpl(@NotNull KindModel model) {
      super(model);
    }

    public @NotNull BaseNamingFamily<SchemaImpl> getSchemas() {
      return mySchemas;
    }
  }

  /** {@link HiveBaseSchema} of the model. */
  public static final class SchemaImpl extends Element implements HiveBaseSchema {
    /**
     * Tables use the generic Table class. The lambda hands Column::new to each table, so that
     * table's own family builds its column elements.
     */
    private final BaseNamingFamily<Table<Column>> myTables =
      family(new BaseNamingFamily<>(this, ObjectKind.TABLE, (f, id) -> new Table<>(f, id, Column::new)));
    private final BaseNamingFamily<ViewImpl> myViews = family(new BaseNamingFamily<>(this, ObjectKind.VIEW, ViewImpl::new));
    /**
     * Owner and location stay null until set, as the interface's nullable getters allow.
     */
    private String myOwner, myLocation;
    /**
     * Starts as an empty immutable map, so getProperties never returns null even before a setter
     * runs.
     */
    private Map<String, String> myProperties = Map.of();

    SchemaImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public @NotNull BaseNamingFamily<Table<Column>> getTables() {
      return myTables;
    }

    public @NotNull BaseNamingFamily<ViewImpl> getViews() {
      return myViews;
    }

    @Override public String getOwner() { return myOwner; }
    public void setOwner(String owner) { modifying(false); myOwner = owner; }
    @Override public String getLocation() { return myLocation; }
    public void setLocation(String location) { modifying(false); myLocation = location; }
    @Override public @NotNull Map<String, String> getProperties() { return myProperties; }
    public void setProperties(@NotNull Map<String, String> properties) { modifying(false); myProperties = properties; }
  }

  /** {@link HiveBaseView} of the model. */
  public static final class ViewImpl extends SourceElement implements HiveBaseView {
    /**
     * Same empty default as the schema's properties. Unlike SchemaImpl, a view extends
     * SourceElement rather than Element.
     */
    private Map<String, String> myProperties = Map.of();

    ViewImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public @NotNull Map<String, String> getProperties() { return myProperties; }
    public void setProperties(@NotNull Map<String, String> properties) { modifying(false); myProperties = properties; }
  }
}
