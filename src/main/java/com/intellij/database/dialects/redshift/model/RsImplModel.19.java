package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Meta model for Redshift, rooted at LightRoot.META. The factory builds a new RsImplModel for
   * each request.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(Dbms.REDSHIFT, LightRoot.META,
                                                         RsModel.class, t -> new RsImplModel(t));

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    /**
     * Null here means the root declares no meta references.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      /**
       * Null here means a database declares no meta references.
       */
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        /**
         * Null here means a schema declares no meta references. The schema META below passes this
         * null on.
         */
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightOperator extends LightBaseRegularElement implements RsOperator {
          @Override
          @NotNull
          public BasicMetaObject<RsOperator> getMetaObject() {
            return META;
          }

          /**
           * Copies an operator's properties from a string map whose keys are the exact,
           * case-sensitive property names below. Each value present goes through the matching
           * PropertyConverter or PgBasePropertyConverter import.
           */
          static void importProperties(@NotNull RsOperator _obj, @NotNull Map<String, String> _properties) {
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String stateNumber = _properties.get("StateNumber");
            String operatorKind = _properties.get("OperatorKind");
            String leftType = _properties.get("LeftType");
            String rightType = _properties.get("RightType");
            String resultType = _properties.get("ResultType");
            String hashes = _properties.get("Hashes");
            String callRoutineName = _properties.get("CallRoutineName");
            String callRoutineId = _properties.get("CallRoutineId");
            String restrictRoutineName = _properties.get("RestrictRoutineName");
            String restrictRoutineId = _properties.get("RestrictRoutineId");
            String joinRoutineName = _properties.get("JoinRoutineName");
            String joinRoutineId = _properties.get("JoinRoutineId");
            String commuteOperatorName = _properties.get("CommuteOperatorName");
            String commuteOperatorId = _properties.get("CommuteOperatorId");
            String negateOperatorName = _properties.get("NegateOperatorName");
            String negateOperatorId = _properties.get("NegateOperatorId");
            // A missing key never throws: each property falls back to the default its _PROPERTIES
            // entry declares, so the two lists must change together. Ids use Long.MIN_VALUE, while
            // StateNumber below uses 0.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // An absent name becomes ModelConsts.NO_NAME rather than null, while absent comment
            // and routine or operator names stay null.
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            // The int literal 0 widens to the long that setStateNumber takes.
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
            // The operator kind is read with the Postgres-base converter, and an absent value
            // becomes PgOperatorKind.UNKNOWN.
            _obj.setOperatorKind(operatorKind != null ? PgBasePropertyConverter.importPgOperatorKind(operatorKind) : PgOperatorKind.UNKNOWN);
            _obj.setLeftType(leftType != null ? PropertyConverter.importDataType(leftType) : ModelConsts.NO_DATA_TYPE);
            _obj.setRightType(rightType != null ? PropertyConverter.importDataType(rightType) : ModelConsts.NO_DATA_TYPE);
            _obj.setResultType(resultType != null ? PropertyConverter.importDataType(resultType) : ModelConsts.NO_DATA_TYPE);
            // An absent Hashes flag reads as false, the same as the other boolean properties.
            _obj.setHashes(hashes != null ? PropertyConverter.importBoolean(hashes) : false);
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

          /**
           * One accessor pair per operator property, listed in alphabetical order of property
           * name. Each getter and setter casts the element to PgBaseOperator, PgBaseCatalogObject
           * or a Basic element interface, so any RsOperator implementation must also be all of
           * those types or these lambdas throw ClassCastException. Reads cast to the Basic*Element
           * type and writes to the BasicMod*Element type.
           */
          static final BasicMetaProperty<RsOperator, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<RsOperator, Long>(CALL_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getCallRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setCallRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(CALL_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getCallRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setCallRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, String>(COMMENT, null, obj -> {return ((BasicNamedElement)obj).getComment();}, (obj, value) -> {((BasicModNamedElement)obj).setComment(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(COMMUTE_OPERATOR_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getCommuteOperatorId();}, (obj, value) -> {((PgBaseOperator)obj).setCommuteOperatorId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(COMMUTE_OPERATOR_NAME, null, obj -> {return ((PgBaseOperator)obj).getCommuteOperatorName();}, (obj, value) -> {((PgBaseOperator)obj).setCommuteOperatorName(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(HASHES, false, obj -> {return ((PgBaseOperator)obj).isHashes();}, (obj, value) -> {((PgBaseOperator)obj).setHashes(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(JOIN_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getJoinRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setJoinRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(JOIN_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getJoinRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setJoinRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, DataType>(LEFT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getLeftType();}, (obj, value) -> {((PgBaseOperator)obj).setLeftType(value);}, false),
            new BasicMetaProperty<RsOperator, String>(NAME, ModelConsts.NO_NAME, obj -> {return ((BasicNamedElement)obj).getName();}, (obj, value) -> {((BasicModNamedElement)obj).setName(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_QUOTED, false, obj -> {return ((BasicNamedElement)obj).isNameQuoted();}, (obj, value) -> {((BasicModNamedElement)obj).setNameQuoted(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_SCRIPTED, false, obj -> {return ((BasicNamedElement)obj).isNameScripted();}, (obj, value) -> {((BasicModNamedElement)obj).setNameScripted(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(NAME_SURROGATE, false, obj -> {return ((BasicNamedElement)obj).isNameSurrogate();}, (obj, value) -> {((BasicModNamedElement)obj).setNameSurrogate(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(NEGATE_OPERATOR_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getNegateOperatorId();}, (obj, value) -> {((PgBaseOperator)obj).setNegateOperatorId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(NEGATE_OPERATOR_NAME, null, obj -> {return ((PgBaseOperator)obj).getNegateOperatorName();}, (obj, value) -> {((PgBaseOperator)obj).setNegateOperatorName(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(OBJECT_ID, Long.MIN_VALUE, obj -> {return ((BasicIdentifiedElement)obj).getObjectId();}, (obj, value) -> {((BasicModIdentifiedElement)obj).setObjectId(value);}, true),
            new BasicMetaProperty<RsOperator, PgOperatorKind>(OPERATOR_KIND, PgOperatorKind.UNKNOWN, obj -> {return ((PgBaseOperator)obj).getOperatorKind();}, (obj, value) -> {((PgBaseOperator)obj).setOperatorKind(value);}, false),
            new BasicMetaProperty<RsOperator, Boolean>(OUTDATED, false, obj -> {return ((BasicElement)obj).isOutdated();}, (obj, value) -> {((BasicModElement)obj).setOutdated(value);}, true),
            new BasicMetaProperty<RsOperator, Long>(RESTRICT_ROUTINE_ID, Long.MIN_VALUE, obj -> {return ((PgBaseOperator)obj).getRestrictRoutineId();}, (obj, value) -> {((PgBaseOperator)obj).setRestrictRoutineId(value);}, true),
            new BasicMetaProperty<RsOperator, String>(RESTRICT_ROUTINE_NAME, null, obj -> {return ((PgBaseOperator)obj).getRestrictRoutineName();}, (obj, value) -> {((PgBaseOperator)obj).setRestrictRoutineName(value);}, false),
            new BasicMetaProperty<RsOperator, DataType>(RESULT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getResultType();}, (obj, value) -> {((PgBaseOperator)obj).setResultType(value);}, true),
            new BasicMetaProperty<RsOperator, DataType>(RIGHT_TYPE, ModelConsts.NO_DATA_TYPE, obj -> {return ((PgBaseOperator)obj).getRightType();}, (obj, value) -> {((PgBaseOperator)obj).setRightType(value);}, false),
            new BasicMetaProperty<RsOperator, Long>(STATE_NUMBER, 0L, obj -> {return ((PgBaseCatalogObject)obj).getStateNumber();}, (obj, value) -> {((PgBaseCatalogObject)obj).setStateNumber(value);}, true)
          };
          /**
           * Each reference is backed by an id and name pair from _PROPERTIES above. Renaming
           * either property means updating its pair here as well.
           */
          static final BasicMetaReference<RsOperator, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference<>(CALL_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getCallRoutine();}, ContainerUtil.ar(CALL_ROUTINE_ID, CALL_ROUTINE_NAME)),
            new BasicMetaReference<>(COMMUTE_OPERATOR_REF, 1, obj -> {return ((PgBaseOperator)obj).getCommuteOperator();}, ContainerUtil.ar(COMMUTE_OPERATOR_ID, COMMUTE_OPERATOR_NAME)),
            new BasicMetaReference<>(JOIN_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getJoinRoutine();}, ContainerUtil.ar(JOIN_ROUTINE_ID, JOIN_ROUTINE_NAME)),
            new BasicMetaReference<>(NEGATE_OPERATOR_REF, 1, obj -> {return ((PgBaseOperator)obj).getNegateOperator();}, ContainerUtil.ar(NEGATE_OPERATOR_ID, NEGATE_OPERATOR_NAME)),
            new BasicMetaReference<>(RESTRICT_ROUTINE_REF, 1, obj -> {return ((PgBaseOperator)obj).getRestrictRoutine();}, ContainerUtil.ar(RESTRICT_ROUTINE_ID, RESTRICT_ROUTINE_NAME))
          };
          /**
           * Operators list no child meta objects. The cast passes a null array rather than an
           * array that holds a single null.
           */
          static BasicMetaObject<RsOperator> META = new BasicMetaObject<>(ObjectKind.OPERATOR, RsOperator.class, LightOperator::new, LightOperator::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject<?>[])null);
        }

        /**
         * Child kinds a schema can hold, operators among them. A kind left out of this array is
         * not reached from a schema through this meta object.
         */
        static BasicMetaObject<RsSchema> META = new BasicMetaObject<>(ObjectKind.SCHEMA, RsSchema.class, LightSchema::new, LightSchema::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[]{LightDefType.META, LightTable.META, LightView.META, LightRoutine.META, LightAggregate.META, LightOperator.META});

        @Override
        @NotNull
        public BasicMetaObject<RsSchema> getMetaObject() {
          return META;
        }
      }
    }
  }

}
