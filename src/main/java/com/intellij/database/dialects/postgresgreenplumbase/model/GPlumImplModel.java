/*
 * Builds an in-memory Greenplum model as a fixed tree of kinds: the root owns databases, each
 * database owns schemas, and each schema owns operator classes. META describes the same tree and
 * creates models through the private constructor. Each element registers its child family through
 * family(...) in a field initializer, so the family exists as soon as the element is built.
 * Operator classes keep plain fields, and their setters call modifying(false) before assigning.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.DataType;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The model of Greenplum: databases, their schemas and the schemas' operator classes, the kinds the operator-class
 * producer reads. Operator families and access methods are known by name only: the model holds none.
 */
public final class GPlumImplModel extends KindModel {
  /**
   * The nesting of meta calls gives the same parent-child chain as RootImpl, DatabaseImpl,
   * SchemaImpl and OperatorClassImpl, and GPlumImplModel::new is the factory for new models.
   */
  public static final @NotNull BasicMetaModel<BasicModModel> META = new BasicMetaModel<>(
    Dbms.GREENPLUM, meta(ObjectKind.ROOT, BasicModRoot.class, meta(ObjectKind.DATABASE, BasicModDatabase.class, meta(
      ObjectKind.SCHEMA, BasicModSchema.class, meta(ObjectKind.OPERATOR_CLASS, PgGPlumBaseOperatorClass.class)))),
    BasicModModel.class, GPlumImplModel::new);

  /**
   * There is one root per model; it is made with the model and returned by getRoot.
   */
  private final RootImpl myRoot = new RootImpl(this);

  private GPlumImplModel(@NotNull ModelTextStorage storage) {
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

  /** The root: the databases of the server. */
  public static final class RootImpl extends Root {
    /**
     * BaseNamingFamily holds the databases, and DatabaseImpl::new builds each one from the family
     * and an entity id, matching the DatabaseImpl constructor.
     */
    private final BaseNamingFamily<DatabaseImpl> myDatabases = family(new BaseNamingFamily<>(this, ObjectKind.DATABASE, DatabaseImpl::new));

    RootImpl(@NotNull KindModel model) {
      super(model);
    }

    public @NotNull BaseNamingFamily<DatabaseImpl> getDatabases() {
      return myDatabases;
    }
  }

  /** A database of the model. */
  public static final class DatabaseImpl extends Element implements BasicModDatabase {
    /**
     * The same pattern one level down: SchemaImpl::new builds the schemas.
     */
    private final BaseNamingFamily<SchemaImpl> mySchemas = family(new BaseNamingFamily<>(this, ObjectKind.SCHEMA, SchemaImpl::new));

    DatabaseImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public @NotNull BaseNamingFamily<SchemaImpl> getSchemas() {
      return mySchemas;
    }
  }

  /** A schema of the model. */
  public static final class SchemaImpl extends Element implements BasicModSchema {
    /**
     * OperatorClassImpl::new builds the operator classes of this schema.
     */
    private final BaseNamingFamily<OperatorClassImpl> myOperatorClasses =
      family(new BaseNamingFamily<>(this, ObjectKind.OPERATOR_CLASS, OperatorClassImpl::new));

    SchemaImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public @NotNull BaseNamingFamily<OperatorClassImpl> getOperatorClasses() {
      return myOperatorClasses;
    }
  }

  /** {@link PgGPlumBaseOperatorClass} of the model. */
  public static final class OperatorClassImpl extends Element implements PgGPlumBaseOperatorClass {
    private boolean myDefaultClass;
    /**
     * The types start as DataType.UNKNOWN and the item lists as empty lists, so their getters
     * return no null until a setter stores one; the two strings start as null.
     */
    private DataType myInType = DataType.UNKNOWN, myKeyType = DataType.UNKNOWN;
    /**
     * While the access method name is null, the using clause of the operator class script reports
     * an error.
     */
    private String myAccessMethodName, myOwner;
    private List<PgAmOp> myAmOps = List.of();
    private List<PgAmProc> myAmProcs = List.of();

    OperatorClassImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public boolean isDefaultClass() { return myDefaultClass; }
    /**
     * Each setter calls modifying(false) before changing its field, and stores the value as given,
     * with no copy and no null check.
     */
    @Override public void setDefaultClass(boolean v) { modifying(false); myDefaultClass = v; }
    @Override public @NotNull DataType getInType() { return myInType; }
    @Override public void setInType(DataType v) { modifying(false); myInType = v; }
    @Override public @NotNull DataType getKeyType() { return myKeyType; }
    @Override public void setKeyType(DataType v) { modifying(false); myKeyType = v; }
    @Override public String getAccessMethodName() { return myAccessMethodName; }
    @Override public void setAccessMethodName(String v) { modifying(false); myAccessMethodName = v; }
    @Override public String getOwner() { return myOwner; }
    @Override public void setOwner(String v) { modifying(false); myOwner = v; }
    @Override public @NotNull List<PgAmOp> getAmOps() { return myAmOps; }
    @Override public void setAmOps(List<PgAmOp> v) { modifying(false); myAmOps = v; }
    @Override public @NotNull List<PgAmProc> getAmProcs() { return myAmProcs; }
    @Override public void setAmProcs(List<PgAmProc> v) { modifying(false); myAmProcs = v; }
    /**
     * The model has no operator family or access method elements, so these getters return null,
     * the ids read 0 and their setters keep nothing; the access method is known only through
     * getAccessMethodName.
     */
    @Override public PgGPlumBaseOperatorFamily getOperatorFamily() { return null; }
    @Override public PgGPlumBaseAccessMethod getAccessMethod() { return null; }
    @Override public long getAccessMethodId() { return 0; }
    @Override public void setAccessMethodId(long id) { }
    @Override public long getObjectId() { return 0; }
    @Override public void setObjectId(long id) { }
  }
}
