/*
 * Holds the Exasol model in memory: META declares the tree of kinds and their interfaces, and the
 * nested classes implement that tree. The root owns the user and schema families, each schema owns
 * a table family, and each table makes ColumnImpl columns. Every setter calls modifying(false)
 * before storing its value.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

/** The model of Exasol: users, and schemas with their tables and columns, the kinds its producers create and alter. */
public final class ExaImplModel extends KindModel {
  /**
   * The nesting of meta calls mirrors the element tree. ROOT holds USER and SCHEMA, SCHEMA holds
   * TABLE, and TABLE holds COLUMN. ExaImplModel::new builds a model from its text storage.
   */
  public static final @NotNull BasicMetaModel<BasicModModel> META = new BasicMetaModel<>(
    Dbms.EXASOL, meta(ObjectKind.ROOT, BasicModRoot.class, meta(ObjectKind.USER, ExaUser.class),
                      meta(ObjectKind.SCHEMA, ExaSchema.class, meta(ObjectKind.TABLE, BasicModTable.class, meta(ObjectKind.COLUMN, ExaTableColumn.class)))),
    BasicModModel.class, ExaImplModel::new);

  /**
   * The root is made with the model and is final, so getRoot returns the same root for the model's
   * whole life.
   */
  private final RootImpl myRoot = new RootImpl(this);

  /**
   * The constructor is private, so outside this class a model is made only through the factory
   * handed to META.
   */
  private ExaImplModel(@NotNull ModelTextStorage storage) {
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

  /** The root: the users and schemas of the database. */
  public static final class RootImpl extends Root {
    /**
     * family(...) registers each family with its owner, and the constructor reference takes the
     * family and an entity id, matching the UserImpl and SchemaImpl constructors.
     */
    private final BaseNamingFamily<UserImpl> myUsers = family(new BaseNamingFamily<>(this, ObjectKind.USER, UserImpl::new));
    private final BaseNamingFamily<SchemaImpl> mySchemas = family(new BaseNamingFamily<>(this, ObjectKind.SCHEMA, SchemaImpl::new));

    RootImpl(@NotNull KindModel model) {
      super(model);
    }

    public @NotNull BaseNamingFamily<UserImpl> getUsers() {
      return myUsers;
    }

    public @NotNull BaseNamingFamily<SchemaImpl> getSchemas() {
      return mySchemas;
    }
  }

  /** {@link ExaUser} of the model. */
  public static final class UserImpl extends Element implements ExaUser {
    private OneTimeString myPassword;

    UserImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public OneTimeString getPassword() { return myPassword; }
    /**
     * Every setter here follows the same pattern: modifying(false) first, then the assignment.
     * Keep that order for any new property.
     */
    public void setPassword(OneTimeString password) { modifying(false); myPassword = password; }
  }

  /** {@link ExaSchema} of the model. */
  public static final class SchemaImpl extends Element implements ExaSchema {
    /**
     * Tables use the shared Table class, given ColumnImpl::new so that their columns are
     * ExaTableColumn, as META declares for COLUMN.
     */
    private final BaseNamingFamily<Table<ColumnImpl>> myTables =
      family(new BaseNamingFamily<>(this, ObjectKind.TABLE, (f, id) -> new Table<>(f, id, ColumnImpl::new)));
    private String myOwner;

    SchemaImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public @NotNull BaseNamingFamily<Table<ColumnImpl>> getTables() {
      return myTables;
    }

    @Override public String getOwner() { return myOwner; }
    public void setOwner(String owner) { modifying(false); myOwner = owner; }
  }

  /** {@link ExaTableColumn} of the model. */
  public static final class ColumnImpl extends Column implements ExaTableColumn {
    private boolean myAutoInc;
    private SequenceIdentity mySequenceIdentity;

    ColumnImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public boolean isAutoInc() { return myAutoInc; }
    public void setAutoInc(boolean autoInc) { modifying(false); myAutoInc = autoInc; }
    @Override public SequenceIdentity getSequenceIdentity() { return mySequenceIdentity; }
    public void setSequenceIdentity(SequenceIdentity identity) { modifying(false); mySequenceIdentity = identity; }
  }
}
