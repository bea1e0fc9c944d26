package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model for CockroachDB objects. Each element keeps its state in a delegate, and every property
 * write first calls modifying(true).
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * A column of a view. It is a leaf: it has no child families, no children, and familyOf gives
   * null for every kind.
   */
  static final class ViewColumn extends BaseRegularElement<CRoachViewColumn> implements CRoachViewColumn {
    private ViewColumn(@NotNull BaseFamily<ViewColumn> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    /**
     * The owner of this element's family is cast to View, so a ViewColumn must only be created
     * inside a View's column family.
     */
    @Override
    public @NotNull View getParent() {
      return (View)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily<ViewColumn>)super.getParentFamily();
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
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind _f) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, _f);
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

    /**
     * The no-argument form is the same as identity(true), so surrogate elements are included.
     */
    @Override
    public @NotNull String identity() {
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
     * Only another view column is ranked, compared as arranged (positioned) elements; any other
     * kind of element gives 0, meaning no relative order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachViewColumn ? CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(CRoachViewColumn)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean _surrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, _surrogate);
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
    public void setDefaultExpression(@Nullable String _value) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, _value);
    }

    @Override
    public boolean isComputed() {
      return CRoachGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean _value) {
      CRoachGeneratedModelUtil.setComputed(this, _value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Taken from the parent element; null only if there is no parent.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    /**
     * Resolved through the owning view; gives null when there is no view.
     */
    @Override
    public @Nullable CRoachSchema getSchema() {
      CRoachView p = getView();
      return p == null ? null : p.getSchema();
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
    public void setPosition(short _position) {
      // Every setter in this class returns early when the value is unchanged, so modifying(true)
      // is only signalled for a real change. It is always called before the delegate is written.
      if (getPosition() == _position) return;
      modifying(true);
      getDelegate().setPosition(_position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    /**
     * Renames only when the name actually changes. The old name is captured before the delegate is
     * updated so that handleRename receives the previous value; reading it after setName would
     * pass the new name twice.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      // Both the stored and the new comment may be null, so they are compared with eq rather than
      // equals.
      if (eq(getComment(), _comment)) return;
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // The data type is never null here, so equals can be called on the current value directly.
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return getDelegate().isNotNull();
    }

    @Override
    public void setNotNull(boolean _notNull) {
      if (isNotNull() == _notNull) return;
      modifying(true);
      getDelegate().setNotNull(_notNull);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }
  }

  static final class MatView extends BaseRegularElement<CRoachMatView> implements CRoachMatView {
    /**
     * Only columns and indices are real child families, and MatViewColumn::new and Index::new are
     * the factories they use to create children. Keys, foreign keys, checks, rules and triggers
     * are served by the shared NullFamily.
     */
    private final BasePositioningNamingFamily<MatViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, MatViewColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices = new BaseNamingIdentifyingFamily<>(this, ObjectKind.INDEX, Index::new);

    private MatView(@NotNull BaseFamily<MatView> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.MAT_VIEW;
    }

    /**
     * The owner of this element's family is cast to Schema, so a MatView must only live in a
     * schema's family.
     */
    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<MatView> getParentFamily() {
      return (BaseNamingIdentifyingFamily<MatView>)super.getParentFamily();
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
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind _f) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, _f);
    }

    /**
     * Yields all columns first, then all indices, following the order of getFamilies.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    /**
     * Must list kinds in the same order as getFamilies: COLUMN matches myColumns and INDEX matches
     * myIndices.
     */
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myColumns, myIndices);
    }

    /**
     * True if either family has at least one element. It checks the families directly instead of
     * building the flattened children.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty() || !myIndices.isEmpty();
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
     * Only another materialized view is ranked; any other kind of element gives 0, meaning no
     * relative order.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachMatView ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachMatView)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean _surrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, _surrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean _value) {
      CRoachGeneratedModelUtil.setObfuscated(this, _value);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean _value) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, _value);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long _value) {
      CRoachGeneratedModelUtil.setTablespaceId(this, _value);
    }

    @Override
    public boolean isTemporary() {
      return CRoachGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean _value) {
      CRoachGeneratedModelUtil.setTemporary(this, _value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    /**
     * Materialized views hold no keys, foreign keys, checks, rules or triggers here. These getters
     * return the one shared NullFamily instance, cast to the expected family type.
     */
    @Override
    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModCheck> getChecks() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseRule> getRules() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachMatViewColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachIndex> getIndices() {
      return myIndices;
    }
  }
}
