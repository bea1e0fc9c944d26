package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ObjectKind.*;

/**
 * Postgres implementation of the model. META binds it to Dbms.POSTGRES and to LightRoot.META, and
 * builds instances from a ModelTextStorage.
 */
final class PgImplModel extends BaseModel implements PgModel {
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES,
                                                                          LightRoot.META,
                                                                          PgModel.class,
                                                                          mt -> new PgImplModel((ModelTextStorage)mt));

  static final class LocalTable extends BaseRegularElement<PgLocalTable> implements PgLocalTable {
    private final BasePositioningNamingFamily<LocalTableColumn> myColumns =
      new BasePositioningNamingFamily<>(this, COLUMN, LocalTableColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices =
      new BaseNamingIdentifyingFamily<>(this, INDEX, Index::new);
    private final BaseNamingIdentifyingFamily<Key> myKeys =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.KEY, Key::new);
    private final BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, Check::new);
    private final BaseNamingIdentifyingFamily<Rule> myRules =
      new BaseNamingIdentifyingFamily<>(this, RULE, Rule::new);
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers =
      new BaseNamingIdentifyingFamily<>(this, TRIGGER, Trigger::new);
    private final BaseNamingFamily<SecurityPolicy> mySecurityPolicies =
      new BaseNamingFamily<>(this, SECURITY_POLICY, SecurityPolicy::new);

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Maps each child kind to its family. Kinds this table does not hold, such as FOREIGN_TABLE,
      // give null.
      if (kind == COLUMN) return myColumns;
      if (kind == INDEX) return myIndices;
      if (kind == ObjectKind.KEY) return myKeys;
      if (kind == FOREIGN_KEY) return myForeignKeys;
      if (kind == CHECK) return myChecks;
      if (kind == RULE) return myRules;
      if (kind == TRIGGER) return myTriggers;
      if (kind == SECURITY_POLICY) return mySecurityPolicies;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Every setter returns early on an unchanged value, so modifying(true) runs only for a real
      // change.
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so move the entry to the new id
      Database database = (Database)getDatabase();
      // The unregister call must run before the delegate is updated, because getObjectId() still
      // returns the old key at this point. Register only after the update so the entry lands under
      // the new id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate changes so handleRename receives the previous
      // name, not the new one.
      String oldName = getName();
      getDelegate().setName(name);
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
      List<String> options = getDelegate().getOptions();
      return options;
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Only the case where both lists are empty counts as no change. Any non-empty list is
      // written and marks a modification, even when it equals the current one.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // Calling this with no arguments yields an empty list, which returns early when the current
      // options are empty too.
      setOptions(Arrays.asList(options));
    }

    @Override
    public @NotNull List<Long> getAncestorIds() {
      List<Long> ancestorIds = getDelegate().getAncestorIds();
      return ancestorIds;
    }

    @Override
    public void setAncestorIds(@Nullable List<Long> ancestorIds) {
      // Same rule as options: only both-empty is skipped, and any non-empty list is always
      // written.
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
      Set<Long> successorIds = getDelegate().getSuccessorIds();
      return successorIds;
    }

    @Override
    public void setSuccessorIds(@Nullable Set<Long> successorIds) {
      // Same rule as options: only both-empty is skipped, and any non-empty set is always written.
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
      if (eq(getPartitionKey(), partitionKey)) return;
      modifying(true);
      getDelegate().setPartitionKey(partitionKey);
    }

    @Override
    public @Nullable String getPartitionExpression() {
      return getDelegate().getPartitionExpression();
    }

    @Override
    public void setPartitionExpression(@Nullable String partitionExpression) {
      if (eq(getPartitionExpression(), partitionExpression)) return;
      modifying(true);
      getDelegate().setPartitionExpression(partitionExpression);
    }

    @Override
    public long getAccessMethodId() {
      return getDelegate().getAccessMethodId();
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      if (getAccessMethodId() == accessMethodId) return;
      modifying(true);
      getDelegate().setAccessMethodId(accessMethodId);
    }

    @Override
    public long getTablespaceId() {
      return getDelegate().getTablespaceId();
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      if (getTablespaceId() == tablespaceId) return;
      modifying(true);
      getDelegate().setTablespaceId(tablespaceId);
    }

    @Override
    public @Nullable PgAccessMethod getAccessMethod() {
      // Access methods are resolved within this table's database, while tablespaces below are
      // resolved at the root. A stale id yields null.
      PgAccessMethod res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodId(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable PgTablespace getTablespace() {
      PgTablespace res = PgGeneratedModelUtil.findInRoot(this, getTablespaceId(), LightRoot.LightTablespace.META, PgTablespace.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * A foreign table holds only rules, columns, checks and triggers. It has no indices, keys,
   * foreign keys or security policies.
   */
  static final class ForeignTable extends BaseRegularElement<PgForeignTable> implements PgForeignTable {
    private final BaseNamingIdentifyingFamily<Rule> myRules =
      new BaseNamingIdentifyingFamily<>(this, RULE, Rule::new);
    private final BasePositioningNamingFamily<ForeignTableColumn> myColumns =
      new BasePositioningNamingFamily<>(this, COLUMN, ForeignTableColumn::new);
    private final BaseNamingIdentifyingFamily<Check> myChecks =
      new BaseNamingIdentifyingFamily<>(this, CHECK, Check::new);
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers =
      new BaseNamingIdentifyingFamily<>(this, TRIGGER, Trigger::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return FOREIGN_TABLE;
    }

    private ForeignTable(@NotNull BaseFamily<ForeignTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The owning family always belongs to a schema, so the owner is cast directly.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ForeignTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<ForeignTable>)super.getParentFamily();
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
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Children are listed family by family in getFamilies order, so all rules come before any
      // column.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    /**
     * Keep this list in the same order as getFamilies, position by position.
     */
    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(RULE, COLUMN, CHECK, TRIGGER);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myRules, myColumns, myChecks, myTriggers);
    }

    public boolean hasChildren() {
      // True as soon as any one of the four families has an element.
      return !myRules.isEmpty() || !myColumns.isEmpty() || !myChecks.isEmpty() || !myTriggers.isEmpty();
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
      // The plain identity includes surrogate names.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((PgTable)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Ordering is defined only against other foreign tables. Any other element compares as 0.
      return other instanceof PgForeignTable ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other) : 0;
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
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // A missing parent gives a null database instead of an exception.
      return parent == null ? null : parent.getDatabase();
    }
  }
}
