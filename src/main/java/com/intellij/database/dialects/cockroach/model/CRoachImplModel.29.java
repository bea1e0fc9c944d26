package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * View element: wraps a CRoachView delegate and forwards its properties, raising
   * modification events and keeping the object-id index and rename handling in step.
   */
  static final class View extends BaseRegularElement<CRoachView> implements CRoachView {
    private final BasePositioningNamingFamily<ViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);

    // Views carry no triggers, so an empty family is returned.
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() {
      //noinspection unchecked,rawtypes
      var nullFamily = (ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger>)(ModNamingIdentifyingFamily)NullFamily.INSTANCE;
      return nullFamily;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends CRoachViewColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Columns are the only child kind a view holds; every other kind yields null.
      if (kind == ObjectKind.COLUMN) return myColumns;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * Unregister under the old id before the delegate changes, then register under the new one;
     * reversing the order would leave the index entry keyed by a stale id. Equal ids return early,
     * so a no-op never calls modifying.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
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
      // Setting the same name returns before modifying, so no rename handling runs.
      if (getName().equals(name)) return;
      modifying(true);
      // Read the old name before the delegate is updated, because handleRename needs the name this
      // view was known by.
      var oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Like every setter here, an unchanged value returns before modifying(true), so no
      // modification is raised.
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
      // Only the case where both lists are empty is skipped. Any non-empty argument calls
      // modifying, even if it matches the current errors.
      if (errors.isEmpty() && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array. A call with no arguments gives an empty list, so it
      // is skipped when no errors are recorded.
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
  }
}
