package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregate;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Postgres model implementation. The nested light classes follow the containment chain root,
 * database, schema, aggregate.
 */
final class PgImplModel extends BaseModel implements PgModel {


  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {

        /**
         * Light aggregate element. Its properties are set through importProperties and described
         * by _PROPERTIES, and the two must agree on every property's name and default.
         */
        static final class LightAggregate extends BaseModel.LightBaseRegularElement implements PgAggregate {
          /**
           * Fills every aggregate property of obj from a flat map of property name to exported
           * string. Every setter runs, so the import never merges with obj's earlier state. A
           * missing key resets its property to the default. So does a key mapped to null, since
           * Map.get cannot tell the two apart. The defaults here must match the defaults in
           * _PROPERTIES, or a property left out of the map would not read back as the table's
           * default.
           */
          static void importProperties(@NotNull final PgAggregate obj, @NotNull final Map<String, String> properties) {
            // Keys are exact, case-sensitive property names such as "ObjectId". A key spelled any
            // other way counts as absent and silently gets its default, with no error.
            final String OBJECT_ID = properties.get("ObjectId");
            final String NAME = properties.get("Name");
            final String NAME_SURROGATE = properties.get("NameSurrogate");
            final String NAME_SCRIPTED = properties.get("NameScripted");
            final String NAME_QUOTED = properties.get("NameQuoted");
            final String COMMENT = properties.get("Comment");
            final String OUTDATED = properties.get("Outdated");
            final String OWNER = properties.get("Owner");
            final String FACELESS = properties.get("Faceless");
            final String SOURCE_TEXT_LENGTH = properties.get("SourceTextLength");
            final String STATE_NUMBER = properties.get("StateNumber");
            final String TRANSITION_DATA_TYPE = properties.get("TransitionDataType");
            final String INITIAL_VALUE = properties.get("InitialValue");
            final String AGGREGATE_KIND = properties.get("AggregateKind");
            final String DIRECT_ARGS = properties.get("DirectArgs");
            final String SORT_OPERATOR_ID = properties.get("SortOperatorId");
            final String SORT_OPERATOR = properties.get("SortOperator");
            final String STATE_SIZE = properties.get("StateSize");
            final String FINAL_EXTRA = properties.get("FinalExtra");
            final String TRANSITION = properties.get("Transition");
            final String TRANSITION_ID = properties.get("TransitionId");
            final String FINNAL = properties.get("Final");
            final String FINAL_ID = properties.get("FinalId");
            final String MOVING_TRANSITION = properties.get("MovingTransition");
            final String MOVING_TRANSITION_ID = properties.get("MovingTransitionId");
            final String INVERSE_TRANSITION = properties.get("InverseTransition");
            final String INVERSE_TRANSITION_ID = properties.get("InverseTransitionId");
            final String MOVING_STATE_TYPE = properties.get("MovingStateType");
            final String MOVING_STATE_SIZE = properties.get("MovingStateSize");
            final String MOVING_FINAL = properties.get("MovingFinal");
            final String MOVING_FINAL_ID = properties.get("MovingFinalId");
            final String MOVING_FINAL_EXTRA = properties.get("MovingFinalExtra");
            final String MOVING_INITIAL_VALUE = properties.get("MovingInitialValue");
            final String COMBINE = properties.get("Combine");
            final String COMBINE_ID = properties.get("CombineId");
            final String SERIALIZATION = properties.get("Serialization");
            final String SERIALIZATION_ID = properties.get("SerializationId");
            final String DESERIALIZATION = properties.get("Deserialization");
            final String DESERIALIZATION_ID = properties.get("DeserializationId");
            final String CONCURRENCY_KIND = properties.get("ConcurrencyKind");
            // ObjectId and SortOperatorId fall back to Long.MIN_VALUE, while every other id falls
            // back to 0L. The table uses the same split, so a new id property has to pick one of
            // the two and use it in both places.
            obj.setObjectId(OBJECT_ID != null ? PropertyConverter.importLong(OBJECT_ID) : Long.MIN_VALUE);
            // Name falls back to ModelConsts.NO_NAME rather than null, unlike Comment, Owner and
            // the other string properties.
            obj.setName(NAME != null ? PropertyConverter.importString(NAME) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(NAME_SURROGATE != null ? PropertyConverter.importBoolean(NAME_SURROGATE) : false);
            obj.setNameScripted(NAME_SCRIPTED != null ? PropertyConverter.importBoolean(NAME_SCRIPTED) : false);
            obj.setNameQuoted(NAME_QUOTED != null ? PropertyConverter.importBoolean(NAME_QUOTED) : false);
            obj.setComment(COMMENT != null ? PropertyConverter.importString(COMMENT) : null);
            obj.setOutdated(OUTDATED != null ? PropertyConverter.importBoolean(OUTDATED) : false);
            obj.setOwner(OWNER != null ? PropertyConverter.importString(OWNER) : null);
            obj.setFaceless(FACELESS != null ? PropertyConverter.importBoolean(FACELESS) : false);
            obj.setSourceTextLength(SOURCE_TEXT_LENGTH != null ? PropertyConverter.importInt(SOURCE_TEXT_LENGTH) : 0);
            obj.setStateNumber(STATE_NUMBER != null ? PropertyConverter.importLong(STATE_NUMBER) : 0L);
            // Data-type properties fall back to ModelConsts.NO_DATA_TYPE rather than null.
            // MovingStateType below does the same.
            obj.setTransitionDataType(TRANSITION_DATA_TYPE != null ? PropertyConverter.importDataType(TRANSITION_DATA_TYPE) : ModelConsts.NO_DATA_TYPE);
            obj.setInitialValue(INITIAL_VALUE != null ? PropertyConverter.importString(INITIAL_VALUE) : null);
            // Enum properties are parsed by dialect converters rather than PropertyConverter.
            // AggregateKind uses the converter from the shared base package and falls back to
            // NORMAL.
            obj.setAggregateKind(AGGREGATE_KIND != null ? PgGPlumBasePropertyConverter.importPgAggregateKind(AGGREGATE_KIND) : PgAggregateKind.NORMAL);
            obj.setDirectArgs(DIRECT_ARGS != null ? PropertyConverter.importInt(DIRECT_ARGS) : 0);
            obj.setSortOperatorId(SORT_OPERATOR_ID != null ? PropertyConverter.importLong(SORT_OPERATOR_ID) : Long.MIN_VALUE);
            obj.setSortOperator(SORT_OPERATOR != null ? PropertyConverter.importString(SORT_OPERATOR) : null);
            obj.setStateSize(STATE_SIZE != null ? PropertyConverter.importLong(STATE_SIZE) : 0L);
            obj.setFinalExtra(FINAL_EXTRA != null ? PropertyConverter.importBoolean(FINAL_EXTRA) : false);
            // Each referenced routine comes as a name plus a matching id key, for example
            // Transition and TransitionId. The two are imported independently, so a map holding
            // only the name leaves the id at 0L, and a map holding only the id leaves the name
            // null.
            obj.setTransition(TRANSITION != null ? PropertyConverter.importString(TRANSITION) : null);
            obj.setTransitionId(TRANSITION_ID != null ? PropertyConverter.importLong(TRANSITION_ID) : 0L);
            obj.setFinal(FINNAL != null ? PropertyConverter.importString(FINNAL) : null);
            obj.setFinalId(FINAL_ID != null ? PropertyConverter.importLong(FINAL_ID) : 0L);
            obj.setMovingTransition(MOVING_TRANSITION != null ? PropertyConverter.importString(MOVING_TRANSITION) : null);
            obj.setMovingTransitionId(MOVING_TRANSITION_ID != null ? PropertyConverter.importLong(MOVING_TRANSITION_ID) : 0L);
            obj.setInverseTransition(INVERSE_TRANSITION != null ? PropertyConverter.importString(INVERSE_TRANSITION) : null);
            obj.setInverseTransitionId(INVERSE_TRANSITION_ID != null ? PropertyConverter.importLong(INVERSE_TRANSITION_ID) : 0L);
            obj.setMovingStateType(MOVING_STATE_TYPE != null ? PropertyConverter.importDataType(MOVING_STATE_TYPE) : ModelConsts.NO_DATA_TYPE);
            obj.setMovingStateSize(MOVING_STATE_SIZE != null ? PropertyConverter.importLong(MOVING_STATE_SIZE) : 0L);
            obj.setMovingFinal(MOVING_FINAL != null ? PropertyConverter.importString(MOVING_FINAL) : null);
            obj.setMovingFinalId(MOVING_FINAL_ID != null ? PropertyConverter.importLong(MOVING_FINAL_ID) : 0L);
            obj.setMovingFinalExtra(MOVING_FINAL_EXTRA != null ? PropertyConverter.importBoolean(MOVING_FINAL_EXTRA) : false);
            obj.setMovingInitialValue(MOVING_INITIAL_VALUE != null ? PropertyConverter.importString(MOVING_INITIAL_VALUE) : null);
            obj.setCombine(COMBINE != null ? PropertyConverter.importString(COMBINE) : null);
            obj.setCombineId(COMBINE_ID != null ? PropertyConverter.importLong(COMBINE_ID) : 0L);
            obj.setSerialization(SERIALIZATION != null ? PropertyConverter.importString(SERIALIZATION) : null);
            obj.setSerializationId(SERIALIZATION_ID != null ? PropertyConverter.importLong(SERIALIZATION_ID) : 0L);
            obj.setDeserialization(DESERIALIZATION != null ? PropertyConverter.importString(DESERIALIZATION) : null);
            obj.setDeserializationId(DESERIALIZATION_ID != null ? PropertyConverter.importLong(DESERIALIZATION_ID) : 0L);
            // A missing ConcurrencyKind becomes UNSAFE, the same default the table declares.
            obj.setConcurrencyKind(CONCURRENCY_KIND != null ? PgPropertyConverter.importPgRoutineConcurrencyKind(CONCURRENCY_KIND) : PgRoutineConcurrencyKind.UNSAFE);
          }

          /**
           * Java cannot create an array of a generic type, so a raw array is assigned here as an
           * unchecked conversion. Entries are kept in alphabetical order of the property constant.
           * Each entry gives the property, its default, a getter, a setter and a flag. The flag is
           * true for ObjectId, Outdated, Faceless, SourceTextLength, StateNumber and every id
           * property, and false for the rest. Getters cast the target to the interface that
           * declares the accessor. Naming, identity, source-length and outdated properties read
           * through the plain interface and write through its Mod counterpart. Setters cast the
           * untyped value to the boxed property type, so a value of another type fails with
           * ClassCastException only when it is set.
           */
          static final BasicMetaProperty<PgAggregate, ?>[] _PROPERTIES = new BasicMetaProperty[] {
            new BasicMetaProperty<PgAggregate, PgAggregateKind>(LightAggregate.AGGREGATE_KIND, PgAggregateKind.NORMAL, target -> ((PgGPlumBaseAggregate)target).getAggregateKind(), (target, value) -> ((PgGPlumBaseAggregate)target).setAggregateKind((PgAggregateKind)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.COMBINE, null, target -> ((PgAggregate)target).getCombine(), (target, value) -> ((PgAggregate)target).setCombine((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.COMBINE_ID, 0L, target -> ((PgAggregate)target).getCombineId(), (target, value) -> ((PgAggregate)target).setCombineId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.COMMENT, null, target -> ((BasicNamedElement)target).getComment(), (target, value) -> ((BasicModNamedElement)target).setComment((String)value), false),
            new BasicMetaProperty<PgAggregate, PgRoutineConcurrencyKind>(LightAggregate.CONCURRENCY_KIND, PgRoutineConcurrencyKind.UNSAFE, target -> ((PgAggregate)target).getConcurrencyKind(), (target, value) -> ((PgAggregate)target).setConcurrencyKind((PgRoutineConcurrencyKind)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.DESERIALIZATION, null, target -> ((PgAggregate)target).getDeserialization(), (target, value) -> ((PgAggregate)target).setDeserialization((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.DESERIALIZATION_ID, 0L, target -> ((PgAggregate)target).getDeserializationId(), (target, value) -> ((PgAggregate)target).setDeserializationId((Long)value), true),
            new BasicMetaProperty<PgAggregate, Integer>(LightAggregate.DIRECT_ARGS, 0, target -> ((PgGPlumBaseAggregate)target).getDirectArgs(), (target, value) -> ((PgGPlumBaseAggregate)target).setDirectArgs((Integer)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.FACELESS, false, target -> ((PgBaseObjectWithOwner)target).isFaceless(), (target, value) -> ((PgBaseObjectWithOwner)target).setFaceless((Boolean)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.FINAL, null, target -> ((PgBaseAggregate)target).getFinal(), (target, value) -> ((PgBaseAggregate)target).setFinal((String)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.FINAL_EXTRA, false, target -> ((PgAggregate)target).isFinalExtra(), (target, value) -> ((PgAggregate)target).setFinalExtra((Boolean)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.FINAL_ID, 0L, target -> ((PgBaseAggregate)target).getFinalId(), (target, value) -> ((PgBaseAggregate)target).setFinalId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.INITIAL_VALUE, null, target -> ((PgBaseAggregate)target).getInitialValue(), (target, value) -> ((PgBaseAggregate)target).setInitialValue((String)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.INVERSE_TRANSITION, null, target -> ((PgAggregate)target).getInverseTransition(), (target, value) -> ((PgAggregate)target).setInverseTransition((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.INVERSE_TRANSITION_ID, 0L, target -> ((PgAggregate)target).getInverseTransitionId(), (target, value) -> ((PgAggregate)target).setInverseTransitionId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.MOVING_FINAL, null, target -> ((PgAggregate)target).getMovingFinal(), (target, value) -> ((PgAggregate)target).setMovingFinal((String)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.MOVING_FINAL_EXTRA, false, target -> ((PgAggregate)target).isMovingFinalExtra(), (target, value) -> ((PgAggregate)target).setMovingFinalExtra((Boolean)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.MOVING_FINAL_ID, 0L, target -> ((PgAggregate)target).getMovingFinalId(), (target, value) -> ((PgAggregate)target).setMovingFinalId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.MOVING_INITIAL_VALUE, null, target -> ((PgAggregate)target).getMovingInitialValue(), (target, value) -> ((PgAggregate)target).setMovingInitialValue((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.MOVING_STATE_SIZE, 0L, target -> ((PgAggregate)target).getMovingStateSize(), (target, value) -> ((PgAggregate)target).setMovingStateSize((Long)value), false),
            new BasicMetaProperty<PgAggregate, DataType>(LightAggregate.MOVING_STATE_TYPE, ModelConsts.NO_DATA_TYPE, target -> ((PgAggregate)target).getMovingStateType(), (target, value) -> ((PgAggregate)target).setMovingStateType((DataType)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.MOVING_TRANSITION, null, target -> ((PgAggregate)target).getMovingTransition(), (target, value) -> ((PgAggregate)target).setMovingTransition((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.MOVING_TRANSITION_ID, 0L, target -> ((PgAggregate)target).getMovingTransitionId(), (target, value) -> ((PgAggregate)target).setMovingTransitionId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.NAME, ModelConsts.NO_NAME, target -> ((BasicNamedElement)target).getName(), (target, value) -> ((BasicModNamedElement)target).setName((String)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.NAME_QUOTED, false, target -> ((BasicNamedElement)target).isNameQuoted(), (target, value) -> ((BasicModNamedElement)target).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.NAME_SCRIPTED, false, target -> ((BasicNamedElement)target).isNameScripted(), (target, value) -> ((BasicModNamedElement)target).setNameScripted((Boolean)value), false),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.NAME_SURROGATE, false, target -> ((BasicNamedElement)target).isNameSurrogate(), (target, value) -> ((BasicModNamedElement)target).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.OBJECT_ID, Long.MIN_VALUE, target -> ((BasicIdentifiedElement)target).getObjectId(), (target, value) -> ((BasicModIdentifiedElement)target).setObjectId((Long)value), true),
            new BasicMetaProperty<PgAggregate, Boolean>(LightAggregate.OUTDATED, false, target -> ((BasicElement)target).isOutdated(), (target, value) -> ((BasicModElement)target).setOutdated((Boolean)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.OWNER, null, target -> ((PgBaseObjectWithOwner)target).getOwner(), (target, value) -> ((PgBaseObjectWithOwner)target).setOwner((String)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.SERIALIZATION, null, target -> ((PgAggregate)target).getSerialization(), (target, value) -> ((PgAggregate)target).setSerialization((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.SERIALIZATION_ID, 0L, target -> ((PgAggregate)target).getSerializationId(), (target, value) -> ((PgAggregate)target).setSerializationId((Long)value), true),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.SORT_OPERATOR, null, target -> ((PgGPlumBaseAggregate)target).getSortOperator(), (target, value) -> ((PgGPlumBaseAggregate)target).setSortOperator((String)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.SORT_OPERATOR_ID, Long.MIN_VALUE, target -> ((PgGPlumBaseAggregate)target).getSortOperatorId(), (target, value) -> ((PgGPlumBaseAggregate)target).setSortOperatorId((Long)value), true),
            new BasicMetaProperty<PgAggregate, Integer>(LightAggregate.SOURCE_TEXT_LENGTH, 0, target -> ((BasicSourceAware)target).getSourceTextLength(), (target, value) -> ((BasicModSourceAware)target).setSourceTextLength((Integer)value), true),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.STATE_NUMBER, 0L, target -> ((PgBaseCatalogObject)target).getStateNumber(), (target, value) -> ((PgBaseCatalogObject)target).setStateNumber((Long)value), true),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.STATE_SIZE, 0L, target -> ((PgAggregate)target).getStateSize(), (target, value) -> ((PgAggregate)target).setStateSize((Long)value), false),
            new BasicMetaProperty<PgAggregate, String>(LightAggregate.TRANSITION, null, target -> ((PgBaseAggregate)target).getTransition(), (target, value) -> ((PgBaseAggregate)target).setTransition((String)value), false),
            new BasicMetaProperty<PgAggregate, DataType>(LightAggregate.TRANSITION_DATA_TYPE, ModelConsts.NO_DATA_TYPE, target -> ((PgBaseAggregate)target).getTransitionDataType(), (target, value) -> ((PgBaseAggregate)target).setTransitionDataType((DataType)value), false),
            new BasicMetaProperty<PgAggregate, Long>(LightAggregate.TRANSITION_ID, 0L, target -> ((PgBaseAggregate)target).getTransitionId(), (target, value) -> ((PgBaseAggregate)target).setTransitionId((Long)value), true)
          };
        }
      }
    }
  }
}
