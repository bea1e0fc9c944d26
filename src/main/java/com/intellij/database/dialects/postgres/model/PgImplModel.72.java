package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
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

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Registers the Postgres metamodel. The factory casts the given text storage to
   * ModelTextStorage, so it must be called with that type.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, textStorage -> new PgImplModel((ModelTextStorage)textStorage));

  /**
   * Schema-level aggregate whose only child family is its argument list. Plain properties live in
   * the delegate, and every setter returns early when the value is unchanged.
   */
  static final class Aggregate extends BaseRegularElement<PgAggregate> implements PgAggregate {

    /**
     * Arguments are kept both by position and by name, and new ones are created through
     * AggregateArgument::new.
     */
    private final BasePositioningNamingFamily<AggregateArgument> myArguments =
      new BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, AggregateArgument::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.AGGREGATE;
    }

    private Aggregate(@NotNull BaseFamily<Aggregate> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The parent comes from the owning family, and the cast holds only while aggregates are
      // placed in a schema's family.
      return (Schema)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<Aggregate> getParentFamily() {
      // Narrows the family passed to the constructor, so that family must be a naming-identifying
      // one.
      return (BaseNamingIdentifyingFamily<Aggregate>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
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

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are all families flattened in order, so with one family this is exactly the
      // argument list.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // Must stay in step with getFamilies and familyOf, which also expose only the argument
      // family.
      return Collections.singletonList(ObjectKind.ARGUMENT);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }

    /**
     * True as soon as one argument exists, without walking the generic children view.
     */
    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }

    @Nullable
    @Override
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument form always includes surrogate parts in the identity.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Ordering is defined only between aggregates; any other element compares as equal, giving
      // 0.
      if (!(other instanceof PgAggregate)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(PgAggregate)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isInvalid() {
      return PgGeneratedModelUtil.isInvalid(this);
    }

    @Override
    public void setInvalid(boolean invalid) {
      PgGeneratedModelUtil.setInvalid(this, invalid);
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

    @NotNull
    @Override
    public List<SourceError> getErrors() {
      return PgGeneratedModelUtil.getErrors(this);
    }

    @Override
    public void setErrors(@NotNull List<SourceError> errors) {
      PgGeneratedModelUtil.setErrors(this, errors);
    }

    /**
     * Varargs convenience that passes the array on as a fixed-size list.
     */
    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @NotNull
    @Override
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
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // The database is reached through the parent schema.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends PgAggregateArgument> getArguments() {
      return myArguments;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Only ARGUMENT maps to a family; every other kind yields null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns here, so nothing is marked modified and the index is left alone.
      if (getObjectId() == objectId) return;
      modifying(true);
      // keep the database id index in sync with the new object id
      Database database = (Database)getDatabase();
      // Unregistering must happen while getObjectId still returns the old id; after the delegate
      // write it would look up the new id and miss the old entry.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      // Re-registers under the id just stored, so lookups by the new id find this element.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // An unchanged name returns before modifying(true), so no rename is recorded.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate write so handleRename receives the previous name.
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

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Either value may be null here, so they are compared with eq rather than equals.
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

    @Nullable
    @Override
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
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @NotNull
    @Override
    public DataType getTransitionDataType() {
      return getDelegate().getTransitionDataType();
    }

    @Override
    public void setTransitionDataType(@NotNull DataType transitionDataType) {
      // The current value is never null, so equals can be called on it directly.
      if (getTransitionDataType().equals(transitionDataType)) return;
      modifying(true);
      getDelegate().setTransitionDataType(transitionDataType);
    }

    @Nullable
    @Override
    public String getInitialValue() {
      return getDelegate().getInitialValue();
    }

    @Override
    public void setInitialValue(@Nullable String initialValue) {
      if (eq(getInitialValue(), initialValue)) return;
      modifying(true);
      getDelegate().setInitialValue(initialValue);
    }

    @NotNull
    @Override
    public PgAggregateKind getAggregateKind() {
      return getDelegate().getAggregateKind();
    }

    @Override
    public void setAggregateKind(@NotNull PgAggregateKind aggregateKind) {
      if (getAggregateKind().equals(aggregateKind)) return;
      modifying(true);
      getDelegate().setAggregateKind(aggregateKind);
    }

    @Override
    public int getDirectArgs() {
      return getDelegate().getDirectArgs();
    }

    @Override
    public void setDirectArgs(int directArgs) {
      // Same pattern as the other setters: mark the element modified, then write to the delegate.
      if (getDirectArgs() == directArgs) return;
      modifying(true);
      getDelegate().setDirectArgs(directArgs);
    }
  }

  /**
   * Postgres routine with function-level flags, cost and row estimates, and the name of its
   * language.
   */
  static final class Routine extends BaseRegularElement<PgRoutine> implements PgRoutine {

    @Override
    public boolean isSecurityDefiner() {
      return getDelegate().isSecurityDefiner();
    }

    @Override
    public void setSecurityDefiner(boolean securityDefiner) {
      if (isSecurityDefiner() == securityDefiner) return;
      modifying(true);
      getDelegate().setSecurityDefiner(securityDefiner);
    }

    @Override
    public boolean isLeakproof() {
      return getDelegate().isLeakproof();
    }

    @Override
    public void setLeakproof(boolean leakproof) {
      if (isLeakproof() == leakproof) return;
      modifying(true);
      getDelegate().setLeakproof(leakproof);
    }

    @Override
    public float getCost() {
      return getDelegate().getCost();
    }

    @Override
    public void setCost(float cost) {
      // With float ==, a NaN never equals itself, so setting NaN always marks the element
      // modified. 0.0f and -0.0f compare equal, so switching between them is skipped.
      if (getCost() == cost) return;
      modifying(true);
      getDelegate().setCost(cost);
    }

    @Nullable
    @Override
    public String getLanguageName() {
      return getDelegate().getLanguageName();
    }

    @Override
    public void setLanguageName(@Nullable String languageName) {
      if (eq(getLanguageName(), languageName)) return;
      modifying(true);
      getDelegate().setLanguageName(languageName);
    }

    @Override
    public float getRows() {
      return getDelegate().getRows();
    }

    @Override
    public void setRows(float rows) {
      // Same float comparison as setCost, with the same behaviour for NaN and signed zero.
      if (getRows() == rows) return;
      modifying(true);
      getDelegate().setRows(rows);
    }

    @NotNull
    @Override
    public PgRoutineConcurrencyKind getConcurrencyKind() {
      return getDelegate().getConcurrencyKind();
    }

    @Override
    public void setConcurrencyKind(@NotNull PgRoutineConcurrencyKind concurrencyKind) {
      if (getConcurrencyKind().equals(concurrencyKind)) return;
      modifying(true);
      getDelegate().setConcurrencyKind(concurrencyKind);
    }

    @Override
    public boolean isWindow() {
      return getDelegate().isWindow();
    }

    @Override
    public void setWindow(boolean window) {
      if (isWindow() == window) return;
      modifying(true);
      getDelegate().setWindow(window);
    }

    @Nullable
    @Override
    public PgLanguage getLanguage() {
      // Looks up the language by the stored name among the database's languages. A null name or a
      // missing match gives null.
      PgLanguage res = PgGeneratedModelUtil.findInDatabase(this, getLanguageName(), LightRoot.LightDatabase.LightLanguage.META, PgLanguage.class);
      if (res != null) return res;
      return null;
    }
  }

}
