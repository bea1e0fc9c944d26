package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for CockroachDB; the light element bases below keep their state in plain
 * fields rather than in model families.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /* ===== INDEXES ========================================================================== */

  abstract static class LightIndexBase extends LightBaseRegularElement implements CRoachIndex {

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
    static final BasicMetaProperty<CRoachIndex, ?>[] _PROPERTIES = {
      new BasicMetaProperty<CRoachIndex, List<Long>>(CLASS_IDS, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getClassIds(), (e, v) -> ((PgGPlumBaseIndex)e).setClassIds(v), true),
      new BasicMetaProperty<CRoachIndex, List<String>>(CLASS_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getClassNames(), (e, v) -> ((PgGPlumBaseIndex)e).setClassNames(v), false),
      new BasicMetaProperty<CRoachIndex, List<String>>(COL_NAMES, Collections.emptyList(), e -> ((BasicColumniation)e).getColNames(), (e, v) -> ((BasicModColumniation)e).setColNames(v), false),
      new BasicMetaProperty<CRoachIndex, List<Long>>(COLLATION_IDS, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getCollationIds(), (e, v) -> ((PgGPlumBaseIndex)e).setCollationIds(v), true),
      new BasicMetaProperty<CRoachIndex, List<String>>(COLLATION_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseIndex)e).getCollationNames(), (e, v) -> ((PgGPlumBaseIndex)e).setCollationNames(v), false),
      new BasicMetaProperty<CRoachIndex, String>(COMMENT, null, e -> e.getComment(), (e, v) -> ((BasicModNamedElement)e).setComment(v), false),
      new BasicMetaProperty<CRoachIndex, String>(CONDITION, null, e -> ((BasicIndex)e).getCondition(), (e, v) -> ((BasicModIndex)e).setCondition(v), false),
      new BasicMetaProperty<CRoachIndex, Boolean>(FUNCTION_BASED, false, e -> ((BasicIndex)e).isFunctionBased(), (e, v) -> ((BasicModIndex)e).setFunctionBased(v), true),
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
      new BasicMetaProperty<CRoachIndex, Set<String>>(REVERSE_COL_NAMES, Collections.emptySet(), e -> ((BasicIndex)e).getReverseColNames(), (e, v) -> ((BasicModIndex)e).setReverseColNames(v), false),
      new BasicMetaProperty<CRoachIndex, Long>(STATE_NUMBER, 0L, e -> e.getStateNumber(), (e, v) -> e.setStateNumber(v), true),
      new BasicMetaProperty<CRoachIndex, Boolean>(UNIQUE, false, e -> ((BasicIndex)e).isUnique(), (e, v) -> ((BasicModIndex)e).setUnique(v), false),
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
  }

}
