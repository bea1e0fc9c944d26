package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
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

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Model element for a PostgreSQL routine inside a schema. Most state lives in the delegate, and
   * each setter here adds change detection and the modified flag on top of it.
   */
  static final class Routine extends BaseRegularElement<PgRoutine> implements PgRoutine {
    /**
     * Arguments are kept in order and by name. This routine owns the family, and
     * RoutineArgument::new creates each new entry.
     */
    private final BasePositioningNamingFamily<RoutineArgument> myArguments = new BasePositioningNamingFamily<>(
        this, ObjectKind.ARGUMENT, RoutineArgument::new);

    private Routine(@NotNull BaseFamily<Routine> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The owner of a routine's parent family is always treated as a Schema. A family owned by
      // anything else would make this cast fail.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    @SuppressWarnings("unchecked")
    public BaseNamingIdentifyingFamily<Routine> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Routine>)super.getParentFamily();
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

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate. The two paths must agree on property names.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Flattens every family into a single sequence. Today that is only the arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      // The family kinds list and getFamilies must stay in step: one ARGUMENT kind paired with
      // myArguments.
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    public boolean hasChildren() {
      return !myArguments.isEmpty();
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
      // The plain identity always includes the surrogate part. Call identity(false) to leave it
      // out.
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not a PgRoutine ranks as equal (0). Only routines are ordered against
      // each other as overloads.
      if (!(other instanceof PgRoutine)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(PgRoutine)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    @NotNull
    public DasRoutine.Kind getRoutineKind() {
      return PgGeneratedModelUtil.getRoutineKind(this);
    }

    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind routineKind) {
      PgGeneratedModelUtil.setRoutineKind(this, routineKind);
    }

    @Override
    public boolean isDeterministic() {
      return PgGeneratedModelUtil.isDeterministic(this);
    }

    @Override
    public void setDeterministic(boolean deterministic) {
      PgGeneratedModelUtil.setDeterministic(this, deterministic);
    }

    @Override
    public boolean isObfuscated() {
      return PgGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      PgGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return PgGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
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

    @Override
    @NotNull
    public ModPositioningNamingFamily<? extends PgRoutineArgument> getArguments() {
      return myArguments;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // ARGUMENT is the only child kind a routine has. Every other kind yields null rather than an
      // empty family.
      if (kind == ObjectKind.ARGUMENT) {
        return myArguments;
      }

      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning early when the id is unchanged keeps the index untouched and avoids marking the
      // element modified for nothing.
      if (getObjectId() == objectId) return;
      // Every setter marks the element modified before writing to the delegate, and only after its
      // early return has ruled out an unchanged value.
      modifying(true);
      Database database = (Database)getDatabase();

      // Unregister under the old id before the delegate changes it, and register afterwards by
      // reading the id again. Swapping these steps would leave the index holding this routine
      // under a stale id, or under both ids.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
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
      // both the previous and the current name.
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
      // Uses eq because either the current comment or the new one may be null.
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
    @Nullable
    public String getOwner() {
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
      // A null list and an empty list count as the same value, so clearing errors that are already
      // empty is a no-op. Any non-empty argument is always written and marks the routine modified,
      // even if its contents match the current list.
      if ((errors == null || errors.isEmpty()) && getErrors().isEmpty()) return;
      modifying(true);
      getDelegate().setErrors(errors);
    }

    /**
     * Arrays.asList wraps the varargs array. Calling this with no arguments gives an empty list,
     * which the list setter skips when no errors are stored.
     */
    public void setErrors(final SourceError... errors) {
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
    @NotNull
    public PgRoutineKind getPgRoutineKind() {
      return getDelegate().getPgRoutineKind();
    }

    @Override
    public void setPgRoutineKind(@NotNull PgRoutineKind pgRoutineKind) {
      // The kind is non-null on both sides, so equals is enough to detect "no change".
      if (getPgRoutineKind().equals(pgRoutineKind)) return;
      modifying(true);
      getDelegate().setPgRoutineKind(pgRoutineKind);
    }

    @Override
    @NotNull
    public PgVolatilityKind getVolatilityKind() {
      return getDelegate().getVolatilityKind();
    }

    @Override
    public void setVolatilityKind(@NotNull PgVolatilityKind volatilityKind) {
      if (getVolatilityKind().equals(volatilityKind)) return;
      modifying(true);
      getDelegate().setVolatilityKind(volatilityKind);
    }

    @Override
    @Nullable
    public String getArgumentsDefinition() {
      return getDelegate().getArgumentsDefinition();
    }

    @Override
    public void setArgumentsDefinition(@Nullable String argumentsDefinition) {
      if (eq(getArgumentsDefinition(), argumentsDefinition)) return;
      modifying(true);
      getDelegate().setArgumentsDefinition(argumentsDefinition);
    }

    @Override
    @Nullable
    public String getResultsDefinition() {
      return getDelegate().getResultsDefinition();
    }

    @Override
    public void setResultsDefinition(@Nullable String resultsDefinition) {
      if (eq(getResultsDefinition(), resultsDefinition)) return;
      modifying(true);
      getDelegate().setResultsDefinition(resultsDefinition);
    }

    @Override
    @NotNull
    public List<String> getConfigurationParameters() {
      return getDelegate().getConfigurationParameters();
    }

    @Override
    public void setConfigurationParameters(@Nullable List<String> configurationParameters) {
      // Uses the same null-or-empty rule as setErrors. Passing null or an empty list when no
      // parameters are stored changes nothing.
      if ((configurationParameters == null || configurationParameters.isEmpty()) && getConfigurationParameters().isEmpty()) return;
      modifying(true);
      getDelegate().setConfigurationParameters(configurationParameters);
    }

    @Override
    public void setConfigurationParameters(final String... configurationParameters) {
      setConfigurationParameters(Arrays.asList(configurationParameters));
    }

    @Override
    public boolean isReturnsSet() {
      return getDelegate().isReturnsSet();
    }

    @Override
    public void setReturnsSet(boolean returnsSet) {
      if (isReturnsSet() == returnsSet) return;
      modifying(true);
      getDelegate().setReturnsSet(returnsSet);
    }

    @Override
    public boolean isStrict() {
      return getDelegate().isStrict();
    }

    @Override
    public void setStrict(boolean strict) {
      if (isStrict() == strict) return;
      modifying(true);
      getDelegate().setStrict(strict);
    }
  }

  /**
   * Model element for a check constraint. Its setters follow the Routine pattern: return early on
   * an equal value, then call modifying(true), then write to the delegate.
   */
  static final class Check extends BaseRegularElement<PgCheck> implements PgCheck {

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
    @NotNull
    public List<String> getColNames() {
      return getDelegate().getColNames();
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      // Null and empty column lists count as equal. Any non-empty list is always written, even if
      // it matches the current one.
      if ((colNames == null || colNames.isEmpty()) && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    /**
     * Calling this with no column names clears the list. When the list is already empty, that call
     * does nothing.
     */
    public void setColNames(final String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) return;
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) return;
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    @Nullable
    public String getPredicate() {
      return getDelegate().getPredicate();
    }

    @Override
    public void setPredicate(@Nullable String predicate) {
      if (eq(getPredicate(), predicate)) return;
      modifying(true);
      getDelegate().setPredicate(predicate);
    }
  }
}
