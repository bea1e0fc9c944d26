package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicConstraint;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model for the Dbms.COCKROACH dialect. Its light element classes nest by containment: root,
 * database, schema, local table, foreign key.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts its storage to ModelTextStorage, so any other storage type fails with
   * ClassCastException when the model is built.
   */
  public static final BasicMetaModel<CRoachModel> META =
    new BasicMetaModel<>(Dbms.COCKROACH, CRoachImplModel.LightRoot.META, CRoachModel.class,
                         storage -> new CRoachImplModel((ModelTextStorage)storage));

  /**
   * Root element. The packed defaults are false for the boolean and null for the enum. Mask 4 is
   * 0b100, which is bit 2, and mask 3 is 0b11, which is bits 0-1. The two fields share no bit in
   * the byte.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    // A boolean flag packed into bit 2 and a nullable enum into bits 0-1.
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * Null here and at every level shown. The foreign key's null array is passed on to its
     * BasicMetaObject.
     */
    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends BaseModel.LightBaseRegularElement implements CRoachLocalTable {
          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;

          /**
           * Foreign key element. Three places must agree on each property's default: the skip test
           * in exportProperties, the fallback in importProperties and the default in _PROPERTIES.
           * If they drift, a value that equals one default but not another is dropped or changed
           * when the element is exported and imported again.
           */
          static final class LightForeignKey extends BaseModel.LightBaseRegularElement implements CRoachForeignKey {
            @Nullable
            private String myRefSchemaName = null;

            @Override
            public @Nullable String getRefSchemaName() {
              return myRefSchemaName;
            }

            @Override
            public void setRefSchemaName(@Nullable String refSchemaName) {
              // Runs before the assignment, as in every setter here, so the frozen check sees the
              // element before any change is made.
              checkFrozen();
              // Null is accepted and means no referenced schema. The table and key name setters
              // follow the same pattern.
              myRefSchemaName = deduplicateNullable(refSchemaName);
            }

            @Nullable
            private String myRefTableName = null;

            @Override
            public @Nullable String getRefTableName() {
              return myRefTableName;
            }

            @Override
            public void setRefTableName(@Nullable String refTableName) {
              checkFrozen();
              myRefTableName = deduplicateNullable(refTableName);
            }

            @Nullable
            private String myRefKeyName = null;

            @Override
            public @Nullable String getRefKeyName() {
              return myRefKeyName;
            }

            @Override
            public void setRefKeyName(@Nullable String refKeyName) {
              checkFrozen();
              myRefKeyName = deduplicateNullable(refKeyName);
            }

            @NotNull
            private List<String> myRefColNames = immutable(Collections.emptyList());

            @Override
            public @NotNull List<String> getRefColNames() {
              return myRefColNames;
            }

            @Override
            public void setRefColNames(@Nullable List<String> refColNames) {
              checkFrozen();
              myRefColNames = immutable(refColNames);
            }

            /**
             * Delegates to the List overload, so the frozen check still applies. Called with no
             * arguments, it stores an empty list.
             */
            public void setRefColNames(String... refColNames) {
              setRefColNames(Arrays.asList(refColNames));
            }

            // OnDelete is packed into bits 3-5 of _compact0, OnUpdate into bits 0-2.
            @Override
            public @NotNull CascadeRule getOnDelete() {
              // Mask 56 is 0b111000 and mask 7 is 0b111. Each rule has three bits and holds codes
              // 0-7, and the two masks share no bit. Both fit in the low six bits of the byte.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 56), CascadeRule.class);
            }

            @Override
            public void setOnDelete(@NotNull CascadeRule onDelete) {
              checkFrozen();
              // This shift and mask must stay identical to those in getOnDelete, or the rule is
              // read back from the wrong bits. The same pairing holds for onUpdate.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onDelete), 3, 56);
            }

            @Override
            public @NotNull CascadeRule getOnUpdate() {
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), CascadeRule.class);
            }

            @Override
            public void setOnUpdate(@NotNull CascadeRule onUpdate) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onUpdate), 0, 7);
            }

            /**
             * A foreign key has no child elements in the model tree.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only values that differ from their defaults. A key that is absent on import
             * therefore stands for the default value.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE marks an element with no id. importProperties restores this value
              // when the key is absent, and RefTableId uses the same marker.
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }

              String name = getName();
              // NO_NAME is the default name, so it is not written.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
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

              long stateNumber = getStateNumber();
              // Zero is the default state number and is not written.
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }

              List<String> colNames = getColNames();
              if (!colNames.isEmpty()) {
                consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }

              boolean deferrable = isDeferrable();
              if (deferrable) {
                consumer.accept("Deferrable", PropertyConverter.export(deferrable));
              }

              boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred) {
                consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              }

              long refTableId = getRefTableId();
              if (refTableId != Long.MIN_VALUE) {
                consumer.accept("RefTableId", PropertyConverter.export(refTableId));
              }

              List<Short> refColPositions = getRefColPositions();
              if (!refColPositions.isEmpty()) {
                consumer.accept("RefColPositions", PropertyConverter.exportListOfShort(refColPositions));
              }

              String refSchemaName = getRefSchemaName();
              if (refSchemaName != null) {
                consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
              }

              String refTableName = getRefTableName();
              if (refTableName != null) {
                consumer.accept("RefTableName", PropertyConverter.export(refTableName));
              }

              String refKeyName = getRefKeyName();
              if (refKeyName != null) {
                consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
              }

              List<String> refColNames = getRefColNames();
              if (!refColNames.isEmpty()) {
                consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
              }

              CascadeRule onDelete = this.getOnDelete();
              // no_action is the default for both rules, so it is not written. importProperties
              // falls back to it when the key is missing.
              if (onDelete != null && !eq(onDelete, CascadeRule.no_action)) {
                consumer.accept("OnDelete", PropertyConverter.export(onDelete));
              }

              CascadeRule onUpdate = this.getOnUpdate();
              if (onUpdate != null && !eq(onUpdate, CascadeRule.no_action)) {
                consumer.accept("OnUpdate", PropertyConverter.export(onUpdate));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> properties) {
              importProperties(this, properties);
            }

            /**
             * Static so that META can use it as the loader for any CRoachForeignKey. Every
             * property is set, and a missing key sets that property's default. Import therefore
             * replaces the whole state instead of merging into it. Each value goes through a
             * setter, so the frozen check runs for every property.
             */
            static void importProperties(@NotNull CRoachForeignKey obj, @NotNull Map<String, String> properties) {
              String objectId = (String)properties.get("ObjectId");
              String name = (String)properties.get("Name");
              String nameSurrogate = (String)properties.get("NameSurrogate");
              String nameScripted = (String)properties.get("NameScripted");
              String nameQuoted = (String)properties.get("NameQuoted");
              String comment = (String)properties.get("Comment");
              String outdated = (String)properties.get("Outdated");
              String stateNumber = (String)properties.get("StateNumber");
              String colNames = (String)properties.get("ColNames");
              String deferrable = (String)properties.get("Deferrable");
              String initiallyDeferred = (String)properties.get("InitiallyDeferred");
              String refTableId = (String)properties.get("RefTableId");
              String refColPositions = (String)properties.get("RefColPositions");
              String refSchemaName = (String)properties.get("RefSchemaName");
              String refTableName = (String)properties.get("RefTableName");
              String refKeyName = (String)properties.get("RefKeyName");
              String refColNames = (String)properties.get("RefColNames");
              String onDelete = (String)properties.get("OnDelete");
              String onUpdate = (String)properties.get("OnUpdate");
              obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
              obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
              obj.setRefTableId(refTableId != null ? PropertyConverter.importLong(refTableId) : Long.MIN_VALUE);
              obj.setRefColPositions(refColPositions != null ? PropertyConverter.importListOfShort(refColPositions) : Collections.emptyList());
              obj.setRefSchemaName(refSchemaName != null ? PropertyConverter.importString(refSchemaName) : null);
              obj.setRefTableName(refTableName != null ? PropertyConverter.importString(refTableName) : null);
              obj.setRefKeyName(refKeyName != null ? PropertyConverter.importString(refKeyName) : null);
              obj.setRefColNames(refColNames != null ? PropertyConverter.importListOfString(refColNames) : Collections.emptyList());
              obj.setOnDelete(onDelete != null ? PropertyConverter.importCascadeRule(onDelete) : CascadeRule.no_action);
              obj.setOnUpdate(onUpdate != null ? PropertyConverter.importCascadeRule(onUpdate) : CascadeRule.no_action);
            }

            /**
             * One entry per property, in alphabetical order of the property constants. Each entry
             * holds a default, a getter and a setter, and the defaults match the fallbacks in
             * importProperties. The last argument is true only for ObjectId, Outdated,
             * RefColPositions, RefTableId and StateNumber.
             */
            static final BasicMetaProperty<CRoachForeignKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{new BasicMetaProperty<>(
              LightForeignKey.COL_NAMES, Collections.emptyList(), obj -> ((BasicColumniation)obj).getColNames(),
              (obj, value) -> ((BasicModColumniation)obj).setColNames((List)value), false),
              new BasicMetaProperty<>(LightForeignKey.COMMENT, null, obj -> ((BasicNamedElement)obj).getComment(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), false),
              new BasicMetaProperty<>(LightForeignKey.DEFERRABLE, false, obj -> ((BasicConstraint)obj).isDeferrable(),
                                      (obj, value) -> ((BasicModConstraint)obj).setDeferrable((Boolean)value), false),
              new BasicMetaProperty<>(LightForeignKey.INITIALLY_DEFERRED, false,
                                      obj -> ((BasicConstraint)obj).isInitiallyDeferred(),
                                      (obj, value) -> ((BasicModConstraint)obj).setInitiallyDeferred((Boolean)value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME, ModelConsts.NO_NAME, obj -> ((BasicNamedElement)obj).getName(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_QUOTED, false, obj -> ((BasicNamedElement)obj).isNameQuoted(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_SCRIPTED, false, obj -> ((BasicNamedElement)obj).isNameScripted(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), false),
              new BasicMetaProperty<>(LightForeignKey.NAME_SURROGATE, false, obj -> ((BasicNamedElement)obj).isNameSurrogate(),
                                      (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), false),
              new BasicMetaProperty<>(LightForeignKey.OBJECT_ID, Long.MIN_VALUE, obj -> ((BasicIdentifiedElement)obj).getObjectId(),
                                      (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), true),
              new BasicMetaProperty<>(LightForeignKey.ON_DELETE, CascadeRule.no_action,
                                      obj -> ((BasicForeignKey)obj).getOnDelete(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setOnDelete((CascadeRule)value), false),
              new BasicMetaProperty<>(LightForeignKey.ON_UPDATE, CascadeRule.no_action,
                                      obj -> ((BasicForeignKey)obj).getOnUpdate(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setOnUpdate((CascadeRule)value), false),
              new BasicMetaProperty<>(LightForeignKey.OUTDATED, false, obj -> ((BasicElement)obj).isOutdated(),
                                      (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_COL_NAMES, Collections.emptyList(),
                                      obj -> ((BasicForeignKey)obj).getRefColNames(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefColNames((List)value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_COL_POSITIONS, Collections.emptyList(),
                                      obj -> ((PgBaseForeignKey)obj).getRefColPositions(),
                                      (obj, value) -> ((PgBaseForeignKey)obj).setRefColPositions((List)value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_KEY_NAME, null, obj -> ((BasicForeignKey)obj).getRefKeyName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefKeyName((String)value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_SCHEMA_NAME, null, obj -> ((BasicForeignKey)obj).getRefSchemaName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefSchemaName((String)value), false),
              new BasicMetaProperty<>(LightForeignKey.REF_TABLE_ID, Long.MIN_VALUE, obj -> ((PgBaseForeignKey)obj).getRefTableId(),
                                      (obj, value) -> ((PgBaseForeignKey)obj).setRefTableId((Long)value), true),
              new BasicMetaProperty<>(LightForeignKey.REF_TABLE_NAME, null, obj -> ((BasicForeignKey)obj).getRefTableName(),
                                      (obj, value) -> ((BasicModForeignKey)obj).setRefTableName((String)value), false),
              new BasicMetaProperty<>(LightForeignKey.STATE_NUMBER, 0L, obj -> ((PgBaseCatalogObject)obj).getStateNumber(),
                                      (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value),
                                      true)};
            static final BasicMetaReference<CRoachForeignKey, ?>[] _REFERENCES = null;
            /**
             * Binds the foreign key kind to its interface, its constructor, the static loader and
             * the property table. getMetaObject returns this one shared instance.
             */
            static BasicMetaObject<CRoachForeignKey> META =
              new BasicMetaObject(ObjectKind.FOREIGN_KEY, CRoachForeignKey.class, LightForeignKey::new, LightForeignKey::importProperties,
                                  _PROPERTIES, _REFERENCES, null);

            @Override
            public @NotNull BasicMetaObject<CRoachForeignKey> getMetaObject() {
              return META;
            }
          }
        }
      }
    }
  }
}
