package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Model descriptor for the POSTGRES dialect. It names LightRoot.META as the root meta object and
   * builds each model instance from its storage.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES,
                                                                          LightRoot.META,
                                                                          PgModel.class,
                                                                          storage -> new PgImplModel(storage));

  /**
   * Root element of the Postgres model. Its compact byte keeps a nullable enum in mask 3 (two
   * bits, shift 0), so it can hold a null state, and a boolean in mask 4 (bit 2, shift 2).
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    // boolean flag and nullable enum packed into one byte
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                     | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE is the same default that the id properties declare in the meta tables.
       */
      private long myObjectId = Long.MIN_VALUE;

      /**
       * Names always pass through deduplicate, here and in the setter, so equal names share one
       * stored string.
       */
      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightOperator extends BaseModel.LightBaseRegularElement implements PgOperator {
          /**
           * Property table for operators. Each entry gives the id, the default, a getter, a setter
           * and a boolean flag. Entries run in alphabetical order of their ids. Id properties
           * default to Long.MIN_VALUE, while STATE_NUMBER defaults to 0, so these defaults are not
           * uniform.
           */
          static final BasicMetaProperty<PgOperator, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<PgOperator, Long>(CALL_ROUTINE_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getCallRoutineId(),
                                                    (element, value) -> element.setCallRoutineId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, String>(CALL_ROUTINE_NAME,
                                                      null,
                                                      (element) -> element.getCallRoutineName(),
                                                      (element, value) -> element.setCallRoutineName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, String>(COMMENT,
                                                      null,
                                                      (element) -> element.getComment(),
                                                      (element, value) -> element.setComment(value),
                                                      false),
            new BasicMetaProperty<PgOperator, Long>(COMMUTE_OPERATOR_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getCommuteOperatorId(),
                                                    (element, value) -> element.setCommuteOperatorId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, String>(COMMUTE_OPERATOR_NAME,
                                                      null,
                                                      (element) -> element.getCommuteOperatorName(),
                                                      (element, value) -> element.setCommuteOperatorName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, Boolean>(FACELESS,
                                                       false,
                                                       (element) -> element.isFaceless(),
                                                       (element, value) -> element.setFaceless(value),
                                                       true),
            new BasicMetaProperty<PgOperator, Boolean>(HASHES,
                                                       false,
                                                       (element) -> element.isHashes(),
                                                       (element, value) -> element.setHashes(value),
                                                       false),
            new BasicMetaProperty<PgOperator, Long>(JOIN_ROUTINE_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getJoinRoutineId(),
                                                    (element, value) -> element.setJoinRoutineId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, String>(JOIN_ROUTINE_NAME,
                                                      null,
                                                      (element) -> element.getJoinRoutineName(),
                                                      (element, value) -> element.setJoinRoutineName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, DataType>(LEFT_TYPE,
                                                        ModelConsts.NO_DATA_TYPE,
                                                        (element) -> element.getLeftType(),
                                                        (element, value) -> element.setLeftType(value),
                                                        false),
            new BasicMetaProperty<PgOperator, Boolean>(MERGES,
                                                       false,
                                                       (element) -> element.isMerges(),
                                                       (element, value) -> element.setMerges(value),
                                                       false),
            new BasicMetaProperty<PgOperator, String>(NAME,
                                                      ModelConsts.NO_NAME,
                                                      (element) -> element.getName(),
                                                      (element, value) -> element.setName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, Boolean>(NAME_QUOTED,
                                                       false,
                                                       (element) -> element.isNameQuoted(),
                                                       (element, value) -> element.setNameQuoted(value),
                                                       false),
            new BasicMetaProperty<PgOperator, Boolean>(NAME_SCRIPTED,
                                                       false,
                                                       (element) -> element.isNameScripted(),
                                                       (element, value) -> element.setNameScripted(value),
                                                       false),
            new BasicMetaProperty<PgOperator, Boolean>(NAME_SURROGATE,
                                                       false,
                                                       (element) -> element.isNameSurrogate(),
                                                       (element, value) -> element.setNameSurrogate(value),
                                                       false),
            new BasicMetaProperty<PgOperator, Long>(NEGATE_OPERATOR_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getNegateOperatorId(),
                                                    (element, value) -> element.setNegateOperatorId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, String>(NEGATE_OPERATOR_NAME,
                                                      null,
                                                      (element) -> element.getNegateOperatorName(),
                                                      (element, value) -> element.setNegateOperatorName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, Long>(OBJECT_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getObjectId(),
                                                    (element, value) -> element.setObjectId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, PgOperatorKind>(OPERATOR_KIND,
                                                              PgOperatorKind.UNKNOWN,
                                                              (element) -> element.getOperatorKind(),
                                                              (element, value) -> element.setOperatorKind(value),
                                                              false),
            new BasicMetaProperty<PgOperator, Boolean>(OUTDATED,
                                                       false,
                                                       (element) -> element.isOutdated(),
                                                       (element, value) -> element.setOutdated(value),
                                                       true),
            new BasicMetaProperty<PgOperator, String>(OWNER,
                                                      null,
                                                      (element) -> element.getOwner(),
                                                      (element, value) -> element.setOwner(value),
                                                      false),
            new BasicMetaProperty<PgOperator, Long>(RESTRICT_ROUTINE_ID,
                                                    Long.MIN_VALUE,
                                                    (element) -> element.getRestrictRoutineId(),
                                                    (element, value) -> element.setRestrictRoutineId(value),
                                                    true),
            new BasicMetaProperty<PgOperator, String>(RESTRICT_ROUTINE_NAME,
                                                      null,
                                                      (element) -> element.getRestrictRoutineName(),
                                                      (element, value) -> element.setRestrictRoutineName(value),
                                                      false),
            new BasicMetaProperty<PgOperator, DataType>(RESULT_TYPE,
                                                        ModelConsts.NO_DATA_TYPE,
                                                        (element) -> element.getResultType(),
                                                        (element, value) -> element.setResultType(value),
                                                        true),
            new BasicMetaProperty<PgOperator, DataType>(RIGHT_TYPE,
                                                        ModelConsts.NO_DATA_TYPE,
                                                        (element) -> element.getRightType(),
                                                        (element, value) -> element.setRightType(value),
                                                        false),
            new BasicMetaProperty<PgOperator, Long>(STATE_NUMBER,
                                                    0L,
                                                    (element) -> element.getStateNumber(),
                                                    (element, value) -> element.setStateNumber(value),
                                                    true)
          };
          /**
           * Each reference pairs an *_ID property with its *_NAME property from _PROPERTIES, so
           * every id and name named here must also appear there. The getter casts the element to
           * PgBaseOperator, so any element read through these references must implement it.
           */
          static final BasicMetaReference<PgOperator, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference(CALL_ROUTINE_REF,
                                   1,
                                   (element) -> ((PgBaseOperator) element).getCallRoutine(),
                                   ContainerUtil.ar(new BasicMetaPropertyId[]{CALL_ROUTINE_ID, CALL_ROUTINE_NAME})),
            new BasicMetaReference(COMMUTE_OPERATOR_REF,
                                   1,
                                   (element) -> ((PgBaseOperator) element).getCommuteOperator(),
                                   ContainerUtil.ar(new BasicMetaPropertyId[]{COMMUTE_OPERATOR_ID, COMMUTE_OPERATOR_NAME})),
            new BasicMetaReference(JOIN_ROUTINE_REF,
                                   1,
                                   (element) -> ((PgBaseOperator) element).getJoinRoutine(),
                                   ContainerUtil.ar(new BasicMetaPropertyId[]{JOIN_ROUTINE_ID, JOIN_ROUTINE_NAME})),
            new BasicMetaReference(NEGATE_OPERATOR_REF,
                                   1,
                                   (element) -> ((PgBaseOperator) element).getNegateOperator(),
                                   ContainerUtil.ar(new BasicMetaPropertyId[]{NEGATE_OPERATOR_ID, NEGATE_OPERATOR_NAME})),
            new BasicMetaReference(RESTRICT_ROUTINE_REF,
                                   1,
                                   (element) -> ((PgBaseOperator) element).getRestrictRoutine(),
                                   ContainerUtil.ar(new BasicMetaPropertyId[]{RESTRICT_ROUTINE_ID, RESTRICT_ROUTINE_NAME}))
          };
          /**
           * Ties the OPERATOR kind to its interface, constructor, importer and the two tables
           * above. The cast gives the last null an array type, so it is passed as the array
           * itself.
           */
          static BasicMetaObject<PgOperator> META = new BasicMetaObject<PgOperator>(
            ObjectKind.OPERATOR,
            PgOperator.class,
            LightOperator::new,
            LightOperator::importProperties,
            _PROPERTIES,
            _REFERENCES,
            (BasicMetaObject[]) null);

          @NotNull
          @Override
          public BasicMetaObject<PgOperator> getMetaObject() {
            return META;
          }
        }

        /**
         * Collation element. Naming and display logic is delegated to PgGeneratedModelUtil, and
         * its five name flags share one compact byte.
         */
        static final class LightCollation extends BaseModel.LightBaseRegularElement implements PgCollation {
          private int myHashCode;

          @NotNull
          @Override
          public ObjectKind getKind() {
            return ObjectKind.COLLATION;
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
            // A collation has no child families, so this list and getFamilies both return the same
            // immutable empty list.
            return Collections.emptyList();
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * The hash code is stored as it is given and is never recomputed here. getStoredHashCode
           * returns whatever was last set, which is 0 before any call.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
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
          public String identity() {
            // The default identity includes the surrogate part, the same as identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            // Derived on each call rather than read from the name-surrogate flag directly.
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Only other collations are ordered. Any other kind compares as equal (0) and keeps
            // its existing order.
            if (!(other instanceof PgCollation)) {
              return 0;
            }
            // Both operands are collations at this point.
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, other);
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            // includingSurrogate decides whether the surrogate part is part of the identity
            // string.
            return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isAutoCreated() {
            // The value is derived by the util on each call, not stored on the element.
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          // name flags packed into one byte: surrogate (16), scripted (8), quoted (4), and two more flags (2, 1)
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                           | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
          /**
           * The compact byte keeps five name flags in the lowest bits: shift 4 mask 16, shift 3
           * mask 8, shift 2 mask 4, shift 1 mask 2, shift 0 mask 1. With all set the byte holds
           * 16+8+4+2+1 = 31, so it fits without touching the sign bit. Each flag's getter, setter
           * and initializer must use the same shift and mask pair, or one flag would overwrite
           * another.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter calls checkFrozen before writing the field, so a frozen element is
            // checked before any state changes.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          @NotNull
          @Override
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            // The frozen check comes before deduplication and assignment.
            checkFrozen();
            // Deduplicated the same way as the initial value.
            myName = PgImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // Reads with the same shift 4 and mask 16 that setNameSurrogate writes with.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            // Checked before the compact byte is rewritten.
            checkFrozen();
            // The (byte) cast narrows the result back into the field. The largest mask is 16, so
            // the value is at most 31 and nothing is lost.
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
          }

          @Override
          public boolean isNameScripted() {
            // Shift 3 and mask 8 must match setNameScripted.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            // Checked before the compact byte is rewritten.
            checkFrozen();
            _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
          }

          @Override
          public boolean isNameQuoted() {
            // Shift 2 and mask 4, matching the quoted slot in the initializer.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Nullable
          @Override
          public Schema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<PgCollation> getParentFamily() {
            return null;
          }
        }
      }
    }
  }
}
