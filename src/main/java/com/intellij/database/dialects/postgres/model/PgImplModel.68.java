package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Binds the Postgres dialect to this model class. New models are built through the constructor
   * reference, on top of the LightRoot meta model.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  /**
   * Column of a materialized view. Its behaviour comes entirely from BaseRegularElement.
   */
  static final class MatViewColumn extends BaseRegularElement<PgMatViewColumn> implements PgMatViewColumn {
  }

  /**
   * Model-side index element. Getters forward to the delegate. Each setter returns early when the
   * value is unchanged, and otherwise calls modifying(true) before writing to the delegate.
   */
  static final class Index extends BaseRegularElement<PgIndex> implements PgIndex {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }

    private Index(@NotNull BaseModel.BaseFamily<Index> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    public PgLikeStoredTable getParent() {
      // An index always lives in a family owned by its table, so the family owner is taken as the
      // parent.
      return (PgLikeStoredTable)getParentFamily().owner;
    }

    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Index> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Index>)super.getParentFamily();
    }

    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgIndex)getDelegate()).exportProperties(consumer);
    }
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is forwarded to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // An index has no child families, so there are no children, no family kinds, and familyOf
      // yields null for every kind.
      return JBIterable.empty();
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }

    public boolean hasChildren() { return false; }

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
    public @NotNull String identity() {
      // The plain identity includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Ordering against anything that is not an index is neutral (0). Only index-to-index pairs
      // are compared.
      if (!(other instanceof PgIndex)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicIndex)this, (BasicIndex)other);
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
    public boolean isClustering() {
      return PgGeneratedModelUtil.isClustering(this);
    }

    @Override
    public void setClustering(boolean clustering) {
      PgGeneratedModelUtil.setClustering(this, clustering);
    }

    @Override
    public boolean isAutoCreated() {
      // Read-only here: the auto-created flag comes from the generated util and has no setter in
      // this class.
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the owning table.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    public PgSchema getSchema() {
      // The schema is taken from the index's table and is null when there is no table.
      PgLikeStoredTable table = ((PgIndex)this).getTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgIndex)getDelegate()).getObjectId();
    }
    @Override
    public void setObjectId(long objectId) {
      // The index entry is keyed by object id, so the element is unregistered under the old id
      // before the delegate changes and re-registered under the new one afterwards. Reversing that
      // order would leave a stale entry under the old id.
      if (getObjectId() == objectId) return;
      // Marks the element as modified only after the no-change check, so setting the same id
      // leaves the model untouched.
      modifying(true);
      PgImplModel.Database database = (PgImplModel.Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgIndex)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the current name returns early, without marking the model modified and without
      // rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate is renamed, so handleRename receives the previous name rather
      // than the new one.
      String oldName = getName();
      ((PgIndex)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgIndex)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgIndex)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgIndex)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgIndex)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgIndex)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgIndex)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((PgIndex)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((PgIndex)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgIndex)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgIndex)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return ((PgIndex)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgIndex)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return ((PgIndex)getDelegate()).getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // Only the case where both lists are empty counts as no change. Two equal non-empty lists
      // still go through modifying(true) and are written to the delegate.
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setColNames(colNames);
    }

    /**
     * Varargs convenience. Arrays.asList wraps the array in a fixed-size list view before it is
     * passed to the list setter.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    @NotNull
    public List<String> getIncludedColNames() {
      return ((PgIndex)getDelegate()).getIncludedColNames();
    }

    @Override
    public void setIncludedColNames(@Nullable List<String> includedColNames) {
      if (includedColNames.isEmpty() && getIncludedColNames().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setIncludedColNames(includedColNames);
    }

    @Override
    public void setIncludedColNames(String... includedColNames) {
      setIncludedColNames(Arrays.asList(includedColNames));
    }

    @Override
    @NotNull
    public Set<String> getReverseColNames() {
      return ((PgIndex)getDelegate()).getReverseColNames();
    }

    @Override
    public void setReverseColNames(@Nullable Set<String> reverseColNames) {
      // Same rule as the list setters: only an empty-to-empty assignment is skipped.
      if (reverseColNames.isEmpty() && getReverseColNames().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setReverseColNames(reverseColNames);
    }

    @Override
    @Nullable
    public String getCondition() {
      return ((PgIndex)getDelegate()).getCondition();
    }

    @Override
    public void setCondition(@Nullable String condition) {
      if (eq(getCondition(), condition)) return;
      modifying(true);
      ((PgIndex)getDelegate()).setCondition(condition);
    }

    @Override
    public boolean isUnique() {
      return ((PgIndex)getDelegate()).isUnique();
    }

    @Override
    public void setUnique(boolean unique) {
      if (isUnique() == unique) return;
      modifying(true);
      ((PgIndex)getDelegate()).setUnique(unique);
    }

    @Override
    public boolean isPrimary() {
      return ((PgIndex)getDelegate()).isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) return;
      modifying(true);
      ((PgIndex)getDelegate()).setPrimary(primary);
    }

    @Override
    public boolean isFunctionBased() {
      return ((PgIndex)getDelegate()).isFunctionBased();
    }

    @Override
    public void setFunctionBased(boolean functionBased) {
      if (isFunctionBased() == functionBased) return;
      modifying(true);
      ((PgIndex)getDelegate()).setFunctionBased(functionBased);
    }

    @Override
    @NotNull
    public List<Long> getCollationIds() {
      return ((PgIndex)getDelegate()).getCollationIds();
    }

    @Override
    public void setCollationIds(@Nullable List<Long> collationIds) {
      if (collationIds.isEmpty() && getCollationIds().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setCollationIds(collationIds);
    }

    @Override
    public void setCollationIds(Long... collationIds) {
      setCollationIds(Arrays.asList(collationIds));
    }

    @Override
    @NotNull
    public List<String> getCollationNames() {
      return ((PgIndex)getDelegate()).getCollationNames();
    }

    @Override
    public void setCollationNames(@Nullable List<String> collationNames) {
      if (collationNames.isEmpty() && getCollationNames().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setCollationNames(collationNames);
    }

    @Override
    public void setCollationNames(String... collationNames) {
      setCollationNames(Arrays.asList(collationNames));
    }

    @Override
    @NotNull
    public List<Long> getClassIds() {
      return ((PgIndex)getDelegate()).getClassIds();
    }

    @Override
    public void setClassIds(@Nullable List<Long> classIds) {
      if (classIds.isEmpty() && getClassIds().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setClassIds(classIds);
    }

    @Override
    public void setClassIds(Long... classIds) {
      setClassIds(Arrays.asList(classIds));
    }

    @Override
    @NotNull
    public List<String> getClassNames() {
      return ((PgIndex)getDelegate()).getClassNames();
    }

    @Override
    public void setClassNames(@Nullable List<String> classNames) {
      if (classNames.isEmpty() && getClassNames().isEmpty()) return;
      modifying(true);
      ((PgIndex)getDelegate()).setClassNames(classNames);
    }

    @Override
    public void setClassNames(String... classNames) {
      setClassNames(Arrays.asList(classNames));
    }

    @Override
    public long getAccessMethodId() {
      return ((PgIndex)getDelegate()).getAccessMethodId();
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      if (getAccessMethodId() == accessMethodId) return;
      modifying(true);
      ((PgIndex)getDelegate()).setAccessMethodId(accessMethodId);
    }

    @Override
    public long getTablespaceId() {
      return ((PgIndex)getDelegate()).getTablespaceId();
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      if (getTablespaceId() == tablespaceId) return;
      modifying(true);
      ((PgIndex)getDelegate()).setTablespaceId(tablespaceId);
    }

    @Override
    @Nullable
    public PgAccessMethod getAccessMethod() {
      // Access methods are searched by id within the database.
      PgAccessMethod res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodId(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      return res != null ? res : null;
    }

    @Override
    @Nullable
    public PgTablespace getTablespace() {
      // Tablespaces are searched by id within the root rather than the database.
      PgTablespace res = PgGeneratedModelUtil.findInRoot(this, getTablespaceId(), LightRoot.LightTablespace.META, PgTablespace.class);
      return res != null ? res : null;
    }
  }
}
