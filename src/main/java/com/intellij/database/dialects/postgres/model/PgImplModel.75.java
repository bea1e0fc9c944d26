package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"ALL"})
final class PgImplModel extends BaseModel implements PgModel {

  // The factory casts the storage to ModelTextStorage, so this meta model only builds models from
  // text-backed storage.
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class,
      storage -> new PgImplModel((ModelTextStorage)storage));

  static final class RoutineArgument extends BaseRegularElement<PgRoutineArgument> implements PgRoutineArgument {
  }


  static final class Operator extends BaseRegularElement<PgOperator> implements PgOperator {
    private Operator(@NotNull BaseFamily<Operator> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.OPERATOR;
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The owning family's owner is cast to Schema, so an operator is always expected to live in
      // a schema-level family.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Operator> getParentFamily() {
      // The narrower cast lets getParent and the helper methods reach the family's owner through
      // the naming/identifying family type.
      return (BaseNamingIdentifyingFamily<Operator>)super.getParentFamily();
    }

    @Override
    @NotNull
    public  BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgOperator)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, while export goes
      // straight to the delegate. The two paths must agree on property names.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // An operator is a leaf. It has no children, no families, and familyOf always returns null,
      // which keeps these answers consistent with hasChildren returning false.
      return JBIterable.empty();
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      return Collections.<ObjectKind>emptyList();
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.<ModFamily<? extends BasicModElement>>emptyList();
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
      // The no-argument form always includes surrogate parts in the identity.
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
      // Elements that are not operators compare as equal, so mixed-kind lists keep their relative
      // order here. Only operator pairs go through the overloadable ordering.
      if (!(other instanceof PgOperator)) {
        return 0;
      }
      return PgGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(PgOperator)other);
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
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      final BasicElement parent = getParent();
      // A missing parent yields a null database instead of an exception.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgOperator)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns here, so no modification is recorded and the index is left alone.
      if (getObjectId() ==  objectId) return;
      // Every setter follows the same order: skip when the value is unchanged, call
      // modifying(true), then write to the delegate. The modification is announced before any
      // state changes.
      modifying(true);
      Database database = (Database)getDatabase();
      // The index is keyed by id, so the entry must be removed while the delegate still holds the
      // old id; otherwise the element would remain registered under an id it no longer has.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgOperator)getDelegate()).setObjectId(objectId);
      // Re-registering after the delegate update files the element under the new id, keeping
      // lookups by id consistent with the stored value.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the same name is a no-op and does not mark the element as modified.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate changes so that handleRename receives the
      // previous value rather than the new one.
      String oldName = getName();
      ((PgOperator)getDelegate()).setName(name);
      
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgOperator)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() ==  nameSurrogate) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgOperator)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() ==  nameScripted) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgOperator)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() ==  nameQuoted) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((PgOperator)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq is used because comment may be null; the @NotNull properties below compare with equals
      // directly.
      if (eq(getComment(), comment)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgOperator)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() ==  outdated) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setOutdated(outdated);
    }

    @Override
    @Nullable
    public String getOwner() {
      return ((PgOperator)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return ((PgOperator)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() ==  faceless) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setFaceless(faceless);
    }

    @Override
    public long getStateNumber() {
      return ((PgOperator)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() ==  stateNumber) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    @NotNull
    public PgOperatorKind getOperatorKind() {
      return ((PgOperator)getDelegate()).getOperatorKind();
    }

    @Override
    public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
      // operatorKind is @NotNull, so the current value can be compared with equals without a null
      // check.
      if (getOperatorKind().equals(operatorKind)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setOperatorKind(operatorKind);
    }

    @Override
    @NotNull
    public DataType getLeftType() {
      return ((PgOperator)getDelegate()).getLeftType();
    }

    @Override
    public void setLeftType(@NotNull DataType leftType) {
      if (getLeftType().equals(leftType)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setLeftType(leftType);
    }

    @Override
    @NotNull
    public DataType getRightType() {
      return ((PgOperator)getDelegate()).getRightType();
    }

    @Override
    public void setRightType(@NotNull DataType rightType) {
      if (getRightType().equals(rightType)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setRightType(rightType);
    }

    @Override
    @NotNull
    public DataType getResultType() {
      return ((PgOperator)getDelegate()).getResultType();
    }

    @Override
    public void setResultType(@NotNull DataType resultType) {
      if (getResultType().equals(resultType)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setResultType(resultType);
    }

    @Override
    public boolean isHashes() {
      return ((PgOperator)getDelegate()).isHashes();
    }

    @Override
    public void setHashes(boolean hashes) {
      if (isHashes() ==  hashes) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setHashes(hashes);
    }

    @Override
    public boolean isMerges() {
      return ((PgOperator)getDelegate()).isMerges();
    }

    @Override
    public void setMerges(boolean merges) {
      if (isMerges() ==  merges) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setMerges(merges);
    }

    @Override
    @Nullable
    public String getCallRoutineName() {
      return ((PgOperator)getDelegate()).getCallRoutineName();
    }

    @Override
    public void setCallRoutineName(@Nullable String callRoutineName) {
      if (eq(getCallRoutineName(), callRoutineName)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setCallRoutineName(callRoutineName);
    }

    @Override
    public long getCallRoutineId() {
      return ((PgOperator)getDelegate()).getCallRoutineId();
    }

    @Override
    public void setCallRoutineId(long callRoutineId) {
      if (getCallRoutineId() ==  callRoutineId) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setCallRoutineId(callRoutineId);
    }

    @Override
    @Nullable
    public String getRestrictRoutineName() {
      return ((PgOperator)getDelegate()).getRestrictRoutineName();
    }

    @Override
    public void setRestrictRoutineName(@Nullable String restrictRoutineName) {
      if (eq(getRestrictRoutineName(), restrictRoutineName)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setRestrictRoutineName(restrictRoutineName);
    }

    @Override
    public long getRestrictRoutineId() {
      return ((PgOperator)getDelegate()).getRestrictRoutineId();
    }

    @Override
    public void setRestrictRoutineId(long restrictRoutineId) {
      if (getRestrictRoutineId() ==  restrictRoutineId) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setRestrictRoutineId(restrictRoutineId);
    }

    @Override
    @Nullable
    public String getJoinRoutineName() {
      return ((PgOperator)getDelegate()).getJoinRoutineName();
    }

    @Override
    public void setJoinRoutineName(@Nullable String joinRoutineName) {
      if (eq(getJoinRoutineName(), joinRoutineName)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setJoinRoutineName(joinRoutineName);
    }

    @Override
    public long getJoinRoutineId() {
      return ((PgOperator)getDelegate()).getJoinRoutineId();
    }

    @Override
    public void setJoinRoutineId(long joinRoutineId) {
      if (getJoinRoutineId() ==  joinRoutineId) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setJoinRoutineId(joinRoutineId);
    }

    @Override
    @Nullable
    public String getCommuteOperatorName() {
      return ((PgOperator)getDelegate()).getCommuteOperatorName();
    }

    @Override
    public void setCommuteOperatorName(@Nullable String commuteOperatorName) {
      if (eq(getCommuteOperatorName(), commuteOperatorName)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setCommuteOperatorName(commuteOperatorName);
    }

    @Override
    public long getCommuteOperatorId() {
      return ((PgOperator)getDelegate()).getCommuteOperatorId();
    }

    @Override
    public void setCommuteOperatorId(long commuteOperatorId) {
      if (getCommuteOperatorId() ==  commuteOperatorId) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setCommuteOperatorId(commuteOperatorId);
    }

    @Override
    @Nullable
    public String getNegateOperatorName() {
      return ((PgOperator)getDelegate()).getNegateOperatorName();
    }

    @Override
    public void setNegateOperatorName(@Nullable String negateOperatorName) {
      if (eq(getNegateOperatorName(), negateOperatorName)) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setNegateOperatorName(negateOperatorName);
    }

    @Override
    public long getNegateOperatorId() {
      return ((PgOperator)getDelegate()).getNegateOperatorId();
    }

    @Override
    public void setNegateOperatorId(long negateOperatorId) {
      if (getNegateOperatorId() ==  negateOperatorId) return;
      modifying(true);
      
      ((PgOperator)getDelegate()).setNegateOperatorId(negateOperatorId);
    }

    @Override
    @Nullable
    public PgRoutine getCallRoutine() {
      // The id is tried first across the database. Only if that finds nothing is the stored name
      // looked up within the schema. Null means neither the id nor the name resolved to a routine.
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getCallRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      // The name fallback still resolves an operator whose routine id was not stored or no longer
      // matches.
      res = PgGeneratedModelUtil.findInSchema(this, getCallRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getRestrictRoutine() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getRestrictRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getRestrictRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getJoinRoutine() {
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getJoinRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getJoinRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgOperator getCommuteOperator() {
      // Same two-step lookup as for routines: by commute operator id in the database, then by name
      // in the schema, otherwise null.
      PgOperator res = PgGeneratedModelUtil.findInDatabase(this, getCommuteOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, PgOperator.class);
      if (res != null) return res;
      res = PgGeneratedModelUtil.findInSchema(this, getCommuteOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, PgOperator.class);
      if (res != null) return res;
      return null;
    }

  }

}
