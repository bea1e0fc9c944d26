package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model entry point for the Postgres dialect. Elements are created through the nested Light* meta
 * objects, and the root meta object is LightRoot.META.
 */
final class PgImplModel extends BaseModel implements PgModel {
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, f -> new PgImplModel(f));

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    /**
     * Null here, not an empty array.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        /**
         * 0 is the default state number, the same value that column export skips and import
         * restores.
         */
        private long myStateNumber =  0L;

        static final class LightLocalTable extends LightBaseRegularElement implements PgLocalTable {

          /**
           * Column of a Postgres local table. Scalar properties live in fields. Inherited, NotNull
           * and IdentityKind share the packed byte _compact0, each under its own offset and mask
           * (0/3, 2/4, 3/8). The masks 3, 4 and 8 do not overlap, since 3 | 4 | 8 = 15, so writing
           * one field never changes another. Any new packed field must use bits outside these
           * masks.
           */
          static final class LightLocalTableColumn extends LightBaseRegularElement implements PgLocalTableColumn {
            @Override
            public @Nullable PgDefType getType() {
              return null;
            }

            @Override
            public @Nullable PgSequence getBelongingSequence() {
              return null;
            }

            /**
             * A column never has child elements.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only values that differ from their defaults. The skipped defaults must match
             * the ones importProperties falls back to, and the defaults in _PROPERTIES, or a round
             * trip changes the element. Booleans are written only when true. Position 0 and
             * StateNumber 0 are omitted. TypeId uses Long.MIN_VALUE as its "unset" marker, so a
             * real TypeId of 0 is still written.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short _Position = getPosition();
              if (_Position != 0) {
                consumer.accept("Position", PropertyConverter.export(_Position));
              }

              String _Name = getName();
              // Both null and NO_NAME are omitted. Import turns a missing Name into NO_NAME, so a
              // null name comes back as NO_NAME.
              if (_Name != null && !PgImplModel.eq(_Name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(_Name));
              }

              boolean _NameSurrogate = isNameSurrogate();
              if (_NameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(_NameSurrogate));
              }

              boolean _NameScripted = isNameScripted();
              if (_NameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(_NameScripted));
              }

              boolean _NameQuoted = isNameQuoted();
              if (_NameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(_NameQuoted));
              }

              String _Comment = getComment();
              if (_Comment != null) {
                consumer.accept("Comment", PropertyConverter.export(_Comment));
              }

              boolean _Outdated = isOutdated();
              if (_Outdated) {
                consumer.accept("Outdated", PropertyConverter.export(_Outdated));
              }

              String _BelongingSequenceName = getBelongingSequenceName();
              if (_BelongingSequenceName != null) {
                consumer.accept("BelongingSequenceName", PropertyConverter.export(_BelongingSequenceName));
              }

              DataType _DataType = getDataType();
              if (_DataType != null && !PgImplModel.eq(_DataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(_DataType));
              }

              boolean _NotNull = isNotNull();
              if (_NotNull) {
                consumer.accept("NotNull", PropertyConverter.export(_NotNull));
              }

              long _StateNumber = getStateNumber();
              if (_StateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(_StateNumber));
              }

              boolean _Inherited = isInherited();
              if (_Inherited) {
                consumer.accept("Inherited", PropertyConverter.export(_Inherited));
              }

              String _DefaultExpression = getDefaultExpression();
              if (_DefaultExpression != null) {
                consumer.accept("DefaultExpression", PropertyConverter.export(_DefaultExpression));
              }

              long _TypeId = getTypeId();
              if (_TypeId != Long.MIN_VALUE) {
                consumer.accept("TypeId", PropertyConverter.export(_TypeId));
              }

              PgIdentityKind _IdentityKind = getIdentityKind();
              if (_IdentityKind != null) {
                consumer.accept("IdentityKind", PropertyConverter.export(_IdentityKind));
              }
            }

            /**
             * Delegates to the static form, which META also uses as its importer.
             */
            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Sets every property, including keys absent from the map, which get their defaults.
             * Importing therefore replaces the element's whole state rather than merging into it.
             * Example: {"Name": "id", "NotNull": "true"} gives Position 0, Comment null, DataType
             * NO_DATA_TYPE, StateNumber 0 and TypeId Long.MIN_VALUE, whatever those were before.
             * Keys not listed here are ignored.
             */
            static void importProperties(@NotNull PgLocalTableColumn _obj, @NotNull Map<String, String> _properties) {
              String P_Position = _properties.get("Position");
              String P_Name = _properties.get("Name");
              String P_NameSurrogate = _properties.get("NameSurrogate");
              String P_NameScripted = _properties.get("NameScripted");
              String P_NameQuoted = _properties.get("NameQuoted");
              String P_Comment = _properties.get("Comment");
              String P_Outdated = _properties.get("Outdated");
              String P_BelongingSequenceName = _properties.get("BelongingSequenceName");
              String P_DataType = _properties.get("DataType");
              String P_NotNull = _properties.get("NotNull");
              String P_StateNumber = _properties.get("StateNumber");
              String P_Inherited = _properties.get("Inherited");
              String P_DefaultExpression = _properties.get("DefaultExpression");
              String P_TypeId = _properties.get("TypeId");
              String P_IdentityKind = _properties.get("IdentityKind");

              // Every fallback below must equal the value exportProperties treats as default.
              _obj.setPosition(P_Position != null ? PropertyConverter.importShort(P_Position) : (short)0);
              _obj.setName(P_Name != null ? PropertyConverter.importString(P_Name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(P_NameSurrogate != null ? PropertyConverter.importBoolean(P_NameSurrogate) : false);
              _obj.setNameScripted(P_NameScripted != null ? PropertyConverter.importBoolean(P_NameScripted) : false);
              _obj.setNameQuoted(P_NameQuoted != null ? PropertyConverter.importBoolean(P_NameQuoted) : false);
              _obj.setComment(P_Comment != null ? PropertyConverter.importString(P_Comment) : null);
              _obj.setOutdated(P_Outdated != null ? PropertyConverter.importBoolean(P_Outdated) : false);
              _obj.setBelongingSequenceName(P_BelongingSequenceName != null ? PropertyConverter.importString(P_BelongingSequenceName) : null);
              _obj.setDataType(P_DataType != null ? PropertyConverter.importDataType(P_DataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(P_NotNull != null ? PropertyConverter.importBoolean(P_NotNull) : false);
              _obj.setStateNumber(P_StateNumber != null ? PropertyConverter.importLong(P_StateNumber) : 0L);
              _obj.setInherited(P_Inherited != null ? PropertyConverter.importBoolean(P_Inherited) : false);
              _obj.setDefaultExpression(P_DefaultExpression != null ? PropertyConverter.importString(P_DefaultExpression) : null);
              _obj.setTypeId(P_TypeId != null ? PropertyConverter.importLong(P_TypeId) : Long.MIN_VALUE);
              _obj.setIdentityKind(P_IdentityKind != null ? PgPropertyConverter.importPgIdentityKind(P_IdentityKind) : null);
            }

            /**
             * The belonging sequence is resolved from BELONGING_SEQUENCE_NAME and the type from
             * TYPE_ID. A change to how either property is stored must keep these key lists in
             * step.
             */
            static final BasicMetaReference<PgLocalTableColumn, ?>[] _REFERENCES = new BasicMetaReference[] {
              new BasicMetaReference<>(BELONGING_SEQUENCE_REF, 1, _element -> ((PgGPlumBaseLocalTableColumn)_element).getBelongingSequence(), ContainerUtil.ar(BELONGING_SEQUENCE_NAME)),
              new BasicMetaReference<>(TYPE_REF, 1, _element -> ((PgGPlumBaseTableColumn)_element).getType(), ContainerUtil.ar(TYPE_ID)),
            };
            /**
             * Listed in alphabetical order of key. The second argument is the default and must
             * agree with the export skip rules and the import fallbacks.
             */
            static final BasicMetaProperty<PgLocalTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty<>(BELONGING_SEQUENCE_NAME, null, _element -> ((PgGPlumBaseLocalTableColumn)_element).getBelongingSequenceName(), (_element, _value) -> ((PgGPlumBaseLocalTableColumn)_element).setBelongingSequenceName(_value), false),
              new BasicMetaProperty<>(COMMENT, null, _element -> ((BasicNamedElement)_element).getComment(), (_element, _value) -> ((BasicModNamedElement)_element).setComment(_value), false),
              new BasicMetaProperty<>(DATA_TYPE, ModelConsts.NO_DATA_TYPE, _element -> ((BasicTypedElement)_element).getDataType(), (_element, _value) -> ((BasicModTypedElement)_element).setDataType(_value), false),
              new BasicMetaProperty<>(DEFAULT_EXPRESSION, null, _element -> ((BasicTypedElement)_element).getDefaultExpression(), (_element, _value) -> ((BasicModTypedElement)_element).setDefaultExpression(_value), false),
              new BasicMetaProperty<>(IDENTITY_KIND, null, _element -> ((PgLocalTableColumn)_element).getIdentityKind(), (_element, _value) -> ((PgLocalTableColumn)_element).setIdentityKind(_value), false),
              new BasicMetaProperty<>(INHERITED, false, _element -> ((PgGPlumBaseTableColumn)_element).isInherited(), (_element, _value) -> ((PgGPlumBaseTableColumn)_element).setInherited(_value), false),
              new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, _element -> ((BasicNamedElement)_element).getName(), (_element, _value) -> ((BasicModNamedElement)_element).setName(_value), false),
              new BasicMetaProperty<>(NAME_QUOTED, false, _element -> ((BasicNamedElement)_element).isNameQuoted(), (_element, _value) -> ((BasicModNamedElement)_element).setNameQuoted(_value), false),
              new BasicMetaProperty<>(NAME_SCRIPTED, false, _element -> ((BasicNamedElement)_element).isNameScripted(), (_element, _value) -> ((BasicModNamedElement)_element).setNameScripted(_value), false),
              new BasicMetaProperty<>(NAME_SURROGATE, false, _element -> ((BasicNamedElement)_element).isNameSurrogate(), (_element, _value) -> ((BasicModNamedElement)_element).setNameSurrogate(_value), false),
              new BasicMetaProperty<>(NOT_NULL, false, _element -> ((BasicTypedElement)_element).isNotNull(), (_element, _value) -> ((BasicModTypedElement)_element).setNotNull(_value), false),
              new BasicMetaProperty<>(OUTDATED, false, _element -> ((BasicElement)_element).isOutdated(), (_element, _value) -> ((BasicModElement)_element).setOutdated(_value), true),
              new BasicMetaProperty<>(POSITION, (short)0, _element -> ((BasicArrangedElement)_element).getPosition(), (_element, _value) -> ((BasicModArrangedElement)_element).setPosition(_value), true),
              new BasicMetaProperty<>(STATE_NUMBER, 0L, _element -> ((PgBaseLikeColumn)_element).getStateNumber(), (_element, _value) -> ((PgBaseLikeColumn)_element).setStateNumber(_value), true),
              new BasicMetaProperty<>(TYPE_ID, Long.MIN_VALUE, _element -> ((PgGPlumBaseTableColumn)_element).getTypeId(), (_element, _value) -> ((PgGPlumBaseTableColumn)_element).setTypeId(_value), true),
            };
            static BasicMetaObject<PgLocalTableColumn> META = new BasicMetaObject<>(ObjectKind.COLUMN, PgLocalTableColumn.class, LightLocalTableColumn::new, LightLocalTableColumn::importProperties, _PROPERTIES, _REFERENCES, null);

            @Override
            public @NotNull BasicMetaObject<PgLocalTableColumn> getMetaObject() {
              return META;
            }

            /**
             * Reads only the flag at offset 2, mask 4, of the packed byte.
             */
            @Override
            public boolean isInherited() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setInherited(boolean inherited) {
              // checkFrozen runs before the write, so if it rejects the call the packed byte is
              // left unchanged. The same order holds in every setter here.
              checkFrozen();
              // Replaces only the bits under mask 4 and keeps the other packed fields. The cast
              // keeps the result in the byte.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(inherited), 2, 4);
            }

            @Override
            public boolean isNotNull() {
              // Reads only the flag at offset 3, mask 8, of the packed byte.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNotNull(boolean notNull) {
              checkFrozen();
              // Replaces only the bits under mask 8. Identity kind and Inherited are kept.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(notNull), 3, 8);
            }

            private long myStateNumber =  0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            private @Nullable String myDefaultExpression =  null;

            @Override
            public @Nullable String getDefaultExpression() {
              return myDefaultExpression;
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              checkFrozen();
              myDefaultExpression = PgImplModel.deduplicateNullable(defaultExpression);
            }

            /**
             * Long.MIN_VALUE means no type id. Export omits it and import restores it when TypeId
             * is missing.
             */
            private long myTypeId =  Long.MIN_VALUE;

            @Override
            public long getTypeId() {
              return myTypeId;
            }

            @Override
            public void setTypeId(long typeId) {
              checkFrozen();
              myTypeId = typeId;
            }

            @Override
            public @Nullable PgIdentityKind getIdentityKind() {
              // The identity kind occupies offset 0 under mask 3, which is two bits wide. A null
              // result means no identity kind is stored in those bits.
              return (PgIdentityKind)PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgIdentityKind.class);
            }

            @Override
            public void setIdentityKind(@Nullable PgIdentityKind identityKind) {
              checkFrozen();
              // Replaces only the bits under mask 3, so Inherited and NotNull survive the write.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(identityKind), 0, 3);
            }
          }

          /**
           * Index element. The access method is resolved through ACCESS_METHOD_ID and the
           * tablespace through TABLESPACE_ID. Property import reuses
           * LightIndexBase::importProperties.
           */
          static final class LightIndex extends LightIndexBase implements PgIndex {
            static final BasicMetaReference<PgIndex, ?>[] _REFERENCES = new BasicMetaReference[] {
              new BasicMetaReference<>(ACCESS_METHOD_REF, 1, _element -> ((PgGPlumBaseIndex)_element).getAccessMethod(), ContainerUtil.ar(ACCESS_METHOD_ID)),
              new BasicMetaReference<>(TABLESPACE_REF, 1, _element -> ((PgGPlumBaseIndex)_element).getTablespace(), ContainerUtil.ar(TABLESPACE_ID)),
            };
            static BasicMetaObject<PgIndex> META = new BasicMetaObject<>(ObjectKind.INDEX, PgIndex.class, LightIndex::new, LightIndexBase::importProperties, _PROPERTIES, _REFERENCES, null);

            @Override
            public @NotNull BasicMetaObject<PgIndex> getMetaObject() {
              return META;
            }
          }

          static final class LightKey extends LightBaseRegularElement implements PgKey {
            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.KEY;
            }

            @Override
            public @Nullable LocalTable getParent() {
              return null;
            }

            @Override
            public @Nullable ModNamingIdentifyingFamily<PgKey> getParentFamily() {
              return null;
            }

            private int myHashCode;
          }

          private long myStateNumber =  0L;
        }
      }
    }

    /**
     * Initial packed state: a null identity kind at offset 0 and a false flag at offset 2,
     * combined with | because their masks do not overlap.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4));
  }
}
