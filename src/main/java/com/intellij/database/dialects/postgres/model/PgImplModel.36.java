package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts the storage it is given to ModelTextStorage. Any other storage type fails
   * with a ClassCastException.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, s -> new PgImplModel((ModelTextStorage) s));

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * The root packs one boolean into bit 2 (mask 4) and a nullable enum into bits 0 and 1 (mask
     * 3). Both start as false and null.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
      | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      private long myObjectId = Long.MIN_VALUE;
      @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
      @Nullable private String myComment = null;
      @Nullable private String myOwner = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
        @Nullable private String myComment = null;
        private long myStateNumber = 0L;
        @Nullable private String myOwner = null;
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightAggregate extends BaseModel.LightBaseRegularElement implements PgAggregate {

          static final class LightAggregateArgument extends BaseModel.LightBaseRegularElement implements PgAggregateArgument {
          }

          /**
           * Aggregate arguments are the only child kind listed for an aggregate.
           */
          static BasicMetaObject<PgAggregate> META = new BasicMetaObject<>( ObjectKind.AGGREGATE, PgAggregate.class, LightAggregate::new, LightAggregate::importProperties, _PROPERTIES, _REFERENCES,
            // Children:
            new BasicMetaObject[] {
              LightAggregateArgument.META
            }
          );

          @NotNull
          @Override
          public BasicMetaObject<PgAggregate> getMetaObject() {
            return META;
          }
        }

        /**
         * Operator element. Names, flags, kind and operand types live in fields here, while naming
         * and ordering rules are delegated to PgGeneratedModelUtil.
         */
        static final class LightOperator extends BaseModel.LightBaseRegularElement implements PgOperator {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() { return ObjectKind.OPERATOR; }

          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<PgOperator> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public PgSchema getSchema() {
            return null;
          }

          @NotNull
          @Override
          public List<ObjectKind> getFamilyKinds() {
            return Collections.emptyList();
          }

          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Holds a hash value that the element stores in its own field. This method only records
           * the value it is given and computes nothing.
           */
          protected void setStoredHashCode(int i) {
            myHashCode = i;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Nullable
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // The no-argument form always passes true to identity(boolean).
            return identity(true);
          }

          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
          }

          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement o) {
            // Anything that is not a PgOperator gets 0, so it ties with this operator. Two
            // operators are ordered as overloadables.
            if (!(o instanceof PgOperator)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder((BasicOverloadable) this, (BasicOverloadable) (PgOperator)o);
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

          @NotNull
          public String identity(boolean b) {
            return PgGeneratedModelUtil.identity((BasicOverloadable) this, b);
          }

          /**
           * Nine properties are packed into one short. Operator kind takes bits 0 and 1 (mask 3).
           * Merges, hashes, faceless, outdated, name quoted, name scripted and name surrogate take
           * bits 2 through 8 (masks 4 to 256). Bit 8 no longer fits in a byte, which is why this
           * field is a short.
           */
          private short _compact0 = (short) (
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
            | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgOperatorKind.UNKNOWN), 0, 3));

          /**
           * Long.MIN_VALUE is the value until setObjectId runs. The database and schema elements
           * start from the same value.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long x) {
            // checkFrozen comes before the assignment, so a rejected change on a frozen element
            // leaves the old value in place. Every setter here keeps that order.
            checkFrozen();
            myObjectId = x;
          }

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
          @NotNull
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String x) {
            checkFrozen();
            // Every stored name goes through PgImplModel.deduplicate, just as the default NO_NAME
            // does. The field is never assigned a raw argument.
            myName = PgImplModel.deduplicate(x);
          }

          @Override
          public boolean isNameSurrogate() {
            // Reads bit 8 alone. The initial value packed above makes it false.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
          }

          @Override
          public void setNameSurrogate(boolean x) {
            checkFrozen();
            // Each setter replaces only the bits under its own mask, leaving the other packed
            // properties as they were. A new property needs a shift and mask pair that no existing
            // pair overlaps, or two properties would share bits.
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 8, 256);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
          }

          @Override
          public void setNameScripted(boolean x) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 7, 128);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameQuoted(boolean x) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 6, 64);
          }

          @Nullable
          private String myComment = null;
          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String x) {
            checkFrozen();
            // Comment and owner accept null and go through the nullable variant, so clearing
            // either one is allowed.
            myComment = PgImplModel.deduplicateNullable(x);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setOutdated(boolean x) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 5, 32);
          }

          @Nullable
          private String myOwner = null;
          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String x) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(x);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setFaceless(boolean x) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 4, 16);
          }

          /**
           * The state number starts at 0 and changes only through setStateNumber.
           */
          private long myStateNumber = 0L;
          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long x) {
            checkFrozen();
            myStateNumber = x;
          }

          @NotNull
          public PgOperatorKind getOperatorKind() {
            return (PgOperatorKind) PropertyConverter.extractEnum(
              PropertyConverter.extractCompact(_compact0, 0, 3),
              PgOperatorKind.class
            );
          }
          /**
           * The kind is stored in the two bits under mask 3, so at most four encoded values can be
           * told apart. The getter reads those same two bits back through PgOperatorKind.
           */
          public void setOperatorKind(@NotNull PgOperatorKind x) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(x), 0, 3);
          }

          @NotNull
          private DataType myLeftType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          public DataType getLeftType() {
            return myLeftType;
          }

          public void setLeftType(@NotNull DataType x) {
            checkFrozen();
            myLeftType = x;
          }

          @NotNull
          private DataType myRightType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          public DataType getRightType() {
            return myRightType;
          }

          public void setRightType(@NotNull DataType x) {
            checkFrozen();
            myRightType = x;
          }

          @NotNull
          private DataType myResultType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          public DataType getResultType() {
            return myResultType;
          }

          public void setResultType(@NotNull DataType x) {
            checkFrozen();
            myResultType = x;
          }

          public boolean isHashes() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          public void setHashes(boolean isHashes) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(isHashes), 3, 8);
          }

          public boolean isMerges() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          public void setMerges(boolean isMerges) {
            checkFrozen();
            _compact0
              = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(isMerges), 2, 4);
          }

          @Nullable
          private String myCallRoutineName = null;

          @Nullable
          public String getCallRoutineName() {
            return myCallRoutineName;
          }
        }
      }
    }
  }
}
