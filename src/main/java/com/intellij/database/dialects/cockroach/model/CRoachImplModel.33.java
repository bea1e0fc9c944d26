package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unchecked casts of parent families to typed families, such as in Key.getParentFamily, rely on
 * this suppression.
 */
@SuppressWarnings("unchecked")
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Each setter returns early when the value is unchanged. Otherwise it calls modifying(true)
   * before writing to the delegate, so setting a value back to what it already was does not mark
   * the element modified.
   */
  static final class Index extends BaseRegularElement<CRoachIndex> implements CRoachIndex {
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
      BasicElement parent = getParent();
      return parent;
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
      CRoachLocalTable parent = getLocalTable();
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

  }

}
