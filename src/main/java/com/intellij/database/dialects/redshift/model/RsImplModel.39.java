package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * A column of an external table is a leaf element: it has no child families, so all child and
   * family queries return empty results.
   */
  static final class ExternalTableColumn extends BaseRegularElement<RsExternalTableColumn> implements RsExternalTableColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ExternalTableColumn(@NotNull BaseFamily<ExternalTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ExternalTable getParent() {
      // The parent is whatever owns the positioning family this column lives in. That owner is
      // expected to be an ExternalTable, and the cast fails otherwise.
      return (ExternalTable) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ExternalTableColumn> getParentFamily() {
      // The narrowing cast relies on columns always being created inside a positioning, naming
      // family.
      return (BasePositioningNamingFamily<ExternalTableColumn>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsExternalTableColumn) getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Incoming properties are applied through the meta object's deserializer rather than field
      // by field.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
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

    /**
     * This is consistent with getChildren and getFamilies, which are always empty.
     */
    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Columns only order against other external table columns. Any other element kind compares
      // as equal, which is 0.
      if (!(other instanceof RsExternalTableColumn)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsExternalTableColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      RsGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      RsGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoInc() {
      return RsGeneratedModelUtil.isAutoInc(this);
    }

    @Override
    public void setAutoInc(boolean autoInc) {
      RsGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Override
    public @Nullable SequenceIdentity getSequenceIdentity() {
      return RsGeneratedModelUtil.getSequenceIdentity(this);
    }

    @Override
    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ?parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsExternalSchema getSchema() {
      // The schema comes from the external table, so a column without one has no schema.
      RsExternalTable externalTable = getExternalTable();
      return externalTable != null ? externalTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // There are no child families, so every kind maps to null.
      return null;
    }

    @Override
    public short getPosition() {
      // Position is a short held by the delegate, which is the single storage for the column's
      // state.
      return ((RsExternalTableColumn) getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Returning early when the value is unchanged keeps modifying(true) from marking the element
      // as modified for a no-op write. Every setter below follows this order: compare, then mark,
      // then write to the delegate.
      if (getPosition() == position) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs the
      // previous name once the new one is in place.
      String oldName = getName();
      ((RsExternalTableColumn) getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsExternalTableColumn) getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsExternalTableColumn) getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsExternalTableColumn) getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public boolean isOutdated() {
      return ((RsExternalTableColumn) getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setOutdated(outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return ((RsExternalTableColumn) getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The comparison uses equals, so an equal but distinct DataType instance counts as no change
      // and is not written.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setDataType(dataType);
    }

    @Override
    public int getPartitionKeyOrder() {
      return ((RsExternalTableColumn) getDelegate()).getPartitionKeyOrder();
    }

    @Override
    public void setPartitionKeyOrder(int partitionKeyOrder) {
      // The partition key order is an int and is stored as given. No range check is made here.
      if (getPartitionKeyOrder() == partitionKeyOrder) return;
      modifying(true);
      ((RsExternalTableColumn) getDelegate()).setPartitionKeyOrder(partitionKeyOrder);
    }
  }
}
