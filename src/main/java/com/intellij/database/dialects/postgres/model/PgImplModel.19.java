package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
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

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * This is the Postgres meta model. It creates empty models through PgImplModel::new and uses
   * LightRoot.META to describe the root.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    /**
     * This is the initial packed byte built from the defaults. False goes in at shift 2 with mask
     * 4 (bit 2), and a null enum at shift 0 with mask 3 (bits 0..1).
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements PgLocalTable {

          static final class LightForeignKey extends LightBaseRegularElement implements PgForeignKey {
            @Nullable
            private String myRefTableName = null;
            @Override
            public void setRefTableName(@Nullable String refTableName) {
              checkFrozen();
              // The stored string is whatever deduplicateNullable returns, which need not be the
              // same instance that was passed in.
              myRefTableName = PgImplModel.deduplicateNullable(refTableName);
            }
            @Nullable
            private String myRefKeyName = null;
            @Override
            @Nullable
            public String getRefKeyName() {
              return myRefKeyName;
            }
            @Override
            public void setRefKeyName(@Nullable String refKeyName) {
              checkFrozen();
              myRefKeyName = PgImplModel.deduplicateNullable(refKeyName);
            }
            @NotNull
            private List<String> myRefColNames = PgImplModel.immutable(Collections.emptyList());
            @Override
            @NotNull
            public List<String> getRefColNames() {
              return myRefColNames;
            }
            @Override
            public void setRefColNames(@Nullable List<String> refColNames) {
              checkFrozen();
              // The list is stored through immutable, so the object holds the wrapped result
              // rather than the caller's list as passed.
              myRefColNames = PgImplModel.immutable(refColNames);
            }
            /**
             * This is a varargs convenience. Arrays.asList wraps the array and the call then goes
             * through the same checked setter.
             */
            public void setRefColNames(String... refColNames) {
              setRefColNames(Arrays.asList(refColNames));
            }

            // OnDelete is packed into bits 3..5 of _compact0, OnUpdate into bits 0..2
            @Override
            @NotNull
            public CascadeRule getOnDelete() {
              // The mask 56 is binary 111000, so OnDelete takes three bits starting at the shift
              // of 3. The shift and mask must change together and must not overlap OnUpdate's mask
              // of 7 (binary 111) in the same byte.
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 56), CascadeRule.class);
            }
            @Override
            public void setOnDelete(@NotNull CascadeRule onDelete) {
              checkFrozen();
              // The result goes through a byte cast, so every packed field must fit in bits 0..7.
              // A rule whose compact form needs more than three bits would spill into the
              // neighbouring field.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onDelete), 3, 56);
            }

            @Override
            @NotNull
            public CascadeRule getOnUpdate() {
              return PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 7), CascadeRule.class);
            }

            @Override
            public void setOnUpdate(@NotNull CascadeRule onUpdate) {
              checkFrozen();
              // This writes only bits 0..2 through mask 7, leaving OnDelete's bits 3..5 unchanged.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(onUpdate), 0, 7);
            }

            /**
             * A foreign key is a leaf in this model, so it never reports children.
             */
            public boolean hasChildren() {
              return false;
            }

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE marks an unset id, so it is left out rather than exported.
              if (objectId != Long.MIN_VALUE) _consumer.accept("ObjectId", PropertyConverter.export(objectId));
              String name = getName();
              // A NO_NAME name is treated as the default and omitted. Import turns a missing Name
              // back into NO_NAME.
              if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) _consumer.accept("Name", PropertyConverter.export(name));
              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate != false) _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              boolean nameScripted = isNameScripted();
              if (nameScripted != false) _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              boolean nameQuoted = isNameQuoted();
              if (nameQuoted != false) _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              String comment = getComment();
              if (comment != null) _consumer.accept("Comment", PropertyConverter.export(comment));
              boolean outdated = isOutdated();
              if (outdated != false) _consumer.accept("Outdated", PropertyConverter.export(outdated));
              long stateNumber = getStateNumber();
              // A state number of 0 is the default and is not exported. Import restores 0 when the
              // key is absent.
              if (stateNumber != 0) _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              List<String> colNames = getColNames();
              if (!colNames.isEmpty()) _consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              boolean deferrable = isDeferrable();
              if (deferrable != false) _consumer.accept("Deferrable", PropertyConverter.export(deferrable));
              boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred != false) _consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              long refTableId = getRefTableId();
              if (refTableId != Long.MIN_VALUE) _consumer.accept("RefTableId", PropertyConverter.export(refTableId));
              List<Short> refColPositions = getRefColPositions();
              if (!refColPositions.isEmpty()) _consumer.accept("RefColPositions", PropertyConverter.exportListOfShort(refColPositions));
              String refSchemaName = getRefSchemaName();
              if (refSchemaName != null) _consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
              String refTableName = getRefTableName();
              if (refTableName != null) _consumer.accept("RefTableName", PropertyConverter.export(refTableName));
              String refKeyName = getRefKeyName();
              if (refKeyName != null) _consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
              List<String> refColNames = getRefColNames();
              if (!refColNames.isEmpty()) _consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
              CascadeRule onDelete = getOnDelete();
              // no_action is the default rule for both OnDelete and OnUpdate, so only other rules
              // are written.
              if (onDelete != null && !PgImplModel.eq(onDelete, CascadeRule.no_action)) _consumer.accept("OnDelete", PropertyConverter.export(onDelete));
              CascadeRule onUpdate = getOnUpdate();
              if (onUpdate != null && !PgImplModel.eq(onUpdate, CascadeRule.no_action)) _consumer.accept("OnUpdate", PropertyConverter.export(onUpdate));
            }

            @Override
            public void importProperties(@NotNull Map<String, String>  _properties) {
              // This delegates to the static form so the meta object can fill any PgForeignKey,
              // not only this class.
              importProperties(this, _properties);
            }

            /**
             * A key missing from the map resets that property to its default rather than leaving
             * the current value. Importing a partial map therefore clears everything it does not
             * mention. Every setter called here goes through checkFrozen first.
             */
            static void importProperties(@NotNull PgForeignKey _obj, @NotNull Map<String, String>  _properties) {
              String objectId = _properties.get("ObjectId");
              String name = _properties.get("Name");
              String nameSurrogate = _properties.get("NameSurrogate");
              String nameScripted = _properties.get("NameScripted");
              String nameQuoted = _properties.get("NameQuoted");
              String comment = _properties.get("Comment");
              String outdated = _properties.get("Outdated");
              String stateNumber = _properties.get("StateNumber");
              String colNames = _properties.get("ColNames");
              String deferrable = _properties.get("Deferrable");
              String initiallyDeferred = _properties.get("InitiallyDeferred");
              String refTableId = _properties.get("RefTableId");
              String refColPositions = _properties.get("RefColPositions");
              String refSchemaName = _properties.get("RefSchemaName");
              String refTableName = _properties.get("RefTableName");
              String refKeyName = _properties.get("RefKeyName");
              String refColNames = _properties.get("RefColNames");
              String onDelete = _properties.get("OnDelete");
              String onUpdate = _properties.get("OnUpdate");
              // Long.MIN_VALUE is the fallback to mirror the export check, which omits that value.
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
              _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
              _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
              _obj.setRefTableId(refTableId != null ? PropertyConverter.importLong(refTableId) : Long.MIN_VALUE);
              _obj.setRefColPositions(refColPositions != null ? PropertyConverter.importListOfShort(refColPositions) : Collections.emptyList());
              _obj.setRefSchemaName(refSchemaName != null ? PropertyConverter.importString(refSchemaName) : null);
              _obj.setRefTableName(refTableName != null ? PropertyConverter.importString(refTableName) : null);
              _obj.setRefKeyName(refKeyName != null ? PropertyConverter.importString(refKeyName) : null);
              _obj.setRefColNames(refColNames != null ? PropertyConverter.importListOfString(refColNames) : Collections.emptyList());
              // A missing OnDelete or OnUpdate becomes no_action, the same value export skips.
              _obj.setOnDelete(onDelete != null ? PropertyConverter.importCascadeRule(onDelete) : CascadeRule.no_action);
              _obj.setOnUpdate(onUpdate != null ? PropertyConverter.importCascadeRule(onUpdate) : CascadeRule.no_action);
            }

            /**
             * Each entry pairs a property with its default, a getter and a setter. The defaults
             * here must stay equal to the ones used by exportProperties and importProperties. The
             * final flag is true only for OBJECT_ID, OUTDATED, REF_COL_POSITIONS, REF_TABLE_ID and
             * STATE_NUMBER.
             */
            static final BasicMetaProperty<PgForeignKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COL_NAMES, Collections.emptyList(), t -> ((BasicColumniation)t).getColNames(), (t, v) -> ((BasicModColumniation)t).setColNames((List)v), false),
              new BasicMetaProperty(COMMENT, null, t -> ((BasicNamedElement)t).getComment(), (t, v) -> ((BasicModNamedElement)t).setComment((String)v), false),
              new BasicMetaProperty(DEFERRABLE, false, t -> ((BasicConstraint)t).isDeferrable(), (t, v) -> ((BasicModConstraint)t).setDeferrable((Boolean)v), false),
              new BasicMetaProperty(INITIALLY_DEFERRED, false, t -> ((BasicConstraint)t).isInitiallyDeferred(), (t, v) -> ((BasicModConstraint)t).setInitiallyDeferred((Boolean)v), false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME, t -> ((BasicNamedElement)t).getName(), (t, v) -> ((BasicModNamedElement)t).setName((String)v), false),
              new BasicMetaProperty(NAME_QUOTED, false, t -> ((BasicNamedElement)t).isNameQuoted(), (t, v) -> ((BasicModNamedElement)t).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(NAME_SCRIPTED, false, t -> ((BasicNamedElement)t).isNameScripted(), (t, v) -> ((BasicModNamedElement)t).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(NAME_SURROGATE, false, t -> ((BasicNamedElement)t).isNameSurrogate(), (t, v) -> ((BasicModNamedElement)t).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, t -> ((BasicIdentifiedElement)t).getObjectId(), (t, v) -> ((BasicModIdentifiedElement)t).setObjectId((Long)v), true),
              new BasicMetaProperty(ON_DELETE, CascadeRule.no_action, t -> ((BasicForeignKey)t).getOnDelete(), (t, v) -> ((BasicModForeignKey)t).setOnDelete((CascadeRule)v), false),
              new BasicMetaProperty(ON_UPDATE, CascadeRule.no_action, t -> ((BasicForeignKey)t).getOnUpdate(), (t, v) -> ((BasicModForeignKey)t).setOnUpdate((CascadeRule)v), false),
              new BasicMetaProperty(OUTDATED, false, t -> ((BasicElement)t).isOutdated(), (t, v) -> ((BasicModElement)t).setOutdated((Boolean)v), true),
              new BasicMetaProperty(REF_COL_NAMES, Collections.emptyList(), t -> ((BasicForeignKey)t).getRefColNames(), (t, v) -> ((BasicModForeignKey)t).setRefColNames((List)v), false),
              new BasicMetaProperty(REF_COL_POSITIONS, Collections.emptyList(), t -> ((PgBaseForeignKey)t).getRefColPositions(), (t, v) -> ((PgBaseForeignKey)t).setRefColPositions((List)v), true),
              new BasicMetaProperty(REF_KEY_NAME, null, t -> ((BasicForeignKey)t).getRefKeyName(), (t, v) -> ((BasicModForeignKey)t).setRefKeyName((String)v), false),
              new BasicMetaProperty(REF_SCHEMA_NAME, null, t -> ((BasicForeignKey)t).getRefSchemaName(), (t, v) -> ((BasicModForeignKey)t).setRefSchemaName((String)v), false),
              new BasicMetaProperty(REF_TABLE_ID, Long.MIN_VALUE, t -> ((PgBaseForeignKey)t).getRefTableId(), (t, v) -> ((PgBaseForeignKey)t).setRefTableId((Long)v), true),
              new BasicMetaProperty(REF_TABLE_NAME, null, t -> ((BasicForeignKey)t).getRefTableName(), (t, v) -> ((BasicModForeignKey)t).setRefTableName((String)v), false),
              new BasicMetaProperty(STATE_NUMBER, 0L, t -> ((PgBaseCatalogObject)t).getStateNumber(), (t, v) -> ((PgBaseCatalogObject)t).setStateNumber((Long)v), true)
            };

            /**
             * A foreign key declares no meta references, so null is passed to META.
             */
            static final BasicMetaReference<PgForeignKey, ?>[] _REFERENCES = null;

            /**
             * META ties the kind FOREIGN_KEY to the factory, the static importer and the property
             * table above.
             */
            static BasicMetaObject<PgForeignKey> META =
              new BasicMetaObject<>(ObjectKind.FOREIGN_KEY, PgForeignKey.class, LightForeignKey::new,
                                    LightForeignKey::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject<?>[]) null);
            @Override
            @NotNull
            public BasicMetaObject<PgForeignKey> getMetaObject() {
              return META;
            }
          }
        }
      }
    }
  }
}
