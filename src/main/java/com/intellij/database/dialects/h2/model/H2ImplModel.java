/*
 * Builds the in-memory model of an H2 server as a tree of elements. A root holds databases,
 * databases hold schemas, and schemas hold eight kinds of objects. Tables, views and routines hold
 * their own children in turn. The static meta objects declare the same tree by object kind and
 * interface, and META ties it to the H2 dbms and to the private constructor, which is how new
 * models are made. Each element class creates its child families in field initializers wrapped in
 * family(...). Each keeps its property values in plain fields, and every setter calls
 * modifying(false) before it writes the field.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.script.CompositeText;
import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The model of H2: root, databases, schemas and the objects of a schema. Each element keeps its values in its own
 * fields; its delegate only ties it to the meta object of its kind.
 */
final class H2ImplModel extends KindModel implements H2Model {
  /**
   * Shared by the table and view entries below, so both kinds declare the same column meta object.
   */
  private static final BasicMetaObject<H2Column> COLUMN_META = meta(ObjectKind.COLUMN, H2Column.class);
  /**
   * The only child kind of routines.
   */
  private static final BasicMetaObject<H2Argument> ARGUMENT_META = meta(ObjectKind.ARGUMENT, H2Argument.class);
  /**
   * Declares the schema level with eight child kinds; ALIAS_TYPE is the kind bound to H2Domain,
   * and tables carry six child kinds of their own: columns, keys, foreign keys, checks, indices
   * and triggers.
   */
  private static final BasicMetaObject<H2Schema> SCHEMA_META = meta(
    ObjectKind.SCHEMA, H2Schema.class,
    meta(ObjectKind.ALIAS_TYPE, H2Domain.class),
    meta(ObjectKind.TABLE, H2Table.class, COLUMN_META, meta(ObjectKind.KEY, H2Key.class), meta(ObjectKind.FOREIGN_KEY, H2ForeignKey.class),
         meta(ObjectKind.CHECK, H2Check.class), meta(ObjectKind.INDEX, H2Index.class), meta(ObjectKind.TRIGGER, H2Trigger.class)),
    meta(ObjectKind.VIEW, H2View.class, COLUMN_META),
    meta(ObjectKind.SEQUENCE, H2Sequence.class),
    meta(ObjectKind.ROUTINE, H2Routine.class, ARGUMENT_META),
    meta(ObjectKind.AGGREGATE, H2Aggregate.class),
    meta(ObjectKind.CONSTANT, H2Constant.class),
    meta(ObjectKind.SYNONYM, H2Synonym.class));
  /**
   * Must stay below SCHEMA_META: static fields initialize in textual order, so if this line moved
   * above it, the database entry would receive a null schema meta.
   */
  private static final BasicMetaObject<H2Root> ROOT_META =
    meta(ObjectKind.ROOT, H2Root.class, meta(ObjectKind.DATABASE, H2Database.class, SCHEMA_META));

  /**
   * Hands the dbms, root meta, model interface and a constructor reference to the meta model; the
   * constructor is private, so code outside this class reaches it only through this reference,
   * which takes a ModelTextStorage and yields a model.
   */
  public static final @NotNull BasicMetaModel<H2Model> META = new BasicMetaModel<>(Dbms.H2, ROOT_META, H2Model.class, H2ImplModel::new);

  /**
   * Created once in the constructor and never replaced, so every call to getRoot returns the same
   * root.
   */
  private final RootImpl myRoot;

  private H2ImplModel(@NotNull ModelTextStorage storage) {
    super(storage);
    // Built after super(storage) has returned, so the root receives a model whose base part is
    // already constructed.
    myRoot = new RootImpl(this);
  }

  @Override
  public @NotNull BasicMetaModel<H2Model> getMetaModel() {
    return META;
  }

  @Override
  public @NotNull RootImpl getRoot() {
    // Returns the concrete RootImpl rather than H2Root, narrowing the interface's type so the
    // root's implementation families stay reachable.
    return myRoot;
  }

  /** The root: the server's dbms and version, and its databases. */
  static final class RootImpl extends KindModel.Root implements H2Root {
    /**
     * Databases of the server, kept by name; DatabaseImpl::new is the factory the family is given
     * for its entries, and the family is wrapped in family(...) like every child family in this
     * file.
     */
    private final BaseNamingFamily<DatabaseImpl> myDatabases = family(new BaseNamingFamily<>(this, ObjectKind.DATABASE, DatabaseImpl::new));
    /**
     * The dbms and server version both start null and stay null until their setters run.
     */
    private Dbms myDbms;
    private Version myServerVersion;

    RootImpl(@NotNull BaseModel model) {
      super(model);
    }

    @Override
    public @NotNull BaseNamingFamily<DatabaseImpl> getDatabases() {
      return myDatabases;
    }

    @Override
    public Dbms getDbms() {
      return myDbms;
    }

    @Override
    public void setDbms(Dbms dbms) {
      // The same order holds in every setter here: modifying(false) first, then the field write.
      modifying(false);
      myDbms = dbms;
    }

    @Override
    public Version getServerVersion() {
      return myServerVersion;
    }

    @Override
    public void setServerVersion(Version serverVersion) {
      modifying(false);
      myServerVersion = serverVersion;
    }
  }

  /** An element of the model: what every element has, and its object id. */
  abstract static class Element extends KindModel.Element {
    /**
     * Object id kept by every element kind; it is 0 until setObjectId runs.
     */
    private long myObjectId;

    /**
     * Every element is made with the family that holds it and an entity id, both passed straight
     * to the base element; the factories given to the families match this signature.
     */
    Element(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public long getObjectId() {
      return myObjectId;
    }

    public void setObjectId(long objectId) {
      modifying(false);
      myObjectId = objectId;
    }
  }

  /** {@link H2Database} of the model. */
  static final class DatabaseImpl extends Element implements H2Database {
    /**
     * Schemas of this database sit in a naming family, while every family inside a schema is a
     * naming-identifying one.
     */
    private final BaseNamingFamily<SchemaImpl> mySchemas = family(new BaseNamingFamily<>(this, ObjectKind.SCHEMA, SchemaImpl::new));

    DatabaseImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public @NotNull BaseNamingFamily<SchemaImpl> getSchemas() {
      return mySchemas;
    }
  }

  /** {@link H2Schema} of the model. */
  static final class SchemaImpl extends Element implements H2Schema {
    /**
     * Starts null, and the introspection version below starts at 0, until an introspection sets
     * them.
     */
    private Date myIntrospectionTimestamp;
    private int myIntrospectionVersion;
    /**
     * Domains are held under the ALIAS_TYPE kind, matching the kind bound to H2Domain in
     * SCHEMA_META.
     */
    private final BaseNamingIdentifyingFamily<DomainImpl> myDomains = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.ALIAS_TYPE, DomainImpl::new));
    private final BaseNamingIdentifyingFamily<TableImpl> myTables = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, TableImpl::new));
    private final BaseNamingIdentifyingFamily<ViewImpl> myViews = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, ViewImpl::new));
    private final BaseNamingIdentifyingFamily<SequenceImpl> mySequences = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.SEQUENCE, SequenceImpl::new));
    private final BaseNamingIdentifyingFamily<RoutineImpl> myRoutines = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROUTINE, RoutineImpl::new));
    private final BaseNamingIdentifyingFamily<AggregateImpl> myAggregates = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.AGGREGATE, AggregateImpl::new));
    private final BaseNamingIdentifyingFamily<ConstantImpl> myConstants = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.CONSTANT, ConstantImpl::new));
    private final BaseNamingIdentifyingFamily<SynonymImpl> mySynonyms = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.SYNONYM, SynonymImpl::new));

    SchemaImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DomainImpl> getDomains() {
      return myDomains;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<TableImpl> getTables() {
      return myTables;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ViewImpl> getViews() {
      return myViews;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<SequenceImpl> getSequences() {
      return mySequences;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<RoutineImpl> getRoutines() {
      return myRoutines;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<AggregateImpl> getAggregates() {
      return myAggregates;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ConstantImpl> getConstants() {
      return myConstants;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<SynonymImpl> getSynonyms() {
      return mySynonyms;
    }

    @Override
    public Date getIntrospectionTimestamp() {
      return myIntrospectionTimestamp;
    }

    @Override
    public void setIntrospectionTimestamp(Date introspectionTimestamp) {
      modifying(false);
      myIntrospectionTimestamp = introspectionTimestamp;
    }

    @Override
    public int getIntrospectionVersion() {
      return myIntrospectionVersion;
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      modifying(false);
      myIntrospectionVersion = introspectionVersion;
    }
  }

  /** {@link H2Domain} of the model. */
  static final class DomainImpl extends Element implements H2Domain {
    private DataType myDataType = DataType.UNKNOWN;
    private String myDefaultExpression;

    DomainImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(DataType dataType) {
      // No null check here: the value is stored as given, so callers must keep to the @NotNull of
      // the interface.
      modifying(false);
      myDataType = dataType;
    }

    @Override
    public String getDefaultExpression() {
      return myDefaultExpression;
    }

    @Override
    public void setDefaultExpression(String defaultExpression) {
      modifying(false);
      myDefaultExpression = defaultExpression;
    }
  }

  /** {@link H2Table} of the model. */
  static final class TableImpl extends Element implements H2Table {
    /**
     * Columns sit in a positioning family, matching the position field of ColumnImpl; keys,
     * foreign keys and checks are only named families, while indices and triggers are
     * naming-identifying ones.
     */
    private final BasePositioningNamingFamily<ColumnImpl> myColumns = family(new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ColumnImpl::new));
    private final BaseNamingFamily<KeyImpl> myKeys = family(new BaseNamingFamily<>(this, ObjectKind.KEY, KeyImpl::new));
    private final BaseNamingFamily<ForeignKeyImpl> myForeignKeys = family(new BaseNamingFamily<>(this, ObjectKind.FOREIGN_KEY, ForeignKeyImpl::new));
    private final BaseNamingFamily<CheckImpl> myChecks = family(new BaseNamingFamily<>(this, ObjectKind.CHECK, CheckImpl::new));
    private final BaseNamingIdentifyingFamily<IndexImpl> myIndices = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.INDEX, IndexImpl::new));
    private final BaseNamingIdentifyingFamily<TriggerImpl> myTriggers = family(new BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, TriggerImpl::new));

    TableImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ColumnImpl> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull BaseNamingFamily<KeyImpl> getKeys() {
      return myKeys;
    }

    @Override
    public @NotNull BaseNamingFamily<ForeignKeyImpl> getForeignKeys() {
      return myForeignKeys;
    }

    @Override
    public @NotNull BaseNamingFamily<CheckImpl> getChecks() {
      return myChecks;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<IndexImpl> getIndices() {
      return myIndices;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<TriggerImpl> getTriggers() {
      return myTriggers;
    }
  }

  /** {@link H2View} of the model. */
  static final class ViewImpl extends Element implements H2View {
    /**
     * A view keeps its own column family, separate from any table's, though it uses the same
     * ColumnImpl class and COLUMN_META.
     */
    private final BasePositioningNamingFamily<ColumnImpl> myColumns = family(new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ColumnImpl::new));
    /**
     * Null until set, which H2View's getter returns as is.
     */
    private CompositeText mySourceText;

    ViewImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ColumnImpl> getColumns() {
      return myColumns;
    }

    @Override
    public CompositeText getSourceText() {
      return mySourceText;
    }

    @Override
    public void setSourceText(CompositeText sourceText) {
      modifying(false);
      mySourceText = sourceText;
    }
  }

  /** {@link H2Column} of the model. */
  static final class ColumnImpl extends Element implements H2Column {
    /**
     * Place of the column within its parent; a short, so it is 0 until set and cannot go beyond
     * 32767.
     */
    private short myPosition;
    /**
     * UNKNOWN by default and not null; nullability defaults to false, and the default expression
     * to null.
     */
    private DataType myDataType = DataType.UNKNOWN;
    private boolean myNotNull = false;
    private String myDefaultExpression;

    ColumnImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(DataType dataType) {
      modifying(false);
      myDataType = dataType;
    }

    @Override
    public boolean isNotNull() {
      return myNotNull;
    }

    @Override
    public void setNotNull(boolean notNull) {
      modifying(false);
      myNotNull = notNull;
    }

    @Override
    public String getDefaultExpression() {
      return myDefaultExpression;
    }

    @Override
    public void setDefaultExpression(String defaultExpression) {
      modifying(false);
      myDefaultExpression = defaultExpression;
    }

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      modifying(false);
      myPosition = position;
    }
  }

  /** {@link H2Key} of the model. */
  static final class KeyImpl extends Element implements H2Key {
    /**
     * Empty immutable list by default, so getColNames never returns null before a setter runs, and
     * adding to that default list throws UnsupportedOperationException.
     */
    private List<String> myColNames = List.of();
    private boolean myPrimary = false;

    KeyImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(List<String> colNames) {
      modifying(false);
      // Keeps the caller's list object itself, so later changes to that list show through this
      // key.
      myColNames = colNames;
    }

    @Override
    public boolean isPrimary() {
      return myPrimary;
    }

    @Override
    public void setPrimary(boolean primary) {
      modifying(false);
      myPrimary = primary;
    }
  }

  /** {@link H2ForeignKey} of the model. */
  static final class ForeignKeyImpl extends Element implements H2ForeignKey {
    /**
     * Both column lists start as empty immutable lists; the referenced names and the two cascade
     * rules start null, which H2ForeignKey allows.
     */
    private List<String> myColNames = List.of();
    private String myRefSchemaName;
    private String myRefTableName;
    private String myRefKeyName;
    private List<String> myRefColNames = List.of();
    private CascadeRule myOnUpdate;
    private CascadeRule myOnDelete;

    ForeignKeyImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(List<String> colNames) {
      modifying(false);
      myColNames = colNames;
    }

    @Override
    public String getRefSchemaName() {
      return myRefSchemaName;
    }

    @Override
    public void setRefSchemaName(String refSchemaName) {
      modifying(false);
      myRefSchemaName = refSchemaName;
    }

    @Override
    public String getRefTableName() {
      return myRefTableName;
    }

    @Override
    public void setRefTableName(String refTableName) {
      modifying(false);
      myRefTableName = refTableName;
    }

    @Override
    public String getRefKeyName() {
      return myRefKeyName;
    }

    @Override
    public void setRefKeyName(String refKeyName) {
      modifying(false);
      myRefKeyName = refKeyName;
    }

    @Override
    public List<String> getRefColNames() {
      return myRefColNames;
    }

    @Override
    public void setRefColNames(List<String> refColNames) {
      modifying(false);
      myRefColNames = refColNames;
    }

    @Override
    public CascadeRule getOnUpdate() {
      return myOnUpdate;
    }

    @Override
    public void setOnUpdate(CascadeRule onUpdate) {
      modifying(false);
      myOnUpdate = onUpdate;
    }

    @Override
    public CascadeRule getOnDelete() {
      return myOnDelete;
    }

    @Override
    public void setOnDelete(CascadeRule onDelete) {
      modifying(false);
      myOnDelete = onDelete;
    }
  }

  /** {@link H2Check} of the model. */
  static final class CheckImpl extends Element implements H2Check {
    private String myPredicate;

    CheckImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public String getPredicate() {
      return myPredicate;
    }

    @Override
    public void setPredicate(String predicate) {
      modifying(false);
      myPredicate = predicate;
    }
  }

  /** {@link H2Index} of the model. */
  static final class IndexImpl extends Element implements H2Index {
    private boolean myUnique = false;
    private List<String> myColNames = List.of();
    /**
     * Empty immutable set by default; callers that need reverse columns pass a new set through
     * setReverseColNames, since adding to the default one throws.
     */
    private Set<String> myReverseColNames = Set.of();
    private CompositeText mySourceText;

    IndexImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public boolean isUnique() {
      return myUnique;
    }

    @Override
    public void setUnique(boolean unique) {
      modifying(false);
      myUnique = unique;
    }

    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(List<String> colNames) {
      modifying(false);
      myColNames = colNames;
    }

    @Override
    public Set<String> getReverseColNames() {
      return myReverseColNames;
    }

    @Override
    public void setReverseColNames(Set<String> reverseColNames) {
      modifying(false);
      myReverseColNames = reverseColNames;
    }

    @Override
    public CompositeText getSourceText() {
      return mySourceText;
    }

    @Override
    public void setSourceText(CompositeText sourceText) {
      modifying(false);
      mySourceText = sourceText;
    }
  }

  /** {@link H2Trigger} of the model. */
  static final class TriggerImpl extends Element implements H2Trigger {
    /**
     * Turn starts null, events as an empty immutable set, and the class name as null.
     */
    private TrigTurn myTurn;
    private Set<TrigEvent> myEvents = Set.of();
    private String myClassName;

    TriggerImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public TrigTurn getTurn() {
      return myTurn;
    }

    @Override
    public void setTurn(TrigTurn turn) {
      modifying(false);
      myTurn = turn;
    }

    @Override
    public Set<TrigEvent> getEvents() {
      return myEvents;
    }

    @Override
    public void setEvents(Set<TrigEvent> events) {
      modifying(false);
      myEvents = events;
    }

    @Override
    public String getClassName() {
      return myClassName;
    }

    @Override
    public void setClassName(String className) {
      modifying(false);
      myClassName = className;
    }
  }

  /** {@link H2Sequence} of the model. */
  static final class SequenceImpl extends Element implements H2Sequence {
    /**
     * Identity and both bounds start null; the bounds are boxed Longs, so null is a possible value
     * distinct from any number, while cycled starts false and the data type as UNKNOWN.
     */
    private SequenceIdentity mySequenceIdentity;
    private Long myMinValue;
    private Long myMaxValue;
    private boolean myCycled = false;
    private DataType myDataType = DataType.UNKNOWN;

    SequenceImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public SequenceIdentity getSequenceIdentity() {
      return mySequenceIdentity;
    }

    @Override
    public void setSequenceIdentity(SequenceIdentity sequenceIdentity) {
      modifying(false);
      mySequenceIdentity = sequenceIdentity;
    }

    @Override
    public Long getMinValue() {
      return myMinValue;
    }

    @Override
    public void setMinValue(Long minValue) {
      modifying(false);
      myMinValue = minValue;
    }

    @Override
    public Long getMaxValue() {
      return myMaxValue;
    }

    @Override
    public void setMaxValue(Long maxValue) {
      modifying(false);
      myMaxValue = maxValue;
    }

    @Override
    public boolean isCycled() {
      return myCycled;
    }

    @Override
    public void setCycled(boolean cycled) {
      modifying(false);
      myCycled = cycled;
    }

    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(DataType dataType) {
      modifying(false);
      myDataType = dataType;
    }
  }

  /** {@link H2Routine} of the model. */
  static final class RoutineImpl extends Element implements H2Routine {
    /**
     * Arguments sit in a positioning family, matching the position field of ArgumentImpl.
     */
    private final BasePositioningNamingFamily<ArgumentImpl> myArguments = family(new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, ArgumentImpl::new));
    private boolean myProcedure = false;
    /**
     * Starts as UNKNOWN, not null, even though H2Routine allows a null return type.
     */
    private DataType myReturnType = DataType.UNKNOWN;

    RoutineImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ArgumentImpl> getArguments() {
      return myArguments;
    }

    @Override
    public boolean isProcedure() {
      return myProcedure;
    }

    @Override
    public void setProcedure(boolean procedure) {
      modifying(false);
      myProcedure = procedure;
    }

    @Override
    public DataType getReturnType() {
      return myReturnType;
    }

    @Override
    public void setReturnType(DataType returnType) {
      modifying(false);
      myReturnType = returnType;
    }
  }

  /** {@link H2Aggregate} of the model. */
  static final class AggregateImpl extends Element implements H2Aggregate {

    /**
     * Holds nothing beyond the object id of Element and what the base element keeps.
     */
    AggregateImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }
  }

  /** {@link H2Argument} of the model. */
  static final class ArgumentImpl extends Element implements H2Argument {
    /**
     * Place of the argument within its routine; 0 until set, with the short range of a column
     * position.
     */
    private short myPosition;
    private DataType myDataType = DataType.UNKNOWN;

    ArgumentImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(DataType dataType) {
      modifying(false);
      myDataType = dataType;
    }

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      modifying(false);
      myPosition = position;
    }
  }

  /** {@link H2Constant} of the model. */
  static final class ConstantImpl extends Element implements H2Constant {
    private DataType myDataType = DataType.UNKNOWN;
    private String myValueExpression;

    ConstantImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(DataType dataType) {
      modifying(false);
      myDataType = dataType;
    }

    @Override
    public String getValueExpression() {
      return myValueExpression;
    }

    @Override
    public void setValueExpression(String valueExpression) {
      modifying(false);
      myValueExpression = valueExpression;
    }
  }

  /** {@link H2Synonym} of the model. */
  static final class SynonymImpl extends Element implements H2Synonym {
    /**
     * Target held as a schema name and an object name, both null until set, not as a reference to
     * another element.
     */
    private String myTargetSchemaName;
    private String myTargetObjectName;

    SynonymImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override
    public String getTargetSchemaName() {
      return myTargetSchemaName;
    }

    @Override
    public void setTargetSchemaName(String targetSchemaName) {
      modifying(false);
      myTargetSchemaName = targetSchemaName;
    }

    @Override
    public String getTargetObjectName() {
      return myTargetObjectName;
    }

    @Override
    public void setTargetObjectName(String targetObjectName) {
      modifying(false);
      myTargetObjectName = targetObjectName;
    }
  }
}
