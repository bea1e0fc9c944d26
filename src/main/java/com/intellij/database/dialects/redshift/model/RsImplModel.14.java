package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.ArgumentDirection;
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
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model class for the Redshift dialect. Its light element classes nest by level: root, database,
 * schema, routine, routine argument.
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * Root element. It keeps a boolean and a nullable enum packed together in one byte instead of in
   * separate fields.
   */
  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;
    /**
     * The boolean sits at bit 2 (mask 1 << 2 = 4) and the nullable enum in bits 0..1 (mask 3). The
     * enum's compact code must therefore fit in 0..3.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * This holds null, not an empty array, so any code reading it must check for null first.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * The default goes through deduplicate like every later name. exportProperties leaves out a
       * name equal to NO_NAME, so an unnamed element exports no "Name" key.
       */
      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;
        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightRoutine extends LightBaseRegularElement implements RsRoutine {
          private int myHashCode;
          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          static final BasicMetaReference<RsRoutine, ?>[] _REFERENCES = null;

          /**
           * Each entry gives a property, its default, a getter and a setter. The defaults here
           * match the fallbacks used in importProperties (ObjectId Long.MIN_VALUE, StateNumber 0L,
           * PgRoutineKind PG_FUNCTION, VolatilityKind VOLATILE), so change both places together.
           * Entries are in alphabetical order of property name.
           */
          static final BasicMetaProperty<RsRoutine, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty(ARGUMENTS_DEFINITION, null, o -> ((PgBaseRoutine) o).getArgumentsDefinition(), (o, v) -> ((PgBaseRoutine) o).setArgumentsDefinition((String) v), true),
            new BasicMetaProperty(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment((String) v), false),
            new BasicMetaProperty(ERRORS, Collections.emptyList(), o -> ((BasicSourceAware) o).getErrors(), (o, v) -> ((BasicModSourceAware) o).setErrors((List) v), true),
            new BasicMetaProperty(INVALID, false, o -> ((BasicSourceAware) o).isInvalid(), (o, v) -> ((BasicModSourceAware) o).setInvalid((Boolean) v), true),
            new BasicMetaProperty(LANGUAGE_NAME, null, o -> ((PgBaseRoutine) o).getLanguageName(), (o, v) -> ((PgBaseRoutine) o).setLanguageName((String) v), false),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName((String) v), false),
            new BasicMetaProperty(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((Boolean) v), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((Boolean) v), false),
            new BasicMetaProperty(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((Boolean) v), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((Long) v), true),
            new BasicMetaProperty(OUTDATED, false, o -> ((BasicElement) o).isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((Boolean) v), true),
            new BasicMetaProperty(PG_ROUTINE_KIND, PgRoutineKind.PG_FUNCTION, o -> ((PgBaseRoutine) o).getPgRoutineKind(), (o, v) -> ((PgBaseRoutine) o).setPgRoutineKind((PgRoutineKind) v), false),
            new BasicMetaProperty(RESULTS_DEFINITION, null, o -> ((PgBaseRoutine) o).getResultsDefinition(), (o, v) -> ((PgBaseRoutine) o).setResultsDefinition((String) v), true),
            new BasicMetaProperty(RETURNS_SET, false, o -> ((PgBaseRoutine) o).isReturnsSet(), (o, v) -> ((PgBaseRoutine) o).setReturnsSet((Boolean) v), false),
            new BasicMetaProperty(SOURCE_TEXT_LENGTH, 0, o -> ((BasicSourceAware) o).getSourceTextLength(), (o, v) -> ((BasicModSourceAware) o).setSourceTextLength((Integer) v), true),
            new BasicMetaProperty(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((Long) v), true),
            new BasicMetaProperty(VOLATILITY_KIND, PgVolatilityKind.VOLATILE, o -> ((PgBaseRoutine) o).getVolatilityKind(), (o, v) -> ((PgBaseRoutine) o).setVolatilityKind((PgVolatilityKind) v), false),
          };

          /**
           * Routine argument element. It holds a position, a name, a data type, four boolean flags
           * and a direction, and has no children or families.
           */
          static final class LightRoutineArgument extends LightBaseRegularElement implements RsRoutineArgument {
            private int myHashCode;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.ARGUMENT;
            }

            @Override
            @Nullable
            public Routine getParent() {
              return null;
            }

            @Override
            @Nullable
            public  ModPositioningNamingFamily<RsRoutineArgument> getParentFamily() {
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

            /**
             * An argument has no child families, which matches hasChildren() returning false.
             */
            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * These only store and return the cached value. Nothing in this class computes or
             * resets it.
             */
            protected void setStoredHashCode(final int hashCode) {  myHashCode = hashCode; }
            public int getStoredHashCode() { return  myHashCode; }

            @Override
            @Nullable
            public String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            /**
             * Same as identity(true): surrogate names are part of the identity.
             */
            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * An element that is not a routine argument gets 0, so it has no order relative to
             * this argument. Arguments are compared through RsGeneratedModelUtil.
             */
            @NotNull
            public int getDisplayOrder(@NotNull final BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }
              if (!(other instanceof RsRoutineArgument)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder(this, (RsRoutineArgument) other);
            }

            @Override
            @NotNull
            public String identity(final boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            @Nullable
            public String getComment() {
              return RsGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable final String comment) {
              RsGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return RsGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(final boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable final String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            // bits 3..6 hold the boolean flags, bits 0..2 the argument direction
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(ArgumentDirection.IN), 0, (1 << 3) - 1));

            /**
             * A position of 0 is the default and is left out by exportProperties.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(final short position) {
              // Every setter calls checkFrozen before writing, so a frozen element is never partly
              // changed.
              checkFrozen();
              myPosition = position;
            }

            @NotNull
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull final String name) {
              if (name == null) {
                $$$reportNull$$$0(9);
              }
              checkFrozen();
              // Names are stored through deduplicate, so the field always holds the deduplicated
              // form and never the caller's string.
              myName = RsImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Mask 1 << 6 = 64 selects bit 6 alone, the highest bit this byte uses.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
            }

            @Override
            public void setNameSurrogate(final boolean nameSurrogate) {
              checkFrozen();
              // applyCompact yields an int. The byte cast keeps the low 8 bits, and all fields
              // here live in bits 0..6, so no flag is lost.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),  6, 1 << 6);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
            }

            @Override
            public void setNameScripted(final boolean nameScripted) {
              checkFrozen();
              // Mask 1 << 5 = 32 touches only bit 5. The other flags and the direction keep their
              // values.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),  5, 1 << 5);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
            }

            @Override
            public void setNameQuoted(final boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),  4, 1 << 4);
            }

            @Override
            public boolean isOutdated() {
              // Bit 3 is the lowest flag bit and lies just above the three direction bits.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
            }

            @Override
            public void setOutdated(final boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated),  3, 1 << 3);
            }

            @Override
            @NotNull
            public ArgumentDirection getArgumentDirection() {
              // Mask (1 << 3) - 1 = 7 gives the direction three bits, so its compact code must lie
              // in 0..7. An enum with more than eight constants would not fit without moving the
              // flag bits up.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, (1 << 3) - 1), ArgumentDirection.class);
            }

            @Override
            public void setArgumentDirection(@NotNull final ArgumentDirection argumentDirection) {
              // A null direction is reported before checkFrozen and before the byte is written.
              if (argumentDirection == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              // Only bits 0..2 change. Bits 3..6 keep their flags.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection),  0, (1 << 3) - 1);
            }

            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            @NotNull
            public DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType dataType) {
              if (dataType == null) {
                $$$reportNull$$$0(13);
              }
              checkFrozen();
              myDataType = dataType;
            }

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. Position 0, NO_NAME, false
             * flags, direction IN and NO_DATA_TYPE produce no key, so an untouched argument
             * exports nothing. Keys always come in this fixed order.
             */
            @Override
            public void exportProperties(@NotNull final NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(14);
              }
              short value_position = getPosition();
              if (value_position != (short) 0) {
                consumer.accept("Position", PropertyConverter.export(value_position));
              }
              String value_name = getName();
              // Names are compared with RsImplModel.eq rather than by reference.
              if (value_name != null && !RsImplModel.eq(value_name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(value_name));
              }
              final boolean value_nameSurrogate = isNameSurrogate();
              if (value_nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(value_nameSurrogate));
              }
              final boolean value_nameScripted = isNameScripted();
              if (value_nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(value_nameScripted));
              }
              final boolean value_nameQuoted = isNameQuoted();
              if (value_nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(value_nameQuoted));
              }
              final boolean value_outdated = isOutdated();
              if (value_outdated) {
                consumer.accept("Outdated", PropertyConverter.export(value_outdated));
              }
              ArgumentDirection value_argumentDirection = getArgumentDirection();
              // IN is the default direction, so only OUT-style directions appear in the output.
              if (value_argumentDirection != null && !RsImplModel.eq(value_argumentDirection, ArgumentDirection.IN)) {
                consumer.accept("ArgumentDirection", PropertyConverter.export(value_argumentDirection));
              }
              DataType value_dataType = getDataType();
              if (value_dataType != null && !RsImplModel.eq(value_dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(value_dataType));
              }
            }

            @Override
            public void importProperties(@NotNull final Map<String, String> properties) {
              if (properties == null) {
                $$$reportNull$$$0(15);
              }
              importProperties(this, properties);
            }
          }


          /**
           * Fills every routine property from the map by its key. A missing key does not keep the
           * current value. It resets the property to its default, so an empty map resets the whole
           * routine. Keys not read here are ignored. Values are parsed with PropertyConverter or
           * PgBasePropertyConverter, and a value those converters cannot parse fails the import
           * partway through.
           */
          static void importProperties(@NotNull final RsRoutine obj, @NotNull final Map<String, String> properties) {
            if (obj == null) {
              $$$reportNull$$$0(20);
            }
            if (properties == null) {
              $$$reportNull$$$0(21);
            }
            // All values are read first and applied afterwards. The setters below run in a fixed
            // order, and each one goes through the element's own checks, including checkFrozen.
            String value_objectId = properties.get("ObjectId");
            String value_name = properties.get("Name");
            String value_nameSurrogate = properties.get("NameSurrogate");
            String value_nameScripted = properties.get("NameScripted");
            String value_nameQuoted = properties.get("NameQuoted");
            String value_comment = properties.get("Comment");
            String value_outdated = properties.get("Outdated");
            String value_sourceTextLength = properties.get("SourceTextLength");
            String value_errors = properties.get("Errors");
            String value_invalid = properties.get("Invalid");
            String value_stateNumber = properties.get("StateNumber");
            String value_pgRoutineKind = properties.get("PgRoutineKind");
            String value_volatilityKind = properties.get("VolatilityKind");
            String value_argumentsDefinition = properties.get("ArgumentsDefinition");
            String value_resultsDefinition = properties.get("ResultsDefinition");
            String value_returnsSet = properties.get("ReturnsSet");
            String value_languageName = properties.get("LanguageName");
            // Long.MIN_VALUE marks an unknown object id, matching the OBJECT_ID default in
            // _PROPERTIES.
            obj.setObjectId(value_objectId != null ? PropertyConverter.importLong(value_objectId) : Long.MIN_VALUE);
            // The name is set through setName, so it is deduplicated like any other name.
            obj.setName(value_name != null ? PropertyConverter.importString(value_name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(value_nameSurrogate != null ? PropertyConverter.importBoolean(value_nameSurrogate) : false);
            obj.setNameScripted(value_nameScripted != null ? PropertyConverter.importBoolean(value_nameScripted) : false);
            obj.setNameQuoted(value_nameQuoted != null ? PropertyConverter.importBoolean(value_nameQuoted) : false);
            // A missing comment clears any existing comment to null.
            obj.setComment(value_comment != null ? PropertyConverter.importString(value_comment) : null);
            obj.setOutdated(value_outdated != null ? PropertyConverter.importBoolean(value_outdated) : false);
            obj.setSourceTextLength(value_sourceTextLength != null ? PropertyConverter.importInt(value_sourceTextLength) : 0);
            // A missing Errors key leaves an empty list, never null.
            obj.setErrors(value_errors != null ? PropertyConverter.importListOfSourceError(value_errors) : Collections.emptyList());
            obj.setInvalid(value_invalid != null ? PropertyConverter.importBoolean(value_invalid) : false);
            obj.setStateNumber(value_stateNumber != null ? PropertyConverter.importLong(value_stateNumber) : 0L);
            // A missing kind falls back to PG_FUNCTION and a missing volatility (next line) to
            // VOLATILE. Both match _PROPERTIES.
            obj.setPgRoutineKind(value_pgRoutineKind != null ? PgBasePropertyConverter.importPgRoutineKind(value_pgRoutineKind) : PgRoutineKind.PG_FUNCTION);
            obj.setVolatilityKind(value_volatilityKind != null ? PgBasePropertyConverter.importPgVolatilityKind(value_volatilityKind) : PgVolatilityKind.VOLATILE);
            obj.setArgumentsDefinition(value_argumentsDefinition != null ? PropertyConverter.importString(value_argumentsDefinition) : null);
            obj.setResultsDefinition(value_resultsDefinition != null ? PropertyConverter.importString(value_resultsDefinition) : null);
            obj.setReturnsSet(value_returnsSet != null ? PropertyConverter.importBoolean(value_returnsSet) : false);
            obj.setLanguageName(value_languageName != null ? PropertyConverter.importString(value_languageName) : null);
          }

        }
      }
    }

  }

}
