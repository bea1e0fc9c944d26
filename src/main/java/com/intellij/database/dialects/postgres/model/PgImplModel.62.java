package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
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
   * Element for a PostgreSQL foreign table. It has rules, columns, checks and triggers, but no
   * indices, keys or foreign keys.
   */
  static final class ForeignTable extends BaseRegularElement<PgForeignTable> implements PgForeignTable {

    private final BaseNamingIdentifyingFamily<Rule> myRules = new BaseNamingIdentifyingFamily<>(this, ObjectKind.RULE, Rule::new);
    private final BasePositioningNamingFamily<ForeignTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ForeignTableColumn::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, Check::new);
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, Trigger::new);

    /**
     * A foreign table has no indices. One shared empty family serves every element type, which is
     * why the raw cast is needed.
     */
    @Override
    public @NotNull ModFamily<? extends BasicModIndex> getIndices() {
      //noinspection unchecked,rawtypes
      return (ModFamily)NullFamily.INSTANCE;
    }

    /**
     * Same shared empty family as getIndices, so there are no keys here.
     */
    @Override
    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      //noinspection unchecked,rawtypes
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    /**
     * Same shared empty family, so there are no foreign keys here.
     */
    @Override
    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      //noinspection unchecked,rawtypes
      return (ModNamingFamily)NullFamily.INSTANCE;
    }



    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgRule> getRules() {
      return myRules;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends PgForeignTableColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgCheck> getChecks() {
      return myChecks;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers() {
      return myTriggers;
    }

    /**
     * Only the four families this element owns resolve to a family. Any other kind, including
     * index or key kinds, gives null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.RULE) return myRules;
      if (kind == ObjectKind.COLUMN) return myColumns;
      if (kind == ObjectKind.CHECK) return myChecks;
      if (kind == ObjectKind.TRIGGER) return myTriggers;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the index is not touched and no modification is
      // recorded.
      if (getObjectId() == objectId) return;
      // Each setter calls modifying only after its no-change check, so writing the same value
      // again records nothing.
      modifying(true);
      Database parent = (Database)getDatabase();
      // The index is keyed by object id, so the element must be removed under its old id before
      // the delegate changes it, and then added under the new one. Reversing the order would leave
      // a stale entry under the old id.
      parent.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      parent.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newName) {
      if (getName().equals(newName)) return;
      modifying(true);
      // The old name is read before the delegate is updated, because handleRename needs it after
      // the change.
      String oldName = getName();
      getDelegate().setName(newName);
      PgGeneratedModelUtil.handleRename(this, oldName);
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
      // Comment, owner, partition key and expression, and server may be null, so they are compared
      // with eq rather than equals.
      if (PgImplModel.eq(getComment(), comment)) return;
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
    public @NotNull List<@NotNull Long> getAncestorIds() {
      return getDelegate().getAncestorIds();
    }

    @Override
    public void setAncestorIds(@Nullable List<@NotNull Long> ancestorIds) {
      // This returns early only when both lists are empty. A non-empty list always goes through
      // and marks the element modified, even if its contents match the current list.
      if (ancestorIds.isEmpty() && getAncestorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setAncestorIds(ancestorIds);
    }

    @Override
    public void setAncestorIds(Long... ancestorIds) {
      // Arrays.asList gives a fixed-size list backed by the varargs array.
      setAncestorIds(Arrays.asList(ancestorIds));
    }

    @Override
    public @NotNull Set<@NotNull Long> getSuccessorIds() {
      return getDelegate().getSuccessorIds();
    }

    @Override
    public void setSuccessorIds(@Nullable Set<@NotNull Long> successorIds) {
      // As with the ancestor ids, only the empty-to-empty case counts as no change.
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
      if (PgImplModel.eq(getOwner(), owner)) return;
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
    public boolean isPartitioned() {
      return getDelegate().isPartitioned();
    }

    @Override
    public void setPartitioned(boolean partitioned) {
      if (isPartitioned() == partitioned) return;
      modifying(true);
      getDelegate().setPartitioned(partitioned);
    }

    @Override
    public boolean isPartition() {
      return getDelegate().isPartition();
    }

    @Override
    public void setPartition(boolean partition) {
      if (isPartition() == partition) return;
      modifying(true);
      getDelegate().setPartition(partition);
    }

    @Override
    public @Nullable String getPartitionKey() {
      return getDelegate().getPartitionKey();
    }

    @Override
    public void setPartitionKey(@Nullable String partitionKey) {
      if (PgImplModel.eq(getPartitionKey(), partitionKey)) return;
      modifying(true);
      getDelegate().setPartitionKey(partitionKey);
    }

    @Override
    public @Nullable String getPartitionExpression() {
      return getDelegate().getPartitionExpression();
    }

    @Override
    public void setPartitionExpression(@Nullable String partitionExpression) {
      if (PgImplModel.eq(getPartitionExpression(), partitionExpression)) return;
      modifying(true);
      getDelegate().setPartitionExpression(partitionExpression);
    }

    @Override
    public @Nullable String getServer() {
      return getDelegate().getServer();
    }

    @Override
    public void setServer(@Nullable String server) {
      if (PgImplModel.eq(getServer(), server)) return;
      modifying(true);
      getDelegate().setServer(server);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the empty-to-empty case skips the update. Any non-empty list is written and counts as
      // a modification.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // The varargs array is wrapped with Arrays.asList, not copied.
      setOptions(Arrays.asList(options));
    }
  }

  /**
   * Access method element. It is a leaf with no child families, and it belongs directly to a
   * database.
   */
  static final class AccessMethod extends BaseRegularElement<PgAccessMethod> implements PgAccessMethod {
    private AccessMethod(@NotNull BaseFamily<AccessMethod> parentFamily, int index) {
      super(parentFamily, index);
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<AccessMethod> getParentFamily() {
      //noinspection unchecked
      return ((BaseNamingIdentifyingFamily<AccessMethod>)super.getParentFamily());
    }

    @Override
    public @NotNull
    Database getParent() {
      // The owner of the parent family is cast to Database. This holds only while access methods
      // live in a database's family.
      return (Database)getParentFamily().owner;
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
      // Import goes through the meta object's deserializer, while export goes through the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull
    JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind family) {
      return PgGeneratedModelUtil.getDasChildren(this, family);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Leaf element: children, family kinds and families are always empty, and hasChildren is
      // always false.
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
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement second) {
      // Any element that is not an access method compares as equal, with order 0.
      if (!(second instanceof PgAccessMethod)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgAccessMethod)second);
    }

    @Override
    public @NotNull String identity(boolean includeSurrogate) {
      return PgGeneratedModelUtil.identity(this, includeSurrogate);
    }


    @Override
    public @NotNull String getDisplayName() {return PgGeneratedModelUtil.getDisplayName(this);}

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // The schema comes from the database. It is null when there is no database.
      PgDatabase database = getDatabase();
      return database != null ? database.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // There are no child families, so every kind gives null.
      return null;
    }

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ACCESS_METHOD;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Same order as ForeignTable.setObjectId: unregister under the old id, update, then register
      // under the new id.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database parent = (Database)getDatabase();
      parent.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      parent.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newName) {
      if (getName().equals(newName)) return;
      modifying(true);
      // Captured before the delegate changes, so that handleRename receives the previous name.
      String oldName = getName();
      getDelegate().setName(newName);
      PgGeneratedModelUtil.handleRename(this, oldName);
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
  }
}
