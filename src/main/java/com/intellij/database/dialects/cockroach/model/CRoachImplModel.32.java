package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model for CockroachDB objects. Each nested class is an element backed by a delegate that stores
 * its properties.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * A column of a materialized view. It is a leaf: it has no child families and no children.
   */
  static final class MatViewColumn extends BaseRegularElement<CRoachMatViewColumn> implements CRoachMatViewColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    /**
     * Instances are created only within this model, inside a positioning, naming family owned by a
     * materialized view.
     */
    private MatViewColumn(@NotNull BaseFamily<MatViewColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The parent is the owner of the family that holds this column, so a column always hangs under
     * a materialized view.
     */
    @Override
    public @NotNull MatView getParent() {
      //noinspection ConstantConditions,unchecked
      return (MatView) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<MatViewColumn> getParentFamily() {
      //noinspection unchecked
      return (BasePositioningNamingFamily<MatViewColumn>)super.getParentFamily();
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
    // Properties are read back through the meta object's deserializer rather than the delegate
    // that exports them.
    getMetaObject().dataDeserializer.accept(this, _properties);
  }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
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
      // The no-argument identity includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only other materialized view columns are ordered against this one. Any other kind gets 0,
     * which is treated as equal order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachMatViewColumn)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachMatViewColumn)other);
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
    public @Nullable String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      CRoachGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the parent view. A null parent gives a null database.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase(): null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning view. When there is no view, the result is null.
      CRoachMatView view = getMatView();
      return view != null ? view.getSchema(): null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each delegate-backed setter follows the same order: return early on an equal value, then
      // call modifying(true), then write. An unchanged value therefore never marks the element as
      // modified.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the current name is a no-op, so handleRename only ever sees a real change.
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the previous name before the delegate write; after it, getName already returns the
      // new value.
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
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // The comment is nullable, so it is compared with eq rather than equals; null to null counts
      // as unchanged.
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
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      getDelegate().setNotNull(notNull);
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
  }

  /**
   * An index of a stored table. It is a leaf and has no child families. It is identified by object
   * id through the database index.
   */
  static final class Index extends BaseRegularElement<CRoachIndex> implements CRoachIndex {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }

    /**
     * Instances are created only within this model, inside a naming, identifying family.
     */
    private Index(@NotNull BaseFamily<Index> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The owning family's owner is the table-like element this index belongs to.
     */
    @Override
    public @NotNull CRoachLikeStoredTable getParent() {
      //noinspection ConstantConditions,unchecked
      return (CRoachLikeStoredTable) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Index> getParentFamily() {
      //noinspection unchecked
      return (BaseNamingIdentifyingFamily<Index>)super.getParentFamily();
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
    // Properties are read back through the meta object's deserializer rather than the delegate
    // that exports them.
    getMetaObject().dataDeserializer.accept(this, _properties);
  }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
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
      // The no-argument identity includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      // The cast selects the columniation overload, so predecessors are resolved as for an element
      // built over columns.
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Indexes are ordered only against other indexes. For any other element this returns 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof CRoachIndex)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicIndex)this, (BasicIndex)(CRoachIndex)other);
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
    public boolean isClustering() {
      return CRoachGeneratedModelUtil.isClustering(this);
    }

    /**
     * Unlike the delegate-backed setters above, this one has no equality check or modifying call
     * here. Everything is handled by the util call.
     */
    @Override
    public void setClustering(boolean clustering) {
      CRoachGeneratedModelUtil.setClustering(this, clustering);
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, accessMethodId);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase(): null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning table. When there is no table, the result is null.
      CRoachLikeStoredTable table = getTable();
      return table != null ? table.getSchema(): null;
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
      // Setting the same id again returns before anything is marked modified or touched in the
      // identity index.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The database index maps object ids to elements, so the entry must move with the id. It is
      // unregistered under the old id before the delegate changes, and registered under the new id
      // after. If the order is swapped, the stale id stays registered or the wrong key is removed.
      Database database = (Database) getDatabase();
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
      // Renaming to the current name is a no-op, so handleRename only ever sees a real change.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is overwritten, because handleRename needs
      // the name the element had before.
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
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }
  }
}
