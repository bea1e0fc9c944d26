package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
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
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Base for index elements that report no parent, database, schema or families. Those getters
   * return null or an empty list, and callers must allow for that.
   */
  abstract static class LightIndexBase extends LightBaseRegularElement implements PgIndex {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }

    @Nullable
    @Override
    public PgLikeStoredTable getParent() {
      return null;
    }

    @Nullable
    @Override
    public ModNamingIdentifyingFamily<PgIndex> getParentFamily() {
      return null;
    }

    @Override
    public BasicDatabase getDatabase() {
      return null;
    }

    @Override
    public PgSchema getSchema() {
      return null;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    /**
     * This hash is stored, not computed from the fields, so changing the name or columns does not
     * change it. Only setStoredHashCode updates it.
     */
    private int myHashCode;

    protected void setStoredHashCode(int hashCode) {
      myHashCode = hashCode;
    }

    public int getStoredHashCode() {
      return myHashCode;
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // The cast selects the BasicColumniation overload of the helper. Without it, a different
      // overload could be chosen for this type.
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * An element that is not a PgIndex gets 0, the same result as an equal order. Only
     * index-to-index comparisons reach the shared helper.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof PgIndex)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicIndex)this, (BasicIndex)(PgIndex)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      // The cast to BasicElement selects that overload. identity() passes true, so the default
      // identity includes surrogate parts.
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isClustering() {
      return PgGeneratedModelUtil.isClustering(this);
    }

    @Override
    public void setClustering(boolean clustering) {
      PgGeneratedModelUtil.setClustering(this, clustering);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    // packed flags: name surrogate (6), name scripted (5), name quoted (4), outdated (3), unique (2), primary (1), function based (0)
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

    /**
     * The id stays Long.MIN_VALUE until setObjectId is called, so 0 is an ordinary id rather than
     * the initial state.
     */
    private long myObjectId = Long.MIN_VALUE;

    @Override
    public long getObjectId() {
      return myObjectId;
    }

    @Override
    public void setObjectId(long objectId) {
      // checkFrozen() runs before the assignment, so if it throws, the field keeps its old value.
      // Every setter in this class follows the same order.
      checkFrozen();
      myObjectId = objectId;
    }

    private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

    @Override
    public @NotNull String getName() {
      return myName;
    }

    @Override
    public void setName(@NotNull String name) {
      checkFrozen();
      myName = PgImplModel.deduplicate(name);
    }

    @Override
    public boolean isNameSurrogate() {
      // The shift and mask here must match the pair used in setNameSurrogate, or the read and
      // write touch different bits.
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      checkFrozen();
      // Each flag's mask equals 1 << shift, so for bit 6 the mask is 64. All seven flags share
      // _compact0, and the highest mask, 64, still fits in a positive byte. A new shift or mask
      // must not overlap another flag's bit.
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

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      checkFrozen();
      // Comments go through deduplicateNullable because null is a valid value here, whereas names
      // use deduplicate.
      myComment = PgImplModel.deduplicateNullable(comment);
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

    /**
     * The column list starts as an immutable empty list rather than null, so getColNames needs no
     * null check before the first set.
     */
    private @NotNull List<String> myColNames = PgImplModel.immutable(Collections.emptyList());

    @Override
    public @NotNull List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      checkFrozen();
      myColNames = PgImplModel.immutable(colNames);
    }

    /**
     * Arrays.asList throws NullPointerException for a null array, so this overload cannot pass
     * null through. A null list must use the List overload instead.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    private @NotNull List<String> myIncludedColNames = PgImplModel.immutable(Collections.emptyList());

    @Override
    public @NotNull List<String> getIncludedColNames() {
      return myIncludedColNames;
    }

    @Override
    public void setIncludedColNames(@Nullable List<String> includedColNames) {
      checkFrozen();
      myIncludedColNames = PgImplModel.immutable(includedColNames);
    }

    @Override
    public void setIncludedColNames(String... includedColNames) {
      setIncludedColNames(Arrays.asList(includedColNames));
    }

    /**
     * Reverse columns are a Set, so they carry no order and no duplicates, unlike the column
     * lists.
     */
    private @NotNull Set<String> myReverseColNames = PgImplModel.immutable(Collections.emptySet());

    @Override
    public @NotNull Set<String> getReverseColNames() {
      return myReverseColNames;
    }

    @Override
    public void setReverseColNames(@Nullable Set<String> reverseColNames) {
      checkFrozen();
      myReverseColNames = PgImplModel.immutable(reverseColNames);
    }

    private @Nullable String myCondition = null;

    @Override
    public @Nullable String getCondition() {
      return myCondition;
    }

    @Override
    public void setCondition(@Nullable String condition) {
      checkFrozen();
      // A null condition is stored as null, and getCondition returns it unchanged.
      myCondition = PgImplModel.deduplicateNullable(condition);
    }

    @Override
    public boolean isUnique() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
    }

    @Override
    public void setUnique(boolean unique) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(unique), 2, 4);
    }

    @Override
    public boolean isPrimary() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
    }

    @Override
    public void setPrimary(boolean primary) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(primary), 1, 2);
    }

    @Override
    public boolean isFunctionBased() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
    }

    @Override
    public void setFunctionBased(boolean functionBased) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(functionBased), 0, 1);
    }

    private @NotNull List<Long> myCollationIds = PgImplModel.immutable(Collections.emptyList());
  }

  /**
   * META ties the model to Dbms.POSTGRES and to the LightRoot meta tree. Its factory builds one
   * PgImplModel for each text storage.
   */
  public static final @NotNull BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, to -> new PgImplModel(to));

  static {
    // Each bind fills one reference slot of an element's meta, picked by its index in _REFERENCES.
    // The second argument is the level at which the target is looked up, and the third is the kind
    // it points to. Tablespaces are bound at root level and sequences at schema level. Routines,
    // types, operators, languages and access methods are bound at database level, one level above
    // the schema that holds them.
    bind(LightRoot.LightDatabase._REFERENCES[0], LightRoot.META, new BasicMetaObject[]{LightRoot.LightTablespace.META});
    bind(LightRoot.LightDatabase.LightSchema.LightDefType._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightDefType.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightAccessMethod.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable._REFERENCES[1], LightRoot.META, new BasicMetaObject[]{LightRoot.LightTablespace.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightLocalTableColumn._REFERENCES[0], LightRoot.LightDatabase.LightSchema.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightSequence.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightLocalTableColumn._REFERENCES[1], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightDefType.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightIndex._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightAccessMethod.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightIndex._REFERENCES[1], LightRoot.META, new BasicMetaObject[]{LightRoot.LightTablespace.META});
    // A key's index reference is bound at table level, so it is looked up among the indexes of its
    // own table.
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightKey._REFERENCES[0], LightRoot.LightDatabase.LightSchema.LightLocalTable.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightLocalTable.LightIndex.META});
    bind(LightRoot.LightDatabase.LightSchema.LightLocalTable.LightTrigger._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightForeignTable.LightForeignTableColumn._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightDefType.META});
    bind(LightRoot.LightDatabase.LightSchema.LightForeignTable.LightTrigger._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightView.LightTrigger._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightMatView._REFERENCES[0], LightRoot.META, new BasicMetaObject[]{LightRoot.LightTablespace.META});
    bind(LightRoot.LightDatabase.LightSchema.LightMatView.LightIndex._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightAccessMethod.META});
    bind(LightRoot.LightDatabase.LightSchema.LightMatView.LightIndex._REFERENCES[1], LightRoot.META, new BasicMetaObject[]{LightRoot.LightTablespace.META});
    bind(LightRoot.LightDatabase.LightSchema.LightMatView.LightTrigger._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightRoutine._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightLanguage.META});
    // An aggregate has nine reference slots. Slot 7 points to an operator and every other slot to
    // a routine, so the slot indexes must stay aligned with _REFERENCES.
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[1], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[2], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[3], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[4], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[5], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[6], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[7], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperator.META});
    bind(LightRoot.LightDatabase.LightSchema.LightAggregate._REFERENCES[8], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[1], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperator.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[2], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[3], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperator.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperator._REFERENCES[4], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperatorFamily._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightAccessMethod.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperatorClass._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightAccessMethod.META});
    bind(LightRoot.LightDatabase.LightSchema.LightOperatorClass._REFERENCES[1], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightOperatorFamily.META});
    bind(LightRoot.LightDatabase.LightForeignDataWrapper._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightForeignDataWrapper._REFERENCES[1], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightExtension._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.META});
    bind(LightRoot.LightDatabase.LightEventTrigger._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
    bind(LightRoot.LightDatabase.LightAccessMethod._REFERENCES[0], LightRoot.LightDatabase.META, new BasicMetaObject[]{LightRoot.LightDatabase.LightSchema.LightRoutine.META});
  }

  /**
   * The constructor is protected, so instances come from META's factory rather than direct calls.
   */
  protected PgImplModel(@NotNull ModelTextStorage textStorage) {
    super(textStorage);
  }

  @Override
  public @NotNull BasicMetaModel<PgModel> getMetaModel() {
    return META;
  }

  /**
   * Field initializers run after super(textStorage), so the base model already holds its storage
   * when Root is built. The field is final, so getRoot always returns this same Root.
   */
  private final Root myRoot = new Root(this);

  @Override
  public @NotNull PgRoot getRoot() {
    return myRoot;
  }
}
