package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model classes nest in the order root, database, schema, aggregate, aggregate argument. They
 * are all static, so none holds a reference to the instance that encloses it.
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * The root keeps its own packed byte. Bits 0-1 (mask 3) hold a nullable enum, initially the null
   * encoding, and bit 2 (mask 4) holds a boolean, initially false.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

    // several property values packed into one byte
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * This is null rather than an empty array, so code that reads _REFERENCES must handle null for
     * the root.
     */
    @SuppressWarnings("unchecked")
    final static BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;
      /**
       * The database also has null here in place of a reference table.
       */
      @SuppressWarnings("unchecked")
      final static BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {
        private int myHashCode;

        /**
         * The schema name also starts at NO_NAME.
         */
        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        /**
         * Zero is the default state number, the same default the aggregate's STATE_NUMBER property
         * declares.
         */
        private long myStateNumber = 0L;
        /**
         * The schema also has null here in place of a reference table.
         */
        @SuppressWarnings("unchecked")
        final static BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightAggregate extends BaseModel.LightBaseRegularElement implements RsAggregate {
          /**
           * One entry per stored property, listed in alphabetical order of the id. Each entry
           * gives the id, the default value, a getter and a setter, then a flag that is true only
           * for the numeric ids, OUTDATED, SOURCE_TEXT_LENGTH and STATE_NUMBER. The defaults must
           * match the field initialisers and the fallbacks in importProperties. The setters cast
           * and unbox, so a value of the wrong type throws ClassCastException, and a null passed
           * to a long, int or boolean property throws NullPointerException on unboxing.
           */
          @SuppressWarnings("unchecked")
          final static BasicMetaProperty<RsAggregate, ?>[] _PROPERTIES = {new BasicMetaProperty(COMMENT,
                                                                                                 null,
                                                                                                 element -> ((BasicNamedElement)element).getComment(),
                                                                                                 (element, value) -> ((BasicModNamedElement)element).setComment((String)value),
                                                                                                 false), new BasicMetaProperty(FINAL,
                                                                                                                               null,
                                                                                                                               element -> ((PgBaseAggregate)element).getFinal(),
                                                                                                                               (element, value) -> ((PgBaseAggregate)element).setFinal((String)value),
                                                                                                                               false), new BasicMetaProperty(FINAL_ID,
                                                                                                                                                             0L,
                                                                                                                                                             element -> ((PgBaseAggregate)element).getFinalId(),
                                                                                                                                                             (element, value) -> ((PgBaseAggregate)element).setFinalId((Long)value),
                                                                                                                                                             true), new BasicMetaProperty(INITIAL_VALUE,
                                                                                                                                                                                          null,
                                                                                                                                                                                          element -> ((PgBaseAggregate)element).getInitialValue(),
                                                                                                                                                                                          (element, value) -> ((PgBaseAggregate)element).setInitialValue((String)value),
                                                                                                                                                                                          false), new BasicMetaProperty(NAME,
                                                                                                                                                                                                                        ModelConsts.NO_NAME,
                                                                                                                                                                                                                        element -> ((BasicNamedElement)element).getName(),
                                                                                                                                                                                                                        (element, value) -> ((BasicModNamedElement)element).setName((String)value),
                                                                                                                                                                                                                        false), new BasicMetaProperty(NAME_QUOTED,
                                                                                                                                                                                                                                                      false,
                                                                                                                                                                                                                                                      element -> ((BasicNamedElement)element).isNameQuoted(),
                                                                                                                                                                                                                                                      (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value),
                                                                                                                                                                                                                                                      false), new BasicMetaProperty(NAME_SCRIPTED,
                                                                                                                                                                                                                                                                                    false,
                                                                                                                                                                                                                                                                                    element -> ((BasicNamedElement)element).isNameScripted(),
                                                                                                                                                                                                                                                                                    (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value),
                                                                                                                                                                                                                                                                                    false), new BasicMetaProperty(NAME_SURROGATE,
                                                                                                                                                                                                                                                                                                                  false,
                                                                                                                                                                                                                                                                                                                  element -> ((BasicNamedElement)element).isNameSurrogate(),
                                                                                                                                                                                                                                                                                                                  (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value),
                                                                                                                                                                                                                                                                                                                  false), new BasicMetaProperty(OBJECT_ID,
                                                                                                                                                                                                                                                                                                                                                Long.MIN_VALUE,
                                                                                                                                                                                                                                                                                                                                                element -> ((BasicIdentifiedElement)element).getObjectId(),
                                                                                                                                                                                                                                                                                                                                                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value),
                                                                                                                                                                                                                                                                                                                                                true), new BasicMetaProperty(OUTDATED,
                                                                                                                                                                                                                                                                                                                                                                             false,
                                                                                                                                                                                                                                                                                                                                                                             element -> ((BasicElement)element).isOutdated(),
                                                                                                                                                                                                                                                                                                                                                                             (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value),
                                                                                                                                                                                                                                                                                                                                                                             true), new BasicMetaProperty(SOURCE_TEXT_LENGTH,
                                                                                                                                                                                                                                                                                                                                                                                                          0,
                                                                                                                                                                                                                                                                                                                                                                                                          element -> ((BasicSourceAware)element).getSourceTextLength(),
                                                                                                                                                                                                                                                                                                                                                                                                          (element, value) -> ((BasicModSourceAware)element).setSourceTextLength((Integer)value),
                                                                                                                                                                                                                                                                                                                                                                                                          true), new BasicMetaProperty(STATE_NUMBER,
                                                                                                                                                                                                                                                                                                                                                                                                                                       0L,
                                                                                                                                                                                                                                                                                                                                                                                                                                       element -> ((PgBaseCatalogObject)element).getStateNumber(),
                                                                                                                                                                                                                                                                                                                                                                                                                                       (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                       true), new BasicMetaProperty(TRANSITION,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    null,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    element -> ((PgBaseAggregate)element).getTransition(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    (element, value) -> ((PgBaseAggregate)element).setTransition((String)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                    false), new BasicMetaProperty(TRANSITION_DATA_TYPE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  ModelConsts.NO_DATA_TYPE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  element -> ((PgBaseAggregate)element).getTransitionDataType(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  (element, value) -> ((PgBaseAggregate)element).setTransitionDataType((DataType)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  false), new BasicMetaProperty(TRANSITION_ID,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                0L,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                element -> ((PgBaseAggregate)element).getTransitionId(),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (element, value) -> ((PgBaseAggregate)element).setTransitionId((Long)value),
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                true)};
          /**
           * Each reference names the stored properties it is built from, in order. FINAL_REF_REF
           * uses FINAL_ID then FINAL, and TRANSITION_REF_REF uses TRANSITION_ID then TRANSITION.
           * Renaming or dropping one of those properties has to be mirrored in this array.
           */
          @SuppressWarnings("unchecked")
          final static BasicMetaReference<RsAggregate, ?>[] _REFERENCES = {new BasicMetaReference(FINAL_REF_REF,
                                                                                                 1,
                                                                                                 element -> ((PgBaseAggregate)element).getFinalRef(),
                                                                                                 (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{FINAL_ID, FINAL})), new BasicMetaReference(TRANSITION_REF_REF,
                                                                                                                                                                                   1,
                                                                                                                                                                                   element -> ((PgBaseAggregate)element).getTransitionRef(),
                                                                                                                                                                                   (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{TRANSITION_ID, TRANSITION}))};

          /**
           * The initial value is NO_NAME, the same placeholder that export skips and import
           * restores.
           */
          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @NotNull
          @Override
          public String getName() {
            // The field is read once into a local variable so that the null check and the return
            // see the same value.
            String myName = this.myName;
            // The field is declared @NotNull and starts as NO_NAME, so this report only fires if a
            // null gets in some other way.
            if (myName == null) $$$reportNull$$$0(13);
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) $$$reportNull$$$0(14);
            // checkFrozen() runs before the field is written, so a call it rejects leaves the old
            // name in place. Every setter in this class follows the same order.
            checkFrozen();
            // The name is stored through deduplicate, so the @NotNull contract is checked on the
            // argument first.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // Each boolean flag owns one bit of _compact0, and the last two arguments pair a bit
            // position with its mask (mask = 1 << position). Here it is bit 3, mask 8. The others
            // are outdated at (0, 1), quoted at (1, 2) and scripted at (2, 4). A new flag must
            // take a free bit, and the mask can be at most 128 because the value is cast back to a
            // byte.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the bit under mask 8, so the other three flags in the
            // byte survive this write. Sharing a mask with another flag would make the two flags
            // overwrite each other.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
          }

          @Nullable
          private String myComment = null;

          @Nullable
          @Override
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Nullable texts go through deduplicateNullable, because null is a legal value for the
            // comment, initial value, transition and final.
            myComment = RsImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
          }

          /**
           * Zero is the default length. It is exported only when non-zero.
           */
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

          private long myStateNumber = 0L;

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
           * Starts at NO_DATA_TYPE rather than null, because the getter and setter both require a
           * non-null type.
           */
          @NotNull
          private DataType myTransitionDataType = ModelConsts.NO_DATA_TYPE;

          @NotNull
          @Override
          public DataType getTransitionDataType() {
            DataType myTransitionDataType = this.myTransitionDataType;
            if (myTransitionDataType == null) $$$reportNull$$$0(15);
            return myTransitionDataType;
          }

          @Override
          public void setTransitionDataType(@NotNull DataType transitionDataType) {
            // A null type is reported before checkFrozen() runs and before the field is written.
            if (transitionDataType == null) $$$reportNull$$$0(16);
            checkFrozen();
            myTransitionDataType = transitionDataType;
          }

          @Nullable
          private String myInitialValue = null;

          @Nullable
          @Override
          public String getInitialValue() {
            return myInitialValue;
          }

          @Override
          public void setInitialValue(@Nullable String initialValue) {
            checkFrozen();
            myInitialValue = RsImplModel.deduplicateNullable(initialValue);
          }

          @Nullable
          private String myTransition = null;

          @Nullable
          @Override
          public String getTransition() {
            return myTransition;
          }

          @Override
          public void setTransition(@Nullable String transition) {
            checkFrozen();
            myTransition = RsImplModel.deduplicateNullable(transition);
          }

          /**
           * Zero is the default for both link ids, and it is the value that export skips and
           * import falls back to.
           */
          private long myTransitionId = 0L;

          @Override
          public long getTransitionId() {
            return myTransitionId;
          }

          @Override
          public void setTransitionId(long transitionId) {
            checkFrozen();
            myTransitionId = transitionId;
          }

          @Nullable
          private String myFinal = null;

          @Nullable
          @Override
          public String getFinal() {
            return myFinal;
          }

          @Override
          public void setFinal(@Nullable String finnal) {
            checkFrozen();
            myFinal = RsImplModel.deduplicateNullable(finnal);
          }

          private long myFinalId = 0L;

          @Override
          public long getFinalId() {
            return myFinalId;
          }

          @Override
          public void setFinalId(long finalId) {
            checkFrozen();
            myFinalId = finalId;
          }

          @Nullable
          @Override
          public RsRoutine getTransitionRef() {
            return null;
          }

          @Nullable
          @Override
          public RsRoutine getFinalRef() {
            return null;
          }

          /**
           * An aggregate reports no children of its own.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Writes only the values that differ from their defaults, so an element left at its
           * defaults exports nothing. The skipped defaults are the ones importProperties falls
           * back to, so a round trip still gives the same element. Keys must be spelled exactly as
           * importProperties reads them.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            // A null consumer is reported before any value is read.
            if (consumer == null) $$$reportNull$$$0(17);
            long objectId = getObjectId();
            // Long.MIN_VALUE is the "no object id" default rather than 0, so an id of 0 is still
            // exported.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
            // The name is omitted when it equals ModelConsts.NO_NAME, the same placeholder that
            // importProperties restores when "Name" is absent.
            if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(name));
            }
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
            String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }
            boolean outdated = isOutdated();
            if (outdated) {
              consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) {
              consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            }
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            DataType transitionDataType = getTransitionDataType();
            // NO_DATA_TYPE plays the same placeholder role for the transition type as NO_NAME does
            // for the name, and is never exported.
            if (transitionDataType != null && !RsImplModel.eq(transitionDataType, ModelConsts.NO_DATA_TYPE)) {
              consumer.accept("TransitionDataType", PropertyConverter.export(transitionDataType));
            }
            String initialValue = getInitialValue();
            if (initialValue != null) {
              consumer.accept("InitialValue", PropertyConverter.export(initialValue));
            }
            String transition = getTransition();
            if (transition != null) {
              consumer.accept("Transition", PropertyConverter.export(transition));
            }
            long transitionId = getTransitionId();
            if (transitionId != 0L) {
              consumer.accept("TransitionId", PropertyConverter.export(transitionId));
            }
            // The local variable holds the value exported under the key "Final".
            String finnal = getFinal();
            if (finnal != null) {
              consumer.accept("Final", PropertyConverter.export(finnal));
            }
            long finalId = getFinalId();
            if (finalId != 0L) {
              consumer.accept("FinalId", PropertyConverter.export(finalId));
            }
          }

          /**
           * The map's keys are the exported names such as "Name" and "Final", not the property
           * ids.
           */
          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) $$$reportNull$$$0(18);
            // Delegates to the static overload so the same import rules can be applied to any
            // RsAggregate, not only to this class.
            importProperties(this, _properties);
          }

          /**
           * Every setter is called whether or not its key is present, and a missing key resets
           * that property to its default. Importing a map that holds only "Name" therefore clears
           * the comment, the ids and all flags on an element that already had them. Because the
           * setters are used, each one checks whether the element is frozen and deduplicates
           * strings just as a direct call would.
           */
          static void importProperties(@NotNull RsAggregate _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) $$$reportNull$$$0(19);
            if (_properties == null) $$$reportNull$$$0(20);
            String objectId = _properties.get("ObjectId");
            String name = _properties.get("Name");
            String nameSurrogate = _properties.get("NameSurrogate");
            String nameScripted = _properties.get("NameScripted");
            String nameQuoted = _properties.get("NameQuoted");
            String comment = _properties.get("Comment");
            String outdated = _properties.get("Outdated");
            String sourceTextLength = _properties.get("SourceTextLength");
            String stateNumber = _properties.get("StateNumber");
            String transitionDataType = _properties.get("TransitionDataType");
            String initialValue = _properties.get("InitialValue");
            String transition = _properties.get("Transition");
            String transitionId = _properties.get("TransitionId");
            String finnal = _properties.get("Final");
            String finalId = _properties.get("FinalId");

            // Defaults here must stay equal to those in _PROPERTIES and in the field initialisers.
            // A mismatch would make an exported-then-imported element differ from the original.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            _obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            _obj.setTransitionDataType(transitionDataType != null ? PropertyConverter.importDataType(transitionDataType) : ModelConsts.NO_DATA_TYPE);
            _obj.setInitialValue(initialValue != null ? PropertyConverter.importString(initialValue) : null);
            _obj.setTransition(transition != null ? PropertyConverter.importString(transition) : null);
            _obj.setTransitionId(transitionId != null ? PropertyConverter.importLong(transitionId) : 0L);
            _obj.setFinal(finnal != null ? PropertyConverter.importString(finnal) : null);
            _obj.setFinalId(finalId != null ? PropertyConverter.importLong(finalId) : 0L);
          }

          /**
           * Each element class keeps its own stored hash field, and the nested argument class
           * declares a separate one.
           */
          private int myHashCode;

          static final class LightAggregateArgument extends BaseModel.LightBaseRegularElement implements RsAggregateArgument {

            @NotNull
            @Override
            public ObjectKind getKind() {
              // The kind is the fixed ObjectKind.ARGUMENT constant, whatever the element's state.
              ObjectKind kind = ObjectKind.ARGUMENT;
              if (kind == null) $$$reportNull$$$0(0);
              return kind;
            }

            @Nullable
            @Override
            public Aggregate getParent() {
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<RsAggregateArgument> getParentFamily() {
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

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              // An argument has no child families, so this is always the shared immutable empty
              // list. Callers cannot add to it.
              List list = Collections.emptyList();
              if (list == null) $$$reportNull$$$0(1);
              return list;
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              // The same immutable empty list is returned for the families themselves.
              List list = Collections.emptyList();
              if (list == null) $$$reportNull$$$0(2);
              return list;
            }

            private int myHashCode;

            /**
             * The hash is held in a field and set from outside through this method. It is not
             * recomputed from the element's properties.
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
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Nullable
            @Override
            public String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            @Override
            public String identity() {
              // The no-argument form always includes the surrogate part of the identity.
              String s = identity(true);
              if (s == null) $$$reportNull$$$0(3);
              return s;
            }

            @NotNull
            @Override
            public Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) $$$reportNull$$$0(4);
              return predecessors;
            }

            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }
              // Any element that is not an aggregate argument compares as 0, meaning it has no
              // defined order relative to this one.
              if (!(other instanceof RsAggregateArgument)) return 0;
              else
                return RsGeneratedModelUtil.getDisplayOrder(this, (RsAggregateArgument)other);
            }

            @NotNull
            @Override
            public String identity(boolean includingSurrogate) {
              String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              if (s == null) $$$reportNull$$$0(6);
              return s;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              String displayName = RsGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) $$$reportNull$$$0(7);
              return displayName;
            }

            @Nullable
            @Override
            public String getComment() {
              // The comment is not stored in a field here. Reads and writes both go through
              // RsGeneratedModelUtil.
              return RsGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable String comment) {
              RsGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }
          }
        }
      }
    }
  }
}
