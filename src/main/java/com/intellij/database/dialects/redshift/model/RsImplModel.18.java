package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * This is the root of the light element classes. Besides its stored hash code, it holds only one
   * packed byte.
   */
  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * This byte is packed the same way as in the operator. One flag sits at offset 2 with mask 4,
     * and a nullable enum sits in the two low bits with mask 3. Both start empty, as false and
     * null.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                     | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * This is a light database element, nested in the root. The id uses the Long.MIN_VALUE
     * sentinel, and the name starts as the deduplicated NO_NAME.
     */
    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      /**
       * This is a light schema element, nested in the database. Its id, name and comment start
       * with the same defaults as the operator's.
       */
      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0;

        /**
         * This is a light operator element. All of its properties live in plain fields or in the
         * packed byte of this object. The parent, database, schema and the linked routines and
         * operators are not reachable from it, because their accessors return null.
         */
        static final class LightOperator extends LightBaseRegularElement implements RsOperator {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            ObjectKind kind = ObjectKind.OPERATOR;
            if (kind == null) $$$reportNull$$$0(0);
            return kind;
          }

          @Override
          public @Nullable Schema getParent() {
            return null;
          }

          @Override
          public @Nullable ModNamingIdentifyingFamily<RsOperator> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // An operator has no child families, which agrees with hasChildren returning false.
            List kinds = Collections.emptyList();
            if (kinds == null) $$$reportNull$$$0(1);
            return kinds;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List families = Collections.emptyList();
            if (families == null) $$$reportNull$$$0(2);
            return families;
          }

          /**
           * The hash code is stored here, not computed. Until this is called, getStoredHashCode
           * returns 0.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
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
          @NotNull
          public String identity() {
            // The no-argument form passes true, so the identity includes the surrogate part.
            String result = identity(true);
            if (result == null) $$$reportNull$$$0(3);
            return result;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (predecessors == null) $$$reportNull$$$0(4);
            return predecessors;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            // This asks the shared util, and is the value that identity(true) takes into account.
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) $$$reportNull$$$0(5);
            // An element of any other type gets order 0, so only two operators are ever ordered
            // against each other.
            if (!(other instanceof RsOperator)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsOperator)other);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String result = RsGeneratedModelUtil.identity((BasicOverloadable)this, includingSurrogate);
            if (result == null) $$$reportNull$$$0(6);
            return result;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String result = RsGeneratedModelUtil.getDisplayName(this);
            if (result == null) $$$reportNull$$$0(7);
            return result;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Five flags and the operator kind share this one byte. Each flag owns a single bit
           * whose mask is 1 shifted left by its offset (offset 6 gives 64, offset 2 gives 4). The
           * kind owns the two low bits under mask 3. A new field needs a free offset and a
           * matching mask, or its writes would land on a neighbour's bits.
           */
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgOperatorKind.UNKNOWN), 0, 3));

          /**
           * Long.MIN_VALUE stands for "no id". Every id field in this class starts at it, and
           * export tests against it.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen runs before the assignment, so a write it rejects leaves the old value
            // in place. Every setter in this class keeps that order.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            // The field is read once into a local, so the null check and the return see the same
            // value.
            String myName = this.myName;
            if (myName == null) $$$reportNull$$$0(8);
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            // The null check comes before checkFrozen, so a null name is reported even on a frozen
            // element.
            if (name == null) $$$reportNull$$$0(9);
            checkFrozen();
            // Every stored name, including the NO_NAME default, goes through deduplicate. The
            // field therefore only ever holds a value returned by it.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // The name-surrogate flag is bit 6 of the packed byte (mask 64). The scripted, quoted,
            // outdated and hashes flags follow at bits 5, 4, 3 and 2.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable
          private String myComment = null;

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Comments and the routine and operator names go through deduplicateNullable, so null
            // stays allowed here and is simply not exported.
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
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

          @Override
          @NotNull
          public PgOperatorKind getOperatorKind() {
            // The two low bits decode to the operator kind. A fresh element reads UNKNOWN, which
            // export leaves out.
            PgOperatorKind kind = (PgOperatorKind)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgOperatorKind.class);
            if (kind == null) $$$reportNull$$$0(10);
            return kind;
          }

          @Override
          public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
            if (operatorKind == null) $$$reportNull$$$0(11);
            checkFrozen();
            // Only offset 0 with mask 3 is addressed, which is the kind's slot and none of the
            // flag bits.
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(operatorKind), 0, 3);
          }

          @NotNull
          private DataType myLeftType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getLeftType() {
            DataType myLeftType = this.myLeftType;
            if (myLeftType == null) $$$reportNull$$$0(12);
            return myLeftType;
          }

          @Override
          public void setLeftType(@NotNull DataType leftType) {
            if (leftType == null) $$$reportNull$$$0(13);
            checkFrozen();
            myLeftType = leftType;
          }

          @NotNull
          private DataType myRightType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getRightType() {
            DataType myRightType = this.myRightType;
            if (myRightType == null) $$$reportNull$$$0(14);
            return myRightType;
          }

          @Override
          public void setRightType(@NotNull DataType rightType) {
            if (rightType == null) $$$reportNull$$$0(15);
            checkFrozen();
            myRightType = rightType;
          }

          @NotNull
          private DataType myResultType = ModelConsts.NO_DATA_TYPE;

          @Override
          @NotNull
          public DataType getResultType() {
            DataType myResultType = this.myResultType;
            if (myResultType == null) $$$reportNull$$$0(16);
            return myResultType;
          }

          @Override
          public void setResultType(@NotNull DataType resultType) {
            if (resultType == null) $$$reportNull$$$0(17);
            checkFrozen();
            myResultType = resultType;
          }

          @Override
          public boolean isHashes() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setHashes(boolean hashes) {
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(hashes), 2, 4);
          }

          @Nullable
          private String myCallRoutineName = null;

          @Override
          @Nullable
          public String getCallRoutineName() {
            return myCallRoutineName;
          }

          @Override
          public void setCallRoutineName(@Nullable String callRoutineName) {
            checkFrozen();
            myCallRoutineName = RsImplModel.deduplicateNullable(callRoutineName);
          }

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
            myRestrictRoutineName = RsImplModel.deduplicateNullable(restrictRoutineName);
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
            myJoinRoutineName = RsImplModel.deduplicateNullable(joinRoutineName);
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
            myCommuteOperatorName = RsImplModel.deduplicateNullable(commuteOperatorName);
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
            myNegateOperatorName = RsImplModel.deduplicateNullable(negateOperatorName);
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
           * These accessors never resolve the stored names or ids. They always return null, even
           * after the matching name or id has been set.
           */
          @Override
          public @Nullable RsRoutine getCallRoutine() {
            return null;
          }

          @Override
          public @Nullable RsRoutine getRestrictRoutine() {
            return null;
          }

          @Override
          public @Nullable RsRoutine getJoinRoutine() {
            return null;
          }

          @Override
          public @Nullable RsOperator getCommuteOperator() {
            return null;
          }

          @Override
          public @Nullable RsOperator getNegateOperator() {
            return null;
          }

          public boolean hasChildren() {
            return false;
          }

          /**
           * A property is written only when it differs from its field initializer. Long.MIN_VALUE
           * ids, a zero state number, false flags, null strings, NO_NAME, NO_DATA_TYPE and UNKNOWN
           * are all skipped. If a default changes, the matching check below must change with it.
           * Otherwise defaults get emitted, or real values that equal the old default get dropped.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> propertyConsumer) {
            if (propertyConsumer == null) $$$reportNull$$$0(18);
            {
              // Long.MIN_VALUE marks an id that was never set, so 0 and negative ids are still
              // exported.
              long value = getObjectId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("ObjectId", PropertyConverter.export(value));
              }
            }
            {
              String value = getName();
              // A name still equal to NO_NAME counts as unset and is not exported.
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_NAME)) {
                propertyConsumer.accept("Name", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameSurrogate();
              if (value) {
                propertyConsumer.accept("NameSurrogate", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameScripted();
              if (value) {
                propertyConsumer.accept("NameScripted", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isNameQuoted();
              if (value) {
                propertyConsumer.accept("NameQuoted", PropertyConverter.export(value));
              }
            }
            {
              String value = getComment();
              if (value != null) {
                propertyConsumer.accept("Comment", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isOutdated();
              if (value) {
                propertyConsumer.accept("Outdated", PropertyConverter.export(value));
              }
            }
            {
              long value = getStateNumber();
              // The state number starts at 0, so 0 is the value that is not exported.
              if (value != 0) {
                propertyConsumer.accept("StateNumber", PropertyConverter.export(value));
              }
            }
            {
              PgOperatorKind value = getOperatorKind();
              // UNKNOWN is the initial kind, so it is treated as unset.
              if (value != null && !RsImplModel.eq(value, PgOperatorKind.UNKNOWN)) {
                propertyConsumer.accept("OperatorKind", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getLeftType();
              // NO_DATA_TYPE is the initial value of all three type fields and marks a type that
              // was never given.
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("LeftType", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getRightType();
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("RightType", PropertyConverter.export(value));
              }
            }
            {
              DataType value = getResultType();
              if (value != null && !RsImplModel.eq(value, ModelConsts.NO_DATA_TYPE)) {
                propertyConsumer.accept("ResultType", PropertyConverter.export(value));
              }
            }
            {
              boolean value = isHashes();
              if (value) {
                propertyConsumer.accept("Hashes", PropertyConverter.export(value));
              }
            }
            {
              String value = getCallRoutineName();
              if (value != null) {
                propertyConsumer.accept("CallRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getCallRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("CallRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getRestrictRoutineName();
              if (value != null) {
                propertyConsumer.accept("RestrictRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getRestrictRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("RestrictRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getJoinRoutineName();
              if (value != null) {
                propertyConsumer.accept("JoinRoutineName", PropertyConverter.export(value));
              }
            }
            {
              long value = getJoinRoutineId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("JoinRoutineId", PropertyConverter.export(value));
              }
            }
            {
              String value = getCommuteOperatorName();
              if (value != null) {
                propertyConsumer.accept("CommuteOperatorName", PropertyConverter.export(value));
              }
            }
            {
              long value = getCommuteOperatorId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("CommuteOperatorId", PropertyConverter.export(value));
              }
            }
            {
              String value = getNegateOperatorName();
              if (value != null) {
                propertyConsumer.accept("NegateOperatorName", PropertyConverter.export(value));
              }
            }
            {
              long value = getNegateOperatorId();
              if (value != Long.MIN_VALUE) {
                propertyConsumer.accept("NegateOperatorId", PropertyConverter.export(value));
              }
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> properties) {
            if (properties == null) $$$reportNull$$$0(19);
            // Parsing is handed to the static importProperties, with this element passed as the
            // target.
            importProperties(this, properties);
          }
        }
      }
    }
  }
}
