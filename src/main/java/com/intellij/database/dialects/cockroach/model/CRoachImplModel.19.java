package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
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
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts the storage to ModelTextStorage, so any other storage type given to this
   * meta model fails with a ClassCastException when the model is created.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(
    Dbms.COCKROACH, LightRoot.META, CRoachModel.class, storage -> new CRoachImplModel(((ModelTextStorage)storage))
  );

  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {

    private int myHashCode;

    /**
     * Two values share this byte: a boolean at shift 2 (mask 4) and a nullable enum in the low two
     * bits (mask 3). The masks do not overlap, so each setter must use its own shift and mask or
     * it will overwrite the other value.
     */
    private byte _compact0 = (byte)(com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 2, 4) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {

      private int myHashCode;

      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {

        private int myHashCode;

        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightMatView extends BaseModel.LightBaseRegularElement implements CRoachMatView {

          private int myHashCode;

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;
          static final BasicMetaReference<CRoachMatView, ?>[] _REFERENCES = null;

          static final class LightMatViewColumn extends BaseModel.LightBaseRegularElement implements CRoachMatViewColumn {

            private int myHashCode;

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              // A column has no child families. This is consistent with hasChildren returning
              // false and with the null child meta objects in META.
              @NotNull List<? extends ModFamily<? extends BasicModElement>> result = Collections.emptyList();
              return result;
            }

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            @Nullable
            public String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            @NotNull
            public String identity() {
              // The no-argument form always includes the surrogate part in the identity.
              @NotNull String result = identity(true);
              return result;
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The cast to BasicElement selects the getPredecessors overload that takes
              // BasicElement.
              @NotNull JBIterable<? extends BasicElement> result = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
              return result;
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // A column is only ordered against another materialized-view column. Any other
              // element compares as 0, meaning no order between them.
              if (!(other instanceof CRoachMatViewColumn)) return 0;

              // Both casts are valid because this class and the checked CRoachMatViewColumn are
              // used as BasicArrangedElement.
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              @NotNull String result = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
              return result;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              @NotNull String result = CRoachGeneratedModelUtil.getDisplayName(this);
              return result;
            }

            @Override
            @Nullable
            public String getDefaultExpression() {
              return CRoachGeneratedModelUtil.getDefaultExpression(this);
            }

            @Override
            public void setDefaultExpression(@Nullable String defaultExpression) {
              CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
            }

            @Override
            public boolean isComputed() {
              return CRoachGeneratedModelUtil.isComputed(this);
            }

            @Override
            public void setComputed(boolean isComputed) {
              CRoachGeneratedModelUtil.setComputed(this, isComputed);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // Bits: 4 = name surrogate, 3 = name scripted, 2 = name quoted, 1 = outdated, 0 = not null
            private byte _compact0 = (byte)(com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 4, 16) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 3, 8) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 2, 4) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 1, 2) | com.intellij.database.model.properties.PropertyConverter.prepareCompact(com.intellij.database.model.properties.PropertyConverter.compactBoolean(false), 0, 1));
            /**
             * The position is a 16-bit signed value, so it ranges from -32768 to 32767. A position
             * of 0 is treated as the default and is left out of the export.
             */
            private short myPosition = (short)0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              checkFrozen();
              this.myPosition = position;
            }
            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);

            @NotNull
            @Override
            public String getName() {
              String name = myName;
              return name;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is passed through deduplicate, which is also used for the initial NO_NAME
              // value. A null argument breaks the @NotNull contract.
              this.myName = deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // This reads bit 4 (mask 16), following the layout noted on _compact0. For example,
              // with only name quoted (mask 4) and not null (mask 1) set, the byte holds 4 | 1 =
              // 5.
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact rewrites only the bits under mask 16, so the other four flags in
              // _compact0 keep their values.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
            }

            @Override
            public boolean isNameScripted() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              // Only bit 3 (mask 8) is replaced. The shift and mask must stay paired with those in
              // isNameScripted.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameScripted), 3, 8);
            }

            @Override
            public boolean isNameQuoted() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              // Only bit 2 (mask 4) is replaced. The shift and mask must stay paired with those in
              // isNameQuoted.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(nameQuoted), 2, 4);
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
              // deduplicateNullable keeps null as null, and a null comment is what tells export to
              // skip the property.
              this.myComment = deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              // Only bit 1 (mask 2) is replaced. The shift and mask must stay paired with those in
              // isOutdated.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(outdated), 1, 2);
            }
            @NotNull
            private DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @NotNull
            @Override
            public DataType getDataType() {
              DataType myDataType = this.myDataType;
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              this.myDataType = dataType;
            }

            @Override
            public boolean isNotNull() {
              return com.intellij.database.model.properties.PropertyConverter.extractBoolean(com.intellij.database.model.properties.PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setNotNull(boolean isNotNull) {
              checkFrozen();
              // Only bit 0 (mask 1) is replaced. The shift and mask must stay paired with those in
              // isNotNull.
              _compact0 = (byte)com.intellij.database.model.properties.PropertyConverter.applyCompact(_compact0, com.intellij.database.model.properties.PropertyConverter.compactBoolean(isNotNull), 0, 1);
            }
            private long myStateNumber = 0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              this.myStateNumber = stateNumber;
            }

            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written: 0 for position and state
             * number, NO_NAME, false flags, a null comment and NO_DATA_TYPE. This matches the
             * defaults in importProperties, so an export followed by an import gives back the same
             * state. If either side's defaults change, the other must change with it.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              short pos = getPosition();
              if (pos != (short)0) {
                consumer.accept("Position", PropertyConverter.export(pos));
              }
              String name = getName();
              // The name is compared with NO_NAME through eq, so the placeholder name is never
              // exported as a real name.
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              DataType dataType = getDataType();
              // NO_DATA_TYPE is the unset marker. It is skipped here and restored by import when
              // the key is absent.
              if (dataType != null && !CRoachImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }
              boolean notNull = isNotNull();
              if (notNull) {
                consumer.accept("NotNull", PropertyConverter.export(notNull));
              }
              long stateNumber = getStateNumber();
              // A state number of 0 is the default. It is not exported, and a missing key imports
              // back as 0.
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Delegates to the static overload so the same import logic can also serve as the
              // importer reference in META below.
              CRoachImplModel.LightRoot.LightDatabase.LightSchema.LightMatView.LightMatViewColumn.importProperties(this, _properties);
            }

            /**
             * Every property is set, not just the keys in the map. A key that is absent resets its
             * property to the same default that the field initializer and exportProperties use. A
             * partial map therefore clears all the other values. An empty map restores a fresh
             * column.
             */
            static void importProperties(@NotNull CRoachMatViewColumn _obj, @NotNull Map<String, String> _properties) {
              String positionStr = _properties.get("Position");
              String nameStr = _properties.get("Name");
              String nameSurrogateStr = _properties.get("NameSurrogate");
              String nameScriptedStr = _properties.get("NameScripted");
              String nameQuotedStr = _properties.get("NameQuoted");
              String commentStr = _properties.get("Comment");
              String outdatedStr = _properties.get("Outdated");
              String dataTypeStr = _properties.get("DataType");
              String notNullStr = _properties.get("NotNull");
              String stateNumberStr = _properties.get("StateNumber");
              // All lookups are done before the first setter runs. Each setter calls checkFrozen
              // first, so an element that checkFrozen rejects fails on Position before anything
              // else is applied.
              _obj.setPosition(positionStr != null ? PropertyConverter.importShort(positionStr) : (short)0);
              _obj.setName(nameStr != null ? PropertyConverter.importString(nameStr) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogateStr != null ? PropertyConverter.importBoolean(nameSurrogateStr) : false);
              _obj.setNameScripted(nameScriptedStr != null ? PropertyConverter.importBoolean(nameScriptedStr) : false);
              _obj.setNameQuoted(nameQuotedStr != null ? PropertyConverter.importBoolean(nameQuotedStr) : false);
              _obj.setComment(commentStr != null ? PropertyConverter.importString(commentStr) : null);
              _obj.setOutdated(outdatedStr != null ? PropertyConverter.importBoolean(outdatedStr) : false);
              _obj.setDataType(dataTypeStr != null ? PropertyConverter.importDataType(dataTypeStr) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNullStr != null ? PropertyConverter.importBoolean(notNullStr) : false);
              // importLong reads the full long range, matching the long field and the Long cast in
              // the STATE_NUMBER property.
              _obj.setStateNumber(stateNumberStr != null ? PropertyConverter.importLong(stateNumberStr) : 0L);
            }

            /**
             * The entries are in alphabetical order by property constant. Each default here must
             * equal the field initializer and the default used in import and export. The final
             * flag is true only for outdated, position and state number.
             */
            static final BasicMetaProperty<CRoachMatViewColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(
                LightMatViewColumn.COMMENT, null, (o) -> ((BasicNamedElement)o).getComment(), (o, value) -> ((BasicModNamedElement)o).setComment((String)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.DATA_TYPE, ModelConsts.NO_DATA_TYPE, (o) -> ((BasicTypedElement)o).getDataType(), (o, value) -> ((BasicModTypedElement)o).setDataType((DataType)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME, ModelConsts.NO_NAME, (o) -> ((BasicNamedElement)o).getName(), (o, value) -> ((BasicModNamedElement)o).setName((String)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_QUOTED, false, (o) -> ((BasicNamedElement)o).isNameQuoted(), (o, value) -> ((BasicModNamedElement)o).setNameQuoted((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_SCRIPTED, false, (o) -> ((BasicNamedElement)o).isNameScripted(), (o, value) -> ((BasicModNamedElement)o).setNameScripted((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NAME_SURROGATE, false, (o) -> ((BasicNamedElement)o).isNameSurrogate(), (o, value) -> ((BasicModNamedElement)o).setNameSurrogate((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.NOT_NULL, false, (o) -> ((BasicTypedElement)o).isNotNull(), (o, value) -> ((BasicModTypedElement)o).setNotNull((Boolean)value), false
              ),
              new BasicMetaProperty(
                LightMatViewColumn.OUTDATED, false, (o) -> ((BasicElement)o).isOutdated(), (o, value) -> ((BasicModElement)o).setOutdated((Boolean)value), true
              ),
              new BasicMetaProperty(
                LightMatViewColumn.POSITION, (short)0, (o) -> ((BasicArrangedElement)o).getPosition(), (o, value) -> ((BasicModArrangedElement)o).setPosition((Short)value), true
              ),
              new BasicMetaProperty(
                LightMatViewColumn.STATE_NUMBER, 0L, (o) -> ((PgBaseLikeColumn)o).getStateNumber(), (o, value) -> ((PgBaseLikeColumn)o).setStateNumber((Long)value), true
              )};

            static final BasicMetaReference<CRoachMatViewColumn, ?>[] _REFERENCES = null;

            /**
             * No references are declared for this kind, and the child meta object array is passed
             * as null.
             */
            static BasicMetaObject<CRoachMatViewColumn> META = new BasicMetaObject<>(
              ObjectKind.COLUMN, CRoachMatViewColumn.class, LightMatViewColumn::new,
              LightMatViewColumn::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null
            );

            @NotNull
            @Override
            public BasicMetaObject<CRoachMatViewColumn> getMetaObject() {
              BasicMetaObject<CRoachMatViewColumn> object = META;
              return object;
            }
          }

          /**
           * The index adds no fields. Its properties and importer come from LightIndexBase, and
           * only the meta object with its INDEX kind is specific to this class.
           */
          static final class LightIndex extends LightIndexBase implements CRoachIndex {

            static final BasicMetaReference<CRoachIndex, ?>[] _REFERENCES = null;

            /**
             * The import reference points to LightIndexBase, so any index-specific keys in the map
             * are not applied here.
             */
            static BasicMetaObject<CRoachIndex> META = new BasicMetaObject<>(
              ObjectKind.INDEX, CRoachIndex.class, LightIndex::new, LightIndexBase::importProperties,
              LightIndex._PROPERTIES, _REFERENCES, (BasicMetaObject[])null
            );

            @NotNull
            @Override
            public BasicMetaObject<CRoachIndex> getMetaObject() {
              BasicMetaObject<CRoachIndex> object = META;
              return object;
            }
          }
        }
      }
    }
  }
}
