package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        /**
         * Aggregate element of a schema. It has no children, and every *Ref getter returns null.
         */
        static final class LightAggregate extends BaseModel.LightBaseRegularElement implements PgAggregate {
          /**
           * No operator object is resolved here. The sort operator exists only as the name and id
           * exported below.
           */
          @Override
          public @Nullable PgOperator getSortOperatorRef() {
            return null;
          }

          @Override
          public @Nullable String getInverseTransition() {
            return myInverseTransition;
          }

          @Override
          public void setInverseTransition(@Nullable final String inverseTransition) {
            // checkFrozen comes before the assignment, so a call that checkFrozen rejects never
            // changes the field.
            checkFrozen();
            // null is accepted. The field stores whatever deduplicateNullable returns for the
            // argument.
            myInverseTransition = PgImplModel.deduplicateNullable(inverseTransition);
          }

          private @Nullable String myInverseTransition = null;

          @Override
          public long getInverseTransitionId() {
            return myInverseTransitionId;
          }

          @Override
          public void setInverseTransitionId(long inverseTransitionId) {
            checkFrozen();
            myInverseTransitionId = inverseTransitionId;
          }

          /**
           * 0 means no inverse-transition id. exportProperties leaves the id out when it is 0.
           */
          private long myInverseTransitionId = 0;

          /**
           * Always null. The transition routine is kept only as a name and id, never as a resolved
           * object.
           */
          @Override
          public @Nullable PgRoutine getTransitionRef() {
            return null;
          }

          @Override
          public @Nullable PgRoutine getFinalRef() {
            return null;
          }

          @Override
          public @Nullable PgRoutine getMovingTransitionRef() {
            return null;
          }

          @Override
          public @Nullable PgRoutine getInverseTransitionRef() {
            return null;
          }

          @Override
          public @NotNull DataType getMovingStateType() {
            // Copied to a local so the same value is both checked and returned.
            DataType myMovingStateType = this.myMovingStateType;
            // The field starts at NO_DATA_TYPE, not null. A null here breaks the @NotNull contract
            // and is reported with code 19.
            if (myMovingStateType == null) {
              $$$reportNull$$$0(19);
            }
            return myMovingStateType;
          }

          @Override
          public void setMovingStateType(@NotNull final DataType movingStateType) {
            // A null argument is reported with code 20 before checkFrozen and the assignment run.
            if (movingStateType == null) {
              $$$reportNull$$$0(20);
            }
            checkFrozen();
            myMovingStateType = movingStateType;
          }

          /**
           * NO_DATA_TYPE stands for "no moving state type". exportProperties skips it the same way
           * it skips null.
           */
          private @NotNull DataType myMovingStateType = ModelConsts.NO_DATA_TYPE;

          @Override
          public long getMovingStateSize() {
            return myMovingStateSize;
          }

          @Override
          public void setMovingStateSize(long movingStateSize) {
            checkFrozen();
            myMovingStateSize = movingStateSize;
          }

          /**
           * 0 means no moving state size, and the key is then left out of the export.
           */
          private long myMovingStateSize = 0;

          @Override
          public @Nullable String getMovingFinal() {
            return myMovingFinal;
          }

          @Override
          public void setMovingFinal(@Nullable final String movingFinal) {
            checkFrozen();
            myMovingFinal = PgImplModel.deduplicateNullable(movingFinal);
          }

          private @Nullable String myMovingFinal = null;

          @Override
          public long getMovingFinalId() {
            return myMovingFinalId;
          }

          @Override
          public void setMovingFinalId(long movingFinalId) {
            checkFrozen();
            myMovingFinalId = movingFinalId;
          }

          /**
           * 0 means no moving final routine id.
           */
          private long myMovingFinalId = 0;

          @Override
          public boolean isMovingFinalExtra() {
            // movingFinalExtra lives in bit 4 of _compact0 (mask 1 << 4 = 16), not in a field of
            // its own. The concurrency kind uses the same word under mask 3, and the masks 16 and
            // 3 share no bit.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
          }

          @Override
          public void setMovingFinalExtra(boolean movingFinalExtra) {
            checkFrozen();
            // The result is cast back to short because applyCompact's value is wider than the
            // packed field. checkFrozen runs before the write, so a rejected call leaves the
            // packed bits unchanged.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(movingFinalExtra), 4, 1 << 4);
          }

          @Override
          public @Nullable PgRoutine getMovingFinalRef() {
            return null;
          }

          @Override
          public @Nullable String getMovingInitialValue() {
            return myMovingInitialValue;
          }

          @Override
          public void setMovingInitialValue(@Nullable final String movingInitialValue) {
            checkFrozen();
            myMovingInitialValue = PgImplModel.deduplicateNullable(movingInitialValue);
          }

          private @Nullable String myMovingInitialValue = null;

          @Override
          public @Nullable String getCombine() {
            return myCombine;
          }

          @Override
          public void setCombine(@Nullable final String combine) {
            checkFrozen();
            myCombine = PgImplModel.deduplicateNullable(combine);
          }

          private @Nullable String myCombine = null;

          @Override
          public long getCombineId() {
            return myCombineId;
          }

          @Override
          public void setCombineId(long combineId) {
            checkFrozen();
            myCombineId = combineId;
          }

          /**
           * 0 means no combine routine id.
           */
          private long myCombineId = 0;

          @Override
          public @Nullable PgRoutine getCombineRef() {
            return null;
          }

          @Override
          public @Nullable String getSerialization() {
            return mySerialization;
          }

          @Override
          public void setSerialization(@Nullable final String serialization) {
            checkFrozen();
            mySerialization = PgImplModel.deduplicateNullable(serialization);
          }

          private @Nullable String mySerialization = null;

          @Override
          public long getSerializationId() {
            return mySerializationId;
          }

          @Override
          public void setSerializationId(long serializationId) {
            checkFrozen();
            mySerializationId = serializationId;
          }

          /**
           * 0 means no serialization routine id.
           */
          private long mySerializationId = 0;

          @Override
          public @Nullable PgRoutine getSerializationRef() {
            return null;
          }

          @Override
          public @Nullable String getDeserialization() {
            return myDeserialization;
          }

          @Override
          public void setDeserialization(@Nullable final String deserialization) {
            checkFrozen();
            myDeserialization = PgImplModel.deduplicateNullable(deserialization);
          }

          private @Nullable String myDeserialization = null;

          @Override
          public long getDeserializationId() {
            return myDeserializationId;
          }

          @Override
          public void setDeserializationId(long deserializationId) {
            checkFrozen();
            myDeserializationId = deserializationId;
          }

          /**
           * 0 means no deserialization routine id.
           */
          private long myDeserializationId = 0;

          @Override
          public @Nullable PgRoutine getDeserializationRef() {
            return null;
          }

          @Override
          public @NotNull PgRoutineConcurrencyKind getConcurrencyKind() {
            // The concurrency kind is read from the bits under mask 3 (binary 11) at offset 0, so
            // at most four enum values can be told apart there.
            PgRoutineConcurrencyKind _val = PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgRoutineConcurrencyKind.class);
            // The getter is declared @NotNull, so a null from extractEnum is reported with code 21
            // rather than passed on silently.
            if (_val == null) {
              $$$reportNull$$$0(21);
            }
            return _val;
          }

          @Override
          public void setConcurrencyKind(@NotNull final PgRoutineConcurrencyKind concurrencyKind) {
            // A null kind is reported with code 22 before anything is written.
            if (concurrencyKind == null) {
              $$$reportNull$$$0(22);
            }
            checkFrozen();
            // Only the bits under mask 3 at offset 0 are meant to change here. Bit 4, which holds
            // movingFinalExtra, sits outside that mask.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(concurrencyKind), 0, 3);
          }

          /**
           * An aggregate is a leaf in the model tree.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * This writes only properties that differ from their defaults: false, 0, null, NO_NAME,
           * NO_DATA_TYPE, NORMAL and UNSAFE. A reader must treat a missing key as that default, or
           * a value will change on the way back in.
           */
          @Override
          public void exportProperties(final @NotNull NameValueConsumer<String> consumer) {
            // A null consumer is reported with code 23 before any property is read.
            if (consumer == null) {
              $$$reportNull$$$0(23);
            }
            long _objectId = getObjectId();
            // ObjectId and SortOperatorId use Long.MIN_VALUE as "unset", while every other id here
            // uses 0. An object id of 0 is therefore still exported.
            if (_objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(_objectId));
            }
            String _name = getName();
            // The name is skipped both when it is null and when it equals ModelConsts.NO_NAME.
            if (_name != null && !PgImplModel.eq(_name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(_name));
            }
            boolean _nameSurrogate = isNameSurrogate();
            if (_nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(_nameSurrogate));
            }
            boolean _nameScripted = isNameScripted();
            if (_nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(_nameScripted));
            }
            boolean _nameQuoted = isNameQuoted();
            if (_nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(_nameQuoted));
            }
            String _comment = getComment();
            if (_comment != null) {
              consumer.accept("Comment", PropertyConverter.export(_comment));
            }
            boolean Outdated = isOutdated();
            if (Outdated) {
              consumer.accept("Outdated", PropertyConverter.export(Outdated));
            }
            String Owner = getOwner();
            if (Owner != null) {
              consumer.accept("Owner", PropertyConverter.export(Owner));
            }
            boolean Faceless = isFaceless();
            if (Faceless) {
              consumer.accept("Faceless", PropertyConverter.export(Faceless));
            }
            int SourceTextLength = getSourceTextLength();
            if (SourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(SourceTextLength));
            }
            long StateNumber = getStateNumber();
            if (StateNumber != 0) {
              consumer.accept("StateNumber", PropertyConverter.export(StateNumber));
            }
            DataType TransitionDataType = getTransitionDataType();
            if (TransitionDataType != null && !PgImplModel.eq(TransitionDataType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("TransitionDataType", PropertyConverter.export(TransitionDataType));
            }
            String InitialValue = getInitialValue();
            if (InitialValue != null) {
              consumer.accept("InitialValue", PropertyConverter.export(InitialValue));
            }
            PgAggregateKind AggregateKind = getAggregateKind();
            // NORMAL is the default aggregate kind and is left out of the output.
            if (AggregateKind != null && !PgImplModel.eq(AggregateKind, PgAggregateKind.NORMAL)) {
              consumer.accept("AggregateKind", PropertyConverter.export(AggregateKind));
            }
            int DirectArgs = getDirectArgs();
            if (DirectArgs != 0) {
              consumer.accept("DirectArgs", PropertyConverter.export(DirectArgs));
            }
            long SortOperatorId = getSortOperatorId();
            if (SortOperatorId != Long.MIN_VALUE) {
              consumer.accept("SortOperatorId", PropertyConverter.export(SortOperatorId));
            }
            String SortOperator = getSortOperator();
            if (SortOperator != null) {
              consumer.accept("SortOperator", PropertyConverter.export(SortOperator));
            }
            long StateSize = getStateSize();
            if (StateSize != 0) {
              consumer.accept("StateSize", PropertyConverter.export(StateSize));
            }
            boolean FinalExtra = isFinalExtra();
            if (FinalExtra) {
              consumer.accept("FinalExtra", PropertyConverter.export(FinalExtra));
            }
            String Transition = getTransition();
            if (Transition != null) {
              consumer.accept("Transition", PropertyConverter.export(Transition));
            }
            long TransitionId = getTransitionId();
            if (TransitionId != 0) {
              consumer.accept("TransitionId", PropertyConverter.export(TransitionId));
            }
            String Final = getFinal();
            if (Final != null) {
              consumer.accept("Final", PropertyConverter.export(Final));
            }
            long FinalId = getFinalId();
            if (FinalId != 0) {
              consumer.accept("FinalId", PropertyConverter.export(FinalId));
            }
            String MovingTransition = getMovingTransition();
            if (MovingTransition != null) {
              consumer.accept("MovingTransition", PropertyConverter.export(MovingTransition));
            }
            long MovingTransitionId = getMovingTransitionId();
            if (MovingTransitionId != 0) {
              consumer.accept("MovingTransitionId", PropertyConverter.export(MovingTransitionId));
            }
            String InverseTransition = getInverseTransition();
            if (InverseTransition != null) {
              consumer.accept("InverseTransition", PropertyConverter.export(InverseTransition));
            }
            long InverseTransitionId = getInverseTransitionId();
            if (InverseTransitionId != 0) {
              consumer.accept("InverseTransitionId", PropertyConverter.export(InverseTransitionId));
            }
            DataType MovingStateType = getMovingStateType();
            if (MovingStateType != null && !PgImplModel.eq(MovingStateType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("MovingStateType", PropertyConverter.export(MovingStateType));
            }
            long MovingStateSize = getMovingStateSize();
            if (MovingStateSize != 0) {
              consumer.accept("MovingStateSize", PropertyConverter.export(MovingStateSize));
            }
            String MovingFinal = getMovingFinal();
            if (MovingFinal != null) {
              consumer.accept("MovingFinal", PropertyConverter.export(MovingFinal));
            }
            long MovingFinalId = getMovingFinalId();
            if (MovingFinalId != 0) {
              consumer.accept("MovingFinalId", PropertyConverter.export(MovingFinalId));
            }
            boolean MovingFinalExtra = isMovingFinalExtra();
            if (MovingFinalExtra) {
              consumer.accept("MovingFinalExtra", PropertyConverter.export(MovingFinalExtra));
            }
            String MovingInitialValue = getMovingInitialValue();
            if (MovingInitialValue != null) {
              consumer.accept("MovingInitialValue", PropertyConverter.export(MovingInitialValue));
            }
            String Combine = getCombine();
            if (Combine != null) {
              consumer.accept("Combine", PropertyConverter.export(Combine));
            }
            long CombineId = getCombineId();
            if (CombineId != 0) {
              consumer.accept("CombineId", PropertyConverter.export(CombineId));
            }
            String Serialization = getSerialization();
            if (Serialization != null) {
              consumer.accept("Serialization", PropertyConverter.export(Serialization));
            }
            long SerializationId = getSerializationId();
            if (SerializationId != 0) {
              consumer.accept("SerializationId", PropertyConverter.export(SerializationId));
            }
            String Deserialization = getDeserialization();
            if (Deserialization != null) {
              consumer.accept("Deserialization", PropertyConverter.export(Deserialization));
            }
            long DeserializationId = getDeserializationId();
            if (DeserializationId != 0) {
              consumer.accept("DeserializationId", PropertyConverter.export(DeserializationId));
            }
            PgRoutineConcurrencyKind ConcurrencyKind = getConcurrencyKind();
            // UNSAFE is the default kind and is never written. An aggregate that reads back with
            // no ConcurrencyKind key is UNSAFE.
            if (ConcurrencyKind != null && !PgImplModel.eq(ConcurrencyKind, PgRoutineConcurrencyKind.UNSAFE)) {
              consumer.accept("ConcurrencyKind", PropertyConverter.export(ConcurrencyKind));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // A null map is reported with code 24 before delegating.
            if (_properties == null) {
              $$$reportNull$$$0(24);
            }
            // The work is done by the enclosing model's static importProperties, which receives
            // this element and the same map.
            importProperties(this, _properties);
          }
        }

      }

    }

    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
  }

}
