package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicConstraint;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Stand-alone check constraint that keeps all its properties in its own fields. The six boolean
   * flags live in one byte, and every setter calls checkFrozen before it writes.
   */
  abstract static class LightCheckBase extends LightBaseRegularElement implements PgCheck {
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof PgCheck)) return 0;
      // Returns 0 for anything that is not a PgCheck, so checks get no order relative to other
      // kinds. The double cast relies on PgCheck being a BasicCheck.
      return PgGeneratedModelUtil.getDisplayOrder((BasicCheck)this, (BasicCheck)(PgCheck)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      PgGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    // boolean properties packed one bit each into a single byte
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0B10_0000) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0B01_0000) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0B00_1000) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0B00_0100) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0B00_0010) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0B00_0001));
    /**
     * Long.MIN_VALUE marks "no object id". exportProperties skips it, and importProperties
     * restores it when the key is absent, so any change to it must happen in all three places.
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
     * The default name is NO_NAME passed through deduplicate, the same path setName uses. Export
     * compares against NO_NAME to leave the name out.
     */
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

    /**
     * Bit layout of _compact0: 5 NameSurrogate, 4 NameScripted, 3 NameQuoted, 2 Outdated, 1
     * Deferrable, 0 InitiallyDeferred. The shift and the mask of each getter/setter pair must
     * agree, and no two flags may share a bit. For example, setting only Deferrable and
     * InitiallyDeferred gives 0B00_0011.
     */
    @Override
    public boolean isNameSurrogate() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0B10_0000));
    }

    @Override
    public void setNameSurrogate(boolean value) {
      checkFrozen();
      // applyCompact rewrites only the masked bit, so the other five flags survive. The cast back
      // to byte is safe while every mask stays within the low 6 bits.
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 5, 0B10_0000);
    }

    @Override
    public boolean isNameScripted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0B01_0000));
    }

    @Override
    public void setNameScripted(boolean value) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 4, 0B01_0000);
    }

    @Override
    public boolean isNameQuoted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0B00_1000));
    }

    @Override
    public void setNameQuoted(boolean value) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 3, 0B00_1000);
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      checkFrozen();
      myComment = PgImplModel.deduplicateNullable(comment);
    }

    @Override
    public boolean isOutdated() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0B00_0100));
    }

    @Override
    public void setOutdated(boolean value) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 2, 0B00_0100);
    }

    /**
     * 0 is the "unset" state number; export omits it and import falls back to it.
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

    /**
     * The default is an empty list, and export omits an empty list. An imported empty "ColNames"
     * therefore round-trips the same as a missing key.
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
     * Convenience overload. The array goes through Arrays.asList and then the same immutable
     * wrapping as the List setter.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isDeferrable() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0B00_0010));
    }

    @Override
    public void setDeferrable(boolean value) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 1, 0B00_0010);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0B00_0001));
    }

    @Override
    public void setInitiallyDeferred(boolean value) {
      checkFrozen();
      _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 0, 0B00_0001);
    }

    private @Nullable String myPredicate = null;

    @Override
    public @Nullable String getPredicate() {
      return myPredicate;
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      checkFrozen();
      myPredicate = PgImplModel.deduplicateNullable(predicate);
    }

    /**
     * Checks are leaves in the model tree.
     */
    public boolean hasChildren() {
      return false;
    }

    /**
     * Writes only properties that differ from their defaults: the MIN_VALUE id, NO_NAME, null
     * strings, false flags, 0 and the empty list are all skipped. The defaults here must match the
     * fallbacks in importProperties and in _PROPERTIES, or a round trip will change values.
     */
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> target) {
      long objectId = getObjectId();
      if (objectId != Long.MIN_VALUE) target.accept("ObjectId", PropertyConverter.export(objectId));
      String name = getName();
      if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) target.accept("Name", PropertyConverter.export(name));
      boolean nameSurrogate = isNameSurrogate();
      if (nameSurrogate) target.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
      boolean nameScripted = isNameScripted();
      if (nameScripted) target.accept("NameScripted", PropertyConverter.export(nameScripted));
      boolean nameQuoted = isNameQuoted();
      if (nameQuoted) target.accept("NameQuoted", PropertyConverter.export(nameQuoted));
      String comment = getComment();
      if (comment != null) target.accept("Comment", PropertyConverter.export(comment));
      boolean outdated = isOutdated();
      if (outdated) target.accept("Outdated", PropertyConverter.export(outdated));
      long stateNumber = getStateNumber();
      if (stateNumber != 0L) target.accept("StateNumber", PropertyConverter.export(stateNumber));
      List<String> colNames = getColNames();
      if (!colNames.isEmpty()) target.accept("ColNames", PropertyConverter.exportListOfString(colNames));
      boolean deferrable = isDeferrable();
      if (deferrable) target.accept("Deferrable", PropertyConverter.export(deferrable));
      boolean initiallyDeferred = isInitiallyDeferred();
      if (initiallyDeferred) target.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
      String predicate = getPredicate();
      if (predicate != null) target.accept("Predicate", PropertyConverter.export(predicate));
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * Every property is set, not only the keys present. A missing key resets that property to its
     * default, so importing a partial map clears earlier values instead of merging. All keys are
     * read before any setter runs.
     */
    static void importProperties(@NotNull PgCheck _obj, @NotNull Map<String, String> _properties) {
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
      // The fallback must stay Long.MIN_VALUE to match the field initializer and the export check.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      // The fallback must be the empty list, matching the field default that export tests with
      // isEmpty.
      _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
      _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
      _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
      _obj.setPredicate(predicate != null ? PropertyConverter.importString(predicate) : null);
    }

    /**
     * One entry per stored property, ordered by constant name. Each default must equal the field
     * initializer and the import fallback. Each getter and setter casts to the base interface that
     * declares the accessor, so the element must implement all of those interfaces. Only
     * OBJECT_ID, OUTDATED and STATE_NUMBER pass true as the last argument.
     */
    static final BasicMetaProperty<PgCheck, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      new BasicMetaProperty<>(COL_NAMES, Collections.emptyList(), src -> ((BasicColumniation)src).getColNames(), (tgt, v) -> ((BasicModColumniation)tgt).setColNames((List<String>)v), false),
      new BasicMetaProperty<>(COMMENT, null, src -> ((BasicNamedElement)src).getComment(), (tgt, v) -> ((BasicModNamedElement)tgt).setComment((String)v), false),
      new BasicMetaProperty<>(DEFERRABLE, false, src -> ((BasicConstraint)src).isDeferrable(), (tgt, v) -> ((BasicModConstraint)tgt).setDeferrable((boolean)v), false),
      new BasicMetaProperty<>(INITIALLY_DEFERRED, false, src -> ((BasicConstraint)src).isInitiallyDeferred(), (tgt, v) -> ((BasicModConstraint)tgt).setInitiallyDeferred((boolean)v), false),
      new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, src -> ((BasicNamedElement)src).getName(), (tgt, v) -> ((BasicModNamedElement)tgt).setName((String)v), false),
      new BasicMetaProperty<>(NAME_QUOTED, false, src -> ((BasicNamedElement)src).isNameQuoted(), (tgt, v) -> ((BasicModNamedElement)tgt).setNameQuoted((boolean)v), false),
      new BasicMetaProperty<>(NAME_SCRIPTED, false, src -> ((BasicNamedElement)src).isNameScripted(), (tgt, v) -> ((BasicModNamedElement)tgt).setNameScripted((boolean)v), false),
      new BasicMetaProperty<>(NAME_SURROGATE, false, src -> ((BasicNamedElement)src).isNameSurrogate(), (tgt, v) -> ((BasicModNamedElement)tgt).setNameSurrogate((boolean)v), false),
      new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, src -> ((BasicIdentifiedElement)src).getObjectId(), (tgt, v) -> ((BasicModIdentifiedElement)tgt).setObjectId((long)v), true),
      new BasicMetaProperty<>(OUTDATED, false, src -> ((BasicElement)src).isOutdated(), (tgt, v) -> ((BasicModElement)tgt).setOutdated((boolean)v), true),
      new BasicMetaProperty<>(PREDICATE, null, src -> ((BasicCheck)src).getPredicate(), (tgt, v) -> ((BasicModCheck)tgt).setPredicate((String)v), false),
      new BasicMetaProperty<>(STATE_NUMBER, 0L, src -> ((PgBaseCatalogObject)src).getStateNumber(), (tgt, v) -> ((PgBaseCatalogObject)tgt).setStateNumber((long)v), true)
    };
  }

  /**
   * Rule element that is not attached to any container. Parent, parent family, database and schema
   * are all null, and it has no families. Apart from the stored hash code, every property is
   * handed off to PgGeneratedModelUtil, and none of those setters call checkFrozen here.
   */
  abstract static class LightRuleBase extends LightBaseRegularElement implements PgRule {
    /**
     * Stays 0 until setStoredHashCode is called; nothing in this class computes it.
     */
    private int myHashCode;

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.RULE;
    }

    @Override
    public @Nullable PgLikeStoredTable getParent() {
      return null;
    }

    @Override
    public @Nullable ModNamingIdentifyingFamily<PgRule> getParentFamily() {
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

    /**
     * Same as identity(true), so the surrogate part is included.
     */
    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // Casts this to BasicColumniation, which relies on PgRule implementing it.
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Returns 0 for non-rules. Rules are ordered as BasicTrigger, which relies on PgRule
     * implementing BasicTrigger.
     */
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof PgRule)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)(PgRule)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return PgGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      PgGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return PgGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      PgGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return PgGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      PgGeneratedModelUtil.setColNames(this, colNames);
    }

    /**
     * Varargs overload that forwards the array through Arrays.asList to the List setter.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public @Nullable String getCondition() {
      return PgGeneratedModelUtil.getCondition((BasicTrigger)this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      PgGeneratedModelUtil.setCondition(this, condition);
    }

  }
}
