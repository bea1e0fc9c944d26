package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregate;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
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
 * Model for the Postgres dialect. Its nested Light classes hold element state directly in fields,
 * and each one supplies its own metadata tables.
 */
final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts its argument to ModelTextStorage, so only that kind of storage may be passed
   * when the meta model creates a model.
   */
  public static final BasicMetaModel<PgModel> META =
    new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, element -> new PgImplModel((ModelTextStorage)element));

  /**
   * Root element of this model. Its state is the name-less packed byte described below.
   */
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    // Packed flags: a boolean in bit 2 and a nullable enum in the low two bits.
    private byte _compact0 =
      (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
             | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * The root declares no outgoing references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    /**
     * A database element. Its name starts as the shared NO_NAME placeholder until a real name is
     * set.
     */
    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);

      /**
       * A schema element. Like the database, it starts with the NO_NAME placeholder name and has
       * no references of its own.
       */
      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightAggregate extends LightBaseRegularElement implements PgAggregate {
          private int myHashCode;

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          /**
           * Each entry pairs a reference getter with the properties it resolves from. All entries
           * take an id property, and all but the sort operator also take a name property. Some
           * casts target PgBaseAggregate or PgGPlumBaseAggregate because those types declare the
           * getter. Entries are kept in alphabetical order of reference name.
           */
          static final BasicMetaReference<PgAggregate, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference(LightAggregate.COMBINE_REF_REF, 1,
                                   element -> ((PgAggregate)element).getCombineRef(),
                                   ContainerUtil.ar(LightAggregate.COMBINE_ID, LightAggregate.COMBINE)),
            new BasicMetaReference(LightAggregate.DESERIALIZATION_REF_REF, 1,
                                   element -> ((PgAggregate)element).getDeserializationRef(),
                                   ContainerUtil.ar(LightAggregate.DESERIALIZATION_ID, LightAggregate.DESERIALIZATION)),
            new BasicMetaReference(LightAggregate.FINAL_REF_REF, 1,
                                   element -> ((PgBaseAggregate)element).getFinalRef(),
                                   ContainerUtil.ar(LightAggregate.FINAL_ID, LightAggregate.FINAL)),
            new BasicMetaReference(LightAggregate.INVERSE_TRANSITION_REF_REF, 1,
                                   element -> ((PgAggregate)element).getInverseTransitionRef(),
                                   ContainerUtil.ar(LightAggregate.INVERSE_TRANSITION_ID, LightAggregate.INVERSE_TRANSITION)),
            new BasicMetaReference(LightAggregate.MOVING_FINAL_REF_REF, 1,
                                   element -> ((PgAggregate)element).getMovingFinalRef(),
                                   ContainerUtil.ar(LightAggregate.MOVING_FINAL_ID, LightAggregate.MOVING_FINAL)),
            new BasicMetaReference(LightAggregate.MOVING_TRANSITION_REF_REF, 1,
                                   element -> ((PgAggregate)element).getMovingTransitionRef(),
                                   ContainerUtil.ar(LightAggregate.MOVING_TRANSITION_ID, LightAggregate.MOVING_TRANSITION)),
            new BasicMetaReference(LightAggregate.SERIALIZATION_REF_REF, 1,
                                   element -> ((PgAggregate)element).getSerializationRef(),
                                   ContainerUtil.ar(LightAggregate.SERIALIZATION_ID, LightAggregate.SERIALIZATION)),
            new BasicMetaReference(LightAggregate.SORT_OPERATOR_REF_REF, 1,
                                   element -> ((PgGPlumBaseAggregate)element).getSortOperatorRef(),
                                   ContainerUtil.ar(LightAggregate.SORT_OPERATOR_ID)),
            new BasicMetaReference(LightAggregate.TRANSITION_REF_REF, 1,
                                   element -> ((PgBaseAggregate)element).getTransitionRef(),
                                   ContainerUtil.ar(LightAggregate.TRANSITION_ID, LightAggregate.TRANSITION))
          };

          /**
           * An aggregate argument with no parent, database, schema, children or families. Every
           * accessor of that kind returns null or an empty list.
           */
          static final class LightAggregateArgument extends LightBaseRegularElement implements PgAggregateArgument {
            private int myHashCode;

            @NotNull
            @Override
            public ObjectKind getKind() {
              // The kind is fixed, so every instance reports ARGUMENT.
              ObjectKind kind = ObjectKind.ARGUMENT;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }
              return kind;
            }

            @Nullable
            @Override
            public Aggregate getParent() {
              // This argument is never attached to an aggregate here, so it always returns null.
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<PgAggregateArgument> getParentFamily() {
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
              // The argument has no child families, so this list is always empty.
              List<ObjectKind> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(1);
              }
              return list;
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(2);
              }
              return list;
            }

            /**
             * The cached hash code is stored as given. Keeping it in step with the element's
             * identity is up to the caller.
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
              // The no-argument form always includes the surrogate part of the identity.
              String s = identity(true);
              if (s == null) {
                $$$reportNull$$$0(3);
              }
              return s;
            }

            @NotNull
            @Override
            public Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) {
                $$$reportNull$$$0(4);
              }
              return predecessors;
            }

            @NotNull
            @Override
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (other == null) {
                $$$reportNull$$$0(5);
              }
              // Arguments are only ranked against other aggregate arguments. Any other element
              // compares as 0, meaning equal order.
              if (!(other instanceof PgAggregateArgument)) {
                return 0;
              }
              return PgGeneratedModelUtil.getDisplayOrder(this, (PgAggregateArgument)other);
            }

            @NotNull
            @Override
            public String identity(boolean includingSurrogate) {
              String s = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              if (s == null) {
                $$$reportNull$$$0(6);
              }
              return s;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              String displayName = PgGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) {
                $$$reportNull$$$0(7);
              }
              return displayName;
            }

            @Nullable
            @Override
            public String getComment() {
              return PgGeneratedModelUtil.getComment(this);
            }

            @Override
            public void setComment(@Nullable String comment) {
              PgGeneratedModelUtil.setComment(this, comment);
            }

            @Override
            public boolean isNotNull() {
              return PgGeneratedModelUtil.isNotNull(this);
            }

            @Override
            public void setNotNull(boolean notNull) {
              PgGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Nullable
            @Override
            public String getDefaultExpression() {
              return PgGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            // Packed flags: name surrogate, name scripted, name quoted and outdated in bits 6..3,
            // the argument direction in the low three bits.
            private byte _compact0 =
              (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                     | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                     | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                     | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                     | PropertyConverter
                       .prepareCompact(PropertyConverter.compactEnum(ArgumentDirection.IN), 0,
                                       7));
            /**
             * Position 0 is the default. It is left out on export and restored when the key is
             * absent on import.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // Every setter checks the frozen state before changing any field, and null checks
              // come before that. Keep this order in new setters.
              checkFrozen();
              myPosition = position;
            }

            /**
             * Names go through deduplicate, both here and in setName, so equal name strings can
             * share one instance.
             */
            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);

            @NotNull
            @Override
            public String getName() {
              String result = myName;
              if (result == null) {
                $$$reportNull$$$0(8);
              }
              return result;
            }

            @Override
            public void setName(@NotNull String name) {
              if (name == null) {
                $$$reportNull$$$0(9);
              }
              checkFrozen();
              myName = deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact with offset 6 and mask 64 rewrites only this bit. The other three
              // flags and the direction bits are left as they are. The other flag setters work the
              // same way on bits 5, 4 and 3.
              _compact0 = (byte)PropertyConverter
                .applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter
                .applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter
                .applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter
                .applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
            }

            @NotNull
            @Override
            public ArgumentDirection getArgumentDirection() {
              // The direction sits in the low three bits (mask 7), so at most eight distinct codes
              // fit. Giving more bits to the direction would collide with the outdated flag in bit
              // 3.
              ArgumentDirection result = PropertyConverter
                .extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), ArgumentDirection.class);
              if (result == null) {
                $$$reportNull$$$0(10);
              }
              return result;
            }

            @Override
            public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
              if (argumentDirection == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              // Only bits 0..2 are replaced. The four boolean flags above them survive the write.
              _compact0 =
                (byte)PropertyConverter
                  .applyCompact(_compact0, PropertyConverter.compactEnum(argumentDirection), 0, 7);
            }

            /**
             * NO_DATA_TYPE is the default. Export skips it and import falls back to it.
             */
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @NotNull
            @Override
            public DataType getDataType() {
              DataType result = myDataType;
              if (result == null) {
                $$$reportNull$$$0(12);
              }
              return result;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              if (dataType == null) {
                $$$reportNull$$$0(13);
              }
              checkFrozen();
              myDataType = dataType;
            }

            public boolean hasChildren() {
              return false;
            }

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(14);
              }
              // Only values that differ from their defaults are exported. For example, an argument
              // with position 2, direction IN and no flags set produces "Position" plus "Name" and
              // "DataType" if those are set, and nothing else. The key strings must match the ones
              // read in importProperties.
              short position = getPosition();
              if (position != 0) consumer.accept("Position", PropertyConverter.export(position));
              String name = getName();
              // The NO_NAME placeholder counts as "no name" and is never written out.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              boolean nameScripted = isNameScripted();
              if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              boolean outdated = isOutdated();
              if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
              ArgumentDirection argumentDirection = getArgumentDirection();
              // IN is the default direction, so only the other directions are exported.
              if (argumentDirection != null && !eq(argumentDirection, ArgumentDirection.IN)) consumer.accept("ArgumentDirection", PropertyConverter.export(argumentDirection));
              DataType dataType = getDataType();
              if (dataType != null && !eq(dataType, ModelConsts.NO_DATA_TYPE)) consumer.accept("DataType", PropertyConverter.export(dataType));
            }

            @Override
            public void importProperties(@NotNull Map<String, String> properties) {
              if (properties == null) {
                $$$reportNull$$$0(15);
              }
              importProperties(this, properties);
            }

            /**
             * Import is a full replace, not a merge. Every property missing from the map is reset
             * to its default. Importing an empty map therefore gives position 0, the NO_NAME name,
             * all flags false, direction IN and NO_DATA_TYPE. It is static so META can use it as
             * the importer for any PgAggregateArgument.
             */
            static void importProperties(@NotNull PgAggregateArgument obj, @NotNull Map<String, String> properties) {
              if (obj == null) {
                $$$reportNull$$$0(16);
              }
              if (properties == null) {
                $$$reportNull$$$0(17);
              }
              String position = properties.get("Position");
              String name = properties.get("Name");
              String nameSurrogate = properties.get("NameSurrogate");
              String nameScripted = properties.get("NameScripted");
              String nameQuoted = properties.get("NameQuoted");
              String outdated = properties.get("Outdated");
              String argumentDirection = properties.get("ArgumentDirection");
              String dataType = properties.get("DataType");
              // These defaults must match the ones export skips and the ones in _PROPERTIES.
              // Otherwise a round trip through export and import would change the element.
              obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
              obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              obj.setArgumentDirection(argumentDirection != null ? PropertyConverter.importArgumentDirection(argumentDirection) : ArgumentDirection.IN);
              obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
            }

            /**
             * One entry per stored property, giving its default, getter and setter. Entries are in
             * alphabetical order of property name, so keep that order when adding one. Defaults
             * repeat the field initializers and the import fallbacks.
             */
            static final BasicMetaProperty<PgAggregateArgument, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(LightAggregateArgument.ARGUMENT_DIRECTION, ArgumentDirection.IN,
                                    element -> ((BasicArgument)element).getArgumentDirection(),
                                    (element, value) -> ((BasicModArgument)element).setArgumentDirection((ArgumentDirection)value), false),
              new BasicMetaProperty(LightAggregateArgument.DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                                    element -> ((BasicTypedElement)element).getDataType(),
                                    (element, value) -> ((BasicModTypedElement)element).setDataType((DataType)value), false),
              new BasicMetaProperty(LightAggregateArgument.NAME, ModelConsts.NO_NAME,
                                    element -> ((BasicNamedElement)element).getName(),
                                    (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
              new BasicMetaProperty(LightAggregateArgument.NAME_QUOTED, false,
                                    element -> ((BasicNamedElement)element).isNameQuoted(),
                                    (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty(LightAggregateArgument.NAME_SCRIPTED, false,
                                    element -> ((BasicNamedElement)element).isNameScripted(),
                                    (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
              new BasicMetaProperty(LightAggregateArgument.NAME_SURROGATE, false,
                                    element -> ((BasicNamedElement)element).isNameSurrogate(),
                                    (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty(LightAggregateArgument.OUTDATED, false,
                                    element -> ((BasicElement)element).isOutdated(),
                                    (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
              new BasicMetaProperty(LightAggregateArgument.POSITION, (short)0,
                                    element -> ((BasicArrangedElement)element).getPosition(),
                                    (element, value) -> ((BasicModArrangedElement)element).setPosition((Short)value), true)
            };
            /**
             * Arguments declare no outgoing references.
             */
            static final BasicMetaReference<PgAggregateArgument, ?>[] _REFERENCES = null;

            /**
             * Ties the ARGUMENT kind to the no-arg constructor, the static importer and the tables
             * above.
             */
            static BasicMetaObject<PgAggregateArgument> META =
              new BasicMetaObject<>(ObjectKind.ARGUMENT, PgAggregateArgument.class, LightAggregateArgument::new,
                                    LightAggregateArgument::importProperties, _PROPERTIES, _REFERENCES, null);

            @NotNull
            @Override
            public BasicMetaObject<PgAggregateArgument> getMetaObject() {
              BasicMetaObject<PgAggregateArgument> object = META;
              if (object == null) {
                $$$reportNull$$$0(18);
              }
              return object;
            }
          }
        }
      }
    }
  }
}
