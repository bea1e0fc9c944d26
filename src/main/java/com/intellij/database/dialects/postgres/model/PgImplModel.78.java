package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.properties.SourceError;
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
   * Trigger element of the model. It is a leaf: it owns no child families, so children, family
   * kinds and families are always empty and familyOf always returns null. Stored state lives in
   * the delegate, and each setter returns early when the value is unchanged, so modifying(true)
   * runs only on a real change.
   */
  static final class Trigger extends BaseRegularElement<PgTrigger> implements PgTrigger {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.TRIGGER;
    }

    private Trigger(@NotNull BaseFamily<Trigger> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }


    @Override
    @NotNull
    public PgLikeStoredTable getParent() {
      // A trigger's parent family is always owned by a table-like object, so the owner is cast
      // without a check.
      return (PgLikeStoredTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Trigger> getParentFamily() {
      BaseNamingIdentifyingFamily<Trigger> family = (BaseNamingIdentifyingFamily<Trigger>)super.getParentFamily();
      return family;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    /**
     * Import does not mirror export: export writes through the delegate, while import goes through
     * the meta object's deserializer.
     */
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    @SuppressWarnings("unchecked")
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    @SuppressWarnings("unchecked")
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The no-argument form always includes surrogate parts in the identity string.
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // A non-trigger has no defined order relative to a trigger, so 0 (no preference) is
      // returned.
      if (!(other instanceof PgTrigger)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, ((PgTrigger)other));
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      PgGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    @NotNull
    public List<String> getColNames() {
      return PgGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      PgGeneratedModelUtil.setColNames(this, colNames);
    }

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list view rather than copying it.
     */
    public void setColNames(String... colNames) {setColNames(Arrays.asList(colNames));}


    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The parent can be absent, so the database is resolved only when a parent exists.
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public PgSchema getSchema() {
      PgLikeStoredTable table = getLikeStoredTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Skipping an unchanged id avoids a needless unregister and register on the index.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database modelRoot = (Database)getDatabase();
      // Order matters: the index entry is removed under the old id before the delegate changes.
      // Reading getObjectId() after the change would leave a stale entry behind.
      modelRoot.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // The element is re-registered under the new id, which getObjectId() now returns from the
      // delegate.
      modelRoot.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;

      modifying(true);
      // The old name must be captured before the delegate is updated, because handleRename needs
      // it.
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
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq is used because either comment may be null.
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

    @Nullable
    @Override
    public TrigTurn getTurn() {
      return getDelegate().getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      if (eq(getTurn(), turn)) return;

      modifying(true);
      getDelegate().setTurn(turn);
    }

    @Override
    @NotNull
    public Set<TrigEvent> getEvents() {
      return getDelegate().getEvents();
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      // Only the case where both sets are empty is short-circuited. A non-empty set equal to the
      // current one still goes through modifying(true).
      if (events.isEmpty() && getEvents().isEmpty()) return;

      modifying(true);
      getDelegate().setEvents(events);
    }

    @Override
    @NotNull
    public PgFireMode getFireMode() {
      return getDelegate().getFireMode();
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      // Plain equals is enough here because the fire mode is never null.
      if (getFireMode().equals(fireMode)) return;

      modifying(true);
      getDelegate().setFireMode(fireMode);
    }

    @Override
    @NotNull
    public List<String> getCallArgs() {
      return getDelegate().getCallArgs();
    }

    @Override
    public void setCallArgs(@Nullable List<String> args) {
      // As with events, only the case where both lists are empty skips the update. A non-empty
      // list equal to the current one is still written.
      if (args.isEmpty() && getCallArgs().isEmpty()) return;

      modifying(true);
      getDelegate().setCallArgs(args);
    }

    @Override
    public void setCallArgs(String... args) {setCallArgs(Arrays.asList(args));}
  }


  /**
   * Rule element of the model. It shares the trigger's properties (turn, events, fire mode) and
   * adds a condition, source text length, errors and an invalid flag. Setters follow the same
   * rule: return early when unchanged, otherwise call modifying(true) and then write to the
   * delegate.
   */
  static final class Rule extends BaseModel.BaseRegularElement<PgRule> implements PgRule {

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      PgGeneratedModelUtil.setColNames(this, colNames);
    }

    public void setColNames(String... colNames) {setColNames(Arrays.asList(colNames));}


    @Nullable
    @Override
    public String getCondition() {
      return PgGeneratedModelUtil.getCondition(this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      // The condition is kept through PgGeneratedModelUtil rather than the delegate. Because of
      // that, this setter has no unchanged-value check of its own.
      PgGeneratedModelUtil.setCondition(this, condition);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public PgSchema getSchema() {
      PgLikeStoredTable table = getLikeStoredTable();
      return table != null ? table.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      // The cast assumes the database reached through the parent is the model's Database root,
      // since that root owns the id index.
      Database modelRoot = (Database)getDatabase();
      // Unregister under the old id first, then update the delegate, then register under the new
      // id. Any other order leaves the index keyed by a stale id.
      modelRoot.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      modelRoot.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;

      modifying(true);
      // The previous name is read before the delegate changes so that handleRename receives it.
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
    @Nullable
    public String getComment() {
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
    @NotNull
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Only the case where both lists are empty returns early. Replacing a non-empty error list
      // always counts as a modification.
      if (errors.isEmpty() && getErrors().isEmpty()) return;

      modifying(true);
      getDelegate().setErrors(errors);
    }

    /**
     * The array is passed on as a fixed-size list view from Arrays.asList.
     */
    public void setErrors(SourceError... errors) {setErrors(Arrays.asList(errors));}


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

    @Nullable
    @Override
    public TrigTurn getTurn() {
      return getDelegate().getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      if (eq(getTurn(), turn)) return;

      modifying(true);
      getDelegate().setTurn(turn);
    }

    @Override
    @NotNull
    public Set<TrigEvent> getEvents() {
      return getDelegate().getEvents();
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      if (events.isEmpty() && getEvents().isEmpty()) return;

      modifying(true);
      getDelegate().setEvents(events);
    }

    @Override
    @NotNull
    public PgFireMode getFireMode() {
      return getDelegate().getFireMode();
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      if (getFireMode().equals(fireMode)) return;

      modifying(true);
      getDelegate().setFireMode(fireMode);
    }
  }
}
