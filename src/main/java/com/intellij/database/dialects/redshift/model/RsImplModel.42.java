package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIndex;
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
 * Redshift model whose element classes wrap delegates and record changes through modifying(true)
 * before each write.
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * A key of a Redshift table. Stored attributes live in the RsKey delegate, and each setter
   * returns early on an unchanged value and calls modifying(true) before writing. Derived
   * attributes are delegated to RsGeneratedModelUtil. A key is a leaf with no child families.
   */
  static final class Key extends BaseModel.BaseRegularElement<RsKey> implements RsKey {
    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind objectKind = ObjectKind.KEY;
      return objectKind;
    }

    private Key(@NotNull BaseModel.BaseFamily<Key> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Table getParent() {
      // The parent is the owner of the family that holds this key; it is cast to Table, so keys
      // are only placed in table-owned families.
      Table table = (Table) getParentFamily().owner;
      return table;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Key> getParentFamily() {
      // The cast narrows the family to the naming-identifying kind this element is always created
      // in.
      BaseModel.BaseNamingIdentifyingFamily<Key> baseNamingIdentifyingFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      return baseNamingIdentifyingFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Table parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
      ((RsKey) getDelegate()).exportProperties(nameValueConsumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> map) {
      // Import goes through the meta object's deserializer, while export is written by the
      // delegate itself.
      getMetaObject().dataDeserializer.accept(this, map);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement) this, objectKind);
      return dasChildren;
    }

    /**
     * Keys have no children: the lists and iterables here are always empty and hasChildren is
     * always false.
     */
    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> empty = JBIterable.empty();
      return empty;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> emptyList = Collections.emptyList();
      return emptyList;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
      return emptyList;
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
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
      Iterable<? extends BasicElement> predecessors = RsGeneratedModelUtil.getPredecessors((BasicColumniation) this);
      return predecessors;
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement basicElement) {
      // Any element that is not a key gets order 0. Only key-to-key pairs are ranked by
      // RsGeneratedModelUtil.
      RsKey rsKey = basicElement instanceof RsKey ? (RsKey) basicElement : null;
      if (rsKey == null) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicKey) this, (BasicKey) rsKey);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      return identity;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    @Nullable
    public String getUnderlyingIndexName() {
      return RsGeneratedModelUtil.getUnderlyingIndexName(this);
    }

    @Override
    public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
      RsGeneratedModelUtil.setUnderlyingIndexName(this, underlyingIndexName);
    }

    @Override
    public boolean isDisabled() {
      return RsGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      RsGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isDeferrable() {
      return RsGeneratedModelUtil.isDeferrable(this);
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      RsGeneratedModelUtil.setDeferrable(this, deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return RsGeneratedModelUtil.isInitiallyDeferred(this);
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
    }

    @Override
    public boolean isAutoCreated() {
      // isAutoCreated reads its value from getAutoCreated.
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the owning table.
      BasicElement parent = getParent();
      if (parent != null) {
        return parent.getDatabase();
      }
      return null;
    }

    @Override
    @Nullable
    public RsSchema getSchema() {
      // The schema is the table's schema, or null when getTable returns null.
      RsTable table = ((RsKey) this).getTable();
      return table != null ? table.getSchema() : null;
    }

    /**
     * With no families, every object kind maps to null.
     */
    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((RsKey) getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      // The early return keeps an unchanged id from marking the element modified or touching the
      // index. The index entry is removed under getObjectId() before the delegate changes, because
      // once the delegate holds the new id the old one can no longer be read. Swapping these steps
      // would leave the element registered under its old id.
      modifying(true);
      // re-register the element in the database index under its new id
      BasicDatabase database = getDatabase();
      ((Database) database).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsKey) getDelegate()).setObjectId(objectId);
      ((Database) database).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String nameImpl = getNameImpl();
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String name) {
      // A name equal to the current one returns before modifying(true), so a same-name call
      // neither marks the element modified nor runs handleRename.
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name must be read before the delegate is renamed, so that handleRename receives
      // the previous name rather than the new one.
      String oldName = getName();
      ((RsKey) getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsKey) getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsKey) getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsKey) getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((RsKey) getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comments are compared with eq rather than equals, so the no-op check handles a null
      // current comment.
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsKey) getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return ((RsKey) getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      List<String> colNames = ((RsKey) getDelegate()).getColNames();
      return colNames;
    }

    @Override
    public void setColNames(@Nullable List<String> list) {
      // Only the case where both lists are empty is skipped. Any non-empty list marks the element
      // modified, even one equal to the current column names.
      if (list.isEmpty() && getColNames().isEmpty()) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setColNames(list);
    }

    @Override
    public void setColNames(String... colNames) {
      // Arrays.asList wraps the caller's varargs array as a fixed-size list; it does not copy it.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isPrimary() {
      return ((RsKey) getDelegate()).isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) {
        return;
      }
      modifying(true);
      ((RsKey) getDelegate()).setPrimary(primary);
    }

    @Override
    @Nullable
    public BasicModIndex getUnderlyingIndex() {
      return (BasicModIndex) RsGeneratedModelUtil.getUnderlyingIndex(this);
    }
  }

  /**
   * A foreign key of a Redshift table, built like Key: stored attributes live in the delegate,
   * while derived ones and cascade rules go through RsGeneratedModelUtil. It is a leaf with no
   * child families.
   */
  static final class ForeignKey extends BaseModel.BaseRegularElement<RsForeignKey> implements RsForeignKey {
    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind objectKind = ObjectKind.FOREIGN_KEY;
      return objectKind;
    }

    private ForeignKey(@NotNull BaseModel.BaseFamily<ForeignKey> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Table getParent() {
      Table table = (Table) getParentFamily().owner;
      return table;
    }

    @Override
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<ForeignKey> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<ForeignKey> baseNamingIdentifyingFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      return baseNamingIdentifyingFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Table parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> nameValueConsumer) {
      ((RsForeignKey) getDelegate()).exportProperties(nameValueConsumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> map) {
      getMetaObject().dataDeserializer.accept(this, map);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement) this, objectKind);
      return dasChildren;
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> empty = JBIterable.empty();
      return empty;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> emptyList = Collections.emptyList();
      return emptyList;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> emptyList = Collections.emptyList();
      return emptyList;
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      String identity = identity(true);
      return identity;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> predecessors = RsGeneratedModelUtil.getPredecessors((BasicForeignKey) this);
      return predecessors;
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement basicElement) {
      RsForeignKey rsForeignKey = basicElement instanceof RsForeignKey ? (RsForeignKey) basicElement : null;
      if (rsForeignKey == null) {
        return 0;
      }
      // Foreign keys are ranked as BasicColumniation, while Key ranks as BasicKey. A
      // non-foreign-key argument yields 0.
      return RsGeneratedModelUtil.getDisplayOrder((BasicColumniation) this, (BasicColumniation) rsForeignKey);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      return identity;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    @NotNull
    public CascadeRule getOnUpdate() {
      CascadeRule onUpdate = RsGeneratedModelUtil.getOnUpdate(this);
      return onUpdate;
    }

    @Override
    public void setOnUpdate(@NotNull CascadeRule cascadeRule) {
      RsGeneratedModelUtil.setOnUpdate(this, cascadeRule);
    }

    @Override
    @NotNull
    public CascadeRule getOnDelete() {
      CascadeRule onDelete = RsGeneratedModelUtil.getOnDelete(this);
      return onDelete;
    }

    @Override
    public void setOnDelete(@NotNull CascadeRule cascadeRule) {
      RsGeneratedModelUtil.setOnDelete(this, cascadeRule);
    }

    @Override
    public boolean isDisabled() {
      return RsGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      RsGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public boolean isDeferrable() {
      return RsGeneratedModelUtil.isDeferrable(this);
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      RsGeneratedModelUtil.setDeferrable(this, deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return RsGeneratedModelUtil.isInitiallyDeferred(this);
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      if (parent != null) {
        return parent.getDatabase();
      }
      return null;
    }

    @Override
    @Nullable
    public RsSchema getSchema() {
      // The schema comes from the owning table in the same way as for Key.
      RsTable table = ((RsForeignKey) this).getTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((RsForeignKey) getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      // The index is updated in the same order as for keys: unregister under the old id, write the
      // delegate, then register under the new id. Moving the delegate write first would leave the
      // old entry in place.
      modifying(true);
      // re-register the element in the database index under its new id
      BasicDatabase database = getDatabase();
      ((Database) database).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsForeignKey) getDelegate()).setObjectId(objectId);
      ((Database) database).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String nameImpl = getNameImpl();
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name is captured before the delegate write for the same reason as in Key.setName.
      String oldName = getName();
      ((RsForeignKey) getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsForeignKey) getDelegate()).isNameSurrogate();
    }
  }
}
