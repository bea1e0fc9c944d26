package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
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

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Element wrapper for a foreign key. Property values live in the delegate. Each setter first
   * compares with the current value and returns early when it is unchanged, so modifying(true)
   * runs only for a real change and always before the delegate is written.
   */
  static final class ForeignKey extends BaseModel.BaseRegularElement<PgForeignKey> implements PgForeignKey {

    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // A key compared with an element of any other type gets order 0, so mixed kinds are treated
      // as equal here rather than ordered.
      if (!(other instanceof PgForeignKey)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(PgForeignKey)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean value) {
      PgGeneratedModelUtil.setDisabled(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public PgSchema getSchema() {
      // The schema comes from the owning local table; a key with no local table has no schema.
      PgLocalTable localTable = getLocalTable();
      return localTable != null ? localTable.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgForeignKey)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (getObjectId() == value) return;
      modifying(true);
      // the database index is keyed by object id, so move the element to the new key
      Database impl = (Database)getDatabase();
      // getObjectId() still returns the old id at this point, so the removal must come before the
      // delegate is updated; done afterwards it would look under the new key and leave the old
      // entry behind.
      impl.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgForeignKey)getDelegate()).setObjectId(value);
      // This reads the id again, which is now the new value, so the element is registered under
      // the key it will be looked up by.
      impl.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (getName().equals(value)) return;
      modifying(true);
      // The old name has to be captured before the delegate changes, because handleRename is given
      // the previous name after the new one is already stored.
      String oldName = getName();
      ((PgForeignKey)getDelegate()).setName(value);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgForeignKey)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgForeignKey)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgForeignKey)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setNameQuoted(value);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((PgForeignKey)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
      if (eq(getComment(), value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setComment(value);
    }

    @Override
    public boolean isOutdated() {
      return ((PgForeignKey)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setOutdated(value);
    }

    @Override
    public long getStateNumber() {
      return ((PgForeignKey)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long value) {
      if (getStateNumber() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setStateNumber(value);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return ((PgForeignKey)getDelegate()).getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> value) {
      // Only the case where both lists are empty is skipped. An equal but non-empty list still
      // counts as a change and calls modifying.
      if (value.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setColNames(value);
    }

    public void setColNames(String... value) {
      // Arrays.asList passes on a fixed-size view of the caller's array, not a new list.
      setColNames(Arrays.asList(value));
    }

    @Override
    public boolean isDeferrable() {
      return ((PgForeignKey)getDelegate()).isDeferrable();
    }

    @Override
    public void setDeferrable(boolean value) {
      if (isDeferrable() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setDeferrable(value);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return ((PgForeignKey)getDelegate()).isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean value) {
      if (isInitiallyDeferred() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setInitiallyDeferred(value);
    }

    @Override
    public long getRefTableId() {
      return ((PgForeignKey)getDelegate()).getRefTableId();
    }

    @Override
    public void setRefTableId(long value) {
      if (getRefTableId() == value) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefTableId(value);
    }

    @Override
    @NotNull
    public List<Short> getRefColPositions() {
      return ((PgForeignKey)getDelegate()).getRefColPositions();
    }

    @Override
    public void setRefColPositions(@Nullable List<Short> value) {
      // Same rule as the column names: only empty replacing empty is treated as no change.
      if (value.isEmpty() && getRefColPositions().isEmpty()) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefColPositions(value);
    }

    @Override
    public void setRefColPositions(Short... value) {
      setRefColPositions(Arrays.asList(value));
    }

    @Override
    @Nullable
    public String getRefSchemaName() {
      return ((PgForeignKey)getDelegate()).getRefSchemaName();
    }

    @Override
    public void setRefSchemaName(@Nullable String value) {
      if (eq(getRefSchemaName(), value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefSchemaName(value);
    }

    @Override
    @Nullable
    public String getRefTableName() {
      return ((PgForeignKey)getDelegate()).getRefTableName();
    }

    @Override
    public void setRefTableName(@Nullable String value) {
      if (eq(getRefTableName(), value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefTableName(value);
    }

    @Override
    @Nullable
    public String getRefKeyName() {
      return ((PgForeignKey)getDelegate()).getRefKeyName();
    }

    @Override
    public void setRefKeyName(@Nullable String value) {
      if (eq(getRefKeyName(), value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefKeyName(value);
    }

    @Override
    @NotNull
    public List<String> getRefColNames() {
      return ((PgForeignKey)getDelegate()).getRefColNames();
    }

    @Override
    public void setRefColNames(@Nullable List<String> value) {
      // Same rule as the column names: only empty replacing empty is treated as no change.
      if (value.isEmpty() && getRefColNames().isEmpty()) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setRefColNames(value);
    }

    public void setRefColNames(String... value) {
      setRefColNames(Arrays.asList(value));
    }

    @Override
    @NotNull
    public CascadeRule getOnDelete() {
      return ((PgForeignKey)getDelegate()).getOnDelete();
    }

    @Override
    public void setOnDelete(@NotNull CascadeRule value) {
      // getOnDelete is non-null, so equals can be called on it directly.
      if (getOnDelete().equals(value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setOnDelete(value);
    }

    @Override
    @NotNull
    public CascadeRule getOnUpdate() {
      return ((PgForeignKey)getDelegate()).getOnUpdate();
    }

    @Override
    public void setOnUpdate(@NotNull CascadeRule value) {
      if (getOnUpdate().equals(value)) return;
      modifying(true);
      ((PgForeignKey)getDelegate()).setOnUpdate(value);
    }
  }

  /**
   * Element wrapper for a check constraint. It follows the same setter rule as ForeignKey: skip
   * unchanged values, then call modifying(true), then write to the delegate.
   */
  static final class Check extends BaseModel.BaseRegularElement<PgCheck> implements PgCheck {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    /**
     * The constructor is private, so checks are created only from inside PgImplModel, always
     * within a parent family.
     */
    private Check(@NotNull BaseModel.BaseFamily<Check> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public PgTable getParent() {
      // The owner of the parent family is cast to PgTable, so a check may only be placed in a
      // family owned by a table.
      return (PgTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    @SuppressWarnings("unchecked")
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
      ((PgCheck)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is passed to the
      // delegate. Both directions must stay in step on property names.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A check is a leaf. It has no children, no families and no family kinds, and familyOf
      // always returns null.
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
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // A check compared with an element of any other type gets order 0.
      if (!(other instanceof PgCheck)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicCheck)this, (BasicCheck)(PgCheck)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean value) {
      PgGeneratedModelUtil.setDisabled(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public PgSchema getSchema() {
      // A check with no table has no schema.
      PgTable table = getTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgCheck)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (getObjectId() == value) return;
      modifying(true);
      // the database index is keyed by object id, so move the element to the new key
      Database impl = (Database)getDatabase();
      // getObjectId() still returns the old id here, so the removal must come before the delegate
      // is updated.
      impl.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgCheck)getDelegate()).setObjectId(value);
      impl.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (getName().equals(value)) return;
      modifying(true);
      // The old name must be read before the delegate is updated so that handleRename receives the
      // previous name.
      String oldName = getName();
      ((PgCheck)getDelegate()).setName(value);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgCheck)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      ((PgCheck)getDelegate()).setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgCheck)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      ((PgCheck)getDelegate()).setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgCheck)getDelegate()).isNameQuoted();
    }
  }
}
