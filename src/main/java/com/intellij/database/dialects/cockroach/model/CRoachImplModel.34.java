package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the CockroachDB dialect. Each element forwards property reads to its
 * delegate, and each setter skips unchanged values before reporting a modification.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Key element. Its getters read the delegate, and its setters follow the pattern of compare,
   * then modifying(true), then write to the delegate.
   */
  static final class Key extends BaseModel.BaseRegularElement<CRoachKey> implements CRoachKey {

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
      MetaObject mo = getMetaObject();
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
      CRoachLocalTable localTable = getLocalTable();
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
}
