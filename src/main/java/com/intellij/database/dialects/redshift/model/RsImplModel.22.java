package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.dialects.redshift.model.properties.RsPropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model implementation. Light elements are nested as root, database, external schema,
 * external table and external table column.
 */
final class RsImplModel extends BaseModel implements RsModel {

  // light hierarchy //

  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * Packs small properties into one byte, each given as a position and a mask. The nullable enum
     * uses mask 3 at position 0 and the boolean uses mask 4 at position 2. Their masks must not
     * overlap, or writing one value would change the other.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightExternalSchema extends BaseModel.LightBaseRegularElement implements RsExternalSchema {
        private int myHashCode;

        /**
         * Schema names start as NO_NAME, the same default used by tables and columns.
         */
        private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
        static final BasicMetaReference<RsExternalSchema, ?>[] _REFERENCES = null;

        /**
         * External table with name, formats, location, storage type and two string lists. Its
         * properties round-trip through exportProperties and importProperties.
         */
        static final class LightExternalTable extends BaseModel.LightBaseRegularElement implements RsExternalTable {
          private int myHashCode;

          private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          public @NotNull RsExternalTableStorageType getStorageType() {
            // The storage type takes the bits under mask 7 at position 0, three bits in all. Its
            // encoded value must therefore fit in 0..7.
            RsExternalTableStorageType type = ((RsExternalTableStorageType)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), RsExternalTableStorageType.class));
            if (type == null) {
              $$$reportNull$$$0(15);
            }
            return type;
          }

          /**
           * The null argument is checked before checkFrozen, so a null value is reported even on a
           * frozen element.
           */
          public void setStorageType(@NotNull final RsExternalTableStorageType _val) {
            if (_val == null) {
              $$$reportNull$$$0(16);
            }
            // checkFrozen runs before the write, so the field is left untouched if that call
            // throws.
            checkFrozen();
            // Only the bits under mask 7 are replaced, so any other values packed into the same
            // byte are kept.
            _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(_val), 0, 7));
          }

          /**
           * Starts as an immutable empty list, so the getter has a non-null value before any
           * setter runs.
           */
          private List<String> mySerdeProperties = RsImplModel.immutable(Collections.emptyList());

          @Override
          public @NotNull List<String> getSerdeProperties() {
            List<String> mySerdeProperties = this.mySerdeProperties;
            if (mySerdeProperties == null) {
              $$$reportNull$$$0(17);
            }
            return mySerdeProperties;
          }

          @Override
          public void setSerdeProperties(@Nullable("empty list") final List<String> _val) {
            checkFrozen();
            mySerdeProperties = RsImplModel.immutable(_val);
          }

          @Override
          public void setSerdeProperties(final String... _val) {
            // Arrays.asList gives a list view of the caller's array, which then takes the same
            // path as the List overload.
            setSerdeProperties(Arrays.asList(_val));
          }

          private List<String> myProps = RsImplModel.immutable(Collections.emptyList());

          @Override
          public @NotNull List<String> getProps() {
            List<String> myProps = this.myProps;
            if (myProps == null) {
              $$$reportNull$$$0(18);
            }
            return myProps;
          }

          @Override
          public void setProps(@Nullable("empty list") final List<String> _val) {
            checkFrozen();
            myProps = RsImplModel.immutable(_val);
          }

          @Override
          public void setProps(final String... _val) {
            setProps(Arrays.asList(_val));
          }

          /**
           * An external table reports no children through this method.
           */
          public boolean hasChildren() {
            return false;
          }

          /**
           * Emits only values that differ from their defaults: ObjectId other than Long.MIN_VALUE,
           * Name other than NO_NAME, booleans that are true, non-null strings, StorageType other
           * than UNKNOWN, and non-empty lists. Keys are emitted in the order written here. An
           * element with all defaults produces no entries at all.
           */
          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            if (_consumer == null) {
              $$$reportNull$$$0(19);
            }
            long objectId = getObjectId();
            // Long.MIN_VALUE means no id was assigned, so the key is left out.
            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String commonName = getName();
            // NO_NAME is the default name and is not exported; importProperties restores it when
            // the key is absent.
            if (commonName != null && !RsImplModel.eq(commonName, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(commonName));
            }
            boolean isCommonNameSurrogate = isNameSurrogate();
            if (isCommonNameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(isCommonNameSurrogate));
            }
            boolean isCommonNameScripted = isNameScripted();
            if (isCommonNameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(isCommonNameScripted));
            }
            boolean isCommonNameQuoted = isNameQuoted();
            if (isCommonNameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(isCommonNameQuoted));
            }
            boolean isCommonOutdated = isOutdated();
            if (isCommonOutdated) {
              _consumer.accept("Outdated", PropertyConverter.export(isCommonOutdated));
            }
            String serializationLib = getSerializationLib();
            if (serializationLib != null) {
              _consumer.accept("SerializationLib", PropertyConverter.export(serializationLib));
            }
            String inputFormat = getInputFormat();
            if (inputFormat != null) {
              _consumer.accept("InputFormat", PropertyConverter.export(inputFormat));
            }
            String outputFormat = getOutputFormat();
            if (outputFormat != null) {
              _consumer.accept("OutputFormat", PropertyConverter.export(outputFormat));
            }
            String location = getLocation();
            if (location != null) {
              _consumer.accept("Location", PropertyConverter.export(location));
            }
            RsExternalTableStorageType storageType = getStorageType();
            // UNKNOWN is the default and is skipped; importProperties falls back to UNKNOWN when
            // the key is absent.
            if (storageType != null && !RsImplModel.eq(storageType, RsExternalTableStorageType.UNKNOWN)) {
              _consumer.accept("StorageType", PropertyConverter.export(storageType));
            }

            List<String> serdeProperties = getSerdeProperties();
            // Empty lists are not written; importProperties turns an absent key back into an empty
            // list.
            if (!serdeProperties.isEmpty()) {
              _consumer.accept("SerdeProperties", PropertyConverter.exportListOfString(serdeProperties));
            }

            // Same rule as serde properties: the key is written only when the list is non-empty.
            List<String> props = getProps();
            if (!props.isEmpty()) {
              _consumer.accept("Props", PropertyConverter.exportListOfString(props));
            }

          }

          @Override
          public void importProperties(@NotNull final Map<String, String> _properties) {
            if (_properties == null) {
              $$$reportNull$$$0(20);
            }
            // Delegates to the static form, which can apply the same map to any RsExternalTable,
            // not only this light class.
            importProperties(this, _properties);
          }

          /**
           * Assigns every property, so a key missing from the map resets that field to its default
           * rather than keeping its current value. Keys other than the thirteen read here are
           * ignored. The fallbacks must stay equal to the defaults that exportProperties skips and
           * that _PROPERTIES declares, or an export followed by an import will not reproduce the
           * element.
           */
          static void importProperties(@NotNull final RsExternalTable _obj, @NotNull final Map<String, String> _properties) {
            if (_obj == null) {
              $$$reportNull$$$0(21);
            }
            if (_properties == null) {
              $$$reportNull$$$0(22);
            }
            String objectId = _properties.get("ObjectId");
            String commonName = _properties.get("Name");
            String isCommonNameSurrogate = _properties.get("NameSurrogate");
            String isCommonNameScripted = _properties.get("NameScripted");
            String isCommonNameQuoted = _properties.get("NameQuoted");
            String isCommonOutdated = _properties.get("Outdated");
            String serializationLib = _properties.get("SerializationLib");
            String inputFormat = _properties.get("InputFormat");
            String outputFormat = _properties.get("OutputFormat");
            String location = _properties.get("Location");
            String storageType = _properties.get("StorageType");
            String serdeProperties = _properties.get("SerdeProperties");
            String props = _properties.get("Props");
            // Long.MIN_VALUE is the "no object id" value; exportProperties skips the same value.
            _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            // An absent name falls back to NO_NAME, the same value the field starts with.
            _obj.setName(commonName != null ? PropertyConverter.importString(commonName) : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(isCommonNameSurrogate != null ? PropertyConverter.importBoolean(isCommonNameSurrogate) : false);
            _obj.setNameScripted(isCommonNameScripted != null ? PropertyConverter.importBoolean(isCommonNameScripted) : false);
            _obj.setNameQuoted(isCommonNameQuoted != null ? PropertyConverter.importBoolean(isCommonNameQuoted) : false);
            _obj.setOutdated(isCommonOutdated != null ? PropertyConverter.importBoolean(isCommonOutdated) : false);
            _obj.setSerializationLib(serializationLib != null ? PropertyConverter.importString(serializationLib) : null);
            _obj.setInputFormat(inputFormat != null ? PropertyConverter.importString(inputFormat) : null);
            _obj.setOutputFormat(outputFormat != null ? PropertyConverter.importString(outputFormat) : null);
            _obj.setLocation(location != null ? PropertyConverter.importString(location) : null);
            // An absent key yields UNKNOWN, never null, which keeps the @NotNull contract of
            // setStorageType.
            _obj.setStorageType(storageType != null ? RsPropertyConverter
                    .importRsExternalTableStorageType(storageType)
                    : RsExternalTableStorageType.UNKNOWN);
            // An absent key yields an empty list, never null, matching the field's initial value.
            _obj.setSerdeProperties(
                    serdeProperties != null ? PropertyConverter.importListOfString(serdeProperties) : Collections.emptyList());
            _obj.setProps(props != null ? PropertyConverter.importListOfString(props) : Collections.emptyList());
          }

          /**
           * Entries are listed alphabetically by property constant. The second argument is the
           * default value; it must agree with the fallbacks in importProperties and the skips in
           * exportProperties. Only OBJECT_ID and OUTDATED pass true as the last argument.
           */
          static final BasicMetaProperty<RsExternalTable, ?>[] _PROPERTIES = new BasicMetaProperty[]{
                  new BasicMetaProperty(INPUT_FORMAT, null, element -> ((RsExternalTable)element).getInputFormat(), (element, value) -> ((RsExternalTable)element).setInputFormat((String)value), false),
                  new BasicMetaProperty(LOCATION, null, element -> ((RsExternalTable)element).getLocation(), (element, value) -> ((RsExternalTable)element).setLocation((String)value), false),
                  new BasicMetaProperty(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
                  new BasicMetaProperty(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
                  new BasicMetaProperty(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
                  new BasicMetaProperty(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
                  new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
                  new BasicMetaProperty(OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
                  new BasicMetaProperty(OUTPUT_FORMAT, null, element -> ((RsExternalTable)element).getOutputFormat(), (element, value) -> ((RsExternalTable)element).setOutputFormat((String)value), false),
                  new BasicMetaProperty(PROPS, Collections.emptyList(), element -> ((RsExternalTable)element).getProps(), (element, value) -> ((RsExternalTable)element).setProps((List<String>)value), false),
                  new BasicMetaProperty(SERDE_PROPERTIES, Collections.emptyList(), element -> ((RsExternalTable)element).getSerdeProperties(), (element, value) -> ((RsExternalTable)element).setSerdeProperties((List<String>)value), false),
                  new BasicMetaProperty(SERIALIZATION_LIB, null, element -> ((RsExternalTable)element).getSerializationLib(), (element, value) -> ((RsExternalTable)element).setSerializationLib((String)value), false),
                  new BasicMetaProperty(STORAGE_TYPE, RsExternalTableStorageType.UNKNOWN, element -> ((RsExternalTable)element).getStorageType(), (element, value) -> ((RsExternalTable)element).setStorageType((RsExternalTableStorageType)value), false),
          };

          static final BasicMetaReference<RsExternalTable, ?>[] _REFERENCES = null;

          /**
           * Column of an external table. Most column attributes are delegated to
           * RsGeneratedModelUtil; position, name, flags, data type and partition key order are
           * stored here.
           */
          static final class LightExternalTableColumn extends BaseModel.LightBaseRegularElement implements RsExternalTableColumn {

            /**
             * The kind is fixed: every instance of this class reports COLUMN.
             */
            public @NotNull ObjectKind getKind() {
              ObjectKind kind = ObjectKind.COLUMN;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }
              return kind;
            }

            public @Nullable ExternalTable getParent() {
              return null;
            }

            @Override
            public @Nullable ModPositioningNamingFamily<RsExternalTableColumn> getParentFamily() {
              return null;
            }

            public BasicDatabase getDatabase() {
              return null;
            }

            public RsExternalSchema getSchema() {
              return null;
            }

            public @NotNull List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(1);
              }
              return list;
            }

            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
              if (list == null) {
                $$$reportNull$$$0(2);
              }
              return list;
            }

            protected void setStoredHashCode(int hashCode) {
              this.myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return this.myHashCode;
            }

            private int myHashCode;

            @Override
            public @Nullable String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // Equivalent to identity(true), so surrogate information is included by default.
              String s = identity(true);
              if (s == null) {
                $$$reportNull$$$0(3);
              }
              return s;
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
              if (predecessors == null) {
                $$$reportNull$$$0(4);
              }
              return predecessors;
            }

            @Override
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Any element that is not an external table column gets order 0. Only column-to-column
             * comparisons are delegated.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement elem) {
              if (elem == null) {
                $$$reportNull$$$0(5);
              }
              if (!(elem instanceof RsExternalTableColumn)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder(this, (RsExternalTableColumn)elem);
            }

            @Override
            public @NotNull String identity(boolean includeSurrogate) {
              String s = RsGeneratedModelUtil.identity((BasicElement)this, includeSurrogate);
              if (s == null) {
                $$$reportNull$$$0(6);
              }
              return s;
            }

            @Override
            public @NotNull String getDisplayName() {
              String displayName = RsGeneratedModelUtil.getDisplayName(this);
              if (displayName == null) {
                $$$reportNull$$$0(7);
              }
              return displayName;
            }

            @Override
            public @Nullable String getComment() {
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

            @Override
            public void setNotNull(boolean notNull) {
              RsGeneratedModelUtil.setNotNull(this, notNull);
            }

            @Override
            public @Nullable String getDefaultExpression() {
              return RsGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return RsGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean computed) {
              RsGeneratedModelUtil.setComputed(this, computed);
            }

            @Override
            public boolean isAutoInc() {
              return RsGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean autoInc) {
              RsGeneratedModelUtil.setAutoInc(this, autoInc);
            }

            @Override
            public @Nullable SequenceIdentity getSequenceIdentity() {
              return RsGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
              RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * A short holds -32768..32767, so positions beyond 32767 cannot be stored.
             */
            private short myPosition;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short _val) {
              // Every setter calls checkFrozen before assigning, so a throw from it leaves the old
              // value in place.
              checkFrozen();
              myPosition = _val;
            }

            /**
             * Starts as NO_NAME rather than null, so getName has a value before setName is called.
             */
            private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              String myName = this.myName;
              if (myName == null) {
                $$$reportNull$$$0(8);
              }
              return myName;
            }

            @Override
            public void setName(@NotNull final String _val) {
              if (_val == null) {
                $$$reportNull$$$0(9);
              }
              checkFrozen();
              // A new name goes through the same deduplicate helper as the initial NO_NAME value.
              myName = RsImplModel.deduplicate(_val);
            }

            /**
             * Four booleans, one bit each: surrogate at position 3 (mask 8), scripted at 2 (mask
             * 4), quoted at 1 (mask 2) and outdated at 0 (mask 1). The masks add up to 8+4+2+1 =
             * 15, so the flags use only the low four bits. A new flag needs the next free
             * position, 4 with mask 16.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameSurrogate(final boolean _val) {
              checkFrozen();
              // Rewrites only bit 3, so the other three flags keep their values.
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 3, 8));
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameScripted(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 2, 4));
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNameQuoted(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 1, 2));
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setOutdated(final boolean _val) {
              checkFrozen();
              _compact0 = ((byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(_val), 0, 1));
            }

            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              DataType myDataType = this.myDataType;
              if (myDataType == null) {
                $$$reportNull$$$0(10);
              }
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull final DataType _val) {
              if (_val == null) {
                $$$reportNull$$$0(11);
              }
              checkFrozen();
              myDataType = _val;
            }

            /**
             * Defaults to 0 until setPartitionKeyOrder is called.
             */
            private int myPartitionKeyOrder;

            @Override
            public int getPartitionKeyOrder() {
              return myPartitionKeyOrder;
            }

            @Override
            public void setPartitionKeyOrder(int _val) {
              checkFrozen();
              myPartitionKeyOrder = _val;
            }

          }


        }

      }

      private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);


    }
  }
}
