package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * A foreign table holds checks and columns as child families. Triggers are exposed only through
   * an empty family. Every setter returns early on an unchanged value and calls modifying(true)
   * before writing to the delegate, so no-op assignments never mark the model changed.
   */
  static final class ForeignTable extends BaseRegularElement<CRoachForeignTable> implements CRoachForeignTable {
    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, Check::new);
    private final BasePositioningNamingFamily<ForeignTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ForeignTableColumn::new);
    /**
     * Foreign tables keep no trigger children. This returns the shared empty family through a raw
     * cast, and familyOf has no entry for triggers either.
     */
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachTrigger> getTriggers() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
    /**
     * Only CHECK and COLUMN have families here. Any other kind yields null rather than an empty
     * family.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.CHECK) return myChecks;
      if (kind == ObjectKind.COLUMN) return myColumns;
      return null;
    }
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
    /**
     * The identity index is keyed by object id, so the entry under the old id is dropped before
     * the delegate changes and re-added under the new id afterwards. Writing the delegate first
     * would leave a stale entry that could not be removed by id. An unchanged id returns early and
     * leaves both the index and the modified state alone.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // This must run while getObjectId() still returns the old id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
    /**
     * The early return keeps a same-name assignment from marking the element modified or
     * triggering rename handling.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate write because handleRename needs the name the element had
      // before the change.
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
    /**
     * eq compares two nullable strings, so setting null over null counts as no change.
     */
    @Override
    public void setComment(@Nullable String comment) {
      if (CRoachImplModel.eq(getComment(), comment)) return;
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
      if (CRoachImplModel.eq(getOwner(), owner)) return;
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
    public @NotNull List<Long> getAncestorIds() {
      return getDelegate().getAncestorIds();
    }
    /**
     * The change is skipped only when both the new and current lists are empty. Any other call,
     * even with a list equal to the current one, counts as a modification.
     */
    @Override
    public void setAncestorIds(@Nullable List<Long> ancestorIds) {
      if (ancestorIds.isEmpty() && getAncestorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setAncestorIds(ancestorIds);
    }
    /**
     * Arrays.asList wraps the array in a fixed-size list backed by it, and that list is passed on
     * as is.
     */
    @Override
    public void setAncestorIds(Long... ancestorIds) {
      setAncestorIds(Arrays.asList(ancestorIds));
    }
    @Override
    public @NotNull Set<Long> getSuccessorIds() {
      return getDelegate().getSuccessorIds();
    }
    /**
     * Same rule as the ancestor ids: only an empty set replacing an empty set is treated as no
     * change.
     */
    @Override
    public void setSuccessorIds(@Nullable Set<Long> successorIds) {
      if (successorIds.isEmpty() && getSuccessorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setSuccessorIds(successorIds);
    }
    @Override
    public @Nullable String getServer() {
      return getDelegate().getServer();
    }
    @Override
    public void setServer(@Nullable String server) {
      if (CRoachImplModel.eq(getServer(), server)) return;
      modifying(true);
      getDelegate().setServer(server);
    }
    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }
    /**
     * Only empty-to-empty is skipped. Equal non-empty option lists still mark the element
     * modified.
     */
    @Override
    public void setOptions(@Nullable List<String> options) {
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }
    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
    }
  }
  /**
   * A routine's only child family is its arguments. Identity, display, naming and routine-specific
   * flags go through CRoachGeneratedModelUtil instead of being read from the delegate directly.
   */
  static final class Routine extends BaseRegularElement<CRoachRoutine> implements CRoachRoutine {
    private final BasePositioningNamingFamily<RoutineArgument> myArguments = new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, RoutineArgument::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    private Routine(@NotNull BaseFamily<Routine> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * A routine's parent family is always owned by a Schema, so the owner is cast without a check.
     */
    @Override
    public @NotNull Schema getParent() {
      //noinspection ConstantConditions
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Routine> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Routine>)super.getParentFamily();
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

    /**
     * Delegates kind filtering of children to the shared utility.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    /**
     * Children are all elements of every family in getFamilies order, which here means the
     * arguments only.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    /**
     * Emptiness of the argument family alone decides this.
     */
    public boolean hasChildren() {
      return !myArguments.isEmpty();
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
     * Defaults to the identity that includes surrogate parts.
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
     * Orders only against other routines. Against any other element this reports 0, meaning no
     * preference.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      return other instanceof CRoachRoutine ? CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachRoutine)other) : 0;
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public DasRoutine.@NotNull Kind getRoutineKind() {
      return CRoachGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(DasRoutine.@NotNull Kind routineKind) {
      CRoachGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return CRoachGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      CRoachGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isObfuscated() {
      return CRoachGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return CRoachGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Resolved through the parent schema. With no parent this gives null.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }


    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachRoutineArgument> getArguments() {
      return myArguments;
    }


    /**
     * ARGUMENT is the only child kind. Other kinds yield null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
    /**
     * Same order as in ForeignTable: unregister under the old id, write, then register under the
     * new id.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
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
      if (getName().equals(name)) return;
      modifying(true);
      // Read before the write so handleRename gets the previous name.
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
      if (CRoachImplModel.eq(getComment(), comment)) return;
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
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }
    @Override
    public void setOwner(@Nullable String owner) {
      if (CRoachImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }
  }
}
