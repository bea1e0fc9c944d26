package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperator;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation whose nested element classes wrap a delegate that holds the stored values.
 * Each setter compares against the current value first, so unchanged writes never reach the
 * delegate or the modification tracking.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Aggregate element. Its setters share one order: return on an unchanged value, call
   * modifying(true), then write to the delegate. The tracking call therefore always comes before
   * the value changes.
   */
  static final class Aggregate extends BaseRegularElement<CRoachAggregate> implements CRoachAggregate {
    /**
     * Renames route through handleRename so anything keyed by the old name can be updated.
     */
    @Override
    public void setName(@NotNull String name){
      if(getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is written. Afterwards getName() would
      // return the new name, and handleRename would get the wrong key.
      String oldName = getName();
      ((CRoachAggregate)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate(){
      return ((CRoachAggregate)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean surrogate){
      if(isNameSurrogate() == surrogate) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setNameSurrogate(surrogate);
    }

    @Override
    public boolean isNameScripted(){
      return ((CRoachAggregate)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean scripted){
      if(isNameScripted() == scripted) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setNameScripted(scripted);
    }

    @Override
    public boolean isNameQuoted(){
      return ((CRoachAggregate)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean quoted){
      if(isNameQuoted() == quoted) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setNameQuoted(quoted);
    }

    @Override
    @Nullable
    public String getComment(){
      return ((CRoachAggregate)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment){
      // eq is used here because either side may be null. Calling equals on a null comment would
      // throw.
      if(eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated(){
      return ((CRoachAggregate)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated){
      if(isOutdated() == outdated) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getOwner(){
      return ((CRoachAggregate)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner){
      if(eq(getOwner(), owner)) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless(){
      return ((CRoachAggregate)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless){
      if(isFaceless() == faceless) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setFaceless(faceless);
    }

    @Override
    public int getSourceTextLength(){
      return ((CRoachAggregate)getDelegate()).getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int sourceTextLength){
      if(getSourceTextLength() == sourceTextLength) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setSourceTextLength(sourceTextLength);
    }

    @Override
    public long getStateNumber(){
      return ((CRoachAggregate)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber){
      if(getStateNumber() == stateNumber) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public DataType getTransitionDataType(){
      DataType dataType = ((CRoachAggregate)getDelegate()).getTransitionDataType();
      return dataType;
    }

    @Override
    public void setTransitionDataType(@NotNull DataType dataType){
      // Plain equals is enough because both the stored and the incoming data type are non-null.
      if(getTransitionDataType().equals(dataType)) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setTransitionDataType(dataType);
    }

    @Override
    @Nullable
    public String getInitialValue(){
      return ((CRoachAggregate)getDelegate()).getInitialValue();
    }

    @Override
    public void setInitialValue(@Nullable String initialValue){
      if(eq(getInitialValue(), initialValue)) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setInitialValue(initialValue);
    }

    @Override
    @NotNull
    public PgAggregateKind getAggregateKind(){
      PgAggregateKind kind = ((CRoachAggregate)getDelegate()).getAggregateKind();
      return kind;
    }

    @Override
    public void setAggregateKind(@NotNull PgAggregateKind kind){
      if(getAggregateKind().equals(kind)) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setAggregateKind(kind);
    }

    @Override
    public int getDirectArgs(){
      return ((CRoachAggregate)getDelegate()).getDirectArgs();
    }

    @Override
    public void setDirectArgs(int directArgs){
      if(getDirectArgs() == directArgs) return;
      modifying(true);
      ((CRoachAggregate)getDelegate()).setDirectArgs(directArgs);
    }

    /**
     * No routine is resolved for the transition function, so callers always get null here.
     */
    @Override
    public @Nullable PgBaseRoutine getTransitionRef(){
      return null;
    }

    /**
     * The final function reference is never resolved here either and always comes back null.
     */
    @Override
    public @Nullable PgBaseRoutine getFinalRef(){
      return null;
    }

    /**
     * The sort operator reference is always null in this model.
     */
    @Override
    public @Nullable PgGPlumBaseOperator getSortOperatorRef(){
      return null;
    }

  }

  /**
   * Operator element, a leaf in the tree. It reports no children, no child families and no family
   * for any kind. Its related routine and operator links are read and written through
   * CRoachGeneratedModelUtil rather than the delegate.
   */
  static final class Operator extends BaseRegularElement<CRoachOperator> implements CRoachOperator {
    private Operator(@NotNull BaseFamily<Operator> parentFamily, int entityId){
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Schema getParent(){
      // Operators are held in a family owned by a schema. The cast assumes that owner is always a
      // Schema.
      Schema schema = (Schema)getParentFamily().owner;
      return schema;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<Operator> getParentFamily(){
      BaseNamingIdentifyingFamily<Operator> superResult = (BaseNamingIdentifyingFamily<Operator>)super.getParentFamily();
      return superResult;
    }

    @NotNull
    @Override
    public BasicElement getDasParent(){
      Schema parent = getParent();
      return parent;
    }

    @Override
    public @NotNull ObjectKind getKind(){
      ObjectKind objectKind = ObjectKind.OPERATOR;
      return objectKind;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer){
      ((CRoachOperator)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties){
      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate. Keep the two in sync when adding properties.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind childKind){
      JBIterable<? extends BasicModElement> iterable = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, childKind);
      return iterable;
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren(){
      JBIterable<? extends BasicModElement> iterable = JBIterable.empty();
      return iterable;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds(){
      List<ObjectKind> list = Collections.emptyList();
      return list;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies(){
      List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
      return list;
    }

    public boolean hasChildren(){
      return false;
    }

    @Override
    public @Nullable String getRealName(){
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName(){
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity(){
      // The plain identity is the strict form.
      String strResult = identity(true);
      return strResult;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors(){
      Iterable<? extends BasicElement> iterable = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
      return iterable;
    }

    @Override
    public boolean isElementSurrogate(){
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other){
      // Elements of another kind give 0, so they are not ordered against operators. Only operator
      // pairs are compared as overloads.
      if(!(other instanceof CRoachOperator)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(CRoachOperator)other);
    }

    @Override
    @NotNull
    public String identity(boolean strict){
      String strResult = CRoachGeneratedModelUtil.identity((BasicOverloadable)this, strict);
      return strResult;
    }

    @NotNull
    @Override
    public String getDisplayName(){
      String strResult = CRoachGeneratedModelUtil.getDisplayName(this);
      return strResult;
    }

    @Override
    @Nullable
    public String getCallRoutineName(){
      return CRoachGeneratedModelUtil.getCallRoutineName(this);
    }

    @Override
    public void setCallRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setCallRoutineName(this, value);
    }

    @Override
    public long getCallRoutineId(){
      return CRoachGeneratedModelUtil.getCallRoutineId(this);
    }

    @Override
    public void setCallRoutineId(long value){
      CRoachGeneratedModelUtil.setCallRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getRestrictRoutineName(){
      return CRoachGeneratedModelUtil.getRestrictRoutineName(this);
    }

    @Override
    public void setRestrictRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setRestrictRoutineName(this, value);
    }

    @Override
    public long getRestrictRoutineId(){
      return CRoachGeneratedModelUtil.getRestrictRoutineId(this);
    }

    @Override
    public void setRestrictRoutineId(long value){
      CRoachGeneratedModelUtil.setRestrictRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getJoinRoutineName(){
      return CRoachGeneratedModelUtil.getJoinRoutineName(this);
    }

    @Override
    public void setJoinRoutineName(@Nullable String value){
      CRoachGeneratedModelUtil.setJoinRoutineName(this, value);
    }

    @Override
    public long getJoinRoutineId(){
      return CRoachGeneratedModelUtil.getJoinRoutineId(this);
    }

    @Override
    public void setJoinRoutineId(long value){
      CRoachGeneratedModelUtil.setJoinRoutineId(this, value);
    }

    @Override
    @Nullable
    public String getCommuteOperatorName(){
      return CRoachGeneratedModelUtil.getCommuteOperatorName(this);
    }

    @Override
    public void setCommuteOperatorName(@Nullable String value){
      CRoachGeneratedModelUtil.setCommuteOperatorName(this, value);
    }

    @Override
    public long getCommuteOperatorId(){
      return CRoachGeneratedModelUtil.getCommuteOperatorId(this);
    }

    @Override
    public void setCommuteOperatorId(long value){
      CRoachGeneratedModelUtil.setCommuteOperatorId(this, value);
    }

    @Override
    @Nullable
    public String getNegateOperatorName(){
      return CRoachGeneratedModelUtil.getNegateOperatorName(this);
    }

    @Override
    public void setNegateOperatorName(@Nullable String value){
      CRoachGeneratedModelUtil.setNegateOperatorName(this, value);
    }

    @Override
    public long getNegateOperatorId(){
      return CRoachGeneratedModelUtil.getNegateOperatorId(this);
    }

    @Override
    public void setNegateOperatorId(long value){
      CRoachGeneratedModelUtil.setNegateOperatorId(this, value);
    }

    @Override
    public boolean isAutoCreated(){
      // This maps to getAutoCreated in the util, so the flag is derived there and not stored on
      // the delegate.
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase(){
      BasicElement parent = getParent();
      // The database is looked up through the parent schema rather than stored on the operator.
      return parent == null ? null : parent.getDatabase();
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind _objectKind){
      // Operators own no child families, so no object kind maps to one.
      return null;
    }

    @Override
    public long getObjectId(){
      return ((CRoachOperator)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId){
      // An unchanged id returns early, so the index is not touched needlessly.
      if(getObjectId() == objectId) return;
      modifying(true);
      // The database index is keyed by object id, and the order below is required. The element is
      // unregistered while getObjectId() still returns the old id, then the delegate is updated,
      // then the element is registered under the new id. Swapping the first two steps would leave
      // a stale entry under the old id.
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachOperator)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName(){
      // The name is read through getNameImpl rather than the delegate, unlike the other
      // properties.
      String name = getNameImpl();
      return name;
    }

    @Override
    public void setName(@NotNull String name){
      if(getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate changes so handleRename receives the previous
      // value.
      String oldName = getName();
      ((CRoachOperator)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate(){
      return ((CRoachOperator)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean surrogate){
      if(isNameSurrogate() == surrogate) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setNameSurrogate(surrogate);
    }

    @Override
    public boolean isNameScripted(){
      return ((CRoachOperator)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean scripted){
      if(isNameScripted() == scripted) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setNameScripted(scripted);
    }

    @Override
    public boolean isNameQuoted(){
      return ((CRoachOperator)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean quoted){
      if(isNameQuoted() == quoted) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setNameQuoted(quoted);
    }

    @Override
    @Nullable
    public String getComment(){
      return ((CRoachOperator)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment){
      // eq handles a null current or new comment.
      if(eq(getComment(), comment)) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated(){
      return ((CRoachOperator)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated){
      if(isOutdated() == outdated) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getOwner(){
      return ((CRoachOperator)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner){
      // Owner may be null on either side, so eq is used rather than equals.
      if(eq(getOwner(), owner)) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless(){
      return ((CRoachOperator)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless){
      if(isFaceless() == faceless) return;
      modifying(true);
      ((CRoachOperator)getDelegate()).setFaceless(faceless);
    }

    @Override
    public long getStateNumber(){
      return ((CRoachOperator)getDelegate()).getStateNumber();
    }

  }

}
