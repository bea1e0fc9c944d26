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
      // Parsing is delegated to the enclosing model's static importer, which receives this element
      // as its target.
      CRoachImplModel.importProperties(this, _properties);
    }
  }
}
