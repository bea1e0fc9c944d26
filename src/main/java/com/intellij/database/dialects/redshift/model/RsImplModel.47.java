package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the Redshift model implementation. Its nested elements wrap delegates that hold the
 * actual values.
 */
final class RsImplModel extends BaseModel implements RsModel {
  /**
   * This entry point builds Redshift models with LightRoot.META as the root meta model. Each model
   * instance is an RsImplModel.
   */
  public static final BasicMetaModel<RsModel> META =
    new BasicMetaModel<>(Dbms.REDSHIFT, LightRoot.META, RsModel.class, (ts) -> new RsImplModel(ts));

  /**
   * This wrapper is the editable view of an operator. Reads pass straight to the delegate. Writes
   * go through the change guard before reaching the delegate. Every accessor casts the delegate to
   * RsOperator.
   */
  static final class Operator extends BaseRegularElement<RsOperator> implements RsOperator {
    @Override
    public @NotNull DataType getLeftType() { 
      return ((RsOperator) getDelegate()).getLeftType(); 
    }
    @Override
    public void setLeftType(@NotNull DataType leftType) { 
      // Setting a value equal to the current one returns early. That way modifying(true) is never
      // called for a no-op write. The same guard sits in front of every setter here.
      if (getLeftType().equals(leftType)) return;
      // The modification is announced while the delegate still holds the old value, and the write
      // follows only after that.
      modifying(true);
      ((RsOperator) getDelegate()).setLeftType(leftType);
    } 
    @Override
    public @NotNull DataType getRightType() { 
      return ((RsOperator) getDelegate()).getRightType(); 
    }
    @Override
    public void setRightType(@NotNull DataType rightType) { 
      if (getRightType().equals(rightType)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setRightType(rightType);
    } 
    @Override
    public @NotNull DataType getResultType() { 
      return ((RsOperator) getDelegate()).getResultType(); 
    }
    @Override
    public void setResultType(@NotNull DataType resultType) { 
      if (getResultType().equals(resultType)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setResultType(resultType);
    } 
    @Override
    public boolean isHashes() { 
      return ((RsOperator) getDelegate()).isHashes(); 
    }
    @Override
    public void setHashes(boolean hashes) { 
      // For the boolean flag, only a real flip reaches modifying(true).
      if (isHashes() == hashes) return;
      modifying(true);
      ((RsOperator) getDelegate()).setHashes(hashes);
    } 
      
    @Override
    public @Nullable String getCallRoutineName() { 
      return ((RsOperator) getDelegate()).getCallRoutineName(); 
    }
    @Override
    public void setCallRoutineName(@Nullable String callRoutineName) { 
      // Routine and operator names are nullable, so they are compared with eq rather than by
      // calling equals on the current value.
      if (eq(getCallRoutineName(), callRoutineName)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setCallRoutineName(callRoutineName);
    } 
    @Override
    public long getCallRoutineId() { 
      return ((RsOperator) getDelegate()).getCallRoutineId(); 
    }
    @Override
    public void setCallRoutineId(long callRoutineId) { 
      // IDs are primitive longs and compared with ==. Setting the same ID again is a no-op, like
      // the other setters.
      if (getCallRoutineId() == callRoutineId) return;
      modifying(true);
      ((RsOperator) getDelegate()).setCallRoutineId(callRoutineId);
    } 
    @Override
    public @Nullable String getRestrictRoutineName() { 
      return ((RsOperator) getDelegate()).getRestrictRoutineName(); 
    }
    @Override
    public void setRestrictRoutineName(@Nullable String restrictRoutineName) { 
      if (eq(getRestrictRoutineName(), restrictRoutineName)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setRestrictRoutineName(restrictRoutineName);
    } 
    @Override
    public long getRestrictRoutineId() { 
      return ((RsOperator) getDelegate()).getRestrictRoutineId(); 
    }
    @Override
    public void setRestrictRoutineId(long restrictRoutineId) { 
      if (getRestrictRoutineId() == restrictRoutineId) return;
      modifying(true);
      ((RsOperator) getDelegate()).setRestrictRoutineId(restrictRoutineId);
    } 
    @Override
    public @Nullable String getJoinRoutineName() { 
      return ((RsOperator) getDelegate()).getJoinRoutineName(); 
    }
    @Override
    public void setJoinRoutineName(@Nullable String joinRoutineName) { 
      if (eq(getJoinRoutineName(), joinRoutineName)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setJoinRoutineName(joinRoutineName);
    } 
    @Override
    public long getJoinRoutineId() { 
      return ((RsOperator) getDelegate()).getJoinRoutineId(); 
    }
    @Override
    public void setJoinRoutineId(long joinRoutineId) { 
      if (getJoinRoutineId() == joinRoutineId) return;
      modifying(true);
      ((RsOperator) getDelegate()).setJoinRoutineId(joinRoutineId);
    } 
    @Override
    public @Nullable String getCommuteOperatorName() { 
      return ((RsOperator) getDelegate()).getCommuteOperatorName(); 
    }
    @Override
    public void setCommuteOperatorName(@Nullable String commuteOperatorName) { 
      if (eq(getCommuteOperatorName(), commuteOperatorName)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setCommuteOperatorName(commuteOperatorName);
    } 
    @Override
    public long getCommuteOperatorId() { 
      return ((RsOperator) getDelegate()).getCommuteOperatorId(); 
    }
    @Override
    public void setCommuteOperatorId(long commuteOperatorId) { 
      if (getCommuteOperatorId() == commuteOperatorId) return;
      modifying(true);
      ((RsOperator) getDelegate()).setCommuteOperatorId(commuteOperatorId);
    } 
    @Override
    public @Nullable String getNegateOperatorName() { 
      return ((RsOperator) getDelegate()).getNegateOperatorName(); 
    }
    @Override
    public void setNegateOperatorName(@Nullable String negateOperatorName) { 
      if (eq(getNegateOperatorName(), negateOperatorName)) return;
      modifying(true);
      ((RsOperator) getDelegate()).setNegateOperatorName(negateOperatorName);
    } 
    @Override
    public long getNegateOperatorId() { 
      return ((RsOperator) getDelegate()).getNegateOperatorId(); 
    }
    @Override
    public void setNegateOperatorId(long negateOperatorId) { 
      if (getNegateOperatorId() == negateOperatorId) return;
      modifying(true);
      ((RsOperator) getDelegate()).setNegateOperatorId(negateOperatorId);
    } 
    /**
     * This is resolved on each call from the stored ID and name, not cached.
     */
    @Override
    public @Nullable RsRoutine getCallRoutine() {
      // The ID lookup is tried first, across the whole database. The name is used only when the ID
      // finds nothing, and then only within the schema. If both miss, the result is null.
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getCallRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getCallRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }
    @Override
    public @Nullable RsRoutine getRestrictRoutine() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getRestrictRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getRestrictRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }
    @Override
    public @Nullable RsRoutine getJoinRoutine() {
      RsRoutine res = RsGeneratedModelUtil.findInDatabase(this, getJoinRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getJoinRoutineName(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, RsRoutine.class);
      if (res != null) return res;
      return null;
    }
    @Override
    public @Nullable RsOperator getCommuteOperator() {
      // Linked operators resolve like routines: first by ID across the database, then by name
      // within the schema, otherwise null.
      RsOperator res = RsGeneratedModelUtil.findInDatabase(this, getCommuteOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getCommuteOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      return null;
    }
    @Override
    public @Nullable RsOperator getNegateOperator() {
      RsOperator res = RsGeneratedModelUtil.findInDatabase(this, getNegateOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      res = RsGeneratedModelUtil.findInSchema(this, getNegateOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, RsOperator.class);
      if (res != null) return res;
      return null;
    }
  }
}
