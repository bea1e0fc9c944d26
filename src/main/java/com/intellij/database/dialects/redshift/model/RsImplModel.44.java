package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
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
 * Model implementation for the Redshift dialect. META ties this class to Dbms.REDSHIFT and builds
 * instances through the RsImplModel constructor reference.
 */
final class RsImplModel extends BaseModel implements RsModel {

  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(Dbms.REDSHIFT, LightRoot.META, RsModel.class, RsImplModel::new);

  
  /**
   * Routine properties are read from and written to the delegate. Each setter returns early when
   * the value is unchanged, so only a real change calls modifying(true).
   */
  static final class Routine extends BaseRegularElement<RsRoutine> implements RsRoutine {

    @Override
    public @NotNull PgVolatilityKind getVolatilityKind() {
      return getDelegate().getVolatilityKind();
    }

    @Override
    public void setVolatilityKind(@NotNull PgVolatilityKind volatilityKind) {
      // Uses equals because the volatility kind is declared non-null. The nullable string setters
      // compare with eq instead.
      if (getVolatilityKind().equals(volatilityKind)) return;
      modifying(true);
      getDelegate().setVolatilityKind(volatilityKind);
    }

    @Override
    public @Nullable String getArgumentsDefinition() {
      return getDelegate().getArgumentsDefinition();
    }

    @Override
    public void setArgumentsDefinition(@Nullable String argumentsDefinition) {
      if (eq(getArgumentsDefinition(), argumentsDefinition)) return;
      modifying(true);
      getDelegate().setArgumentsDefinition(argumentsDefinition);
    }

    @Override
    public @Nullable String getResultsDefinition() {
      return getDelegate().getResultsDefinition();
    }

    @Override
    public void setResultsDefinition(@Nullable String resultsDefinition) {
      if (eq(getResultsDefinition(), resultsDefinition)) return;
      modifying(true);
      getDelegate().setResultsDefinition(resultsDefinition);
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
    public @Nullable String getLanguageName() {
      return getDelegate().getLanguageName();
    }

    @Override
    public void setLanguageName(@Nullable String languageName) {
      if (eq(getLanguageName(), languageName)) return;
      modifying(true);
      getDelegate().setLanguageName(languageName);
    }
  }

  /**
   * An aggregate owned by a schema, with a single child family of positioned, named arguments.
   */
  static final class Aggregate extends BaseRegularElement<RsAggregate> implements RsAggregate {

    private final BasePositioningNamingFamily<AggregateArgument> myArguments =
      new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, AggregateArgument::new);

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.AGGREGATE;
    }

    private Aggregate(@NotNull BaseFamily<Aggregate> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // The cast holds only while aggregates are created in a family whose owner is a Schema.
      return (Schema) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Aggregate> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Aggregate>) super.getParentFamily();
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

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Flattens every family into one sequence. Since getFamilies holds only the argument family,
      // the children are exactly the arguments.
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

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not an aggregate gets 0, so no ordering is imposed against other
      // kinds.
      if(!(other instanceof RsAggregate)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable) this, (BasicOverloadable) (RsAggregate) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicOverloadable) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isInvalid() {
      return RsGeneratedModelUtil.isInvalid(this);
    }

    @Override
    public void setInvalid(boolean invalid) {
      RsGeneratedModelUtil.setInvalid(this, invalid);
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
    public @NotNull List<SourceError> getErrors() {
      return RsGeneratedModelUtil.getErrors(this);
    }

    @Override
    public void setErrors(@NotNull List<SourceError> errors) {
      RsGeneratedModelUtil.setErrors(this, errors);
    }

    public void setErrors(SourceError... errors) {
      // Arrays.asList wraps the varargs array in a fixed-size list view and does not copy it.
      setErrors(Arrays.asList(errors));
    }

    @Override
    public @NotNull DasRoutine.Kind getRoutineKind() {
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
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends RsAggregateArgument> getArguments() {
      return myArguments;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Arguments are the only child kind. Every other kind yields null rather than an empty
      // family.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying(true) and before any index update.
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database) getDatabase();
      // The index is keyed by object id. The entry must be removed under the old id before the
      // delegate changes it, or a stale registration would remain under that id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Re-registers under the new id, read back from the delegate after the change.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the same name is a no-op and does not mark the element as modified.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name has to be captured before the delegate is updated, because handleRename needs
      // the previous value after the change.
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
    public @NotNull DataType getTransitionDataType() {
      return getDelegate().getTransitionDataType();
    }

    @Override
    public void setTransitionDataType(@NotNull DataType transitionDataType) {
      if (getTransitionDataType().equals(transitionDataType)) return;
      modifying(true);
      getDelegate().setTransitionDataType(transitionDataType);
    }

    @Override
    public @Nullable String getInitialValue() {
      return getDelegate().getInitialValue();
    }

    @Override
    public void setInitialValue(@Nullable String initialValue) {
      if (eq(getInitialValue(), initialValue)) return;
      modifying(true);
      getDelegate().setInitialValue(initialValue);
    }

    @Override
    public @Nullable String getTransition() {
      return getDelegate().getTransition();
    }

    @Override
    public void setTransition(@Nullable String transition) {
      if (eq(getTransition(), transition)) return;
      modifying(true);
      getDelegate().setTransition(transition);
    }

    @Override
    public long getTransitionId() {
      return getDelegate().getTransitionId();
    }

    @Override
    public void setTransitionId(long transitionId) {
      if (getTransitionId() == transitionId) return;
      modifying(true);
      getDelegate().setTransitionId(transitionId);
    }

    @Override
    public @Nullable String getFinal() {
      return getDelegate().getFinal();
    }

    /**
     * The nullable final-function name is compared with eq, so setting null over null is a no-op.
     */
    @Override
    public void setFinal(@Nullable String finnal) {
      if (eq(getFinal(), finnal)) return;
      modifying(true);
      getDelegate().setFinal(finnal);
    }

    @Override
    public long getFinalId() {
      return getDelegate().getFinalId();
    }

    @Override
    public void setFinalId(long finalId) {
      if (getFinalId() == finalId) return;
      modifying(true);
      getDelegate().setFinalId(finalId);
    }

    @Override
    public @Nullable RsRoutine getTransitionRef() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getTransitionId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getTransition(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    public @Nullable RsRoutine getFinalRef() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getFinalId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getFinal(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }
  }
}
