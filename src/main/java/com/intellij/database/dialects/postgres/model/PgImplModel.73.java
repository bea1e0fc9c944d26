package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postgres model built on BaseModel. Element classes here wrap a delegate. Their getters read
 * straight through, and their setters report a change only when the value really differs.
 */
final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts the storage it receives to ModelTextStorage. Any other storage type fails
   * with a ClassCastException when the model is created.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, storage -> new PgImplModel((ModelTextStorage)storage));

  /**
   * Each setter returns early when the new value equals the current one. That way modifying(true)
   * runs only on a real change, and an unchanged element is not marked as modified.
   */
  static final class Aggregate extends BaseRegularElement<PgAggregate> implements PgAggregate {
    @Override
    public long getSortOperatorId() {return getDelegate().getSortOperatorId();}

    @Override
    public void setSortOperatorId(long sortOperatorId) {
      // modifying(true) is called before the delegate is written, so it runs while the old value
      // is still in place. Keep this order if a setter is added or changed.
      if (getSortOperatorId() == sortOperatorId) return;
      modifying(true);
      getDelegate().setSortOperatorId(sortOperatorId);
    }

    @Override
    @Nullable
    public String getSortOperator() {return getDelegate().getSortOperator();}

    @Override
    public void setSortOperator(@Nullable String sortOperator) {
      // Nullable strings are compared with eq rather than calling equals on the current value,
      // since either side may be null.
      if (eq(getSortOperator(), sortOperator)) return;
      modifying(true);
      getDelegate().setSortOperator(sortOperator);
    }

    @Override
    public long getStateSize() {return getDelegate().getStateSize();}

    @Override
    public void setStateSize(long stateSize) {
      if (getStateSize() == stateSize) return;
      modifying(true);
      getDelegate().setStateSize(stateSize);
    }

    @Override
    public boolean isFinalExtra() {return getDelegate().isFinalExtra();}

    @Override
    public void setFinalExtra(boolean finalExtra) {
      if (isFinalExtra() == finalExtra) return;
      modifying(true);
      getDelegate().setFinalExtra(finalExtra);
    }

    @Override
    @Nullable
    public String getTransition() {return getDelegate().getTransition();}

    @Override
    public void setTransition(@Nullable String transition) {
      if (eq(getTransition(), transition)) return;
      modifying(true);
      getDelegate().setTransition(transition);
    }

    @Override
    public long getTransitionId() {return getDelegate().getTransitionId();}

    @Override
    public void setTransitionId(long transitionId) {
      if (getTransitionId() == transitionId) return;
      modifying(true);
      getDelegate().setTransitionId(transitionId);
    }

    @Override
    @Nullable
    public String getFinal() {return getDelegate().getFinal();}

    @Override
    public void setFinal(@Nullable String finnal) {
      if (eq(getFinal(), finnal)) return;
      modifying(true);
      getDelegate().setFinal(finnal);
    }

    @Override
    public long getFinalId() {return getDelegate().getFinalId();}

    @Override
    public void setFinalId(long finalId) {
      if (getFinalId() == finalId) return;
      modifying(true);
      getDelegate().setFinalId(finalId);
    }

    @Override
    @Nullable
    public String getMovingTransition() {return getDelegate().getMovingTransition();}

    @Override
    public void setMovingTransition(@Nullable String movingTransition) {
      if (eq(getMovingTransition(), movingTransition)) return;
      modifying(true);
      getDelegate().setMovingTransition(movingTransition);
    }

    @Override
    public long getMovingTransitionId() {return getDelegate().getMovingTransitionId();}

    @Override
    public void setMovingTransitionId(long movingTransitionId) {
      if (getMovingTransitionId() == movingTransitionId) return;
      modifying(true);
      getDelegate().setMovingTransitionId(movingTransitionId);
    }

    @Override
    @Nullable
    public String getInverseTransition() {return getDelegate().getInverseTransition();}

    @Override
    public void setInverseTransition(@Nullable String inverseTransition) {
      if (eq(getInverseTransition(), inverseTransition)) return;
      modifying(true);
      getDelegate().setInverseTransition(inverseTransition);
    }

    @Override
    public long getInverseTransitionId() {return getDelegate().getInverseTransitionId();}

    @Override
    public void setInverseTransitionId(long inverseTransitionId) {
      if (getInverseTransitionId() == inverseTransitionId) return;
      modifying(true);
      getDelegate().setInverseTransitionId(inverseTransitionId);
    }

    @Override
    @NotNull
    public DataType getMovingStateType() {
      @NotNull DataType movingStateType = getDelegate().getMovingStateType();
      return movingStateType;
    }

    @Override
    public void setMovingStateType(@NotNull DataType movingStateType) {
      // This calls equals on the getter's result. It relies on the delegate never holding a null
      // type; a null here would throw instead of being treated as a change.
      if (getMovingStateType().equals(movingStateType)) return;
      modifying(true);
      getDelegate().setMovingStateType(movingStateType);
    }

    @Override
    public long getMovingStateSize() {return getDelegate().getMovingStateSize();}

    @Override
    public void setMovingStateSize(long movingStateSize) {
      if (getMovingStateSize() == movingStateSize) return;
      modifying(true);
      getDelegate().setMovingStateSize(movingStateSize);
    }

    @Override
    @Nullable
    public String getMovingFinal() {return getDelegate().getMovingFinal();}

    @Override
    public void setMovingFinal(@Nullable String movingFinal) {
      if (eq(getMovingFinal(), movingFinal)) return;
      modifying(true);
      getDelegate().setMovingFinal(movingFinal);
    }

    @Override
    public long getMovingFinalId() {return getDelegate().getMovingFinalId();}

    @Override
    public void setMovingFinalId(long movingFinalId) {
      if (getMovingFinalId() == movingFinalId) return;
      modifying(true);
      getDelegate().setMovingFinalId(movingFinalId);
    }

    @Override
    public boolean isMovingFinalExtra() {return getDelegate().isMovingFinalExtra();}

    @Override
    public void setMovingFinalExtra(boolean movingFinalExtra) {
      if (isMovingFinalExtra() == movingFinalExtra) return;
      modifying(true);
      getDelegate().setMovingFinalExtra(movingFinalExtra);
    }

    @Override
    @Nullable
    public String getMovingInitialValue() {return getDelegate().getMovingInitialValue();}

    @Override
    public void setMovingInitialValue(@Nullable String movingInitialValue) {
      if (eq(getMovingInitialValue(), movingInitialValue)) return;
      modifying(true);
      getDelegate().setMovingInitialValue(movingInitialValue);
    }

    @Override
    @Nullable
    public String getCombine() {return getDelegate().getCombine();}

    @Override
    public void setCombine(@Nullable String combine) {
      if (eq(getCombine(), combine)) return;
      modifying(true);
      getDelegate().setCombine(combine);
    }

    @Override
    public long getCombineId() {return getDelegate().getCombineId();}

    @Override
    public void setCombineId(long combineId) {
      if (getCombineId() == combineId) return;
      modifying(true);
      getDelegate().setCombineId(combineId);
    }

    @Override
    @Nullable
    public String getSerialization() {return getDelegate().getSerialization();}

    @Override
    public void setSerialization(@Nullable String serialization) {
      if (eq(getSerialization(), serialization)) return;
      modifying(true);
      getDelegate().setSerialization(serialization);
    }

    @Override
    public long getSerializationId() {return getDelegate().getSerializationId();}

    @Override
    public void setSerializationId(long serializationId) {
      if (getSerializationId() == serializationId) return;
      modifying(true);
      getDelegate().setSerializationId(serializationId);
    }

    @Override
    @Nullable
    public String getDeserialization() {return getDelegate().getDeserialization();}

    @Override
    public void setDeserialization(@Nullable String deserialization) {
      if (eq(getDeserialization(), deserialization)) return;
      modifying(true);
      getDelegate().setDeserialization(deserialization);
    }

    @Override
    public long getDeserializationId() {return getDelegate().getDeserializationId();}

    @Override
    public void setDeserializationId(long deserializationId) {
      if (getDeserializationId() == deserializationId) return;
      modifying(true);
      getDelegate().setDeserializationId(deserializationId);
    }

    @Override
    @NotNull
    public PgRoutineConcurrencyKind getConcurrencyKind() {
      @NotNull PgRoutineConcurrencyKind concurrencyKind = getDelegate().getConcurrencyKind();
      return concurrencyKind;
    }

    @Override
    public void setConcurrencyKind(@NotNull PgRoutineConcurrencyKind concurrencyKind) {
      // As with the moving state type, the current kind must be non-null, or this comparison
      // throws.
      if (getConcurrencyKind().equals(concurrencyKind)) return;
      modifying(true);
      getDelegate().setConcurrencyKind(concurrencyKind);
    }

    @Override
    @Nullable
    public PgOperator getSortOperatorRef() {
      // The sort operator is resolved by id only. Unlike the routine references below, there is no
      // name fallback, so an id of an operator missing from the database yields null.
      PgOperator res = PgGeneratedModelUtil.findInDatabase(this, getSortOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, PgOperator.class);
      if (res != null) return res;
      return null;
    }

    // Routine references are resolved by id in the database first, then by name in the schema.
    @Override
    @Nullable
    public PgRoutine getTransitionRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getTransitionId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      // The name lookup runs only when the id lookup finds nothing. A routine matched by id
      // therefore wins even if its name differs from getTransition(). A null or unmatched name
      // leaves the result null.
      res = PgGeneratedModelUtil.findInSchema(this, getTransition(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getFinalRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getFinalId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getFinal(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getMovingTransitionRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getMovingTransitionId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getMovingTransition(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getInverseTransitionRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getInverseTransitionId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getInverseTransition(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getMovingFinalRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getMovingFinalId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getMovingFinal(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getCombineRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getCombineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getCombine(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getSerializationRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getSerializationId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getSerialization(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getDeserializationRef() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getDeserializationId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getDeserialization(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * Argument of an aggregate. It is a leaf: it has no model children, and its kind is always
   * ARGUMENT.
   */
  static final class AggregateArgument extends BaseRegularElement<PgAggregateArgument> implements PgAggregateArgument {
    /**
     * The constructor is private, so only code inside PgImplModel can create arguments. Each one
     * is tied to the family passed in.
     */
    private AggregateArgument(@NotNull BaseFamily<AggregateArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Aggregate getParent() {
      // The owner of the argument family is cast to Aggregate. An argument family owned by
      // anything else fails here with a ClassCastException, not with a null.
      Aggregate owner = (Aggregate)getParentFamily().owner;
      return owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<AggregateArgument> getParentFamily() {
      // The raw cast lets the family be returned with the AggregateArgument type parameter. It
      // requires the parent family to be a BasePositioningNamingFamily; any other family class
      // throws.
      BasePositioningNamingFamily parentFamily = (BasePositioningNamingFamily)super.getParentFamily();
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      // The DAS parent is the same object as the model parent, so both views agree on the owning
      // aggregate.
      Aggregate parent = getParent();
      return parent;
    }

    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.ARGUMENT;
      return kind;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Export goes through the delegate, while import uses the meta object's deserializer. Keep
      // the two paths consistent when a property is added.
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      // DAS children come from the shared helper and may be filtered by kind. A null kind is
      // passed on to the helper unchanged.
      @NotNull JBIterable<@NotNull ? extends BasicModElement> dasChildren = PgGeneratedModelUtil.getDasChildren(this, kind);
      return dasChildren;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Model children are always empty, no matter what getDasChildren reports. The result is an
      // empty iterable, never null.
      @NotNull JBIterable<@NotNull ? extends BasicModElement> iterable = JBIterable.empty();
      return iterable;
    }
  }
}
