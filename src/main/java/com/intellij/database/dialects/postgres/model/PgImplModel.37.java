package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        /**
         * Keeps the routines and operators an operator refers to only as separate name and id
         * pairs. Either half can be set without the other, and each is exported on its own.
         */
        static final class LightOperator extends LightBaseRegularElement implements PgOperator {
          @Nullable
          private String myCallRoutineName = null;

          @Override
          public void setCallRoutineName(@Nullable String callRoutineName) {
            // The frozen check runs before the field is written, so a frozen element is checked
            // before any change is made. Every setter in this class follows the same order.
            checkFrozen();
            myCallRoutineName = PgImplModel.deduplicateNullable(callRoutineName);
          }

          /**
           * Long.MIN_VALUE marks an unset id. Export skips it and import restores it when the key
           * is absent, so no real id may take this value without being lost on a round trip.
           */
          private long myCallRoutineId = Long.MIN_VALUE;

          @Override
          public long getCallRoutineId() {
            return myCallRoutineId;
          }

          @Override
          public void setCallRoutineId(long callRoutineId) {
            checkFrozen();
            myCallRoutineId = callRoutineId;
          }

          @Nullable
          private String myRestrictRoutineName = null;

          @Override
          @Nullable
          public String getRestrictRoutineName() {
            return myRestrictRoutineName;
          }

          @Override
          public void setRestrictRoutineName(@Nullable String restrictRoutineName) {
            checkFrozen();
            myRestrictRoutineName = PgImplModel.deduplicateNullable(restrictRoutineName);
          }

          private long myRestrictRoutineId = Long.MIN_VALUE;

          @Override
          public long getRestrictRoutineId() {
            return myRestrictRoutineId;
          }

          @Override
          public void setRestrictRoutineId(long restrictRoutineId) {
            checkFrozen();
            myRestrictRoutineId = restrictRoutineId;
          }

          @Nullable
          private String myJoinRoutineName = null;

          @Override
          @Nullable
          public String getJoinRoutineName() {
            return myJoinRoutineName;
          }

          @Override
          public void setJoinRoutineName(@Nullable String joinRoutineName) {
            checkFrozen();
            myJoinRoutineName = PgImplModel.deduplicateNullable(joinRoutineName);
          }

          private long myJoinRoutineId = Long.MIN_VALUE;

          @Override
          public long getJoinRoutineId() {
            return myJoinRoutineId;
          }

          @Override
          public void setJoinRoutineId(long joinRoutineId) {
            checkFrozen();
            myJoinRoutineId = joinRoutineId;
          }

          @Nullable
          private String myCommuteOperatorName = null;

          @Override
          @Nullable
          public String getCommuteOperatorName() {
            return myCommuteOperatorName;
          }

          @Override
          public void setCommuteOperatorName(@Nullable String commuteOperatorName) {
            checkFrozen();
            myCommuteOperatorName = PgImplModel.deduplicateNullable(commuteOperatorName);
          }

          private long myCommuteOperatorId = Long.MIN_VALUE;

          @Override
          public long getCommuteOperatorId() {
            return myCommuteOperatorId;
          }

          @Override
          public void setCommuteOperatorId(long commuteOperatorId) {
            checkFrozen();
            myCommuteOperatorId = commuteOperatorId;
          }

          @Nullable
          private String myNegateOperatorName = null;

          @Override
          @Nullable
          public String getNegateOperatorName() {
            return myNegateOperatorName;
          }

          @Override
          public void setNegateOperatorName(@Nullable String negateOperatorName) {
            checkFrozen();
            myNegateOperatorName = PgImplModel.deduplicateNullable(negateOperatorName);
          }

          private long myNegateOperatorId = Long.MIN_VALUE;

          @Override
          public long getNegateOperatorId() {
            return myNegateOperatorId;
          }

          @Override
          public void setNegateOperatorId(long negateOperatorId) {
            checkFrozen();
            myNegateOperatorId = negateOperatorId;
          }

          /**
           * Always null for this element. The call routine exists here only as its name and id,
           * and nothing looks it up.
           */
          @Nullable
          @Override
          public PgRoutine getCallRoutine() {
            return null;
          }

          @Nullable
          @Override
          public PgRoutine getRestrictRoutine() {
            return null;
          }

          @Nullable
          @Override
          public PgRoutine getJoinRoutine() {
            return null;
          }

          @Nullable
          @Override
          public PgOperator getCommuteOperator() {
            return null;
          }

          @Nullable
          @Override
          public PgOperator getNegateOperator() {
            return null;
          }

          /**
           * Operators in this model never have children.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only the properties that differ from their defaults, so a new property must use
           * the same default here as in importProperties. Otherwise a value equal to the default
           * is dropped on export and comes back changed. For example, an operator with only object
           * id 42 and name "+" set yields exactly two pairs, ObjectId and Name.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            final long objectId = getObjectId();
            // The unset marker for the object id is skipped, matching the Long.MIN_VALUE that
            // import uses when ObjectId is absent.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            final String name = getName();
            // The name is left out both when it is null and when it equals NO_NAME.
            if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(name));
            }
            // Flags are written only when true, because import treats a missing flag as false.
            final boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            final boolean nameScripted = isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            final boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            final String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }
            final boolean outdated = isOutdated();
            if (outdated) {
              consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            final String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            final boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            final long stateNumber = getStateNumber();
            // A state number of 0 is the default, and import restores it when the key is absent.
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            final PgOperatorKind operatorKind = getOperatorKind();
            if (operatorKind != null && !PgImplModel.eq(operatorKind, PgOperatorKind.UNKNOWN)) {
              consumer.accept("OperatorKind", PropertyConverter.export(operatorKind));
            }
            final DataType leftType = getLeftType();
            if (leftType != null && !PgImplModel.eq(leftType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("LeftType", PropertyConverter.export(leftType));
            }
            final DataType rightType = getRightType();
            if (rightType != null && !PgImplModel.eq(rightType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("RightType", PropertyConverter.export(rightType));
            }
            final DataType resultType = getResultType();
            if (resultType != null && !PgImplModel.eq(resultType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("ResultType", PropertyConverter.export(resultType));
            }
            final boolean hashes = isHashes();
            if (hashes) {
              consumer.accept("Hashes", PropertyConverter.export(hashes));
            }
            final boolean merges = isMerges();
            if (merges) {
              consumer.accept("Merges", PropertyConverter.export(merges));
            }
            final String callRoutineName = getCallRoutineName();
            if (callRoutineName != null) {
              consumer.accept("CallRoutineName", PropertyConverter.export(callRoutineName));
            }
            final long callRoutineId = getCallRoutineId();
            if (callRoutineId != Long.MIN_VALUE) {
              consumer.accept("CallRoutineId", PropertyConverter.export(callRoutineId));
            }
            final String restrictRoutineName = getRestrictRoutineName();
            if (restrictRoutineName != null) {
              consumer.accept("RestrictRoutineName", PropertyConverter.export(restrictRoutineName));
            }
            final long restrictRoutineId = getRestrictRoutineId();
            if (restrictRoutineId != Long.MIN_VALUE) {
              consumer.accept("RestrictRoutineId", PropertyConverter.export(restrictRoutineId));
            }
            final String joinRoutineName = getJoinRoutineName();
            if (joinRoutineName != null) {
              consumer.accept("JoinRoutineName", PropertyConverter.export(joinRoutineName));
            }
            final long joinRoutineId = getJoinRoutineId();
            if (joinRoutineId != Long.MIN_VALUE) {
              consumer.accept("JoinRoutineId", PropertyConverter.export(joinRoutineId));
            }
            final String commuteOperatorName = getCommuteOperatorName();
            if (commuteOperatorName != null) {
              consumer.accept("CommuteOperatorName", PropertyConverter.export(commuteOperatorName));
            }
            final long commuteOperatorId = getCommuteOperatorId();
            if (commuteOperatorId != Long.MIN_VALUE) {
              consumer.accept("CommuteOperatorId", PropertyConverter.export(commuteOperatorId));
            }
            final String negateOperatorName = getNegateOperatorName();
            if (negateOperatorName != null) {
              consumer.accept("NegateOperatorName", PropertyConverter.export(negateOperatorName));
            }
            final long negateOperatorId = getNegateOperatorId();
            if (negateOperatorId != Long.MIN_VALUE) {
              consumer.accept("NegateOperatorId", PropertyConverter.export(negateOperatorId));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }

          /**
           * Every setter is called, even for keys missing from the map, so importing into an
           * element that already holds values resets each absent property to its default rather
           * than keeping the old value. Being static and taking a PgOperator, it can fill any
           * PgOperator, and the instance method just passes itself.
           */
          static void importProperties(@NotNull PgOperator _obj, @NotNull Map<String, String> _properties) {
            final String objectId = _properties.get("ObjectId");
            final String name = _properties.get("Name");
            final String nameSurrogate = _properties.get("NameSurrogate");
            final String nameScripted = _properties.get("NameScripted");
            final String nameQuoted = _properties.get("NameQuoted");
            final String comment = _properties.get("Comment");
            final String outdated = _properties.get("Outdated");
            final String owner = _properties.get("Owner");
            final String faceless = _properties.get("Faceless");
            final String stateNumber = _properties.get("StateNumber");
            final String operatorKind = _properties.get("OperatorKind");
            final String leftType = _properties.get("LeftType");
            final String rightType = _properties.get("RightType");
            final String resultType = _properties.get("ResultType");
            final String hashes = _properties.get("Hashes");
            final String merges = _properties.get("Merges");
            final String callRoutineName = _properties.get("CallRoutineName");
            final String callRoutineId = _properties.get("CallRoutineId");
            final String restrictRoutineName = _properties.get("RestrictRoutineName");
            final String restrictRoutineId = _properties.get("RestrictRoutineId");
            final String joinRoutineName = _properties.get("JoinRoutineName");
            final String joinRoutineId = _properties.get("JoinRoutineId");
            final String commuteOperatorName = _properties.get("CommuteOperatorName");
            final String commuteOperatorId = _properties.get("CommuteOperatorId");
            final String negateOperatorName = _properties.get("NegateOperatorName");
            final String negateOperatorId = _properties.get("NegateOperatorId");
            // The defaults used for absent keys mirror the values exportProperties skips:
            // Long.MIN_VALUE for ids, false for flags, 0 for the state number, and null for
            // optional strings.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // A missing Name becomes NO_NAME, not null. A null name and a NO_NAME name both export
            // nothing, so both come back as NO_NAME after a round trip.
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            // A missing OperatorKind becomes UNKNOWN. A null kind is not exported, so it also
            // comes back as UNKNOWN.
            _obj.setOperatorKind(operatorKind != null ? PgBasePropertyConverter.importPgOperatorKind(operatorKind) : PgOperatorKind.UNKNOWN);
            // A missing type becomes NO_DATA_TYPE. A null type and NO_DATA_TYPE both export
            // nothing, so both come back as NO_DATA_TYPE.
            _obj.setLeftType(leftType != null ? PropertyConverter.importDataType(leftType) : ModelConsts.NO_DATA_TYPE);
            _obj.setRightType(rightType != null ? PropertyConverter.importDataType(rightType) : ModelConsts.NO_DATA_TYPE);
            _obj.setResultType(resultType != null ? PropertyConverter.importDataType(resultType) : ModelConsts.NO_DATA_TYPE);
            _obj.setHashes(hashes != null ? PropertyConverter.importBoolean(hashes) : false);
            _obj.setMerges(merges != null ? PropertyConverter.importBoolean(merges) : false);
            _obj.setCallRoutineName(callRoutineName != null ? PropertyConverter.importString(callRoutineName) : null);
            _obj.setCallRoutineId(callRoutineId != null ? PropertyConverter.importLong(callRoutineId) : Long.MIN_VALUE);
            _obj.setRestrictRoutineName(restrictRoutineName != null ? PropertyConverter.importString(restrictRoutineName) : null);
            _obj.setRestrictRoutineId(restrictRoutineId != null ? PropertyConverter.importLong(restrictRoutineId) : Long.MIN_VALUE);
            _obj.setJoinRoutineName(joinRoutineName != null ? PropertyConverter.importString(joinRoutineName) : null);
            _obj.setJoinRoutineId(joinRoutineId != null ? PropertyConverter.importLong(joinRoutineId) : Long.MIN_VALUE);
            _obj.setCommuteOperatorName(commuteOperatorName != null ? PropertyConverter.importString(commuteOperatorName) : null);
            _obj.setCommuteOperatorId(commuteOperatorId != null ? PropertyConverter.importLong(commuteOperatorId) : Long.MIN_VALUE);
            _obj.setNegateOperatorName(negateOperatorName != null ? PropertyConverter.importString(negateOperatorName) : null);
            _obj.setNegateOperatorId(negateOperatorId != null ? PropertyConverter.importLong(negateOperatorId) : Long.MIN_VALUE);
          }
        }
      }
    }
  }
}
