package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.properties.PropertyConverter.*;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import com.intellij.database.model.basic.BasicConstraint;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.util.containers.JBIterable;
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.model.basic.BasicModNamespace;
import java.util.Date;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.model.DataType;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeMatTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.dialects.cockroach.model.properties.CRoachGenerationKind;
import com.intellij.database.dialects.cockroach.model.properties.CRoachPropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseKey;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.SourceError;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.util.Functions;
import com.intellij.database.model.ModelIdIndex;
import static com.intellij.database.model.ObjectKind.*;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLanguage;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperator;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.ArgumentDirection;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, CRoachImplModel::new);

  protected CRoachImplModel(@NotNull ModelTextStorage textStorage) {
    super(textStorage);
  }

  @Override
  public @NotNull BasicMetaModel<CRoachModel> getMetaModel() {
    return META;
  }

  /**
   * This field initializer runs after super(textStorage) returns. Any getRoot call made while the
   * BaseModel constructor is running sees null.
   */
  private final Root myRoot = new Root(this);

  // binds the meta references to the kinds of objects they may point to
  static {
    // Each bind links one reference slot of an element's meta to the meta it is resolved within
    // and to the kinds it may point to. For example, column slot 0 resolves sequences within the
    // schema, and column slot 1 resolves def types within the database. The slot index must match
    // the order in that meta's _REFERENCES array.
    bind(LightRoot.LightDatabase.LightSchema.LightDefType._REFERENCES[0], LightRoot.LightDatabase.META,
         new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightDefType.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightLocalTableColumn._REFERENCES[0],
         LightRoot.LightDatabase.LightSchema.META,
         new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightSequence.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightLocalTableColumn._REFERENCES[1],
         LightRoot.LightDatabase.META,
         new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightDefType.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightKey._REFERENCES[0],
         LightRoot.LightDatabase.LightSchema.LightLocalTable.META,
         new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightLocalTable.LightIndex.META});
  }

  @Override
  public @NotNull CRoachRoot getRoot() {
    return myRoot;
  }

  /**
   * An index element with no parent, database, schema or families: those getters always return
   * null or an empty list. Its properties live in plain fields and in the packed _compact0 flags.
   */
  static abstract class LightIndexBase extends LightBaseRegularElement implements CRoachIndex{
    private int myHashCode;

    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }

    public @Nullable CRoachLikeStoredTable getParent() {
      return null;
    }

    public @Nullable ModNamingIdentifyingFamily<CRoachIndex> getParentFamily() {
      return null;
    }

    public BasicDatabase getDatabase() {
      return null;
    }

    public CRoachSchema getSchema() {
      return null;
    }

    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    protected void setStoredHashCode(int hash) {
      myHashCode = hash;
    }

    public int getStoredHashCode() {
      return myHashCode;
    }

    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    public @NotNull String identity() {
      // The default identity includes the surrogate part.
      return identity(true);
    }

    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // The cast requires the concrete element to be a BasicColumniation. Otherwise it throws
      // ClassCastException.
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Non-index elements all get order 0. Only index-to-index comparisons are delegated.
      if (!(element instanceof CRoachIndex)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicIndex)this, (BasicIndex)(CRoachIndex)element);
    }

    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    public boolean isClustering() {
      return CRoachGeneratedModelUtil.isClustering(this);
    }

    public void setClustering(boolean p) {
      CRoachGeneratedModelUtil.setClustering(this, p);
    }

    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    public void setAccessMethodId(long p) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, p);
    }

    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    public void setTablespaceId(long p) {
      CRoachGeneratedModelUtil.setTablespaceId(this, p);
    }

    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    private long myObjectId = Long.MIN_VALUE;
    private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
    private @Nullable String myComment = null;
    private long myStateNumber = 0;
    private @NotNull List<String> myColNames = immutable(Collections.<String>emptyList());
    private @NotNull List<String> myIncludedColNames = immutable(Collections.<String>emptyList());
    private @NotNull Set<String> myReverseColNames = immutable(Collections.<String>emptySet());
    private @Nullable String myCondition = null;
    /**
     * Nine boolean flags are packed into one short. Each flag's mask is 1 shifted left by its
     * shift, so nameSurrogate uses shift 8 with mask 256 and inverted uses shift 0 with mask 1.
     * All flags start false, so the field starts at 0. A new flag needs its own unused shift and
     * mask pair.
     */
    private short _compact0 = (short)(prepareCompact(compactBoolean(false), 8, 256) // nameSurrogate
                | prepareCompact(compactBoolean(false), 7, 128) // nameScripted
                | prepareCompact(compactBoolean(false), 6, 64) // nameQuoted
                | prepareCompact(compactBoolean(false), 5, 32) // outdated
                | prepareCompact(compactBoolean(false), 4, 16) // unique
                | prepareCompact(compactBoolean(false), 3, 8) // primary
                | prepareCompact(compactBoolean(false), 2, 4) // functionBased
                | prepareCompact(compactBoolean(false), 1, 2) // hidden
                | prepareCompact(compactBoolean(false), 0, 1) // inverted
                );
    private @NotNull List<Long> myCollationIds = immutable(Collections.<Long>emptyList());
    private @NotNull List<String> myCollationNames = immutable(Collections.<String>emptyList());
    private @NotNull List<Long> myClassIds = immutable(Collections.<Long>emptyList());
    private @NotNull List<String> myClassNames = immutable(Collections.<String>emptyList());

    public long getObjectId() {
      return myObjectId;
    }

    public void setObjectId(long p) {
      // The frozen check runs before the write in every setter. If it throws, the field keeps its
      // old value.
      checkFrozen();
      myObjectId = p;
    }

    public @NotNull String getName() {
      return myName;
    }

    public void setName(@NotNull String name) {
      checkFrozen();
      // Names are stored through deduplicate, the same way as the NO_NAME default.
      myName = deduplicate(name);
    }

    public boolean isNameSurrogate() {
      return extractBoolean(extractCompact(_compact0, 8, 256));
    }

    public void setNameSurrogate(boolean p) {
      checkFrozen();
      // applyCompact rewrites only the bits under the given mask, so the other eight flags keep
      // their values. Its int result is narrowed back to short, which is lossless because only
      // bits 0 to 8 are used.
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 8, 256);
    }

    public boolean isNameScripted() {
      return extractBoolean(extractCompact(_compact0, 7, 128));
    }

    public void setNameScripted(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 7, 128);
    }

    public boolean isNameQuoted() {
      return extractBoolean(extractCompact(_compact0, 6, 64));
    }

    public void setNameQuoted(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 6, 64);
    }

    public @Nullable String getComment() {
      return myComment;
    }

    public void setComment(@Nullable String comment) {
      checkFrozen();
      myComment = deduplicateNullable(comment);
    }

    public boolean isOutdated() {
      return extractBoolean(extractCompact(_compact0, 5, 32));
    }

    public void setOutdated(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 5, 32);
    }

    public long getStateNumber() {
      return myStateNumber;
    }

    public void setStateNumber(long stateNumber) {
      checkFrozen();
      myStateNumber = stateNumber;
    }

    public @NotNull List<String> getColNames() {
      return myColNames;
    }

    public void setColNames(@Nullable List<String> p) {
      checkFrozen();
      // Lists and sets are only ever stored after passing through immutable, both here and in the
      // field initializers.
      myColNames = immutable(p);
    }

    public void setColNames(String... colNames) {
      // The array is wrapped by Arrays.asList and then passed through immutable. Calling this with
      // no arguments stores an empty list, and passing a null array throws NullPointerException.
      setColNames(Arrays.asList(colNames));
    }

    public @NotNull List<String> getIncludedColNames() {
      return myIncludedColNames;
    }

    public void setIncludedColNames(@Nullable List<String> p) {
      checkFrozen();
      myIncludedColNames = immutable(p);
    }

    public void setIncludedColNames(String... colNames) {
      setIncludedColNames(Arrays.asList(colNames));
    }

    public @NotNull Set<String> getReverseColNames() {
      return myReverseColNames;
    }

    public void setReverseColNames(@Nullable Set<String> p) {
      checkFrozen();
      myReverseColNames = immutable(p);
    }

    public @Nullable String getCondition() {
      return myCondition;
    }

    public void setCondition(@Nullable String condition) {
      checkFrozen();
      myCondition = deduplicateNullable(condition);
    }

    public boolean isUnique() {
      return extractBoolean(extractCompact(_compact0, 4, 16));
    }

    public void setUnique(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 4, 16);
    }

    public boolean isPrimary() {
      return extractBoolean(extractCompact(_compact0, 3, 8));
    }

    public void setPrimary(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 3, 8);
    }

    public boolean isFunctionBased() {
      return extractBoolean(extractCompact(_compact0, 2, 4));
    }

    public void setFunctionBased(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 2, 4);
    }

    public @NotNull List<Long> getCollationIds() {
      return myCollationIds;
    }

    public void setCollationIds(@Nullable List<Long> p) {
      checkFrozen();
      myCollationIds = immutable(p);
    }

    public void setCollationIds(Long... collationIds) {
      setCollationIds(Arrays.asList(collationIds));
    }

    public @NotNull List<String> getCollationNames() {
      return myCollationNames;
    }

    public void setCollationNames(@Nullable List<String> p) {
      checkFrozen();
      myCollationNames = immutable(p);
    }

    public void setCollationNames(String... collationNames) {
      setCollationNames(Arrays.asList(collationNames));
    }

    public @NotNull List<Long> getClassIds() {
      return myClassIds;
    }

    public void setClassIds(@Nullable List<Long> p) {
      checkFrozen();
      myClassIds = immutable(p);
    }

    public void setClassIds(Long... classIds) {
      setClassIds(Arrays.asList(classIds));
    }

    public @NotNull List<String> getClassNames() {
      return myClassNames;
    }

    public void setClassNames(@Nullable List<String> p) {
      checkFrozen();
      myClassNames = immutable(p);
    }

    public void setClassNames(String... classNames) {
      setClassNames(Arrays.asList(classNames));
    }

    public boolean isHidden() {
      return extractBoolean(extractCompact(_compact0, 1, 2));
    }

    public void setHidden(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 1, 2);
    }

    public boolean isInverted() {
      return extractBoolean(extractCompact(_compact0, 0, 1));
    }

    public void setInverted(boolean p) {
      checkFrozen();
      _compact0 = (short)applyCompact(_compact0, compactBoolean(p), 0, 1);
    }

    /**
     * Only the numeric access method id is kept. The resolved object is always null here.
     */
    public @Nullable PgGPlumBaseAccessMethod getAccessMethod() {
      return null;
    }

    public @Nullable PgGPlumBaseTablespace getTablespace() {
      return null;
    }

    /**
     * Consistent with the empty family list, this element never reports children.
     */
    public boolean hasChildren() {
      return false;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
      // A property is emitted only when it differs from its field's initial value, so an index
      // left at defaults exports nothing. Each sentinel test here must change together with the
      // matching field initializer.
      long _objectId = getObjectId();
      // Long.MIN_VALUE is the "no id" value set at line 167. An object id of 0 is still exported.
      if (_objectId != Long.MIN_VALUE) _consumer.accept("ObjectId", export(_objectId));
      String _name = getName();
      // The name is skipped while it still equals the NO_NAME placeholder it was initialized with.
      if (_name != null && !eq(_name, ModelConsts.NO_NAME)) _consumer.accept("Name", export(_name));
      boolean _nameSurrogate = isNameSurrogate();
      if (_nameSurrogate) _consumer.accept("NameSurrogate", export(_nameSurrogate));
      boolean _nameScripted = isNameScripted();
      if (_nameScripted) _consumer.accept("NameScripted", export(_nameScripted));
      boolean _nameQuoted = isNameQuoted();
      if (_nameQuoted) _consumer.accept("NameQuoted", export(_nameQuoted));
      String _comment = getComment();
      if (_comment != null) _consumer.accept("Comment", export(_comment));
      boolean _outdated = isOutdated();
      if (_outdated) _consumer.accept("Outdated", export(_outdated));
      long _stateNumber = getStateNumber();
      // Zero is the initial state number, so it is never written out.
      if (_stateNumber != 0) _consumer.accept("StateNumber", export(_stateNumber));
      List<String> _colNames = getColNames();
      if (!_colNames.isEmpty()) _consumer.accept("ColNames", exportListOfString(_colNames));
      List<String> _includedColNames = getIncludedColNames();
      if (!_includedColNames.isEmpty()) _consumer.accept("IncludedColNames", exportListOfString(_includedColNames));
      Set<String> _reverseColNames = getReverseColNames();
      if (!_reverseColNames.isEmpty()) _consumer.accept("ReverseColNames", exportSetOfString(_reverseColNames));
      String _condition = getCondition();
      if (_condition != null) _consumer.accept("Condition", export(_condition));
      boolean _unique = isUnique();
      if (_unique) _consumer.accept("Unique", export(_unique));
      boolean _primary = isPrimary();
      if (_primary) _consumer.accept("Primary", export(_primary));
      boolean _functionBased = isFunctionBased();
      if (_functionBased) _consumer.accept("FunctionBased", export(_functionBased));
      List<Long> _collationIds = getCollationIds();
      if (!_collationIds.isEmpty()) _consumer.accept("CollationIds", exportListOfLong(_collationIds));
      List<String> _collationNames = getCollationNames();
      if (!_collationNames.isEmpty()) _consumer.accept("CollationNames", exportListOfString(_collationNames));
      List<Long> _classIds = getClassIds();
      if (!_classIds.isEmpty()) _consumer.accept("ClassIds", exportListOfLong(_classIds));
      List<String> _classNames = getClassNames();
      if (!_classNames.isEmpty()) _consumer.accept("ClassNames", exportListOfString(_classNames));
      boolean _hidden = isHidden();
      if (_hidden) _consumer.accept("Hidden", export(_hidden));
      boolean _inverted = isInverted();
      if (_inverted) _consumer.accept("Inverted", export(_inverted));
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Parsing is delegated to this class's static importer, which receives this element
      // as its target.
      importProperties(this, _properties);
    }

    /**
     * Copies string-encoded properties into the index by exact key, such as "ObjectId" or
     * "ColNames". Any other key is ignored. A missing key sets the default rather than leaving the
     * old value, so importing a partial map also resets every absent property.
     */
    static void importProperties(@NotNull CRoachIndex _obj, @NotNull Map<String, String> _properties) {
      final String objectId = _properties.get("ObjectId");
      final String name = _properties.get("Name");
      final String nameSurrogate = _properties.get("NameSurrogate");
      final String nameScripted = _properties.get("NameScripted");
      final String nameQuoted = _properties.get("NameQuoted");
      final String comment = _properties.get("Comment");
      final String outdated = _properties.get("Outdated");
      final String stateNumber = _properties.get("StateNumber");
      final String colNames = _properties.get("ColNames");
      final String includedColNames = _properties.get("IncludedColNames");
      final String reverseColNames = _properties.get("ReverseColNames");
      final String condition = _properties.get("Condition");
      final String unique = _properties.get("Unique");
      final String primary = _properties.get("Primary");
      final String functionBased = _properties.get("FunctionBased");
      final String collationIds = _properties.get("CollationIds");
      final String collationNames = _properties.get("CollationNames");
      final String classIds = _properties.get("ClassIds");
      final String classNames = _properties.get("ClassNames");
      final String hidden = _properties.get("Hidden");
      final String inverted = _properties.get("Inverted");

      // Long.MIN_VALUE is the "no object id" default, the same value as the OBJECT_ID entry in
      // _PROPERTIES.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      // Comment and condition fall back to null, not to an empty string, matching their
      // _PROPERTIES defaults.
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      // Absent lists and sets become empty collections rather than null.
      _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
      _obj.setIncludedColNames(includedColNames != null ? PropertyConverter.importListOfString(includedColNames) : Collections.emptyList());
      _obj.setReverseColNames(reverseColNames != null ? PropertyConverter.importSetOfString(reverseColNames) : Collections.emptySet());
      _obj.setCondition(condition != null ? PropertyConverter.importString(condition) : null);
      _obj.setUnique(unique != null ? PropertyConverter.importBoolean(unique) : false);
      _obj.setPrimary(primary != null ? PropertyConverter.importBoolean(primary) : false);
      _obj.setFunctionBased(functionBased != null ? PropertyConverter.importBoolean(functionBased) : false);
      _obj.setCollationIds(collationIds != null ? PropertyConverter.importListOfLong(collationIds) : Collections.emptyList());
      _obj.setCollationNames(collationNames != null ? PropertyConverter.importListOfString(collationNames) : Collections.emptyList());
      _obj.setClassIds(classIds != null ? PropertyConverter.importListOfLong(classIds) : Collections.emptyList());
      _obj.setClassNames(classNames != null ? PropertyConverter.importListOfString(classNames) : Collections.emptyList());
      _obj.setHidden(hidden != null ? PropertyConverter.importBoolean(hidden) : false);
      _obj.setInverted(inverted != null ? PropertyConverter.importBoolean(inverted) : false);
    }

    /**
     * One entry per index property, ordered by constant name. Each default must match the fallback
     * importProperties uses for the same key, or a missing key and a reset property would
     * disagree. The accessors cast the element to PgGPlumBaseIndex, BasicIndex and similar types,
     * so a CRoachIndex that lacks one of them throws ClassCastException only when that property is
     * read or written.
     */
    static final BasicMetaProperty<CRoachIndex, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      new BasicMetaProperty<CRoachIndex, List<Long>>(CLASS_IDS, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getClassIds(), (e, v) -> ((PgGPlumBaseIndex)e).setClassIds(v), true),
      new BasicMetaProperty<CRoachIndex, List<String>>(CLASS_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getClassNames(), (e, v) -> ((PgGPlumBaseIndex)e).setClassNames(v), false),
      new BasicMetaProperty<CRoachIndex, List<String>>(COL_NAMES, Collections.emptyList(), e -> ((BasicColumniation)e).getColNames(), (e, v) -> ((BasicModColumniation)e).setColNames(v), false),
      new BasicMetaProperty<CRoachIndex, List<Long>>(COLLATION_IDS, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getCollationIds(), (e, v) -> ((PgGPlumBaseIndex)e).setCollationIds(v), true),
      new BasicMetaProperty<CRoachIndex, List<String>>(COLLATION_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getCollationNames(), (e, v) -> ((PgGPlumBaseIndex)e).setCollationNames(v), false),
      new BasicMetaProperty<CRoachIndex, String>(COMMENT, null, e -> e.getComment(), (e, v) -> ((BasicModNamedElement)e).setComment(v), false),
      new BasicMetaProperty<CRoachIndex, String>(CONDITION, null, e -> e.getCondition(), (e, v) -> e.setCondition(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(FUNCTION_BASED, false, e -> e.isFunctionBased(), (e, v) -> e.setFunctionBased(v), true),
      new BasicMetaProperty<CRoachIndex, Boolean>(HIDDEN, false, e -> ((CRoachHiddenObject)e).isHidden(), (e, v) -> ((CRoachHiddenObject)e).setHidden(v), true),
      new BasicMetaProperty<CRoachIndex, List<String>>(INCLUDED_COL_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getIncludedColNames(), (e, v) -> ((PgGPlumBaseIndex)e).setIncludedColNames(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(INVERTED, false, e -> e.isInverted(), (e, v) -> e.setInverted(v), false),
      new BasicMetaProperty<CRoachIndex, String>(NAME, ModelConsts.NO_NAME, e -> e.getName(), (e, v) -> ((BasicModNamedElement)e).setName(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(NAME_QUOTED, false, e -> e.isNameQuoted(), (e, v) -> ((BasicModNamedElement)e).setNameQuoted(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(NAME_SCRIPTED, false, e -> e.isNameScripted(), (e, v) -> ((BasicModNamedElement)e).setNameScripted(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(NAME_SURROGATE, false, e -> e.isNameSurrogate(), (e, v) -> ((BasicModNamedElement)e).setNameSurrogate(v), false),
      new BasicMetaProperty<CRoachIndex, Long>(OBJECT_ID, Long.MIN_VALUE, e -> ((BasicIdentifiedElement)e).getObjectId(), (e, v) -> ((BasicModIdentifiedElement)e).setObjectId(v), true),
      new BasicMetaProperty<CRoachIndex, Boolean>(OUTDATED, false, e -> e.isOutdated(), (e, v) -> ((BasicModElement)e).setOutdated(v), true),
      new BasicMetaProperty<CRoachIndex, Boolean>(PRIMARY, false, e -> ((PgGPlumBaseIndex)e).isPrimary(), (e, v) -> ((PgGPlumBaseIndex)e).setPrimary(v), false),
      new BasicMetaProperty<CRoachIndex, Set<String>>(REVERSE_COL_NAMES, Collections.emptySet(), e -> e.getReverseColNames(), (e, v) -> e.setReverseColNames(v), false),
      new BasicMetaProperty<CRoachIndex, Long>(STATE_NUMBER, 0L, e -> e.getStateNumber(), (e, v) -> e.setStateNumber(v), true),
      new BasicMetaProperty<CRoachIndex, Boolean>(UNIQUE, false, e -> e.isUnique(), (e, v) -> e.setUnique(v), false),
    };
  }

  /* ===== CHECKS =========================================================================== */

  abstract static class LightCheckBase extends LightBaseRegularElement implements CRoachCheck {
    /**
     * Holds whatever setStoredHashCode last received; nothing in this class computes it.
     */
    private int myHashCode;

    @Override
    public @NotNull ObjectKind getKind() { return ObjectKind.CHECK; }
    /**
     * A light check is detached: parent, parent family, database and schema are always null, so
     * callers must handle null for each.
     */
    @Override
    public @Nullable CRoachTable getParent() { return null; }
    @Override
    public @Nullable ModNamingIdentifyingFamily<CRoachCheck> getParentFamily() { return null; }
    @Override
    public BasicDatabase getDatabase() { return null; }
    @Override
    public CRoachSchema getSchema() { return null; }
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }
    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }

    protected void setStoredHashCode(int hashCode) { myHashCode = hashCode; }
    public int getStoredHashCode() { return myHashCode; }

    @Override
    public @Nullable String getRealName() { return CRoachGeneratedModelUtil.getRealName(this); }
    @Override
    public @Nullable String getNaturalName() { return CRoachGeneratedModelUtil.getNaturalName(this); }
    @Override
    public @NotNull String identity() { return identity(true); }
    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // Assumes every CRoachCheck also implements BasicColumniation; otherwise this cast throws
      // ClassCastException.
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }
    @Override
    @NotNull
    public boolean isElementSurrogate() { return CRoachGeneratedModelUtil.isElementSurrogate(this); }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a check sorts as equal (0) rather than raising an error.
      if (!(other instanceof CRoachCheck)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicCheck)this, (BasicCheck)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }
    @Override
    public @NotNull String getDisplayName() { return CRoachGeneratedModelUtil.getDisplayName(this); }
    @Override
    public boolean isDisabled() { return CRoachGeneratedModelUtil.isDisabled(this); }
    @Override
    public void setDisabled(boolean disabled) { CRoachGeneratedModelUtil.setDisabled(this, disabled); }
    @Override
    public boolean isAutoCreated() { return CRoachGeneratedModelUtil.getAutoCreated(this); }

    // packed flags: nameSurrogate (bit 5), nameScripted (4), nameQuoted (3), outdated (2), deferrable (1), initiallyDeferred (0)
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                  | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                  | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                  | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                  | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                  | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

    /**
     * Long.MIN_VALUE means "no object id", the same default importProperties uses for indexes.
     */
    private long myObjectId = Long.MIN_VALUE;
    @Override
    public long getObjectId() { return myObjectId; }
    @Override
    public void setObjectId(long objectId) {
      // checkFrozen runs before each assignment in every setter, so if it throws, the field keeps
      // its old value.
      checkFrozen();
      myObjectId = objectId;
    }

    /**
     * Names go through deduplicate so equal strings can share one instance; the initial value is
     * NO_NAME, never null.
     */
    private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);
    @Override
    public @NotNull String getName() { return myName; }
    @Override
    public void setName(@NotNull String name) {
      checkFrozen();
      myName = CRoachImplModel.deduplicate(name);
    }

    @Override
    public boolean isNameSurrogate() {
      // Reads bit 5 (mask 32) of the packed flags; the bit positions and masks must stay in step
      // with the layout comment above _compact0.
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
    }
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      checkFrozen();
      // Each flag setter rewrites only its own bit of _compact0 and leaves the other five
      // untouched. For example, with nameQuoted (8) and outdated (4) set, _compact0 is 12; setting
      // nameSurrogate makes it 12 | 32 = 44.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
    }

    @Override
    public boolean isNameScripted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
    }
    @Override
    public void setNameScripted(boolean nameScripted) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
    }

    @Override
    public boolean isNameQuoted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
    }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
    }

    private @Nullable String myComment = null;
    @Override
    public @Nullable String getComment() { return myComment; }
    @Override
    public void setComment(@Nullable String comment) {
      checkFrozen();
      // Uses the nullable variant because comment may be null; a null comment stays null.
      myComment = CRoachImplModel.deduplicateNullable(comment);
    }

    @Override
    public boolean isOutdated() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    }
    @Override
    public void setOutdated(boolean outdated) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
    }

    private long myStateNumber = 0L;
    @Override
    public long getStateNumber() { return myStateNumber; }
    @Override
    public void setStateNumber(long stateNumber) {
      checkFrozen();
      myStateNumber = stateNumber;
    }

    private @NotNull List<String> myColNames = CRoachImplModel.immutable(Collections.emptyList());
    @Override
    public @NotNull List<String> getColNames() { return myColNames; }
    @Override
    public void setColNames(@Nullable List<String> colNames) {
      checkFrozen();
      // The list is stored through CRoachImplModel.immutable, and the getter hands back that
      // stored instance.
      myColNames = CRoachImplModel.immutable(colNames);
    }
    /**
     * Arrays.asList wraps the caller's array without copying it, and that view is what
     * setColNames(List) receives. Calling this with no arguments gives an empty list, not null.
     */
    public void setColNames(String... colNames) { setColNames(Arrays.asList(colNames)); }

    @Override
    public boolean isDeferrable() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
    }
    @Override
    public void setDeferrable(boolean deferrable) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 1, 2);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
    }
    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 0, 1);
    }

    private @Nullable String myPredicate = null;
    @Override
    public @Nullable String getPredicate() { return myPredicate; }
    @Override
    public void setPredicate(@Nullable String predicate) {
      checkFrozen();
      myPredicate = CRoachImplModel.deduplicateNullable(predicate);
    }

    /**
     * Checks never have child elements.
     */
    public boolean hasChildren() { return false; }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Long.MIN_VALUE means no object id. It is the value importProperties restores when the key
      // is absent, so skipping it here keeps the round trip exact.
      long objectId = getObjectId();
      if (objectId != Long.MIN_VALUE) {
        consumer.accept("ObjectId", PropertyConverter.export(objectId));
      }
      String name = getName();
      // NO_NAME is the default that import restores, so it is left out of the output.
      if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
        consumer.accept("Name", PropertyConverter.export(name));
      }
      boolean nameSurrogate = isNameSurrogate();
      if (nameSurrogate) {
        consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
      }
      boolean nameScripted = isNameScripted();
      if (nameScripted) {
        consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
      }
      boolean nameQuoted = isNameQuoted();
      if (nameQuoted) {
        consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
      }
      String comment = getComment();
      if (comment != null) {
        consumer.accept("Comment", PropertyConverter.export(comment));
      }
      boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }
      long stateNumber = getStateNumber();
      if (stateNumber != 0L) {
        consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
      }
      List<String> colNames = getColNames();
      if (!colNames.isEmpty()) {
        consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
      }
      boolean deferrable = isDeferrable();
      if (deferrable) {
        consumer.accept("Deferrable", PropertyConverter.export(deferrable));
      }
      boolean initiallyDeferred = isInitiallyDeferred();
      if (initiallyDeferred) {
        consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
      }
      String predicate = getPredicate();
      if (predicate != null) {
        consumer.accept("Predicate", PropertyConverter.export(predicate));
      }
    }

    
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    
    /**
     * Every key is optional, and a missing key resets the field to its default instead of keeping
     * the current value. For example, a map holding only "Name" leaves ObjectId at Long.MIN_VALUE,
     * every flag false and ColNames empty.
     */
    static void importProperties(@NotNull CRoachCheck _obj, @NotNull Map<String, String> _properties) {
      String objectId = _properties.get("ObjectId");
      String name = _properties.get("Name");
      String nameSurrogate = _properties.get("NameSurrogate");
      String nameScripted = _properties.get("NameScripted");
      String nameQuoted = _properties.get("NameQuoted");
      String comment = _properties.get("Comment");
      String outdated = _properties.get("Outdated");
      String stateNumber = _properties.get("StateNumber");
      String colNames = _properties.get("ColNames");
      String deferrable = _properties.get("Deferrable");
      String initiallyDeferred = _properties.get("InitiallyDeferred");
      String predicate = _properties.get("Predicate");
      
      // The fallbacks below mirror the values exportProperties omits. Change both places together.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
      _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
      _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
      _obj.setPredicate(predicate != null ? PropertyConverter.importString(predicate) : null);
    }

    
    /**
     * Each default here must match the fallback used in importProperties and the value
     * exportProperties skips, or an exported check would not read back the same.
     */
    static final BasicMetaProperty<CRoachCheck, ?> _PROPERTIES[] = new BasicMetaProperty[] {
      new BasicMetaProperty<CRoachCheck, List<String>>(COL_NAMES, Collections.emptyList(), e -> ((BasicColumniation)e).getColNames(), (e, v) -> ((BasicModColumniation)e).setColNames(v), false),
      new BasicMetaProperty<CRoachCheck, String>(COMMENT, null, e -> ((BasicNamedElement)e).getComment(), (e, v) -> ((BasicModNamedElement)e).setComment(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(DEFERRABLE, false, e -> ((BasicConstraint)e).isDeferrable(), (e, v) -> ((BasicModConstraint)e).setDeferrable(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(INITIALLY_DEFERRED, false, e -> ((BasicConstraint)e).isInitiallyDeferred(), (e, v) -> ((BasicModConstraint)e).setInitiallyDeferred(v), false),
      new BasicMetaProperty<CRoachCheck, String>(NAME, ModelConsts.NO_NAME, e -> ((BasicNamedElement)e).getName(), (e, v) -> ((BasicModNamedElement)e).setName(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_QUOTED, false, e -> ((BasicNamedElement)e).isNameQuoted(), (e, v) -> ((BasicModNamedElement)e).setNameQuoted(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_SCRIPTED, false, e -> ((BasicNamedElement)e).isNameScripted(), (e, v) -> ((BasicModNamedElement)e).setNameScripted(v), false),
      new BasicMetaProperty<CRoachCheck, Boolean>(NAME_SURROGATE, false, e -> ((BasicNamedElement)e).isNameSurrogate(), (e, v) -> ((BasicModNamedElement)e).setNameSurrogate(v), false),
      new BasicMetaProperty<CRoachCheck, Long>(OBJECT_ID, Long.MIN_VALUE, e -> ((BasicIdentifiedElement)e).getObjectId(), (e, v) -> ((BasicModIdentifiedElement)e).setObjectId(v), true),
      new BasicMetaProperty<CRoachCheck, Boolean>(OUTDATED, false, e -> ((BasicElement)e).isOutdated(), (e, v) -> ((BasicModElement)e).setOutdated(v), true),
      new BasicMetaProperty<CRoachCheck, String>(PREDICATE, null, e -> ((BasicCheck)e).getPredicate(), (e, v) -> ((BasicModCheck)e).setPredicate(v), false),
      new BasicMetaProperty<CRoachCheck, Long>(STATE_NUMBER, 0L, e -> ((PgBaseCatalogObject)e).getStateNumber(), (e, v) -> ((PgBaseCatalogObject)e).setStateNumber(v), true)
    };
  }

  
  /**
   * Root of the model. The database, role and tablespace accessors all return the shared
   * NullFamily instance, and hasChildren always returns false.
   */
  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;
    
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROOT;
    }
    
    @Override
    public @Nullable BasicModElement getParent() {
      return null;
    }
    
    @Override
    public @Nullable ModSingletonFamily<CRoachRoot> getParentFamily() {
      return null;
    }
    
    @Override
    public BasicDatabase getDatabase() {
      return null;
    }
    
    @Override
    public BasicSchema getSchema() {
      return null;
    }
    
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(ObjectKind.DATABASE, ObjectKind.ROLE);
    }
    
    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }
    
    /**
     * The hash is only stored here and never computed. Whoever calls this decides what the value
     * means.
     */
    protected void setStoredHashCode(int hashCode) {
      myHashCode = hashCode;
    }
    
    public int getStoredHashCode() {
      return myHashCode;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachDatabase> getDatabases() {
      // The raw cast lets one NullFamily instance serve every element type.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachRole> getRoles() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @NotNull ModNamingIdentifyingFamily<CRoachTablespace> getTablespaces() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    
    @Override
    public @org.jetbrains.annotations.Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @org.jetbrains.annotations.Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }
    
    @Override
    public @NotNull String identity() {
      return identity(true);
    }
    
    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }
    
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }
    
    /**
     * Roots are ordered only against other roots. Any other element compares as 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachRoot)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachRoot)other);
    }
    
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }
    
    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }
    
    /**
     * Always plain lower casing. setDefaultCasing ignores its argument, so this value cannot be
     * changed.
     */
    @Override
    public @NotNull Casing getDefaultCasing() {
      return BasicNamespace.PLAIN_LOWER_CASING;
    }
    
    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // do nothing
    }
    
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
    
    // outdated flag and date style packed into one byte
    private byte _compact0 = (byte)(0
 |     PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
 |     PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
      );
    
    @Override
    public boolean isOutdated() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    }
    
    @Override
    public void setOutdated(boolean outdated) {
      // checkFrozen runs before any field is touched. The same rule holds in every setter below.
      checkFrozen();
      // Writes only the outdated bits with the same position arguments that isOutdated reads.
      // Other positions would overwrite the date style bits.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
    }
    
    private Version myServerVersion = null;
    
    @Override
    public @Nullable Version getServerVersion() {
      return myServerVersion;
    }
    
    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      checkFrozen();
      myServerVersion = serverVersion;
    }
    
    /**
     * Starts at the no-grants value that exportProperties compares against, so a new root exports
     * no Grants key.
     */
    private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();
    
    @Override
    public @NotNull Grants<PgObjectGrant> getGrants() {
      return myGrants;
    }
    
    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      checkFrozen();
      myGrants = grants;
    }
    
    @Override
    public @Nullable PgDateInputStyle getDateStyle() {
      return PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgDateInputStyle.class);
    }
    
    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      checkFrozen();
      // Uses the same position arguments as getDateStyle, so the outdated bits stay as they were.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(dateStyle), 0, 3);
    }
    
    private @NotNull Map<String, PgTimeZone> myTimeZones = CRoachImplModel.immutable(Collections.emptyMap());
    
    @Override
    public @NotNull Map<String, PgTimeZone> getTimeZones() {
      return myTimeZones;
    }
    
    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      checkFrozen();
      // Whatever map is passed in is stored through immutable, so getTimeZones returns the wrapped
      // value and not the caller's map.
      myTimeZones = CRoachImplModel.immutable(timeZones);
    }
    
    private long myIntrospectionStateNumber = 0L;
    
    @Override
    public long getIntrospectionStateNumber() {
      return myIntrospectionStateNumber;
    }
    
    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      checkFrozen();
      myIntrospectionStateNumber = introspectionStateNumber;
    }
    
    private long myStartupTime = 0L;
    
    @Override
    public long getStartupTime() {
      return myStartupTime;
    }
    
    @Override
    public void setStartupTime(long startupTime) {
      checkFrozen();
      myStartupTime = startupTime;
    }
    
    /**
     * COCKROACH is the default, and exportProperties omits Dbms when it equals this value.
     * Changing one without the other would break round trips.
     */
    private @NotNull Dbms myDbms = validateDbms(Dbms.COCKROACH);
    
    @Override
    public @NotNull Dbms getDbms() {
      return myDbms;
    }
    
    @Override
    public void setDbms(@NotNull Dbms dbms) {
      checkFrozen();
      myDbms = validateDbms(dbms);
    }
    
    public boolean hasChildren() {
      return false;
    }
    
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }
      Version serverVersion = getServerVersion();
      if (serverVersion != null) {
        consumer.accept("ServerVersion", PropertyConverter.export(serverVersion));
      }
      Grants<PgObjectGrant> grants = getGrants();
      // Grants equal to the no-grants value are treated as the default and are not exported.
      if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
        consumer.accept("Grants", PropertyConverter.export(grants));
      }
      PgDateInputStyle dateStyle = getDateStyle();
      if (dateStyle != null) {
        consumer.accept("DateStyle", PropertyConverter.export(dateStyle));
      }
      Map<String, PgTimeZone> timeZones = getTimeZones();
      if (!timeZones.isEmpty()) {
        consumer.accept("TimeZones", PgBasePropertyConverter.exportMapOfStringPgTimeZone(timeZones));
      }
      long introspectionStateNumber = getIntrospectionStateNumber();
      if (introspectionStateNumber != 0L) {
        consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
      }
      long startupTime = getStartupTime();
      if (startupTime != 0L) {
        consumer.accept("StartupTime", PropertyConverter.export(startupTime));
      }
      Dbms dbms = getDbms();
      // Only a Dbms other than COCKROACH is written out, which matches the field's initial value.
      if (dbms != null && !CRoachImplModel.eq(dbms, Dbms.COCKROACH)) {
        consumer.accept("Dbms", PropertyConverter.export(dbms));
      }
    }
    
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * Every property is set, even when its key is missing: an absent key resets the value to its
     * default rather than keeping the previous one. These defaults must stay equal to the ones in
     * _PROPERTIES, or a missing key and the meta default would disagree.
     */
    static void importProperties(@NotNull final CRoachRoot obj, @NotNull final Map<String, String> properties) {
      if (obj == null) {
        $$$reportNull$$$0(20);
      }

      if (properties == null) {
        $$$reportNull$$$0(21);
      }

      // Keys are matched by exact name; any other key in the map is ignored.
      final String outdated = properties.get("Outdated");
      final String serverVersion = properties.get("ServerVersion");
      final String grants = properties.get("Grants");
      final String dateStyle = properties.get("DateStyle");
      final String timeZones = properties.get("TimeZones");
      final String introspectionStateNumber = properties.get("IntrospectionStateNumber");
      final String startupTime = properties.get("StartupTime");
      final String dbms = properties.get("Dbms");

      obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      obj.setServerVersion(serverVersion != null ? PropertyConverter.importVersion(serverVersion) : null);
      // A missing grants key maps to the shared no-grants value, never null, since the grants are
      // not nullable.
      obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
      obj.setDateStyle(dateStyle != null ? PgBasePropertyConverter.importPgDateInputStyle(dateStyle) : null);
      obj.setTimeZones(timeZones != null ? PgBasePropertyConverter.importMapOfStringPgTimeZone(timeZones) : Collections.emptyMap());
      obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0l);
      obj.setStartupTime(startupTime != null ? PropertyConverter.importLong(startupTime) : 0l);
      // An absent Dbms falls back to COCKROACH, the same default as in _PROPERTIES.
      obj.setDbms(dbms != null ? PropertyConverter.importDbms(dbms) : Dbms.COCKROACH);
    }

    /**
     * Metadata for each root property: key, default, getter, setter and a flag. Entries are in
     * alphabetical key order. STARTUP_TIME is the only entry with the flag false.
     */
    static final BasicMetaProperty<CRoachRoot, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      new BasicMetaProperty(LightRoot.DATE_STYLE, null, (root) -> ((PgBaseRoot) root).getDateStyle(), (root, value) -> ((PgBaseRoot) root).setDateStyle((PgDateInputStyle) value), true),
      new BasicMetaProperty(LightRoot.DBMS, Dbms.COCKROACH, (root) -> ((BasicRoot) root).getDbms(), (root, value) -> ((BasicModRoot) root).setDbms((Dbms) value), true),
      new BasicMetaProperty(LightRoot.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(), (root) -> ((PgBaseGrantsHolder) root).getGrants(), (root, value) -> ((PgBaseGrantsHolder) root).setGrants((Grants) value), true),
      new BasicMetaProperty(LightRoot.INTROSPECTION_STATE_NUMBER, 0l, (root) -> ((PgBaseRoot) root).getIntrospectionStateNumber(), (root, value) -> ((PgBaseRoot) root).setIntrospectionStateNumber((Long) value), true),
      new BasicMetaProperty(LightRoot.OUTDATED, false, (root) -> ((BasicElement) root).isOutdated(), (root, value) -> ((BasicModElement) root).setOutdated((Boolean) value), true),
      new BasicMetaProperty(LightRoot.SERVER_VERSION, null, (root) -> ((BasicRoot) root).getServerVersion(), (root, value) -> ((BasicModRoot) root).setServerVersion((Version) value), true),
      new BasicMetaProperty(LightRoot.STARTUP_TIME, 0l, (root) -> ((PgGPlumBaseRoot) root).getStartupTime(), (root, value) -> ((PgGPlumBaseRoot) root).setStartupTime((Long) value), false),
      new BasicMetaProperty(LightRoot.TIME_ZONES, Collections.emptyMap(), (root) -> ((PgBaseRoot) root).getTimeZones(), (root, value) -> ((PgBaseRoot) root).setTimeZones((Map) value), true),
    };

    /**
     * The root declares no references; this is null, not an empty array, so readers must check for
     * null.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    /**
     * A database element with no children: every child family is the shared NullFamily,
     * getFamilies is empty and hasChildren is false. getFamilyKinds still names SCHEMA.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      @Override
      public @NotNull ObjectKind getKind() {
        final ObjectKind kind = ObjectKind.DATABASE;
        // ObjectKind.DATABASE is a constant, so this branch never runs; the check only backs the
        // @NotNull return.
        if (kind == null) {
          $$$reportNull$$$0(0);
        }

        return kind;
      }

      @Override
      public @Nullable Root getParent() {
        // No parent link: this element has neither a parent nor a parent family.
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<CRoachDatabase> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        // A database is its own database and belongs to no schema.
        return this;
      }

      @Override
      public BasicSchema getSchema() {
        return null;
      }

      @Override
      public @NotNull List<ObjectKind> getFamilyKinds() {
        // SCHEMA is listed as a child kind while getFamilies is empty and getSchemas is the
        // NullFamily. Lookups by kind and lookups by family therefore give different answers.
        final List<ObjectKind> list = Collections.singletonList(ObjectKind.SCHEMA);
        if (list == null) {
          $$$reportNull$$$0(1);
        }

        return list;
      }

      @Override
      public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        final List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
        if (list == null) {
          $$$reportNull$$$0(2);
        }

        return list;
      }

      /**
       * Holds a hash computed elsewhere. It is 0 until set, and none of the setters below update
       * it.
       */
      protected void setStoredHashCode(final int hashCode) {
        this.myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachSchema> getSchemas() {
        // One shared NullFamily instance serves every family getter below. The raw cast is what
        // lets it stand in for each element type.
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(3);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachAccessMethod> getAccessMethods() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(4);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachForeignDataWrapper> getForeignDataWrappers() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(5);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachExtension> getExtensions() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(6);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @NotNull ModNamingIdentifyingFamily<CRoachLanguage> getLanguages() {
        final BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
        if (family == null) {
          $$$reportNull$$$0(7);
        }

        return (ModNamingIdentifyingFamily) family;
      }

      @Override
      public @Nullable String getRealName() {
        return CRoachGeneratedModelUtil.getRealName(this);
      }

      @Override
      public @Nullable String getNaturalName() {
        return CRoachGeneratedModelUtil.getNaturalName(this);
      }

      @Override
      public @NotNull String identity() {
        final String s = identity(true);
        if (s == null) {
          $$$reportNull$$$0(8);
        }

        return s;
      }

      @Override
      public @NotNull Iterable<? extends BasicElement> getPredecessors() {
        final JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
        if (predecessors == null) {
          $$$reportNull$$$0(9);
        }

        return predecessors;
      }

      @Override
      public @NotNull boolean isElementSurrogate() {
        return CRoachGeneratedModelUtil.isElementSurrogate(this);
      }

      /**
       * Only another CRoachDatabase is ordered; any other element compares as 0, the same display
       * position.
       */
      public @NotNull int getDisplayOrder(@NotNull final BasicElement other) {
        if (other == null) {
          $$$reportNull$$$0(10);
        }

        if (!(other instanceof CRoachDatabase)) {
          return 0;
        }

        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachDatabase) other);
      }

      @Override
      public @NotNull String identity(final boolean includingSurrogate) {
        final String s = CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
        if (s == null) {
          $$$reportNull$$$0(11);
        }

        return s;
      }

      @Override
      public @NotNull String getDisplayName() {
        final String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
        if (displayName == null) {
          $$$reportNull$$$0(12);
        }

        return displayName;
      }

      @Override
      public long getTablespaceId() {
        return CRoachGeneratedModelUtil.getTablespaceId(this);
      }

      @Override
      public void setTablespaceId(final long tablespaceId) {
        CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
      }

      @Override
      public boolean isAutoCreated() {
        return CRoachGeneratedModelUtil.getAutoCreated(this);
      }

      /**
       * Substitution is not tracked: the setter drops the value and isSubstituted always returns
       * false.
       */
      public void setSubstituted(final boolean substituted) {
      }

      public boolean isSubstituted() {
        return false;
      }

      // Packed flags, from bit 7 down: name surrogate, name scripted, name quoted, outdated,
      // faceless, current, template, allow connections.
      private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 1 << 7) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(true), 0, 1 << 0));
      /**
       * Long.MIN_VALUE marks an unset id, and exportProperties omits it. An id of 0 is therefore a
       * real value and is exported.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(final long objectId) {
        // Every setter calls checkFrozen before it writes, so the check runs before any field
        // changes.
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * Names are stored through deduplicate, so equal names can share one instance. NO_NAME is
       * the default and is not exported.
       */
      private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      public @NotNull String getName() {
        final String myName = this.myName;
        if (myName == null) {
          $$$reportNull$$$0(13);
        }

        return myName;
      }

      @Override
      public void setName(@NotNull final String name) {
        if (name == null) {
          $$$reportNull$$$0(14);
        }

        checkFrozen();
        this.myName = CRoachImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // The name surrogate flag is bit 7, mask 128. The default byte has only bit 0 set (value
        // 1). Setting this flag gives 1 | 128 = 129, which reads back as -127 in a byte; the mask
        // still extracts the bit correctly.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
      }

      @Override
      public void setNameSurrogate(final boolean nameSurrogate) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 1 << 7);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
      }

      @Override
      public void setNameScripted(final boolean nameScripted) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 1 << 6);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
      }

      @Override
      public void setNameQuoted(final boolean nameQuoted) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 1 << 5);
      }

      private @Nullable String myComment = null;

      @Override
      public @Nullable String getComment() {
        return myComment;
      }

      @Override
      public void setComment(@Nullable final String comment) {
        checkFrozen();
        // The nullable variant is used because a comment may be null.
        this.myComment = CRoachImplModel.deduplicateNullable(comment);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
      }

      @Override
      public void setOutdated(final boolean outdated) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 1 << 4);
      }

      private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Override
      public @NotNull Grants<PgObjectGrant> getGrants() {
        final Grants<PgObjectGrant> myGrants = this.myGrants;
        if (myGrants == null) {
          $$$reportNull$$$0(15);
        }

        return myGrants;
      }

      @Override
      public void setGrants(@NotNull final Grants<PgObjectGrant> grants) {
        if (grants == null) {
          $$$reportNull$$$0(16);
        }

        checkFrozen();
        // The grants object is kept as passed in. The shared no-grants value is the default and is
        // not exported.
        this.myGrants = grants;
      }

      private @Nullable String myOwner = null;

      @Override
      public @Nullable String getOwner() {
        return myOwner;
      }

      @Override
      public void setOwner(@Nullable final String owner) {
        checkFrozen();
        this.myOwner = CRoachImplModel.deduplicateNullable(owner);
      }

      @Override
      public boolean isFaceless() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
      }

      @Override
      public void setFaceless(final boolean faceless) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 3, 1 << 3);
      }

      private long myIntrospectionStateNumber = 0l;

      @Override
      public long getIntrospectionStateNumber() {
        return myIntrospectionStateNumber;
      }

      @Override
      public void setIntrospectionStateNumber(final long introspectionStateNumber) {
        checkFrozen();
        this.myIntrospectionStateNumber = introspectionStateNumber;
      }

      @Override
      public boolean isCurrent() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
      }

      @Override
      public void setCurrent(final boolean current) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 2, 1 << 2);
      }

      /**
       * The setter accepts null and passes it through immutable, as this initializer does;
       * getRelations still promises a non-null set.
       */
      private @NotNull Set<PgRelation> myRelations = CRoachImplModel.immutable(Collections.emptySet());

      @Override
      public @NotNull Set<PgRelation> getRelations() {
        final Set<PgRelation> myRelations = this.myRelations;
        if (myRelations == null) {
          $$$reportNull$$$0(17);
        }

        return myRelations;
      }

      @Override
      public void setRelations(@Nullable final Set<PgRelation> relations) {
        checkFrozen();
        this.myRelations = CRoachImplModel.immutable(relations);
      }

      @Override
      public boolean isTemplate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
      }

      @Override
      public void setTemplate(final boolean template) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(template), 1, 1 << 1);
      }

      @Override
      public boolean isAllowConnections() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
      }

      @Override
      public void setAllowConnections(final boolean allowConnections) {
        checkFrozen();
        this._compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(allowConnections), 0, 1 << 0);
      }

      /**
       * No tablespace object is resolved here, although the tablespace id is read and written
       * through CRoachGeneratedModelUtil.
       */
      @Override
      public @Nullable PgGPlumBaseTablespace getTablespace() {
        return null;
      }

      public boolean hasChildren() {
        return false;
      }

      /**
       * Only values that differ from their defaults are written, so a property left at its default
       * produces no key. The default each test compares against must match the field initializer
       * above.
       */
      @Override
      public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
        if (consumer == null) {
          $$$reportNull$$$0(18);
        }

        final long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }

        final String name = getName();
        if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
          consumer.accept("Name", PropertyConverter.export(name));
        }

        final boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate) {
          consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        }

        final boolean nameScripted = isNameScripted();
        if (nameScripted) {
          consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
        }

        final boolean nameQuoted = isNameQuoted();
        if (nameQuoted) {
          consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
        }

        final String comment = getComment();
        if (comment != null) {
          consumer.accept("Comment", PropertyConverter.export(comment));
        }

        final boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }

        final Grants<PgObjectGrant> grants = getGrants();
        if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
          consumer.accept("Grants", PropertyConverter.export(grants));
        }

        final String owner = getOwner();
        if (owner != null) {
          consumer.accept("Owner", PropertyConverter.export(owner));
        }

        final boolean faceless = isFaceless();
        if (faceless) {
          consumer.accept("Faceless", PropertyConverter.export(faceless));
        }

        final long introspectionStateNumber = getIntrospectionStateNumber();
        if (introspectionStateNumber != 0l) {
          consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
        }

        final boolean current = isCurrent();
        if (current) {
          consumer.accept("Current", PropertyConverter.export(current));
        }

        final Set<PgRelation> relations = getRelations();
        if (!relations.isEmpty()) {
          // Relations use their own set converter rather than PropertyConverter.export.
          consumer.accept("Relations", PgGPlumBasePropertyConverter.exportSetOfPgRelation(relations));
        }

        final boolean template = isTemplate();
        if (template) {
          consumer.accept("Template", PropertyConverter.export(template));
        }

        final boolean allowConnections = isAllowConnections();
        // AllowConnections defaults to true, so it is written only when false. This is the
        // opposite of every other flag here.
        if (!allowConnections) {
          consumer.accept("AllowConnections", PropertyConverter.export(allowConnections));
        }
      }

      @Override
      public void importProperties(@NotNull final Map<String, String> properties) {
        if (properties == null) {
          $$$reportNull$$$0(19);
        }

        importProperties(this, properties);
      }

      // a property missing from the map is reset to its default value
      static void importProperties(@NotNull CRoachDatabase _obj, @NotNull Map<String, String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String comment = _properties.get("Comment");
        String outdated = _properties.get("Outdated");
        String grants = _properties.get("Grants");
        String owner = _properties.get("Owner");
        String faceless = _properties.get("Faceless");
        String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
        String current = _properties.get("Current");
        String relations = _properties.get("Relations");
        String template = _properties.get("Template");
        String allowConnections = _properties.get("AllowConnections");
        // The fallback values below must match the defaults listed in _PROPERTIES. Otherwise an
        // import of an empty map and a reset through the meta properties would disagree.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants)
                                      : PgObjectGrantController.INSTANCE.getNoGrants());
        _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        _obj.setIntrospectionStateNumber(introspectionStateNumber != null
                                         ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
        _obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        _obj.setRelations(relations != null ? PgGPlumBasePropertyConverter.importSetOfPgRelation(relations)
                                            : Collections.emptySet());
        _obj.setTemplate(template != null ? PropertyConverter.importBoolean(template) : false);
        // AllowConnections is the only flag whose default is true. An absent key enables
        // connections.
        _obj.setAllowConnections(allowConnections != null ? PropertyConverter.importBoolean(allowConnections)
                                                          : true);
      }

      /**
       * Entries are ordered by property name. Each one gives the default, a getter and a setter,
       * and the casts rely on CRoachDatabase implementing every interface named in them.
       */
      @SuppressWarnings({"unchecked", "rawtypes"})
      static final BasicMetaProperty<CRoachDatabase, ?>[] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty(LightDatabase.ALLOW_CONNECTIONS, true,
          given0 -> ((PgGPlumBaseDatabase)given0).isAllowConnections(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setAllowConnections((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.COMMENT, null,
          given0 -> ((BasicNamedElement)given0).getComment(),
          (given0, given1) -> ((BasicModNamedElement)given0).setComment((String)given1), false),
        new BasicMetaProperty(LightDatabase.CURRENT, false,
          given0 -> ((BasicNamespace)given0).isCurrent(),
          (given0, given1) -> ((BasicModNamespace)given0).setCurrent((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.FACELESS, false,
          given0 -> ((PgBaseObjectWithOwner)given0).isFaceless(),
          (given0, given1) -> ((PgBaseObjectWithOwner)given0).setFaceless((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
          given0 -> ((PgBaseGrantsHolder)given0).getGrants(),
          (given0, given1) -> ((PgBaseGrantsHolder)given0).setGrants((Grants)given1), true),
        new BasicMetaProperty(LightDatabase.INTROSPECTION_STATE_NUMBER, 0L,
          given0 -> ((PgBaseDatabase)given0).getIntrospectionStateNumber(),
          (given0, given1) -> ((PgBaseDatabase)given0).setIntrospectionStateNumber((Long)given1), true),
        new BasicMetaProperty(LightDatabase.NAME, ModelConsts.NO_NAME,
          given0 -> ((BasicNamedElement)given0).getName(),
          (given0, given1) -> ((BasicModNamedElement)given0).setName((String)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_QUOTED, false,
          given0 -> ((BasicNamedElement)given0).isNameQuoted(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameQuoted((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_SCRIPTED, false,
          given0 -> ((BasicNamedElement)given0).isNameScripted(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameScripted((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_SURROGATE, false,
          given0 -> ((BasicNamedElement)given0).isNameSurrogate(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameSurrogate((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.OBJECT_ID, Long.MIN_VALUE,
          given0 -> ((BasicIdentifiedElement)given0).getObjectId(),
          (given0, given1) -> ((BasicModIdentifiedElement)given0).setObjectId((Long)given1), true),
        new BasicMetaProperty(LightDatabase.OUTDATED, false,
          given0 -> ((BasicElement)given0).isOutdated(),
          (given0, given1) -> ((BasicModElement)given0).setOutdated((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.OWNER, null,
          given0 -> ((PgBaseObjectWithOwner)given0).getOwner(),
          (given0, given1) -> ((PgBaseObjectWithOwner)given0).setOwner((String)given1), false),
        new BasicMetaProperty(LightDatabase.RELATIONS, Collections.emptySet(),
          given0 -> ((PgGPlumBaseDatabase)given0).getRelations(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setRelations((Set)given1), true),
        new BasicMetaProperty(LightDatabase.SUBSTITUTED, false,
          given0 -> ((BasicNamespace)given0).isSubstituted(),
          (given0, given1) -> ((BasicModNamespace)given0).setSubstituted((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.TEMPLATE, false,
          given0 -> ((PgGPlumBaseDatabase)given0).isTemplate(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setTemplate((Boolean)given1), false)};

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      final static class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        /**
         * A LightSchema reports no parent and no parent family. It is its own schema.
         */
        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.SCHEMA;
        }
        @Override
        @Nullable
        public Database getParent() {
          return null;
        }
        @Override
        @Nullable
        public ModNamingIdentifyingFamily<CRoachSchema> getParentFamily() {
          return null;
        }
        @Override
        public CRoachSchema getSchema() {
          return this;
        }
        /**
         * Every child family returns the single shared NullFamily. The unchecked cast lets that
         * one instance serve each element type.
         */
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachSequence> getSequences() {
          return (ModNamingIdentifyingFamily<CRoachSequence>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachDefType> getDefTypes() {
          return (ModNamingIdentifyingFamily<CRoachDefType>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachLocalTable> getTables() {
          return (ModNamingIdentifyingFamily<CRoachLocalTable>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachView> getViews() {
          return (ModNamingIdentifyingFamily<CRoachView>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachMatView> getMatViews() {
          return (ModNamingIdentifyingFamily<CRoachMatView>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachForeignTable> getForeignTables() {
          return (ModNamingIdentifyingFamily<CRoachForeignTable>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachRoutine> getRoutines() {
          return (ModNamingIdentifyingFamily<CRoachRoutine>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachAggregate> getAggregates() {
          return (ModNamingIdentifyingFamily<CRoachAggregate>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperator> getOperators() {
          return (ModNamingIdentifyingFamily<CRoachOperator>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachCollation> getCollations() {
          return (ModNamingIdentifyingFamily<CRoachCollation>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperatorFamily> getOperatorFamilies() {
          return (ModNamingIdentifyingFamily<CRoachOperatorFamily>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperatorClass> getOperatorClasses() {
          return (ModNamingIdentifyingFamily<CRoachOperatorClass>)BaseModel.NullFamily.INSTANCE;
        }
        @Nullable
        @Override
        public String getRealName() {
          return CRoachGeneratedModelUtil.getRealName(this);
        }
        @Nullable
        @Override
        public String getNaturalName() {
          return CRoachGeneratedModelUtil.getNaturalName(this);
        }
        @NotNull
        @Override
        public String identity() {
          // Defaults to the identity that includes the surrogate part.
          return identity(true);
        }
        @NotNull
        @Override
        public Iterable<? extends BasicElement> getPredecessors() {
          return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
        }
        @NotNull
        @Override
        public boolean isElementSurrogate() {
          return CRoachGeneratedModelUtil.isElementSurrogate(this);
        }

        public int getDisplayOrder(@NotNull BasicElement element) {
          // Elements that are not schemas get 0 without consulting CRoachGeneratedModelUtil.
          if (!(element instanceof CRoachSchema)) return 0;
          return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, element);
        }

        @NotNull
        @Override
        public String identity(boolean includingSurrogate) {
          return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @NotNull
        @Override
        public String getDisplayName() {
          return CRoachGeneratedModelUtil.getDisplayName(this);
        }
        @Override
        public boolean isAutoCreated() {
          return CRoachGeneratedModelUtil.getAutoCreated(this);
        }

        /**
         * The value is not stored, and isSubstituted always reports false.
         */
        @Override
        public void setSubstituted(boolean substituted) {
        }

        public boolean isSubstituted() {
          return false;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // These kinds are reported even though getFamilies returns an empty list and every
          // family getter returns NullFamily.
          return Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW);
        }

        @NotNull
        @Override
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          return Collections.emptyList();
        }

        // bit-packed boolean flags: name surrogate, name scripted, name quoted, outdated, faceless and one more
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // checkFrozen comes before the assignment so that, if it refuses the change, no field
          // has been written yet. The same order holds in every setter below.
          checkFrozen();
          myObjectId = objectId;
        }

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        @NotNull
        public String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names are pooled through deduplicate, so equal names can share one String instance.
          myName = CRoachImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // The value is cast back to byte because only bits 0 to 5 are used. Narrowing never
          // loses a flag.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
        }

        private @Nullable String myComment = null;

        @Override
        @Nullable
        public String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // deduplicateNullable lets null through, so clearing the comment is allowed.
          myComment = CRoachImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
        }

        @NotNull
        private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

        @NotNull
        @Override
        public Grants<PgObjectGrant> getGrants() {
          return myGrants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
          checkFrozen();
          // The grants object is kept as given, with no copy. The default is the shared no-grants
          // instance.
          myGrants = grants;
        }

        /**
         * State number starts at 0 and is a separate field from the introspection version.
         */
        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long stateNumber) {
          checkFrozen();
          myStateNumber = stateNumber;
        }

        private @Nullable String myOwner = null;

        @Override
        @Nullable
        public String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          // As with comment, null clears the owner.
          myOwner = CRoachImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
        }

        private int myIntrospectionVersion = 0;

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          checkFrozen();
          myIntrospectionVersion = introspectionVersion;
        }

        private @Nullable Date myIntrospectionTimestamp = null;

        /**
         * The hash is a stored value set from outside, not computed from this element's fields.
         */
        protected void setStoredHashCode(int storedHashCode) {
          myHashCode = storedHashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        private int myHashCode;

        @Override
        @Nullable
        public Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          // The frozen check comes before the assignment, so a frozen schema is checked before its
          // timestamp is touched.
          checkFrozen();
          myIntrospectionTimestamp = introspectionTimestamp;
        }

        private long myIntrospectionStateNumber = 0L;

        @Override
        public long getIntrospectionStateNumber() {
          return myIntrospectionStateNumber;
        }

        @Override
        public void setIntrospectionStateNumber(long introspectionStateNumber) {
          checkFrozen();
          myIntrospectionStateNumber = introspectionStateNumber;
        }

        @Override
        public boolean isCurrent() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setCurrent(boolean current) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 0, 1);
        }

        @Override
        public boolean hasChildren() {
          return false;
        }

        /**
         * Writes only the properties that differ from their defaults. These defaults must stay
         * equal to the ones importProperties falls back on, or export followed by import changes
         * the object.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          // The sentinel id is never written, which matches the Long.MIN_VALUE fallback on import.
          if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
          String name = getName();
          // A NO_NAME name is left out, and import restores NO_NAME when "Name" is absent.
          if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
          boolean nameSurrogate = isNameSurrogate();
          // Boolean flags are emitted only when true, since false is the import default.
          if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
          boolean nameScripted = isNameScripted();
          if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
          boolean nameQuoted = isNameQuoted();
          if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
          String comment = getComment();
          if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
          boolean outdated = isOutdated();
          if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
          Grants<PgObjectGrant> grants = getGrants();
          // Grants equal to the controller's no-grants value are omitted, because that same value
          // is what import uses when "Grants" is absent.
          if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) consumer.accept("Grants", PropertyConverter.export(grants));
          long stateNumber = getStateNumber();
          if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          String owner = getOwner();
          if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
          boolean faceless = isFaceless();
          if (faceless) consumer.accept("Faceless", PropertyConverter.export(faceless));
          int introspectionVersion = getIntrospectionVersion();
          // Zero is the default version on import, so it is not written.
          if (introspectionVersion != 0) consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
          Date introspectionTimestamp = getIntrospectionTimestamp();
          if (introspectionTimestamp != null) consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
          long introspectionStateNumber = getIntrospectionStateNumber();
          if (introspectionStateNumber != 0L) consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
          boolean current = isCurrent();
          if (current) consumer.accept("Current", PropertyConverter.export(current));
        }

        /**
         * Delegates to the static form so the same parsing applies to any CRoachSchema, not only
         * this class.
         */
        @Override
        public void importProperties(@NotNull Map<String, String> properties) {
          CRoachImplModel.LightRoot.LightDatabase.LightSchema.importProperties(this, properties);
        }

        /**
         * Overwrites every property. A key that is missing resets its property to the default
         * instead of keeping the current value, so an empty map resets the whole object. The key
         * strings must match the ones used by exportProperties.
         */
        static void importProperties(@NotNull CRoachSchema obj, @NotNull Map<String, String> properties) {
          String objectId = properties.get("ObjectId");
          String name = properties.get("Name");
          String nameSurrogate = properties.get("NameSurrogate");
          String nameScripted = properties.get("NameScripted");
          String nameQuoted = properties.get("NameQuoted");
          String comment = properties.get("Comment");
          String outdated = properties.get("Outdated");
          String grants = properties.get("Grants");
          String stateNumber = properties.get("StateNumber");
          String owner = properties.get("Owner");
          String faceless = properties.get("Faceless");
          String introspectionVersion = properties.get("IntrospectionVersion");
          String introspectionTimestamp = properties.get("IntrospectionTimestamp");
          String introspectionStateNumber = properties.get("IntrospectionStateNumber");
          String current = properties.get("Current");

          // Setters run one after another. If a conversion throws partway through, the properties
          // set before it keep their new values.
          obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          // When the key is absent this uses the controller's shared no-grants value, the same
          // value export compares against.
          obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
          obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          obj.setIntrospectionVersion(introspectionVersion != null ? PropertyConverter.importInt(introspectionVersion) : 0);
          obj.setIntrospectionTimestamp(introspectionTimestamp != null ? PropertyConverter.importDate(introspectionTimestamp) : null);
          obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        }

        /**
         * One entry per property, ordered by name: the property key, its default, a getter and a
         * setter. Each default must agree with importProperties and exportProperties. The setters
         * cast without checks, so a value of the wrong type fails with ClassCastException, and
         * null passed to a Boolean, Long or Integer property fails when it is unboxed.
         */
        static final BasicMetaProperty<CRoachSchema, ?>[] _PROPERTIES = new BasicMetaProperty[] {
          new BasicMetaProperty(
            LightSchema.COMMENT, 
            null, 
            obj -> ((BasicNamedElement)obj).getComment(), 
            (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.CURRENT, 
            false, 
            obj -> ((BasicNamespace)obj).isCurrent(), 
            (obj, value) -> ((BasicModNamespace)obj).setCurrent((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.FACELESS, 
            false, 
            obj -> ((PgBaseObjectWithOwner)obj).isFaceless(), 
            (obj, value) -> ((PgBaseObjectWithOwner)obj).setFaceless((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.GRANTS, 
            PgObjectGrantController.INSTANCE.getNoGrants(), 
            obj -> ((PgBaseGrantsHolder)obj).getGrants(), 
            (obj, value) -> ((PgBaseGrantsHolder)obj).setGrants((Grants<PgObjectGrant>)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_STATE_NUMBER, 
            0L, 
            obj -> ((PgBaseLikeSchema)obj).getIntrospectionStateNumber(), 
            (obj, value) -> ((PgBaseLikeSchema)obj).setIntrospectionStateNumber((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_TIMESTAMP, 
            null, 
            obj -> ((BasicSchema)obj).getIntrospectionTimestamp(), 
            (obj, value) -> ((BasicModSchema)obj).setIntrospectionTimestamp((Date)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_VERSION, 
            0, 
            obj -> ((BasicSchema)obj).getIntrospectionVersion(), 
            (obj, value) -> ((BasicModSchema)obj).setIntrospectionVersion((Integer)value), 
            true),
          new BasicMetaProperty(
            LightSchema.NAME, 
            ModelConsts.NO_NAME, 
            obj -> ((BasicNamedElement)obj).getName(), 
            (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_QUOTED, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameQuoted(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_SCRIPTED, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameScripted(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_SURROGATE, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameSurrogate(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.OBJECT_ID, 
            Long.MIN_VALUE, 
            obj -> ((BasicIdentifiedElement)obj).getObjectId(), 
            (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.OUTDATED, 
            false, 
            obj -> ((BasicElement)obj).isOutdated(), 
            (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.OWNER, 
            null, 
            obj -> ((PgBaseObjectWithOwner)obj).getOwner(), 
            (obj, value) -> ((PgBaseObjectWithOwner)obj).setOwner((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.STATE_NUMBER, 
            0L, 
            obj -> ((PgBaseCatalogObject)obj).getStateNumber(), 
            (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.SUBSTITUTED, 
            false, 
            obj -> ((BasicNamespace)obj).isSubstituted(), 
            (obj, value) -> ((BasicModNamespace)obj).setSubstituted((Boolean)value), 
            true)
        };

        /**
         * Null, not empty; callers must handle null.
         */
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        /**
         * Sequence element. Most naming, identity and column-like behaviour is delegated to
         * CRoachGeneratedModelUtil.
         */
        static final class LightSequence extends BaseModel.LightBaseRegularElement implements CRoachSequence {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.SEQUENCE;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachSequence> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // No child families, so both family lists are empty and immutable.
            List list = Collections.emptyList();
            return list;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List list = Collections.emptyList();
            return list;
          }

          /**
           * Keeps a hash computed elsewhere; this class neither computes it nor checks it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @Nullable
          public String getRealName() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getRealName(obj);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getNaturalName(obj);
          }

          @Override
          @NotNull
          public String identity() {
            // The no-argument identity includes the surrogate part.
            String identity = identity(true);
            return identity;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getPredecessors((BasicElement)obj);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.isElementSurrogate(obj);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Elements of other kinds give 0, meaning no order relative to this sequence.
            if (!(other instanceof CRoachSequence)) {
              return 0;
            }
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getDisplayOrder(obj, ((CRoachSequence)other));
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            CRoachSequence obj = this;
            // The includingSurrogate flag is passed through unchanged, so identity() and
            // identity(true) return the same value.
            String s = CRoachGeneratedModelUtil.identity((BasicElement)obj, includingSurrogate);
            return s;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getDisplayName(obj);
          }

          @Override
          public boolean isNotNull() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.isNotNull(obj);
          }

          @Override
          public void setNotNull(boolean notNull) {
            CRoachSequence obj = this;
            CRoachGeneratedModelUtil.setNotNull(obj, notNull);
          }

          @Override
          @Nullable
          public String getDefaultExpression() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getDefaultExpression(obj);
          }

          @Override
          public void setDefaultExpression(@Nullable String defaultExpression) {
            CRoachSequence obj = this;
            CRoachGeneratedModelUtil.setDefaultExpression(obj, defaultExpression);
          }

          @Override
          public boolean isAutoCreated() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getAutoCreated(obj);
          }

          // boolean flags packed as (shift, mask) pairs
          private byte _compact0 =  (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64));

          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // The frozen check runs before the id is replaced.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);
          @Override
          @NotNull
          public String getName() {
            return this.myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names are stored through deduplicate, so equal names can share one String instance.
            myName = CRoachImplModel.deduplicate(name);
          }

          /**
           * Bit 6 of _compact0 (shift 6, mask 64). The getter and the setter must use the same
           * pair, and no other flag may use this bit.
           */
          @Override
          public boolean isNameSurrogate() {
            // For example, a _compact0 of 64 with only this bit set reads as true here and as
            // false for every other flag.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact replaces only the masked bit and leaves the other flags in the byte as
            // they were.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            // Bit 5, mask 32.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            // Bit 4, mask 16.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable
          private String myComment = null;
          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Null is accepted and stored as null; non-null comments go through deduplication.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            // Bit 3, mask 8.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          @Nullable
          private String myOwner = null;
          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            // Same nullable deduplication as the comment.
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            // Bit 2, mask 4. With bits 0 to 6 taken, only bit 7 of the byte remains for another
            // flag.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          public boolean hasChildren() {
            return false;
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            // Faceless uses bit range 2..4. isFaceless must read the same range, and no other
            // property's range may be changed to cover it.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 2, 4);
          }

          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            // Every setter calls checkFrozen before writing, so the check runs before any field
            // changes.
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @NotNull
          private SequenceIdentity mySequenceIdentity = SequenceIdentity.UNKNOWN;

          @NotNull
          @Override
          public SequenceIdentity getSequenceIdentity() {
            return mySequenceIdentity;
          }

          @Override
          public void setSequenceIdentity(@NotNull SequenceIdentity sequenceIdentity) {
            checkFrozen();
            mySequenceIdentity = sequenceIdentity;
          }

          @Override
          public boolean isCycled() {
            // Cycled uses bit range 1..2, the same range setCycled writes.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setCycled(boolean cycled) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(cycled), 1, 2);
          }

          /**
           * The default cache size is 1, not 0. The same default appears in exportProperties,
           * importProperties and _PROPERTIES, and all four must stay equal.
           */
          private long myCacheSize = 1L;

          @Override
          public long getCacheSize() {
            return myCacheSize;
          }

          @Override
          public void setCacheSize(long cacheSize) {
            checkFrozen();
            myCacheSize = cacheSize;
          }

          @NotNull
          private DataType myDataType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          @Override
          public DataType getDataType() {
            return myDataType;
          }

          @Override
          public void setDataType(@NotNull DataType dataType) {
            checkFrozen();
            myDataType = dataType;
          }

          @Override
          public boolean isOwnedByColumn() {
            // OwnedByColumn uses bit range 0..1, the same range setOwnedByColumn writes.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setOwnedByColumn(boolean ownedByColumn) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(ownedByColumn), 0, 1);
          }

          /**
           * Writes only properties that differ from their defaults. importProperties fills every
           * missing key with that same default, so export followed by import restores the object.
           * For example, a cache size of 1 is not written, and a missing CacheSize key imports as
           * 1.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long $objectId = this.getObjectId();
            // Long.MIN_VALUE marks "no object id", so it is never exported.
            if (($objectId != Long.MIN_VALUE)) {
              _consumer.accept("ObjectId", PropertyConverter.export($objectId));
            }
            String $name = this.getName();
            // A null name and ModelConsts.NO_NAME are both treated as absent.
            if ($name != null && !CRoachImplModel.eq($name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export($name));
            }
            boolean $nameSurrogate = this.isNameSurrogate();
            if ($nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export($nameSurrogate));
            }
            boolean $nameScripted = this.isNameScripted();
            if ($nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export($nameScripted));
            }
            boolean $nameQuoted = this.isNameQuoted();
            if ($nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export($nameQuoted));
            }
            String $comment = this.getComment();
            if (($comment != null)) {
              _consumer.accept("Comment", PropertyConverter.export($comment));
            }
            boolean $outdated = this.isOutdated();
            if ($outdated) {
              _consumer.accept("Outdated", PropertyConverter.export($outdated));
            }
            String $owner = this.getOwner();
            if (($owner != null)) {
              _consumer.accept("Owner", PropertyConverter.export($owner));
            }
            boolean $faceless = this.isFaceless();
            if ($faceless) {
              _consumer.accept("Faceless", PropertyConverter.export($faceless));
            }
            long $stateNumber = this.getStateNumber();
            // State number 0 is the default and is left out. Any other value, including a negative
            // one, is exported.
            if ($stateNumber != 0L) {
              _consumer.accept("StateNumber", PropertyConverter.export($stateNumber));
            }
            SequenceIdentity $sequenceIdentity = this.getSequenceIdentity();
            if ($sequenceIdentity != null && !CRoachImplModel.eq($sequenceIdentity, SequenceIdentity.UNKNOWN)) {
              _consumer.accept("SequenceIdentity", PropertyConverter.export($sequenceIdentity));
            }
            boolean $cycled = this.isCycled();
            if ($cycled) {
              _consumer.accept("Cycled", PropertyConverter.export($cycled));
            }
            long $cacheSize = this.getCacheSize();
            // Only a cache size other than 1 is exported. A cache size of 0 is therefore written.
            if ($cacheSize != 1L) {
              _consumer.accept("CacheSize", PropertyConverter.export($cacheSize));
            }
            DataType $dataType = this.getDataType();
            if ($dataType != null && !CRoachImplModel.eq($dataType, ModelConsts.NO_DATA_TYPE)) {
              _consumer.accept("DataType", PropertyConverter.export($dataType));
            }
            boolean $ownedByColumn = this.isOwnedByColumn();
            if ($ownedByColumn) {
              _consumer.accept("OwnedByColumn", PropertyConverter.export($ownedByColumn));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Static so that META can import into any CRoachSequence, not only a LightSequence.
           * Every property is set, even when its key is missing, so values left over from earlier
           * on _obj are overwritten with defaults.
           */
          static void importProperties(@NotNull CRoachSequence _obj, @NotNull Map<String, String> _properties) {
            final String $objectId = _properties.get("ObjectId");
            final String $name = _properties.get("Name");
            final String $nameSurrogate = _properties.get("NameSurrogate");
            final String $nameScripted = _properties.get("NameScripted");
            final String $nameQuoted = _properties.get("NameQuoted");
            final String $comment = _properties.get("Comment");
            final String $outdated = _properties.get("Outdated");
            final String $owner = _properties.get("Owner");
            final String $faceless = _properties.get("Faceless");
            final String $stateNumber = _properties.get("StateNumber");
            final String $sequenceIdentity = _properties.get("SequenceIdentity");
            final String $cycled = _properties.get("Cycled");
            final String $cacheSize = _properties.get("CacheSize");
            final String $dataType = _properties.get("DataType");
            final String $ownedByColumn = _properties.get("OwnedByColumn");
            // Each fallback here must match the skip test for the same property in
            // exportProperties. Otherwise a default value would not survive an export and
            // re-import.
            _obj.setObjectId($objectId != null ? PropertyConverter.importLong($objectId) : Long.MIN_VALUE);
            _obj.setName($name != null ? PropertyConverter.importString($name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate($nameSurrogate != null ? PropertyConverter.importBoolean($nameSurrogate) : false);
            _obj.setNameScripted($nameScripted != null ? PropertyConverter.importBoolean($nameScripted) : false);
            _obj.setNameQuoted($nameQuoted != null ? PropertyConverter.importBoolean($nameQuoted) : false);
            _obj.setComment($comment != null ? PropertyConverter.importString($comment) : null);
            _obj.setOutdated($outdated != null ? PropertyConverter.importBoolean($outdated) : false);
            _obj.setOwner($owner != null ? PropertyConverter.importString($owner) : null);
            _obj.setFaceless($faceless != null ? PropertyConverter.importBoolean($faceless) : false);
            _obj.setStateNumber($stateNumber != null ? PropertyConverter.importLong($stateNumber) : 0L);
            _obj.setSequenceIdentity($sequenceIdentity != null ? PropertyConverter.importSequenceIdentity($sequenceIdentity) : SequenceIdentity.UNKNOWN);
            _obj.setCycled($cycled != null ? PropertyConverter.importBoolean($cycled) : false);
            _obj.setCacheSize($cacheSize != null ? PropertyConverter.importLong($cacheSize) : 1L);
            _obj.setDataType($dataType != null ? PropertyConverter.importDataType($dataType) : ModelConsts.NO_DATA_TYPE);
            _obj.setOwnedByColumn($ownedByColumn != null ? PropertyConverter.importBoolean($ownedByColumn) : false);
          }

          @NotNull
          @Override
          public BasicMetaObject<CRoachSequence> getMetaObject() {
            return META;
          }

          /**
           * One entry per property, listed in alphabetical order of the property constant. Each
           * entry gives the constant, its default, a getter and a setter. The defaults must agree
           * with the field initializers and with the fallbacks in importProperties.
           */
          static final BasicMetaProperty<CRoachSequence, ?>[] _PROPERTIES = new BasicMetaProperty[]{new BasicMetaProperty<>(CACHE_SIZE, 1L, o -> ((CRoachSequence) o).getCacheSize(), (o, v) -> ((CRoachSequence) o).setCacheSize((long) v), false), new BasicMetaProperty<>(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment(v), false), new BasicMetaProperty<>(CYCLED, false, o -> ((CRoachSequence) o).isCycled(), (o, v) -> ((CRoachSequence) o).setCycled((boolean) v), false), new BasicMetaProperty<>(DATA_TYPE, ModelConsts.NO_DATA_TYPE, o -> ((BasicTypedElement) o).getDataType(), (o, v) -> ((BasicModTypedElement) o).setDataType(v), false), new BasicMetaProperty<>(FACELESS, false, o -> ((PgBaseObjectWithOwner) o).isFaceless(), (o, v) -> ((PgBaseObjectWithOwner) o).setFaceless((boolean) v), true), new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName(v), false), new BasicMetaProperty<>(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((boolean) v), false), new BasicMetaProperty<>(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((boolean) v), false), new BasicMetaProperty<>(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((boolean) v), false), new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((long) v), true), new BasicMetaProperty<>(OUTDATED, false, o -> o.isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((boolean) v), true), new BasicMetaProperty<>(OWNED_BY_COLUMN, false, o -> ((CRoachSequence) o).isOwnedByColumn(), (o, v) -> ((CRoachSequence) o).setOwnedByColumn((boolean) v), true), new BasicMetaProperty<>(OWNER, null, o -> ((PgBaseObjectWithOwner) o).getOwner(), (o, v) -> ((PgBaseObjectWithOwner) o).setOwner(v), false), new BasicMetaProperty<>(SEQUENCE_IDENTITY, SequenceIdentity.UNKNOWN, o -> ((CRoachSequence) o).getSequenceIdentity(), (o, v) -> ((CRoachSequence) o).setSequenceIdentity(v), false), new BasicMetaProperty<>(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((long) v), true)};

          static final BasicMetaReference<CRoachSequence, ?>[] _REFERENCES = null;

          /**
           * Builds sequences through LightSequence::new and imports through the static
           * importProperties. There are no references and no child meta objects.
           */
          static BasicMetaObject<CRoachSequence> META = new BasicMetaObject<>(ObjectKind.SEQUENCE, CRoachSequence.class, LightSequence::new, LightSequence::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[]) null);
        }

        /**
         * A type element with no parent, database, schema or child families. Every navigation
         * method returns null or an empty result.
         */
        static final class LightDefType extends LightBaseRegularElement implements CRoachDefType {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.OBJECT_TYPE;
          }

          /**
           * Always null, as are getParentFamily, getDatabase and getSchema. Callers must handle a
           * missing parent.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachDefType> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @NotNull
          @Override
          public List<ObjectKind> getFamilyKinds() {
            return Collections.emptyList();
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Returns the stored hash value as it is. It is not recomputed here.
           */
          public int getStoredHashCode() {
            return myHashCode;
          }

          protected void setStoredHashCode(int storedHashCode) {
            myHashCode = storedHashCode;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachDefTypeAttribute> getAttributes() {
            // Always the shared empty NullFamily, cast to the expected family type, so no
            // attributes can be added through this element. getChecks_2 does the same for checks.
            return (ModPositioningNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachDefTypeCheck> getChecks_2() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @Nullable
          @Override
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true).
            return identity(true);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors(this);
            if (predecessors == null) $$$reportNull$$$0(6);
            return predecessors;
          }

          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Any element that is not a CRoachDefType compares as 0, so this only orders def types
           * among themselves.
           */
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) $$$reportNull$$$0(7);
            if (!(other instanceof CRoachDefType)) {
              return 0;
            }
            return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachDefType)other);
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            String identity = CRoachGeneratedModelUtil.identity(this, includingSurrogate);
            if (identity == null) $$$reportNull$$$0(8);
            return identity;
          }

          @Override
          public @NotNull String getDisplayName() {
            String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) $$$reportNull$$$0(9);
            return displayName;
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Packs six boolean flags and the sub-kind into one short. NameSurrogate sits at bit 8
           * (0x100), NameScripted at 7, NameQuoted at 6, Outdated at 5, Faceless at 4, NotNull at
           * 3, and SubKind in bits 0-2. Bit 8 does not fit in a byte, so the field is a short. The
           * masks must stay disjoint, and every accessor must use the same shift and mask as this
           * initializer. For example, NameSurrogate and NotNull both set give 0x100 | 0x08 = 0x108
           * above the sub-kind bits.
           */
          private short _compact0 = (short)(
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 0x100) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x08) |
            PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubKind.NONE), 0, 0x07)
          );

          /**
           * Long.MIN_VALUE marks an id that was never set. Export skips it, and import restores it
           * when the key is absent.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter calls checkFrozen before assigning, so if the check throws, the field
            // keeps its old value.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String name = myName;
            if (name == null) $$$reportNull$$$0(10);
            return name;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) $$$reportNull$$$0(11);
            checkFrozen();
            myName = deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 0x100));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 0x100);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 0x80);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 0x40);
          }

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = deduplicateNullable(comment);
          }

          /**
           * A def type is a leaf and never reports children.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 0x20);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 4, 0x10);
          }

          /**
           * Unlike the ids, the unset state number is 0, and that is the value export skips.
           */
          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @Override
          @NotNull
          public PgDataTypeSubKind getSubKind() {
            // Decodes bits 0-2 back into a PgDataTypeSubKind. NONE is the starting value, so a
            // fresh element reports NONE rather than null.
            PgDataTypeSubKind kind = PropertyConverter.extractEnum(
              PropertyConverter.extractCompact(_compact0, 0, 0x07),
              PgDataTypeSubKind.class
            );
            if (kind == null) $$$reportNull$$$0(12);
            return kind;
          }

          @Override
          public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
            if (subKind == null) $$$reportNull$$$0(13);
            checkFrozen();
            // SubKind only has the three bits under mask 0x07, so its encoded value must fit in
            // 0..7. It cannot spill into the NotNull flag at bit 3.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(subKind), 0, 0x07);
          }

          @Nullable
          private String myDefinition = null;

          @Override
          @Nullable
          public String getDefinition() {
            return myDefinition;
          }

          @Override
          public void setDefinition(@Nullable String definition) {
            checkFrozen();
            myDefinition = deduplicateNullable(definition);
          }

          /**
           * Starts as an immutable empty list, the same value import uses when Labels is absent.
           */
          @NotNull
          private List<String> myLabels = immutable(Collections.<String>emptyList());

          @Override
          @NotNull
          public List<String> getLabels() {
            List<String> labels = myLabels;
            if (labels == null) $$$reportNull$$$0(14);
            return labels;
          }

          @Override
          public void setLabels(@Nullable List<String> labels) {
            checkFrozen();
            myLabels = immutable(labels);
          }

          @Override
          public void setLabels(String... labels) {
            // Arrays.asList gives a fixed-size view backed by the array. A null array makes it
            // throw NullPointerException before the frozen check runs.
            setLabels(Arrays.asList(labels));
          }

          @Nullable
          private String myDefaultExpression = null;

          @Override
          @Nullable
          public String getDefaultExpression() {
            return myDefaultExpression;
          }

          @Override
          public void setDefaultExpression(@Nullable String defaultExpression) {
            checkFrozen();
            myDefaultExpression = deduplicateNullable(defaultExpression);
          }

          @Override
          public boolean isNotNull() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x08));
          }

          @Override
          public void setNotNull(boolean notNull) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 3, 0x08);
          }

          /**
           * Long.MIN_VALUE means no base type id is set, matching the ObjectId convention.
           */
          private long myBaseTypeId = Long.MIN_VALUE;

          @Override
          public long getBaseTypeId() {
            return myBaseTypeId;
          }

          @Override
          public void setBaseTypeId(long baseTypeId) {
            checkFrozen();
            myBaseTypeId = baseTypeId;
          }

          @Override
          @Nullable
          public CRoachDefType getBaseType() {
            return null;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) $$$reportNull$$$0(15);
            long objectId = getObjectId();
            // Only non-default values are written. Long.MIN_VALUE ids, a zero state number, false
            // flags, null strings, NO_NAME, SubKind NONE and empty labels are left out, and
            // importProperties restores them from the missing keys.
            if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name = getName();
            // Keeps the NO_NAME placeholder out of the output, so an unnamed type round-trips as
            // unnamed.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate != false) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted = isNameScripted();
            if (nameScripted != false) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted != false) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment = getComment();
            if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated = isOutdated();
            if (outdated != false) consumer.accept("Outdated", PropertyConverter.export(outdated));
            String owner = getOwner();
            if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless = isFaceless();
            if (faceless != false) consumer.accept("Faceless", PropertyConverter.export(faceless));
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            PgDataTypeSubKind subKind = getSubKind();
            if (subKind != null && !eq(subKind, PgDataTypeSubKind.NONE)) consumer.accept("SubKind", PropertyConverter.export(subKind));
            String definition = getDefinition();
            if (definition != null) consumer.accept("Definition", PropertyConverter.export(definition));
            List<String> labels = getLabels();
            // Labels has no null state, so emptiness is the default test.
            if (!labels.isEmpty()) consumer.accept("Labels", PropertyConverter.exportListOfString(labels));
            String defaultExpression = getDefaultExpression();
            if (defaultExpression != null) consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
            boolean notNull = isNotNull();
            if (notNull != false) consumer.accept("NotNull", PropertyConverter.export(notNull));
            long baseTypeId = getBaseTypeId();
            if (baseTypeId != Long.MIN_VALUE) consumer.accept("BaseTypeId", PropertyConverter.export(baseTypeId));
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) $$$reportNull$$$0(16);
            importProperties(this, _properties);
          }

          /**
           * Static so it can fill any CRoachDefType, not only a LightDefType. Every change goes
           * through the interface setters, so each one runs its own frozen check.
           */
          static void importProperties(@NotNull CRoachDefType _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) $$$reportNull$$$0(17);
            if (_properties == null) $$$reportNull$$$0(18);
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String owner = _properties.get("Owner");
            String faceless = _properties.get("Faceless");
            String stateNumber = _properties.get("StateNumber");
            String subKind = _properties.get("SubKind");
            String definition = _properties.get("Definition");
            String labels = _properties.get("Labels");
            String defaultExpression = _properties.get("DefaultExpression");
            String notNull = _properties.get("NotNull");
            String baseTypeId = _properties.get("BaseTypeId");
            // Every setter runs even when its key is absent, falling back to the value the field
            // starts with. Import therefore replaces the whole state rather than merging into it.
            // Each fallback must match the value exportProperties skips, or an export followed by
            // an import would change the element.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // A missing Name falls back to NO_NAME, and setName stores it through deduplicate just
            // like the field initializer.
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            _obj.setSubKind(subKind != null ? PgBasePropertyConverter.importPgDataTypeSubKind(subKind) : PgDataTypeSubKind.NONE);
            _obj.setDefinition(definition != null ? PropertyConverter.importString(definition) : null);
            _obj.setLabels(labels != null ? PropertyConverter.importListOfString(labels) : Collections.<String>emptyList());
            _obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
            _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
            _obj.setBaseTypeId(baseTypeId != null ? PropertyConverter.importLong(baseTypeId) : Long.MIN_VALUE);
          }

          /**
           * Property metadata: id, default, getter and setter. Entries are in alphabetical order
           * of property id. Each default here has to agree with the field initializer, the skip
           * test in exportProperties and the fallback in importProperties.
           */
          static final BasicMetaProperty<CRoachDefType, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<CRoachDefType, Long>(BASE_TYPE_ID, Long.MIN_VALUE, _e -> ((PgGPlumBaseDefType)_e).getBaseTypeId(), (_e, _v) -> ((PgGPlumBaseDefType)_e).setBaseTypeId(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(COMMENT, null, _e -> ((BasicNamedElement)_e).getComment(), (_e, _v) -> ((BasicModNamedElement)_e).setComment(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(DEFAULT_EXPRESSION, null, _e -> ((PgBaseDefType)_e).getDefaultExpression(), (_e, _v) -> ((PgBaseDefType)_e).setDefaultExpression(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(DEFINITION, null, _e -> ((PgBaseDefType)_e).getDefinition(), (_e, _v) -> ((PgBaseDefType)_e).setDefinition(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(FACELESS, false, _e -> ((PgBaseObjectWithOwner)_e).isFaceless(), (_e, _v) -> ((PgBaseObjectWithOwner)_e).setFaceless(_v), true),
            new BasicMetaProperty<CRoachDefType, List<String>>(LABELS, Collections.<String>emptyList(), _e -> ((PgGPlumBaseDefType)_e).getLabels(), (_e, _v) -> ((PgGPlumBaseDefType)_e).setLabels(_v), false),
            new BasicMetaProperty<CRoachDefType, String>(NAME, ModelConsts.NO_NAME, _e -> ((BasicNamedElement)_e).getName(), (_e, _v) -> ((BasicModNamedElement)_e).setName(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_QUOTED, false, _e -> ((BasicNamedElement)_e).isNameQuoted(), (_e, _v) -> ((BasicModNamedElement)_e).setNameQuoted(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_SCRIPTED, false, _e -> ((BasicNamedElement)_e).isNameScripted(), (_e, _v) -> ((BasicModNamedElement)_e).setNameScripted(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NAME_SURROGATE, false, _e -> ((BasicNamedElement)_e).isNameSurrogate(), (_e, _v) -> ((BasicModNamedElement)_e).setNameSurrogate(_v), false),
            new BasicMetaProperty<CRoachDefType, Boolean>(NOT_NULL, false, _e -> ((PgBaseDefType)_e).isNotNull(), (_e, _v) -> ((PgBaseDefType)_e).setNotNull(_v), false),
            new BasicMetaProperty<CRoachDefType, Long>(OBJECT_ID, Long.MIN_VALUE, _e -> ((BasicIdentifiedElement)_e).getObjectId(), (_e, _v) -> ((BasicModIdentifiedElement)_e).setObjectId(_v), true),
            new BasicMetaProperty<CRoachDefType, Boolean>(OUTDATED, false, _e -> ((BasicElement)_e).isOutdated(), (_e, _v) -> ((BasicModElement)_e).setOutdated(_v), true),
            new BasicMetaProperty<CRoachDefType, String>(OWNER, null, _e -> ((PgBaseObjectWithOwner)_e).getOwner(), (_e, _v) -> ((PgBaseObjectWithOwner)_e).setOwner(_v), false),
            new BasicMetaProperty<CRoachDefType, Long>(STATE_NUMBER, 0L, _e -> ((PgBaseCatalogObject)_e).getStateNumber(), (_e, _v) -> ((PgBaseCatalogObject)_e).setStateNumber(_v), true),
            new BasicMetaProperty<CRoachDefType, PgDataTypeSubKind>(SUB_KIND, PgDataTypeSubKind.NONE, _e -> ((PgBaseDefType)_e).getSubKind(), (_e, _v) -> ((PgBaseDefType)_e).setSubKind(_v), false)
          };

          /**
           * BASE_TYPE_REF is tied to the BASE_TYPE_ID property, so it is driven by myBaseTypeId.
           */
          static final BasicMetaReference<CRoachDefType, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference<CRoachDefType, PgGPlumBaseDefType>(BASE_TYPE_REF, 1, _e -> ((PgGPlumBaseDefType)_e).getBaseType(), ContainerUtil.ar(new BasicMetaPropertyId[]{BASE_TYPE_ID}))
          };

          /**
           * The empty array means the def type declares no child meta objects.
           */
          static BasicMetaObject<CRoachDefType> META = new BasicMetaObject<>(ObjectKind.OBJECT_TYPE, CRoachDefType.class, LightDefType::new, LightDefType::importProperties, LightDefType._PROPERTIES, LightDefType._REFERENCES, new BasicMetaObject[0]);

          @NotNull
          @Override
          public BasicMetaObject<CRoachDefType> getMetaObject() {
            return META;
          }

          private static void $$$reportNull$$$0(int i) {
            String[] methods = {null, null, null, null, null, null, "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getSubKind", "setSubKind", "getLabels", "exportProperties", "importProperties", "importProperties", "importProperties"};
            String[] params = {null, null, null, null, null, null, null, "other", null, null, null, "name", null, "subKind", null, "consumer", "_properties", "_obj", "_properties"};
            String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightDefType";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        static final class LightLocalTable extends LightBaseRegularElement implements CRoachLocalTable {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.TABLE;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachLocalTable> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // The five kinds are returned in a fixed order as a new fixed-size list on each call.
            // The list does not reflect getFamilies, which is always empty here.
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * This only stores the value handed in. Nothing in this class computes or invalidates
           * it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachRule> getRules() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachLocalTableColumn> getColumns() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachIndex> getIndices() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachKey> getKeys() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachForeignKey> getForeignKeys() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachCheck> getChecks() {
            return NullFamily.INSTANCE;
          }

          @Override
          @Nullable
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // The no-argument identity includes the surrogate part. Call identity(false) to leave
            // it out.
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Only another local table gets a real comparison. Any other element compares as 0,
            // meaning equal order.
            return other instanceof CRoachLocalTable ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other) : 0;
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            return CRoachGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public long getTablespaceId() {
            return CRoachGeneratedModelUtil.getTablespaceId(this);
          }

          @Override
          public void setTablespaceId(long tablespaceId) {
            CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
          }

          @Nullable
          @Override
          public PgGPlumBaseTablespace getTablespace() {
            return null;
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * All eight boolean flags of the table live in this one byte, one bit each. From bit 7
           * down they are nameSurrogate, nameScripted, nameQuoted, outdated, withOids, temporary,
           * faceless and system. Every getter and setter must use the same shift and mask as this
           * initializer. The byte has no spare bit, so a ninth flag needs another field. Every
           * flag starts false.
           */
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 1 << 7) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1 << 0));

          /**
           * The element starts with Long.MIN_VALUE as its object id until setObjectId is called.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // The frozen check runs before the field is written. If it rejects the change, the
            // element is left as it was. Every setter below keeps this order.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names go through the model's deduplicate, so equal names can share one instance. The
            // initial value passes through it too.
            myName = CRoachImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the bit under the mask, so the other seven flags keep
            // their values. The cast back to byte is safe because all masks fit in bits 0 to 7.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 1 << 7);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 1 << 6);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 1 << 5);
          }

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Uses the nullable variant because a comment may be null.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 1 << 4);
          }

          @Override
          public boolean isWithOids() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
          }

          @Override
          public void setWithOids(boolean withOids) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(withOids), 3, 1 << 3);
          }

          @NotNull
          private List<String> myOptions = CRoachImplModel.immutable(Collections.emptyList());

          @NotNull
          @Override
          public List<String> getOptions() {
            return myOptions;
          }

          /**
           * The list is stored as returned by immutable, never as the caller's own reference.
           */
          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = CRoachImplModel.immutable(options);
          }

          /**
           * Arrays.asList throws NullPointerException on a null array, so a null must go to the
           * List overload instead.
           */
          @Override
          public void setOptions(String... options) {
            setOptions(Arrays.asList(options));
          }

          /**
           * Ancestor ids keep list order, while successor ids are held as a set.
           */
          @NotNull
          private List<Long> myAncestorIds = CRoachImplModel.immutable(Collections.emptyList());

          @NotNull
          @Override
          public List<Long> getAncestorIds() {
            return myAncestorIds;
          }

          @Override
          public void setAncestorIds(@Nullable List<Long> ancestorIds) {
            checkFrozen();
            myAncestorIds = CRoachImplModel.immutable(ancestorIds);
          }

          @Override
          public void setAncestorIds(Long... ancestorIds) {
            setAncestorIds(Arrays.asList(ancestorIds));
          }

          @NotNull
          private Set<Long> mySuccessorIds = CRoachImplModel.immutable(Collections.emptySet());

          @NotNull
          @Override
          public Set<Long> getSuccessorIds() {
            return mySuccessorIds;
          }

          @Override
          public void setSuccessorIds(@Nullable Set<Long> successorIds) {
            checkFrozen();
            mySuccessorIds = CRoachImplModel.immutable(successorIds);
          }

          @Override
          public boolean isTemporary() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
          }

          @Override
          public void setTemporary(boolean temporary) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(temporary), 2, 1 << 2);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 1 << 1);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1 << 0);
          }

          /**
           * The state number starts at 0 and changes only through setStateNumber.
           */
          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          /**
           * Always false, matching the empty family list this table returns.
           */
          public boolean hasChildren() {
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _world) {
            long _objectId = this.getObjectId();
            // Long.MIN_VALUE marks an unset object id, so it is never written, while 0 is exported
            // like any other id.
            if (_objectId != Long.MIN_VALUE) _world.accept("ObjectId", PropertyConverter.export(_objectId));
            String _name = this.getName();
            // NO_NAME is the "unnamed" default, so it is left out like a null name.
            if (_name != null && !CRoachImplModel.eq(_name, ModelConsts.NO_NAME)) _world.accept("Name", PropertyConverter.export(_name));
            boolean _nameSurrogate = this.isNameSurrogate();
            // Booleans are written only when true, because false is the default on import.
            if (_nameSurrogate) _world.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
            boolean _nameScripted = this.isNameScripted();
            if (_nameScripted) _world.accept("NameScripted", PropertyConverter.export(_nameScripted));
            boolean _nameQuoted = this.isNameQuoted();
            if (_nameQuoted) _world.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
            String _comment = this.getComment();
            if (_comment != null) _world.accept("Comment", PropertyConverter.export(_comment));
            boolean _outdated = this.isOutdated();
            if (_outdated) _world.accept("Outdated", PropertyConverter.export(_outdated));
            boolean _withOids = this.isWithOids();
            if (_withOids) _world.accept("WithOids", PropertyConverter.export(_withOids));
            java.util.List<String> _options = this.getOptions();
            // Empty collections are skipped, and on import a missing key becomes an empty list or
            // set, not null.
            if (!_options.isEmpty()) _world.accept("Options", PropertyConverter.exportListOfString(_options));
            java.util.List<Long> _ancestorIds = this.getAncestorIds();
            if (!_ancestorIds.isEmpty()) _world.accept("AncestorIds", PropertyConverter.exportListOfLong(_ancestorIds));
            java.util.Set<Long> _successorIds = this.getSuccessorIds();
            if (!_successorIds.isEmpty()) _world.accept("SuccessorIds", PropertyConverter.exportSetOfLong(_successorIds));
            boolean _temporary = this.isTemporary();
            if (_temporary) _world.accept("Temporary", PropertyConverter.export(_temporary));
            String _owner = this.getOwner();
            if (_owner != null) _world.accept("Owner", PropertyConverter.export(_owner));
            boolean _faceless = this.isFaceless();
            if (_faceless) _world.accept("Faceless", PropertyConverter.export(_faceless));
            boolean _system = this.isSystem();
            if (_system) _world.accept("System", PropertyConverter.export(_system));
            long _stateNumber = this.getStateNumber();
            // Zero is the default state number and is not written.
            if (_stateNumber != 0L) _world.accept("StateNumber", PropertyConverter.export(_stateNumber));
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every property is assigned, including ones absent from the map. Absent keys reset the
           * object to its defaults rather than keeping its current values, so a partial map clears
           * everything it does not name.
           */
          static void importProperties(@NotNull CRoachLocalTable _obj, @NotNull Map<String, String> _properties) {
            final String pObjectId = _properties.get("ObjectId");
            final String pName = _properties.get("Name");
            final String pNameSurrogate = _properties.get("NameSurrogate");
            final String pNameScripted = _properties.get("NameScripted");
            final String pNameQuoted = _properties.get("NameQuoted");
            final String pComment = _properties.get("Comment");
            final String pOutdated = _properties.get("Outdated");
            final String pWithOids = _properties.get("WithOids");
            final String pOptions = _properties.get("Options");
            final String pAncestorIds = _properties.get("AncestorIds");
            final String pSuccessorIds = _properties.get("SuccessorIds");
            final String pTemporary = _properties.get("Temporary");
            final String pOwner = _properties.get("Owner");
            final String pFaceless = _properties.get("Faceless");
            final String pSystem = _properties.get("System");
            final String pStateNumber = _properties.get("StateNumber");
            // The fallbacks here must equal the values skipped in exportProperties, such as
            // Long.MIN_VALUE, NO_NAME, false, empty and 0L. Otherwise a round trip would change
            // the object.
            _obj.setObjectId(pObjectId != null ? PropertyConverter.importLong(pObjectId) : Long.MIN_VALUE);
            _obj.setName(pName != null ? PropertyConverter.importString(pName) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(pNameSurrogate != null ? PropertyConverter.importBoolean(pNameSurrogate) : false);
            _obj.setNameScripted(pNameScripted != null ? PropertyConverter.importBoolean(pNameScripted) : false);
            _obj.setNameQuoted(pNameQuoted != null ? PropertyConverter.importBoolean(pNameQuoted) : false);
            _obj.setComment(pComment != null ? PropertyConverter.importString(pComment) : null);
            _obj.setOutdated(pOutdated != null ? PropertyConverter.importBoolean(pOutdated) : false);
            _obj.setWithOids(pWithOids != null ? PropertyConverter.importBoolean(pWithOids) : false);
            // Collections.emptyList() is shared and immutable, so a caller that gets these options
            // back cannot add to them in place.
            _obj.setOptions(pOptions != null ? PropertyConverter.importListOfString(pOptions) : Collections.<String>emptyList());
            _obj.setAncestorIds(pAncestorIds != null ? PropertyConverter.importListOfLong(pAncestorIds) : Collections.<Long>emptyList());
            _obj.setSuccessorIds(pSuccessorIds != null ? PropertyConverter.importSetOfLong(pSuccessorIds) : Collections.<Long>emptySet());
            _obj.setTemporary(pTemporary != null ? PropertyConverter.importBoolean(pTemporary) : false);
            _obj.setOwner(pOwner != null ? PropertyConverter.importString(pOwner) : null);
            _obj.setFaceless(pFaceless != null ? PropertyConverter.importBoolean(pFaceless) : false);
            _obj.setSystem(pSystem != null ? PropertyConverter.importBoolean(pSystem) : false);
            _obj.setStateNumber(pStateNumber != null ? PropertyConverter.importLong(pStateNumber) : 0L);
          }

          /**
           * The entries are sorted by property constant name. Each default matches the import
           * fallback, and each getter casts to the read interface while each setter casts to the
           * Mod interface that declares it.
           */
          static final BasicMetaProperty<CRoachLocalTable, ?>[] _PROPERTIES = new BasicMetaProperty[] {
            new BasicMetaProperty(LightLocalTable.ANCESTOR_IDS, Collections.emptyList(),
              element -> ((PgGPlumBaseTable)element).getAncestorIds(),
              (element, v) -> ((PgGPlumBaseTable)element).setAncestorIds((List)v),
              false),
            new BasicMetaProperty(LightLocalTable.COMMENT, null,
              element -> ((BasicNamedElement)element).getComment(),
              (element, v) -> ((BasicModNamedElement)element).setComment((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.FACELESS, false,
              element -> ((PgBaseObjectWithOwner)element).isFaceless(),
              (element, v) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.NAME, ModelConsts.NO_NAME,
              element -> ((BasicNamedElement)element).getName(),
              (element, v) -> ((BasicModNamedElement)element).setName((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_QUOTED, false,
              element -> ((BasicNamedElement)element).isNameQuoted(),
              (element, v) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_SCRIPTED, false,
              element -> ((BasicNamedElement)element).isNameScripted(),
              (element, v) -> ((BasicModNamedElement)element).setNameScripted((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.NAME_SURROGATE, false,
              element -> ((BasicNamedElement)element).isNameSurrogate(),
              (element, v) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.OBJECT_ID, Long.MIN_VALUE,
              element -> ((BasicIdentifiedElement)element).getObjectId(),
              (element, v) -> ((BasicModIdentifiedElement)element).setObjectId((Long)v),
              true),
            new BasicMetaProperty(LightLocalTable.OPTIONS, Collections.emptyList(),
              element -> ((PgGPlumBaseLikeMatTable)element).getOptions(),
              (element, v) -> ((PgGPlumBaseLikeMatTable)element).setOptions((List)v),
              false),
            new BasicMetaProperty(LightLocalTable.OUTDATED, false,
              element -> ((BasicElement)element).isOutdated(),
              (element, v) -> ((BasicModElement)element).setOutdated((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.OWNER, null,
              element -> ((PgBaseObjectWithOwner)element).getOwner(),
              (element, v) -> ((PgBaseObjectWithOwner)element).setOwner((String)v),
              false),
            new BasicMetaProperty(LightLocalTable.STATE_NUMBER, 0L,
              element -> ((PgBaseCatalogObject)element).getStateNumber(),
              (element, v) -> ((PgBaseCatalogObject)element).setStateNumber((Long)v),
              true),
            new BasicMetaProperty(LightLocalTable.SUCCESSOR_IDS, Collections.emptySet(),
              element -> ((PgGPlumBaseTable)element).getSuccessorIds(),
              (element, v) -> ((PgGPlumBaseTable)element).setSuccessorIds((Set)v),
              false),
            new BasicMetaProperty(LightLocalTable.SYSTEM, false,
              element -> ((BasicTableOrView)element).isSystem(),
              (element, v) -> ((BasicModTableOrView)element).setSystem((Boolean)v),
              true),
            new BasicMetaProperty(LightLocalTable.TEMPORARY, false,
              element -> ((BasicTableOrView)element).isTemporary(),
              (element, v) -> ((BasicModTableOrView)element).setTemporary((Boolean)v),
              false),
            new BasicMetaProperty(LightLocalTable.WITH_OIDS, false,
              element -> ((PgGPlumBaseLocalTable)element).isWithOids(),
              (element, v) -> ((PgGPlumBaseLocalTable)element).setWithOids((Boolean)v),
              false)
          };

          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;

          /**
           * Column element. Its parent, database and schema accessors always return null, and it
           * has no child families.
           */
          static final class LightLocalTableColumn extends BaseModel.LightBaseRegularElement implements CRoachLocalTableColumn {
            private int myHashCode;

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Override
            public @Nullable LocalTable getParent() {
              // Always null: this column keeps no link to its table, so code walking upward has to
              // handle null.
              return null;
            }

            @Override
            public @Nullable ModPositioningNamingFamily<CRoachLocalTableColumn> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            @Override
            public @NotNull List<ObjectKind> getFamilyKinds() {
              // Columns have no child kinds, so both family lists are empty and never null.
              return Collections.<ObjectKind>emptyList();
            }

            @Override
            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.<ModFamily<? extends BasicModElement>>emptyList();
            }

            /**
             * This only stores the hash code and computes nothing. Whoever sets it is responsible
             * for keeping it consistent.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            public @Nullable String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              String ret;
              ret = this.identity(true);
              return ret;
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              JBIterable<? extends BasicElement> ret;
              ret = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
              return ret;
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            public @NotNull int getDisplayOrder(final @NotNull BasicElement that) {
              // Any other kind, including null, ranks as equal (0). Only column-to-column
              // comparisons are delegated.
              if (!(that instanceof CRoachLocalTableColumn)) return 0;
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachLocalTableColumn)that);
            }

            @Override
            public @NotNull String identity(final boolean includingSurrogate) {
              String ret;
              ret = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              return ret;
            }

            @Override
            public @NotNull String getDisplayName() {
              String ret;
              ret = CRoachGeneratedModelUtil.getDisplayName(this);
              return ret;
            }

            @Override
            public boolean isAutoInc() {
              return CRoachGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean isAutoInc) {
              CRoachGeneratedModelUtil.setAutoInc(this, isAutoInc);
            }

            @Override
            public @Nullable SequenceIdentity getSequenceIdentity() {
              return CRoachGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(final @Nullable SequenceIdentity sequenceIdentity) {
              CRoachGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed((CRoachLocalTableColumn)this);
            }

            @Override
            public void setComputed(final boolean computed) {
              CRoachGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // packed flags: booleans at bits 2..8 and a nullable enum in bits 0-1
            private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

            /**
             * The position is a short and starts at 0. setPosition does no range check, so any
             * short value is accepted.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // checkFrozen runs before the write, so a frozen element is rejected before any
              // field changes.
              this.checkFrozen();
              myPosition = position;
            }

            /**
             * The flags above need bits 0..8, which is nine bits, so _compact0 is a short. A byte
             * would lose bit 8 (mask 256).
             */
            private @NotNull String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              this.checkFrozen();
              myName = CRoachImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // NameSurrogate is bit 8 (mask 256). With NameSurrogate and NameQuoted (mask 64)
              // both set, the flag bits add up to 320, and bits 0-1 still hold the enum.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              this.checkFrozen();
              // applyCompact replaces only the masked bit, so the other flags and the enum bits
              // stay the same. The cast back to short is safe because every mask fits in nine
              // bits.
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 8, 256);
            }

            @Override
            public boolean isNameScripted() {
              // NameScripted is bit 7 (mask 128).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 7, 128);
            }

            @Override
            public boolean isNameQuoted() {
              // NameQuoted is bit 6 (mask 64).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 64);
            }

            private @Nullable String myComment = null;

            @Override
            public @Nullable String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              this.checkFrozen();
              // Null stays null here, while a non-null comment is stored through
              // deduplicateNullable.
              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              // Outdated is bit 5 (mask 32).
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
            }

            @Override
            public void setOutdated(boolean outdated) {
              this.checkFrozen();
              _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 32);
            }

            private @Nullable String myBelongingSequenceName = null;

            @Override
            public @Nullable String getBelongingSequenceName() {
              return myBelongingSequenceName;
            }

            @Override
            public void setBelongingSequenceName(@Nullable String belongingSequenceName) {
              this.checkFrozen();
              // As with the comment, a null sequence name is allowed and is the default.
              myBelongingSequenceName = CRoachImplModel.deduplicateNullable(belongingSequenceName);
            }

            /**
             * NO_DATA_TYPE stands for "no type", so this field is never null.
             */
            private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              this.checkFrozen();
              // The data type is stored as given, with no deduplicate step unlike the string
              // fields.
              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              // NotNull is bit 4 (mask 16). Bits 3 and 2 also belong to booleans, so a new flag
              // must not reuse masks 8 or 4.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            /**
             * Always null in this class, although TYPE_REF in _REFERENCES reads this getter.
             */
            @Nullable
            public CRoachDefType getType() {
              return null;
            }

            /**
             * If checkFrozen rejects the call, the compact value is left as it was.
             */
            public void setNotNull(boolean notNull) {
              this.checkFrozen();
              // The slot pairs used here are (0, 3), (2, 4), (3, 8) and (4, 16); the masks 3, 4, 8
              // and 16 share no bits, so each flag can be written without touching the others. Any
              // new flag needs a mask that is disjoint from all four.
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(notNull), 4, 16);
            }

            private long myStateNumber = 0L;

            public long getStateNumber() {
              return this.myStateNumber;
            }

            public void setStateNumber(long stateNumber) {
              this.checkFrozen();
              this.myStateNumber = stateNumber;
            }

            /**
             * Reads the (3, 8) slot, the same one setInherited writes.
             */
            public boolean isInherited() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
            }

            public void setInherited(boolean inherited) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(inherited), 3, 8);
            }

            @Nullable
            private String myDefaultExpression = null;

            @Nullable
            public String getDefaultExpression() {
              return this.myDefaultExpression;
            }

            public void setDefaultExpression(@Nullable String defaultExpression) {
              this.checkFrozen();
              this.myDefaultExpression = CRoachImplModel.deduplicateNullable(defaultExpression);
            }

            /**
             * Long.MIN_VALUE stands for no type id, so 0 is kept and exported like any other id.
             */
            private long myTypeId = Long.MIN_VALUE;

            public long getTypeId() {
              return this.myTypeId;
            }

            public void setTypeId(long typeId) {
              this.checkFrozen();
              this.myTypeId = typeId;
            }

            /**
             * Reads the (2, 4) slot, the same one setHidden writes.
             */
            public boolean isHidden() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
            }

            public void setHidden(boolean hidden) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(hidden), 2, 4);
            }

            /**
             * The generation kind sits in the (0, 3) slot; mask 3 gives it two bits, the only
             * multi-bit slot in the compact value.
             */
            @Nullable
            public CRoachGenerationKind getGenerationKind() {
              return PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(this._compact0, 0, 3), CRoachGenerationKind.class);
            }

            public void setGenerationKind(@Nullable CRoachGenerationKind generationKind) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactNullableEnum(generationKind), 0, 3);
            }

            /**
             * Always null in this class, although BELONGING_SEQUENCE_REF in _REFERENCES reads this
             * getter.
             */
            @Nullable
            public CRoachSequence getBelongingSequence() {
              return null;
            }

            /**
             * Columns are leaves of the tree.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. The defaults are 0,
             * NO_NAME, false, null, NO_DATA_TYPE and Long.MIN_VALUE, and they must match both
             * importProperties and the defaults in _PROPERTIES, or a value equal to its default
             * would not survive a round trip.
             */
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(12);
              }

              short position = this.getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }

              String name = this.getName();
              // NO_NAME is the default, so it is skipped just like null.
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(name));
              }

              boolean nameSurrogate = this.isNameSurrogate();
              if (nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }

              boolean nameScripted = this.isNameScripted();
              if (nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }

              boolean nameQuoted = this.isNameQuoted();
              if (nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }

              String comment = this.getComment();
              if (comment != null) {
                consumer.accept("Comment", PropertyConverter.export(comment));
              }

              boolean outdated = this.isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }

              String belongingSequenceName = this.getBelongingSequenceName();
              if (belongingSequenceName != null) {
                consumer.accept("BelongingSequenceName", PropertyConverter.export(belongingSequenceName));
              }

              DataType dataType = this.getDataType();
              // NO_DATA_TYPE is the default, so it is skipped just like null.
              if (dataType != null && !CRoachImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }

              boolean notNull = this.isNotNull();
              if (notNull) {
                consumer.accept("NotNull", PropertyConverter.export(notNull));
              }

              long stateNumber = this.getStateNumber();
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }

              boolean inherited = this.isInherited();
              if (inherited) {
                consumer.accept("Inherited", PropertyConverter.export(inherited));
              }

              String defaultExpression = this.getDefaultExpression();
              if (defaultExpression != null) {
                consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
              }

              long typeId = this.getTypeId();
              // Checked against the Long.MIN_VALUE sentinel rather than 0, because 0 is a real
              // type id here.
              if (typeId != Long.MIN_VALUE) {
                consumer.accept("TypeId", PropertyConverter.export(typeId));
              }

              boolean hidden = this.isHidden();
              if (hidden) {
                consumer.accept("Hidden", PropertyConverter.export(hidden));
              }

              CRoachGenerationKind generationKind = this.getGenerationKind();
              if (generationKind != null) {
                consumer.accept("GenerationKind", PropertyConverter.export(generationKind));
              }

            }

            public void importProperties(@NotNull Map<String, String> _properties) {
              if (_properties == null) {
                $$$reportNull$$$0(13);
              }

              importProperties(this, _properties);
            }

            /**
             * Static so META can use it as the importer for any CRoachLocalTableColumn, not only
             * for instances of this class.
             */
            static void importProperties(@NotNull CRoachLocalTableColumn _obj, @NotNull Map<String, String> _properties) {
              if (_obj == null) {
                $$$reportNull$$$0(14);
              }

              if (_properties == null) {
                $$$reportNull$$$0(15);
              }

              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String belongingSequenceName = _properties.get("BelongingSequenceName");
              String dataType = _properties.get("DataType");
              String notNull = _properties.get("NotNull");
              String stateNumber = _properties.get("StateNumber");
              String inherited = _properties.get("Inherited");
              String defaultExpression = _properties.get("DefaultExpression");
              String typeId = _properties.get("TypeId");
              String hidden = _properties.get("Hidden");
              String generationKind = _properties.get("GenerationKind");
              // Every property is assigned, even when its key is absent. A missing key resets the
              // value to its default instead of keeping the old one, so an empty map brings the
              // whole column back to defaults.
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setBelongingSequenceName(belongingSequenceName != null ? PropertyConverter.importString(belongingSequenceName) : null);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              _obj.setInherited(inherited != null ? PropertyConverter.importBoolean(inherited) : false);
              _obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
              // A missing TypeId becomes Long.MIN_VALUE, the same sentinel exportProperties skips.
              _obj.setTypeId(typeId != null ? PropertyConverter.importLong(typeId) : Long.MIN_VALUE);
              _obj.setHidden(hidden != null ? PropertyConverter.importBoolean(hidden) : false);
              _obj.setGenerationKind(generationKind != null ? CRoachPropertyConverter.importCRoachGenerationKind(generationKind) : null);
            }

            /**
             * One entry per exported property, listed alphabetically by id. The second argument is
             * the default and must agree with exportProperties and importProperties. For example,
             * POSITION defaults to (short)0 because an absent "Position" is imported as 0.
             */
            static final BasicMetaProperty<CRoachLocalTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(LightLocalTableColumn.BELONGING_SEQUENCE_NAME, null, (el) -> ((PgGPlumBaseLocalTableColumn)el).getBelongingSequenceName(), (el, value) -> ((PgGPlumBaseLocalTableColumn)el).setBelongingSequenceName((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.COMMENT, null, (el) -> ((BasicNamedElement)el).getComment(), (el, value) -> ((BasicModNamedElement)el).setComment((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.DATA_TYPE, ModelConsts.NO_DATA_TYPE, (el) -> ((BasicTypedElement)el).getDataType(), (el, value) -> ((BasicModTypedElement)el).setDataType((DataType)value), false),
              new BasicMetaProperty(LightLocalTableColumn.DEFAULT_EXPRESSION, null, (el) -> ((BasicTypedElement)el).getDefaultExpression(), (el, value) -> ((BasicModTypedElement)el).setDefaultExpression((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.GENERATION_KIND, null, (el) -> ((CRoachLocalTableColumn)el).getGenerationKind(), (el, value) -> ((CRoachLocalTableColumn)el).setGenerationKind((CRoachGenerationKind)value), false),
              new BasicMetaProperty(LightLocalTableColumn.HIDDEN, false, (el) -> ((CRoachHiddenObject)el).isHidden(), (el, value) -> ((CRoachHiddenObject)el).setHidden((Boolean)value), true),
              new BasicMetaProperty(LightLocalTableColumn.INHERITED, false, (el) -> ((PgGPlumBaseTableColumn)el).isInherited(), (el, value) -> ((PgGPlumBaseTableColumn)el).setInherited((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME, ModelConsts.NO_NAME, (el) -> ((BasicNamedElement)el).getName(), (el, value) -> ((BasicModNamedElement)el).setName((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_QUOTED, false, (el) -> ((BasicNamedElement)el).isNameQuoted(), (el, value) -> ((BasicModNamedElement)el).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_SCRIPTED, false, (el) -> ((BasicNamedElement)el).isNameScripted(), (el, value) -> ((BasicModNamedElement)el).setNameScripted((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_SURROGATE, false, (el) -> ((BasicNamedElement)el).isNameSurrogate(), (el, value) -> ((BasicModNamedElement)el).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NOT_NULL, false, (el) -> ((BasicTypedElement)el).isNotNull(), (el, value) -> ((BasicModTypedElement)el).setNotNull((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.OUTDATED, false, (el) -> ((BasicElement)el).isOutdated(), (el, value) -> ((BasicModElement)el).setOutdated((Boolean)value), true),
              new BasicMetaProperty(LightLocalTableColumn.POSITION, (short)0, (el) -> ((BasicArrangedElement)el).getPosition(), (el, value) -> ((BasicModArrangedElement)el).setPosition((Short)value), true),
              new BasicMetaProperty(BasicModIdentifiedElement.STATE_NUMBER, 0L, (el) -> ((PgBaseLikeColumn)el).getStateNumber(), (el, value) -> ((PgBaseLikeColumn)el).setStateNumber((Long)value), true),
              new BasicMetaProperty(LightLocalTableColumn.TYPE_ID, Long.MIN_VALUE, (el) -> ((PgGPlumBaseTableColumn)el).getTypeId(), (el, value) -> ((PgGPlumBaseTableColumn)el).setTypeId((Long)value), true)};

            /**
             * Each reference names the property that holds its key: the belonging sequence is
             * found through BELONGING_SEQUENCE_NAME and the type through TYPE_ID.
             */
            static final BasicMetaReference<CRoachLocalTableColumn, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(LightLocalTableColumn.BELONGING_SEQUENCE_REF, 1, (el) -> ((PgGPlumBaseLocalTableColumn)el).getBelongingSequence(), (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{LightLocalTableColumn.BELONGING_SEQUENCE_NAME})),
              new BasicMetaReference(LightLocalTableColumn.TYPE_REF, 1, (el) -> ((PgGPlumBaseTableColumn)el).getType(), (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{LightLocalTableColumn.TYPE_ID}))};

            /**
             * Registers columns as ObjectKind.COLUMN with this constructor, the static importer
             * and the tables above; null means it declares no child meta objects.
             */
            static BasicMetaObject<CRoachLocalTableColumn> META = new BasicMetaObject<>(ObjectKind.COLUMN, CRoachLocalTableColumn.class, LightLocalTableColumn::new,
                                                                                     LightLocalTableColumn::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

            @NotNull
            public BasicMetaObject<CRoachLocalTableColumn> getMetaObject() {
              // META is read into a local so the null check and the return see the same value.
              BasicMetaObject object = META;
              if (object == null) {
                $$$reportNull$$$0(16);
              }

              return object;
            }

            private static void $$$reportNull$$$0(int index) {
              String format;
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  format = "@NotNull method %s.%s must not return null";
                  break;
              }

              int argCount;
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  argCount = 3;
                  break;
                default:
                  argCount = 2;
                  break;
              }

              Object[] args = new Object[argCount];
              switch (index) {
                case 5:
                  args[0] = "other";
                  break;
                case 9:
                  args[0] = "name";
                  break;
                case 11:
                  args[0] = "dataType";
                  break;
                case 12:
                  args[0] = "consumer";
                  break;
                case 13:
                case 15:
                  args[0] = "_properties";
                  break;
                case 14:
                  args[0] = "_obj";
                  break;
                default:
                  args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightLocalTableColumn";
                  break;
              }

              switch (index) {
                case 1:
                  args[1] = "getFamilyKinds";
                  break;
                case 2:
                  args[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  args[1] = "identity";
                  break;
                case 4:
                  args[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightLocalTableColumn";
                  break;
                case 7:
                  args[1] = "getDisplayName";
                  break;
                case 8:
                  args[1] = "getName";
                  break;
                case 10:
                  args[1] = "getDataType";
                  break;
                case 16:
                  args[1] = "getMetaObject";
                  break;
                default:
                  args[1] = "getKind";
                  break;
              }

              switch (index) {
                case 5:
                  args[2] = "getDisplayOrder";
                  break;
                case 9:
                  args[2] = "setName";
                  break;
                case 11:
                  args[2] = "setDataType";
                  break;
                case 12:
                  args[2] = "exportProperties";
                  break;
                case 13:
                case 14:
                case 15:
                  args[2] = "importProperties";
                  break;
                default:
                  break;
              }

              // For index 12 this gives "Argument for @NotNull parameter 'consumer' of
              // …LightLocalTableColumn.exportProperties must not be null"; for index 16 it gives
              // "@NotNull method …LightLocalTableColumn.getMetaObject must not return null".
              String message = String.format(format, args);
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  throw new IllegalArgumentException(message);
                default:
                  throw new IllegalStateException(message);
              }
            }
          }

          /**
           * An index reuses LightIndexBase's importer and _PROPERTIES and declares no references
           * of its own.
           */
          static final class LightIndex extends LightIndexBase implements CRoachIndex {
            static final BasicMetaReference<CRoachIndex, ?>[] _REFERENCES = null;
            static BasicMetaObject<CRoachIndex> META = new BasicMetaObject<>(ObjectKind.INDEX, CRoachIndex.class, LightIndex::new, LightIndexBase::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

            @NotNull
            public BasicMetaObject<CRoachIndex> getMetaObject() {
              BasicMetaObject object = META;
              if (object == null) {
                $$$reportNull$$$0(0);
              }

              return object;
            }

            /**
             * This class has only the one return check, so every index produces the same
             * getMetaObject message.
             */
            private static void $$$reportNull$$$0(int index) {
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightIndex", "getMetaObject"));
            }
          }

          static final class LightKey extends LightBaseRegularElement implements CRoachKey {
            private int myHashCode;

            @NotNull
            public ObjectKind getKind() {
              // Always KEY; the null check after it can never fire.
              ObjectKind kind = ObjectKind.KEY;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }

              return kind;
            }

            /**
             * Eight flags share this byte, one bit each: bit 7 NameSurrogate (0x80), 6
             * NameScripted (0x40), 5 NameQuoted (0x20), 4 Outdated (0x10), 3 Deferrable (0x8), 2
             * InitiallyDeferred (0x4), 1 Primary (0x2), 0 Hidden (0x1). All eight bits are taken,
             * so another boolean needs a new field. Example: Primary and Hidden set gives 0x03;
             * NameSurrogate alone gives 0x80, which is -128 as a signed byte.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0x2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0x1));

            /**
             * MIN_VALUE marks an object id that was never assigned. Export skips it and import
             * restores it when the key is missing, so a real id must never take this value.
             */
            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              checkFrozen();
              myObjectId = objectId;
            }

            @NotNull
            private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Every stored string goes through deduplicate, so equal names can share one
              // instance. The default NO_NAME is passed through it the same way.
              myName = CRoachImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The mask keeps the other seven flags intact; the shift and mask pair must stay in
              // step with the one in the getter.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 0x80);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 0x40);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 0x20);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 0x10);
            }

            private long myStateNumber = (long)0;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            @NotNull
            private List<String> myColNames = CRoachImplModel.immutable(Collections.<String>emptyList());

            @Override
            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            /**
             * The stored list is whatever immutable returns, so callers cannot change the key's
             * columns through the list they passed in or through the getter.
             */
            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              myColNames = CRoachImplModel.immutable(colNames);
            }

            /**
             * Arrays.asList rejects a null array, so a null passed here fails. The List overload
             * is the one declared to accept null.
             */
            @Override
            public void setColNames(String... colNames) {
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x8));
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 3, 0x8);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0x4));
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 2, 0x4);
            }

            @Override
            public boolean isPrimary() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0x2));
            }

            @Override
            public void setPrimary(boolean primary) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(primary), 1, 0x2);
            }

            @Nullable
            private String myUnderlyingIndexName = null;

            @Override
            @Nullable
            public String getUnderlyingIndexName() {
              return myUnderlyingIndexName;
            }

            @Override
            public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
              checkFrozen();
              myUnderlyingIndexName = CRoachImplModel.deduplicateNullable(underlyingIndexName);
            }

            @NotNull
            private List<Long> myExclusionOperatorIds = CRoachImplModel.immutable(Collections.<Long>emptyList());

            @Override
            @NotNull
            public List<Long> getExclusionOperatorIds() {
              return myExclusionOperatorIds;
            }

            @Override
            public void setExclusionOperatorIds(@Nullable List<Long> exclusionOperatorIds) {
              checkFrozen();
              myExclusionOperatorIds = CRoachImplModel.immutable(exclusionOperatorIds);
            }

            /**
             * A null array passed here fails inside Arrays.asList. Null elements are handed on to
             * the list overload as they are.
             */
            @Override
            public void setExclusionOperatorIds(Long... exclusionOperatorIds) {
              setExclusionOperatorIds(Arrays.asList(exclusionOperatorIds));
            }

            @NotNull
            private List<String> myExclusionOperatorNames = CRoachImplModel.immutable(Collections.<String>emptyList());

            @Override
            @NotNull
            public List<String> getExclusionOperatorNames() {
              return myExclusionOperatorNames;
            }

            @Override
            public void setExclusionOperatorNames(@Nullable List<String> exclusionOperatorNames) {
              checkFrozen();
              myExclusionOperatorNames = CRoachImplModel.immutable(exclusionOperatorNames);
            }

            @Override
            public void setExclusionOperatorNames(String... exclusionOperatorNames) {
              setExclusionOperatorNames(Arrays.asList(exclusionOperatorNames));
            }

            @Override
            public boolean isHidden() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0x1));
            }

            @Override
            public void setHidden(boolean hidden) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(hidden), 0, 0x1);
            }

            /**
             * A key has no child families, which matches the empty lists from getFamilyKinds and
             * getFamilies.
             */
            public boolean hasChildren() {
              return false;
            }

            @Override
            @Nullable
            public LocalTable getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModNamingIdentifyingFamily<CRoachKey> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * No setter here updates this value; whoever calls this keeps it in step with the
             * properties.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            @Nullable
            public String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            /**
             * The no-argument form always includes the surrogate part of the identity.
             */
            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Any other kind of element compares as 0, giving it no order relative to keys. Only
             * key-to-key comparisons are delegated.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof CRoachKey)) {
                return 0;
              }
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isDisabled() {
              return CRoachGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              // The flag is not stored in _compact0; reading and writing both go through the util
              // class.
              CRoachGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * Only non-default values are emitted. The empty-string check on name compares against
             * NO_NAME, the ObjectId check against MIN_VALUE, and state number 0, false flags, null
             * strings and empty lists are skipped. A new property needs the same default both here
             * and in importProperties, or round trips will drift.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
              final long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                _consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              final String name = getName();
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
                _consumer.accept("Name", PropertyConverter.export(name));
              }
              final boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) {
                _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }
              final boolean nameScripted = isNameScripted();
              if (nameScripted) {
                _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }
              final boolean nameQuoted = isNameQuoted();
              if (nameQuoted) {
                _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }
              final String comment = getComment();
              if (comment != null) {
                _consumer.accept("Comment", PropertyConverter.export(comment));
              }
              final boolean outdated = isOutdated();
              if (outdated) {
                _consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              final long stateNumber = getStateNumber();
              if (stateNumber != 0) {
                _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              final List<String> colNames = getColNames();
              if (!colNames.isEmpty()) {
                _consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              final boolean deferrable = isDeferrable();
              if (deferrable) {
                _consumer.accept("Deferrable", PropertyConverter.export(deferrable));
              }
              final boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred) {
                _consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              }
              final boolean primary = isPrimary();
              if (primary) {
                _consumer.accept("Primary", PropertyConverter.export(primary));
              }
              final String underlyingIndexName = getUnderlyingIndexName();
              if (underlyingIndexName != null) {
                _consumer.accept("UnderlyingIndexName", PropertyConverter.export(underlyingIndexName));
              }
              final List<Long> exclusionOperatorIds = getExclusionOperatorIds();
              if (!exclusionOperatorIds.isEmpty()) {
                _consumer.accept("ExclusionOperatorIds", PropertyConverter.exportListOfLong(exclusionOperatorIds));
              }
              final List<String> exclusionOperatorNames = getExclusionOperatorNames();
              if (!exclusionOperatorNames.isEmpty()) {
                _consumer.accept("ExclusionOperatorNames", PropertyConverter.exportListOfString(exclusionOperatorNames));
              }
              final boolean hidden = isHidden();
              if (hidden) {
                _consumer.accept("Hidden", PropertyConverter.export(hidden));
              }
            }

            /**
             * The static overload takes any CRoachKey, so the same mapping can fill other key
             * implementations.
             */
            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every known key is set, and an absent key resets its property to the field's
             * default: MIN_VALUE, NO_NAME, false, 0, null or an empty list. This makes import a
             * full overwrite, not a merge. It mirrors exportProperties, which leaves out exactly
             * those defaults, so an export followed by an import restores the same state. The key
             * strings must match the ones used in exportProperties.
             */
            static void importProperties(@NotNull CRoachKey _obj, @NotNull Map<String, String> _properties) {
              // All values are read before any setter runs, so a setter that fails leaves earlier
              // properties already changed but never reads a half-applied map.
              final String objectId = _properties.get("ObjectId");
              final String name = _properties.get("Name");
              final String nameSurrogate = _properties.get("NameSurrogate");
              final String nameScripted = _properties.get("NameScripted");
              final String nameQuoted = _properties.get("NameQuoted");
              final String comment = _properties.get("Comment");
              final String outdated = _properties.get("Outdated");
              final String stateNumber = _properties.get("StateNumber");
              final String colNames = _properties.get("ColNames");
              final String deferrable = _properties.get("Deferrable");
              final String initiallyDeferred = _properties.get("InitiallyDeferred");
              final String primary = _properties.get("Primary");
              final String underlyingIndexName = _properties.get("UnderlyingIndexName");
              final String exclusionOperatorIds = _properties.get("ExclusionOperatorIds");
              final String exclusionOperatorNames = _properties.get("ExclusionOperatorNames");
              final String hidden = _properties.get("Hidden");
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : (long)0);
              _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.<String>emptyList());
              _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
              _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
              _obj.setPrimary(primary != null ? PropertyConverter.importBoolean(primary) : false);
              _obj.setUnderlyingIndexName(underlyingIndexName != null ? PropertyConverter.importString(underlyingIndexName) : null);
              _obj.setExclusionOperatorIds(exclusionOperatorIds != null ? PropertyConverter.importListOfLong(exclusionOperatorIds) : Collections.<Long>emptyList());
              _obj.setExclusionOperatorNames(exclusionOperatorNames != null ? PropertyConverter.importListOfString(exclusionOperatorNames) : Collections.<String>emptyList());
              _obj.setHidden(hidden != null ? PropertyConverter.importBoolean(hidden) : false);
            }

            /**
             * This always returns null, whatever underlyingIndexName holds; here only the name is
             * kept.
             */
            @Override
            @Nullable
            public CRoachIndex getUnderlyingIndex() {
              return null;
            }

            /**
             * Each entry holds a property id, its default value, a getter, a setter and a flag.
             * Entries are listed in alphabetical order of id. A default here should equal the
             * matching field initializer, or a new element would not report its properties as
             * defaults.
             */
            static final BasicMetaProperty<CRoachKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(LightKey.COL_NAMES, Collections.emptyList(), x -> ((BasicColumniation)x).getColNames(), (x, v) -> ((BasicModColumniation)x).setColNames((List<String>)v), false),
              new BasicMetaProperty(LightKey.COMMENT, null, x -> ((BasicNamedElement)x).getComment(), (x, v) -> ((BasicModNamedElement)x).setComment((String)v), false),
              new BasicMetaProperty(LightKey.DEFERRABLE, false, x -> ((BasicConstraint)x).isDeferrable(), (x, v) -> ((BasicModConstraint)x).setDeferrable((Boolean)v), false),
              new BasicMetaProperty(LightKey.EXCLUSION_OPERATOR_IDS, Collections.emptyList(), x -> ((PgGPlumBaseKey)x).getExclusionOperatorIds(), (x, v) -> ((PgGPlumBaseKey)x).setExclusionOperatorIds((List)v), true),
              new BasicMetaProperty(LightKey.EXCLUSION_OPERATOR_NAMES, Collections.emptyList(), x -> ((PgGPlumBaseKey)x).getExclusionOperatorNames(), (x, v) -> ((PgGPlumBaseKey)x).setExclusionOperatorNames((List)v), false),
              new BasicMetaProperty(LightKey.HIDDEN, false, x -> ((CRoachHiddenObject)x).isHidden(), (x, v) -> ((CRoachHiddenObject)x).setHidden((Boolean)v), true),
              new BasicMetaProperty(LightKey.INITIALLY_DEFERRED, false, x -> ((BasicConstraint)x).isInitiallyDeferred(), (x, v) -> ((BasicModConstraint)x).setInitiallyDeferred((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME, ModelConsts.NO_NAME, x -> ((BasicNamedElement)x).getName(), (x, v) -> ((BasicModNamedElement)x).setName((String)v), false),
              new BasicMetaProperty(LightKey.NAME_QUOTED, false, x -> ((BasicNamedElement)x).isNameQuoted(), (x, v) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME_SCRIPTED, false, x -> ((BasicNamedElement)x).isNameScripted(), (x, v) -> ((BasicModNamedElement)x).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME_SURROGATE, false, x -> ((BasicNamedElement)x).isNameSurrogate(), (x, v) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(LightKey.OBJECT_ID, Long.MIN_VALUE, x -> ((BasicIdentifiedElement)x).getObjectId(), (x, v) -> ((BasicModIdentifiedElement)x).setObjectId((Long)v), true),
              new BasicMetaProperty(LightKey.OUTDATED, false, x -> ((BasicElement)x).isOutdated(), (x, v) -> ((BasicModElement)x).setOutdated((Boolean)v), true),
              new BasicMetaProperty(LightKey.PRIMARY, false, x -> ((BasicKey)x).isPrimary(), (x, v) -> ((BasicModKey)x).setPrimary((Boolean)v), false),
              new BasicMetaProperty(LightKey.STATE_NUMBER, 0L, x -> ((PgBaseCatalogObject)x).getStateNumber(), (x, v) -> ((PgBaseCatalogObject)x).setStateNumber((Long)v), true),
              new BasicMetaProperty(LightKey.UNDERLYING_INDEX_NAME, null, x -> ((BasicKey)x).getUnderlyingIndexName(), (x, v) -> ((BasicModKey)x).setUnderlyingIndexName((String)v), false)
            };

            /**
             * UNDERLYING_INDEX_REF is tied to the UNDERLYING_INDEX_NAME and COL_NAMES properties,
             * which are listed last. Both ids must stay in _PROPERTIES.
             */
            static final BasicMetaReference<CRoachKey, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(LightKey.UNDERLYING_INDEX_REF, 1, x -> ((BasicKey)x).getUnderlyingIndex(), ContainerUtil.ar(new BasicMetaPropertyId[]{LightKey.UNDERLYING_INDEX_NAME, LightKey.COL_NAMES}))
            };

            /**
             * Binds ObjectKind.KEY to its constructor, its importProperties method and the two
             * tables above. New properties or references only take effect once they are in those
             * tables.
             */
            static BasicMetaObject<CRoachKey> META = new BasicMetaObject<>(ObjectKind.KEY, CRoachKey.class, LightKey::new, LightKey::importProperties, _PROPERTIES, _REFERENCES, null);

            @Override
            public @NotNull BasicMetaObject<CRoachKey> getMetaObject() {
              return META;
            }

            private static void $$$reportNull$$$0(int i) {
              String[] methods = {"getKind"};
              String[] params = {null};
              String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightKey";
              if (params[i] != null) {
                throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
              }
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
            }
          }

          static final class LightForeignKey extends LightBaseRegularElement implements CRoachForeignKey {

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.FOREIGN_KEY;
            }

            @Override
            public @Nullable LocalTable getParent() {
              return null;
            }


            @Override
            public @Nullable ModNamingIdentifyingFamily<CRoachForeignKey> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            @Override
            public @NotNull
            List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            private int myHashCode;

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }


            @Override
            public @Nullable String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }


            @Override
            public @NotNull String identity() {
              // The no-argument form always includes the surrogate part of the identity.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * An element that is not a foreign key gets 0, meaning no preferred order. Two foreign
             * keys are ordered by their columns.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof CRoachForeignKey)) return 0;
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(CRoachForeignKey)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isDisabled() {
              return CRoachGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              CRoachGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // boolean flags and the two cascade rules packed into one short
            private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 0x800) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 0x400) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 0x200) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 0x100) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 3, 0x38) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 0, 0x7));

            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // Every setter calls checkFrozen before it writes, so the check runs before any
              // field changes.
              checkFrozen();
              myObjectId = objectId;
            }

            private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names are stored through deduplicate, so equal names can share one string.
              myName = deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Bits 6 to 11 of _compact0 each hold one flag: 11 nameSurrogate, 10 nameScripted, 9
              // nameQuoted, 8 outdated, 7 deferrable, 6 initiallyDeferred. Bits 3 to 5 (0x38) and
              // 0 to 2 (0x7) hold the two cascade rules, 3 bits each, so up to 8 enum values. Each
              // mask must equal its field width shifted left by its shift. For example, 0x38 is
              // 0b111 << 3. A wrong mask would read or overwrite a neighbour.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 0x800));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The cast back to short keeps every bit in use, because all masks lie within bits 0
              // to 11. Bits 12 to 15 are free for further flags.
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 11, 0x800);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 0x400));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 10, 0x400);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 0x200));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 9, 0x200);
            }

            private @Nullable String myComment = null;

            @Override
            public @Nullable String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // Unlike the name, the comment may be null, so it goes through deduplicateNullable.
              myComment = deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 0x100));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 8, 0x100);
            }

            private long myStateNumber = 0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            private @NotNull List<String> myColNames = immutable(Collections.emptyList());

            @Override
            public @NotNull List<String> getColNames() {
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              // The getter returns the stored list directly, so the list is stored through
              // immutable, the same call the initializer uses.
              myColNames = immutable(colNames);
            }

            public void setColNames(String... colNames) {
              // Calling with no arguments stores an empty list through the List overload.
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 7, 0x80);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 6, 0x40);
            }

            /**
             * Long.MIN_VALUE is the same default used for myObjectId.
             */
            private long myRefTableId = Long.MIN_VALUE;

            @Override
            public long getRefTableId() {
              return myRefTableId;
            }

            @Override
            public void setRefTableId(long refTableId) {
              checkFrozen();
              myRefTableId = refTableId;
            }

            /**
             * Referenced column positions are kept as Short values in a list stored through
             * immutable, like myColNames.
             */
            private @NotNull List<Short> myRefColPositions = immutable(Collections.emptyList());

            @Override
            public @NotNull List<Short> getRefColPositions() {
              return myRefColPositions;
            }

            @Override
            public void setRefColPositions(@Nullable List<Short> refColPositions) {
              checkFrozen();
              myRefColPositions = immutable(refColPositions);
            }

            @Override
            public void setRefColPositions(Short... refColPositions) {
              // Calling with no arguments stores an empty list through the List overload.
              setRefColPositions(Arrays.asList(refColPositions));
            }

            private @Nullable String myRefSchemaName = null;

            @Override
            public @Nullable String getRefSchemaName() {
              return myRefSchemaName;
            }

            @Override
            public void setRefSchemaName(@Nullable String refSchemaName) {
              // Runs before the assignment, as in every setter here, so the frozen check sees the
              // element before any change is made.
              checkFrozen();
              // Null is accepted and means no referenced schema. The table and key name setters
              // follow the same pattern.
              myRefSchemaName = deduplicateNullable(refSchemaName);
            }

            @Nullable
            private String myRefTableName = null;

            @Override
            public @Nullable String getRefTableName() {
              return myRefTableName;
            }

            @Override
            public void setRefTableName(@Nullable String refTableName) {
              checkFrozen();
              myRefTableName = deduplicateNullable(refTableName);
            }

            @Nullable
            private String myRefKeyName = null;

            @Override
            public @Nullable String getRefKeyName() {
              return myRefKeyName;
            }

            @Override
            public void setRefKeyName(@Nullable String refKeyName) {
              checkFrozen();
              myRefKeyName = deduplicateNullable(refKeyName);
            }

            @NotNull
            private List<String> myRefColNames = immutable(Collections.emptyList());

            @Override
            public @NotNull List<String> getRefColNames() {
              return myRefColNames;
            }

            @Override
            public void setRefColNames(@Nullable List<String> refColNames) {
              checkFrozen();
              myRefColNames = immutable(refColNames);
            }

            /**
             * Delegates to the List overload, so the frozen check still applies. Called with no
             * arguments, it stores an empty list.
             */
            public void setRefColNames(String... refColNames) {
              setRefColNames(Arrays.asList(refColNames));
            }

            // OnDelete is packed into bits 3-5 of _compact0, OnUpdate into bits 0-2.
            @Override
            public @NotNull CascadeRule getOnDelete() {
              // Mask 56 is 0b111000 and mask 7 is 0b111. Each rule has three bits and holds codes
              // 0-7, and the two masks share no bit. Both fit in the low six bits of the byte.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 56), CascadeRule.class);
            }

            @Override
            public void setOnDelete(@NotNull CascadeRule onDelete) {
              checkFrozen();
              // This shift and mask must stay identical to those in getOnDelete, or the rule is
              // read back from the wrong bits. The same pairing holds for onUpdate.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onDelete), 3, 56);
            }

            @Override
            public @NotNull CascadeRule getOnUpdate() {
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), CascadeRule.class);
            }

            @Override
            public void setOnUpdate(@NotNull CascadeRule onUpdate) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onUpdate), 0, 7);
            }

            /**
             * A foreign key has no child elements in the model tree.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only values that differ from their defaults. A key that is absent on import
             * therefore stands for the default value.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE marks an element with no id. importProperties restores this value
              // when the key is absent, and RefTableId uses the same marker.
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }

              String name = getName();
              // NO_NAME is the default name, so it is not written.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(name));
              }

              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }

              boolean nameScripted = isNameScripted();
              if (nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }

              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }

              String comment = getComment();
              if (comment != null) {
                consumer.accept("Comment", PropertyConverter.export(comment));
              }

              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }

              long stateNumber = getStateNumber();
              // Zero is the default state number and is not written.
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }

              List<String> colNames = getColNames();
              if (!colNames.isEmpty()) {
                consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }

              boolean deferrable = isDeferrable();
              if (deferrable) {
                consumer.accept("Deferrable", PropertyConverter.export(deferrable));
              }

              boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred) {
                consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              }

              long refTableId = getRefTableId();
              if (refTableId != Long.MIN_VALUE) {
                consumer.accept("RefTableId", PropertyConverter.export(refTableId));
              }

              List<Short> refColPositions = getRefColPositions();
              if (!refColPositions.isEmpty()) {
                consumer.accept("RefColPositions", PropertyConverter.exportListOfShort(refColPositions));
              }

              String refSchemaName = getRefSchemaName();
              if (refSchemaName != null) {
                consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
              }

              String refTableName = getRefTableName();
              if (refTableName != null) {
                consumer.accept("RefTableName", PropertyConverter.export(refTableName));
              }

              String refKeyName = getRefKeyName();
              if (refKeyName != null) {
                consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
              }

              List<String> refColNames = getRefColNames();
              if (!refColNames.isEmpty()) {
                consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
              }

              CascadeRule onDelete = this.getOnDelete();
              // no_action is the default for both rules, so it is not written. importProperties
              // falls back to it when the key is missing.
              if (onDelete != null && !eq(onDelete, CascadeRule.no_action)) {
                consumer.accept("OnDelete", PropertyConverter.export(onDelete));
              }

              CascadeRule onUpdate = this.getOnUpdate();
              if (onUpdate != null && !eq(onUpdate, CascadeRule.no_action)) {
                consumer.accept("OnUpdate", PropertyConverter.export(onUpdate));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> properties) {
              importProperties(this, properties);
            }

            /**
             * Static so that META can use it as the loader for any CRoachForeignKey. Every
             * property is set, and a missing key sets that property's default. Import therefore
             * replaces the whole state instead of merging into it. Each value goes through a
             * setter, so the frozen check runs for every property.
             */
            static void importProperties(@NotNull CRoachForeignKey obj, @NotNull Map<String, String> properties) {
              String objectId = properties.get("ObjectId");
              String name = properties.get("Name");
              String nameSurrogate = properties.get("NameSurrogate");
              String nameScripted = properties.get("NameScripted");
              String nameQuoted = properties.get("NameQuoted");
              String comment = properties.get("Comment");
              String outdated = properties.get("Outdated");
              String stateNumber = properties.get("StateNumber");
              String colNames = properties.get("ColNames");
              String deferrable = properties.get("Deferrable");
              String initiallyDeferred = properties.get("InitiallyDeferred");
              String refTableId = properties.get("RefTableId");
              String refColPositions = properties.get("RefColPositions");
              String refSchemaName = properties.get("RefSchemaName");
              String refTableName = properties.get("RefTableName");
              String refKeyName = properties.get("RefKeyName");
              String refColNames = properties.get("RefColNames");
              String onDelete = properties.get("OnDelete");
              String onUpdate = properties.get("OnUpdate");
              obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
              obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
              obj.setRefTableId(refTableId != null ? PropertyConverter.importLong(refTableId) : Long.MIN_VALUE);
              obj.setRefColPositions(refColPositions != null ? PropertyConverter.importListOfShort(refColPositions) : Collections.emptyList());
              obj.setRefSchemaName(refSchemaName != null ? PropertyConverter.importString(refSchemaName) : null);
              obj.setRefTableName(refTableName != null ? PropertyConverter.importString(refTableName) : null);
              obj.setRefKeyName(refKeyName != null ? PropertyConverter.importString(refKeyName) : null);
              obj.setRefColNames(refColNames != null ? PropertyConverter.importListOfString(refColNames) : Collections.emptyList());
              obj.setOnDelete(onDelete != null ? PropertyConverter.importCascadeRule(onDelete) : CascadeRule.no_action);
              obj.setOnUpdate(onUpdate != null ? PropertyConverter.importCascadeRule(onUpdate) : CascadeRule.no_action);
            }

            /**
             * One entry per property, in alphabetical order of the property constants. Each entry
             * holds a default, a getter and a setter, and the defaults match the fallbacks in
             * importProperties. The last argument is true only for ObjectId, Outdated,
             * RefColPositions, RefTableId and StateNumber.
             */
            static final BasicMetaProperty<CRoachForeignKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{new BasicMetaProperty<>(
              LightForeignKey.COL_NAMES, Collections.emptyList(), obj -> ((BasicColumniation)obj).getColNames(),
              (obj, value) -> ((BasicModColumniation)obj).setColNames((List)value), false),
              new BasicMetaProperty<>(LightForeignKey.COMMENT, null, obj -> ((BasicNamedElement)obj).getComment(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setComment(value), false),
              new BasicMetaProperty<>(LightForeignKey.DEFERRABLE, false, obj -> ((BasicConstraint)obj).isDeferrable(),
                                      (obj, value) -> ((BasicModConstraint)obj).setDeferrable(value), false),
              new BasicMetaProperty<>(LightForeignKey.INITIALLY_DEFERRED, false,
                                      obj -> ((BasicConstraint)obj).isInitiallyDeferred(),
                                      (obj, value) -> ((BasicModConstraint)obj).setInitiallyDeferred(value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME, ModelConsts.NO_NAME, obj -> ((BasicNamedElement)obj).getName(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setName(value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_QUOTED, false, obj -> ((BasicNamedElement)obj).isNameQuoted(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted(value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_SCRIPTED, false, obj -> ((BasicNamedElement)obj).isNameScripted(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameScripted(value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_SURROGATE, false, obj -> ((BasicNamedElement)obj).isNameSurrogate(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate(value), false),
              new BasicMetaProperty<>(LightForeignKey.OBJECT_ID, Long.MIN_VALUE, obj -> ((BasicIdentifiedElement)obj).getObjectId(),
                                      (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId(value), true),
              new BasicMetaProperty<>(LightForeignKey.ON_DELETE, CascadeRule.no_action,
                                      obj -> ((BasicForeignKey)obj).getOnDelete(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setOnDelete(value), false),
              new BasicMetaProperty<>(LightForeignKey.ON_UPDATE, CascadeRule.no_action,
                                      obj -> ((BasicForeignKey)obj).getOnUpdate(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setOnUpdate(value), false),
              new BasicMetaProperty<>(LightForeignKey.OUTDATED, false, obj -> obj.isOutdated(),
                                      (obj, value) -> ((BasicModElement)obj).setOutdated(value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_COL_NAMES, Collections.emptyList(),
                                      obj -> ((BasicForeignKey)obj).getRefColNames(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefColNames((List)value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_COL_POSITIONS, Collections.emptyList(),
                                      obj -> ((PgBaseForeignKey)obj).getRefColPositions(),
                                      (obj, value) -> ((PgBaseForeignKey)obj).setRefColPositions((List)value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_KEY_NAME, null, obj -> ((BasicForeignKey)obj).getRefKeyName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefKeyName(value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_SCHEMA_NAME, null, obj -> ((BasicForeignKey)obj).getRefSchemaName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefSchemaName(value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_TABLE_ID, Long.MIN_VALUE, obj -> ((PgBaseForeignKey)obj).getRefTableId(),
                                      (obj, value) -> ((PgBaseForeignKey)obj).setRefTableId(value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_TABLE_NAME, null, obj -> ((BasicForeignKey)obj).getRefTableName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefTableName(value), false),
              new BasicMetaProperty<>(LightForeignKey.STATE_NUMBER, 0L, obj -> ((PgBaseCatalogObject)obj).getStateNumber(),
                                      (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber(value),
                                      true)};

            static final BasicMetaReference<CRoachForeignKey, ?>[] _REFERENCES = null;

            /**
             * Binds the foreign key kind to its interface, its constructor, the static loader and
             * the property table. getMetaObject returns this one shared instance.
             */
            static BasicMetaObject<CRoachForeignKey> META =
              new BasicMetaObject<>(ObjectKind.FOREIGN_KEY, CRoachForeignKey.class, LightForeignKey::new, LightForeignKey::importProperties,
                                  _PROPERTIES, _REFERENCES, null);

            @Override
            public @NotNull BasicMetaObject<CRoachForeignKey> getMetaObject() {
              return META;
            }
          }

          static final class LightCheck extends LightCheckBase implements CRoachCheck {


            static final BasicMetaReference<CRoachCheck, ?>[] _REFERENCES = null;
            @NotNull
            @Override
            public BasicMetaObject<CRoachCheck> getMetaObject() {
              return META;
            }

            /**
             * A check has no child kinds (the last argument is null). It reuses the import routine
             * from LightCheckBase rather than defining its own.
             */
            static BasicMetaObject<CRoachCheck> META = new BasicMetaObject<>(
              ObjectKind.CHECK, CRoachCheck.class, LightCheck::new, LightCheckBase::importProperties, _PROPERTIES, _REFERENCES, null);
          }

          /**
           * Child kinds of a table are listed in this order: columns, indices, keys, foreign keys,
           * checks.
           */
          static BasicMetaObject<CRoachLocalTable> META = new BasicMetaObject<>(
            ObjectKind.TABLE,
            CRoachLocalTable.class,
            LightLocalTable::new, LightLocalTable::importProperties, _PROPERTIES, _REFERENCES,
            new BasicMetaObject[]{
              LightLocalTableColumn.META,
              LightIndex.META, LightKey.META, LightForeignKey.META, LightCheck.META});

          @NotNull
          @Override
          public BasicMetaObject<CRoachLocalTable> getMetaObject() {
            return META;
          }
        }

        static final class LightView extends LightBaseRegularElement implements CRoachView {

          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.VIEW;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachView> getParentFamily() {
            return null;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            return Collections.singletonList(ObjectKind.COLUMN);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * The stored hash defaults to 0 and holds whatever was last set; it is never computed
           * from the view's fields here.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          /**
           * One shared NullFamily instance stands in for every family a view has, whatever its
           * element type, which is why each getter needs an unchecked cast.
           */
          @Override
          @NotNull
          public ModFamily<BasicModIndex> getIndices() {
            //noinspection unchecked
            return (ModFamily<BasicModIndex>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModKey> getKeys() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModKey>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModForeignKey>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModCheck> getChecks() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModCheck>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<CRoachRule> getRules() {
            //noinspection unchecked
            return (ModNamingIdentifyingFamily<CRoachRule>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            //noinspection unchecked
            return (ModNamingIdentifyingFamily<PgGPlumBaseTrigger>)NullFamily.INSTANCE;
          }


          @Override
          @NotNull
          public ModPositioningNamingFamily<CRoachViewColumn> getColumns() {
            //noinspection unchecked
            return (ModPositioningNamingFamily<CRoachViewColumn>)NullFamily.INSTANCE;
          }

          @Override
          @Nullable
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          @NotNull
          public String identity() {
            // The no-argument form always includes the surrogate part of the identity.
            return identity(true);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull final BasicElement other) {
            // Views only order against other views; any other element compares as 0. The
            // instanceof test must stay ahead of the cast.
            if (!(other instanceof CRoachView)) return 0;
            return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachView)other);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors(this);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
          }

          @Override
          @NotNull
          public String getDisplayName() {
            return CRoachGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isObfuscated() {
            return CRoachGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean obfuscated) {
            CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);
          }

          @Override
          public boolean isWithDebugInfo() {
            return CRoachGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean withDebugInfo) {
            CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
          }

          @Override
          public boolean isTemporary() {
            return CRoachGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean temporary) {
            CRoachGeneratedModelUtil.setTemporary(this, temporary);
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean properties packed one bit each
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

          private long myObjectId = java.lang.Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter calls checkFrozen before it writes, so the frozen check always runs
            // before any field changes.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private java.lang.String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public java.lang.String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull java.lang.String name) {
            checkFrozen();
            // Both the initial value and every setName pass through deduplicate, so the field only
            // ever holds its result.
            myName = CRoachImplModel.deduplicate(name);
          }

          /**
           * The seven flag bits live in one byte: nameSurrogate is bit 6 (mask 64), nameScripted
           * bit 5 (32), nameQuoted bit 4 (16), outdated bit 3 (8). Each mask is 1 shifted by its
           * position, so a view that is name-surrogate and outdated holds 64 | 8 = 72. Bits 2 to 0
           * are initialised to false but are not read in this class.
           */
          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // The cast narrows the result back to the byte field. Every mask fits in bits 0 to 6,
            // so no flag reaches the sign bit and none is lost. Only the bits under the given mask
            // are rewritten.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable
          private java.lang.String myComment = null;

          @Override
          @Nullable
          public java.lang.String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable java.lang.String comment) {
            checkFrozen();
            // Unlike the name, the comment may be null, so it goes through the nullable variant of
            // deduplicate.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          /**
           * The length starts at 0, and the setter stores any int without a range check.
           */
          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }

          /**
           * The error list starts as an immutable empty list.
           */
          @NotNull
          private List<SourceError> myErrors = CRoachImplModel.immutable(Collections.<SourceError>emptyList());

          @Override
          @NotNull
          public List<SourceError> getErrors() {

            return myErrors;
          }

          @Override
          public void setErrors(@Nullable final List<SourceError> errors) {
            // checkFrozen runs before the assignment so a frozen view is never changed; every
            // setter in these classes keeps that order.
            checkFrozen();

            myErrors = CRoachImplModel.immutable(errors);
          }

          /**
           * With no arguments this stores an empty list. A null array makes Arrays.asList throw
           * NullPointerException.
           */
          public void setErrors(final SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          /**
           * Invalid, faceless and system share the byte _compact0 at offsets 2, 1 and 0 with masks
           * 4, 2 and 1. A getter and its setter must use the same offset and mask, or one flag
           * reads or overwrites another flag's bit.
           */
          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setInvalid(final boolean invalid) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 2, 4);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {

            return myOwner;
          }

          @Override
          public void setOwner(@Nullable final String owner) {
            checkFrozen();

            // Goes through deduplicateNullable, like the comment. Null is accepted and is the
            // default, so exportProperties omits it.
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setFaceless(final boolean faceless) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setSystem(final boolean system) {
            checkFrozen();

            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1);
          }

          /**
           * Default 0, which exportProperties treats as unset and skips.
           */
          private long myStateNumber = 0;

          @Override
          public long getStateNumber() {

            return myStateNumber;
          }

          @Override
          public void setStateNumber(final long stateNumber) {
            checkFrozen();

            myStateNumber = stateNumber;
          }

          /**
           * A view has no children in this model.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only values that differ from their defaults, so a fresh view exports nothing.
           * The defaults skipped here must match the ones importProperties falls back to, or an
           * export followed by an import would change the view.
           */
          @Override
          public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            // Long.MIN_VALUE marks "no object id", so an id equal to it is never written and reads
            // back as unset.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // NO_NAME is the default and is not exported; it is compared with eq, so a name equal
            // to NO_NAME is dropped on export and comes back as the default.
            if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated) {
              consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }
            boolean invalid = isInvalid();
            if (invalid) {
              consumer.accept("Invalid", PropertyConverter.export(invalid));
            }
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system) {
              consumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }

          @Override
          public void importProperties(@NotNull final Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every key is applied whether present or not. A missing key resets that property to its
           * default (Long.MIN_VALUE id, NO_NAME, false, null, 0 or an empty list) instead of
           * keeping the old value. Takes CRoachView rather than LightView so any view can be
           * filled, and every value goes through a setter and so through checkFrozen.
           */
          static void importProperties(@NotNull final CRoachView obj, @NotNull final Map<String, String> properties) {
            // All keys are read before any setter runs; the key strings must match those written
            // by exportProperties exactly.
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String sourceTextLength = properties.get("SourceTextLength");
            String errors = properties.get("Errors");
            String invalid = properties.get("Invalid");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            // An absent Errors key clears the list to empty rather than to null.
            obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.<SourceError>emptyList());
            obj.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          }

          /**
           * Property table for this view. Each entry holds the property, its default, a getter and
           * a setter. The defaults repeat the ones used by exportProperties and importProperties
           * and must change with them. Entries are listed alphabetically by property. Each lambda
           * casts the element to the interface that declares the accessor, so an element lacking
           * that interface fails with ClassCastException.
           */
          static final BasicMetaProperty<CRoachView, ?>[] _PROPERTIES = new BasicMetaProperty[]{new BasicMetaProperty(
            LightView.COMMENT, null, element -> ((BasicNamedElement)element).getComment(), (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
                                                                new BasicMetaProperty(LightView.ERRORS, Collections.emptyList(), element -> ((BasicSourceAware)element).getErrors(), (element, value) -> ((BasicModSourceAware)element).setErrors((List)value), true),
                                                                new BasicMetaProperty(LightView.FACELESS, false, element -> ((PgBaseObjectWithOwner)element).isFaceless(), (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.INVALID, false, element -> ((BasicSourceAware)element).isInvalid(), (element, value) -> ((BasicModSourceAware)element).setInvalid((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
                                                                new BasicMetaProperty(LightView.NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
                                                                new BasicMetaProperty(LightView.OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
                                                                new BasicMetaProperty(LightView.OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
                                                                new BasicMetaProperty(LightView.OWNER, null, element -> ((PgBaseObjectWithOwner)element).getOwner(), (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
                                                                new BasicMetaProperty(
                                                                  LightView.SOURCE_TEXT_LENGTH, 0, element -> ((BasicSourceAware)element).getSourceTextLength(), (element, value) -> ((BasicModSourceAware)element).setSourceTextLength((Integer)value), true),
                                                                new BasicMetaProperty(LightView.STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
                                                                new BasicMetaProperty(LightView.SYSTEM, false, element -> ((BasicTableOrView)element).isSystem(), (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true)};

          static final BasicMetaReference<CRoachView, ?>[] _REFERENCES = null;

          static final class LightViewColumn extends LightBaseRegularElement implements CRoachViewColumn {
            private int myHashCode;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            /**
             * The column is detached. Parent, parent family, database and schema are all null and
             * it has no families, so code walking up or down from it gets nothing back.
             */
            @Override
            @Nullable
            public View getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<CRoachViewColumn> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * Nothing here computes the hash; these two methods only store and return it.
             */
            protected void setStoredHashCode(final int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            @Nullable
            public String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * A non-column argument compares as 0, the same as equal order. Only two view columns
             * are ordered by the shared utility.
             */
            @NotNull
            public int getDisplayOrder(@NotNull final BasicElement other) {
              if (!(other instanceof CRoachViewColumn)) {
                return 0;
              }
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachViewColumn)other);
            }

            @Override
            @NotNull
            public String identity(final boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return CRoachGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable final String defaultExpression) {
              CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(final boolean computed) {
              CRoachGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // bit flags: name surrogate, name scripted, name quoted, outdated, not null
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            /**
             * A short with default 0, so a position must fit in -32768..32767.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {

              return myPosition;
            }

            @Override
            public void setPosition(final short position) {
              checkFrozen();

              myPosition = position;
            }

            @NotNull
            private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {

              return myName;
            }

            @Override
            public void setName(@NotNull final String name) {
              checkFrozen();

              // Names pass through deduplicate and are never null, matching the @NotNull contract.
              myName = CRoachImplModel.deduplicate(name);
            }

            /**
             * Column flags sit at offsets 4, 3, 2, 1 and 0 with masks 16, 8, 4, 2 and 1. Each mask
             * is 1 shifted left by its offset, so the five flags never overlap within the byte.
             */
            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(final boolean nameSurrogate) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(final boolean nameScripted) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(final boolean nameQuoted) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {

              return myComment;
            }

            @Override
            public void setComment(@Nullable final String comment) {
              checkFrozen();

              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(final boolean outdated) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            /**
             * Starts as NO_DATA_TYPE rather than null, so getDataType never returns null.
             */
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            @NotNull
            public DataType getDataType() {

              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType dataType) {
              checkFrozen();

              myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(final boolean notNull) {
              checkFrozen();

              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 0, 1);
            }

            private long myStateNumber = 0;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              // Checked before the write, so a frozen element keeps its old value when this
              // throws.
              checkFrozen();
              myStateNumber = stateNumber;
            }

            /**
             * A view column is always a leaf.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only properties that differ from their defaults, so a freshly created column
             * exports nothing. Each skipped value must be the same value importProperties falls
             * back to when the key is absent, and the same default listed in _PROPERTIES.
             * Otherwise an export-then-import round trip would change the element.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short position = getPosition();
              if (position != 0) consumer.accept("Position", PropertyConverter.export(position));

              String name = getName();
              // NO_NAME is left out as well as null, and import turns a missing "Name" back into
              // NO_NAME. A null name is therefore read back as NO_NAME, not as null.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));

              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));

              boolean nameScripted = isNameScripted();
              if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));

              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

              String comment = getComment();
              // Only null is skipped here, so an empty comment is still written and comes back as
              // an empty string rather than null.
              if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

              boolean outdated = isOutdated();
              if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));

              DataType dataType = getDataType();
              // As with the name, NO_DATA_TYPE counts as absent, and import restores it when
              // "DataType" is missing.
              if (dataType != null && !eq(dataType, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(dataType));

              boolean notNull = isNotNull();
              if (notNull) consumer.accept("NotNull", PropertyConverter.export(notNull));

              long stateNumber = getStateNumber();
              // A zero state number is never written, and that matches the field's initial value
              // and the import fallback.
              if (stateNumber != 0) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));

            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Static and typed on the interface, so it can fill any CRoachViewColumn, not just
             * this class. It is registered as the import function in META below.
             */
            static void importProperties(@NotNull CRoachViewColumn _obj, @NotNull Map<String, String> _properties) {
              // Every key is read before any setter runs. Absent keys fall back to defaults, not
              // to the element's current values, so an import always replaces all ten properties.
              // It never merges with what the element already held.
              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String dataType = _properties.get("DataType");
              String notNull = _properties.get("NotNull");
              String stateNumber = _properties.get("StateNumber");

              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short) 0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
              // The int literal 0 widens to long. setStateNumber calls checkFrozen, so importing
              // into a frozen element fails at this point, after the earlier setters have already
              // run.
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
            }

            /**
             * One entry per exported property, ordered by property constant name. The second
             * argument is the default value and has to match the fallbacks used in
             * exportProperties and importProperties.
             */
            static final BasicMetaProperty<CRoachViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COMMENT, null,
                                    e -> ((BasicNamedElement) e).getComment(),
                                    (e, v) -> ((BasicModNamedElement) e).setComment((String) v),
                                    false),
              new BasicMetaProperty(DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                                    e -> ((BasicTypedElement) e).getDataType(),
                                    (e, v) -> ((BasicModTypedElement) e).setDataType((DataType) v),
                                    false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME,
                                    e -> ((BasicNamedElement) e).getName(),
                                    (e, v) -> ((BasicModNamedElement) e).setName((String) v),
                                    false),
              new BasicMetaProperty(NAME_QUOTED, false,
                                    e -> ((BasicNamedElement) e).isNameQuoted(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameQuoted((Boolean) v),
                                    false),
              new BasicMetaProperty(NAME_SCRIPTED, false,
                                    e -> ((BasicNamedElement) e).isNameScripted(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameScripted((Boolean) v),
                                    false),
              new BasicMetaProperty(NAME_SURROGATE, false,
                                    e -> ((BasicNamedElement) e).isNameSurrogate(),
                                    (e, v) -> ((BasicModNamedElement) e).setNameSurrogate((Boolean) v),
                                    false),
              new BasicMetaProperty(NOT_NULL, false,
                                    e -> ((BasicTypedElement) e).isNotNull(),
                                    (e, v) -> ((BasicModTypedElement) e).setNotNull((Boolean) v),
                                    false),
              new BasicMetaProperty(OUTDATED, false,
                                    e -> ((BasicElement) e).isOutdated(),
                                    (e, v) -> ((BasicModElement) e).setOutdated((Boolean) v),
                                    true),
              new BasicMetaProperty(POSITION, (short) 0,
                                    e -> ((BasicArrangedElement) e).getPosition(),
                                    (e, v) -> ((BasicModArrangedElement) e).setPosition((Short) v),
                                    true),
              new BasicMetaProperty(STATE_NUMBER, 0L,
                                    e -> ((PgBaseLikeColumn) e).getStateNumber(),
                                    (e, v) -> ((PgBaseLikeColumn) e).setStateNumber((Long) v),
                                    true)
            };

            static final BasicMetaReference<CRoachViewColumn, ?>[] _REFERENCES = null;

            /**
             * The null child list matches hasChildren returning false: a view column holds no
             * nested elements.
             */
            static BasicMetaObject<CRoachViewColumn> META = new BasicMetaObject<>(ObjectKind.COLUMN, CRoachViewColumn.class,
                                                                                  LightViewColumn::new, LightViewColumn::importProperties,
                                                                                  _PROPERTIES, _REFERENCES, null);

            @Override
            @NotNull
            public BasicMetaObject<CRoachViewColumn> getMetaObject() {
              return META;
            }
          }

          /**
           * Views declare view columns as their only child kind.
           */
          static BasicMetaObject<CRoachView> META = new BasicMetaObject<>(ObjectKind.VIEW, CRoachView.class,
                                                                          LightView::new, LightView::importProperties,
                                                                          _PROPERTIES, _REFERENCES,
                                                                          new BasicMetaObject[]{
                                                                            LightViewColumn.META
                                                                          });

          @Override
          @NotNull
          public BasicMetaObject<CRoachView> getMetaObject() {
            return META;
          }
        }

        /**
         * Every family accessor returns the shared NullFamily instance, and getFamilies is empty,
         * so this element never holds children. Parent, database and schema all return null.
         */
        static final class LightMatView extends BaseModel.LightBaseRegularElement implements CRoachMatView {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.MAT_VIEW;
          }

          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<CRoachMatView> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @NotNull
          @Override
          public List<ObjectKind> getFamilyKinds() {
            // Lists the kinds COLUMN and INDEX even though getFamilies returns no family for them.
            // Callers should not assume the two lists match in length.
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX);
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Stores whatever value the caller supplies. Nothing in this class computes the hash
           * itself.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModKey> getKeys() {
            // Raw cast of the single shared NullFamily to the declared generic type. The same
            // instance is returned from all the family getters below, so it must not be given
            // per-element state.
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            return (ModNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachRule> getRules() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachMatViewColumn> getColumns() {
            return (ModPositioningNamingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachIndex> getIndices() {
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @Nullable
          @Override
          public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // Same as identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * A materialized view reports no children here.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only the properties that differ from their defaults. The skipped defaults are
           * Long.MIN_VALUE, NO_NAME, false, 0, null and the empty list. They match the fallbacks
           * in importProperties and the defaults in _PROPERTIES, so a missing key reads back as
           * the same value. If any one of the three places changes a default, all three must
           * change with it.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(19);
            }
            long objectId = getObjectId();
            // Long.MIN_VALUE marks an object id that was never set. That value is never exported,
            // and the importer restores it when the key is absent.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // NO_NAME is the initial name and the import fallback, so leaving it out keeps an
            // unnamed element unnamed after a round trip.
            if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated) {
              consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) {
              consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            }
            boolean invalid = isInvalid();
            if (invalid) {
              consumer.accept("Invalid", PropertyConverter.export(invalid));
            }
            List<String> options = getOptions();
            if (!options.isEmpty()) {
              consumer.accept("Options", PropertyConverter.exportListOfString(options));
            }
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system) {
              consumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            if (properties == null) {
              $$$reportNull$$$0(20);
            }
            importProperties(this, properties);
          }

          /**
           * Static, so it can fill any CRoachMatView, not only this class.
           */
          static void importProperties(@NotNull CRoachMatView element, @NotNull Map<String, String> properties) {
            if (element == null) {
              $$$reportNull$$$0(21);
            }
            if (properties == null) {
              $$$reportNull$$$0(22);
            }
            // All keys are read before any setter runs.
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String sourceTextLength = properties.get("SourceTextLength");
            String errors = properties.get("Errors");
            String invalid = properties.get("Invalid");
            String options = properties.get("Options");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            // Every property is set, including those whose key is absent, and an absent key resets
            // the property to its default. Importing a partial map therefore clears earlier values
            // rather than merging with them.
            element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            element.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            element.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.<SourceError>emptyList());
            element.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            element.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.<String>emptyList());
            element.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            element.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            element.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          }

          /**
           * One entry per exported property, in alphabetical order of the constant names. Each
           * entry's default must equal the field initializer and the fallback used in
           * importProperties. The getter and setter references come from the interface that
           * declares each property, and that interface is not always the same one.
           */
          static final BasicMetaProperty<CRoachMatView, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.COMMENT,
              null,
              BasicNamedElement::getComment,
              BasicModNamedElement::setComment,
              false
            ),
            new BasicMetaProperty<CRoachMatView, List<SourceError>>(
              LightMatView.ERRORS,
              Collections.<SourceError>emptyList(),
              BasicSourceAware::getErrors,
              (o, v) -> ((BasicModSourceAware) o).setErrors(v),
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.FACELESS,
              false,
              PgBaseObjectWithOwner::isFaceless,
              PgBaseObjectWithOwner::setFaceless,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.INVALID,
              false,
              BasicSourceAware::isInvalid,
              (o, v) -> ((BasicModSourceAware) o).setInvalid(v),
              true
            ),
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.NAME,
              ModelConsts.NO_NAME,
              BasicNamedElement::getName,
              BasicModNamedElement::setName,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_QUOTED,
              false,
              BasicNamedElement::isNameQuoted,
              BasicModNamedElement::setNameQuoted,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_SCRIPTED,
              false,
              BasicNamedElement::isNameScripted,
              BasicModNamedElement::setNameScripted,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.NAME_SURROGATE,
              false,
              BasicNamedElement::isNameSurrogate,
              BasicModNamedElement::setNameSurrogate,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Long>(
              LightMatView.OBJECT_ID,
              Long.MIN_VALUE,
              BasicIdentifiedElement::getObjectId,
              BasicModIdentifiedElement::setObjectId,
              true
            ),
            new BasicMetaProperty<CRoachMatView, List<String>>(
              LightMatView.OPTIONS,
              Collections.<String>emptyList(),
              PgGPlumBaseLikeMatTable::getOptions,
              PgGPlumBaseLikeMatTable::setOptions,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.OUTDATED,
              false,
              BasicElement::isOutdated,
              BasicModElement::setOutdated,
              true
            ),
            new BasicMetaProperty<CRoachMatView, String>(
              LightMatView.OWNER,
              null,
              PgBaseObjectWithOwner::getOwner,
              PgBaseObjectWithOwner::setOwner,
              false
            ),
            new BasicMetaProperty<CRoachMatView, Integer>(
              LightMatView.SOURCE_TEXT_LENGTH,
              0,
              BasicSourceAware::getSourceTextLength,
              (o, v) -> ((BasicModSourceAware) o).setSourceTextLength(v),
              true
            ),
            new BasicMetaProperty<CRoachMatView, Long>(
              LightMatView.STATE_NUMBER,
              0L,
              PgBaseCatalogObject::getStateNumber,
              PgBaseCatalogObject::setStateNumber,
              true
            ),
            new BasicMetaProperty<CRoachMatView, Boolean>(
              LightMatView.SYSTEM,
              false,
              BasicTableOrView::isSystem,
              BasicModTableOrView::setSystem,
              true
            )
          };

          public int getDisplayOrder(@NotNull BasicElement another) {
            if (another == null) {
              $$$reportNull$$$0(12);
            }
            // Any element that is not a CRoachMatView gets 0, so it is neither before nor after
            // this one. Only two materialized views go through the shared ordering helper.
            if (!(another instanceof CRoachMatView)) return 0;
            return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, another);
          }

          @NotNull
          @Override
          public String identity(boolean detailed) {
            // The helper's result is checked for null here, so a null from it is reported at this
            // call rather than later in the caller.
            String identity = CRoachGeneratedModelUtil.identity((BasicElement)this, detailed);
            if (identity == null) {
              $$$reportNull$$$0(13);
            }
            return identity;
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) {
              $$$reportNull$$$0(14);
            }
            return displayName;
          }

          @Override
          public boolean isObfuscated() {
            return CRoachGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean flag) {
            CRoachGeneratedModelUtil.setObfuscated(this, flag);
          }

          @Override
          public boolean isWithDebugInfo() {
            return CRoachGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean flag) {
            CRoachGeneratedModelUtil.setWithDebugInfo(this, flag);
          }

          @Override
          public long getTablespaceId() {
            return CRoachGeneratedModelUtil.getTablespaceId(this);
          }

          @Override
          public void setTablespaceId(long id) {
            CRoachGeneratedModelUtil.setTablespaceId(this, id);
          }

          @Override
          public boolean isTemporary() {
            return CRoachGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean flag) {
            CRoachGeneratedModelUtil.setTemporary(this, flag);
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Seven boolean flags share this byte, one bit each, and each mask equals 1 shifted by
           * its offset: system is bit 0 (mask 1), faceless bit 1 (2), invalid bit 2 (4), outdated
           * bit 3 (8), nameQuoted bit 4 (16), nameScripted bit 5 (32) and nameSurrogate bit 6
           * (64). The highest mask is 64, so the sign bit stays unused and the cast to byte drops
           * no flag. A new flag here must take a free bit, and its getter and setter must use the
           * same offset and mask pair.
           */
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long oid) {
            // Every setter calls checkFrozen before it writes the field. A new setter should do
            // the same so that frozen elements stay under that check.
            checkFrozen();
            myObjectId = oid;
          }

          @NotNull private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String name = myName;
            if (name == null) {
              $$$reportNull$$$0(15);
            }
            return name;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(16);
            }
            checkFrozen();
            // Names pass through deduplicate, like the field initializer above. Comment and owner
            // use the nullable variant because they may be null.
            myName = CRoachImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact replaces only the bits under mask 64 and leaves the other six flags
            // unchanged.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }

          /**
           * The default is an empty list, not null. exportProperties calls isEmpty on it without a
           * null check, and an empty list is also the value it skips.
           */
          @NotNull private List<SourceError> myErrors = immutable(Collections.<SourceError>emptyList());

          @NotNull
          @Override
          public List<SourceError> getErrors() {
            List<SourceError> errors = myErrors;
            if (errors == null) {
              $$$reportNull$$$0(17);
            }
            return errors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            myErrors = immutable(errors);
          }

          /**
           * The varargs form wraps the array and then goes through the list setter, so checkFrozen
           * and immutable apply to it too.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 2, 4);
          }

          @NotNull private List<String> myOptions = immutable(Collections.<String>emptyList());

          @NotNull
          @Override
          public List<String> getOptions() {
            List<String> options = myOptions;
            if (options == null) {
              $$$reportNull$$$0(18);
            }
            return options;
          }

          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = immutable(options);
          }

          @Override
          public void setOptions(String... options) {
            setOptions(Arrays.asList(options));
          }

          @Nullable private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1);
          }

          /**
           * Zero is the default state number, and exportProperties leaves it out.
           */
          private long myStateNumber = 0L;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @Override
          @Nullable
          public PgGPlumBaseTablespace getTablespace() {
            return null;
          }

          static final BasicMetaReference<CRoachMatView, ?>[] _REFERENCES = null;

          /**
           * Column element for a materialized view. Its kind is always COLUMN.
           */
          static final class LightMatViewColumn extends BaseModel.LightBaseRegularElement implements CRoachMatViewColumn {
            private int myHashCode;

            @NotNull
            @Override
            public ObjectKind getKind() {
              ObjectKind objectKind = ObjectKind.COLUMN;
              if (objectKind == null) {
                $$$reportNull$$$0(0);
              }
              return objectKind;
            }

            @Override
            @Nullable
            public MatView getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModPositioningNamingFamily<CRoachMatViewColumn> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            /**
             * Returns no family kinds, so this element has no child families.
             */
            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> objectKinds = Collections.emptyList();
              if (objectKinds == null) {
                $$$reportNull$$$0(1);
              }
              return objectKinds;
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              // A column has no child families. This is consistent with hasChildren returning
              // false and with the null child meta objects in META.
              @NotNull List<? extends ModFamily<? extends BasicModElement>> result = Collections.emptyList();
              return result;
            }

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            @Nullable
            public String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            @NotNull
            public String identity() {
              // The no-argument form always includes the surrogate part in the identity.
              @NotNull String result = identity(true);
              return result;
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The cast to BasicElement selects the getPredecessors overload that takes
              // BasicElement.
              @NotNull JBIterable<? extends BasicElement> result = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
              return result;
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // A column is only ordered against another materialized-view column. Any other
              // element compares as 0, meaning no order between them.
              if (!(other instanceof CRoachMatViewColumn)) return 0;

              // Both casts are valid because this class and the checked CRoachMatViewColumn are
              // used as BasicArrangedElement.
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              @NotNull String result = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              return result;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              @NotNull String result = CRoachGeneratedModelUtil.getDisplayName(this);
              return result;
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return CRoachGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean isComputed) {
              CRoachGeneratedModelUtil.setComputed(this, isComputed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // Bits: 4 = name surrogate, 3 = name scripted, 2 = name quoted, 1 = outdated, 0 = not null
            private byte _compact0 = (byte)(com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 4, 16) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 3, 8) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 2, 4) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 1, 2) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 0, 1));

            /**
             * The position is a 16-bit signed value, so it ranges from -32768 to 32767. A position
             * of 0 is treated as the default and is left out of the export.
             */
            private short myPosition = (short)0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              checkFrozen();
              this.myPosition = position;
            }

            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);

            @NotNull
            @Override
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is passed through deduplicate, which is also used for the initial NO_NAME
              // value. A null argument breaks the @NotNull contract.
              this.myName = deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // This reads bit 4 (mask 16), following the layout noted on _compact0. For example,
              // with only name quoted (mask 4) and not null (mask 1) set, the byte holds 4 | 1 =
              // 5.
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact rewrites only the bits under mask 16, so the other four flags in
              // _compact0 keep their values.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              // Only bit 3 (mask 8) is replaced. The shift and mask must stay paired with those in
              // isNameScripted.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              // Only bit 2 (mask 4) is replaced. The shift and mask must stay paired with those in
              // isNameQuoted.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameQuoted), 2, 4);
            }

            @Nullable
            private String myComment = null;

            @Nullable
            @Override
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // deduplicateNullable keeps null as null, and a null comment is what tells export to
              // skip the property.
              this.myComment = deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              // Only bit 1 (mask 2) is replaced. The shift and mask must stay paired with those in
              // isOutdated.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @NotNull
            @Override
            public DataType getDataType() {
              return this.myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              this.myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(boolean isNotNull) {
              checkFrozen();
              // Only bit 0 (mask 1) is replaced. The shift and mask must stay paired with those in
              // isNotNull.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(isNotNull), 0, 1);
            }

            private long myStateNumber = 0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              this.myStateNumber = stateNumber;
            }

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written: 0 for position and state
             * number, NO_NAME, false flags, a null comment and NO_DATA_TYPE. This matches the
             * defaults in importProperties, so an export followed by an import gives back the same
             * state. If either side's defaults change, the other must change with it.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short pos = getPosition();
              if (pos != (short)0) {
                consumer.accept("Position", PropertyConverter.export(pos));
              }
              String name = getName();
              // The name is compared with NO_NAME through eq, so the placeholder name is never
              // exported as a real name.
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(name));
              }
              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }
              boolean nameScripted = isNameScripted();
              if (nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }
              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }
              String comment = getComment();
              if (comment != null) {
                consumer.accept("Comment", PropertyConverter.export(comment));
              }
              boolean outdated = isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              DataType dataType = getDataType();
              // NO_DATA_TYPE is the unset marker. It is skipped here and restored by import when
              // the key is absent.
              if (dataType != null && !CRoachImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
              boolean notNull = isNotNull();
              if (notNull) {
                consumer.accept("NotNull", PropertyConverter.export(notNull));
              }
              long stateNumber = getStateNumber();
              // A state number of 0 is the default. It is not exported, and a missing key imports
              // back as 0.
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Delegates to the static overload so the same import logic can also serve as the
              // importer reference in META below.
              CRoachImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightMatViewColumn.importProperties(this, _properties);
            }

            /**
             * Every property is set, not just the keys in the map. A key that is absent resets its
             * property to the same default that the field initializer and exportProperties use. A
             * partial map therefore clears all the other values. An empty map restores a fresh
             * column.
             */
            static void importProperties(@NotNull CRoachMatViewColumn _obj, @NotNull Map<String, String> _properties) {
              String positionStr = _properties.get("Position");
              String nameStr = _properties.get("Name");
              String nameSurrogateStr = _properties.get("NameSurrogate");
              String nameScriptedStr = _properties.get("NameScripted");
              String nameQuotedStr = _properties.get("NameQuoted");
              String commentStr = _properties.get("Comment");
              String outdatedStr = _properties.get("Outdated");
              String dataTypeStr = _properties.get("DataType");
              String notNullStr = _properties.get("NotNull");
              String stateNumberStr = _properties.get("StateNumber");
              // All lookups are done before the first setter runs. Each setter calls checkFrozen
              // first, so an element that checkFrozen rejects fails on Position before anything
              // else is applied.
              _obj.setPosition(positionStr != null ? PropertyConverter.importShort(positionStr) : (short)0);
              _obj.setName(nameStr != null ? PropertyConverter.importString(nameStr) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogateStr != null ? PropertyConverter.importBoolean(nameSurrogateStr) : false);
              _obj.setNameScripted(nameScriptedStr != null ? PropertyConverter.importBoolean(nameScriptedStr) : false);
              _obj.setNameQuoted(nameQuotedStr != null ? PropertyConverter.importBoolean(nameQuotedStr) : false);
              _obj.setComment(commentStr != null ? PropertyConverter.importString(commentStr) : null);
              _obj.setOutdated(outdatedStr != null ? PropertyConverter.importBoolean(outdatedStr) : false);
              _obj.setDataType(dataTypeStr != null ? PropertyConverter.importDataType(dataTypeStr) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNullStr != null ? PropertyConverter.importBoolean(notNullStr) : false);
              // importLong reads the full long range, matching the long field and the Long cast in
              // the STATE_NUMBER property.
              _obj.setStateNumber(stateNumberStr != null ? PropertyConverter.importLong(stateNumberStr) : 0L);
            }

            /**
             * The entries are in alphabetical order by property constant. Each default here must
             * equal the field initializer and the default used in import and export. The final
             * flag is true only for outdated, position and state number.
             */
            static final BasicMetaProperty<CRoachMatViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(
                LightMatViewColumn.COMMENT, null, (o) -> ((BasicNamedElement)o).getComment(), (o, value) -> ((BasicModNamedElement)o).setComment((String)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.DATA_TYPE, ModelConsts.NO_DATA_TYPE, (o) -> ((BasicTypedElement)o).getDataType(), (o, value) -> ((BasicModTypedElement)o).setDataType((DataType)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME, ModelConsts.NO_NAME, (o) -> ((BasicNamedElement)o).getName(), (o, value) -> ((BasicModNamedElement)o).setName((String)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_QUOTED, false, (o) -> ((BasicNamedElement)o).isNameQuoted(), (o, value) -> ((BasicModNamedElement)o).setNameQuoted((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_SCRIPTED, false, (o) -> ((BasicNamedElement)o).isNameScripted(), (o, value) -> ((BasicModNamedElement)o).setNameScripted((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_SURROGATE, false, (o) -> ((BasicNamedElement)o).isNameSurrogate(), (o, value) -> ((BasicModNamedElement)o).setNameSurrogate((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NOT_NULL, false, (o) -> ((BasicTypedElement)o).isNotNull(), (o, value) -> ((BasicModTypedElement)o).setNotNull((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.OUTDATED, false, (o) -> ((BasicElement)o).isOutdated(), (o, value) -> ((BasicModElement)o).setOutdated((Boolean)value), true
              ),
              new BasicMetaProperty(
                LightMatViewColumn.POSITION, (short)0, (o) -> ((BasicArrangedElement)o).getPosition(), (o, value) -> ((BasicModArrangedElement)o).setPosition((Short)value), true
              ),
              new BasicMetaProperty(
                BasicModIdentifiedElement.STATE_NUMBER, 0L, (o) -> ((PgBaseLikeColumn)o).getStateNumber(), (o, value) -> ((PgBaseLikeColumn)o).setStateNumber((Long)value), true
              )};

            static final BasicMetaReference<CRoachMatViewColumn, ?>[] _REFERENCES = null;

            /**
             * No references are declared for this kind, and the child meta object array is passed
             * as null.
             */
            static BasicMetaObject<CRoachMatViewColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN, CRoachMatViewColumn.class, LightMatViewColumn::new,
              LightMatViewColumn::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null
            );

            @NotNull
            @Override
            public BasicMetaObject<CRoachMatViewColumn> getMetaObject() {
              return META;
            }

            private static void $$$reportNull$$$0(int i) {
              String[] methods = {"getKind", "getFamilyKinds"};
              String[] params = {null, null};
              String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightMatView$LightMatViewColumn";
              if (params[i] != null) {
                throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
              }
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
            }
          }

          /**
           * The index adds no fields. Its properties and importer come from LightIndexBase, and
           * only the meta object with its INDEX kind is specific to this class.
           */
          static final class LightIndex extends LightIndexBase implements CRoachIndex {

            static final BasicMetaReference<CRoachIndex, ?>[] _REFERENCES = null;

            /**
             * The import reference points to LightIndexBase, so any index-specific keys in the map
             * are not applied here.
             */
            static BasicMetaObject<CRoachIndex> META = new BasicMetaObject<>(
              ObjectKind.INDEX, CRoachIndex.class, LightIndex::new, LightIndexBase::importProperties,
              LightIndex._PROPERTIES, _REFERENCES, (BasicMetaObject[])null
            );

            @NotNull
            @Override
            public BasicMetaObject<CRoachIndex> getMetaObject() {
              return META;
            }
          }

          /**
           * A materialized view's child metadata objects are its columns and indexes.
           */
          static BasicMetaObject<CRoachMatView> META = new BasicMetaObject<>(ObjectKind.MAT_VIEW,
            CRoachMatView.class, LightMatView::new, LightMatView::importProperties,
            LightMatView._PROPERTIES, LightMatView._REFERENCES,
            new BasicMetaObject[]{LightMatViewColumn.META, LightIndex.META});

          @Override
          @NotNull
          public BasicMetaObject<CRoachMatView> getMetaObject() {
            return META;
          }

          private static void $$$reportNull$$$0(int i) {
            String[] methods = {null, null, null, null, null, null, null, null, null, null, null, null, "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getErrors", "getOptions", "exportProperties", "importProperties", "importProperties", "importProperties"};
            String[] params = {null, null, null, null, null, null, null, null, null, null, null, null, "another", null, null, null, "name", null, null, "consumer", "properties", "element", "properties"};
            String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightMatView";
            if (params[i] != null) {
              throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
            }
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
          }
        }

        static BasicMetaObject<CRoachSchema> META = new BasicMetaObject<>(ObjectKind.SCHEMA, CRoachSchema.class,
          LightSchema::new, LightSchema::importProperties, LightSchema._PROPERTIES, LightSchema._REFERENCES,
          new BasicMetaObject[]{LightSequence.META, LightDefType.META, LightLocalTable.META,
            LightView.META, LightMatView.META});

        @Override
        @NotNull
        public BasicMetaObject<CRoachSchema> getMetaObject() {
          return META;
        }
      }

      static BasicMetaObject<CRoachDatabase> META = new BasicMetaObject<>(ObjectKind.DATABASE, CRoachDatabase.class,
        LightDatabase::new, LightDatabase::importProperties, LightDatabase._PROPERTIES, LightDatabase._REFERENCES,
        new BasicMetaObject[]{LightSchema.META});

      @Override
      @NotNull
      public BasicMetaObject<CRoachDatabase> getMetaObject() {
        return META;
      }

      private static void $$$reportNull$$$0(int i) {
        String[] methods = {"getKind", "getFamilyKinds", "getFamilies", "getSchemas", "getAccessMethods", "getForeignDataWrappers", "getExtensions", "getLanguages", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getName", "setName", "getGrants", "setGrants", "getRelations", "exportProperties", "importProperties"};
        String[] params = {null, null, null, null, null, null, null, null, null, null, "other", null, null, null, "name", null, "grants", null, "consumer", "properties"};
        String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase";
        if (params[i] != null) {
          throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
        }
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
      }
    }

    static final class LightRole extends LightBaseRegularElement implements CRoachRole {
      private int myHashCode;

      @Override
      @NotNull
      public ObjectKind getKind() {
        return ObjectKind.ROLE;
      }

      /**
       * A role hangs directly off the root. It reports no parent, parent family, database or
       * schema, and has no child families.
       */
      @Nullable
      @Override
      public Root getParent() {
        return null;
      }

      @Override
      @Nullable
      public ModNamingIdentifyingFamily<CRoachRole> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        return null;
      }

      @Override
      public BasicSchema getSchema() {
        return null;
      }

      @Override
      @NotNull
      public List<ObjectKind> getFamilyKinds() {
        return Collections.emptyList();
      }

      @Override
      @NotNull
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        return Collections.emptyList();
      }

      /**
       * The hash code is stored exactly as given; nothing in this class computes it.
       */
      protected void setStoredHashCode(int hashCode) {
        myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Override
      @Nullable
      public String getRealName() {
        return CRoachGeneratedModelUtil.getRealName(this);
      }

      @Override
      @Nullable
      public String getNaturalName() {
        return CRoachGeneratedModelUtil.getNaturalName(this);
      }

      @Override
      @NotNull
      public String identity() {
        // The no-argument form is the same as identity(true), so surrogate parts are included.
        return identity(true);
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
        return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      }

      @Override
      @NotNull
      public boolean isElementSurrogate() {
        return CRoachGeneratedModelUtil.isElementSurrogate(this);
      }

      @NotNull
      public int getDisplayOrder(@NotNull BasicElement other) {
        // A role compares as 0 against any element that is not a role. Only role-to-role ordering
        // is delegated.
        return !(other instanceof CRoachRole) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (CRoachRole)other);
      }

      @Override
      @NotNull
      public String identity(boolean includingSurrogate) {
        return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      }

      @Override
      @NotNull
      public String getDisplayName() {
        return CRoachGeneratedModelUtil.getDisplayName(this);
      }

      @Override
      @Nullable
      public String getComment() {
        return CRoachGeneratedModelUtil.getComment(this);
      }

      @Override
      public void setComment(@Nullable String comment) {
        CRoachGeneratedModelUtil.setComment(this, comment);
      }

      @Override
      public boolean isSuperRole() {
        return CRoachGeneratedModelUtil.isSuperRole(this);
      }

      @Override
      public void setSuperRole(boolean superRole) {
        CRoachGeneratedModelUtil.setSuperRole(this, superRole);
      }

      @Override
      public long getConnectionLimit() {
        return CRoachGeneratedModelUtil.getConnectionLimit(this);
      }

      @Override
      public void setConnectionLimit(long connectionLimit) {
        CRoachGeneratedModelUtil.setConnectionLimit(this, connectionLimit);
      }

      @Override
      @NotNull
      public List<String> getConfig() {
        return CRoachGeneratedModelUtil.getConfig(this);
      }

      @Override
      public void setConfig(@NotNull List<String> config) {
        CRoachGeneratedModelUtil.setConfig(this, config);
      }

      @Override
      public void setConfig(String... config) {
        // Arrays.asList wraps the varargs array without copying it. A call with no arguments
        // passes an empty list, and an explicit null array throws NullPointerException.
        setConfig(Arrays.asList(config));
      }

      @Override
      public boolean isInherit() {
        return CRoachGeneratedModelUtil.isInherit(this);
      }

      @Override
      public void setInherit(boolean inherit) {
        CRoachGeneratedModelUtil.setInherit(this, inherit);
      }

      @Override
      public boolean isAutoCreated() {
        return CRoachGeneratedModelUtil.getAutoCreated(this);
      }

      // packed boolean flags, one per bit 0..12
      private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 12, 4096) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 2048) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1024) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

      /**
       * Long.MIN_VALUE is what getObjectId returns until setObjectId is called.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectId) {
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * The default name passes through deduplicate, like every name later given to setName.
       */
      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      @NotNull
      public String getName() {
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        checkFrozen();
        myName = CRoachImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Bit 12 uses mask 4096, which is 1 << 12. Each getter and its setter must pass the same
        // position and mask pair, or they would read and write different flags.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 12, 4096));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        // Every setter here calls checkFrozen before it writes its field.
        checkFrozen();
        // The cast to short is safe because the thirteen flags occupy bits 0 to 12. The highest
        // mask is 4096, and all bits set gives 8191, well below the short maximum of 32767. A flag
        // at bit 15 would land on the sign bit.
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),
                                                           12, 4096);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 2048));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),
                                                           11, 2048);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1024));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),
                                                           10, 1024);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
      }

      @Override
      public void setOutdated(boolean outdated) {
        // Every setter checks the frozen state first, before any field is written.
        checkFrozen();
        // Bit 9 is the highest flag bit. The whole value is cast back to short, so all shifts must
        // stay below 16.
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 9, 1 << 9);
      }

      @Override
      public boolean isCreateDb() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 1 << 8));
      }

      @Override
      public void setCreateDb(boolean createDb) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createDb), 8, 1 << 8);
      }

      @Nullable
      private String myValidUntil = null;

      @Override
      @Nullable
      public String getValidUntil() {
        return myValidUntil;
      }

      @Override
      public void setValidUntil(@Nullable String validUntil) {
        checkFrozen();
        // Null is allowed and means no expiry value is known. Export omits it and import restores
        // it as null.
        myValidUntil = CRoachImplModel.deduplicateNullable(validUntil);
      }

      @Override
      public boolean isCreateRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
      }

      @Override
      public void setCreateRole(boolean createRole) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createRole), 7, 1 << 7);
      }

      @Override
      public boolean isCanLogin() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
      }

      @Override
      public void setCanLogin(boolean canLogin) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(canLogin), 6, 1 << 6);
      }

      @NotNull
      private List<PgRoleGrant> myRoleGrants = CRoachImplModel.immutable(Collections.emptyList());

      @Override
      @NotNull
      public List<PgRoleGrant> getRoleGrants() {
        return myRoleGrants;
      }

      @Override
      public void setRoleGrants(@Nullable List<PgRoleGrant> roleGrants) {
        checkFrozen();
        // The stored list is wrapped by immutable(), so callers cannot change the role's grants
        // through the list they passed or through the getter.
        myRoleGrants = CRoachImplModel.immutable(roleGrants);
      }

      @Override
      public void setRoleGrants(PgRoleGrant... roleGrants) {
        // The array is wrapped as a list and passed to the list overload, so the frozen check and
        // wrapping happen in one place.
        setRoleGrants(Arrays.asList(roleGrants));
      }

      @Override
      public boolean isCreateLogin() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
      }

      @Override
      public void setCreateLogin(boolean createLogin) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createLogin), 5, 1 << 5);
      }

      @Override
      public boolean isControlJob() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
      }

      @Override
      public void setControlJob(boolean controlJob) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(controlJob), 4, 1 << 4);
      }

      @Override
      public boolean isCancelQuery() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
      }

      @Override
      public void setCancelQuery(boolean cancelQuery) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(cancelQuery), 3, 1 << 3);
      }

      @Override
      public boolean isViewActivity() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
      }

      @Override
      public void setViewActivity(boolean viewActivity) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(viewActivity), 2, 1 << 2);
      }

      @Override
      public boolean isControlChangefeed() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
      }

      @Override
      public void setControlChangefeed(boolean controlChangefeed) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(controlChangefeed), 1, 1 << 1);
      }

      @Override
      public boolean isModifyClusterSetting() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
      }

      @Override
      public void setModifyClusterSetting(boolean modifyClusterSetting) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(modifyClusterSetting), 0, 1 << 0);
      }

      /**
       * Roles hold no children, which matches the null child array in LightRole.META.
       */
      public boolean hasChildren() {
        return false;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        long objectId = getObjectId();
        // Long.MIN_VALUE marks an unset object id and is not written.
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        // ModelConsts.NO_NAME marks an unnamed role and is not written.
        if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
          consumer.accept("Name", PropertyConverter.export(name));
        }
        boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate) {
          consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        }
        boolean nameScripted = isNameScripted();
        if (nameScripted) {
          consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
        }
        boolean nameQuoted = isNameQuoted();
        if (nameQuoted) {
          consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
        }
        boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }
        boolean createDb = isCreateDb();
        if (createDb) {
          consumer.accept("CreateDb", PropertyConverter.export(createDb));
        }
        String validUntil = getValidUntil();
        if (validUntil != null) {
          consumer.accept("ValidUntil", PropertyConverter.export(validUntil));
        }
        boolean createRole = isCreateRole();
        if (createRole) {
          consumer.accept("CreateRole", PropertyConverter.export(createRole));
        }
        boolean canLogin = isCanLogin();
        if (canLogin) {
          consumer.accept("CanLogin", PropertyConverter.export(canLogin));
        }
        List<PgRoleGrant> roleGrants = getRoleGrants();
        // An empty grant list is the default, so no "RoleGrants" key is written for it.
        if (!roleGrants.isEmpty()) {
          consumer.accept("RoleGrants", PgGPlumBasePropertyConverter.exportListOfPgRoleGrant(roleGrants));
        }
        boolean createLogin = isCreateLogin();
        if (createLogin) {
          consumer.accept("CreateLogin", PropertyConverter.export(createLogin));
        }
        boolean controlJob = isControlJob();
        if (controlJob) {
          consumer.accept("ControlJob", PropertyConverter.export(controlJob));
        }
        boolean cancelQuery = isCancelQuery();
        if (cancelQuery) {
          consumer.accept("CancelQuery", PropertyConverter.export(cancelQuery));
        }
        boolean viewActivity = isViewActivity();
        if (viewActivity) {
          consumer.accept("ViewActivity", PropertyConverter.export(viewActivity));
        }
        boolean controlChangefeed = isControlChangefeed();
        if (controlChangefeed) {
          consumer.accept("ControlChangefeed", PropertyConverter.export(controlChangefeed));
        }
        boolean modifyClusterSetting = isModifyClusterSetting();
        if (modifyClusterSetting) {
          consumer.accept("ModifyClusterSetting", PropertyConverter.export(modifyClusterSetting));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String,String> _properties) {
        // Delegates to the static form, which LightRole.META also uses as its importer.
        importProperties(this, _properties);
      }

      /**
       * Assigns every property, not only those present in the map. A missing key resets that
       * property to its default rather than keeping the previous value. The defaults mirror the
       * skip conditions in exportProperties.
       */
      static void importProperties(@NotNull CRoachRole _obj, @NotNull Map<String,String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String outdated = _properties.get("Outdated");
        String createDb = _properties.get("CreateDb");
        String validUntil = _properties.get("ValidUntil");
        String createRole = _properties.get("CreateRole");
        String canLogin = _properties.get("CanLogin");
        String roleGrants = _properties.get("RoleGrants");
        String createLogin = _properties.get("CreateLogin");
        String controlJob = _properties.get("ControlJob");
        String cancelQuery = _properties.get("CancelQuery");
        String viewActivity = _properties.get("ViewActivity");
        String controlChangefeed = _properties.get("ControlChangefeed");
        String modifyClusterSetting = _properties.get("ModifyClusterSetting");
        // A missing id falls back to Long.MIN_VALUE, the same value exportProperties skips.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setCreateDb(createDb != null ? PropertyConverter.importBoolean(createDb) : false);
        _obj.setValidUntil(validUntil != null ? PropertyConverter.importString(validUntil) : null);
        _obj.setCreateRole(createRole != null ? PropertyConverter.importBoolean(createRole) : false);
        _obj.setCanLogin(canLogin != null ? PropertyConverter.importBoolean(canLogin) : false);
        // An absent key gives an empty list, matching the empty-list default in the field and in
        // _PROPERTIES.
        _obj.setRoleGrants(roleGrants != null ? PgGPlumBasePropertyConverter.importListOfPgRoleGrant(roleGrants) : Collections.emptyList());
        _obj.setCreateLogin(createLogin != null ? PropertyConverter.importBoolean(createLogin) : false);
        _obj.setControlJob(controlJob != null ? PropertyConverter.importBoolean(controlJob) : false);
        _obj.setCancelQuery(cancelQuery != null ? PropertyConverter.importBoolean(cancelQuery) : false);
        _obj.setViewActivity(viewActivity != null ? PropertyConverter.importBoolean(viewActivity) : false);
        _obj.setControlChangefeed(controlChangefeed != null ? PropertyConverter.importBoolean(controlChangefeed) : false);
        _obj.setModifyClusterSetting(modifyClusterSetting != null ? PropertyConverter.importBoolean(modifyClusterSetting) : false);
      }

      /**
       * Meta properties for roles, listed in alphabetical order of property name. The default
       * given for each entry must equal the fallback used in importProperties and the skip
       * condition in exportProperties. Casts target whichever interface declares each accessor, so
       * shared properties such as name and object id use the base element types.
       */
      static final BasicMetaProperty<CRoachRole, ?> [] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty(LightRole.CAN_LOGIN, false, o -> ((PgGPlumBaseRole)o).isCanLogin(), (o, v) -> ((PgGPlumBaseRole)o).setCanLogin((Boolean)v), false),
        new BasicMetaProperty(LightRole.CANCEL_QUERY, false, o -> ((CRoachRole)o).isCancelQuery(), (o, v) -> ((CRoachRole)o).setCancelQuery((Boolean)v), false),
        new BasicMetaProperty(LightRole.CONTROL_CHANGEFEED, false, o -> ((CRoachRole)o).isControlChangefeed(), (o, v) -> ((CRoachRole)o).setControlChangefeed((Boolean)v), false),
        new BasicMetaProperty(LightRole.CONTROL_JOB, false, o -> ((CRoachRole)o).isControlJob(), (o, v) -> ((CRoachRole)o).setControlJob((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_DB, false, o -> ((PgBaseRole)o).isCreateDb(), (o, v) -> ((PgBaseRole)o).setCreateDb((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_LOGIN, false, o -> ((CRoachRole)o).isCreateLogin(), (o, v) -> ((CRoachRole)o).setCreateLogin((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_ROLE, false, o -> ((PgGPlumBaseRole)o).isCreateRole(), (o, v) -> ((PgGPlumBaseRole)o).setCreateRole((Boolean)v), false),
        new BasicMetaProperty(LightRole.MODIFY_CLUSTER_SETTING, false, o -> ((CRoachRole)o).isModifyClusterSetting(), (o, v) -> ((CRoachRole)o).setModifyClusterSetting((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement)o).getName(), (o, v) -> ((BasicModNamedElement)o).setName((String)v), false),
        new BasicMetaProperty(LightRole.NAME_QUOTED, false, o -> ((BasicNamedElement)o).isNameQuoted(), (o, v) -> ((BasicModNamedElement)o).setNameQuoted((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME_SCRIPTED, false, o -> ((BasicNamedElement)o).isNameScripted(), (o, v) -> ((BasicModNamedElement)o).setNameScripted((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME_SURROGATE, false, o -> ((BasicNamedElement)o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement)o).setNameSurrogate((Boolean)v), false),
        new BasicMetaProperty(LightRole.OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement)o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement)o).setObjectId((Long)v), true),
        new BasicMetaProperty(LightRole.OUTDATED, false, o -> ((BasicElement)o).isOutdated(), (o, v) -> ((BasicModElement)o).setOutdated((Boolean)v), true),
        new BasicMetaProperty(LightRole.ROLE_GRANTS, Collections.emptyList(), o -> ((PgGPlumBaseRole)o).getRoleGrants(), (o, v) -> ((PgGPlumBaseRole)o).setRoleGrants((List<PgRoleGrant>)v), true),
        new BasicMetaProperty(LightRole.VALID_UNTIL, null, o -> ((PgBaseRole)o).getValidUntil(), (o, v) -> ((PgBaseRole)o).setValidUntil((String)v), false),
        new BasicMetaProperty(LightRole.VIEW_ACTIVITY, false, o -> ((CRoachRole)o).isViewActivity(), (o, v) -> ((CRoachRole)o).setViewActivity((Boolean)v), false)};

      /**
       * Roles declare no references.
       */
      static final BasicMetaReference<CRoachRole, ?> [] _REFERENCES = null;

      /**
       * The trailing null means roles have no child kinds. New instances come from LightRole::new
       * and are filled by the static importProperties.
       */
      static BasicMetaObject<CRoachRole> META = new BasicMetaObject<>(ObjectKind.ROLE, CRoachRole.class, LightRole::new, LightRole::importProperties, (BasicMetaProperty[])_PROPERTIES, (BasicMetaReference[])_REFERENCES, (BasicMetaObject[])null);

      @Override
      @NotNull
      public BasicMetaObject<CRoachRole> getMetaObject() {
        return META;
      }

    }

    /**
     * The root's child kinds are databases and roles. A new object kind under the root must be
     * registered in this array.
     */
    static BasicMetaObject<CRoachRoot> META = new BasicMetaObject<>(ObjectKind.ROOT, CRoachRoot.class, LightRoot::new, LightRoot::importProperties, (BasicMetaProperty[])_PROPERTIES, (BasicMetaReference[])_REFERENCES, new BasicMetaObject[]{
      LightDatabase.META,
      LightRole.META
    });

    @Override
    @NotNull
    public BasicMetaObject<CRoachRoot> getMetaObject() {
      return META;
    }

    private static void $$$reportNull$$$0(int i) {
      String[] methods = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "importProperties", "importProperties"};
      String[] params = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "obj", "properties"};
      String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  /**
   * Root of a CockroachDB model. Its only child families are databases and roles, and each
   * property is read from and written to the delegate.
   */
  static final class Root extends BaseRoot<CRoachRoot> implements CRoachRoot {
    private final BaseNamingIdentifyingFamily<Database> myDatabases = new BaseNamingIdentifyingFamily<>(this, ObjectKind.DATABASE, Database::new);
    private final BaseNamingIdentifyingFamily<Role> myRoles = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROLE, Role::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    private Root(@NotNull CRoachImplModel model) { super(model); }

    @Override
    public @Nullable BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children come family by family in getFamilies order, so all databases are listed before
      // any role.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // The order must match getFamilies: databases first, then roles.
      return Arrays.asList(ObjectKind.DATABASE, ObjectKind.ROLE);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myDatabases, myRoles);
    }

    public boolean hasChildren() {
      // Agrees with getChildren: true when either family holds an element.
      return !myDatabases.isEmpty() || !myRoles.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // Same as identity(true), so surrogate elements are included.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Only other roots are ranked. Against any other element this returns 0, so the order is
      // left as it is.
      if (!(other instanceof CRoachRoot)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @NotNull
    @Override
    public Casing getDefaultCasing() {
      return BasicNamespace.PLAIN_LOWER_CASING;
    }

    /**
     * Does nothing because getDefaultCasing always returns the plain lower-case casing.
     */
    @Override
    public void setDefaultCasing(@NotNull Casing defaultCasing) {
      // the default casing of the root is fixed
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // A root with no parent has no database, so this returns null.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public BasicMetaObject getMetaObject() {
      // The root uses the same meta object that META is built with, so properties given to
      // importProperties go through the same deserializer.
      return LightRoot.META;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachDatabase> getDatabases() {
      return myDatabases;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachRole> getRoles() {
      return myRoles;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachTablespace> getTablespaces() {
      // This root has no tablespace family. The shared empty NullFamily is returned through a raw
      // cast, and familyOf never returns it.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    /**
     * Only the database and role families resolve. Every other kind, tablespaces included, gives
     * null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.DATABASE) {
        return myDatabases;
      }
      else if (kind == ObjectKind.ROLE) {
        return myRoles;
      }
      return null;
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Nullable
    @Override
    public Version getServerVersion() {
      return getDelegate().getServerVersion();
    }

    @Override
    public void setServerVersion(@Nullable Version serverVersion) {
      // Each setter compares first and returns on an equal value, so a no-op assignment never
      // marks the model modified. modifying(true) runs before the delegate is written, so the
      // change is recorded before the stored value changes.
      if (CRoachImplModel.eq(getServerVersion(), serverVersion)) return;
      modifying(true);
      getDelegate().setServerVersion(serverVersion);
    }

    @NotNull
    @Override
    public Grants<PgObjectGrant> getGrants() {
      return getDelegate().getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      if (getGrants().equals(grants)) return;
      modifying(true);
      getDelegate().setGrants(grants);
    }

    @Nullable
    @Override
    public PgDateInputStyle getDateStyle() {
      return getDelegate().getDateStyle();
    }

    @Override
    public void setDateStyle(@Nullable PgDateInputStyle dateStyle) {
      if (CRoachImplModel.eq(getDateStyle(), dateStyle)) return;
      modifying(true);
      getDelegate().setDateStyle(dateStyle);
    }

    @NotNull
    @Override
    public Map<String, PgTimeZone> getTimeZones() {
      return getDelegate().getTimeZones();
    }

    @Override
    public void setTimeZones(@Nullable Map<String, PgTimeZone> timeZones) {
      // Returns early only when both the new and the current map are empty. Any non-empty map
      // always marks the model modified, even if it equals the current one.
      if (timeZones.isEmpty() && getTimeZones().isEmpty()) return;
      modifying(true);
      getDelegate().setTimeZones(timeZones);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == introspectionStateNumber) return;
      modifying(true);
      getDelegate().setIntrospectionStateNumber(introspectionStateNumber);
    }

    @Override
    public long getStartupTime() {
      return getDelegate().getStartupTime();
    }

    @Override
    public void setStartupTime(long startupTime) {
      if (getStartupTime() == startupTime) return;
      modifying(true);
      getDelegate().setStartupTime(startupTime);
    }

    @NotNull
    @Override
    public Dbms getDbms() {
      return getDelegate().getDbms();
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      if (getDbms().equals(dbms)) return;
      modifying(true);
      getDelegate().setDbms(dbms);
    }
  }

  /**
   * A role under the root. It has no child families, so getChildren, getFamilies and hasChildren
   * are always empty or false.
   */
  static final class Role extends BaseRegularElement<CRoachRole> implements CRoachRole {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROLE;
    }

    private Role(@NotNull BaseFamily<Role> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Root getParent() {
      // The role family is created in Root with the root as owner, so this cast holds for every
      // Role made by that family.
      return (Root)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Role> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Role>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Only other roles are ranked. Against any other element this returns 0, so the order is
      // left as it is.
      if (!(other instanceof CRoachRole)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isSuperRole() {
      return CRoachGeneratedModelUtil.isSuperRole(this);
    }

    @Override
    public void setSuperRole(boolean superRole) {
      CRoachGeneratedModelUtil.setSuperRole(this, superRole);
    }

    @Override
    public long getConnectionLimit() {
      return CRoachGeneratedModelUtil.getConnectionLimit(this);
    }

    @Override
    public void setConnectionLimit(long connectionLimit) {
      CRoachGeneratedModelUtil.setConnectionLimit(this, connectionLimit);
    }

    @Override
    public @NotNull List<String> getConfig() {
      return CRoachGeneratedModelUtil.getConfig(this);
    }

    @Override
    public void setConfig(@NotNull List<String> config) {
      if (config == null) {
        $$$reportNull$$$0(17);
      }
      CRoachGeneratedModelUtil.setConfig(this, config);
    }

    @Override
    public void setConfig(String... config) {
      // Arrays.asList wraps the array in a fixed-size list without copying it, and throws
      // NullPointerException if the array itself is null.
      setConfig(Arrays.asList(config));
    }

    @Override
    public boolean isInherit() {
      return CRoachGeneratedModelUtil.isInherit(this);
    }

    @Override
    public void setInherit(boolean inherit) {
      CRoachGeneratedModelUtil.setInherit(this, inherit);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // Returns null when the role has no parent instead of failing.
      return getParent() != null ? getParent().getDatabase() : null;
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // The schema comes from the root, not the parent; null when there is no root.
      return getRoot() != null ? getRoot().getSchema() : null;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(18);
      }
      // Null for every kind, since a role holds no child families.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      // Unlike Database.setObjectId, this does not touch any id index.
      if (getObjectId() == value) return;
      modifying(true);
      getDelegate().setObjectId(value);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(20);
      }
      // Equality is case-sensitive, so a change in letter case alone still counts as a rename.
      if (getName().equals(value)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, so handleRename receives the
      // previous value rather than the new one.
      String oldName = getName();
      getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted() == value) return;
      modifying(true);
      getDelegate().setNameQuoted(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() == value) return;
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    public boolean isCreateDb() {
      return getDelegate().isCreateDb();
    }

    @Override
    public void setCreateDb(boolean value) {
      if (isCreateDb() == value) return;
      modifying(true);
      getDelegate().setCreateDb(value);
    }

    @Override
    public @Nullable String getValidUntil() {
      return getDelegate().getValidUntil();
    }

    @Override
    public void setValidUntil(@Nullable String value) {
      // Either value may be null here, so equals is not called directly.
      if (eq(getValidUntil(), value)) return;
      modifying(true);
      getDelegate().setValidUntil(value);
    }

    @Override
    public boolean isCreateRole() {
      return getDelegate().isCreateRole();
    }

    @Override
    public void setCreateRole(boolean value) {
      if (isCreateRole() == value) return;
      modifying(true);
      getDelegate().setCreateRole(value);
    }

    @Override
    public boolean isCanLogin() {
      return getDelegate().isCanLogin();
    }

    @Override
    public void setCanLogin(boolean value) {
      if (isCanLogin() == value) return;
      modifying(true);
      getDelegate().setCanLogin(value);
    }

    @Override
    public @NotNull List<PgRoleGrant> getRoleGrants() {
      return getDelegate().getRoleGrants();
    }

    @Override
    public void setRoleGrants(@Nullable List<PgRoleGrant> value) {
      // Only skips when both the old and new lists are empty. A non-empty list always signals
      // modifying, even if it matches the current grants.
      if (value.isEmpty() && getRoleGrants().isEmpty()) return;
      modifying(true);
      getDelegate().setRoleGrants(value);
    }

    @Override
    public void setRoleGrants(PgRoleGrant... value) {
      setRoleGrants(Arrays.asList(value));
    }

    @Override
    public boolean isCreateLogin() {
      return getDelegate().isCreateLogin();
    }

    @Override
    public void setCreateLogin(boolean value) {
      if (isCreateLogin() == value) return;
      modifying(true);
      getDelegate().setCreateLogin(value);
    }

    @Override
    public boolean isControlJob() {
      return getDelegate().isControlJob();
    }

    @Override
    public void setControlJob(boolean value) {
      if (isControlJob() == value) return;
      modifying(true);
      getDelegate().setControlJob(value);
    }

    @Override
    public boolean isCancelQuery() {
      return getDelegate().isCancelQuery();
    }

    @Override
    public void setCancelQuery(boolean value) {
      if (isCancelQuery() == value) return;
      modifying(true);
      getDelegate().setCancelQuery(value);
    }

    @Override
    public boolean isViewActivity() {
      return getDelegate().isViewActivity();
    }

    @Override
    public void setViewActivity(boolean value) {
      if (isViewActivity() == value) return;
      modifying(true);
      getDelegate().setViewActivity(value);
    }

    @Override
    public boolean isControlChangefeed() {
      return getDelegate().isControlChangefeed();
    }

    @Override
    public void setControlChangefeed(boolean value) {
      if (isControlChangefeed() == value) return;
      modifying(true);
      getDelegate().setControlChangefeed(value);
    }

    @Override
    public boolean isModifyClusterSetting() {
      return getDelegate().isModifyClusterSetting();
    }

    @Override
    public void setModifyClusterSetting(boolean value) {
      if (isModifyClusterSetting() == value) return;
      modifying(true);
      getDelegate().setModifyClusterSetting(value);
    }

    // Reports a null @NotNull argument (IllegalArgumentException) or a null @NotNull result (IllegalStateException)
    private static void $$$reportNull$$$0(int index) {
      // Index map: 1, 5, 6, 13, 17, 18 and 20 are null arguments (three format values: parameter,
      // class, method). Every other index is a null result (two values: class, method). For
      // example, 17 gives "Argument for @NotNull parameter 'config' of
      // ...CRoachImplModel$Role.setConfig must not be null".
      String format;
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      // This must agree with the format chosen above. An argument index given only two values
      // would make String.format throw MissingFormatArgumentException.
      int argCount;
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
      Object[] args = new Object[argCount];
      // For result indexes, slot 0 holds the class and slot 1 the method, matching the two
      // placeholders of the result format.
      switch (index) {
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 17:
          args[0] = "config";
          break;
        case 18:
          args[0] = "kind";
          break;
        case 20:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Role";
          break;
      }
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Role";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 16:
          args[1] = "getConfig";
          break;
        case 19:
          args[1] = "getName";
          break;
        case 21:
          args[1] = "getRoleGrants";
          break;
        // The default also covers index 0, which names getKind.
        default:
          args[1] = "getKind";
          break;
      }
      switch (index) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 17:
          args[2] = "setConfig";
          break;
        case 18:
          args[2] = "familyOf";
          break;
        case 20:
          args[2] = "setName";
          break;
        // Result indexes leave no third slot, because argCount was 2 for them.
        default:
          break;
      }
      String message = String.format(format, args);
      RuntimeException exception;
      // IllegalArgumentException for null arguments and IllegalStateException for null results,
      // split by the same index set as the format.
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          exception = new IllegalArgumentException(message);
          break;
        default:
          exception = new IllegalStateException(message);
          break;
      }
      throw exception;
    }
  }

  /**
   * Database owns exactly one child family, schemas, and keeps an index of identified elements
   * through ModelIdIndex.Provider.
   */
  static final class Database extends BaseModel.BaseRegularElement<CRoachDatabase> implements CRoachDatabase, ModelIdIndex.Provider {
    private boolean mySubstituted = false;
    private final BaseModel.BaseNamingIdentifyingFamily<Schema> mySchemas;

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.DATABASE;
    }

    private Database(@NotNull BaseFamily<Database> parentFamily, int entityId) {
      super(parentFamily, entityId);
      // The schema family is created once here with Schema::new as its element factory. The family
      // list, kinds and familyOf below all rely on it being the only one.
      mySchemas = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.SCHEMA, Schema::new);
    }

    @Override
    public @NotNull Root getParent() {
      // The cast assumes the owner of the parent family is always a Root; any other owner throws
      // ClassCastException.
      return (Root) getParentFamily().owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Database> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Database>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      //noinspection unchecked
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Must stay in step with getFamilies and familyOf, each of which lists only SCHEMA.
      return Collections.singletonList(ObjectKind.SCHEMA);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      //noinspection unchecked
      return Collections.singletonList(mySchemas);
    }

    public boolean hasChildren() {
      return !mySchemas.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Any other element counts as equal in order (0), so only databases are ranked against each
      // other.
      if (!(other instanceof CRoachDatabase)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachDatabase) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long value) {
      CRoachGeneratedModelUtil.setTablespaceId(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // A database sits above schemas, so it has none of its own.
      return null;
    }

    @Override
    public @NotNull Database getDatabase() {
      // A database is its own database. This is what lets setObjectId reach its own index.
      return this;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachSchema> getSchemas() {
      //noinspection unchecked
      return mySchemas;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachAccessMethod> getAccessMethods() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignDataWrapper> getForeignDataWrappers() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachExtension> getExtensions() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachLanguage> getLanguages() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(22);
      }
      // SCHEMA is the only kind that maps to a family here; every other kind gets null.
      if (kind == ObjectKind.SCHEMA) return mySchemas;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (getObjectId() == value) return;
      modifying(true);
      Database db = getDatabase();
      // The entry is removed under the old id before the delegate changes. If this ran after
      // setObjectId, the lookup would use the new id and a stale entry would stay under the old
      // one.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(value);
      // Registered again under the new id, so the index always matches the stored object id.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(24);
      }
      if (getName().equals(value)) return;
      modifying(true);
      // Captured before the delegate update, as in Role.setName, so handleRename sees the previous
      // name.
      String oldName = getName();
      getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
        // An unchanged value returns before modifying(true), so nothing is marked modified.
        if (isNameQuoted() == value) {
            return;
        }
        modifying(true);
        getDelegate().setNameQuoted(value);
    }

    @Override
    @Nullable
    public String getComment() {
        return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
        // Both values are @Nullable, so they are compared with eq rather than equals.
        if (CRoachImplModel.eq(getComment(), value)) {
            return;
        }
        modifying(true);
        getDelegate().setComment(value);
    }

    @Override
    public boolean isOutdated() {
        return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
        if (isOutdated() == value) {
            return;
        }
        modifying(true);
        getDelegate().setOutdated(value);
    }

    public boolean isSubstituted() {
        return this.mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
        if (isSubstituted() == substituted) {
            return;
        }
        // Unlike the other setters, this one passes false to modifying. The flag is kept in
        // this object's field rather than written to the delegate.
        modifying(false);
        this.mySubstituted = substituted;
        // The field is already updated when the helper receives this database.
        CRoachGeneratedModelUtil.setSubstituted((PgGPlumBaseDatabase) this);
    }

    @Override
    @NotNull
    public Grants<PgObjectGrant> getGrants() {
        // The delegate's grants are cast to the PgObjectGrant form. A null result becomes an
        // IllegalStateException through code 25.
        Grants<PgObjectGrant> grants = (Grants) getDelegate().getGrants();
        if (grants == null) {
            $$$reportNull$$$0(25);
        }
        return grants;
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
        if (grants == null) {
            $$$reportNull$$$0(26);
        }
        // Grants are compared with equals, so an equal grant set leaves the model unmodified.
        if (getGrants().equals(grants)) {
            return;
        }
        modifying(true);
        getDelegate().setGrants(grants);
    }

    @Override
    @Nullable
    public String getOwner() {
        return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
        if (CRoachImplModel.eq(getOwner(), owner)) {
            return;
        }
        modifying(true);
        getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
        return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean value) {
        if (isFaceless() == value) {
            return;
        }
        modifying(true);
        getDelegate().setFaceless(value);
    }

    @Override
    public long getIntrospectionStateNumber() {
        return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long value) {
        if (getIntrospectionStateNumber() == value) {
            return;
        }
        modifying(true);
        getDelegate().setIntrospectionStateNumber(value);
    }

    @Override
    public boolean isCurrent() {
        return getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean value) {
        if (isCurrent() == value) {
            return;
        }
        modifying(true);
        getDelegate().setCurrent(value);
    }

    @Override
    @NotNull
    public Set<PgRelation> getRelations() {
        // A null set from the delegate becomes an IllegalStateException through code 27.
        Set<PgRelation> set = (Set) getDelegate().getRelations();
        if (set == null) {
            $$$reportNull$$$0(27);
        }
        return set;
    }

    @Override
    public void setRelations(@Nullable Set<PgRelation> value) {
        // Only the empty-to-empty case returns early. Passing a set with the same non-empty
        // contents still calls modifying(true) and rewrites the delegate.
        if (value.isEmpty() && getRelations().isEmpty()) {
            return;
        }
        modifying(true);
        getDelegate().setRelations(value);
    }

    @Override
    public boolean isTemplate() {
        return getDelegate().isTemplate();
    }

    @Override
    public void setTemplate(boolean value) {
        if (isTemplate() == value) {
            return;
        }
        modifying(true);
        getDelegate().setTemplate(value);
    }

    @Override
    public boolean isAllowConnections() {
        return getDelegate().isAllowConnections();
    }

    @Override
    public void setAllowConnections(boolean value) {
        if (isAllowConnections() == value) {
            return;
        }
        modifying(true);
        getDelegate().setAllowConnections(value);
    }

    @Override
    @Nullable
    public PgGPlumBaseTablespace getTablespace() {
        // A Database here never reports a tablespace. The delegate is not consulted.
        return null;
    }

    /**
     * There is one id index per database. Schemas register and unregister themselves here when
     * their object id changes.
     */
    private final ModelIdIndex myIdIndex = new ModelIdIndex();

    public ModelIdIndex getIndex() {
        return this.myIdIndex;
    }

    private static void $$$reportNull$$$0(int i) {
        String s;
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 22:
            case 24:
            case 26:
                s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            default:
                s = "@NotNull method %s.%s must not return null";
                break;
        }
        int i1;
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 22:
            case 24:
            case 26:
                i1 = 3;
                break;
            default:
                i1 = 2;
                break;
        }
        // The array length must equal the number of %s in the chosen template: three for
        // parameter checks (parameter, class, method) and two for return checks (class,
        // method). For example, 26 yields "Argument for @NotNull parameter 'grants' of
        // …CRoachImplModel$Database.setGrants must not be null", and 25 yields "@NotNull
        // method …CRoachImplModel$Database.getGrants must not return null".
        Object[] os = new Object[i1];
        switch (i) {
            case 1:
                os[0] = "parentFamily";
                break;
            case 5:
                os[0] = "consumer";
                break;
            case 6:
                os[0] = "_properties";
                break;
            case 13:
                os[0] = "other";
                break;
            case 22:
                os[0] = "kind";
                break;
            case 24:
                os[0] = "name";
                break;
            case 26:
                os[0] = "grants";
                break;
            default:
                os[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Database";
                break;
        }
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 22:
            case 24:
            case 26:
                os[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Database";
                break;
            case 2:
                os[1] = "getParent";
                break;
            case 3:
                os[1] = "getParentFamily";
                break;
            case 4:
                os[1] = "getDasParent";
                break;
            case 7:
                os[1] = "getDasChildren";
                break;
            case 8:
                os[1] = "getChildren";
                break;
            case 9:
                os[1] = "getFamilyKinds";
                break;
            case 10:
                os[1] = "getFamilies";
                break;
            case 11:
            case 14:
                os[1] = "identity";
                break;
            case 12:
                os[1] = "getPredecessors";
                break;
            case 15:
                os[1] = "getDisplayName";
                break;
            case 16:
                os[1] = "getDatabase";
                break;
            case 17:
                os[1] = "getSchemas";
                break;
            case 18:
                os[1] = "getAccessMethods";
                break;
            case 19:
                os[1] = "getForeignDataWrappers";
                break;
            case 20:
                os[1] = "getExtensions";
                break;
            case 21:
                os[1] = "getLanguages";
                break;
            case 23:
                os[1] = "getName";
                break;
            case 25:
                os[1] = "getGrants";
                break;
            case 27:
                os[1] = "getRelations";
                break;
            default:
                // Codes with no case here fall to "getKind", so code 0 reports getKind.
                os[1] = "getKind";
                break;
        }
        switch (i) {
            case 1:
                os[2] = "<init>";
                break;
            case 5:
                os[2] = "exportProperties";
                break;
            case 6:
                os[2] = "importProperties";
                break;
            case 13:
                os[2] = "getDisplayOrder";
                break;
            case 22:
                os[2] = "familyOf";
                break;
            case 24:
                os[2] = "setName";
                break;
            case 26:
                os[2] = "setGrants";
                break;
            default:
                break;
        }
        String s1 = String.format(s, os);
        RuntimeException e;
        switch (i) {
            case 1:
            case 5:
            case 6:
            case 13:
            case 22:
            case 24:
            case 26:
                e = new IllegalArgumentException(s1);
                break;
            default:
                e = new IllegalStateException(s1);
                break;
        }
        throw e;
    }
  }

  /**
   * A schema element holding five child families: sequences, def types, tables, views and
   * materialized views. Foreign tables, routines, aggregates, operators, collations, operator
   * families and operator classes always come back as the shared NullFamily.
   */
  static final class Schema extends BaseModel.BaseRegularElement<CRoachSchema> implements CRoachSchema {
      private boolean mySubstituted = false;
      private final BaseModel.BaseNamingIdentifyingFamily<Sequence> mySequences;
      private final BaseModel.BaseNamingIdentifyingFamily<DefType> myDefTypes;
      private final BaseModel.BaseNamingIdentifyingFamily<LocalTable> myTables;
      private final BaseModel.BaseNamingIdentifyingFamily<View> myViews;
      private final BaseModel.BaseNamingIdentifyingFamily<MatView> myMatViews;

      @Override
      @NotNull
      public ObjectKind getKind() {
          ObjectKind objectKind = ObjectKind.SCHEMA;
          if (objectKind == null) {
              $$$reportNull$$$0(0);
          }
          return objectKind;
      }

      private Schema(@NotNull BaseModel.BaseFamily<Schema> parentFamily, int entityId) {
          super(parentFamily, entityId);
          // The family order set up here is the order used by getFamilies and getChildren.
          // getFamilyKinds lists the kinds in the same order and familyOf maps the same five
          // kinds, so all of them must change together.
          this.mySequences = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.SEQUENCE, Sequence::new);
          this.myDefTypes = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
          this.myTables = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, LocalTable::new);
          this.myViews = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
          this.myMatViews = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.MAT_VIEW, MatView::new);
          if (parentFamily == null) {
              $$$reportNull$$$0(1);
          }
      }

      @Override
      @NotNull
      public Database getParent() {
          // The parent is the owner of the family this schema lives in. The cast requires that
          // family to belong to a Database.
          Database parent = (Database) getParentFamily().owner;
          if (parent == null) {
              $$$reportNull$$$0(2);
          }
          return parent;
      }

      @Override
      @NotNull
      public BaseModel.BaseNamingIdentifyingFamily<Schema> getParentFamily() {
          BaseModel.BaseNamingIdentifyingFamily<Schema> baseNamingIdentifyingFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(3);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public BasicElement getDasParent() {
          Database parent = getParent();
          if (parent == null) {
              $$$reportNull$$$0(4);
          }
          return parent;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> valueConsumer) {
          if (valueConsumer == null) {
              $$$reportNull$$$0(5);
          }
          getDelegate().exportProperties(valueConsumer);
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
          if (_properties == null) {
              $$$reportNull$$$0(6);
          }
          // Properties are read through the meta object's deserializer, not through the delegate
          // as in exportProperties.
          getMetaObject().dataDeserializer.accept(this, _properties);
      }

      @Override
      @NotNull
      public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind valueKind) {
          JBIterable<? extends BasicModElement> result = CRoachGeneratedModelUtil.getDasChildren(this, valueKind);
          if (result == null) {
              $$$reportNull$$$0(7);
          }
          return result;
      }

      @Override
      @NotNull
      public JBIterable<? extends BasicModElement> getChildren() {
          // Children are the families flattened in getFamilies order, so sequences come first
          // and materialized views last.
          JBIterable<? extends BasicModElement> from = JBIterable.from(getFamilies()).flatten(Functions.id());
          if (from == null) {
              $$$reportNull$$$0(8);
          }
          return from;
      }

      @Override
      @NotNull
      public List<ObjectKind> getFamilyKinds() {
          // Must name the same kinds, in the same order, as the families returned by
          // getFamilies.
          List<ObjectKind> asList = Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW);
          if (asList == null) {
              $$$reportNull$$$0(9);
          }
          return asList;
      }

      @Override
      @NotNull
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          List<? extends ModFamily<? extends BasicModElement>> asList = Arrays.asList(this.mySequences, this.myDefTypes, this.myTables, this.myViews, this.myMatViews);
          if (asList == null) {
              $$$reportNull$$$0(10);
          }
          return asList;
      }

      @Override
      public boolean hasChildren() {
          // True as soon as any one of the five families holds an element.
          return (this.mySequences.isEmpty() && this.myDefTypes.isEmpty() && this.myTables.isEmpty() && this.myViews.isEmpty() && this.myMatViews.isEmpty()) ? false : true;
      }

      @Override
      @Nullable
      public String getRealName() {
          return CRoachGeneratedModelUtil.getRealName(this);
      }

      @Override
      @Nullable
      public String getNaturalName() {
          return CRoachGeneratedModelUtil.getNaturalName(this);
      }

      @Override
      @NotNull
      public String identity() {
          String identity = identity(true);
          if (identity == null) {
              $$$reportNull$$$0(11);
          }
          return identity;
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
          JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
          if (predecessors == null) {
              $$$reportNull$$$0(12);
          }
          return predecessors;
      }

      @Override
      @NotNull
      public boolean isElementSurrogate() {
          return CRoachGeneratedModelUtil.isElementSurrogate(this);
      }

      @NotNull
      public int getDisplayOrder(@NotNull BasicElement other) {
          if (other == null) {
              $$$reportNull$$$0(13);
          }
          // only schemas are ordered against each other
          if (!(other instanceof CRoachSchema)) {
              return 0;
          }
          // Only reached when other is also a schema.
          return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachSchema) other);
      }

      @Override
      @NotNull
      public String identity(boolean includingSurrogate) {
          String identity = CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
          if (identity == null) {
              $$$reportNull$$$0(14);
          }
          return identity;
      }

      @Override
      @NotNull
      public String getDisplayName() {
          String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
          if (displayName == null) {
              $$$reportNull$$$0(15);
          }
          return displayName;
      }

      @Override
      public boolean isAutoCreated() {
          return CRoachGeneratedModelUtil.getAutoCreated(this);
      }

      /**
       * A schema is its own schema.
       */
      @Override
      @Nullable
      public CRoachSchema getSchema() {
          return this;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachSequence> getSequences() {
          BaseModel.BaseNamingIdentifyingFamily<Sequence> baseNamingIdentifyingFamily = this.mySequences;
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(16);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachDefType> getDefTypes() {
          BaseModel.BaseNamingIdentifyingFamily<DefType> baseNamingIdentifyingFamily = this.myDefTypes;
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(17);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachLocalTable> getTables() {
          BaseModel.BaseNamingIdentifyingFamily<LocalTable> baseNamingIdentifyingFamily = this.myTables;
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(18);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachView> getViews() {
          BaseModel.BaseNamingIdentifyingFamily<View> baseNamingIdentifyingFamily = this.myViews;
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(19);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachMatView> getMatViews() {
          BaseModel.BaseNamingIdentifyingFamily<MatView> baseNamingIdentifyingFamily = this.myMatViews;
          if (baseNamingIdentifyingFamily == null) {
              $$$reportNull$$$0(20);
          }
          return baseNamingIdentifyingFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachForeignTable> getForeignTables() {
          // This kind has no family in a schema. The shared NullFamily instance is returned
          // under the requested family type, and familyOf returns null for the kind.
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(21);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachRoutine> getRoutines() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(22);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachAggregate> getAggregates() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(23);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachOperator> getOperators() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(24);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachCollation> getCollations() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(25);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachOperatorFamily> getOperatorFamilies() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(26);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<? extends CRoachOperatorClass> getOperatorClasses() {
          BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
          if (nullFamily == null) {
              $$$reportNull$$$0(27);
          }
          return (ModNamingIdentifyingFamily) nullFamily;
      }

      @Override
      @Nullable
      public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
          if (kind == null) {
              $$$reportNull$$$0(28);
          }
          if (kind == ObjectKind.SEQUENCE) {
              return this.mySequences;
          }
          if (kind == ObjectKind.OBJECT_TYPE) {
              return this.myDefTypes;
          }
          if (kind == ObjectKind.TABLE) {
              return this.myTables;
          }
          if (kind == ObjectKind.VIEW) {
              return this.myViews;
          }
          if (kind == ObjectKind.MAT_VIEW) {
              return this.myMatViews;
          }
          // Any kind other than the five above gets null, including the kinds served by
          // NullFamily, so callers must handle a null family.
          return null;
      }

      @Override
      public long getObjectId() {
          return getDelegate().getObjectId();
      }

      @Override
      public void setObjectId(long value) {
          if (getObjectId() == value) {
              return;
          }
          modifying(true);
          // keep the database's id index in sync with the new object id
          Database database = (Database) ((CRoachSchema) this).getDatabase();
          // The index entry must be removed while getObjectId still returns the old id, because
          // after the delegate write it returns the new one. Moving from id 7 to 12 runs
          // unregister(7), the write, then register(12). Swapping these steps would leave the
          // element indexed under a stale id.
          database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
          getDelegate().setObjectId(value);
          database.getIndex().registerIdentifiedElement(getObjectId(), this);
      }

      @Override
      @NotNull
      public String getName() {
          // A null from getNameImpl becomes an error through code 29 instead of being returned.
          String nameImpl = getNameImpl();
          if (nameImpl == null) {
              $$$reportNull$$$0(29);
          }
          return nameImpl;
      }

      @Override
      public void setName(@NotNull String name) {
          if (name == null) {
              $$$reportNull$$$0(30);
          }
          // name is non-null past the check, so equals cannot fail here. An equal name returns
          // without calling modifying or handleRename.
          if (getName().equals(name)) {
              return;
          }
          modifying(true);
          // The old name is read before the delegate changes, so handleRename receives the
          // previous name together with this element, which already carries the new one.
          String old = getName();
          getDelegate().setName(name);
          CRoachGeneratedModelUtil.handleRename(this, old);
      }

      @Override
      public boolean isNameSurrogate() {
          return getDelegate().isNameSurrogate();
      }

      @Override
      public void setNameSurrogate(boolean value) {
          if (isNameSurrogate() == value) {
              return;
          }
          modifying(true);
          getDelegate().setNameSurrogate(value);
      }

      @Override
      public boolean isNameScripted() {
          return getDelegate().isNameScripted();
      }

      @Override
      public void setNameScripted(boolean value) {
          if (isNameScripted() == value) {
              return;
          }
          modifying(true);
          getDelegate().setNameScripted(value);
      }

      @Override
      public boolean isNameQuoted() {
          return getDelegate().isNameQuoted();
      }

      @Override
      public void setNameQuoted(boolean value) {
          if (isNameQuoted() == value) {
              return;
          }
          modifying(true);
          getDelegate().setNameQuoted(value);
      }

      @Override
      @Nullable
      public String getComment() {
          return getDelegate().getComment();
      }

      @Override
      public void setComment(@Nullable String c) {
        // eq is used rather than equals because either comment may be null.
        if (CRoachImplModel.eq(getComment(), c)) return;
        modifying(true);
        getDelegate().setComment(c);
      }

      @Override
      public boolean isOutdated() {
        return getDelegate().isOutdated();
      }

      @Override
      public void setOutdated(boolean s) {
        if (isOutdated() == s) return;
        modifying(true);
        getDelegate().setOutdated(s);
      }

      @Override
      public @NotNull Grants<PgObjectGrant> getGrants() {
        return getDelegate().getGrants();
      }

      @Override
      public void setGrants(@NotNull Grants<PgObjectGrant> v) {
        // Grants are compared by equals, so an equal but distinct instance is not treated as a
        // change.
        if (getGrants().equals(v)) return;
        modifying(true);
        getDelegate().setGrants(v);
      }

      /**
       * The substituted flag is kept on this wrapper, not on the delegate.
       */
      public boolean isSubstituted() {
        return mySubstituted;
      }

      @Override
      public void setSubstituted(boolean substituted) {
        if (isSubstituted() == substituted) return;
        // This is the only setter here that passes false to modifying, and the only one that stores
        // its value outside the delegate.
        modifying(false);
        // The field is set before the helper call so that CRoachGeneratedModelUtil.setSubstituted
        // sees the new value.
        mySubstituted = substituted;
        CRoachGeneratedModelUtil.setSubstituted(this);
      }

      @Override
      public long getStateNumber() {
        return getDelegate().getStateNumber();
      }

      @Override
      public void setStateNumber(long v) {
        if (getStateNumber() == v) return;
        modifying(true);
        getDelegate().setStateNumber(v);
      }

      @Override
      public @Nullable String getOwner() {
        return getDelegate().getOwner();
      }

      @Override
      public void setOwner(@Nullable String o) {
        if (CRoachImplModel.eq(getOwner(), o)) return;
        modifying(true);
        getDelegate().setOwner(o);
      }

      @Override
      public boolean isFaceless() {
        return getDelegate().isFaceless();
      }

      @Override
      public void setFaceless(boolean f) {
        if (isFaceless() == f) return;
        modifying(true);
        getDelegate().setFaceless(f);
      }

      @Override
      public int getIntrospectionVersion() {
        return getDelegate().getIntrospectionVersion();
      }

      @Override
      public void setIntrospectionVersion(int v) {
        if (getIntrospectionVersion() == v) return;
        modifying(true);
        getDelegate().setIntrospectionVersion(v);
      }

      @Override
      public @Nullable Date getIntrospectionTimestamp() {
        return getDelegate().getIntrospectionTimestamp();
      }

      @Override
      public void setIntrospectionTimestamp(@Nullable Date v) {
        if (CRoachImplModel.eq(getIntrospectionTimestamp(), v)) return;
        modifying(true);
        getDelegate().setIntrospectionTimestamp(v);
      }

      @Override
      public long getIntrospectionStateNumber() {
        return getDelegate().getIntrospectionStateNumber();
      }

      @Override
      public void setIntrospectionStateNumber(long v) {
        if (getIntrospectionStateNumber() == v) return;
        modifying(true);
        getDelegate().setIntrospectionStateNumber(v);
      }

      @Override
      public boolean isCurrent() {
        return getDelegate().isCurrent();
      }

      @Override
      public void setCurrent(boolean s) {
        if (isCurrent() == s) return;
        modifying(true);
        getDelegate().setCurrent(s);
      }

    private static void $$$reportNull$$$0(int i) {
      String[] methods = {"getKind", "Schema", "getParent", "getParentFamily", "getDasParent", "exportProperties", "importProperties", "getDasChildren", "getChildren", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "getSequences", "getDefTypes", "getTables", "getViews", "getMatViews", "getForeignTables", "getRoutines", "getAggregates", "getOperators", "getCollations", "getOperatorFamilies", "getOperatorClasses", "familyOf", "getName", "setName"};
      String[] params = {null, "parentFamily", null, null, null, "valueConsumer", "_properties", null, null, null, null, null, null, "other", null, null, null, null, null, null, null, null, null, null, null, null, null, null, "kind", null, "name"};
      String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Schema";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  /**
   * Sequence element. It is a leaf, and its parent is the schema that owns its family.
   */
  static final class Sequence extends BaseRegularElement<CRoachSequence> implements CRoachSequence {
    private Sequence(@NotNull BaseFamily<Sequence> parentFamily, int identity) {
      super(parentFamily, identity);
    }
    @Override
    public @NotNull Schema getParent() {
      // The owner of the parent family must be a Schema, or this cast fails.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Sequence> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
      getDelegate().exportProperties(_consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed straight to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * A sequence has no child families, so children, family kinds and families are empty, familyOf
     * gives null and hasChildren is always false.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // Same as identity(true), so surrogate parts are included.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      // Any element that is not a sequence compares as 0, so ordering only applies between two
      // sequences.
      if (!(o instanceof CRoachSequence)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachSequence)o);
    }
    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.SEQUENCE;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long v) {
      if (getObjectId() == v) return;
      modifying(true);
      // The database index maps object ids to elements, so the entry has to move whenever the id
      // changes.
      Database db = (Database)getDatabase();
      // Unregister while getObjectId still returns the old id. The entry must be removed under the
      // key it was stored with, or a stale mapping for the old id would remain.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(v);
      // Register again under the new id, which is read back from the delegate after the change.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is updated, so handleRename receives the name
      // in effect before the change.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean v) {
      if (isNameSurrogate() == v) return;
      modifying(true);
      getDelegate().setNameSurrogate(v);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean v) {
      if (isNameScripted() == v) return;
      modifying(true);
      getDelegate().setNameScripted(v);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean v) {
      if (isNameQuoted() == v) return;
      modifying(true);
      getDelegate().setNameQuoted(v);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String c) {
      if (CRoachImplModel.eq(getComment(), c)) return;
      modifying(true);
      getDelegate().setComment(c);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean s) {
      if (isOutdated() == s) return;
      modifying(true);
      getDelegate().setOutdated(s);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String o) {
      if (CRoachImplModel.eq(getOwner(), o)) return;
      modifying(true);
      getDelegate().setOwner(o);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean f) {
      if (isFaceless() == f) return;
      modifying(true);
      getDelegate().setFaceless(f);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long v) {
      if (getStateNumber() == v) return;
      modifying(true);
      getDelegate().setStateNumber(v);
    }

    @Override
    public @NotNull SequenceIdentity getSequenceIdentity() {
      return getDelegate().getSequenceIdentity();
    }

    @Override
    public void setSequenceIdentity(@NotNull SequenceIdentity sequenceIdentity) {
      // SequenceIdentity is compared by equals, so an equal but distinct instance does not trigger
      // modifying.
      if (getSequenceIdentity().equals(sequenceIdentity)) return;
      modifying(true);
      getDelegate().setSequenceIdentity(sequenceIdentity);
    }

    @Override
    public boolean isCycled() {
      return getDelegate().isCycled();
    }

    @Override
    public void setCycled(boolean v) {
      if (isCycled() == v) return;
      modifying(true);
      getDelegate().setCycled(v);
    }

    @Override
    public long getCacheSize() {
      return getDelegate().getCacheSize();
    }

    @Override
    public void setCacheSize(long v) {
      if (getCacheSize() == v) return;
      modifying(true);
      getDelegate().setCacheSize(v);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType v) {
      // DataType is compared by equals, so replacing it with an equal value is a no-op.
      if (getDataType().equals(v)) return;
      modifying(true);
      getDelegate().setDataType(v);
    }

    @Override
    public boolean isOwnedByColumn() {
      return getDelegate().isOwnedByColumn();
    }

    @Override
    public void setOwnedByColumn(boolean v) {
      if (isOwnedByColumn() == v) return;
      modifying(true);
      getDelegate().setOwnedByColumn(v);
    }
  }

  /**
   * User-defined type element held in a schema. It has no child families: getChildren, getFamilies
   * and getFamilyKinds are empty, familyOf yields null, and attributes and checks are the shared
   * NullFamily.
   */
  static final class DefType extends BaseRegularElement<CRoachDefType> implements CRoachDefType {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    private DefType(@NotNull BaseFamily<DefType> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The parent family's owner must be a Schema; any other owner makes this cast throw
      // ClassCastException.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefType> getParentFamily() {
      return (BaseNamingIdentifyingFamily<DefType>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }


    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only another def type gets a real ordering; against any other element this reports 0,
     * meaning no preference.
     */
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other instanceof CRoachDefType) {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
      }
      return 0;
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The index is keyed by object id, so an unchanged id returns before touching it.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, and register only after.
      // Reversing this would leave a stale entry under the old id or drop the element from the
      // index.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // The early return keeps an unchanged name from triggering modifying(true) and rename
      // handling.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes so handleRename gets the previous name, not the new
      // one.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Each setter follows one pattern: return on an unchanged value, otherwise call
      // modifying(true) before writing to the delegate. Nullable values are compared with eq,
      // non-null ones with equals or ==.
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachDefTypeAttribute> getAttributes() {
      // Def types carry no attributes in this model. The raw cast adapts the untyped shared
      // NullFamily instance to the declared element type.
      return (ModPositioningNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachDefTypeCheck> getChecks() {
      // Always the empty shared family; checks are never stored on a def type here.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull PgDataTypeSubKind getSubKind() {
      return getDelegate().getSubKind();
    }

    @Override
    public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
      if (getSubKind().equals(subKind)) return;
      modifying(true);
      getDelegate().setSubKind(subKind);
    }

    @Override
    public @Nullable String getDefinition() {
      return getDelegate().getDefinition();
    }

    @Override
    public void setDefinition(@Nullable String definition) {
      if (eq(getDefinition(), definition)) return;
      modifying(true);
      getDelegate().setDefinition(definition);
    }

    @Override
    public @NotNull List<String> getLabels() {
      return getDelegate().getLabels();
    }

    @Override
    public void setLabels(@Nullable List<String> labels) {
      // Returns early only when both lists are empty. Equal non-empty lists still go through
      // modifying(true) and are written again.
      if (labels.isEmpty() && getLabels().isEmpty()) return;
      modifying(true);
      getDelegate().setLabels(labels);
    }

    @Override
    public void setLabels(String... labels) {
      // Arrays.asList wraps the caller's array without copying it, so the passed list reflects
      // later writes to that array.
      setLabels(Arrays.asList(labels));
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
    }

    @Override
    public long getBaseTypeId() {
      return getDelegate().getBaseTypeId();
    }

    @Override
    public void setBaseTypeId(long baseTypeId) {
      if (getBaseTypeId() == baseTypeId) return;
      modifying(true);
      getDelegate().setBaseTypeId(baseTypeId);
    }

    @Override
    public @Nullable CRoachDefType getBaseType() {
      // Resolves the base type id against def types in the same database; yields null when no def
      // type has that id.
      CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getBaseTypeId(),
                                                                  LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }
  }

  /**
   * Table element in a schema. It owns separate families for columns, indices, keys, foreign keys
   * and checks.
   */
  static final class LocalTable extends BaseRegularElement<CRoachLocalTable> implements CRoachLocalTable {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    /**
     * Columns use a positioning family, so their order is kept. The other families below are
     * naming/identifying families. Each family is owned by this table and creates members through
     * the given constructor reference.
     */
    private final BasePositioningNamingFamily<LocalTableColumn> myColumns =
      new BasePositioningNamingFamily<LocalTableColumn>(this, ObjectKind.COLUMN, LocalTableColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices =
      new BaseNamingIdentifyingFamily<Index>(this, ObjectKind.INDEX, Index::new);
    private final BaseNamingIdentifyingFamily<Key> myKeys =
      new BaseNamingIdentifyingFamily<Key>(this, ObjectKind.KEY, Key::new);
    private final BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys =
      new BaseNamingIdentifyingFamily<ForeignKey>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks =
      new BaseNamingIdentifyingFamily<Check>(this, ObjectKind.CHECK, Check::new);

    private LocalTable(@NotNull BaseFamily<LocalTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // As with DefType, the owner of the parent family must be a Schema or the cast fails.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<LocalTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<LocalTable>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // Children come out family by family in getFamilies order: columns, then indices, keys,
      // foreign keys, checks.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // This list is kept in the same order as getFamilies, so the kind at index i belongs to the
      // family at index i.
      return Arrays.asList(
        COLUMN,
        INDEX,
        KEY,
        FOREIGN_KEY,
        CHECK);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(
        myColumns,
        myIndices,
        myKeys,
        myForeignKeys,
        myChecks);
    }

    public boolean hasChildren() {
      return !myColumns.isEmpty() ||
             !myIndices.isEmpty() ||
             !myKeys.isEmpty() ||
             !myForeignKeys.isEmpty() ||
             !myChecks.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a local table gets 0, which ranks it the same as this table.
      if (!(other instanceof CRoachLocalTable)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachLocalTable)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // A table with no parent has no database, so this returns null.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachRule> getRules() {
      // This element has no rules. The shared empty NullFamily stands in, and the raw cast makes
      // it fit the typed return.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      // Triggers are handled the same way as rules: the shared empty family is returned.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachLocalTableColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachIndex> getIndices() {
      return myIndices;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachKey> getKeys() {
      return myKeys;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignKey> getForeignKeys() {
      return myForeignKeys;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachCheck> getChecks() {
      return myChecks;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == COLUMN) return myColumns;
      if (kind == INDEX) return myIndices;
      if (kind == KEY) return myKeys;
      if (kind == FOREIGN_KEY) return myForeignKeys;
      if (kind == CHECK) return myChecks;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The early return keeps a no-op call from marking the element modified or touching the id
      // index.
      if (getObjectId() == objectId) return;
      // The element is marked modified before the id changes.
      modifying(true);
      ((Database)getDatabase()).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      ((Database)getDatabase()).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Setting the name it already has is a no-op and does not mark the element modified.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is updated, so handleRename receives the name
      // this table had before the change.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares values that may be null, so a change between null and a comment still counts
      // as a change.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public boolean isWithOids() {
      return getDelegate().isWithOids();
    }

    @Override
    public void setWithOids(boolean withOids) {
      if (isWithOids() == withOids) return;
      modifying(true);
      getDelegate().setWithOids(withOids);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the both-empty case returns early. Any other call marks the element modified, even
      // when the new list equals the current one.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }

    @Override
    public @NotNull List<Long> getAncestorIds() {
      return getDelegate().getAncestorIds();
    }

    @Override
    public void setAncestorIds(@Nullable List<Long> ancestorIds) {
      // Only the both-empty case returns early. Any other call marks the element modified.
      if (ancestorIds.isEmpty() && getAncestorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setAncestorIds(ancestorIds);
    }

    @Override
    public void setAncestorIds(Long... ancestorIds) {
      setAncestorIds(Arrays.asList(ancestorIds));
    }

    @Override
    public @NotNull Set<Long> getSuccessorIds() {
      return getDelegate().getSuccessorIds();
    }

    @Override
    public void setSuccessorIds(@Nullable Set<Long> successorIds) {
      // Only the both-empty case returns early. Any other call marks the element modified.
      if (successorIds.isEmpty() && getSuccessorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setSuccessorIds(successorIds);
    }

    @Override
    public boolean isTemporary() {
      return getDelegate().isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
      if (isTemporary() == temporary) return;
      modifying(true);
      getDelegate().setTemporary(temporary);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) return;
      modifying(true);
      getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable PgGPlumBaseTablespace getTablespace() {
      // Always null here, even though a tablespace id is read and written through getTablespaceId
      // and setTablespaceId.
      return null;
    }
  }

  /**
   * A leaf element: a column has no child families, so getChildren, getFamilyKinds and getFamilies
   * are all empty and hasChildren is always false.
   */
  static final class LocalTableColumn extends BaseRegularElement<CRoachLocalTableColumn> implements CRoachLocalTableColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return COLUMN;
    }

    /**
     * Private, but still reachable from LocalTable's column family through LocalTableColumn::new
     * because both classes are nested in the same outer class.
     */
    private LocalTableColumn(@NotNull BaseFamily<LocalTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull LocalTable getParent() {
      // Columns are only created by a LocalTable's column family, so that family's owner is always
      // a LocalTable and the cast holds.
      return (LocalTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<LocalTableColumn> getParentFamily() {
      return (BasePositioningNamingFamily<LocalTableColumn>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * This includes the surrogate part; identity(false) leaves it out.
     */
    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not table columns compare as 0, meaning equal, so columns never order
     * themselves against other kinds. The casts only run after the instanceof check.
     */
    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return (!(other instanceof CRoachLocalTableColumn))? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachLocalTableColumn)other);
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoInc() {
      return CRoachGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(final boolean _autoInc) {
      CRoachGeneratedModelUtil.setAutoInc(this, _autoInc);
    }

    @Override
    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return CRoachGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable final SequenceIdentity _sequenceIdentity) {
      CRoachGeneratedModelUtil.setSequenceIdentity(this, _sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed((CRoachLocalTableColumn)this);
    }

    @Override
    public void setComputed(final boolean _computed) {
      CRoachGeneratedModelUtil.setComputed(this, _computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * This returns null when the column has no parent, rather than throwing.
     */
    @Override
    public BasicDatabase getDatabase() {
      final BasicElement parent = getParent();
      return parent != null? parent.getDatabase() : null;
    }

    /**
     * This returns null when the column is not attached to a local table.
     */
    @Override
    @Nullable
    public CRoachSchema getSchema() {
      final CRoachLocalTable localTable = getParent();
      return localTable == null? null : localTable.getSchema();
    }

    /**
     * A column owns no child families, so every kind maps to null.
     */
    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull final ObjectKind kind) {
      return null;
    }

    /**
     * The position is a short, so it is limited to the range -32768 to 32767.
     */
    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    /**
     * Every setter below follows the same order: return early if the value is unchanged, call
     * modifying(true), then write to the delegate. Skipping the early return would mark unchanged
     * elements as modified. Writing before modifying(true) would change the delegate before the
     * element is marked as changed.
     */
    @Override
    public void setPosition(final short position) {
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    /**
     * The old name is read before the delegate is updated so that handleRename receives the
     * previous value. If the capture moved below the write, it would see the new name. An equal
     * name returns before modifying(true), so a no-op rename never marks the element as changed.
     */
    @Override
    public void setName(@NotNull final String name) {
      if (getName().equals(name)) return;
      modifying(true);
      final String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(final boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(final boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(final boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    /**
     * eq is used for the nullable properties, so null compared with null counts as unchanged and
     * does not trigger a modification.
     */
    @Override
    public void setComment(@Nullable final String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(final boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getBelongingSequenceName() {
      return getDelegate().getBelongingSequenceName();
    }

    @Override
    public void setBelongingSequenceName(@Nullable final String belongingSequenceName) {
      if (eq(getBelongingSequenceName(), belongingSequenceName)) return;
      modifying(true);
      getDelegate().setBelongingSequenceName(belongingSequenceName);
    }

    @Override
    @NotNull
    public DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull final DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(final boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(final long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public boolean isInherited() {
      return getDelegate().isInherited();
    }

    @Override
    public void setInherited(final boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      getDelegate().setInherited(inherited);
    }

    @Override
    @Nullable
    public String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable final String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return getDelegate().getTypeId();
    }

    @Override
    public void setTypeId(final long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      getDelegate().setTypeId(typeId);
    }

    @Override
    public boolean isHidden() {
      return getDelegate().isHidden();
    }

    @Override
    public void setHidden(final boolean hidden) {
      if (isHidden() == hidden) return;
      modifying(true);
      getDelegate().setHidden(hidden);
    }

    @Override
    @Nullable
    public CRoachGenerationKind getGenerationKind() {
      return getDelegate().getGenerationKind();
    }

    @Override
    public void setGenerationKind(@Nullable final CRoachGenerationKind generationKind) {
      if (eq(getGenerationKind(), generationKind)) return;
      modifying(true);
      getDelegate().setGenerationKind(generationKind);
    }

    /**
     * The type is resolved by the numeric type id across the whole database, not just this
     * column's schema. If no matching def type exists, the result is null.
     */
    @Override
    @Nullable
    public CRoachDefType getType() {
      final CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }

    /**
     * The sequence is resolved by name within this column's schema. The result is null when
     * nothing in that schema matches.
     */
    @Override
    @Nullable
    public CRoachSequence getBelongingSequence() {
      final CRoachSequence res = CRoachGeneratedModelUtil.findInSchema(this, getBelongingSequenceName(), LightRoot.LightDatabase.LightSchema.LightSequence.META, CRoachSequence.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * A view whose only child family is its columns. The index, key, foreign key, check and rule
   * accessors return the shared empty NullFamily.
   */
  static final class View extends BaseModel.BaseRegularElement<CRoachView> implements CRoachView {
    /**
     * Columns are created through ViewColumn::new and are kept both positioned and named within
     * the view.
     */
    private final BaseModel.BasePositioningNamingFamily<ViewColumn> myColumns = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    private View(@NotNull final BaseModel.BaseFamily<View> parentFamily, final int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The owning family always belongs to a schema. A view placed under any other owner fails this
     * cast with a ClassCastException.
     */
    @Override
    @NotNull
    public Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<View> getParentFamily() {
      return ((BaseModel.BaseNamingIdentifyingFamily<View>)super.getParentFamily());
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    /**
     * Import goes through the meta object's deserializer, while export goes through the delegate.
     * Changing one of these paths does not change the other.
     */
    @Override
    public void importProperties(@NotNull final Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable final ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * This flattens every family returned by getFamilies, so today it yields only the view's
     * columns.
     */
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.<ModFamily<? extends BasicModElement>>id());
    }

    /**
     * This list must stay aligned with getFamilies, which holds one COLUMN kind paired with the
     * single myColumns family.
     */
    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.COLUMN);
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myColumns);
    }

    /**
     * Only columns count as children, because the view has no other family.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty();
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Any element that is not a view returns 0, so views are ordered only against other views.
     */
    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return (!(other instanceof CRoachView))? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachView)other);
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(final boolean _obfuscated) {
      CRoachGeneratedModelUtil.setObfuscated(this, _obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(final boolean _withDebugInfo) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, _withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return CRoachGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(final boolean _temporary) {
      CRoachGeneratedModelUtil.setTemporary(this, _temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      final BasicElement parent = getParent();
      return parent != null? parent.getDatabase() : null;
    }

    /**
     * Views carry no indices, so an empty shared family is returned instead of null.
     */
    @Override
    @NotNull
    public ModFamily<? extends BasicModIndex> getIndices() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      return NullFamily.INSTANCE;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends CRoachRule> getRules() {
      return NullFamily.INSTANCE;
    }

    // Views carry no triggers, so an empty family is returned.
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      //noinspection unchecked,rawtypes
      var nullFamily = (ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger>)(ModNamingIdentifyingFamily)NullFamily.INSTANCE;
      return nullFamily;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachViewColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Columns are the only child kind a view holds; every other kind yields null.
      if (kind == ObjectKind.COLUMN) return myColumns;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * Unregister under the old id before the delegate changes, then register under the new one;
     * reversing the order would leave the index entry keyed by a stale id. Equal ids return early,
     * so a no-op never calls modifying.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database) getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Setting the same name returns before modifying, so no rename handling runs.
      if (getName().equals(name)) return;
      modifying(true);
      // Read the old name before the delegate is updated, because handleRename needs the name this
      // view was known by.
      var oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Like every setter here, an unchanged value returns before modifying(true), so no
      // modification is raised.
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Only the case where both lists are empty is skipped. Any non-empty argument calls
      // modifying, even if it matches the current errors.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array. A call with no arguments gives an empty list, so it
      // is skipped when no errors are recorded.
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) return;
      modifying(true);
      getDelegate().setInvalid(invalid);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) return;
      modifying(true);
      getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }
  }

  /**
   * A column of a view. It is a leaf: it has no child families, no children, and familyOf gives
   * null for every kind.
   */
  static final class ViewColumn extends BaseRegularElement<CRoachViewColumn> implements CRoachViewColumn {
    private ViewColumn(@NotNull BaseFamily<ViewColumn> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    /**
     * The owner of this element's family is cast to View, so a ViewColumn must only be created
     * inside a View's column family.
     */
    @Override
    public @NotNull View getParent() {
      return (View)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily<ViewColumn>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind _f) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, _f);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form is the same as identity(true), so surrogate elements are included.
     */
    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only another view column is ranked, compared as arranged (positioned) elements; any other
     * kind of element gives 0, meaning no relative order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachViewColumn ? CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachViewColumn)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean _surrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, _surrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String _value) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, _value);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean _value) {
      CRoachGeneratedModelUtil.setComputed(this, _value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Taken from the parent element; null only if there is no parent.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    /**
     * Resolved through the owning view; gives null when there is no view.
     */
    @Override
    public @Nullable CRoachSchema getSchema() {
      CRoachView p = getParent();
      return p == null ? null : (CRoachSchema) p.getSchema();
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short _position) {
      // Every setter in this class returns early when the value is unchanged, so modifying(true)
      // is only signalled for a real change. It is always called before the delegate is written.
      if (getPosition() == _position) return;
      modifying(true);
      getDelegate().setPosition(_position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    /**
     * Renames only when the name actually changes. The old name is captured before the delegate is
     * updated so that handleRename receives the previous value; reading it after setName would
     * pass the new name twice.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      // Both the stored and the new comment may be null, so they are compared with eq rather than
      // equals.
      if (eq(getComment(), _comment)) return;
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The data type is never null here, so equals can be called on the current value directly.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean _notNull) {
      if (isNotNull() == _notNull) return;
      modifying(true);
      getDelegate().setNotNull(_notNull);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }
  }

  static final class MatView extends BaseRegularElement<CRoachMatView> implements CRoachMatView {
    /**
     * Only columns and indices are real child families, and MatViewColumn::new and Index::new are
     * the factories they use to create children. Keys, foreign keys, checks, rules and triggers
     * are served by the shared NullFamily.
     */
    private final BasePositioningNamingFamily<MatViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, MatViewColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices = new BaseNamingIdentifyingFamily<>(this, ObjectKind.INDEX, Index::new);

    private MatView(@NotNull BaseFamily<MatView> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.MAT_VIEW;
    }

    /**
     * The owner of this element's family is cast to Schema, so a MatView must only live in a
     * schema's family.
     */
    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<MatView> getParentFamily() {
      return (BaseNamingIdentifyingFamily<MatView>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind _f) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, _f);
    }

    /**
     * Yields all columns first, then all indices, following the order of getFamilies.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    /**
     * Must list kinds in the same order as getFamilies: COLUMN matches myColumns and INDEX matches
     * myIndices.
     */
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myColumns, myIndices);
    }

    /**
     * True if either family has at least one element. It checks the families directly instead of
     * building the flattened children.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty() || !myIndices.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only another materialized view is ranked; any other kind of element gives 0, meaning no
     * relative order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachMatView ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachMatView)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean _surrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, _surrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean _value) {
      CRoachGeneratedModelUtil.setObfuscated(this, _value);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean _value) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, _value);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long _value) {
      CRoachGeneratedModelUtil.setTablespaceId(this, _value);
    }

    @Override
    public boolean isTemporary() {
      return CRoachGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean _value) {
      CRoachGeneratedModelUtil.setTemporary(this, _value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    /**
     * Materialized views hold no keys, foreign keys, checks, rules or triggers here. These getters
     * return the one shared NullFamily instance, cast to the expected family type.
     */
    @Override
    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModCheck> getChecks() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachRule> getRules() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachMatViewColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachIndex> getIndices() {
      return myIndices;
    }

    /**
     * Only columns and indices are child families of a materialized view; every other kind returns
     * null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.COLUMN) return myColumns;
      if (kind == ObjectKind.INDEX) return myIndices;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Each setter returns early on an unchanged value, so modifying(true) is called only when
      // the stored state actually changes.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, then register under the new
      // one; reversing the order would leave this element indexed under an id it no longer has.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is updated, because handleRename needs the
      // previous value.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // The no-op shortcut applies only when both lists are empty; any non-empty list counts as a
      // change even if it equals the current one.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array as a fixed-size list backed by that array.
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) return;
      modifying(true);
      getDelegate().setInvalid(invalid);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // As with errors, only an empty-to-empty update is skipped; a non-empty list always marks
      // the element modified.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) return;
      modifying(true);
      getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    /**
     * This element never reports a tablespace.
     */
    @Override
    public @Nullable PgGPlumBaseTablespace getTablespace() {
      return null;
    }
  }

  /**
   * A column of a materialized view. It is a leaf: it has no child families and no children.
   */
  static final class MatViewColumn extends BaseRegularElement<CRoachMatViewColumn> implements CRoachMatViewColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    /**
     * Instances are created only within this model, inside a positioning, naming family owned by a
     * materialized view.
     */
    private MatViewColumn(@NotNull BaseFamily<MatViewColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The parent is the owner of the family that holds this column, so a column always hangs under
     * a materialized view.
     */
    @Override
    public @NotNull MatView getParent() {
      //noinspection ConstantConditions,unchecked
      return (MatView) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<MatViewColumn> getParentFamily() {
      //noinspection unchecked
      return (BasePositioningNamingFamily<MatViewColumn>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
    // Properties are read back through the meta object's deserializer rather than the delegate
    // that exports them.
    getMetaObject().dataDeserializer.accept(this, _properties);
  }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument identity includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only other materialized view columns are ordered against this one. Any other kind gets 0,
     * which is treated as equal order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachMatViewColumn)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachMatViewColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      CRoachGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the parent view. A null parent gives a null database.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase(): null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning view. When there is no view, the result is null.
      CRoachMatView view = getParent();
      return view != null ? (CRoachSchema) view.getSchema(): null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each delegate-backed setter follows the same order: return early on an equal value, then
      // call modifying(true), then write. An unchanged value therefore never marks the element as
      // modified.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the current name is a no-op, so handleRename only ever sees a real change.
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the previous name before the delegate write; after it, getName already returns the
      // new value.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // The comment is nullable, so it is compared with eq rather than equals; null to null counts
      // as unchanged.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }
  }

  /**
   * An index of a stored table. It is a leaf and has no child families. It is identified by object
   * id through the database index.
   */
  static final class Index extends BaseRegularElement<CRoachIndex> implements CRoachIndex {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }

    /**
     * Instances are created only within this model, inside a naming, identifying family.
     */
    private Index(@NotNull BaseFamily<Index> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The owning family's owner is the table-like element this index belongs to.
     */
    @Override
    public @NotNull CRoachLikeStoredTable getParent() {
      //noinspection ConstantConditions,unchecked
      return (CRoachLikeStoredTable) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Index> getParentFamily() {
      //noinspection unchecked
      return (BaseNamingIdentifyingFamily<Index>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
    // Properties are read back through the meta object's deserializer rather than the delegate
    // that exports them.
    getMetaObject().dataDeserializer.accept(this, _properties);
  }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument identity includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // The cast selects the columniation overload, so predecessors are resolved as for an element
      // built over columns.
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Indexes are ordered only against other indexes. For any other element this returns 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachIndex)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicIndex)this, (BasicIndex)(CRoachIndex)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isClustering() {
      return CRoachGeneratedModelUtil.isClustering(this);
    }

    /**
     * Unlike the delegate-backed setters above, this one has no equality check or modifying call
     * here. Everything is handled by the util call.
     */
    @Override
    public void setClustering(boolean clustering) {
      CRoachGeneratedModelUtil.setClustering(this, clustering);
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, accessMethodId);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase(): null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning table. When there is no table, the result is null.
      CRoachLikeStoredTable table = getTable();
      return table != null ? (CRoachSchema) table.getSchema(): null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Setting the same id again returns before anything is marked modified or touched in the
      // identity index.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The database index maps object ids to elements, so the entry must move with the id. It is
      // unregistered under the old id before the delegate changes, and registered under the new id
      // after. If the order is swapped, the stale id stays registered or the wrong key is removed.
      Database database = (Database) getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the current name is a no-op, so handleRename only ever sees a real change.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is overwritten, because handleRename needs
      // the name the element had before.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // The early return happens only when both the new and the current list are empty. A
      // non-empty list equal to the current one still counts as a change: setting ["a"] over ["a"]
      // calls modifying(true).
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    public void setColNames(String... colNames) {
      // Arrays.asList gives a fixed-size view over the argument array, and that view is what
      // reaches the delegate.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    @NotNull
    public List<String> getIncludedColNames() {
      return getDelegate().getIncludedColNames();
    }

    @Override
    public void setIncludedColNames(@Nullable List<String> includedColNames) {
      if (includedColNames.isEmpty() && getIncludedColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setIncludedColNames(includedColNames);
    }

    @Override
    public void setIncludedColNames(String... includedColNames) {
      setIncludedColNames(Arrays.asList(includedColNames));
    }

    @Override
    @NotNull
    public Set<String> getReverseColNames() {
      return getDelegate().getReverseColNames();
    }

    @Override
    public void setReverseColNames(@Nullable Set<String> reverseColNames) {
      if (reverseColNames.isEmpty() && getReverseColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setReverseColNames(reverseColNames);
    }

    @Override
    @Nullable
    public String getCondition() {
      return getDelegate().getCondition();
    }

    @Override
    public void setCondition(@Nullable String condition) {
      // Either side may be null, so the comparison goes through eq rather than String.equals.
      if (eq(getCondition(), condition)) return;
      modifying(true);
      getDelegate().setCondition(condition);
    }

    @Override
    public boolean isUnique() {
      return getDelegate().isUnique();
    }

    @Override
    public void setUnique(boolean unique) {
      if (isUnique() == unique) return;
      modifying(true);
      getDelegate().setUnique(unique);
    }

    @Override
    public boolean isPrimary() {
      return getDelegate().isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) return;
      modifying(true);
      getDelegate().setPrimary(primary);
    }

    @Override
    public boolean isFunctionBased() {
      return getDelegate().isFunctionBased();
    }

    @Override
    public void setFunctionBased(boolean functionBased) {
      if (isFunctionBased() == functionBased) return;
      modifying(true);
      getDelegate().setFunctionBased(functionBased);
    }

    @Override
    @NotNull
    public List<Long> getCollationIds() {
      return getDelegate().getCollationIds();
    }

    @Override
    public void setCollationIds(@Nullable List<Long> collationIds) {
      if (collationIds.isEmpty() && getCollationIds().isEmpty()) return;
      modifying(true);
      getDelegate().setCollationIds(collationIds);
    }

    @Override
    public void setCollationIds(Long... collationIds) {
      setCollationIds(Arrays.asList(collationIds));
    }

    @Override
    @NotNull
    public List<String> getCollationNames() {
      return getDelegate().getCollationNames();
    }

    @Override
    public void setCollationNames(@Nullable List<String> collationNames) {
      if (collationNames.isEmpty() && getCollationNames().isEmpty()) return;
      modifying(true);
      getDelegate().setCollationNames(collationNames);
    }

    @Override
    public void setCollationNames(String... collationNames) {
      setCollationNames(Arrays.asList(collationNames));
    }

    @Override
    @NotNull
    public List<Long> getClassIds() {
      return getDelegate().getClassIds();
    }

    @Override
    public void setClassIds(@Nullable List<Long> classIds) {
      if (classIds.isEmpty() && getClassIds().isEmpty()) return;
      modifying(true);
      getDelegate().setClassIds(classIds);
    }

    @Override
    public void setClassIds(Long... classIds) {
      setClassIds(Arrays.asList(classIds));
    }

    @Override
    @NotNull
    public List<String> getClassNames() {
      return getDelegate().getClassNames();
    }

    @Override
    public void setClassNames(@Nullable List<String> classNames) {
      if (classNames.isEmpty() && getClassNames().isEmpty()) return;
      modifying(true);
      getDelegate().setClassNames(classNames);
    }

    @Override
    public void setClassNames(String... classNames) {
      setClassNames(Arrays.asList(classNames));
    }

    @Override
    public boolean isHidden() {
      return getDelegate().isHidden();
    }

    @Override
    public void setHidden(boolean hidden) {
      if (isHidden() == hidden) return;
      modifying(true);
      getDelegate().setHidden(hidden);
    }

    @Override
    public boolean isInverted() {
      return getDelegate().isInverted();
    }

    @Override
    public void setInverted(boolean inverted) {
      if (isInverted() == inverted) return;
      modifying(true);
      getDelegate().setInverted(inverted);
    }

    @Override
    @Nullable
    public PgGPlumBaseAccessMethod getAccessMethod() {
      // An index here always reports no access method, whatever the delegate holds.
      return null;
    }

    @Override
    @Nullable
    public PgGPlumBaseTablespace getTablespace() {
      // An index here always reports no tablespace.
      return null;
    }
  }

  /**
   * A key is a leaf element. It has no child families, so getChildren, getFamilies, getFamilyKinds
   * and familyOf all return empty results or null.
   */
  static final class Key extends BaseRegularElement<CRoachKey> implements CRoachKey {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.KEY;
    }

    private Key(@NotNull BaseFamily<Key> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public LocalTable getParent() {
      // The owner of a key's parent family is the table that holds it.
      return (LocalTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Key> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Key>)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer and not the delegate, while export
      // writes straight from the delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The no-argument identity always includes the surrogate part.
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      // Anything that is not a key orders as equal (0), so only keys are ranked against each
      // other.
      if (!(other instanceof CRoachKey)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)(CRoachKey)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // A null parent yields a null database instead of throwing.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public CRoachSchema getSchema() {
      CRoachLocalTable parent = getParent();
      return parent != null ? parent.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // No object kind has a family under a key.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      // re-register the element in the database id index under its new id
      Database database = (Database)getDatabase();
      // The unregister step reads the id before the delegate changes it. Doing it after would look
      // the element up under the new id and leave the old entry in the index.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // The id is read again here, after the delegate update, so the element is registered under
      // the new value.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // An unchanged name skips the rename handling as well as the modification mark.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, because handleRename needs the
      // previous name.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // This follows the same rule as the index setters: only an empty list over an empty list is
      // a no-op, and any other call marks the key modified.
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    @Override
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) return;
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) return;
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    public boolean isPrimary() {
      return getDelegate().isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) return;
      modifying(true);
      getDelegate().setPrimary(primary);
    }

    @Override
    @Nullable
    public String getUnderlyingIndexName() {
      return getDelegate().getUnderlyingIndexName();
    }

    @Override
    public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
      if (eq(getUnderlyingIndexName(), underlyingIndexName)) return;
      modifying(true);
      getDelegate().setUnderlyingIndexName(underlyingIndexName);
    }

    @Override
    @NotNull
    public List<Long> getExclusionOperatorIds() {
      return getDelegate().getExclusionOperatorIds();
    }

    @Override
    public void setExclusionOperatorIds(@Nullable List<Long> exclusionOperatorIds) {
      // Here too only empty over empty returns early, and an identical non-empty list still marks
      // the key modified.
      if (exclusionOperatorIds.isEmpty() && getExclusionOperatorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setExclusionOperatorIds(exclusionOperatorIds);
    }

    @Override
    public void setExclusionOperatorIds(Long... exclusionOperatorIds) {
      setExclusionOperatorIds(Arrays.asList(exclusionOperatorIds));
    }

    @Override
    public @NotNull List<String> getExclusionOperatorNames() {
      return (@NotNull List<String>)getDelegate().getExclusionOperatorNames();
    }

    @Override
    public void setExclusionOperatorNames(@Nullable List<String> exclusionOperatorNames) {
      if (exclusionOperatorNames.isEmpty() && getExclusionOperatorNames().isEmpty()) return;
      // As in every setter here, modifying(true) is called before the delegate is written, and
      // only after the equality check shows a real change.
      modifying(true);
      getDelegate().setExclusionOperatorNames(exclusionOperatorNames);
    }

    @Override
    public void setExclusionOperatorNames(String... exclusionOperatorNames) {
      setExclusionOperatorNames(Arrays.asList(exclusionOperatorNames));
    }

    @Override
    public boolean isHidden() {
      return getDelegate().isHidden();
    }

    @Override
    public void setHidden(boolean hidden) {
      if ((isHidden() == hidden)) return;
      modifying(true);
      getDelegate().setHidden(hidden);
    }

    @Override
    public @Nullable CRoachIndex getUnderlyingIndex() {
      return (CRoachIndex)CRoachGeneratedModelUtil.getUnderlyingIndex(this);
    }

  }

  /**
   * Foreign key element. It is a leaf: it has no child families or children, and its parent is
   * always the local table that owns its family.
   */
  static final class ForeignKey extends BaseModel.BaseRegularElement<CRoachForeignKey> implements CRoachForeignKey {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }

    private ForeignKey(@NotNull BaseFamily<ForeignKey> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull LocalTable getParent() {
      // The owner of the parent family is cast to LocalTable. Foreign keys therefore belong only
      // to local-table families.
      return (LocalTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ForeignKey> getParentFamily() {
      return (@NotNull BaseNamingIdentifyingFamily<ForeignKey>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      BasicMetaObject<?> mo = getMetaObject();
      // Properties are restored through the meta object's deserializer rather than per-property
      // setters, so the checks in these setters do not run here.
      mo.dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return (@NotNull List<String>)getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // The early return covers only the case where both lists are empty. A non-empty list equal
      // to the current one still calls modifying(true) and rewrites the delegate.
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    public void setColNames(String... colNames) {
      // Arrays.asList returns a fixed-size list backed by the argument array, so the delegate
      // receives a view of the caller's array.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if ((isDeferrable() == deferrable)) return;
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if ((isInitiallyDeferred() == initiallyDeferred)) return;
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    public long getRefTableId() {
      return getDelegate().getRefTableId();
    }

    @Override
    public void setRefTableId(long refTableId) {
      if ((getRefTableId() == refTableId)) return;
      modifying(true);
      getDelegate().setRefTableId(refTableId);
    }

    @Override
    public @NotNull List<Short> getRefColPositions() {
      return (@NotNull List<Short>)getDelegate().getRefColPositions();
    }

    @Override
    public void setRefColPositions(@Nullable List<Short> refColPositions) {
      if (refColPositions.isEmpty() && getRefColPositions().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColPositions(refColPositions);
    }

    @Override
    public void setRefColPositions(Short... refColPositions) {
      setRefColPositions(Arrays.asList(refColPositions));
    }

    @Override
    public @Nullable String getRefSchemaName() {
      return getDelegate().getRefSchemaName();
    }

    @Override
    public void setRefSchemaName(@Nullable String refSchemaName) {
      if (eq(getRefSchemaName(), refSchemaName)) return;
      modifying(true);
      getDelegate().setRefSchemaName(refSchemaName);
    }

    @Override
    public @Nullable String getRefTableName() {
      return getDelegate().getRefTableName();
    }

    @Override
    public void setRefTableName(@Nullable String refTableName) {
      if (eq(getRefTableName(), refTableName)) return;
      modifying(true);
      getDelegate().setRefTableName(refTableName);
    }

    @Override
    public @Nullable String getRefKeyName() {
      return getDelegate().getRefKeyName();
    }

    @Override
    public void setRefKeyName(@Nullable String refKeyName) {
      if (eq(getRefKeyName(), refKeyName)) return;
      modifying(true);
      getDelegate().setRefKeyName(refKeyName);
    }

    @Override
    public @NotNull List<String> getRefColNames() {
      return (@NotNull List<String>)getDelegate().getRefColNames();
    }

    @Override
    public void setRefColNames(@Nullable List<String> refColNames) {
      if (refColNames.isEmpty() && getRefColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColNames(refColNames);
    }

    public void setRefColNames(String... refColNames) {
      setRefColNames(Arrays.asList(refColNames));
    }

    @Override
    public @NotNull CascadeRule getOnDelete() {
      return getDelegate().getOnDelete();
    }

    @Override
    public void setOnDelete(@NotNull CascadeRule onDelete) {
      // Cascade rules are compared with equals on the current non-null value, so a rule equal to
      // the current one changes nothing.
      if ((getOnDelete().equals(onDelete))) return;
      modifying(true);
      getDelegate().setOnDelete(onDelete);
    }

    @Override
    public @NotNull CascadeRule getOnUpdate() {
      return getDelegate().getOnUpdate();
    }

    @Override
    public void setOnUpdate(@NotNull CascadeRule onUpdate) {
      if ((getOnUpdate().equals(onUpdate))) return;
      modifying(true);
      getDelegate().setOnUpdate(onUpdate);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // A foreign key has no child elements, so getChildren, getFamilyKinds, getFamilies,
      // hasChildren and familyOf all report empty, false or null.
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The identity includes surrogate parts by default. Call identity(false) to leave them out.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only another foreign key can be ordered against this one. Any other element compares as 0,
      // meaning no relative order.
      if (!(other instanceof CRoachForeignKey)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(CRoachForeignKey)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // If there is no parent, getDatabase returns null instead of throwing.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      CRoachLocalTable localTable = getParent();
      // The schema is taken from the local table and is null when there is no local table.
      return localTable != null ? localTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if ((getObjectId() == objectId)) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // The element is indexed by its object id, so it is unregistered under the old id before the
      // delegate changes and registered again under the new one. Reversing the order would leave a
      // stale entry under the old id and no entry under the new id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // A rename to the current name returns before modifying(true), so the element is not marked
      // as changed and no rename handling runs.
      if ((getName().equals(name))) return;
      modifying(true);
      // The old name is read before the delegate is overwritten, so that handleRename receives
      // both the previous name and, through this element, the new one.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if ((isNameSurrogate() == nameSurrogate)) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if ((isNameScripted() == nameScripted)) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if ((isNameQuoted() == nameQuoted)) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if ((isOutdated() == outdated)) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if ((getStateNumber() == stateNumber)) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }
  }

  /**
   * A check constraint is a leaf element. It has no child families, so the child, family and
   * familyOf queries always return empty or null.
   */
  static final class Check extends BaseModel.BaseRegularElement<CRoachCheck> implements CRoachCheck {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    /**
     * The constructor is private, so checks are created only inside the enclosing model.
     */
    private Check(@NotNull BaseModel.BaseFamily<Check> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public CRoachTable getParent() {
      // A check always lives in a family owned by a table, so the family owner is cast to
      // CRoachTable.
      CRoachTable owner = (CRoachTable)getParentFamily().owner;
      return owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Check> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Check>)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Incoming properties are applied by the meta object's deserializer, not by the individual
      // setters.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable final ObjectKind kind) {
      JBIterable<@NotNull ? extends BasicModElement> dasChildren = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return dasChildren;
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable<@NotNull ? extends BasicModElement> iterable = JBIterable.empty();
      return iterable;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.<ObjectKind>emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.<ModFamily<? extends BasicModElement>>emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The default identity includes the surrogate part.
      String s=identity(true);
      return s;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      // Checks are ordered only against other checks. Any other kind of element compares as 0,
      // meaning no preference.
      if (other instanceof CRoachCheck) {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicCheck)this, (BasicCheck)(CRoachCheck)other);
      } else {
        return 0;
      }
    }

    @Override
    @NotNull
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this,includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(final boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public CRoachSchema getSchema() {
      // The schema is taken from the owning table, so a check has no schema of its own.
      CRoachTable table = (CRoachTable) ((CRoachCheck)this).getTable();
      return table != null ? (CRoachSchema) table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull final ObjectKind kind) {
      @Nullable BaseModel.BaseFamily familyOf=null;
      return familyOf;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the element is not marked modified and the index is not
      // touched.
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // The index is keyed by object id, so the element must be unregistered under its old id
      // before the delegate changes and registered again under the new one afterwards. Reversing
      // the order leaves a stale entry under the old id.
      Database database=(Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(),this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(),this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs the
      // previous value and it cannot be recovered afterwards.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares two nullable strings, so changing between null and a value counts as a change,
      // while null to null is a no-op.
      if (CRoachImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Every setter first returns if the value is unchanged. Without that guard, redundant writes
      // would still call modifying(true) and flag the element as changed.
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> list) {
      // Only the case where both lists are empty is skipped. Any other list, even one equal to the
      // current, marks the element modified.
      if (list.isEmpty()  &&  getColNames().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setColNames(list);
    }

    public void setColNames(String... columnNames) {
      // Arrays.asList gives a fixed-size list backed by the varargs array.
      setColNames(Arrays.asList(columnNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) {
        return;
      }
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) {
        return;
      }
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    @Nullable
    public String getPredicate() {
      return getDelegate().getPredicate();
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      if (CRoachImplModel.eq(getPredicate(), predicate)) {
        return;
      }
      modifying(true);
      getDelegate().setPredicate(predicate);
    }
  }

  
  /**
   * Tablespace element; forwards its properties and naming to the wrapped delegate.
   */
  static final class Tablespace extends BaseModel.BaseRegularElement<CRoachTablespace>
    implements CRoachTablespace {
    private Tablespace(BaseModel.@NotNull BaseFamily<Tablespace> parentFamily,
                          int entityId) {
      super(parentFamily, entityId);
    }
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLESPACE;
    }
    @Override
    public @NotNull Root getParent() {
      // The owner of a tablespace family must be the Root, or this cast fails.
      return (Root)getParentFamily().owner;
    }
    @Override
    public @NotNull BaseNamingIdentifyingFamily<Tablespace> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }
    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }
  
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }
  
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(final @Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }
  
    /**
     * A tablespace is a leaf: it has no child elements and no child families, and familyOf returns
     * null for every kind.
     */
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }
  
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }
  
    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }
  
    public boolean hasChildren() {
      return false;
    }
  
    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    @Override
    public @Nullable String getNaturalName() {return CRoachGeneratedModelUtil.getNaturalName(this);}
  
    @Override
    public @NotNull String identity() {
      // The default identity includes the surrogate part.
      return identity(true);
    }
  
    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }
  
  
    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }
  
    public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
      // Elements that are not tablespaces get 0, meaning no ordering relative to this one.
      if (!(other instanceof CRoachTablespace)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachTablespace)other);
    }
  
  
    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }
  
    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }
  
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
  
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns null when there is no parent instead of throwing.
      return parent != null ? parent.getDatabase() : null;
    }
  
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachRoot root = (CRoachRoot) getRoot();
      // The schema is looked up through the model root, not through the parent.
      return root != null ? root.getSchema() : null;
    }
  
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }
  
  
  
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
  
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      // Each setter calls modifying(true) only after its equality check and always before writing
      // to the delegate.
      modifying(true);
      getDelegate().setObjectId(objectId);
    }
  
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
  
    @Override
    public void setName(@NotNull String name) {
      // This early return, like those in the other setters, keeps an unchanged value from marking
      // the element modified.
      if (getName().equals(name)) return;
      // The element is marked modified before the delegate changes. The old name is read before
      // the rename so handleRename can still see the previous name.
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
  
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
  
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }
  
  
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }
  
  
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
  
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }
  
  
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }
  
    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }
  
  
    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }
  
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }
  
  
    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }
  
    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }
  
  
    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }
  
    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }
  
  
    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }
  
    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }
  
  
    @Override
    public @Nullable String getLocation() {
      return getDelegate().getLocation();
    }
  
    @Override
    public void setLocation(@Nullable String location) {
      if (CRoachImplModel.eq(getLocation(), location)) return;
      modifying(true);
      getDelegate().setLocation(location);
    }
  
  
    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }
  
    @Override
    public void setOptions(@Nullable List<String> options) {
      // Null and an empty list count as the same value, so clearing options that are already empty
      // is a no-op. Any non-empty list always marks the element modified, even when it equals the
      // current options.
      if ((options == null || options.isEmpty()) && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }
  
    @Override
    public void setOptions(String... options) {
      // Arrays.asList wraps the array in a fixed-size list. A call with no arguments passes an
      // empty list and falls under the empty-to-empty skip above.
      setOptions(Arrays.asList(options));
    }
  }

  // An access method belongs to a database and has no child families. getChildren, getFamilyKinds
  // and getFamilies are empty, familyOf always returns null and hasChildren is always false.
  static final class AccessMethod extends BaseModel.BaseRegularElement<CRoachAccessMethod> implements CRoachAccessMethod {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.ACCESS_METHOD;
    }
  
    private AccessMethod(@NotNull BaseFamily<AccessMethod> parentFamily, int myId) {
      super(parentFamily, myId);
    }
    
    /**
     * The owner of this element's parent family is taken to be a Database, so the cast relies on
     * access methods only being created in a database family.
     */
    @Override
    public @NotNull Database getParent() {
      return (Database)getParentFamily().owner;
    }
    
    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<AccessMethod> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<AccessMethod>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }
    
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }
    
    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form is the same as identity(true).
     */
    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not access methods always get order 0, so the utility only compares two
     * access methods.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      if (!(o instanceof CRoachAccessMethod)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, o);
    }

    @Override
    public @NotNull String identity(boolean _self) {
      return CRoachGeneratedModelUtil.identity(this, _self);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getHandler() {
      return CRoachGeneratedModelUtil.getHandler(this);
    }
  
    /**
     * The handler is written through the generated utility and not through the delegate, so this
     * setter does not call modifying itself.
     */
    @Override
    public void setHandler(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandler(this, value);
    }
  
    @Override
    public long getHandlerId() {
      return CRoachGeneratedModelUtil.getHandlerId(this);
    }
  
    @Override
    public void setHandlerId(long value) {
      CRoachGeneratedModelUtil.setHandlerId(this, value);
    }
  
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
  
    /**
     * The schema is taken from the enclosing database, and the result is null when there is no
     * database.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachDatabase database = (CRoachDatabase) getDatabase();
      return database != null? database.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
  
    /**
     * The index is keyed by object id, so the element is unregistered under the old id before the
     * delegate changes and registered again under the new one. Reversing the order would leave a
     * stale entry under the old id. Setting the same id returns early and leaves the model
     * unmarked.
     */
    @Override
    public void setObjectId(long id) {
      if (getObjectId() == id) {
        return;
      }
      modifying(true);
      Database debug = (Database)getDatabase();
      debug.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(id);
      debug.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
  
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
  
    /**
     * The old name is captured before the delegate is updated, so handleRename receives the
     * previous name. An equal name returns without calling modifying.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
  
    /**
     * Like the other setters here, this marks the model modified only when the value actually
     * changes, and it does so before the delegate is written.
     */
    @Override
    public void setNameSurrogate(boolean surrogate) {
      if (isNameSurrogate() == surrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }
  
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(value);
    }
    
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    
    @Override
    public void setNameQuoted(boolean quoted) {
      if (isNameQuoted() == quoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(quoted);
    }
  
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }
  
    /**
     * Either comment may be null, so the check goes through eq instead of calling equals on the
     * current value.
     */
    @Override
    public void setComment(@Nullable String value) {
      if (CRoachImplModel.eq(getComment(), value)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() == value) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long value) {
      if (getStateNumber() == value) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(value);
    }

    @Override
    public @NotNull PgAccessMethodType getType() {
      return getDelegate().getType();
    }

    /**
     * The type is never null, so equals can be called directly on the current value.
     */
    @Override
    public void setType(@NotNull PgAccessMethodType value) {
      if (getType().equals(value)) {
        return;
      }
      modifying(true);
      getDelegate().setType(value);
    }

    /**
     * This always returns null and does not resolve the handler name to a routine.
     */
    @Override
    public @Nullable PgGPlumBaseRoutine getHandlerRef() {
      return null;
    }
    
  }

  // A foreign data wrapper belongs to a database and owns exactly one child family, its foreign
  // servers.
  static final class ForeignDataWrapper extends BaseModel.BaseRegularElement<CRoachForeignDataWrapper> implements CRoachForeignDataWrapper {
    /**
     * This family holds elements of kind SERVER and builds each child with ForeignServer::new. The
     * raw constructor call is why the class suppresses unchecked and rawtypes warnings.
     */
    private final BaseModel.BaseNamingIdentifyingFamily<ForeignServer> myForeignServers = new BaseModel.BaseNamingIdentifyingFamily(this, ObjectKind.SERVER, ForeignServer::new);
  
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.FOREIGN_DATA_WRAPPER;
    }
  
    private ForeignDataWrapper(@NotNull BaseFamily<ForeignDataWrapper> parentFamily, int myId) {
      super(parentFamily, myId);
    }
    
    @Override
    public @NotNull Database getParent() {
      return (Database)getParentFamily().owner;
    }
    
    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<ForeignDataWrapper> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<ForeignDataWrapper>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }
    
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
  
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    /**
     * Children are the concatenation of every family's elements, which here means just the foreign
     * servers.
     */
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.<ModFamily<? extends BasicModElement>>id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.SERVER);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myForeignServers);
    }

    /**
     * The result depends only on whether the server family is empty, matching getChildren.
     */
    public boolean hasChildren() {
      return !myForeignServers.isEmpty();
    }
    
    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form is the same as identity(true).
     */
    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not foreign data wrappers always get order 0, so the utility only compares
     * two wrappers.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      if (!(o instanceof CRoachForeignDataWrapper)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, o);
    }

    @Override
    public @NotNull String identity(boolean _self) {
      return CRoachGeneratedModelUtil.identity(this, _self);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getHandler() {
      return CRoachGeneratedModelUtil.getHandler(this);
    }
  
    @Override
    public void setHandler(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandler(this, value);
    }

    @Override
    public @Nullable String getHandlerSchema() {
      return CRoachGeneratedModelUtil.getHandlerSchema(this);
    }

    @Override
    public void setHandlerSchema(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandlerSchema(this, value);
    }

    @Override
    public @Nullable String getValidator() {
      return CRoachGeneratedModelUtil.getValidator(this);
    }
  
    @Override
    public void setValidator(@Nullable String value) {
      CRoachGeneratedModelUtil.setValidator(this, value);
    }

    @Override
    public @Nullable String getValidatorSchema() {
      return CRoachGeneratedModelUtil.getValidatorSchema(this);
    }

    @Override
    public void setValidatorSchema(@Nullable String value) {
      CRoachGeneratedModelUtil.setValidatorSchema(this, value);
    }
  
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
  
    /**
     * The schema is taken from the enclosing database, and the result is null when there is no
     * database.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachDatabase database = (CRoachDatabase) getDatabase();
      return database != null? database.getSchema() : null;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignServer> getForeignServers() {
      return myForeignServers;
    }

    /**
     * SERVER is the only kind with a family here, and any other kind yields null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      if (objectKind == ObjectKind.SERVER) return myForeignServers;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
  
    /**
     * The index is keyed by object id, so the element is unregistered under the old id before the
     * delegate changes and registered again under the new one. Reversing the order would leave a
     * stale entry under the old id. Setting the same id returns early and leaves the model
     * unmarked.
     */
    @Override
    public void setObjectId(long id) {
      if (getObjectId() == id) {
        return;
      }
      modifying(true);
      Database debug = (Database)getDatabase();
      debug.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(id);
      debug.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
  
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
  
    /**
     * The old name is captured before the delegate is updated, so handleRename receives the
     * previous name. An equal name returns without calling modifying.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
  
    @Override
    public void setNameSurrogate(boolean surrogate) {
      if (isNameSurrogate() == surrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }
  
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(value);
    }
    
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    /**
     * Each setter returns early on an unchanged value, so modifying(true) runs only for a real change
     * and before the delegate is written.
     */
    public void setNameQuoted(boolean obj) {
     if (isNameQuoted() == obj) {
      return;
     }
     modifying(true);
     getDelegate().setNameQuoted(obj);
    }

    @Nullable public String getComment() {
     return getDelegate().getComment();
    }

    @Override public void setComment(@Nullable String obj) {
     if (eq(getComment(), obj)) {
      return;
     }
     modifying(true);
     getDelegate().setComment(obj);
    }

    public boolean isOutdated() {
     return getDelegate().isOutdated();
    }

    public void setOutdated(boolean obj) {
     if (isOutdated() == obj) {
      return;
     }
     modifying(true);
     getDelegate().setOutdated(obj);
    }

    public long getStateNumber() {
     return getDelegate().getStateNumber();
    }

    public void setStateNumber(long obj) {
     if (getStateNumber() == obj) {
      return;
     }
     modifying(true);
     getDelegate().setStateNumber(obj);
    }

    @Nullable public String getOwner() {
     return getDelegate().getOwner();
    }

    @Override public void setOwner(@Nullable String obj) {
     if (eq(getOwner(), obj)) {
      return;
     }
     modifying(true);
     getDelegate().setOwner(obj);
    }

    public boolean isFaceless() {
     return getDelegate().isFaceless();
    }

    public void setFaceless(boolean obj) {
     if (isFaceless() == obj) {
      return;
     }
     modifying(true);
     getDelegate().setFaceless(obj);
    }

    @NotNull public List<String> getOptions() {
     @NotNull List<String> res = getDelegate().getOptions();
     return res;
    }

    @Override public void setOptions(@Nullable List<String> obj) {
     // Only the empty-to-empty case is skipped; an equal non-empty list still goes through
     // modifying(true).
     if (obj.isEmpty() && getOptions().isEmpty()) {
      return;
     }
     modifying(true);
     getDelegate().setOptions(obj);
    }

    /**
     * Calling this with no arguments gives an empty list, which is skipped when the current options
     * are already empty.
     */
    @Override public void setOptions(String... obj) {setOptions(Arrays.asList(obj));}

    /**
     * Handler and validator references are always null for this element.
     */
    @Nullable public PgGPlumBaseRoutine getHandlerRef() {
     return null;
    }

    @Nullable public PgGPlumBaseRoutine getValidatorRef() {
     return null;
    }
    
  }

  /**
   * Extension element, a leaf under a Database with no child families.
   */
  static final class Extension extends BaseRegularElement<CRoachExtension>
    implements CRoachExtension {
    @Override
      @NotNull
      public ObjectKind getKind() {
        return ObjectKind.EXTENSION;
      } 
    private Extension(@NotNull BaseFamily<Extension> parentFamily,
                            int id) {
      super(parentFamily, id);
    }

  
   @Override
   @NotNull
   public Database getParent(){
    // The owner of the parent family is cast to Database; any other owner would throw
    // ClassCastException.
    @NotNull Database res = (Database)getParentFamily().owner;
    return res;
   }
   @Override
   @NotNull
   public BaseNamingIdentifyingFamily<Extension> getParentFamily(){
    @NotNull BaseNamingIdentifyingFamily<Extension> res = (BaseNamingIdentifyingFamily)super.getParentFamily();
    return res;
   }
   @Override
   @NotNull
   public BasicElement getDasParent(){
    @NotNull Database res = getParent();
    return res;
   }
   @Override
   public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    getDelegate().exportProperties(consumer);
   }

   @Override
   public void importProperties(@NotNull Map<String, String> _properties) {
    getMetaObject().dataDeserializer.accept(this, _properties);
   }


   @Override
   @NotNull
   public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
    @NotNull JBIterable<@NotNull ? extends BasicModElement> res = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    return res;
   }


   @Override
   @NotNull
   public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
    // Extensions hold nothing, so children, family kinds, families and familyOf are all empty or
    // null.
    @NotNull JBIterable<@NotNull ? extends BasicModElement> res = JBIterable.empty();
    return res;
   }


   @Override
   @NotNull
   public List<ObjectKind> getFamilyKinds() {
    @NotNull List<ObjectKind> res = Collections.emptyList();
    return res;
   }


   @Override
   @NotNull
   public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    @NotNull List<ModFamily<? extends BasicModElement>> res = Collections.emptyList();
    return res;
   }


   public boolean hasChildren() {return false;}
   @Nullable
   public String getRealName(){
    return CRoachGeneratedModelUtil.getRealName(this);
   }
   @Override
   @Nullable
   public String getNaturalName(){
    return CRoachGeneratedModelUtil.getNaturalName(this);
   }
   @Override
   @NotNull
   public String identity() {
    // Same as identity(true), so surrogate parts are included.
    String res = identity(true);
    return res;
   }
   @NotNull
   public Iterable<? extends BasicElement> getPredecessors() {
    return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
   }
   @NotNull
   public boolean isElementSurrogate() {
    return CRoachGeneratedModelUtil.isElementSurrogate(this);
   }
 


   @NotNull
   public int getDisplayOrder(@NotNull BasicElement _other) {
    // Any element that is not an extension compares as 0, meaning no ordering against it.
    if (!(_other instanceof CRoachExtension)) return 0;
    CRoachExtension other = (CRoachExtension)_other;
    return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other);
   }

   @Override
   @NotNull
   public String identity(boolean includingSurrogate) {
    return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
   }
   @Override
   @NotNull
   public String getDisplayName() {
    return CRoachGeneratedModelUtil.getDisplayName(this);
   }
   @Override
   @Nullable
   public String getSchemaName(){
    return CRoachGeneratedModelUtil.getSchemaName(this);
   }
   @Override
   public void setSchemaName(@Nullable String name){
    CRoachGeneratedModelUtil.setSchemaName(this, name);
   }
   @Override
   public long getSchemaId(){
    return CRoachGeneratedModelUtil.getSchemaId(this);
   }
   @Override
   public void setSchemaId(long id){
    CRoachGeneratedModelUtil.setSchemaId(this, id);
   }
   public boolean isAutoCreated(){
    return CRoachGeneratedModelUtil.getAutoCreated(this);
   }
   @Override
   @Nullable public BasicSchema getSchema() {
    // The schema comes from the owning database, so this is null when there is no database.
    CRoachDatabase db = (CRoachDatabase) getDatabase();
    return db != null ? db.getSchema() : null;
   }
 
   public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
    return null;
   }


   public long getObjectId() {
    return getDelegate().getObjectId();
   }
   public void setObjectId(long obj) {
    if (getObjectId() == obj) {
     return;
    }
    modifying(true);
    // the database's id index is keyed by object id, so re-register under the new id
    Database db = (Database)getDatabase();
    // Unregister while getObjectId() still returns the old id; after the delegate write the lookup
    // would use the new key.
    db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
    getDelegate().setObjectId(obj);
    // Register again with the id that was just stored.
    db.getIndex().registerIdentifiedElement(getObjectId(), this);
   }

   @Override
   @NotNull
   public String getName(){
    @NotNull String res = getNameImpl();
    return res;
   }
   @Override
   public void setName(@NotNull String obj) {
    if (getName().equals(obj)) {
     return;
    }
    modifying(true);
    // The old name must be read before the delegate changes it, so handleRename receives the
    // previous name.
    String oldName = getName();
    getDelegate().setName(obj);
    CRoachGeneratedModelUtil.handleRename(this, oldName);
   }
   public boolean isNameSurrogate() {
    return getDelegate().isNameSurrogate();
   }
   public void setNameSurrogate(boolean obj) {
    if (isNameSurrogate() == obj) {
     return;
    }
    modifying(true);
    getDelegate().setNameSurrogate(obj);
   }
   public boolean isNameScripted() {
    return getDelegate().isNameScripted();
   }
   public void setNameScripted(boolean obj) {
    if (isNameScripted() == obj) {
     return;
    }
    modifying(true);
    getDelegate().setNameScripted(obj);
   }
   public boolean isNameQuoted() {
    return getDelegate().isNameQuoted();
   }
   public void setNameQuoted(boolean obj) {
    if (isNameQuoted() == obj) {
     return;
    }
    modifying(true);
    getDelegate().setNameQuoted(obj);
   }
   @Nullable public String getComment() {
    return getDelegate().getComment();
   }
   @Override public void setComment(@Nullable String obj) {
    if (eq(getComment(), obj)) {
     return;
    }
    modifying(true);
    getDelegate().setComment(obj);
   }
   public boolean isOutdated() {
    return getDelegate().isOutdated();
   }
   public void setOutdated(boolean obj) {
    if (isOutdated() == obj) {
     return;
    }
    modifying(true);
    getDelegate().setOutdated(obj);
   }
   public long getStateNumber() {
    return getDelegate().getStateNumber();
   }
   public void setStateNumber(long obj) {
    if (getStateNumber() == obj) {
     return;
    }
    modifying(true);
    getDelegate().setStateNumber(obj);
   }
   @Nullable public String getVersion() {
    return getDelegate().getVersion();
   }
   @Override public void setVersion(@Nullable String obj) {
    if (eq(getVersion(), obj)) {
     return;
    }
    modifying(true);
    getDelegate().setVersion(obj);
   }
   @NotNull public List<String> getAvailableUpdates() {
    @NotNull List<String> res = getDelegate().getAvailableUpdates();
    return res;
   }
   @Override public void setAvailableUpdates(@Nullable List<String> obj) {
    // As with options, only empty-to-empty is skipped; equal non-empty lists still call
    // modifying(true).
    if (obj.isEmpty() && getAvailableUpdates().isEmpty()) {
     return;
    }
    modifying(true);
    getDelegate().setAvailableUpdates(obj);
   }
   @Override public void setAvailableUpdates(String... obj) {setAvailableUpdates(Arrays.asList(obj));}

   /**
    * The schema reference is always null here; getSchema above resolves the schema through the
    * database.
    */
   @Nullable public PgGPlumBaseSchema getSchemaRef() {
    return null;
   }
  }

  /**
   * A language is a leaf element under a database. It has no children, and its setters write
   * through to the delegate only when a value changes.
   */
  static final class Language extends BaseRegularElement<CRoachLanguage> implements CRoachLanguage {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.LANGUAGE;
    }

    /**
     * Instances come from a family factory, the way myChecks and myColumns below are built from
     * Check::new and ForeignTableColumn::new.
     */
    private Language(@NotNull final BaseFamily<Language> parentFamily, final int elementId) {
      super(parentFamily, elementId);
    }

    @NotNull
    @Override
    public Database getParent() {
      // The cast assumes the family this element was created in is owned by a Database. An element
      // built in any other family fails here with ClassCastException.
      return (Database)((BaseNamingIdentifyingFamily<?>)getParentFamily()).owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<Language> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Language>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    @Override
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The plain identity always includes the surrogate part.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      // Ordering is defined only between two languages. Against any other kind of element this
      // returns 0, so the two compare as equal.
      return other instanceof CRoachLanguage ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachLanguage)other) : 0;
    }

    @NotNull
    @Override
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicSchema getSchema() {
      CRoachDatabase database = (CRoachDatabase) ((CRoachLanguage)this).getDatabase();
      // Returns null when the language has no database instead of failing.
      return database != null ? database.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Languages own no child families, so every kind yields null. This matches the empty
      // getFamilies and getFamilyKinds.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _value) {
      // An unchanged id returns early, so no modification is recorded and the index is left
      // untouched.
      if (getObjectId() == _value) return;
      // The modification is announced before any state changes, and only when the value really
      // differs.
      modifying(true);
      // The index is keyed by object id, so the element is removed under its current id before the
      // delegate changes it and added back under the new one afterwards. Reversing the order would
      // leave an entry under the old id and none under the new one.
      Database _database = (Database)((CRoachLanguage)this).getDatabase();
      _database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_value);
      _database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull final String name) {
      // Setting the same name again does nothing: there is no modifying call and no rename
      // handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, because handleRename needs it
      // after the new name is in place.
      final String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _value) {
      if (isNameSurrogate() == _value) return;
      modifying(true);
      getDelegate().setNameSurrogate(_value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _value) {
      if (isNameScripted() == _value) return;
      modifying(true);
      getDelegate().setNameScripted(_value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _value) {
      if (isNameQuoted() == _value) return;
      modifying(true);
      getDelegate().setNameQuoted(_value);
    }

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _value) {
      // eq compares nullable strings, so null against null counts as unchanged. Every setter below
      // follows the same pattern and returns early without calling modifying.
      if (CRoachImplModel.eq(getComment(), _value)) return;
      modifying(true);
      getDelegate().setComment(_value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _value) {
      if (isOutdated() == _value) return;
      modifying(true);
      getDelegate().setOutdated(_value);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _value) {
      if (getStateNumber() == _value) return;
      modifying(true);
      getDelegate().setStateNumber(_value);
    }

    @Override
    public boolean isTrusted() {
      return getDelegate().isTrusted();
    }

    @Override
    public void setTrusted(boolean _value) {
      if (isTrusted() == _value) return;
      modifying(true);
      getDelegate().setTrusted(_value);
    }

    @Nullable
    @Override
    public String getHandlerName() {
      return getDelegate().getHandlerName();
    }

    @Override
    public void setHandlerName(@Nullable String _value) {
      if (CRoachImplModel.eq(getHandlerName(), _value)) return;
      modifying(true);
      getDelegate().setHandlerName(_value);
    }

    @Nullable
    @Override
    public String getHandlerSchema() {
      return getDelegate().getHandlerSchema();
    }

    @Override
    public void setHandlerSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getHandlerSchema(), _value)) return;
      modifying(true);
      getDelegate().setHandlerSchema(_value);
    }

    @Nullable
    @Override
    public String getInlineHandlerName() {
      return getDelegate().getInlineHandlerName();
    }

    @Override
    public void setInlineHandlerName(@Nullable String _value) {
      if (CRoachImplModel.eq(getInlineHandlerName(), _value)) return;
      modifying(true);
      getDelegate().setInlineHandlerName(_value);
    }

    @Nullable
    @Override
    public String getInlineHandlerSchema() {
      return getDelegate().getInlineHandlerSchema();
    }

    @Override
    public void setInlineHandlerSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getInlineHandlerSchema(), _value)) return;
      modifying(true);
      getDelegate().setInlineHandlerSchema(_value);
    }

    @Nullable
    @Override
    public String getValidatorName() {
      return getDelegate().getValidatorName();
    }

    @Override
    public void setValidatorName(@Nullable String _value) {
      if (CRoachImplModel.eq(getValidatorName(), _value)) return;
      modifying(true);
      getDelegate().setValidatorName(_value);
    }

    @Nullable
    @Override
    public String getValidatorSchema() {
      return getDelegate().getValidatorSchema();
    }

    @Override
    public void setValidatorSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getValidatorSchema(), _value)) return;
      modifying(true);
      getDelegate().setValidatorSchema(_value);
    }
  }

  /**
   * A foreign table lives in a schema and owns two child families, checks and columns. All its
   * other table families are the shared NullFamily.
   */
  static final class ForeignTable extends BaseRegularElement<CRoachForeignTable> implements CRoachForeignTable {
    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, Check::new);
    private final BasePositioningNamingFamily<ForeignTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ForeignTableColumn::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    private ForeignTable(@NotNull final BaseFamily<ForeignTable> parentFamily, final int elementId) {
      super(parentFamily, elementId);
    }

    @NotNull
    @Override
    public Schema getParent() {
      // This cast makes the same assumption, with a Schema as the owner.
      return (Schema)((BaseNamingIdentifyingFamily<?>)getParentFamily()).owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<ForeignTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<ForeignTable>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are listed family by family, checks first and then columns, in the order
      // getFamilies returns them.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // Keep this list in the same order as getFamilies, because each kind belongs to the family
      // at the same position.
      return Arrays.asList(ObjectKind.CHECK, ObjectKind.COLUMN);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myChecks, myColumns);
    }

    public boolean hasChildren() {
      // Returns true as soon as either family holds an element.
      return !myChecks.isEmpty() || !myColumns.isEmpty();
    }

    @Nullable
    @Override
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return other instanceof CRoachForeignTable ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachForeignTable)other) : 0;
    }

    @NotNull
    @Override
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      // Foreign tables hold no indices, keys, foreign keys or rules here. These getters all return
      // the one shared NullFamily instance, cast raw because its type parameter does not match the
      // declared family type.
      return (ModFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachCheck> getChecks() {
      return myChecks;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends CRoachForeignTableColumn> getColumns() {
      return myColumns;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachRule> getRules() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    /**
     * Foreign tables keep no trigger children. This returns the shared empty family through a raw
     * cast, and familyOf has no entry for triggers either.
     */
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachTrigger> getTriggers() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    /**
     * Only CHECK and COLUMN have families here. Any other kind yields null rather than an empty
     * family.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.CHECK) return myChecks;
      if (kind == ObjectKind.COLUMN) return myColumns;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * The identity index is keyed by object id, so the entry under the old id is dropped before
     * the delegate changes and re-added under the new id afterwards. Writing the delegate first
     * would leave a stale entry that could not be removed by id. An unchanged id returns early and
     * leaves both the index and the modified state alone.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // This must run while getObjectId() still returns the old id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    /**
     * The early return keeps a same-name assignment from marking the element modified or
     * triggering rename handling.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate write because handleRename needs the name the element had
      // before the change.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    /**
     * eq compares two nullable strings, so setting null over null counts as no change.
     */
    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public boolean isTemporary() {
      return getDelegate().isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
      if (isTemporary() == temporary) return;
      modifying(true);
      getDelegate().setTemporary(temporary);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) return;
      modifying(true);
      getDelegate().setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull List<Long> getAncestorIds() {
      return getDelegate().getAncestorIds();
    }

    /**
     * The change is skipped only when both the new and current lists are empty. Any other call,
     * even with a list equal to the current one, counts as a modification.
     */
    @Override
    public void setAncestorIds(@Nullable List<Long> ancestorIds) {
      if (ancestorIds.isEmpty() && getAncestorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setAncestorIds(ancestorIds);
    }

    /**
     * Arrays.asList wraps the array in a fixed-size list backed by it, and that list is passed on
     * as is.
     */
    @Override
    public void setAncestorIds(Long... ancestorIds) {
      setAncestorIds(Arrays.asList(ancestorIds));
    }

    @Override
    public @NotNull Set<Long> getSuccessorIds() {
      return getDelegate().getSuccessorIds();
    }

    /**
     * Same rule as the ancestor ids: only an empty set replacing an empty set is treated as no
     * change.
     */
    @Override
    public void setSuccessorIds(@Nullable Set<Long> successorIds) {
      if (successorIds.isEmpty() && getSuccessorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setSuccessorIds(successorIds);
    }

    @Override
    public @Nullable String getServer() {
      return getDelegate().getServer();
    }

    @Override
    public void setServer(@Nullable String server) {
      if (CRoachImplModel.eq(getServer(), server)) return;
      modifying(true);
      getDelegate().setServer(server);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    /**
     * Only empty-to-empty is skipped. Equal non-empty option lists still mark the element
     * modified.
     */
    @Override
    public void setOptions(@Nullable List<String> options) {
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }
  }

  /**
   * A routine's only child family is its arguments. Identity, display, naming and routine-specific
   * flags go through CRoachGeneratedModelUtil instead of being read from the delegate directly.
   */
  static final class Routine extends BaseRegularElement<CRoachRoutine> implements CRoachRoutine {
    private final BasePositioningNamingFamily<RoutineArgument> myArguments = new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, RoutineArgument::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    private Routine(@NotNull BaseFamily<Routine> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * A routine's parent family is always owned by a Schema, so the owner is cast without a check.
     */
    @Override
    public @NotNull Schema getParent() {
      //noinspection ConstantConditions
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Routine> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Routine>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    /**
     * Delegates kind filtering of children to the shared utility.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * Children are all elements of every family in getFamilies order, which here means the
     * arguments only.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    /**
     * Emptiness of the argument family alone decides this.
     */
    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * Defaults to the identity that includes surrogate parts.
     */
    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Orders only against other routines. Against any other element this reports 0, meaning no
     * preference.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachRoutine ? CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachRoutine)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public DasRoutine.@NotNull Kind getRoutineKind() {
      return CRoachGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(DasRoutine.@NotNull Kind routineKind) {
      CRoachGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return CRoachGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      CRoachGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Resolved through the parent schema. With no parent this gives null.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }


    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachRoutineArgument> getArguments() {
      return myArguments;
    }


    /**
     * ARGUMENT is the only child kind. Other kinds yield null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
    /**
     * Same order as in ForeignTable: unregister under the old id, write, then register under the
     * new id.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Read before the write so handleRename gets the previous name.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }
    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }
    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }
    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }
    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    public void setFaceless(boolean newValue) {
      if (isFaceless() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setFaceless(newValue);
    }

    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    public void setSourceTextLength(int newValue) {
      if (getSourceTextLength() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setSourceTextLength(newValue);
    }

    @NotNull
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    /**
     * Only two empty lists count as unchanged. A non-empty list always marks the element modified,
     * even when its contents equal the current errors.
     */
    public void setErrors(@Nullable List<SourceError> newValue) {
      if (newValue.isEmpty() && getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setErrors(newValue);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, so the delegate receives
     * a view of that array rather than a copy.
     */
    public void setErrors(SourceError... newValue) {
      setErrors(Arrays.asList(newValue));
    }

    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    public void setInvalid(boolean newValue) {
      if (isInvalid() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setInvalid(newValue);
    }

    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    public void setStateNumber(long newValue) {
      if (getStateNumber() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(newValue);
    }

    @NotNull
    public PgRoutineKind getPgRoutineKind() {
      return getDelegate().getPgRoutineKind();
    }

    public void setPgRoutineKind(@NotNull PgRoutineKind newValue) {
      if (getPgRoutineKind().equals(newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setPgRoutineKind(newValue);
    }

    @NotNull
    public PgVolatilityKind getVolatilityKind() {
      return getDelegate().getVolatilityKind();
    }

    public void setVolatilityKind(@NotNull PgVolatilityKind newValue) {
      if (getVolatilityKind().equals(newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setVolatilityKind(newValue);
    }

    @Nullable
    public String getArgumentsDefinition() {
      return getDelegate().getArgumentsDefinition();
    }

    public void setArgumentsDefinition(@Nullable String newValue) {
      if (eq(getArgumentsDefinition(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setArgumentsDefinition(newValue);
    }

    @Nullable
    public String getResultsDefinition() {
      return getDelegate().getResultsDefinition();
    }

    public void setResultsDefinition(@Nullable String newValue) {
      if (eq(getResultsDefinition(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setResultsDefinition(newValue);
    }

    @Nullable
    public String getLanguageName() {
      return getDelegate().getLanguageName();
    }

    public void setLanguageName(@Nullable String newValue) {
      if (eq(getLanguageName(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setLanguageName(newValue);
    }

    @NotNull
    public List<String> getConfigurationParameters() {
      return getDelegate().getConfigurationParameters();
    }

    /**
     * As with errors, the unchanged check covers only the empty-to-empty case. Any non-empty list
     * is written and marks the element modified.
     */
    public void setConfigurationParameters(@Nullable List<String> newValue) {
      if (newValue.isEmpty() && getConfigurationParameters().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setConfigurationParameters(newValue);
    }

    public void setConfigurationParameters(String... newValue) {
      setConfigurationParameters(Arrays.asList(newValue));
    }

    public boolean isReturnsSet() {
      return getDelegate().isReturnsSet();
    }

    public void setReturnsSet(boolean newValue) {
      if (isReturnsSet() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setReturnsSet(newValue);
    }

    public boolean isStrict() {
      return getDelegate().isStrict();
    }

    public void setStrict(boolean newValue) {
      if (isStrict() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setStrict(newValue);
    }

    public boolean isSecurityDefiner() {
      return getDelegate().isSecurityDefiner();
    }

    public void setSecurityDefiner(boolean newValue) {
      if (isSecurityDefiner() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setSecurityDefiner(newValue);
    }

    public boolean isLeakproof() {
      return getDelegate().isLeakproof();
    }

    public void setLeakproof(boolean newValue) {
      if (isLeakproof() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setLeakproof(newValue);
    }

    public float getCost() {
      return getDelegate().getCost();
    }

    /**
     * Float == treats 0.0f and -0.0f as equal, so switching between them is skipped. NaN never
     * equals itself, so assigning NaN always marks the element modified.
     */
    public void setCost(float newValue) {
      if (getCost() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setCost(newValue);
    }

    /**
     * This always returns null. No language object is resolved here, even when getLanguageName()
     * has a value.
     */
    @Nullable
    public PgGPlumBaseLanguage getLanguage() {
      return null;
    }
  }

  /**
   * An aggregate inside a schema. Its only child family is its arguments. Most routine properties
   * are routed through CRoachGeneratedModelUtil rather than the delegate.
   */
  static final class Aggregate extends BaseModel.BaseRegularElement<CRoachAggregate> implements CRoachAggregate{
    @Override
    @NotNull
    public ObjectKind getKind() {return ObjectKind.AGGREGATE;}
    private Aggregate(@NotNull BaseModel.BaseFamily<Aggregate> parentFamily, int index) {super(parentFamily ,index);}

    @NotNull
    public Schema getParent() {return (Schema)getParentFamily().owner;}
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Aggregate> getParentFamily(){return (BaseModel.BaseNamingIdentifyingFamily<Aggregate>)super.getParentFamily();}

    @Override
    @NotNull
    public BasicElement getDasParent() {return getParent();}

    /**
     * The arguments are a positioning family, so argument order is part of the model. New
     * arguments are built through AggregateArgument::new with this aggregate as owner.
     * exportProperties writes the delegate's properties to the consumer.
     */
    private final BaseModel.BasePositioningNamingFamily<AggregateArgument> myArguments = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, AggregateArgument::new);public void exportProperties(@NotNull NameValueConsumer<String> consumer) {getDelegate().exportProperties(consumer);}
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {getMetaObject().dataDeserializer.accept(this ,_properties);}
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the elements of every family in getFamilies(), which here means only the
      // arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }
    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      // This must stay in step with getFamilies() and familyOf(), which likewise expose only the
      // ARGUMENT family.
      return Collections.<ObjectKind>singletonList(ObjectKind.ARGUMENT);
    }
    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }
    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }
    @Nullable public String getRealName() {return CRoachGeneratedModelUtil.getRealName(this);}
    @Nullable public String getNaturalName() {return CRoachGeneratedModelUtil.getNaturalName(this);}
    @Override
    @NotNull
    public String identity() {return identity(true);}
    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);}
    @Override
    public boolean isElementSurrogate() {return CRoachGeneratedModelUtil.isElementSurrogate(this);}
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      return !(other instanceof CRoachAggregate)
             ? 0
             : CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachAggregate)other);
    }
    @Override
    @NotNull
    public String identity(boolean preferOid) {return CRoachGeneratedModelUtil.identity((BasicOverloadable)this, preferOid);}
    @Override
    @NotNull
    public String getDisplayName() {return CRoachGeneratedModelUtil.getDisplayName(this);}
    @Override
    public boolean isInvalid() {return CRoachGeneratedModelUtil.isInvalid(this);}
    @Override
    public void setInvalid(boolean invalid) {CRoachGeneratedModelUtil.setInvalid(this, invalid);}
    @Override
    public boolean isObfuscated() {return CRoachGeneratedModelUtil.isObfuscated(this);}
    @Override
    public void setObfuscated(boolean obfuscated) {CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);}
    @Override
    public boolean isWithDebugInfo() {return CRoachGeneratedModelUtil.isWithDebugInfo(this);}
    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);}
    @Override
    @NotNull
    public List<SourceError> getErrors() {return CRoachGeneratedModelUtil.getErrors(this);}
    @Override
    public void setErrors(@NotNull List<SourceError> sourceErrors) {CRoachGeneratedModelUtil.setErrors(this, sourceErrors);}
    public void setErrors(SourceError... sourceErrors) {setErrors(Arrays.asList(sourceErrors));}
    @Override
    @NotNull
    public DasRoutine.Kind getRoutineKind() {return CRoachGeneratedModelUtil.getRoutineKind(this);}
    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind kind) {CRoachGeneratedModelUtil.setRoutineKind(this, kind);}
    @Override
    public boolean isDeterministic() {return CRoachGeneratedModelUtil.isDeterministic(this);}
    @Override
    public void setDeterministic(boolean deterministic) {CRoachGeneratedModelUtil.setDeterministic(this, deterministic);}
    @Override
    @Nullable public String getTransition() {return CRoachGeneratedModelUtil.getTransition(this);}
    @Override
    public void setTransition(@Nullable String transition) {CRoachGeneratedModelUtil.setTransition(this, transition);}
    @Override
    public long getTransitionId() {return CRoachGeneratedModelUtil.getTransitionId(this);}
    @Override
    public void setTransitionId(long transitionId) {CRoachGeneratedModelUtil.setTransitionId(this, transitionId);}
    @Override
    @Nullable
    public String getFinal() {return CRoachGeneratedModelUtil.getFinal(this);}
    @Override
    public void setFinal(@Nullable String finnal) {CRoachGeneratedModelUtil.setFinal(this, finnal);}
    @Override
    public long getFinalId() {return CRoachGeneratedModelUtil.getFinalId(this);}
    @Override
    public void setFinalId(long finalId) {CRoachGeneratedModelUtil.setFinalId(this, finalId);}
    @Override
    public long getSortOperatorId() {return CRoachGeneratedModelUtil.getSortOperatorId(this);}
    @Override
    public void setSortOperatorId(long sortOperatorId) {CRoachGeneratedModelUtil.setSortOperatorId(this, sortOperatorId);}
    @Override
    @Nullable
    public String getSortOperator() {return CRoachGeneratedModelUtil.getSortOperator(this);}
    @Override
    public void setSortOperator(@Nullable String sortOperator) {CRoachGeneratedModelUtil.setSortOperator(this, sortOperator);}
    @Override
    public boolean isAutoCreated() {return CRoachGeneratedModelUtil.getAutoCreated(this);}
    @Override
    public BasicDatabase getDatabase() {BasicElement parent = getParent();return parent != null ? parent.getDatabase() : null;}
    @NotNull public ModPositioningNamingFamily<? extends CRoachAggregateArgument> getArguments() {return myArguments;}
    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Every kind except ARGUMENT has no family here and yields null.
      return kind == ObjectKind.ARGUMENT ? myArguments : null;
    }
    
    @Override
    public long getObjectId() { return getDelegate().getObjectId();}
    
    /**
     * The identifier index is keyed by object id. The old entry is removed while getObjectId()
     * still returns the old id, and the new entry is added after the delegate changes. Reversed,
     * the index would keep a stale key for this element. An unchanged id returns early and leaves
     * both the index and the modified flag alone.
     */
    @Override
    public void setObjectId(long dummy) {
      if (getObjectId() == dummy) return;
      modifying(true);
      final Database myDatabase = (Database) getDatabase();
      myDatabase.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(dummy);
      myDatabase.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
    
    @Override
    @NotNull
    public String getName() {return getNameImpl();}

    /**
     * Renames route through handleRename so anything keyed by the old name can be updated.
     */
    @Override
    public void setName(@NotNull String name){
      if(getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is written. Afterwards getName() would
      // return the new name, and handleRename would get the wrong key.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate(){
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean surrogate){
      if(isNameSurrogate() == surrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }

    @Override
    public boolean isNameScripted(){
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean scripted){
      if(isNameScripted() == scripted) return;
      modifying(true);
      getDelegate().setNameScripted(scripted);
    }

    @Override
    public boolean isNameQuoted(){
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean quoted){
      if(isNameQuoted() == quoted) return;
      modifying(true);
      getDelegate().setNameQuoted(quoted);
    }

    @Override
    @Nullable
    public String getComment(){
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment){
      // eq is used here because either side may be null. Calling equals on a null comment would
      // throw.
      if(eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated(){
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated){
      if(isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getOwner(){
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner){
      if(eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless(){
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless){
      if(isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public int getSourceTextLength(){
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength){
      if(getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public long getStateNumber(){
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber){
      if(getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public DataType getTransitionDataType(){
      return getDelegate().getTransitionDataType();
    }

    @Override
    public void setTransitionDataType(@NotNull DataType dataType){
      // Plain equals is enough because both the stored and the incoming data type are non-null.
      if(getTransitionDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setTransitionDataType(dataType);
    }

    @Override
    @Nullable
    public String getInitialValue(){
      return getDelegate().getInitialValue();
    }

    @Override
    public void setInitialValue(@Nullable String initialValue){
      if(eq(getInitialValue(), initialValue)) return;
      modifying(true);
      getDelegate().setInitialValue(initialValue);
    }

    @Override
    @NotNull
    public PgAggregateKind getAggregateKind(){
      return getDelegate().getAggregateKind();
    }

    @Override
    public void setAggregateKind(@NotNull PgAggregateKind kind){
      if(getAggregateKind().equals(kind)) return;
      modifying(true);
      getDelegate().setAggregateKind(kind);
    }

    @Override
    public int getDirectArgs(){
      return getDelegate().getDirectArgs();
    }

    @Override
    public void setDirectArgs(int directArgs){
      if(getDirectArgs() == directArgs) return;
      modifying(true);
      getDelegate().setDirectArgs(directArgs);
    }

    /**
     * No routine is resolved for the transition function, so callers always get null here.
     */
    @Override
    public @Nullable PgBaseRoutine getTransitionRef(){
      return null;
    }

    /**
     * The final function reference is never resolved here either and always comes back null.
     */
    @Override
    public @Nullable PgBaseRoutine getFinalRef(){
      return null;
    }

    /**
     * The sort operator reference is always null in this model.
     */
    @Override
    public @Nullable PgGPlumBaseOperator getSortOperatorRef(){
      return null;
    }

    }

  /**
   * Operator element, a leaf in the tree. It reports no children, no child families and no family
   * for any kind. Its related routine and operator links are read and written through
   * CRoachGeneratedModelUtil rather than the delegate.
   */
  static final class Operator extends BaseRegularElement<CRoachOperator> implements CRoachOperator {
    private Operator(@NotNull BaseFamily<Operator> parentFamily, int entityId){
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Schema getParent(){
      // Operators are held in a family owned by a schema. The cast assumes that owner is always a
      // Schema.
      Schema schema = (Schema)getParentFamily().owner;
      return schema;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<Operator> getParentFamily(){
      return (BaseNamingIdentifyingFamily<Operator>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent(){
      return getParent();
    }

    @Override
    public @NotNull ObjectKind getKind(){
      return ObjectKind.OPERATOR;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer){
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties){
      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate. Keep the two in sync when adding properties.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind childKind){
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, childKind);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren(){
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds(){
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies(){
      return Collections.emptyList();
    }

    public boolean hasChildren(){
      return false;
    }

    @Override
    public @Nullable String getRealName(){
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName(){
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity(){
      // The plain identity is the strict form.
      String strResult = identity(true);
      return strResult;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors(){
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate(){
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other){
      // Elements of another kind give 0, so they are not ordered against operators. Only operator
      // pairs are compared as overloads.
      if(!(other instanceof CRoachOperator)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachOperator)other);
    }

    @Override
    @NotNull
    public String identity(boolean strict){
      return CRoachGeneratedModelUtil.identity((BasicOverloadable)this, strict);
    }

    @NotNull
    @Override
    public String getDisplayName(){
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @Nullable
    public String getCallRoutineName(){
      return CRoachGeneratedModelUtil.getCallRoutineName(this);
    }

    @Override
    public void setCallRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setCallRoutineName(this, value);
    }

    @Override
    public long getCallRoutineId(){
      return CRoachGeneratedModelUtil.getCallRoutineId(this);
    }

    @Override
    public void setCallRoutineId(long value){
      CRoachGeneratedModelUtil.setCallRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getRestrictRoutineName(){
      return CRoachGeneratedModelUtil.getRestrictRoutineName(this);
    }

    @Override
    public void setRestrictRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setRestrictRoutineName(this, value);
    }

    @Override
    public long getRestrictRoutineId(){
      return CRoachGeneratedModelUtil.getRestrictRoutineId(this);
    }

    @Override
    public void setRestrictRoutineId(long value){
      CRoachGeneratedModelUtil.setRestrictRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getJoinRoutineName(){
      return CRoachGeneratedModelUtil.getJoinRoutineName(this);
    }

    @Override
    public void setJoinRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setJoinRoutineName(this, value);
    }

    @Override
    public long getJoinRoutineId(){
      return CRoachGeneratedModelUtil.getJoinRoutineId(this);
    }

    @Override
    public void setJoinRoutineId(long value){
      CRoachGeneratedModelUtil.setJoinRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getCommuteOperatorName(){
      return CRoachGeneratedModelUtil.getCommuteOperatorName(this);
    }

    @Override
    public void setCommuteOperatorName(@Nullable String value){
      CRoachGeneratedModelUtil.setCommuteOperatorName(this, value);
    }

    @Override
    public long getCommuteOperatorId(){
      return CRoachGeneratedModelUtil.getCommuteOperatorId(this);
    }

    @Override
    public void setCommuteOperatorId(long value){
      CRoachGeneratedModelUtil.setCommuteOperatorId(this, value);
    }

    @Override
    @Nullable
    public String getNegateOperatorName(){
      return CRoachGeneratedModelUtil.getNegateOperatorName(this);
    }

    @Override
    public void setNegateOperatorName(@Nullable String value){
      CRoachGeneratedModelUtil.setNegateOperatorName(this, value);
    }

    @Override
    public long getNegateOperatorId(){
      return CRoachGeneratedModelUtil.getNegateOperatorId(this);
    }

    @Override
    public void setNegateOperatorId(long value){
      CRoachGeneratedModelUtil.setNegateOperatorId(this, value);
    }

    @Override
    public boolean isAutoCreated(){
      // This maps to getAutoCreated in the util, so the flag is derived there and not stored on
      // the delegate.
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase(){
      BasicElement parent = getParent();
      // The database is looked up through the parent schema rather than stored on the operator.
      return parent == null ? null : parent.getDatabase();
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind _objectKind){
      // Operators own no child families, so no object kind maps to one.
      return null;
    }

    @Override
    public long getObjectId(){
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId){
      // An unchanged id returns early, so the index is not touched needlessly.
      if(getObjectId() == objectId) return;
      modifying(true);
      // The database index is keyed by object id, and the order below is required. The element is
      // unregistered while getObjectId() still returns the old id, then the delegate is updated,
      // then the element is registered under the new id. Swapping the first two steps would leave
      // a stale entry under the old id.
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName(){
      // The name is read through getNameImpl rather than the delegate, unlike the other
      // properties.
      String name = getNameImpl();
      return name;
    }

    @Override
    public void setName(@NotNull String name){
      if(getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate changes so handleRename receives the previous
      // value.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate(){
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean surrogate){
      if(isNameSurrogate() == surrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }

    @Override
    public boolean isNameScripted(){
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean scripted){
      if(isNameScripted() == scripted) return;
      modifying(true);
      getDelegate().setNameScripted(scripted);
    }

    @Override
    public boolean isNameQuoted(){
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean quoted){
      if(isNameQuoted() == quoted) return;
      modifying(true);
      getDelegate().setNameQuoted(quoted);
    }

    @Override
    @Nullable
    public String getComment(){
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment){
      // eq handles a null current or new comment.
      if(eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated(){
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated){
      if(isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getOwner(){
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner){
      // Owner may be null on either side, so eq is used rather than equals.
      if(eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless(){
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless){
      if(isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public long getStateNumber(){
      return getDelegate().getStateNumber();
    }

    /**
     * Every setter compares first and only calls modifying(true) when the value actually differs,
     * so writing an unchanged value never marks the element as modified.
     */
    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        // modifying(true) runs before the delegate is written, so the modification is announced
        // while the old value is still in place.
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Override
    @NotNull
    public PgOperatorKind getOperatorKind() {
      return this.getDelegate().getOperatorKind();
    }

    @Override
    public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
      if (!this.getOperatorKind().equals(operatorKind)) {
        this.modifying(true);
        this.getDelegate().setOperatorKind(operatorKind);
      }
    }

    @Override
    @NotNull
    public DataType getLeftType() {
      return this.getDelegate().getLeftType();
    }

    @Override
    public void setLeftType(@NotNull DataType leftType) {
      if (!this.getLeftType().equals(leftType)) {
        this.modifying(true);
        this.getDelegate().setLeftType(leftType);
      }
    }

    @Override
    @NotNull
    public DataType getRightType() {
      return this.getDelegate().getRightType();
    }

    @Override
    public void setRightType(@NotNull DataType rightType) {
      if (!this.getRightType().equals(rightType)) {
        this.modifying(true);
        this.getDelegate().setRightType(rightType);
      }
    }

    @Override
    @NotNull
    public DataType getResultType() {
      return this.getDelegate().getResultType();
    }

    @Override
    public void setResultType(@NotNull DataType resultType) {
      if (!this.getResultType().equals(resultType)) {
        this.modifying(true);
        this.getDelegate().setResultType(resultType);
      }
    }

    @Override
    public boolean isHashes() {
      return this.getDelegate().isHashes();
    }

    @Override
    public void setHashes(boolean hashes) {
      if (this.isHashes() != hashes) {
        this.modifying(true);
        this.getDelegate().setHashes(hashes);
      }
    }

    @Override
    public boolean isMerges() {
      return this.getDelegate().isMerges();
    }

    @Override
    public void setMerges(boolean merges) {
      if (this.isMerges() != merges) {
        this.modifying(true);
        this.getDelegate().setMerges(merges);
      }
    }

    /**
     * The routine and operator references are always null here, whatever the delegate holds.
     */
    @Override
    @Nullable
    public PgBaseRoutine getCallRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseRoutine getRestrictRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseRoutine getJoinRoutine() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseOperator getCommuteOperator() {
      return null;
    }

    @Override
    @Nullable
    public PgBaseOperator getNegateOperator() {
      return null;
    }

  }

  /**
   * Collation element. It is a leaf: it has no child families, so getChildren, getFamilies,
   * getFamilyKinds and familyOf are all empty or null.
   */
  static final class Collation extends BaseModel.BaseRegularElement<CRoachCollation> implements CRoachCollation {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.COLLATION;
    }

    private Collation(@NotNull BaseModel.BaseFamily<Collation> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The family that owns a collation is always a schema, so the owner is cast straight to
      // Schema.
      return (Schema)this.getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Collation> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Collation>)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read through the meta object's deserializer rather than through per-field
      // setters.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The default identity includes the surrogate part, the same as calling identity(true).
      return this.identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only collations are ordered against each other; any other kind of element returns 0,
      // meaning no order relative to a collation.
      return !(other instanceof CRoachCollation) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachCollation)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      // Returns null instead of failing when there is no parent.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        Database database = (Database)this.getDatabase();
        // The order matters: the index entry is removed under the old id before the delegate
        // changes, then added under the new one; reordering leaves the element filed under a stale
        // id or never filed at all.
        database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        this.getDelegate().setObjectId(objectId);
        database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @Override
    @NotNull
    public String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is read here, before the delegate is written, so that handleRename receives
        // the name the element had before the change.
        String oldName = this.getName();
        this.getDelegate().setName(name);
        CRoachGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        this.getDelegate().setNameSurrogate(nameSurrogate);
      }
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        this.getDelegate().setNameScripted(nameScripted);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        this.getDelegate().setNameQuoted(nameQuoted);
      }
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable strings are compared with CRoachImplModel.eq rather than equals, so a null
      // current value does not need its own check.
      if (!CRoachImplModel.eq(this.getComment(), comment)) {
        this.modifying(true);
        this.getDelegate().setComment(comment);
      }
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        this.getDelegate().setOutdated(outdated);
      }
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        this.modifying(true);
        this.getDelegate().setStateNumber(stateNumber);
      }
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (!CRoachImplModel.eq(this.getOwner(), owner)) {
        this.modifying(true);
        this.getDelegate().setOwner(owner);
      }
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (this.isFaceless() != faceless) {
        this.modifying(true);
        this.getDelegate().setFaceless(faceless);
      }
    }

    @Override
    @Nullable
    public String getCollate() {
      return this.getDelegate().getCollate();
    }

    @Override
    public void setCollate(@Nullable String collate) {
      if (!CRoachImplModel.eq(this.getCollate(), collate)) {
        this.modifying(true);
        this.getDelegate().setCollate(collate);
      }
    }

    @Override
    @Nullable
    public String getCType() {
      return this.getDelegate().getCType();
    }

    @Override
    public void setCType(@Nullable String cType) {
      if (!CRoachImplModel.eq(this.getCType(), cType)) {
        this.modifying(true);
        this.getDelegate().setCType(cType);
      }
    }
  }

  /**
   * Operator family element under a schema. It is a leaf with no child families. Its access-method
   * id, name and auto-created flag are read and written through CRoachGeneratedModelUtil, not the
   * delegate.
   */
  static final class OperatorFamily extends BaseModel.BaseRegularElement<CRoachOperatorFamily> implements CRoachOperatorFamily {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.OPERATOR_FAMILY;
      if (kind == null)
        $$$reportNull$$$0(0);
      return kind;
    }

    /**
     * Private, so only the enclosing model creates these, each bound to a parent family and a
     * subId within it.
     */
    private OperatorFamily(@NotNull BaseFamily<OperatorFamily> parentFamily, int subId) {
      super(parentFamily, subId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The parent family's owner is cast to Schema. An operator family held by any other owner
      // fails here with ClassCastException.
      Schema schema = (Schema) this.getParentFamily().owner;
      if (schema == null) {
        $$$reportNull$$$0(2);
      }
      return schema;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<OperatorFamily> getParentFamily() {
      // The parent family is expected to be a naming and identifying family; the cast fails for
      // any other family type.
      BaseModel.BaseNamingIdentifyingFamily<OperatorFamily> parentFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Schema parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable ret_ = CRoachGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
      if (ret_ == null) {
        $$$reportNull$$$0(7);
      }

      return ret_;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable ret_ = JBIterable.empty();
      if (ret_ == null) {
        $$$reportNull$$$0(8);
      }
      return ret_;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(9);
      }

      return ret_;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(10);
      }

      return ret_;
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument identity always includes natures.
      String ret_ = this.identity(true);
      if (ret_ == null) {
        $$$reportNull$$$0(11);
      }
      return ret_;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable ret_ = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      if (ret_ == null) {
        $$$reportNull$$$0(12);
      }
      return ret_;
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // An element of another kind compares as 0, so only two operator families are ever ordered
      // against each other.
      return !(other instanceof CRoachOperatorFamily) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachOperatorFamily) other);
    }

    @NotNull
    @Override
    public String identity(boolean useNatures) {
      String ret_ = CRoachGeneratedModelUtil.identity(this, useNatures);
      if (ret_ == null) {
        $$$reportNull$$$0(14);
      }
      return ret_;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      String ret_ = CRoachGeneratedModelUtil.getDisplayName(this);
      if (ret_ == null) {
        $$$reportNull$$$0(15);
      }
      return ret_;
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long value) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, value);
    }

    @Override
    @Nullable
    public String getAccessMethodName() {
      return CRoachGeneratedModelUtil.getAccessMethodName(this);
    }

    @Override
    public void setAccessMethodName(@Nullable String value) {
      CRoachGeneratedModelUtil.setAccessMethodName(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      // Always null, because this element owns no families; this matches the empty getFamilies and
      // getChildren and hasChildren returning false.
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() == objectId) {
        return;
      }

      // The old id must be read before the delegate changes it. Unregistering uses the id still
      // stored, and registering then reads the new one. Swapping these steps would leave a stale
      // index entry under the old id. Setting the same id returns early, so the model is not
      // marked modified.
      modifying(true);
      // re-register the element in the database index under its new id
      Database db = (Database) getDatabase();
      db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      this.getDelegate().setObjectId(objectId);
      db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String name = this.getNameImpl();
      if (name == null) {
        $$$reportNull$$$0(17);
      }
      return name;
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(18);
      }
      // An equal name returns before modifying(true), so renaming to the current name neither
      // marks the model modified nor runs rename handling. The comparison is String.equals, so it
      // is case-sensitive.
      if (this.getName().equals(value)) {
        return;
      }
      modifying(true);
      // The old name is captured before the delegate is written because handleRename needs the
      // name the element had until now. Reading it afterwards would pass the new name twice.
      String oldName = this.getName();
      this.getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      // This setter and the ones below return early on an unchanged value. modifying(true)
      // therefore runs only for a real change, and always before the delegate is written.
      if (isNameSurrogate()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameQuoted(value);
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
      // Both the stored and the new comment may be null.
      if (CRoachImplModel.eq(getComment(),value)) {
        return;
      }
      modifying(true);
      this.getDelegate().setComment(value);
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setOutdated(value);
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String value) {
      if (CRoachImplModel.eq(getOwner(),value)) {
        return;
      }
      modifying(true);
      this.getDelegate().setOwner(value);
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean value) {
      if (isFaceless()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setFaceless(value);
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long value) {
      if (getStateNumber() == value) {
        return;
      }

      modifying(true);
      this.getDelegate().setStateNumber(value);
    }

    @Override
    @NotNull
    public List<PgAmOp> getAmOps() {
      List ret_ = this.getDelegate().getAmOps();
      if (ret_ == null) {
        $$$reportNull$$$0(19);
      }
      return ret_;
    }

    @Override
    public void setAmOps(@Nullable List<PgAmOp> values) {
      // Only the case where both lists are empty is skipped. Any non-empty list, even one equal to
      // the current ops, still marks the model modified and is handed to the delegate.
      if (values.isEmpty() && getAmOps().isEmpty()) {
        return;
      }
      modifying(true);
      this.getDelegate().setAmOps(values);
    }

    @Override
    public void setAmOps(PgAmOp... refs) {
      // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
      // that array show through the list handed on.
      setAmOps(Arrays.asList(refs));
    }

    @NotNull
    @Override
    public List<PgAmProc> getAmProcs() {
      List ret_ = this.getDelegate().getAmProcs();
      if (ret_ == null) {
        $$$reportNull$$$0(20);
      }
      return ret_;
    }

    @Override
    public void setAmProcs(@Nullable List<PgAmProc> values) {
      // As with the ops, only the both-empty case is skipped; any non-empty list counts as a
      // modification.
      if (values.isEmpty() && getAmProcs().isEmpty()) {
        return;
      }
      modifying(true);
      this.getDelegate().setAmProcs(values);
    }

    @Override
    public void setAmProcs(PgAmProc... refs) {
      setAmProcs(Arrays.asList(refs));
    }

    @Nullable
    @Override
    public PgGPlumBaseAccessMethod getAccessMethod() {
      // Always null here. The access method is reachable only by its id and name.
      return null;
    }

    // Builds and throws the error for a violated @NotNull contract: parameter cases throw
    // IllegalArgumentException, return-value cases IllegalStateException.
    private static void $$$reportNull$$$0(int n) {
      String format;
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }

      // Parameter cases need three format arguments: parameter name, class and method. Return
      // cases need two: class and method. The case list 1, 5, 6, 13, 16, 18 must match in every
      // switch here, or the format and the array size fall out of step.
      int marker;
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          marker = 3;
          break;
        default:
          marker = 2;
          break;
      }

      Object[] args = new Object[marker];
      switch (n) {
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily";
          break;
      }

      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getAmOps";
          break;
        case 20:
          args[1] = "getAmProcs";
          break;
        // Case 0 falls through to here, so getKind is the method named for it.
        default:
          args[1] = "getKind";
          break;
      }

      // Return cases get a two-element array, so the default must leave args[2] untouched.
      switch (n) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        default:
          break;
      }

      // For example, n = 13 gives "Argument for @NotNull parameter 'other' of
      // com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily.getDisplayOrder
      // must not be null". For n = 17 the result is "@NotNull method
      // com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily.getName must
      // not return null".
      String fmt = String.format(format, args);
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          throw new IllegalArgumentException(fmt);
        default:
          throw new IllegalStateException(fmt);
      }
    }
  }

  /**
   * Operator class element under a schema. Like OperatorFamily it has no children, and it also
   * exposes the id and name of its operator family through CRoachGeneratedModelUtil.
   */
  static final class OperatorClass extends BaseModel.BaseRegularElement<CRoachOperatorClass> implements CRoachOperatorClass {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.OPERATOR_CLASS;
      if (kind == null)
        $$$reportNull$$$0(0);
      return kind;
    }

    private OperatorClass(@NotNull BaseFamily<OperatorClass> parentFamily, int subId) {
      super(parentFamily, subId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    @NotNull
    @Override
    public Schema getParent() {
      Schema schema = (Schema) this.getParentFamily().owner;
      if (schema == null) {
        $$$reportNull$$$0(2);
      }
      return schema;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<OperatorClass> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<OperatorClass> parentFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Schema parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable ret_ = CRoachGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
      if (ret_ == null) {
        $$$reportNull$$$0(7);
      }

      return ret_;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable ret_ = JBIterable.empty();
      if (ret_ == null) {
        $$$reportNull$$$0(8);
      }
      return ret_;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(9);
      }

      return ret_;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(10);
      }

      return ret_;
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      String ret_ = this.identity(true);
      if (ret_ == null) {
        $$$reportNull$$$0(11);
      }
      return ret_;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable ret_ = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      if (ret_ == null) {
        $$$reportNull$$$0(12);
      }
      return ret_;
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // Only operator classes are ordered against each other; any other element compares as 0.
      return !(other instanceof CRoachOperatorClass) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachOperatorClass) other);
    }

    @NotNull
    @Override
    public String identity(boolean useNatures) {
      String ret_ = CRoachGeneratedModelUtil.identity(this, useNatures);
      if (ret_ == null) {
        $$$reportNull$$$0(14);
      }
      return ret_;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      String ret_ = CRoachGeneratedModelUtil.getDisplayName(this);
      if (ret_ == null) {
        $$$reportNull$$$0(15);
      }
      return ret_;
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long value) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, value);
    }

    @Override
    @Nullable
    public String getAccessMethodName() {
      return CRoachGeneratedModelUtil.getAccessMethodName(this);
    }

    @Override
    public void setAccessMethodName(@Nullable String value) {
      CRoachGeneratedModelUtil.setAccessMethodName(this, value);
    }

    @Override
    public long getOperatorFamilyId() {
      return CRoachGeneratedModelUtil.getOperatorFamilyId(this);
    }

    @Override
    public void setOperatorFamilyId(long value) {
      CRoachGeneratedModelUtil.setOperatorFamilyId(this, value);
    }

    @Override
    @Nullable
    public String getOperatorFamilyName() {
      return CRoachGeneratedModelUtil.getOperatorFamilyName(this);
    }

    @Override
    public void setOperatorFamilyName(@Nullable String value) {
      CRoachGeneratedModelUtil.setOperatorFamilyName(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() == objectId) {
        return;
      }

      // Same order as in OperatorFamily: unregister under the old id, change the delegate, then
      // register under the new id. Reordering leaves the index keyed by the wrong id.
      modifying(true);
      // re-register the element in the database index under its new id
      Database db = (Database) getDatabase();
      db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      this.getDelegate().setObjectId(objectId);
      db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String name = this.getNameImpl();
      if (name == null) {
        $$$reportNull$$$0(17);
      }
      return name;
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(18);
      }
      if (this.getName().equals(value)) {
        return;
      }
      modifying(true);
      // The old name must be read before the delegate changes, so that handleRename receives the
      // previous name.
      String oldName = this.getName();
      this.getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    		@Override
    		public void setNameSurrogate(boolean surrogate) {
    			if (isNameSurrogate() == surrogate) return;
    			// Setters here share one pattern. An equal value returns early, so a no-op write never
    			// calls modifying(true), and modifying(true) runs before the delegate is written.
    			modifying(true);
    			getDelegate().setNameSurrogate(surrogate);
    		}

    		@Override
    		public boolean isNameScripted() {
    			return getDelegate().isNameScripted();
    		}

    		@Override
    		public void setNameScripted(boolean scripted) {
    			if (isNameScripted() == scripted) return;
    			modifying(true);
    			getDelegate().setNameScripted(scripted);
    		}

    		@Override
    		public boolean isNameQuoted() {
    			return getDelegate().isNameQuoted();
    		}

    		@Override
    		public void setNameQuoted(boolean quoted) {
    			if (isNameQuoted() == quoted) return;
    			modifying(true);
    			getDelegate().setNameQuoted(quoted);
    		}

    		@Override
    		public @Nullable String getComment() {
    			return getDelegate().getComment();
    		}

    		@Override
    		public void setComment(@Nullable String comment) {
    			if (eq(getComment(), comment)) return;
    			modifying(true);
    			getDelegate().setComment(comment);
    		}

    		@Override
    		public boolean isOutdated() {
    			return getDelegate().isOutdated();
    		}

    		@Override
    		public void setOutdated(boolean outdated) {
    			if (isOutdated() == outdated) return;
    			modifying(true);
    			getDelegate().setOutdated(outdated);
    		}

    		@Override
    		public @Nullable String getOwner() {
    			return getDelegate().getOwner();
    		}

    		@Override
    		public void setOwner(@Nullable String owner) {
    			if (eq(getOwner(), owner)) return;
    			modifying(true);
    			getDelegate().setOwner(owner);
    		}

    		@Override
    		public boolean isFaceless() {
    			return getDelegate().isFaceless();
    		}

    		@Override
    		public void setFaceless(boolean faceless) {
    			if (isFaceless() == faceless) return;
    			modifying(true);
    			getDelegate().setFaceless(faceless);
    		}

    		@Override
    		public long getStateNumber() {
    			return getDelegate().getStateNumber();
    		}

    		@Override
    		public void setStateNumber(long stateNumber) {
    			if (getStateNumber() == stateNumber) return;
    			modifying(true);
    			getDelegate().setStateNumber(stateNumber);
    		}

    		@Override
    		public @NotNull List<PgAmOp> getAmOps() {
    			return getDelegate().getAmOps();
    		}

    		@Override
    		public void setAmOps(@Nullable List<PgAmOp> amOps) {
    			// Returns early only when both the incoming list and the stored list are empty. A
    			// non-empty list is never compared with the stored one, so it always marks the element
    			// modified and is written again.
    			if (amOps.isEmpty() && getAmOps().isEmpty()) return;
    			modifying(true);
    			getDelegate().setAmOps(amOps);
    		}

    		@Override
    		public void setAmOps(PgAmOp... amOps) {
    			// Arrays.asList wraps the varargs array without copying it. A call with no arguments
    			// passes an empty list, which is a no-op when the stored list is already empty.
    			setAmOps(Arrays.asList(amOps));
    		}

    		@Override
    		public @NotNull List<PgAmProc> getAmProcs() {
    			return getDelegate().getAmProcs();
    		}

    		@Override
    		public void setAmProcs(@Nullable List<PgAmProc> amProcs) {
    			// Same rule as setAmOps: only empty-to-empty is skipped, and any non-empty list counts
    			// as a change.
    			if (amProcs.isEmpty() && getAmProcs().isEmpty()) return;
    			modifying(true);
    			getDelegate().setAmProcs(amProcs);
    		}

    		@Override
    		public void setAmProcs(PgAmProc... amProcs) {
    			setAmProcs(Arrays.asList(amProcs));
    		}

    		@Override
    		public @NotNull DataType getInType() {
    			return getDelegate().getInType();
    		}

    		@Override
    		public void setInType(@NotNull DataType inType) {
    			if (getInType().equals(inType)) return;
    			modifying(true);
    			getDelegate().setInType(inType);
    		}

    		@Override
    		public @NotNull DataType getKeyType() {
    			return getDelegate().getKeyType();
    		}

    		@Override
    		public void setKeyType(@NotNull DataType keyType) {
    			if (getKeyType().equals(keyType)) return;
    			modifying(true);
    			getDelegate().setKeyType(keyType);
    		}

    		@Override
    		public boolean isDefaultClass() {
    			return getDelegate().isDefaultClass();
    		}

    		@Override
    		public void setDefaultClass(boolean defaultClass) {
    			if (isDefaultClass() == defaultClass) return;
    			modifying(true);
    			getDelegate().setDefaultClass(defaultClass);
    		}

    		@Override
    		public @Nullable PgGPlumBaseAccessMethod getAccessMethod() {
    			// Always null: an operator class here carries no access method link.
    			return null;
    		}

    		@Override
    		public @Nullable PgGPlumBaseOperatorFamily getOperatorFamily() {
    			return null;
    		}

    private static void $$$reportNull$$$0(int i) {
      String[] methods = {"getKind", "OperatorClass", "getParent", "getParentFamily", "getDasParent", "exportProperties", "importProperties", "getDasChildren", "getChildren", "getFamilyKinds", "getFamilies", "identity", "getPredecessors", "getDisplayOrder", "identity", "getDisplayName", "familyOf", "getName", "setName"};
      String[] params = {null, "parentFamily", null, null, null, "consumer", "_properties", null, null, null, null, null, null, "other", null, null, "kind", null, "value"};
      String at = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorClass";
      if (params[i] != null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", params[i], at, methods[i]));
      }
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", at, methods[i]));
    }
  }

  	/**
  	 * Attribute of a DefType. It is a leaf element whose order comes from its position in the
  	 * parent's positioning family.
  	 */
  	static final class DefTypeAttribute extends BaseRegularElement<CRoachDefTypeAttribute> implements CRoachDefTypeAttribute {
  		@Override
  		public @Nullable String getRealName() {
  			return CRoachGeneratedModelUtil.getRealName(this);
  		}

  		@Override
  		public @Nullable String getNaturalName() {
  			return CRoachGeneratedModelUtil.getNaturalName(this);
  		}

  		@Override
  		public @Nullable CRoachSchema getSchema() {
  			// The schema is taken from the enclosing type; without a DefType this returns null.
  			CRoachDefType parent = getParent();
  			return parent != null ? (CRoachSchema) parent.getSchema() : null;
  		}

  		@Override
  		public @NotNull ObjectKind getKind() {
  			return ObjectKind.OBJECT_ATTRIBUTE;
  		}

  		private DefTypeAttribute(@NotNull BaseFamily<DefTypeAttribute> family, int idx) {
  			super(family, idx);
  		}

  		@Override
  		public @NotNull DefType getParent() {
  			// Assumes the parent family's owner is a DefType. Any other owner fails with
  			// ClassCastException.
  			return (DefType)getParentFamily().owner;
  		}

  		@Override
  		public @NotNull BasePositioningNamingFamily<DefTypeAttribute> getParentFamily() {
  			return (BasePositioningNamingFamily<DefTypeAttribute>)super.getParentFamily();
  		}

  		@Override
  		public @NotNull BasicElement getDasParent() {
  			return getParent();
  		}

  		@Override
  		public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
  			getDelegate().exportProperties(consumer);
  		}

  		@Override
  		public void importProperties(@NotNull Map<String, String> dataProperties) {
  			// Import runs through the meta object's deserializer, while export goes straight to
  			// the delegate. The two paths are separate.
  			getMetaObject().dataDeserializer.accept(this, dataProperties);
  		}

  		@Override
  		public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
  			return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
  		}

  		/**
  		 * An attribute never has children. The child, family-kind and family queries below all
  		 * return empty results, and familyOf returns null for every kind.
  		 */
  		public boolean hasChildren() {
  			return false;
  		}

  		@Override
  		public @NotNull JBIterable<? extends BasicModElement> getChildren() {
  			return JBIterable.empty();
  		}

  		@Override
  		public @NotNull List<ObjectKind> getFamilyKinds() {
  			return Collections.emptyList();
  		}

  		@Override
  		public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
  			return Collections.emptyList();
  		}

  		@Override
  		public @NotNull String identity() {
  			return identity(true);
  		}

  		@Override
  		public @NotNull Iterable<? extends BasicElement> getPredecessors() {
  			return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
  		}

  		@Override
  		public @NotNull boolean isElementSurrogate() {
  			return CRoachGeneratedModelUtil.isElementSurrogate(this);
  		}

  		public @NotNull int getDisplayOrder(@NotNull BasicElement to) {
  			// Order is defined only between two type attributes. Any other element compares as 0,
  			// meaning no preference.
  			return !(to instanceof CRoachDefTypeAttribute) ? 0 :
  									 CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachDefTypeAttribute)to);
  		}

  		@Override
  		public @NotNull String identity(boolean fullSurrogate) {
  			return CRoachGeneratedModelUtil.identity((BasicElement)this, fullSurrogate);
  		}

  		@Override
  		public @NotNull String getDisplayName() {
  			return CRoachGeneratedModelUtil.getDisplayName(this);
  		}

  		@Override
  		public BasicDatabase getDatabase() {
  			BasicElement parent = getParent();
  			return parent != null ? parent.getDatabase() : null;
  		}

  		@Override
  		public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
  			return null;
  		}

  		@Override
  		public boolean isNotNull() {
  			return CRoachGeneratedModelUtil.isNotNull(this);
  		}

  		@Override
  		public void setNotNull(boolean notNull) {
  			CRoachGeneratedModelUtil.setNotNull(this, notNull);
  		}

  		@Override
  		public @Nullable String getDefaultExpression() {
  			return CRoachGeneratedModelUtil.getDefaultExpression(this);
  		}

  		@Override
  		public void setDefaultExpression(@Nullable String defaultExpression) {
  			CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
  		}

  		@Override
  		public boolean isAutoCreated() {
  			return CRoachGeneratedModelUtil.getAutoCreated(this);
  		}

  		@Override
  		public short getPosition() {
  			return getDelegate().getPosition();
  		}

  		@Override
  		public void setPosition(short position) {
  			// Equal positions return early, so re-setting the same short value does not mark the
  			// element modified.
  			if (getPosition() == position) return;
  			modifying(true);
  			getDelegate().setPosition(position);
  		}

  		@Override
  		public @NotNull String getName() {
  			return getNameImpl();
  		}

  		@Override
  		public void setName(@NotNull String name) {
  			if (getName().equals(name)) return;
  			modifying(true);
  			// The old name must be read before the delegate is updated, so handleRename receives
  			// the previous name. Reading it after setName would pass the new name instead.
  			String wasName = getName();
  			getDelegate().setName(name);
  			// Runs after the delegate already holds the new name, so any lookup made during the
  			// rename sees the updated value.
  			CRoachGeneratedModelUtil.handleRename(this, wasName);
  		}

  		@Override
  		public boolean isNameSurrogate() {
  			return getDelegate().isNameSurrogate();
  		}

  		@Override
  		public void setNameSurrogate(boolean surrogate) {
  			if (isNameSurrogate() == surrogate) return;
  			modifying(true);
  			getDelegate().setNameSurrogate(surrogate);
  		}

  		@Override
  		public boolean isNameScripted() {
  			return getDelegate().isNameScripted();
  		}

  		@Override
  		public void setNameScripted(boolean scripted) {
  			if (isNameScripted() == scripted) return;
  			modifying(true);
  			getDelegate().setNameScripted(scripted);
  		}

  		@Override
  		public boolean isNameQuoted() {
  			return getDelegate().isNameQuoted();
  		}

  		@Override
  		public void setNameQuoted(boolean quoted) {
  			if (isNameQuoted() == quoted) return;
  			modifying(true);
  			getDelegate().setNameQuoted(quoted);
  		}

  		@Override
  		public @Nullable String getComment() {
  			return getDelegate().getComment();
  		}

  		@Override
  		public void setComment(@Nullable String comment) {
  			if (eq(getComment(), comment)) return;
  			modifying(true);
  			getDelegate().setComment(comment);
  		}

  		@Override
  		public boolean isOutdated() {
  			return getDelegate().isOutdated();
  		}

  		@Override
  		public void setOutdated(boolean outdated) {
  			if (isOutdated() == outdated) return;
  			modifying(true);
  			getDelegate().setOutdated(outdated);
  		}

  		@Override
  		public @NotNull DataType getDataType() {
  			return getDelegate().getDataType();
  		}

  		@Override
  		public void setDataType(@NotNull DataType dataType) {
  			if (getDataType().equals(dataType)) return;
  			modifying(true);
  			getDelegate().setDataType(dataType);
  		}
  	}

  /**
   * Check constraint belonging to a DefType. It has no child families. The constructor is private,
   * so instances are created only by the owning family.
   */
  static final class DefTypeCheck extends BaseRegularElement<CRoachDefTypeCheck> implements CRoachDefTypeCheck {
    private DefTypeCheck(@NotNull BaseModel.BaseFamily<DefTypeCheck> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    @Override
    public @NotNull DefType getParent() {
      // The parent is whatever owns the family this element lives in. The cast assumes this family
      // is always owned by a DefType.
      DefType owner = (DefType)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefTypeCheck> getParentFamily() {
      return (BaseNamingIdentifyingFamily<DefTypeCheck>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes through the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
public @NotNull String identity() {
      // The no-argument form always includes surrogate parts.
      return identity(true);
    }

    @Override
public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another kind compare as 0, meaning no order relative to this one. Only
      // elements of the same kind go through the shared ordering.
      return !(other instanceof CRoachDefTypeCheck) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachDefTypeCheck)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the parent chain rather than stored on this element.
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema is reached through the owning type, so this returns null when there is no type.
      CRoachDefType defType = getParent();
      return defType == null ? null : (CRoachSchema) defType.getSchema();
    }

    /**
     * This element is a leaf, so every kind yields null. This agrees with the empty getChildren,
     * getFamilyKinds and getFamilies.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying(true), so a same-value call neither marks the
      // element modified nor touches the index.
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new one
      Database database = (Database)getDatabase();
      // Keep this before the delegate update: getObjectId() reads the delegate, so here it still
      // yields the old id, and after the set on the next line it yields the new one. Swapping the
      // steps would leave the stale entry in the index.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Every setter follows one pattern: return early when the value is unchanged, call
      // modifying(true), and only then write to the delegate.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes, because handleRename needs the previous name and
      // getName() returns the new one afterwards.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable values are compared with eq rather than equals, so setting null over null is also
      // a no-op.
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getPredicate() {
      return getDelegate().getPredicate();
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      if (CRoachImplModel.eq(getPredicate(), predicate)) return;
      modifying(true);
      getDelegate().setPredicate(predicate);
    }
  }

  /**
   * Server under a ForeignDataWrapper that owns one child family of user mappings. The constructor
   * is private, so instances are created only by the owning family.
   */
  static final class ForeignServer extends BaseRegularElement<CRoachForeignServer> implements CRoachForeignServer {
    /**
     * This is the only child family, and it builds its elements through UserMapping::new.
     * getFamilyKinds, getFamilies, familyOf and hasChildren must all list the same families.
     */
    private final BaseNamingIdentifyingFamily<UserMapping> myUserMappings = new BaseNamingIdentifyingFamily<>(this, ObjectKind.USER_MAPPING, UserMapping::new);

    private ForeignServer(@NotNull BaseModel.BaseFamily<ForeignServer> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.SERVER;
    }

    @Override
    public @NotNull ForeignDataWrapper getParent() {
      // The parent is whatever owns the family this element lives in. The cast assumes this family
      // is always owned by a ForeignDataWrapper.
      ForeignDataWrapper owner = (ForeignDataWrapper)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ForeignServer> getParentFamily() {
      return (BaseNamingIdentifyingFamily<ForeignServer>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the union of all families, which here means the user mappings only.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.USER_MAPPING);
    }

    @Override
public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myUserMappings);
    }

    public boolean hasChildren() {
      // This checks only the user-mapping family; a new family would have to be added here too.
      return !myUserMappings.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
public @NotNull String identity() {
      return identity(true);
    }

    @Override
public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of another kind compare as 0, meaning no order relative to this one. Only
      // elements of the same kind go through the shared ordering.
      return !(other instanceof CRoachForeignServer) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachForeignServer)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // The schema is reached through the owning wrapper, so this returns null when there is no
      // wrapper.
      CRoachForeignDataWrapper foreignDataWrapper = getParent();
      return foreignDataWrapper == null ? null : foreignDataWrapper.getSchema();
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachUserMapping> getUserMappings() {
      return myUserMappings;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // This is the only kind with a family; every other kind yields null.
      if (kind == ObjectKind.USER_MAPPING) return myUserMappings;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new one
      Database database = (Database)getDatabase();
      // Keep this before the delegate update: getObjectId() reads the delegate, so here it still
      // yields the old id, and after the set on the next line it yields the new one.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate changes, because handleRename needs the previous name and
      // getName() returns the new one afterwards.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    @Nullable
    public String getType() {
      return getDelegate().getType();
    }

    @Override
    public void setType(@Nullable String type) {
      // Equal values (null included) return before modifying(true), so a no-op set never marks the
      // element as modified. The other setters follow the same order: compare, mark, then write to
      // the delegate.
      if (eq(getType(), type)) return;
      modifying(true);
      getDelegate().setType(type);
    }

    @Override
    @Nullable
    public String getVersion() {
      return getDelegate().getVersion();
    }

    @Override
    public void setVersion(@Nullable String version) {
      if (eq(getVersion(), version)) return;
      modifying(true);
      getDelegate().setVersion(version);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the empty-to-empty case returns early; any non-empty list, even one equal to the
      // current options, still calls modifying(true).
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // Arrays.asList wraps the varargs array as a fixed-size list and passes it to the list
      // overload, so calling with no arguments works like passing an empty list.
      setOptions(Arrays.asList(options));
    }
  }

  /**
   * Column of a foreign table. Stored properties are forwarded to the delegate, and derived ones
   * such as auto-increment, computed and sequence identity go through CRoachGeneratedModelUtil.
   */
  static final class ForeignTableColumn extends BaseModel.BaseRegularElement<CRoachForeignTableColumn> implements CRoachForeignTableColumn {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ForeignTableColumn(@NotNull BaseModel.BaseFamily<ForeignTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ForeignTable getParent() {
      // The owner of the column family is cast to ForeignTable; a family owned by any other type
      // would throw ClassCastException here.
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BasePositioningNamingFamily<ForeignTableColumn> getParentFamily() {
      // Raw cast that narrows the family type; columns live in a family that tracks both position
      // and name.
      return (BaseModel.BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is forwarded directly to
      // the delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A foreign table column has no child families, so this, getFamilyKinds, getFamilies,
      // hasChildren and familyOf all report nothing.
      return JBIterable.empty();
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // only other foreign table columns are ordered relative to this one
      if (!(other instanceof CRoachForeignTableColumn)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachForeignTableColumn)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoInc() {
      return CRoachGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      CRoachGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Override
    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return CRoachGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      CRoachGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      CRoachGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public CRoachSchema getSchema() {
      // The schema comes from the owning foreign table, so it is null whenever getForeignTable()
      // returns null.
      CRoachForeignTable foreignTable = getParent();
      return foreignTable != null ? (CRoachSchema) foreignTable.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      // Position is stored as a short, so it cannot go beyond 32767.
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is renamed, because handleRename needs the
      // previous name and getName() returns the new one afterwards.
      String oldName = getName();
      getDelegate().setName(name);
      // Runs only after the delegate holds the new name, so the rename handling sees both the old
      // and the current name.
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    @NotNull
    public DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // Compared with equals rather than by reference, so an equal DataType instance does not
      // count as a change.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      // The state number is compared like any other property; setting the same value does not mark
      // the column as modified.
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public boolean isInherited() {
      return getDelegate().isInherited();
    }

    @Override
    public void setInherited(boolean inherited) {
      if (isInherited() == inherited) return;
      modifying(true);
      getDelegate().setInherited(inherited);
    }

    @Override
    @Nullable
    public String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public long getTypeId() {
      return getDelegate().getTypeId();
    }

    @Override
    public void setTypeId(long typeId) {
      if (getTypeId() == typeId) return;
      modifying(true);
      getDelegate().setTypeId(typeId);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // As with the foreign server, only the empty-to-empty case returns early; a non-empty list
      // always marks the column as modified.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }

    @Override
    @Nullable
    public CRoachDefType getType() {
      // Finds the type by its numeric id among the def types of the column's database. The result
      // is null when no def type has that id.
      CRoachDefType res = CRoachGeneratedModelUtil.findInDatabase(this, getTypeId(), LightRoot.LightDatabase.LightSchema.LightDefType.META, CRoachDefType.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * Rule that belongs to a foreign table, kept in a family that looks rules up by name and
   * identity.
   */
  static final class Rule extends BaseModel.BaseRegularElement<CRoachRule> implements CRoachRule {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.RULE;
    }

    private Rule(@NotNull BaseModel.BaseFamily<Rule> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ForeignTable getParent() {
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Rule> getParentFamily() {
      // Raw cast to the family type that rules are created in.
      return (BaseModel.BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument identity always includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Rules are ordered only against other rules; any other element compares as 0.
      if (!(other instanceof CRoachRule)) {
        return 0;
      }
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)(CRoachRule)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return CRoachGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      CRoachGeneratedModelUtil.setColNames(this, colNames);
    }

    public void setColNames(String... colNames) {
      // Arrays.asList wraps the varargs array in a fixed-size list backed by that array.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public @Nullable String getCondition() {
      return CRoachGeneratedModelUtil.getCondition((BasicTrigger)this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      CRoachGeneratedModelUtil.setCondition(this, condition);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns null while the element has no parent.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema is taken from the foreign table and is null when there is none.
      CRoachForeignTable foreignTable = getParent();
      return foreignTable != null ? (CRoachSchema) foreignTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Rules own no child families, which matches the empty children, kinds and families lists.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning on an equal id keeps an unchanged value from calling modifying(true) or touching
      // the index.
      if (getObjectId() == objectId) {
        return;
      }
      // Every setter calls modifying(true) before writing to the delegate, and only after the
      // equality check.
      modifying(true);
      // keep the database id index in sync with the new id
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, then register under the new
      // one; in any other order the index keeps a stale entry or misses this element. The cast
      // needs a parent whose database is a Database.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // An equal name returns before modifying(true), so neither the element nor handleRename sees
      // a rename.
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name has to be read before the delegate is updated, because handleRename works
      // from it.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // getComment may return null, so the comparison goes through eq instead of calling equals on
      // it.
      if (CRoachImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) {
        return;
      }
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Only the case where both lists are empty is skipped; a non-empty list equal to the current
      // one still marks the element modified and replaces the stored list.
      if (errors.isEmpty() && getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setErrors(errors);
    }

    /**
     * The varargs form passes a fixed-size list view of the array to setErrors.
     */
    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) {
        return;
      }
      modifying(true);
      getDelegate().setInvalid(invalid);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable TrigTurn getTurn() {
      return getDelegate().getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      // The turn is nullable, so it is compared through eq like the comment.
      if (CRoachImplModel.eq(getTurn(), turn)) {
        return;
      }
      modifying(true);
      getDelegate().setTurn(turn);
    }

    @Override
    public @NotNull Set<TrigEvent> getEvents() {
      return getDelegate().getEvents();
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      // As with errors, only an empty-to-empty change returns early; any non-empty set is always
      // written and marks the element modified.
      if (events.isEmpty() && getEvents().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setEvents(events);
    }

    @Override
    public @NotNull PgFireMode getFireMode() {
      return getDelegate().getFireMode();
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      // The fire mode is never null on either side, so equals can be called on the current value.
      if (getFireMode().equals(fireMode)) {
        return;
      }
      modifying(true);
      getDelegate().setFireMode(fireMode);
    }
  }

  static final class Trigger extends BaseRegularElement<CRoachTrigger> implements CRoachTrigger {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TRIGGER;
    }

    /**
     * Created only inside this model, tied to the family that holds it and to its entity id.
     */
    private Trigger(@NotNull BaseFamily<Trigger> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ForeignTable getParent() {
      // The owner of the parent family is assumed to be a ForeignTable; any other owner fails the
      // cast.
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public @NotNull BaseNamingIdentifyingFamily<Trigger> getParentFamily() {
      // The unchecked cast assumes triggers always live in a naming and identifying family.
      return (BaseNamingIdentifyingFamily<Trigger>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, not through the delegate
      // that exports them.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Triggers are ordered only against other triggers; any other element compares as 0.
      if (!(other instanceof CRoachTrigger)) {
        return 0;
      }
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)(CRoachTrigger)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return CRoachGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      CRoachGeneratedModelUtil.setColNames(this, colNames);
    }

    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public @Nullable String getCondition() {
      return CRoachGeneratedModelUtil.getCondition((BasicTrigger)this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      CRoachGeneratedModelUtil.setCondition(this, condition);
    }

    @Override
    public long getCallRoutineId() {
      return CRoachGeneratedModelUtil.getCallRoutineId(this);
    }

    @Override
    public void setCallRoutineId(long callRoutineId) {
      CRoachGeneratedModelUtil.setCallRoutineId(this, callRoutineId);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      CRoachForeignTable foreignTable = getParent();
      // Null when the trigger is not attached to a foreign table.
      return foreignTable != null ? (CRoachSchema) foreignTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Triggers own no child families either, so no kind resolves to a family.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // keep the database id index in sync with the new id
      Database database = (Database)getDatabase();
      // Same order as for rules: drop the index entry under the old id, write the new id, then add
      // the entry again.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      // Marked as modifying before the old name is read and the delegate changed, so the rename
      // happens inside the modification.
      modifying(true);
      // Captured before the delegate changes, so handleRename receives the previous name and the
      // element already carries the new one.
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares nullable values, so setting null over null is a no-op.
      if (eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable TrigTurn getTurn() {
      return getDelegate().getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      if (eq(getTurn(), turn)) {
        return;
      }
      modifying(true);
      getDelegate().setTurn(turn);
    }

    @Override
    public @NotNull Set<TrigEvent> getEvents() {
      return getDelegate().getEvents();
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      // Returns early only when both sets are empty. Two equal non-empty sets still count as a
      // change and call modifying(true).
      if (events.isEmpty() && getEvents().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setEvents(events);
    }

    @Override
    public @NotNull PgFireMode getFireMode() {
      return getDelegate().getFireMode();
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      if (getFireMode().equals(fireMode)) {
        return;
      }
      modifying(true);
      getDelegate().setFireMode(fireMode);
    }

    @Override
    public @NotNull List<String> getCallArgs() {
      return getDelegate().getCallArgs();
    }

    @Override
    public void setCallArgs(@Nullable List<String> callArgs) {
      // Returns early only when both lists are empty. An equal non-empty list is still treated as
      // a change.
      if (callArgs.isEmpty() && getCallArgs().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setCallArgs(callArgs);
    }

    @Override
    public void setCallArgs(String... callArgs) {
      // Arrays.asList gives a fixed-size view backed by the caller's array rather than a copy.
      setCallArgs(Arrays.asList(callArgs));
    }

    @Override
    public @Nullable PgGPlumBaseRoutine getCallRoutine() {
      return null;
    }
  }

  /**
   * A leaf element with no child families. Its owner is the routine whose positioning family holds
   * it.
   */
  static final class RoutineArgument extends BaseRegularElement<CRoachRoutineArgument> implements CRoachRoutineArgument {
    private RoutineArgument(@NotNull BaseFamily<RoutineArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Routine getParent() {
      // Assumes the parent family's owner is a Routine. An argument placed in any other family
      // fails here with ClassCastException.
      Routine owner = (Routine)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<RoutineArgument> getParentFamily() {
      // Arguments always live in a positioning, naming family, and getParent relies on this cast.
      BasePositioningNamingFamily<RoutineArgument> parentFamily = (BasePositioningNamingFamily<RoutineArgument>)super.getParentFamily();
      return parentFamily;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Export goes through the delegate, but import goes through the meta object's deserializer.
      // Both must agree on property names.
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends @NotNull BasicModElement> result = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return result;
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // An argument never has children, so this, getFamilyKinds, getFamilies, hasChildren and
      // familyOf all report none.
      JBIterable<? extends @NotNull BasicModElement> empty = JBIterable.empty();
      return empty;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The default identity includes the surrogate part.
      String identity = identity(true);
      return identity;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<? extends @NotNull BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
      return predecessors;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any other element kind orders as equal (0) to an argument. Only argument-to-argument
      // comparisons are delegated.
      if (!(other instanceof CRoachRoutineArgument)) {
        return 0;
      }
      else {
        return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachRoutineArgument)other);
      }
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      // Comment and not-null are handled by the model util rather than the delegate, unlike the
      // other properties.
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns null when there is no parent rather than throwing.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning routine, and is null when there is no routine.
      CRoachRoutine routine = getParent();
      return routine != null ? (CRoachSchema) routine.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Position is a short, so a routine can number at most 32767 arguments here.
      if (getPosition() == position) {
        return;
      }
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @NotNull ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      // The direction is compared with equals and must not be null.
      if (getArgumentDirection().equals(argumentDirection)) {
        return;
      }
      modifying(true);
      getDelegate().setArgumentDirection(argumentDirection);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) {
        return;
      }
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isVariadic() {
      return getDelegate().isVariadic();
    }

    @Override
    public void setVariadic(boolean variadic) {
      if (isVariadic() == variadic) {
        return;
      }
      modifying(true);
      getDelegate().setVariadic(variadic);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) {
        return;
      }
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      // Always ARGUMENT, whatever the delegate holds.
      ObjectKind kind = ObjectKind.ARGUMENT;
      return kind;
    }
  }

  // An argument of an aggregate; it has no child families of its own.
  static final class AggregateArgument extends BaseRegularElement<CRoachAggregateArgument> implements CRoachAggregateArgument {
    private AggregateArgument(@NotNull BaseFamily<AggregateArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes through the
      // delegate. A new property has to be handled on both paths to round-trip.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // An argument is a leaf. Children, family kinds and families are always empty, and familyOf
      // returns null for every kind.
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    @Override
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument form always includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not aggregate arguments get 0, so they sort as equal to this one.
      if (!(other instanceof CRoachAggregateArgument)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachAggregateArgument)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // getParent is declared not null, yet this still returns null for a missing parent instead
      // of throwing.
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @NotNull
    @Override
    public Aggregate getParent() {
      // The parent is the owner of the parent family. The cast fails with ClassCastException if
      // that owner is not an Aggregate.
      return (Aggregate)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BasePositioningNamingFamily<AggregateArgument> getParentFamily() {
      // This assumes the element was created in a positioning, naming family. Any other family
      // type makes this cast throw.
      return (BasePositioningNamingFamily<AggregateArgument>)super.getParentFamily();
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change and a no-op write never marks the element modified.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Nullable
    @Override
    public String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Nullable
    @Override
    public String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public CRoachSchema getSchema() {
      // The schema comes from the owning aggregate, and is null when there is none.
      CRoachAggregate t = getParent();
      return t == null ? null : t.getSchema();
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // The old name is read before the delegate changes it, so handleRename receives the previous
      // name. Reading it after setName would pass the new name twice.
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
      }
      
    @NotNull    @Override
    public ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }
    
    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }
    
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }
    
    @NotNull    @Override
    public ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }
    
    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      // equals is called on the current direction, which is declared not null, and the incoming
      // value is declared not null too.
      if (getArgumentDirection().equals(argumentDirection)) return;
      modifying(true);
      getDelegate().setArgumentDirection(argumentDirection);
    }
    
    @NotNull    @Override
    public DataType getDataType() {
      return getDelegate().getDataType();
    }
    
    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }
    
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
    
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }
    
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
    
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }
    
  }

  // A user mapping element, delegated to CRoachUserMapping; its parent is a foreign server.
  static final class UserMapping extends BaseRegularElement<CRoachUserMapping> implements CRoachUserMapping {
    /**
     * The owner of the parent family is cast to ForeignServer, so the family that holds user
     * mappings must be owned by a foreign server.
     */
    @NotNull
    public ForeignServer getParent() {
      ForeignServer owner = (ForeignServer)this.getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }

      return owner;
    }

    @NotNull
    public BaseNamingIdentifyingFamily<UserMapping> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }

      return parentFamily;
    }

    @NotNull
    public BasicElement getDasParent() {
      ForeignServer parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }

      return parent;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }

      return dasChildren;
    }

    /**
     * A user mapping is a leaf. Children, family kinds and families are always empty, hasChildren
     * is false, and familyOf returns null for every kind.
     */
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }

      return iterable;
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }

      return list;
    }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }

      return list;
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The plain identity always includes the surrogate part.
     */
    @NotNull
    public String identity() {
      String identity = this.identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }

      return identity;
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }

      return predecessors;
    }

    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // Elements that are not user mappings get 0, meaning no relative order. Only user mappings
      // are compared through the shared helper.
      if (!(other instanceof CRoachUserMapping)) {
        return 0;
      } else {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachUserMapping)other);
      }
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }

      return identity;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }

      return displayName;
    }

    @Nullable
    public String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Returns null when there is no parent. Otherwise the database is taken from the parent.
     */
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * Taken from the foreign server, and null when there is none.
     */
    @Nullable
    public BasicSchema getSchema() {
      CRoachForeignServer foreignServer = this.getParent();
      return foreignServer != null ? foreignServer.getSchema() : null;
    }

    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }

      return null;
    }

    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    /**
     * The object id is the key in the database index, so a change must move this element from the
     * old key to the new one. Nothing happens when the id is unchanged.
     */
    public void setObjectId(long objectId) {
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        Database db = (Database)this.getDatabase();
        // Runs before the delegate changes, because getObjectId() still returns the old id here.
        // In the other order the stale entry would stay registered.
        db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        this.getDelegate().setObjectId(objectId);
        // At this point getObjectId() reads the new id from the delegate, so the element is
        // registered under its new key.
        db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @NotNull
    public String getName() {
      String nameImpl = this.getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }

      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }

      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is taken before the delegate is renamed, so handleRename gets the previous
        // name and not the new one.
        String oldName = this.getName();
        this.getDelegate().setName(name);
        CRoachGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    /**
     * Like the other flag setters, this calls modifying(true) only when the value differs, and
     * before the delegate is written.
     */
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        this.getDelegate().setNameSurrogate(nameSurrogate);
      }
    }

    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        this.getDelegate().setNameScripted(nameScripted);
      }
    }

    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        this.getDelegate().setNameQuoted(nameQuoted);
      }
    }

    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        this.getDelegate().setOutdated(outdated);
      }
    }

    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.USER_MAPPING;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }

      return kind;
    }

    @Nullable
    public String getUser() {
      return this.getDelegate().getUser();
    }

    /**
     * Compared with eq rather than equals, so a null user on either side is handled.
     * modifying(true) runs only on a real change.
     */
    public void setUser(@Nullable String user) {
      if (!CRoachImplModel.eq(this.getUser(), user)) {
        this.modifying(true);
        this.getDelegate().setUser(user);
      }
    }

    @NotNull
    public List<String> getOptions() {
      List<String> options = this.getDelegate().getOptions();
      if (options == null) {
        $$$reportNull$$$0(19);
      }

      return options;
    }

    public void setOptions(@Nullable List<String> options) {
      // An empty list replacing an empty list is the only case skipped. Any other call, even with
      // equal non-empty lists, calls modifying(true) and replaces the options.
      if (options.isEmpty() && this.getOptions().isEmpty()) return;
      this.modifying(true);
      this.getDelegate().setOptions(options);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array. A call with no arguments gives an
     * empty list, which hits the empty-to-empty skip.
     */
    public void setOptions(String... options) {
      this.setOptions(Arrays.asList(options));
    }

    /**
     * Instances are created only from inside this model, always with a non-null parent family.
     */
    private UserMapping(@NotNull BaseFamily<CRoachImplModel.UserMapping> parentFamily, int entityId) {
      super(parentFamily, entityId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    // Throws for a null @NotNull argument or result; the index tells which check failed.
    private static void $$$reportNull$$$0(int index) {
      // Indices for return values use a two-argument message (class, method). Indices for
      // parameters use three (parameter, class, method). An index outside 0 to 19 is treated like
      // 0 (getKind).
      String format;
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
      }

      byte argCount;
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          argCount = 2;
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          argCount = 3;
      }

      // Example: index 18 fills args with "name", the class path and "setName". That gives
      // "Argument for @NotNull parameter 'name' of …$UserMapping.setName must not be null".
      Object[] args = new Object[argCount];
      switch (index) {
        case 0:
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
          break;
        case 1:
          args[0] = "parentFamily";
          break;
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
      }

      switch (index) {
        case 0:
        default:
          args[1] = "getKind";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getOptions";
      }

      switch (index) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
      }

      String message = String.format(format, args);
      // A null result throws IllegalStateException, and a null argument throws
      // IllegalArgumentException. Example: index 17 gives "@NotNull method …$UserMapping.getName
      // must not return null" as an IllegalStateException.
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          throw new IllegalStateException(message);
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          throw new IllegalArgumentException(message);
      }
    }
  }
}
