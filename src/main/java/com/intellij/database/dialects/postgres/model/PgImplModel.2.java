package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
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

final class PgImplModel extends BaseModel implements PgModel {

  abstract static class LightIndexBase extends LightBaseRegularElement implements PgIndex {
    /**
     * The list starts as an empty immutable list, so the getter never has to deal with null before
     * the first set.
     */
    private @NotNull List<Long> myCollationIds = immutable(Collections.emptyList());
    @NotNull
    @Override
    public List<Long> getCollationIds() {
      return myCollationIds;
    }
    @Override
    public void setCollationIds(@Nullable List<Long> collationIds) {
      // The frozen check comes before the assignment, so a frozen element keeps its old value.
      checkFrozen();
      myCollationIds = immutable(collationIds);
    }
    @Override
    public void setCollationIds(Long... collationIds) {
      // Arrays.asList rejects a null array. Pass null through the List overload instead.
      setCollationIds(Arrays.asList(collationIds));
    }
    private @NotNull List<String> myCollationNames = immutable(Collections.emptyList());
    @NotNull
    @Override
    public List<String> getCollationNames() {
      return myCollationNames;
    }
    @Override
    public void setCollationNames(@Nullable List<String> collationNames) {
      checkFrozen();
      myCollationNames = immutable(collationNames);
    }
    @Override
    public void setCollationNames(String... collationNames) {
      setCollationNames(Arrays.asList(collationNames));
    }
    private @NotNull List<Long> myClassIds = immutable(Collections.emptyList());
    @NotNull
    @Override
    public List<Long> getClassIds() {
      return myClassIds;
    }
    @Override
    public void setClassIds(@Nullable List<Long> classIds) {
      checkFrozen();
      myClassIds = immutable(classIds);
    }
    @Override
    public void setClassIds(Long... classIds) {
      setClassIds(Arrays.asList(classIds));
    }
    private @NotNull List<String> myClassNames = immutable(Collections.emptyList());
    @NotNull
    @Override
    public List<String> getClassNames() {
      return myClassNames;
    }
    @Override
    public void setClassNames(@Nullable List<String> classNames) {
      checkFrozen();
      myClassNames = immutable(classNames);
    }
    @Override
    public void setClassNames(String... classNames) {
      setClassNames(Arrays.asList(classNames));
    }
    /**
     * Long.MIN_VALUE marks an unset id. The export skips it and the import restores it when the
     * key is absent, so a real id must never take this value.
     */
    private long myAccessMethodId = Long.MIN_VALUE;
    @Override
    public long getAccessMethodId() {
      return myAccessMethodId;
    }
    @Override
    public void setAccessMethodId(long accessMethodId) {
      checkFrozen();
      myAccessMethodId = accessMethodId;
    }
    private long myTablespaceId = Long.MIN_VALUE;
    @Override
    public long getTablespaceId() {
      return myTablespaceId;
    }
    @Override
    public void setTablespaceId(long tablespaceId) {
      checkFrozen();
      myTablespaceId = tablespaceId;
    }
    /**
     * This light element resolves no access method object. Only getAccessMethodId carries the
     * reference.
     */
    @Override
    public @Nullable PgAccessMethod getAccessMethod() {
      return null;
    }

    /**
     * No tablespace object is resolved here. Only getTablespaceId carries the reference.
     */
    @Override
    public @Nullable PgTablespace getTablespace() {
      return null;
    }

    /**
     * An index in this light model never reports children.
     */
    public boolean hasChildren() {
      return false;
    }

    /**
     * Writes only the properties that differ from their defaults, so an untouched index exports no
     * keys at all. The skip tests here must match the defaults in the field initializers, in
     * importProperties and in _PROPERTIES, or an export followed by an import will not give back
     * the same object.
     */
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      final long objectId = getObjectId();
      if (objectId != Long.MIN_VALUE) {
        consumer.accept("ObjectId", PropertyConverter.export(objectId));
      }
      final String name = getName();
      // A name equal to ModelConsts.NO_NAME is treated like a missing name. The import turns a
      // missing "Name" back into NO_NAME.
      if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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
      final long stateNumber = getStateNumber();
      // StateNumber uses 0 as its default, not Long.MIN_VALUE. A state number of 0 is never
      // written, while an id of 0 is written as usual.
      if (stateNumber != 0) {
        consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
      }
      final List<String> colNames = getColNames();
      if (!colNames.isEmpty()) {
        consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
      }
      final List<String> includedColNames = getIncludedColNames();
      if (!includedColNames.isEmpty()) {
        consumer.accept("IncludedColNames", PropertyConverter.exportListOfString(includedColNames));
      }
      final Set<String> reverseColNames = getReverseColNames();
      if (!reverseColNames.isEmpty()) {
        consumer.accept("ReverseColNames", PropertyConverter.exportSetOfString(reverseColNames));
      }
      final String condition = getCondition();
      if (condition != null) {
        consumer.accept("Condition", PropertyConverter.export(condition));
      }
      final boolean unique = isUnique();
      if (unique) {
        consumer.accept("Unique", PropertyConverter.export(unique));
      }
      final boolean primary = isPrimary();
      if (primary) {
        consumer.accept("Primary", PropertyConverter.export(primary));
      }
      final boolean functionBased = isFunctionBased();
      if (functionBased) {
        consumer.accept("FunctionBased", PropertyConverter.export(functionBased));
      }
      final List<Long> collationIds = getCollationIds();
      if (!collationIds.isEmpty()) {
        consumer.accept("CollationIds", PropertyConverter.exportListOfLong(collationIds));
      }
      final List<String> collationNames = getCollationNames();
      if (!collationNames.isEmpty()) {
        consumer.accept("CollationNames", PropertyConverter.exportListOfString(collationNames));
      }
      final List<Long> classIds = getClassIds();
      if (!classIds.isEmpty()) {
        consumer.accept("ClassIds", PropertyConverter.exportListOfLong(classIds));
      }
      final List<String> classNames = getClassNames();
      if (!classNames.isEmpty()) {
        consumer.accept("ClassNames", PropertyConverter.exportListOfString(classNames));
      }
      final long accessMethodId = getAccessMethodId();
      // Example: an accessMethodId of Long.MIN_VALUE writes no "AccessMethodId" key, and importing
      // that output sets Long.MIN_VALUE again. An id of 5 is written and read back as 5.
      if (accessMethodId != Long.MIN_VALUE) {
        consumer.accept("AccessMethodId", PropertyConverter.export(accessMethodId));
      }
      final long tablespaceId = getTablespaceId();
      if (tablespaceId != Long.MIN_VALUE) {
        consumer.accept("TablespaceId", PropertyConverter.export(tablespaceId));
      }
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * This is static so it can fill any PgIndex, not only a light one. Every property is set. A
     * key that is absent resets its property to the default rather than keeping the old value, so
     * an empty map returns the object to its initial state.
     */
    static void importProperties(@NotNull PgIndex _obj, @NotNull Map<String, String> _properties) {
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
      final String accessMethodId = _properties.get("AccessMethodId");
      final String tablespaceId = _properties.get("TablespaceId");
      // Each fallback below must equal the default the export skips. If one differs, a property at
      // its default changes value after an export and import.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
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
      _obj.setAccessMethodId(accessMethodId != null ? PropertyConverter.importLong(accessMethodId) : Long.MIN_VALUE);
      _obj.setTablespaceId(tablespaceId != null ? PropertyConverter.importLong(tablespaceId) : Long.MIN_VALUE);
    }

    // Meta properties of an index: default value, getter, setter and a flag per property
    static final BasicMetaProperty<PgIndex, ?>[] _PROPERTIES = new BasicMetaProperty[] {
      new BasicMetaProperty<PgIndex, Long>(ACCESS_METHOD_ID, Long.MIN_VALUE, obj -> obj.getAccessMethodId(), (obj, value) -> obj.setAccessMethodId(value), false),
      new BasicMetaProperty<PgIndex, List<Long>>(CLASS_IDS, Collections.emptyList(), obj -> obj.getClassIds(), (obj, value) -> obj.setClassIds(value), true),
      new BasicMetaProperty<PgIndex, List<String>>(CLASS_NAMES, Collections.emptyList(), obj -> obj.getClassNames(), (obj, value) -> obj.setClassNames(value), false),
      new BasicMetaProperty<PgIndex, List<String>>(COL_NAMES, Collections.emptyList(), obj -> obj.getColNames(), (obj, value) -> obj.setColNames(value), false),
      new BasicMetaProperty<PgIndex, List<Long>>(COLLATION_IDS, Collections.emptyList(), obj -> obj.getCollationIds(), (obj, value) -> obj.setCollationIds(value), true),
      new BasicMetaProperty<PgIndex, List<String>>(COLLATION_NAMES, Collections.emptyList(), obj -> obj.getCollationNames(), (obj, value) -> obj.setCollationNames(value), false),
      new BasicMetaProperty<PgIndex, String>(COMMENT, null, obj -> obj.getComment(), (obj, value) -> obj.setComment(value), false),
      new BasicMetaProperty<PgIndex, String>(CONDITION, null, obj -> obj.getCondition(), (obj, value) -> obj.setCondition(value), false),
      new BasicMetaProperty<PgIndex, Boolean>(FUNCTION_BASED, false, obj -> obj.isFunctionBased(), (obj, value) -> obj.setFunctionBased(value), true),
      new BasicMetaProperty<PgIndex, List<String>>(INCLUDED_COL_NAMES, Collections.emptyList(), obj -> obj.getIncludedColNames(), (obj, value) -> obj.setIncludedColNames(value), false),
      new BasicMetaProperty<PgIndex, String>(NAME, ModelConsts.NO_NAME, obj -> obj.getName(), (obj, value) -> obj.setName(value), false),
      new BasicMetaProperty<PgIndex, Boolean>(NAME_QUOTED, false, obj -> obj.isNameQuoted(), (obj, value) -> obj.setNameQuoted(value), false),
      new BasicMetaProperty<PgIndex, Boolean>(NAME_SCRIPTED, false, obj -> obj.isNameScripted(), (obj, value) -> obj.setNameScripted(value), false),
      new BasicMetaProperty<PgIndex, Boolean>(NAME_SURROGATE, false, obj -> obj.isNameSurrogate(), (obj, value) -> obj.setNameSurrogate(value), false),
      new BasicMetaProperty<PgIndex, Long>(OBJECT_ID, Long.MIN_VALUE, obj -> obj.getObjectId(), (obj, value) -> obj.setObjectId(value), true),
      new BasicMetaProperty<PgIndex, Boolean>(OUTDATED, false, obj -> obj.isOutdated(), (obj, value) -> obj.setOutdated(value), true),
      new BasicMetaProperty<PgIndex, Boolean>(PRIMARY, false, obj -> obj.isPrimary(), (obj, value) -> obj.setPrimary(value), false),
      new BasicMetaProperty<PgIndex, Set<String>>(REVERSE_COL_NAMES, Collections.emptySet(), obj -> obj.getReverseColNames(), (obj, value) -> obj.setReverseColNames(value), false),
      new BasicMetaProperty<PgIndex, Long>(STATE_NUMBER, 0L, obj -> obj.getStateNumber(), (obj, value) -> obj.setStateNumber(value), true),
      new BasicMetaProperty<PgIndex, Long>(TABLESPACE_ID, Long.MIN_VALUE, obj -> obj.getTablespaceId(), (obj, value) -> obj.setTablespaceId(value), false),
      new BasicMetaProperty<PgIndex, Boolean>(UNIQUE, false, obj -> obj.isUnique(), (obj, value) -> obj.setUnique(value), false)
    };
  }

  /**
   * This check is not attached to any table, schema or database, and it has no child families.
   * Code that walks upward from it gets null at the first step.
   */
  abstract static class LightCheckBase extends LightBaseRegularElement implements PgCheck {

    /**
     * Holds 0 until setStoredHashCode is called. Nothing in this class computes the value.
     */
    private int myHashCode;

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    /**
     * Callers must accept null here, because this light element never has a parent.
     */
    @Override
    public @Nullable PgTable getParent() {
      return null;
    }

    @Override
    public @Nullable ModNamingIdentifyingFamily<PgCheck> getParentFamily() {
      return null;
    }

    /**
     * Like the parent, the database and the schema are always null for this element.
     */
    @Override
    public BasicDatabase getDatabase() {
      return null;
    }

    @Override
    public PgSchema getSchema() {
      return null;
    }

    /**
     * The empty lists mean this element contains no child objects of any kind.
     */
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
     * Uses the true variant of identity(boolean).
     */
    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    /**
     * The cast only works when the concrete subclass is also a BasicColumniation. If it is not,
     * the cast fails when this method is called.
     */
    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation) this);
    }
  }

}
