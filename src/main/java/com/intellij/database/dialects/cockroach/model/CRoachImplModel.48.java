package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicTrigger;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {

  static final class Rule extends BaseRegularElement<CRoachRule> implements CRoachRule {

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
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

    @Override
    public @NotNull String identity() {
      // The no-argument identity always includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Rules are ordered only against other rules; any other element compares as 0.
      if (!(other instanceof CRoachRule)) {
        return 0;
      }
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)(CRoachRule)other);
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
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return CRoachGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      CRoachGeneratedModelUtil.setColNames(this, colNames);
    }

    public void setColNames(String... colNames) {
      // Arrays.asList wraps the varargs array in a fixed-size list backed by that array.
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public @Nullable String getCondition() {
      return CRoachGeneratedModelUtil.getCondition((BasicTrigger)this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      CRoachGeneratedModelUtil.setCondition(this, condition);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Returns null while the element has no parent.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      // The schema is taken from the foreign table and is null when there is none.
      CRoachForeignTable foreignTable = getForeignTable();
      return foreignTable != null ? foreignTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Rules own no child families, which matches the empty children, kinds and families lists.
      return null;
    }

    @Override
    public long getObjectId() {
      return ((CRoachRule)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning on an equal id keeps an unchanged value from calling modifying(true) or touching
      // the index.
      if (getObjectId() == objectId) {
        return;
      }
      // Every setter calls modifying(true) before writing to the delegate, and only after the
      // equality check.
      modifying(true);
      // keep the database id index in sync with the new id
      Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes it, then register under the new
      // one; in any other order the index keeps a stale entry or misses this element. The cast
      // needs a parent whose database is a Database.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachRule)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // An equal name returns before modifying(true), so neither the element nor handleRename sees
      // a rename.
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // The old name has to be read before the delegate is updated, because handleRename works
      // from it.
      String oldName = getName();
      ((CRoachRule)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((CRoachRule)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((CRoachRule)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((CRoachRule)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((CRoachRule)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // getComment may return null, so the comparison goes through eq instead of calling equals on
      // it.
      if (CRoachImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachRule)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setOutdated(outdated);
    }

    @Override
    public int getSourceTextLength() {
      return ((CRoachRule)getDelegate()).getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setSourceTextLength(sourceTextLength);
    }

    @Override
    public @NotNull List<SourceError> getErrors() {
      return ((CRoachRule)getDelegate()).getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      // Only the case where both lists are empty is skipped; a non-empty list equal to the current
      // one still marks the element modified and replaces the stored list.
      if (errors.isEmpty() && getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setErrors(errors);
    }

    /**
     * The varargs form passes a fixed-size list view of the array to setErrors.
     */
    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return ((CRoachRule)getDelegate()).isInvalid();
    }

    @Override
    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setInvalid(invalid);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachRule)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @Nullable TrigTurn getTurn() {
      return ((CRoachRule)getDelegate()).getTurn();
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      // The turn is nullable, so it is compared through eq like the comment.
      if (CRoachImplModel.eq(getTurn(), turn)) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setTurn(turn);
    }

    @Override
    public @NotNull Set<TrigEvent> getEvents() {
      return ((CRoachRule)getDelegate()).getEvents();
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      // As with errors, only an empty-to-empty change returns early; any non-empty set is always
      // written and marks the element modified.
      if (events.isEmpty() && getEvents().isEmpty()) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setEvents(events);
    }

    @Override
    public @NotNull PgFireMode getFireMode() {
      return ((CRoachRule)getDelegate()).getFireMode();
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      // The fire mode is never null on either side, so equals can be called on the current value.
      if (getFireMode().equals(fireMode)) {
        return;
      }
      modifying(true);
      ((CRoachRule)getDelegate()).setFireMode(fireMode);
    }
  }

  static final class Trigger extends BaseRegularElement<CRoachTrigger> implements CRoachTrigger {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TRIGGER;
    }

    /**
     * Created only inside this model, tied to the family that holds it and to its entity id.
     */
    private Trigger(@NotNull BaseFamily<Trigger> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ForeignTable getParent() {
      // The owner of the parent family is assumed to be a ForeignTable; any other owner fails the
      // cast.
      return (ForeignTable)getParentFamily().owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public @NotNull BaseNamingIdentifyingFamily<Trigger> getParentFamily() {
      // The unchecked cast assumes triggers always live in a naming and identifying family.
      return (BaseNamingIdentifyingFamily<Trigger>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachTrigger)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, not through the delegate
      // that exports them.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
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

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Triggers are ordered only against other triggers; any other element compares as 0.
      if (!(other instanceof CRoachTrigger)) {
        return 0;
      }
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)(CRoachTrigger)other);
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
    public boolean isDisabled() {
      return CRoachGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      CRoachGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return CRoachGeneratedModelUtil.getColNames(this);
    }

    @Override
    public void setColNames(@NotNull List<String> colNames) {
      CRoachGeneratedModelUtil.setColNames(this, colNames);
    }

    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public @Nullable String getCondition() {
      return CRoachGeneratedModelUtil.getCondition((BasicTrigger)this);
    }

    @Override
    public void setCondition(@Nullable String condition) {
      CRoachGeneratedModelUtil.setCondition(this, condition);
    }

    @Override
    public long getCallRoutineId() {
      return CRoachGeneratedModelUtil.getCallRoutineId(this);
    }

    @Override
    public void setCallRoutineId(long callRoutineId) {
      CRoachGeneratedModelUtil.setCallRoutineId(this, callRoutineId);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable CRoachSchema getSchema() {
      CRoachForeignTable foreignTable = getForeignTable();
      // Null when the trigger is not attached to a foreign table.
      return foreignTable != null ? foreignTable.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Triggers own no child families either, so no kind resolves to a family.
      return null;
    }

    @Override
    public long getObjectId() {
      return ((CRoachTrigger)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // keep the database id index in sync with the new id
      Database database = (Database)getDatabase();
      // Same order as for rules: drop the index entry under the old id, write the new id, then add
      // the entry again.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachTrigger)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }
  }
}
