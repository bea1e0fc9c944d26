package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLanguage;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * A routine view over its delegate. Every setter compares against the current value first, so
   * assigning the same value neither calls modifying(true) nor writes to the delegate.
   */
  static final class Routine extends BaseModel.BaseRegularElement<CRoachRoutine> implements CRoachRoutine{
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    public void setFaceless(boolean newValue) {
      if (isFaceless() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setFaceless(newValue);
    }

    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    public void setSourceTextLength(int newValue) {
      if (getSourceTextLength() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setSourceTextLength(newValue);
    }

    @NotNull
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    /**
     * Only two empty lists count as unchanged. A non-empty list always marks the element modified,
     * even when its contents equal the current errors.
     */
    public void setErrors(@Nullable List<SourceError> newValue) {
      if (newValue.isEmpty() && getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setErrors(newValue);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, so the delegate receives
     * a view of that array rather than a copy.
     */
    public void setErrors(SourceError... newValue) {
      setErrors(Arrays.asList(newValue));
    }

    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    public void setInvalid(boolean newValue) {
      if (isInvalid() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setInvalid(newValue);
    }

    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    public void setStateNumber(long newValue) {
      if (getStateNumber() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(newValue);
    }

    @NotNull
    public PgRoutineKind getPgRoutineKind() {
      return getDelegate().getPgRoutineKind();
    }

    public void setPgRoutineKind(@NotNull PgRoutineKind newValue) {
      if (getPgRoutineKind().equals(newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setPgRoutineKind(newValue);
    }

    @NotNull
    public PgVolatilityKind getVolatilityKind() {
      return getDelegate().getVolatilityKind();
    }

    public void setVolatilityKind(@NotNull PgVolatilityKind newValue) {
      if (getVolatilityKind().equals(newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setVolatilityKind(newValue);
    }

    @Nullable
    public String getArgumentsDefinition() {
      return getDelegate().getArgumentsDefinition();
    }

    public void setArgumentsDefinition(@Nullable String newValue) {
      if (eq(getArgumentsDefinition(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setArgumentsDefinition(newValue);
    }

    @Nullable
    public String getResultsDefinition() {
      return getDelegate().getResultsDefinition();
    }

    public void setResultsDefinition(@Nullable String newValue) {
      if (eq(getResultsDefinition(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setResultsDefinition(newValue);
    }

    @Nullable
    public String getLanguageName() {
      return getDelegate().getLanguageName();
    }

    public void setLanguageName(@Nullable String newValue) {
      if (eq(getLanguageName(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setLanguageName(newValue);
    }

    @NotNull
    public List<String> getConfigurationParameters() {
      return getDelegate().getConfigurationParameters();
    }

    /**
     * As with errors, the unchanged check covers only the empty-to-empty case. Any non-empty list
     * is written and marks the element modified.
     */
    public void setConfigurationParameters(@Nullable List<String> newValue) {
      if (newValue.isEmpty() && getConfigurationParameters().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setConfigurationParameters(newValue);
    }

    public void setConfigurationParameters(String... newValue) {
      setConfigurationParameters(Arrays.asList(newValue));
    }

    public boolean isReturnsSet() {
      return getDelegate().isReturnsSet();
    }

    public void setReturnsSet(boolean newValue) {
      if (isReturnsSet() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setReturnsSet(newValue);
    }

    public boolean isStrict() {
      return getDelegate().isStrict();
    }

    public void setStrict(boolean newValue) {
      if (isStrict() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setStrict(newValue);
    }

    public boolean isSecurityDefiner() {
      return getDelegate().isSecurityDefiner();
    }

    public void setSecurityDefiner(boolean newValue) {
      if (isSecurityDefiner() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setSecurityDefiner(newValue);
    }

    public boolean isLeakproof() {
      return getDelegate().isLeakproof();
    }

    public void setLeakproof(boolean newValue) {
      if (isLeakproof() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setLeakproof(newValue);
    }

    public float getCost() {
      return getDelegate().getCost();
    }

    /**
     * Float == treats 0.0f and -0.0f as equal, so switching between them is skipped. NaN never
     * equals itself, so assigning NaN always marks the element modified.
     */
    public void setCost(float newValue) {
      if (getCost() == newValue) {
        return;
      }
      modifying(true);
      getDelegate().setCost(newValue);
    }

    /**
     * This always returns null. No language object is resolved here, even when getLanguageName()
     * has a value.
     */
    @Nullable
    public PgGPlumBaseLanguage getLanguage() {
      return null;
    }
  }
  /**
   * An aggregate inside a schema. Its only child family is its arguments. Most routine properties
   * are routed through CRoachGeneratedModelUtil rather than the delegate.
   */
  static final class Aggregate extends BaseModel.BaseRegularElement<CRoachAggregate> implements CRoachAggregate{
    @Override
    @NotNull
    public ObjectKind getKind() {return ObjectKind.AGGREGATE;}
    private Aggregate(@NotNull BaseModel.BaseFamily<Aggregate> parentFamily, int index) {super(parentFamily ,index);}

    @NotNull
    public Schema getParent() {return (Schema)getParentFamily().owner;}
    @NotNull
    public BaseModel.BaseNamingIdentifyingFamily<Aggregate> getParentFamily(){return (BaseModel.BaseNamingIdentifyingFamily<Aggregate>)super.getParentFamily();}

    @Override
    @NotNull
    public BasicElement getDasParent() {return getParent();}

    /**
     * The arguments are a positioning family, so argument order is part of the model. New
     * arguments are built through AggregateArgument::new with this aggregate as owner.
     * exportProperties writes the delegate's properties to the consumer.
     */
    private final BaseModel.BasePositioningNamingFamily<AggregateArgument> myArguments = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.ARGUMENT, AggregateArgument::new);public void exportProperties(@NotNull NameValueConsumer<String> consumer) {getDelegate().exportProperties(consumer);}
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {getMetaObject().dataDeserializer.accept(this ,_properties);}
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }
    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the elements of every family in getFamilies(), which here means only the
      // arguments.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }
    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      // This must stay in step with getFamilies() and familyOf(), which likewise expose only the
      // ARGUMENT family.
      return Collections.<ObjectKind>singletonList(ObjectKind.ARGUMENT);
    }
    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myArguments);
    }
    public boolean hasChildren() {
      return !myArguments.isEmpty();
    }
    @Nullable public String getRealName() {return CRoachGeneratedModelUtil.getRealName(this);}
    @Nullable public String getNaturalName() {return CRoachGeneratedModelUtil.getNaturalName(this);}
    @Override
    @NotNull
    public String identity() {return identity(true);}
    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);}
    @Override
    public boolean isElementSurrogate() {return CRoachGeneratedModelUtil.isElementSurrogate(this);}
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      return !(other instanceof CRoachAggregate)
             ? 0
             : CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachAggregate)other);
    }
    @Override
    @NotNull
    public String identity(boolean preferOid) {return CRoachGeneratedModelUtil.identity((BasicOverloadable)this, preferOid);}
    @Override
    @NotNull
    public String getDisplayName() {return CRoachGeneratedModelUtil.getDisplayName(this);}
    @Override
    public boolean isInvalid() {return CRoachGeneratedModelUtil.isInvalid(this);}
    @Override
    public void setInvalid(boolean invalid) {CRoachGeneratedModelUtil.setInvalid(this, invalid);}
    @Override
    public boolean isObfuscated() {return CRoachGeneratedModelUtil.isObfuscated(this);}
    @Override
    public void setObfuscated(boolean obfuscated) {CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);}
    @Override
    public boolean isWithDebugInfo() {return CRoachGeneratedModelUtil.isWithDebugInfo(this);}
    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);}
    @Override
    @NotNull
    public List<SourceError> getErrors() {return CRoachGeneratedModelUtil.getErrors(this);}
    @Override
    public void setErrors(@NotNull List<SourceError> sourceErrors) {CRoachGeneratedModelUtil.setErrors(this, sourceErrors);}
    public void setErrors(SourceError... sourceErrors) {setErrors(Arrays.asList(sourceErrors));}
    @Override
    @NotNull
    public DasRoutine.Kind getRoutineKind() {return CRoachGeneratedModelUtil.getRoutineKind(this);}
    @Override
    public void setRoutineKind(@NotNull DasRoutine.Kind kind) {CRoachGeneratedModelUtil.setRoutineKind(this, kind);}
    @Override
    public boolean isDeterministic() {return CRoachGeneratedModelUtil.isDeterministic(this);}
    @Override
    public void setDeterministic(boolean deterministic) {CRoachGeneratedModelUtil.setDeterministic(this, deterministic);}
    @Override
    @Nullable public String getTransition() {return CRoachGeneratedModelUtil.getTransition(this);}
    @Override
    public void setTransition(@Nullable String transition) {CRoachGeneratedModelUtil.setTransition(this, transition);}
    @Override
    public long getTransitionId() {return CRoachGeneratedModelUtil.getTransitionId(this);}
    @Override
    public void setTransitionId(long transitionId) {CRoachGeneratedModelUtil.setTransitionId(this, transitionId);}
    @Override
    @Nullable
    public String getFinal() {return CRoachGeneratedModelUtil.getFinal(this);}
    @Override
    public void setFinal(@Nullable String finnal) {CRoachGeneratedModelUtil.setFinal(this, finnal);}
    @Override
    public long getFinalId() {return CRoachGeneratedModelUtil.getFinalId(this);}
    @Override
    public void setFinalId(long finalId) {CRoachGeneratedModelUtil.setFinalId(this, finalId);}
    @Override
    public long getSortOperatorId() {return CRoachGeneratedModelUtil.getSortOperatorId(this);}
    @Override
    public void setSortOperatorId(long sortOperatorId) {CRoachGeneratedModelUtil.setSortOperatorId(this, sortOperatorId);}
    @Override
    @Nullable
    public String getSortOperator() {return CRoachGeneratedModelUtil.getSortOperator(this);}
    @Override
    public void setSortOperator(@Nullable String sortOperator) {CRoachGeneratedModelUtil.setSortOperator(this, sortOperator);}
    @Override
    public boolean isAutoCreated() {return CRoachGeneratedModelUtil.getAutoCreated(this);}
    @Override
    public BasicDatabase getDatabase() {BasicElement parent = getParent();return parent != null ? parent.getDatabase() : null;}
    @NotNull public ModPositioningNamingFamily<? extends CRoachAggregateArgument> getArguments() {return myArguments;}
    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Every kind except ARGUMENT has no family here and yields null.
      return kind == ObjectKind.ARGUMENT ? myArguments : null;
    }
    
    @Override
    public long getObjectId() { return getDelegate().getObjectId();}
    
    /**
     * The identifier index is keyed by object id. The old entry is removed while getObjectId()
     * still returns the old id, and the new entry is added after the delegate changes. Reversed,
     * the index would keep a stale key for this element. An unchanged id returns early and leaves
     * both the index and the modified flag alone.
     */
    @Override
    public void setObjectId(long dummy) {
      if (getObjectId() == dummy) return;
      modifying(true);
      final Database myDatabase = (Database) getDatabase();
      myDatabase.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(dummy);
      myDatabase.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
    
    @Override
    @NotNull
    public String getName() {return getNameImpl();}

    }
}
