package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model implementation. Each element wraps a delegate that holds its state, and its
 * setters report changes through modifying(true).
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * Foreign key element whose properties are held by the delegate. It refers to its target both by
   * id (refTableId) and by schema, table, key and column names.
   */
  static final class ForeignKey extends BaseRegularElement<RsForeignKey> implements RsForeignKey {

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Every setter here follows one pattern: return when the value is unchanged, otherwise call
      // modifying(true) before the delegate is written. This keeps unchanged assignments from
      // being recorded as edits.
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

    /**
     * comment text
     */
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    /**
     * comment text
     */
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

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // Lists are compared only for emptiness. The call is skipped only when both the new and the
      // current list are empty, and any non-empty list is written and marks a modification even if
      // its contents match.
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    /**
     * The varargs form wraps the array with Arrays.asList, so calling it with no arguments passes
     * an empty list. That is a no-op when no column names are set yet.
     */
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    /**
     * referenced table identifier
     */
    @Override
    public long getRefTableId() {
      return getDelegate().getRefTableId();
    }

    /**
     * referenced table identifier
     */
    @Override
    public void setRefTableId(long refTableId) {
      if (getRefTableId() == refTableId) return;
      modifying(true);
      getDelegate().setRefTableId(refTableId);
    }

    @Override
    public @NotNull List<Short> getRefColPositions() {
      return getDelegate().getRefColPositions();
    }

    @Override
    public void setRefColPositions(@Nullable List<Short> refColPositions) {
      // Same emptiness rule as the column names: only empty-to-empty is skipped, and any non-empty
      // list always counts as a change.
      if (refColPositions.isEmpty() && getRefColPositions().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColPositions(refColPositions);
    }

    @Override
    public void setRefColPositions(Short... refColPositions) {
      setRefColPositions(Arrays.asList(refColPositions));
    }

    /**
     * referenced schema name
     */
    @Override
    public @Nullable String getRefSchemaName() {
      return getDelegate().getRefSchemaName();
    }

    /**
     * referenced schema name
     */
    @Override
    public void setRefSchemaName(@Nullable String refSchemaName) {
      if (eq(getRefSchemaName(), refSchemaName)) return;
      modifying(true);
      getDelegate().setRefSchemaName(refSchemaName);
    }

    @Override
    public @Nullable String getRefTableName() {
      return getDelegate().getRefTableName();
    }

    @Override
    public void setRefTableName(@Nullable String refTableName) {
      if (eq(getRefTableName(), refTableName)) return;
      modifying(true);
      getDelegate().setRefTableName(refTableName);
    }

    /**
     * referenced key name
     */
    @Override
    public @Nullable String getRefKeyName() {
      return getDelegate().getRefKeyName();
    }

    /**
     * referenced key name
     */
    @Override
    public void setRefKeyName(@Nullable String refKeyName) {
      if (eq(getRefKeyName(), refKeyName)) return;
      modifying(true);
      getDelegate().setRefKeyName(refKeyName);
    }

    @Override
    public @NotNull List<String> getRefColNames() {
      return getDelegate().getRefColNames();
    }

    @Override
    public void setRefColNames(@Nullable List<String> refColNames) {
      if (refColNames.isEmpty() && getRefColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setRefColNames(refColNames);
    }

    public void setRefColNames(String... refColNames) {
      setRefColNames(Arrays.asList(refColNames));
    }
  }

  /**
   * A routine element in a schema. Its name and object id are tied to rename handling and to the
   * database index, so those two setters do more than write the delegate.
   */
  static final class Routine extends BaseRegularElement<RsRoutine> implements RsRoutine {

    /**
     * Arguments are the only child family of a routine. getFamilyKinds, getFamilies, familyOf and
     * hasChildren all assume this single ARGUMENT family and must change together if another
     * family is added.
     */
    private final BasePositioningNamingFamily<RoutineArgument> myArguments = new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, RoutineArgument::new);

    private Routine(@NotNull BaseFamily<Routine> parentFamily, int id) {
      super(parentFamily, id);
    }

    @NotNull
    @Override
    public final Schema getParent() {
      // The owner of the parent family is cast to Schema, so a routine can only live in a family
      // owned by a schema; any other owner fails with a ClassCastException here.
      return ((Schema) getParentFamily().owner);
    }

    @NotNull
    @Override
    public final BaseNamingIdentifyingFamily<Routine> getParentFamily() {
      return ((BaseNamingIdentifyingFamily<Routine>) super.getParentFamily());
    }

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    @NotNull
    @Override
    public final BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export is handed straight to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind _kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, _kind);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are the elements of every family flattened into one sequence, which for a routine
      // means just its arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument form includes the surrogate part of the identity.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a routine gets order 0, meaning no preference relative to this
      // routine.
      if (!(other instanceof RsRoutine)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable) this, (BasicOverloadable) (RsRoutine) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicOverloadable) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @NotNull
    @Override
    public DasRoutine.Kind getRoutineKind() {
      return RsGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind routineKind) {
      RsGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return RsGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      RsGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isObfuscated() {
      return RsGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      RsGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return RsGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      RsGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The parent is checked for null before asking it for the database, so this can return null.
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsRoutineArgument> getArguments() {
      return myArguments;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Any kind other than ARGUMENT has no family on a routine and yields null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    /**
     * unique identifier of the object within the database
     */
    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * unique identifier of the object within the database
     */
    @Override
    public void setObjectId(long objectId) {
      // The index entry is keyed by the id, so the element is unregistered under its old id before
      // the delegate changes and registered again under the new one afterwards. Reversing the
      // order would leave a stale entry under the old id and none under the new one.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database _database = ((Database) getDatabase());
      _database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      _database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Equal names return early, so a no-op rename neither records a modification nor triggers
      // rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be read before the delegate is renamed, because handleRename needs the
      // previous name to update whatever was recorded under it.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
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
     * comment text
     */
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
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Same emptiness rule: setting an empty error list on a routine that has no errors records
      // nothing, while any non-empty list always counts as a change.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) return;
      modifying(true);
      getDelegate().setInvalid(invalid);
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
    public @NotNull PgRoutineKind getPgRoutineKind() {
      return getDelegate().getPgRoutineKind();
    }

    @Override
    public void setPgRoutineKind(@NotNull PgRoutineKind pgRoutineKind) {
      // The kind is non-null, so equals is called on the current value directly, and an equal kind
      // records no modification.
      if (getPgRoutineKind().equals(pgRoutineKind)) return;
      modifying(true);
      getDelegate().setPgRoutineKind(pgRoutineKind);
    }
  }
}
