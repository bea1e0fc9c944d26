package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ObjectKind.*;

/**
 * The raw casts of NullFamily and of parent families are unchecked, so the warning is silenced for
 * the whole model class.
 */
@SuppressWarnings("unchecked")
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * A leaf element: a column has no child families, so getChildren, getFamilyKinds and getFamilies
   * are all empty and hasChildren is always false.
   */
  static final class LocalTableColumn extends BaseRegularElement<CRoachLocalTableColumn> implements CRoachLocalTableColumn {
    @Override
    public @NotNull ObjectKind getKind() {
      return COLUMN;
    }

    /**
     * Private, but still reachable from LocalTable's column family through LocalTableColumn::new
     * because both classes are nested in the same outer class.
     */
    private LocalTableColumn(@NotNull BaseFamily<LocalTableColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull LocalTable getParent() {
      // Columns are only created by a LocalTable's column family, so that family's owner is always
      // a LocalTable and the cast holds.
      return (LocalTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<LocalTableColumn> getParentFamily() {
      return (BasePositioningNamingFamily<LocalTableColumn>)super.getParentFamily();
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
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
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
  }

  /**
   * Owns five child families. getFamilyKinds, getFamilies, hasChildren and familyOf must list the
   * same kinds, so a new family has to be added in all four places.
   */
  static final class LocalTable extends BaseRegularElement<CRoachLocalTable> implements CRoachLocalTable {
    /**
     * The column family keeps the columns in position order; the other families are looked up by
     * name and identity.
     */
    private final BasePositioningNamingFamily<LocalTableColumn> myColumns = new BasePositioningNamingFamily<>(this, COLUMN, LocalTableColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices = new BaseNamingIdentifyingFamily<>(this, INDEX, Index::new);
    private final BaseNamingIdentifyingFamily<Key> myKeys = new BaseNamingIdentifyingFamily<>(this, KEY, Key::new);
    private final BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys = new BaseNamingIdentifyingFamily<>(this, FOREIGN_KEY, ForeignKey::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<>(this, CHECK, Check::new);

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // Children come out family by family in getFamilies order: columns, then indices, keys,
      // foreign keys, checks.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // This list is kept in the same order as getFamilies, so the kind at index i belongs to the
      // family at index i.
      return Arrays.asList(
        COLUMN,
        INDEX,
        KEY,
        FOREIGN_KEY,
        CHECK);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(
        myColumns,
        myIndices,
        myKeys,
        myForeignKeys,
        myChecks);
    }

    public boolean hasChildren() {
      return !myColumns.isEmpty() ||
             !myIndices.isEmpty() ||
             !myKeys.isEmpty() ||
             !myForeignKeys.isEmpty() ||
             !myChecks.isEmpty();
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
      // The no-argument form always includes the surrogate part of the identity.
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

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a local table gets 0, which ranks it the same as this table.
      if (!(other instanceof CRoachLocalTable)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachLocalTable)other);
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
      // A table with no parent has no database, so this returns null.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseRule> getRules() {
      // This element has no rules. The shared empty NullFamily stands in, and the raw cast makes
      // it fit the typed return.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      // Triggers are handled the same way as rules: the shared empty family is returned.
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachLocalTableColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachIndex> getIndices() {
      return myIndices;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachKey> getKeys() {
      return myKeys;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignKey> getForeignKeys() {
      return myForeignKeys;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachCheck> getChecks() {
      return myChecks;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == COLUMN) return myColumns;
      if (kind == INDEX) return myIndices;
      if (kind == KEY) return myKeys;
      if (kind == FOREIGN_KEY) return myForeignKeys;
      if (kind == CHECK) return myChecks;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The early return keeps a no-op call from marking the element modified or touching the id
      // index.
      if (getObjectId() == objectId) return;
      // The element is marked modified before the id changes.
      modifying(true);
      ((Database)getDatabase()).getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      ((Database)getDatabase()).getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Setting the name it already has is a no-op and does not mark the element modified.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is updated, so handleRename receives the name
      // this table had before the change.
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
      // eq compares values that may be null, so a change between null and a comment still counts
      // as a change.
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
    public boolean isWithOids() {
      return getDelegate().isWithOids();
    }

    @Override
    public void setWithOids(boolean withOids) {
      if (isWithOids() == withOids) return;
      modifying(true);
      getDelegate().setWithOids(withOids);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the both-empty case returns early. Any other call marks the element modified, even
      // when the new list equals the current one.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }

    @Override
    public @NotNull List<Long> getAncestorIds() {
      return getDelegate().getAncestorIds();
    }

    @Override
    public void setAncestorIds(@Nullable List<Long> ancestorIds) {
      // Only the both-empty case returns early. Any other call marks the element modified.
      if (ancestorIds.isEmpty() && getAncestorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setAncestorIds(ancestorIds);
    }

    @Override
    public void setAncestorIds(Long... ancestorIds) {
      setAncestorIds(Arrays.asList(ancestorIds));
    }

    @Override
    public @NotNull Set<Long> getSuccessorIds() {
      return getDelegate().getSuccessorIds();
    }

    @Override
    public void setSuccessorIds(@Nullable Set<Long> successorIds) {
      // Only the both-empty case returns early. Any other call marks the element modified.
      if (successorIds.isEmpty() && getSuccessorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setSuccessorIds(successorIds);
    }

    @Override
    public boolean isTemporary() {
      return getDelegate().isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
      if (isTemporary() == temporary) return;
      modifying(true);
      getDelegate().setTemporary(temporary);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) return;
      modifying(true);
      getDelegate().setSystem(system);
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
    public @Nullable PgGPlumBaseTablespace getTablespace() {
      // Always null here, even though a tablespace id is read and written through getTablespaceId
      // and setTablespaceId.
      return null;
    }
  }

}
