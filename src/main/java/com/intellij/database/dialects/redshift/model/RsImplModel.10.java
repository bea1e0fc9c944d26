package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Registers this model for Dbms.REDSHIFT with LightRoot.META as the root kind. The factory casts
   * its argument to ModelTextStorage, so any other storage type throws ClassCastException when the
   * model is created.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel(Dbms.REDSHIFT, LightRoot.META, RsModel.class,
                                                                        storage -> new RsImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;
    private int myHashCode;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;
      private int myHashCode;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;
        private int myHashCode;

        static final class LightTable extends LightBaseRegularElement implements RsTable {
          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;
          static final class LightForeignKey extends LightBaseRegularElement implements RsForeignKey {
            static BasicMetaObject<RsForeignKey> META;
            static final BasicMetaReference<RsForeignKey, ?>[] _REFERENCES = null;
            /**
             * One entry per foreign key property, in alphabetical order of name. Each entry holds
             * the name, the value used when none is set, a getter, a setter and a flag. The flag
             * is true only for OBJECT_ID, OUTDATED, REF_COL_POSITIONS, REF_TABLE_ID and
             * STATE_NUMBER. Each default must match the fallback for the same key in
             * importProperties.
             */
            static final BasicMetaProperty<RsForeignKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(COL_NAMES, Collections.emptyList(), it -> ((BasicColumniation)it).getColNames(), (it, v) -> ((BasicModColumniation)it).setColNames((List)v), false),
              new BasicMetaProperty(COMMENT, null, it -> ((BasicNamedElement)it).getComment(), (it, v) -> ((BasicModNamedElement)it).setComment((String)v), false),
              new BasicMetaProperty(NAME, ModelConsts.NO_NAME, it -> ((BasicNamedElement)it).getName(), (it, v) -> ((BasicModNamedElement)it).setName((String)v), false),
              new BasicMetaProperty(NAME_QUOTED, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameQuoted(), (it, v) -> ((BasicModNamedElement)it).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(NAME_SCRIPTED, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameScripted(), (it, v) -> ((BasicModNamedElement)it).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(NAME_SURROGATE, Boolean.FALSE, it -> ((BasicNamedElement)it).isNameSurrogate(), (it, v) -> ((BasicModNamedElement)it).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, it -> ((BasicIdentifiedElement)it).getObjectId(), (it, v) -> ((BasicModIdentifiedElement)it).setObjectId((Long)v), true),
              new BasicMetaProperty(OUTDATED, Boolean.FALSE, it -> ((BasicElement)it).isOutdated(), (it, v) -> ((BasicModElement)it).setOutdated((Boolean)v), true),
              new BasicMetaProperty(REF_COL_NAMES, Collections.emptyList(), it -> ((BasicForeignKey)it).getRefColNames(), (it, v) -> ((BasicModForeignKey)it).setRefColNames((List)v), false),
              new BasicMetaProperty(REF_COL_POSITIONS, Collections.emptyList(), it -> ((PgBaseForeignKey)it).getRefColPositions(), (it, v) -> ((PgBaseForeignKey)it).setRefColPositions((List)v), true),
              new BasicMetaProperty(REF_KEY_NAME, null, it -> ((BasicForeignKey)it).getRefKeyName(), (it, v) -> ((BasicModForeignKey)it).setRefKeyName((String)v), false),
              new BasicMetaProperty(REF_SCHEMA_NAME, null, it -> ((BasicForeignKey)it).getRefSchemaName(), (it, v) -> ((BasicModForeignKey)it).setRefSchemaName((String)v), false),
              new BasicMetaProperty(REF_TABLE_ID, 0L, it -> ((PgBaseForeignKey)it).getRefTableId(), (it, v) -> ((PgBaseForeignKey)it).setRefTableId((Long)v), true),
              new BasicMetaProperty(REF_TABLE_NAME, null, it -> ((BasicForeignKey)it).getRefTableName(), (it, v) -> ((BasicModForeignKey)it).setRefTableName((String)v), false),
              new BasicMetaProperty(STATE_NUMBER, 0L, it -> ((PgBaseCatalogObject)it).getStateNumber(), (it, v) -> ((PgBaseCatalogObject)it).setStateNumber((Long)v), true),
            };

            static {
              // This must stay below _PROPERTIES and _REFERENCES. Static initializers run in
              // textual order, so moving it above them would hand null arrays to the meta object.
              META = new BasicMetaObject<>(ObjectKind.FOREIGN_KEY, RsForeignKey.class, LightForeignKey::new, LightForeignKey::importProperties,
                                           _PROPERTIES, _REFERENCES, null);
            }

            /**
             * Reads each property from its string form, keyed by the capitalized property name
             * such as "ColNames". Every setter is always called. A missing key resets that
             * property to its default rather than keeping the old value. For example, an absent
             * "ObjectId" gives Long.MIN_VALUE, an absent "RefTableId" gives 0, and absent list
             * keys give empty lists. Keys that are not listed here are ignored.
             */
            static void importProperties(@NotNull RsForeignKey _obj, @NotNull Map<String, String> _properties) {
              String colNames = _properties.get("ColNames");
              String comment = _properties.get("Comment");
              String name = _properties.get("Name");
              String nameQuoted = _properties.get("NameQuoted");
              String nameScripted = _properties.get("NameScripted");
              String nameSurrogate = _properties.get("NameSurrogate");
              String objectId = _properties.get("ObjectId");
              String outdated = _properties.get("Outdated");
              String refColNames = _properties.get("RefColNames");
              String refColPositions = _properties.get("RefColPositions");
              String refKeyName = _properties.get("RefKeyName");
              String refSchemaName = _properties.get("RefSchemaName");
              String refTableId = _properties.get("RefTableId");
              String refTableName = _properties.get("RefTableName");
              String stateNumber = _properties.get("StateNumber");
              // Only reading the keys happens before this point, so all lookups finish before any
              // setter runs.
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : Boolean.FALSE);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : Boolean.FALSE);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : Boolean.FALSE);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : Boolean.FALSE);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              _obj.setRefTableId(refTableId != null ? PropertyConverter.importLong(refTableId) : 0L);
              _obj.setRefColPositions(refColPositions != null ? PropertyConverter.importListOfShort(refColPositions) : Collections.emptyList());
              _obj.setRefSchemaName(refSchemaName != null ? PropertyConverter.importString(refSchemaName) : null);
              _obj.setRefTableName(refTableName != null ? PropertyConverter.importString(refTableName) : null);
              _obj.setRefKeyName(refKeyName != null ? PropertyConverter.importString(refKeyName) : null);
              _obj.setRefColNames(refColNames != null ? PropertyConverter.importListOfString(refColNames) : Collections.emptyList());
            }

            @NotNull
            @Override
            public BasicMetaObject<RsForeignKey> getMetaObject() {
              return META;
            }
          }

          static BasicMetaObject<RsTable> META;
          static {
            // Lists the child kinds a table holds: columns, keys and foreign keys. Reading
            // LightForeignKey.META here forces that class to initialize first, so the array never
            // receives null for it.
            META = new BasicMetaObject<>(
              ObjectKind.TABLE, RsTable.class, LightTable::new, LightTable::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[] {
                LightTableColumn.META, LightKey.META, LightForeignKey.META
            });
          }

          @Override
          @NotNull
          public BasicMetaObject<RsTable> getMetaObject() {
            return META;
          }
        }

        /**
         * A view that carries no structure. It has no parent, database or schema, and every child
         * family is the shared empty NullFamily.
         */
        static final class LightView extends LightBaseRegularElement implements RsView {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.VIEW;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsView> getParentFamily() {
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

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // Column is still reported as the family kind here, even though getFamilies returns an
            // empty list.
            return Collections.singletonList(ObjectKind.COLUMN);
          }

          @NotNull
          @Override
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Keeps a hash code that is computed elsewhere. This class never derives it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModFamily<BasicModIndex> getIndices() {
            // The one NullFamily instance is cast through a raw type so it can stand in for each
            // family type. The same pattern is used by the getters below.
            return (ModFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModKey> getKeys() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingFamily<BasicModCheck> getChecks() {
            return (ModNamingFamily)NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<RsViewColumn> getColumns() {
            return (ModPositioningNamingFamily)NullFamily.INSTANCE;
          }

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

          @Override
          @NotNull
          public String identity() {
            // Same as identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }
        }
      }
    }
  }
}
