package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The unchecked suppression covers raw casts such as the one in getArguments, where a shared
 * NullFamily instance is handed out as a typed family.
 */
@SuppressWarnings("unchecked")
final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Root of the light element tree. Its flags are packed into one byte rather than kept as
   * separate fields.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * Byte layout: bit 2 (mask 0x4) holds a boolean that starts false, and bits 0-1 (mask 0x3)
     * hold a nullable enum that starts null. The masks must not overlap, or a write to one slot
     * would corrupt the other.
     */
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0x3));

    /**
     * Light database element holding id, name, comment and owner. Fields keep their defaults until
     * set.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      /**
       * Object ids start at Long.MIN_VALUE, not 0, so a check for an unset id must compare against
       * that value.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable private String myComment = null;

      @Nullable private String myOwner = null;

      /**
       * Light schema element. Unlike the object id, the state number starts at 0.
       */
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable private String myComment = null;

        private long myStateNumber = 0;

        @Nullable private String myOwner = null;

        static final class LightRoutine extends BaseModel.LightBaseRegularElement implements PgRoutine {

          private static void $$$reportNull$$$0(int i) {
            String s;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
              default:
                s = "@NotNull method %s.%s must not return null";
                break;
            }
            // Parameter messages take three format arguments (parameter, class, method). Return
            // messages take two (class, method), so os[2] is left unset for them.
            int i1;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                i1 = 3;
                break;
              default:
                i1 = 2;
                break;
            }
            Object[] os = new Object[i1];
            switch (i) {
              case 6:
                os[0] = "other";
                break;
              case 10:
                os[0] = "routineKind";
                break;
              case 12:
                os[0] = "name";
                break;
              case 15:
                os[0] = "pgRoutineKind";
                break;
              case 17:
                os[0] = "volatilityKind";
                break;
              case 20:
                os[0] = "concurrencyKind";
                break;
              case 21:
                os[0] = "consumer";
                break;
              case 22:
              case 24:
                os[0] = "_properties";
                break;
              case 23:
                os[0] = "_obj";
                break;
              default:
                os[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
            }
            switch (i) {
              case 1:
                os[1] = "getFamilyKinds";
                break;
              case 2:
                os[1] = "getFamilies";
                break;
              case 3:
                os[1] = "getArguments";
                break;
              case 4:
              case 7:
                os[1] = "identity";
                break;
              case 5:
                os[1] = "getPredecessors";
                break;
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                os[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightRoutine";
                break;
              case 8:
                os[1] = "getDisplayName";
                break;
              case 9:
                os[1] = "getRoutineKind";
                break;
              case 11:
                os[1] = "getName";
                break;
              case 13:
                os[1] = "getErrors";
                break;
              case 14:
                os[1] = "getPgRoutineKind";
                break;
              case 16:
                os[1] = "getVolatilityKind";
                break;
              case 18:
                os[1] = "getConfigurationParameters";
                break;
              case 19:
                os[1] = "getConcurrencyKind";
                break;
              case 25:
                os[1] = "getMetaObject";
                break;
              default:
                os[1] = "getKind";
                break;
            }
            switch (i) {
              case 6:
                os[2] = "getDisplayOrder";
                break;
              case 10:
                os[2] = "setRoutineKind";
                break;
              case 12:
                os[2] = "setName";
                break;
              case 15:
                os[2] = "setPgRoutineKind";
                break;
              case 17:
                os[2] = "setVolatilityKind";
                break;
              case 20:
                os[2] = "setConcurrencyKind";
                break;
              case 21:
                os[2] = "exportProperties";
                break;
              case 22:
              case 23:
              case 24:
                os[2] = "importProperties";
                break;
              default:
                break;
            }
            // For example, i = 12 gives "Argument for @NotNull parameter 'name' of
            // ...LightRoutine.setName must not be null". i = 11 gives "@NotNull method
            // ...LightRoutine.getName must not return null".
            String s1 = String.format(s, os);
            RuntimeException e;
            switch (i) {
              case 6:
              case 10:
              case 12:
              case 15:
              case 17:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                // A null argument is the caller's error, so it raises IllegalArgumentException. A
                // null return breaks the method's own contract, so it raises
                // IllegalStateException.
                e = new IllegalArgumentException(s1);
                break;
              default:
                e = new IllegalStateException(s1);
                break;
            }
            throw e;
          }
        }

        /**
         * Light aggregate element. It stands alone: parent, schema and database are all null, and
         * it has no child families.
         */
        static final class LightAggregate extends BaseModel.LightBaseRegularElement implements PgAggregate {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            // The kind is a constant, so this null check never fires.
            ObjectKind kind = ObjectKind.AGGREGATE;
            if (kind == null) {
              $$$reportNull$$$0(0);
            }
            return kind;
          }

          /**
           * Stores a precomputed hash. Unlike the property setters, it does not call checkFrozen.
           */
          protected void setStoredHashCode(int _hashCode) {
            myHashCode = _hashCode;
          }


          public int getStoredHashCode() {
            return myHashCode;
          }


          /**
           * Short layout: bits 4-10 are seven booleans, all false at start (bit 10 name surrogate,
           * 9 name scripted, 8 name quoted, 7 outdated, 6 faceless, 5 final extra). Bits 2-3 (mask
           * 0xc) hold the aggregate kind, starting at NORMAL. Bits 0-1 (mask 0x3) hold the
           * concurrency kind, starting at UNSAFE. Each enum slot is two bits wide, and the highest
           * bit used is 10, so everything fits in a short.
           */
          private short _compact0 = (short)(
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 0x400) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 0x200) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 0x100) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10) |
            PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgAggregateKind.NORMAL), 2, 0xc) |
            PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgRoutineConcurrencyKind.UNSAFE), 0, 0x3));

          /**
           * Starts at Long.MIN_VALUE, so 0 is a real id here.
           */
          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen runs before the write, so a frozen element is never changed.
            checkFrozen();
            myObjectId = objectId;
          }


          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
          @Override
          @NotNull
          public String getName() {
            // The field is read once into a local, so the value that is checked is the same one
            // that is returned.
            String myName = this.myName;
            if (myName == null) {
              $$$reportNull$$$0(13);
            }
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            // The null check comes before checkFrozen, so a null name is reported even on a frozen
            // element.
            if (name == null) {
              $$$reportNull$$$0(14);
            }
            checkFrozen();
            myName = deduplicate(name);
          }


          @Override
          public boolean isNameSurrogate() {
            // Each flag is read by shifting out its own bit. For example, a value of 0x400 makes
            // isNameSurrogate true and leaves every other flag false.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 0x400));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the masked bit, and the result is narrowed back to short.
            // This is lossless because bit 10 is the highest bit used.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 10, 0x400);
          }


          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 0x200));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 9, 0x200);
          }


          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 0x100));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 8, 0x100);
          }


          @Nullable private String myComment = null;
          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            myComment = deduplicateNullable(comment);
          }


          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 7, 0x80);
          }


          @Nullable private String myOwner = null;
          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = deduplicateNullable(owner);
          }


          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 6, 0x40);
          }


          private int mySourceTextLength = 0;
          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }


          private long myStateNumber = 0;
          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }


          /**
           * Starts at the NO_DATA_TYPE placeholder rather than null, so the getter can promise a
           * non-null result.
           */
          @NotNull private DataType myTransitionDataType = ModelConsts.NO_DATA_TYPE;
          @Override
          @NotNull
          public DataType getTransitionDataType() {
            DataType myTransitionDataType = this.myTransitionDataType;
            if (myTransitionDataType == null) {
              $$$reportNull$$$0(15);
            }
            return myTransitionDataType;
          }

          @Override
          public void setTransitionDataType(@NotNull DataType transitionDataType) {
            if (transitionDataType == null) {
              $$$reportNull$$$0(16);
            }
            checkFrozen();
            myTransitionDataType = transitionDataType;
          }


          @Nullable private String myInitialValue = null;
          @Override
          @Nullable
          public String getInitialValue() {
            return myInitialValue;
          }

          @Override
          public void setInitialValue(@Nullable String initialValue) {
            checkFrozen();
            myInitialValue = deduplicateNullable(initialValue);
          }


          @NotNull
          @Override
          public PgAggregateKind getAggregateKind() {
            // Reads bits 2-3 as the aggregate kind. With the initial layout this yields NORMAL.
            PgAggregateKind result = PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 2, 0xc), PgAggregateKind.class);
            if (result == null) {
              $$$reportNull$$$0(17);
            }
            return result;
          }

          @Override
          public void setAggregateKind(@NotNull PgAggregateKind aggregateKind) {
            if (aggregateKind == null) {
              $$$reportNull$$$0(18);
            }
            checkFrozen();
            // Only bits 2-3 change. The neighbouring boolean at bit 4 and the concurrency kind in
            // bits 0-1 are kept.
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(aggregateKind), 2, 0xc);
          }


          private int myDirectArgs = 0;
          @Override
          public int getDirectArgs() {
            return myDirectArgs;
          }

          @Override
          public void setDirectArgs(int directArgs) {
            checkFrozen();
            myDirectArgs = directArgs;
          }


          /**
           * The sort operator id defaults to Long.MIN_VALUE, but the transition, final and
           * moving-transition ids below default to 0. Checks for an unset value must use the
           * default that matches each field.
           */
          private long mySortOperatorId = Long.MIN_VALUE;
          @Override
          public long getSortOperatorId() {
            return mySortOperatorId;
          }

          @Override
          public void setSortOperatorId(long sortOperatorId) {
            checkFrozen();
            mySortOperatorId = sortOperatorId;
          }


          @Nullable private String mySortOperator = null;
          @Override
          @Nullable
          public String getSortOperator() {
            return mySortOperator;
          }

          @Override
          public void setSortOperator(@Nullable String sortOperator) {
            checkFrozen();
            mySortOperator = deduplicateNullable(sortOperator);
          }


          private long myStateSize = 0;
          @Override
          public long getStateSize() {
            return myStateSize;
          }

          @Override
          public void setStateSize(long stateSize) {
            checkFrozen();
            myStateSize = stateSize;
          }


          @Override
          public boolean isFinalExtra() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
          }

          @Override
          public void setFinalExtra(boolean finalExtra) {
            checkFrozen();
            _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(finalExtra), 5, 0x20);
          }


          @Nullable private String myTransition = null;
          @Override
          @Nullable
          public String getTransition() {
            return myTransition;
          }

          @Override
          public void setTransition(@Nullable String transition) {
            checkFrozen();
            myTransition = deduplicateNullable(transition);
          }


          private long myTransitionId = 0;
          @Override
          public long getTransitionId() {
            return myTransitionId;
          }

          @Override
          public void setTransitionId(long transitionId) {
            checkFrozen();
            myTransitionId = transitionId;
          }


          @Nullable private String myFinal = null;
          @Override
          @Nullable
          public String getFinal() {
            return myFinal;
          }

          /**
           * The parameter cannot be named final, because that is a Java keyword.
           */
          @Override
          public void setFinal(@Nullable String finnal) {
            checkFrozen();
            myFinal = deduplicateNullable(finnal);
          }


          private long myFinalId = 0;
          @Override
          public long getFinalId() {
            return myFinalId;
          }

          @Override
          public void setFinalId(long finalId) {
            checkFrozen();
            myFinalId = finalId;
          }


          @Nullable private String myMovingTransition = null;
          @Override
          @Nullable
          public String getMovingTransition() {
            return myMovingTransition;
          }

          @Override
          public void setMovingTransition(@Nullable String movingTransition) {
            checkFrozen();
            myMovingTransition = deduplicateNullable(movingTransition);
          }


          private long myMovingTransitionId = 0;
          @Override
          public long getMovingTransitionId() {
            return myMovingTransitionId;
          }

          @Override
          public void setMovingTransitionId(long movingTransitionId) {
            checkFrozen();
            myMovingTransitionId = movingTransitionId;
          }


          @Nullable private String myInverseTransition = null;


          @Override
          public @NotNull String identity() {
            // The no-argument form always includes surrogate names.
            String result = identity(true);
            if (result == null) {
              $$$reportNull$$$0(4);
            }
            return result;
          }

          @Override
          public @NotNull String identity(boolean includingSurrogate) {
            String result = PgGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
            if (result == null) {
              $$$reportNull$$$0(7);
            }
            return result;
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
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> result = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (result == null) {
              $$$reportNull$$$0(5);
            }
            return result;
          }

          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            String result = PgGeneratedModelUtil.getDisplayName(this);
            if (result == null) {
              $$$reportNull$$$0(8);
            }
            return result;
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
            List<SourceError> result = PgGeneratedModelUtil.getErrors(this);
            if (result == null) {
              $$$reportNull$$$0(9);
            }
            return result;
          }

          @Override
          public void setErrors(@NotNull List<SourceError> errors) {
            if (errors == null) {
              $$$reportNull$$$0(10);
            }
            PgGeneratedModelUtil.setErrors(this, errors);
          }

          /**
           * Varargs convenience. Arrays.asList gives a fixed-size list backed by the array, and no
           * arguments give an empty list.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          @NotNull
          @Override
          public DasRoutine.Kind getRoutineKind() {
            DasRoutine.Kind result = PgGeneratedModelUtil.getRoutineKind(this);
            if (result == null) {
              $$$reportNull$$$0(11);
            }
            return result;
          }

          @Override
          public void setRoutineKind(@NotNull DasRoutine.Kind routineKind) {
            if (routineKind == null) {
              $$$reportNull$$$0(12);
            }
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

          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<PgAggregate> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          /**
           * Null elements are rejected first. Any element that is not a PgAggregate gets order 0,
           * meaning it is not ranked against this one.
           */
          public int getDisplayOrder(@NotNull BasicElement _element) {
            if (_element == null) {
              $$$reportNull$$$0(6);
            }
            if (!(_element instanceof PgAggregate)) {
              return 0;
            }
            return PgGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(PgAggregate)_element);
          }

          @Override
          public @NotNull List<ObjectKind> getFamilyKinds() {
            // singletonList is immutable, so callers must not add to the returned list.
            List<ObjectKind> result = Collections.singletonList(ObjectKind.ARGUMENT);
            if (result == null) {
              $$$reportNull$$$0(1);
            }
            return result;
          }

          @Override
          public PgSchema getSchema() {
            return null;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<PgAggregateArgument> getArguments() {
            // Always returns the shared empty family, so no arguments are ever listed for this
            // element.
            ModPositioningNamingFamily<PgAggregateArgument> result = (ModPositioningNamingFamily)NullFamily.INSTANCE;
            if (result == null) {
              $$$reportNull$$$0(3);
            }
            return result;
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            // An immutable empty list. No child families exist for a light aggregate.
            List<? extends ModFamily<? extends BasicModElement>> result = Collections.emptyList();
            if (result == null) {
              $$$reportNull$$$0(2);
            }
            return result;
          }
        }
      }
    }
  }
}
