package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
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
   * Each setter compares with the current value first and returns early, so only a real change
   * calls modifying(true) before the delegate is updated.
   */
  static final class Trigger extends BaseRegularElement<CRoachTrigger> implements CRoachTrigger {

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      // Marked as modifying before the old name is read and the delegate changed, so the rename
      // happens inside the modification.
      modifying(true);
      // Captured before the delegate changes, so handleRename receives the previous name and the
      // element already carries the new one.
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
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares nullable values, so setting null over null is a no-op.
      if (eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable TrigTurn getTurn() {
      return getDelegate().getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      if (eq(getTurn(), turn)) {
        return;
      }
      modifying(true);
      getDelegate().setTurn(turn);
    }

    @Override
    public @NotNull Set<TrigEvent> getEvents() {
      Set<TrigEvent> events = getDelegate().getEvents();
      return events;
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      // Returns early only when both sets are empty. Two equal non-empty sets still count as a
      // change and call modifying(true).
      if (events.isEmpty() && getEvents().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setEvents(events);
    }

    @Override
    public @NotNull PgFireMode getFireMode() {
      PgFireMode fireMode = getDelegate().getFireMode();
      return fireMode;
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      if (getFireMode().equals(fireMode)) {
        return;
      }
      modifying(true);
      getDelegate().setFireMode(fireMode);
    }

    @Override
    public @NotNull List<String> getCallArgs() {
      List<String> callArgs = getDelegate().getCallArgs();
      return callArgs;
    }

    @Override
    public void setCallArgs(@Nullable List<String> callArgs) {
      // Returns early only when both lists are empty. An equal non-empty list is still treated as
      // a change.
      if (callArgs.isEmpty() && getCallArgs().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setCallArgs(callArgs);
    }

    @Override
    public void setCallArgs(String... callArgs) {
      // Arrays.asList gives a fixed-size view backed by the caller's array rather than a copy.
      setCallArgs(Arrays.asList(callArgs));
    }

    @Override
    public @Nullable PgGPlumBaseRoutine getCallRoutine() {
      return null;
    }
  }

  /**
   * A leaf element with no child families. Its owner is the routine whose positioning family holds
   * it.
   */
  static final class RoutineArgument extends BaseRegularElement<CRoachRoutineArgument> implements CRoachRoutineArgument {
    private RoutineArgument(@NotNull BaseFamily<RoutineArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Routine getParent() {
      // Assumes the parent family's owner is a Routine. An argument placed in any other family
      // fails here with ClassCastException.
      Routine owner = (Routine)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<RoutineArgument> getParentFamily() {
      // Arguments always live in a positioning, naming family, and getParent relies on this cast.
      BasePositioningNamingFamily<RoutineArgument> parentFamily = (BasePositioningNamingFamily<RoutineArgument>)super.getParentFamily();
      return parentFamily;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      Routine parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Export goes through the delegate, but import goes through the meta object's deserializer.
      // Both must agree on property names.
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends @NotNull BasicModElement> result = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return result;
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // An argument never has children, so this, getFamilyKinds, getFamilies, hasChildren and
      // familyOf all report none.
      JBIterable<? extends @NotNull BasicModElement> empty = JBIterable.empty();
      return empty;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> kinds = Collections.emptyList();
      return kinds;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> families = Collections.emptyList();
      return families;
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

    @Override
    public @NotNull String identity() {
      // The default identity includes the surrogate part.
      String identity = identity(true);
      return identity;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<? extends @NotNull BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
      return predecessors;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any other element kind orders as equal (0) to an argument. Only argument-to-argument
      // comparisons are delegated.
      if (!(other instanceof CRoachRoutineArgument)) {
        return 0;
      }
      else {
        return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachRoutineArgument)other);
      }
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      String identity = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      return identity;
    }

    @Override
    public @NotNull String getDisplayName() {
      String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    public @Nullable String getComment() {
      // Comment and not-null are handled by the model util rather than the delegate, unlike the
      // other properties.
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns null when there is no parent rather than throwing.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema comes from the owning routine, and is null when there is no routine.
      CRoachRoutine routine = getRoutine();
      return routine != null ? routine.getSchema() : null;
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
    public void setPosition(short position) {
      // Position is a short, so a routine can number at most 32767 arguments here.
      if (getPosition() == position) {
        return;
      }
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      String name = getNameImpl();
      return name;
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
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
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @NotNull ArgumentDirection getArgumentDirection() {
      ArgumentDirection argumentDirection = getDelegate().getArgumentDirection();
      return argumentDirection;
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      // The direction is compared with equals and must not be null.
      if (getArgumentDirection().equals(argumentDirection)) {
        return;
      }
      modifying(true);
      getDelegate().setArgumentDirection(argumentDirection);
    }

    @Override
    public @NotNull DataType getDataType() {
      DataType dataType = getDelegate().getDataType();
      return dataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) {
        return;
      }
      modifying(true);
      getDelegate().setDataType(dataType);
    }

    @Override
    public boolean isVariadic() {
      return getDelegate().isVariadic();
    }

    @Override
    public void setVariadic(boolean variadic) {
      if (isVariadic() == variadic) {
        return;
      }
      modifying(true);
      getDelegate().setVariadic(variadic);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) {
        return;
      }
      modifying(true);
      getDelegate().setDefaultExpression(defaultExpression);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      // Always ARGUMENT, whatever the delegate holds.
      ObjectKind kind = ObjectKind.ARGUMENT;
      return kind;
    }
  }
}
