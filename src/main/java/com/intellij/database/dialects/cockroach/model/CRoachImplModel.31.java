package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Materialized view whose properties are held by a delegate and whose children are columns
   * ordered by position and indices looked up by name and id.
   */
  static final class MatView extends BaseRegularElement<CRoachMatView> implements CRoachMatView {

    private final BasePositioningNamingFamily<MatViewColumn> myColumns =
      new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, MatViewColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.INDEX, Index::new);

    /**
     * Only columns and indices are child families of a materialized view; every other kind returns
     * null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.COLUMN) return myColumns;
      if (kind == ObjectKind.INDEX) return myIndices;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Each setter returns early on an unchanged value, so modifying(true) is called only when
      // the stored state actually changes.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, then register under the new
      // one; reversing the order would leave this element indexed under an id it no longer has.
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
      // The old name has to be read before the delegate is updated, because handleRename needs the
      // previous value.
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
      // The no-op shortcut applies only when both lists are empty; any non-empty list counts as a
      // change even if it equals the current one.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array as a fixed-size list backed by that array.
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
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // As with errors, only an empty-to-empty update is skipped; a non-empty list always marks
      // the element modified.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      setOptions(Arrays.asList(options));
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

    /**
     * This element never reports a tablespace.
     */
    @Override
    public @Nullable PgGPlumBaseTablespace getTablespace() {
      return null;
    }
  }
}
