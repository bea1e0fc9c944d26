package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.cockroach.model.properties.CRoachGenerationKind;
import com.intellij.database.dialects.cockroach.model.properties.CRoachPropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn;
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
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the Cockroach dialect; the nested Light* classes form the element tree
 * root, database, schema, local table, then its columns, indexes and keys.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts the storage to ModelTextStorage, so passing any other storage type fails
   * with a ClassCastException.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(Dbms.COCKROACH,
                                                                              LightRoot.META,
                                                                              CRoachModel.class,
                                                                              (textStorage) -> new CRoachImplModel((ModelTextStorage)textStorage));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    /**
     * Starting flags for the root: a false boolean in the (2, 4) slot and a null enum in the (0,
     * 3) slot, OR-ed together because the two slots do not overlap.
     */
    private byte _compact0 =
      (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(
        PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * Null means this kind declares no meta references; the database, schema and local table
     * levels below do the same.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        private long myStateNumber = 0L;
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements CRoachLocalTable {
          private long myStateNumber = 0L;
          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;

          /**
           * A column of a local table; it holds its state number, default expression and type id
           * in fields and its boolean and enum flags in one compact value.
           */
          static final class LightLocalTableColumn extends LightBaseRegularElement implements CRoachLocalTableColumn {

            /**
             * Always null in this class, although TYPE_REF in _REFERENCES reads this getter.
             */
            @Nullable
            public CRoachDefType getType() {
              return null;
            }

            /**
             * If checkFrozen rejects the call, the compact value is left as it was.
             */
            public void setNotNull(boolean notNull) {
              this.checkFrozen();
              // The slot pairs used here are (0, 3), (2, 4), (3, 8) and (4, 16); the masks 3, 4, 8
              // and 16 share no bits, so each flag can be written without touching the others. Any
              // new flag needs a mask that is disjoint from all four.
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(notNull), 4, 16);
            }

            private long myStateNumber = 0L;

            public long getStateNumber() {
              return this.myStateNumber;
            }

            public void setStateNumber(long stateNumber) {
              this.checkFrozen();
              this.myStateNumber = stateNumber;
            }

            /**
             * Reads the (3, 8) slot, the same one setInherited writes.
             */
            public boolean isInherited() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
            }

            public void setInherited(boolean inherited) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(inherited), 3, 8);
            }

            @Nullable
            private String myDefaultExpression = null;

            @Nullable
            public String getDefaultExpression() {
              return this.myDefaultExpression;
            }

            public void setDefaultExpression(@Nullable String defaultExpression) {
              this.checkFrozen();
              this.myDefaultExpression = CRoachImplModel.deduplicateNullable(defaultExpression);
            }

            /**
             * Long.MIN_VALUE stands for no type id, so 0 is kept and exported like any other id.
             */
            private long myTypeId = Long.MIN_VALUE;

            public long getTypeId() {
              return this.myTypeId;
            }

            public void setTypeId(long typeId) {
              this.checkFrozen();
              this.myTypeId = typeId;
            }

            /**
             * Reads the (2, 4) slot, the same one setHidden writes.
             */
            public boolean isHidden() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
            }

            public void setHidden(boolean hidden) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(hidden), 2, 4);
            }

            /**
             * The generation kind sits in the (0, 3) slot; mask 3 gives it two bits, the only
             * multi-bit slot in the compact value.
             */
            @Nullable
            public CRoachGenerationKind getGenerationKind() {
              return (CRoachGenerationKind)PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(this._compact0, 0, 3), CRoachGenerationKind.class);
            }

            public void setGenerationKind(@Nullable CRoachGenerationKind generationKind) {
              this.checkFrozen();
              this._compact0 = (short)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactNullableEnum(generationKind), 0, 3);
            }

            /**
             * Always null in this class, although BELONGING_SEQUENCE_REF in _REFERENCES reads this
             * getter.
             */
            @Nullable
            public CRoachSequence getBelongingSequence() {
              return null;
            }

            /**
             * Columns are leaves of the tree.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Only values that differ from their defaults are written. The defaults are 0,
             * NO_NAME, false, null, NO_DATA_TYPE and Long.MIN_VALUE, and they must match both
             * importProperties and the defaults in _PROPERTIES, or a value equal to its default
             * would not survive a round trip.
             */
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              if (consumer == null) {
                $$$reportNull$$$0(12);
              }

              short position = this.getPosition();
              if (position != 0) {
                consumer.accept("Position", PropertyConverter.export(position));
              }

              String name = this.getName();
              // NO_NAME is the default, so it is skipped just like null.
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
                consumer.accept("Name", PropertyConverter.export(name));
              }

              boolean nameSurrogate = this.isNameSurrogate();
              if (nameSurrogate) {
                consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }

              boolean nameScripted = this.isNameScripted();
              if (nameScripted) {
                consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }

              boolean nameQuoted = this.isNameQuoted();
              if (nameQuoted) {
                consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }

              String comment = this.getComment();
              if (comment != null) {
                consumer.accept("Comment", PropertyConverter.export(comment));
              }

              boolean outdated = this.isOutdated();
              if (outdated) {
                consumer.accept("Outdated", PropertyConverter.export(outdated));
              }

              String belongingSequenceName = this.getBelongingSequenceName();
              if (belongingSequenceName != null) {
                consumer.accept("BelongingSequenceName", PropertyConverter.export(belongingSequenceName));
              }

              DataType dataType = this.getDataType();
              // NO_DATA_TYPE is the default, so it is skipped just like null.
              if (dataType != null && !CRoachImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                consumer.accept("DataType", PropertyConverter.export(dataType));
              }

              boolean notNull = this.isNotNull();
              if (notNull) {
                consumer.accept("NotNull", PropertyConverter.export(notNull));
              }

              long stateNumber = this.getStateNumber();
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }

              boolean inherited = this.isInherited();
              if (inherited) {
                consumer.accept("Inherited", PropertyConverter.export(inherited));
              }

              String defaultExpression = this.getDefaultExpression();
              if (defaultExpression != null) {
                consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
              }

              long typeId = this.getTypeId();
              // Checked against the Long.MIN_VALUE sentinel rather than 0, because 0 is a real
              // type id here.
              if (typeId != Long.MIN_VALUE) {
                consumer.accept("TypeId", PropertyConverter.export(typeId));
              }

              boolean hidden = this.isHidden();
              if (hidden) {
                consumer.accept("Hidden", PropertyConverter.export(hidden));
              }

              CRoachGenerationKind generationKind = this.getGenerationKind();
              if (generationKind != null) {
                consumer.accept("GenerationKind", PropertyConverter.export(generationKind));
              }

            }

            public void importProperties(@NotNull Map<String, String> _properties) {
              if (_properties == null) {
                $$$reportNull$$$0(13);
              }

              importProperties(this, _properties);
            }

            /**
             * Static so META can use it as the importer for any CRoachLocalTableColumn, not only
             * for instances of this class.
             */
            static void importProperties(@NotNull CRoachLocalTableColumn _obj, @NotNull Map<String, String> _properties) {
              if (_obj == null) {
                $$$reportNull$$$0(14);
              }

              if (_properties == null) {
                $$$reportNull$$$0(15);
              }

              String position = _properties.get("Position");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String belongingSequenceName = _properties.get("BelongingSequenceName");
              String dataType = _properties.get("DataType");
              String notNull = _properties.get("NotNull");
              String stateNumber = _properties.get("StateNumber");
              String inherited = _properties.get("Inherited");
              String defaultExpression = _properties.get("DefaultExpression");
              String typeId = _properties.get("TypeId");
              String hidden = _properties.get("Hidden");
              String generationKind = _properties.get("GenerationKind");
              // Every property is assigned, even when its key is absent. A missing key resets the
              // value to its default instead of keeping the old one, so an empty map brings the
              // whole column back to defaults.
              _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setBelongingSequenceName(belongingSequenceName != null ? PropertyConverter.importString(belongingSequenceName) : null);
              _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
              _obj.setNotNull(notNull != null ? PropertyConverter.importBoolean(notNull) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              _obj.setInherited(inherited != null ? PropertyConverter.importBoolean(inherited) : false);
              _obj.setDefaultExpression(defaultExpression != null ? PropertyConverter.importString(defaultExpression) : null);
              // A missing TypeId becomes Long.MIN_VALUE, the same sentinel exportProperties skips.
              _obj.setTypeId(typeId != null ? PropertyConverter.importLong(typeId) : Long.MIN_VALUE);
              _obj.setHidden(hidden != null ? PropertyConverter.importBoolean(hidden) : false);
              _obj.setGenerationKind(generationKind != null ? CRoachPropertyConverter.importCRoachGenerationKind(generationKind) : null);
            }

            /**
             * One entry per exported property, listed alphabetically by id. The second argument is
             * the default and must agree with exportProperties and importProperties. For example,
             * POSITION defaults to (short)0 because an absent "Position" is imported as 0.
             */
            static final BasicMetaProperty<CRoachLocalTableColumn, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(LightLocalTableColumn.BELONGING_SEQUENCE_NAME, null, (el) -> ((PgGPlumBaseLocalTableColumn)el).getBelongingSequenceName(), (el, value) -> ((PgGPlumBaseLocalTableColumn)el).setBelongingSequenceName((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.COMMENT, null, (el) -> ((BasicNamedElement)el).getComment(), (el, value) -> ((BasicModNamedElement)el).setComment((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.DATA_TYPE, ModelConsts.NO_DATA_TYPE, (el) -> ((BasicTypedElement)el).getDataType(), (el, value) -> ((BasicModTypedElement)el).setDataType((DataType)value), false),
              new BasicMetaProperty(LightLocalTableColumn.DEFAULT_EXPRESSION, null, (el) -> ((BasicTypedElement)el).getDefaultExpression(), (el, value) -> ((BasicModTypedElement)el).setDefaultExpression((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.GENERATION_KIND, null, (el) -> ((CRoachLocalTableColumn)el).getGenerationKind(), (el, value) -> ((CRoachLocalTableColumn)el).setGenerationKind((CRoachGenerationKind)value), false),
              new BasicMetaProperty(LightLocalTableColumn.HIDDEN, false, (el) -> ((CRoachHiddenObject)el).isHidden(), (el, value) -> ((CRoachHiddenObject)el).setHidden((Boolean)value), true),
              new BasicMetaProperty(LightLocalTableColumn.INHERITED, false, (el) -> ((PgGPlumBaseTableColumn)el).isInherited(), (el, value) -> ((PgGPlumBaseTableColumn)el).setInherited((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME, ModelConsts.NO_NAME, (el) -> ((BasicNamedElement)el).getName(), (el, value) -> ((BasicModNamedElement)el).setName((String)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_QUOTED, false, (el) -> ((BasicNamedElement)el).isNameQuoted(), (el, value) -> ((BasicModNamedElement)el).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_SCRIPTED, false, (el) -> ((BasicNamedElement)el).isNameScripted(), (el, value) -> ((BasicModNamedElement)el).setNameScripted((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NAME_SURROGATE, false, (el) -> ((BasicNamedElement)el).isNameSurrogate(), (el, value) -> ((BasicModNamedElement)el).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.NOT_NULL, false, (el) -> ((BasicTypedElement)el).isNotNull(), (el, value) -> ((BasicModTypedElement)el).setNotNull((Boolean)value), false),
              new BasicMetaProperty(LightLocalTableColumn.OUTDATED, false, (el) -> ((BasicElement)el).isOutdated(), (el, value) -> ((BasicModElement)el).setOutdated((Boolean)value), true),
              new BasicMetaProperty(LightLocalTableColumn.POSITION, (short)0, (el) -> ((BasicArrangedElement)el).getPosition(), (el, value) -> ((BasicModArrangedElement)el).setPosition((Short)value), true),
              new BasicMetaProperty(LightLocalTableColumn.STATE_NUMBER, 0L, (el) -> ((PgBaseLikeColumn)el).getStateNumber(), (el, value) -> ((PgBaseLikeColumn)el).setStateNumber((Long)value), true),
              new BasicMetaProperty(LightLocalTableColumn.TYPE_ID, Long.MIN_VALUE, (el) -> ((PgGPlumBaseTableColumn)el).getTypeId(), (el, value) -> ((PgGPlumBaseTableColumn)el).setTypeId((Long)value), true)};
            /**
             * Each reference names the property that holds its key: the belonging sequence is
             * found through BELONGING_SEQUENCE_NAME and the type through TYPE_ID.
             */
            static final BasicMetaReference<CRoachLocalTableColumn, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(LightLocalTableColumn.BELONGING_SEQUENCE_REF, 1, (el) -> ((PgGPlumBaseLocalTableColumn)el).getBelongingSequence(), (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{LightLocalTableColumn.BELONGING_SEQUENCE_NAME})),
              new BasicMetaReference(LightLocalTableColumn.TYPE_REF, 1, (el) -> ((PgGPlumBaseTableColumn)el).getType(), (BasicMetaPropertyId[])ContainerUtil.ar(new BasicMetaPropertyId[]{LightLocalTableColumn.TYPE_ID}))};
            /**
             * Registers columns as ObjectKind.COLUMN with this constructor, the static importer
             * and the tables above; null means it declares no child meta objects.
             */
            static BasicMetaObject<CRoachLocalTableColumn> META = new BasicMetaObject(ObjectKind.COLUMN, CRoachLocalTableColumn.class, LightLocalTableColumn::new,
                                                                                     LightLocalTableColumn::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

            @NotNull
            public BasicMetaObject<CRoachLocalTableColumn> getMetaObject() {
              // META is read into a local so the null check and the return see the same value.
              BasicMetaObject object = META;
              if (object == null) {
                $$$reportNull$$$0(16);
              }

              return object;
            }

            private static void $$$reportNull$$$0(int index) {
              String format;
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                  break;
                default:
                  format = "@NotNull method %s.%s must not return null";
                  break;
              }

              int argCount;
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  argCount = 3;
                  break;
                default:
                  argCount = 2;
                  break;
              }

              Object[] args = new Object[argCount];
              switch (index) {
                case 5:
                  args[0] = "other";
                  break;
                case 9:
                  args[0] = "name";
                  break;
                case 11:
                  args[0] = "dataType";
                  break;
                case 12:
                  args[0] = "consumer";
                  break;
                case 13:
                case 15:
                  args[0] = "_properties";
                  break;
                case 14:
                  args[0] = "_obj";
                  break;
                default:
                  args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightLocalTableColumn";
                  break;
              }

              switch (index) {
                case 1:
                  args[1] = "getFamilyKinds";
                  break;
                case 2:
                  args[1] = "getFamilies";
                  break;
                case 3:
                case 6:
                  args[1] = "identity";
                  break;
                case 4:
                  args[1] = "getPredecessors";
                  break;
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightLocalTableColumn";
                  break;
                case 7:
                  args[1] = "getDisplayName";
                  break;
                case 8:
                  args[1] = "getName";
                  break;
                case 10:
                  args[1] = "getDataType";
                  break;
                case 16:
                  args[1] = "getMetaObject";
                  break;
                default:
                  args[1] = "getKind";
                  break;
              }

              switch (index) {
                case 5:
                  args[2] = "getDisplayOrder";
                  break;
                case 9:
                  args[2] = "setName";
                  break;
                case 11:
                  args[2] = "setDataType";
                  break;
                case 12:
                  args[2] = "exportProperties";
                  break;
                case 13:
                case 14:
                case 15:
                  args[2] = "importProperties";
                  break;
                default:
                  break;
              }

              // For index 12 this gives "Argument for @NotNull parameter 'consumer' of
              // …LightLocalTableColumn.exportProperties must not be null"; for index 16 it gives
              // "@NotNull method …LightLocalTableColumn.getMetaObject must not return null".
              String message = String.format(format, args);
              switch (index) {
                case 5:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  throw new IllegalArgumentException(message);
                default:
                  throw new IllegalStateException(message);
              }
            }
          }

          /**
           * An index reuses LightIndexBase's importer and _PROPERTIES and declares no references
           * of its own.
           */
          static final class LightIndex extends LightIndexBase implements CRoachIndex {
            static final BasicMetaReference<CRoachIndex, ?>[] _REFERENCES = null;
            static BasicMetaObject<CRoachIndex> META = new BasicMetaObject(ObjectKind.INDEX, CRoachIndex.class, LightIndex::new, LightIndexBase::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

            @NotNull
            public BasicMetaObject<CRoachIndex> getMetaObject() {
              BasicMetaObject object = META;
              if (object == null) {
                $$$reportNull$$$0(0);
              }

              return object;
            }

            /**
             * This class has only the one return check, so every index produces the same
             * getMetaObject message.
             */
            private static void $$$reportNull$$$0(int index) {
              throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/database/dialects/cockroach/model/CRoachImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightIndex", "getMetaObject"));
            }
          }

          static final class LightKey extends LightBaseRegularElement implements CRoachKey {
            private int myHashCode;

            @NotNull
            public ObjectKind getKind() {
              // Always KEY; the null check after it can never fire.
              ObjectKind kind = ObjectKind.KEY;
              if (kind == null) {
                $$$reportNull$$$0(0);
              }

              return kind;
            }
          }
        }
      }
    }
  }

}
