package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;

    // a boolean flag in bit 2, a nullable enum in bits 0-1
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * No references are declared for the root; the null array stands for that.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * Same default id as the schema and table classes, Long.MIN_VALUE.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightExternalSchema extends LightBaseRegularElement implements RsExternalSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        // Properties missing from the map get their default values.
        static void importProperties(@NotNull RsExternalSchema element, @NotNull Map<String, String> map) {
          if (element == null) {
            $$$reportNull$$$0(13);
          }
          if (map == null) {
            $$$reportNull$$$0(14);
          }
          String objectId = map.get("ObjectId");
          String name = map.get("Name");
          String nameSurrogate = map.get("NameSurrogate");
          String nameScripted = map.get("NameScripted");
          String nameQuoted = map.get("NameQuoted");
          String comment = map.get("Comment");
          String outdated = map.get("Outdated");
          String stateNumber = map.get("StateNumber");
          String owner = map.get("Owner");
          String faceless = map.get("Faceless");
          String introspectionVersion = map.get("IntrospectionVersion");
          String introspectionTimestamp = map.get("IntrospectionTimestamp");
          String introspectionStateNumber = map.get("IntrospectionStateNumber");
          String current = map.get("Current");
          String databaseName = map.get("DatabaseName");
          String iamRole = map.get("IamRole");
          String uri = map.get("Uri");
          String port = map.get("Port");
          String region = map.get("Region");
          String schemaKind = map.get("SchemaKind");
          // Every setter is called even for absent keys, so importing overwrites all of these
          // properties rather than merging into existing values.
          element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          element.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          element.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          element.setIntrospectionVersion(introspectionVersion != null
                                          ? PropertyConverter.importInt(introspectionVersion) : 0);
          element.setIntrospectionTimestamp(introspectionTimestamp != null
                                            ? PropertyConverter.importDate(introspectionTimestamp) : null);
          element.setIntrospectionStateNumber(introspectionStateNumber != null
                                              ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          element.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
          element.setDatabaseName(databaseName != null ? PropertyConverter.importString(databaseName) : null);
          element.setIamRole(iamRole != null ? PropertyConverter.importString(iamRole) : null);
          element.setUri(uri != null ? PropertyConverter.importString(uri) : null);
          element.setPort(port != null ? PropertyConverter.importString(port) : null);
          element.setRegion(region != null ? PropertyConverter.importString(region) : null);
          element.setSchemaKind(schemaKind != null ? PropertyConverter.importInt(schemaKind) : 0);
        }

        /**
         * Entries are in alphabetical order of the property constant, from COMMENT to URI; new
         * entries should keep that order. Each entry gives the name, the default, a getter and a
         * setter. The lambdas cast to the supertype that declares the accessor, so
         * RsExternalSchema must keep extending each of those types or the cast fails at run time.
         */
        static final BasicMetaProperty<RsExternalSchema, ?>[] _PROPERTIES = new BasicMetaProperty[]{
          new BasicMetaProperty<RsExternalSchema, String>(COMMENT,
                                                          null,
                                                          original -> ((BasicNamedElement)original).getComment(),
                                                          (copy, newValue) -> ((BasicModNamedElement)copy).setComment((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(CURRENT,
                                                           false,
                                                           original -> ((BasicNamespace)original).isCurrent(),
                                                           (copy, newValue) -> ((BasicModNamespace)copy).setCurrent((Boolean)newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(DATABASE_NAME,
                                                          null,
                                                          original -> ((RsExternalSchema)original).getDatabaseName(),
                                                          (copy, newValue) -> ((RsExternalSchema)copy).setDatabaseName((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(FACELESS,
                                                           false,
                                                           original -> ((PgBaseObjectWithOwner)original).isFaceless(),
                                                           (copy, newValue) -> ((PgBaseObjectWithOwner)copy).setFaceless((Boolean)newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(IAM_ROLE,
                                                          null,
                                                          original -> ((RsExternalSchema)original).getIamRole(),
                                                          (copy, newValue) -> ((RsExternalSchema)copy).setIamRole((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Long>(INTROSPECTION_STATE_NUMBER,
                                                        0L,
                                                        original -> ((PgBaseLikeSchema)original).getIntrospectionStateNumber(),
                                                        (copy, newValue) -> ((PgBaseLikeSchema)copy)
                                                          .setIntrospectionStateNumber((Long)newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Date>(INTROSPECTION_TIMESTAMP,
                                                        null,
                                                        original -> ((BasicSchema)original).getIntrospectionTimestamp(),
                                                        (copy, newValue) -> ((BasicModSchema)copy)
                                                          .setIntrospectionTimestamp((Date)newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Integer>(INTROSPECTION_VERSION,
                                                           0,
                                                           original -> ((BasicSchema)original).getIntrospectionVersion(),
                                                           (copy, newValue) -> ((BasicModSchema)copy)
                                                             .setIntrospectionVersion((Integer)newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(NAME,
                                                          ModelConsts.NO_NAME,
                                                          original -> ((BasicNamedElement)original).getName(),
                                                          (copy, newValue) -> ((BasicModNamedElement)copy).setName((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_QUOTED,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameQuoted(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameQuoted((Boolean)newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_SCRIPTED,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameScripted(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameScripted((Boolean)newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Boolean>(NAME_SURROGATE,
                                                           false,
                                                           original -> ((BasicNamedElement)original).isNameSurrogate(),
                                                           (copy, newValue) -> ((BasicModNamedElement)copy).setNameSurrogate((Boolean)newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Long>(OBJECT_ID,
                                                        Long.MIN_VALUE,
                                                        original -> ((BasicIdentifiedElement)original).getObjectId(),
                                                        (copy, newValue) -> ((BasicModIdentifiedElement)copy).setObjectId((Long)newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Boolean>(OUTDATED,
                                                           false,
                                                           original -> ((BasicElement)original).isOutdated(),
                                                           (copy, newValue) -> ((BasicModElement)copy).setOutdated((Boolean)newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(OWNER,
                                                          null,
                                                          original -> ((PgBaseObjectWithOwner)original).getOwner(),
                                                          (copy, newValue) -> ((PgBaseObjectWithOwner)copy).setOwner((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, String>(PORT,
                                                          null,
                                                          original -> ((RsExternalSchema)original).getPort(),
                                                          (copy, newValue) -> ((RsExternalSchema)copy).setPort((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, String>(REGION,
                                                          null,
                                                          original -> ((RsExternalSchema)original).getRegion(),
                                                          (copy, newValue) -> ((RsExternalSchema)copy).setRegion((String)newValue),
                                                          false),
          new BasicMetaProperty<RsExternalSchema, Integer>(SCHEMA_KIND,
                                                           0,
                                                           original -> ((RsExternalSchema)original).getSchemaKind(),
                                                           (copy, newValue) -> ((RsExternalSchema)copy)
                                                             .setSchemaKind((Integer)newValue),
                                                           false),
          new BasicMetaProperty<RsExternalSchema, Long>(STATE_NUMBER,
                                                        0L,
                                                        original -> ((PgBaseCatalogObject)original).getStateNumber(),
                                                        (copy, newValue) -> ((PgBaseCatalogObject)copy)
                                                          .setStateNumber((Long)newValue),
                                                        true),
          new BasicMetaProperty<RsExternalSchema, Boolean>(SUBSTITUTED,
                                                           false,
                                                           original -> ((BasicNamespace)original).isSubstituted(),
                                                           (copy, newValue) -> ((BasicModNamespace)copy)
                                                             .setSubstituted((Boolean)newValue),
                                                           true),
          new BasicMetaProperty<RsExternalSchema, String>(URI,
                                                          null,
                                                          original -> ((RsExternalSchema)original).getUri(),
                                                          (copy, newValue) -> ((RsExternalSchema)copy).setUri((String)newValue),
                                                          false)
        };

        /**
         * No references are declared for an external schema.
         */
        static final BasicMetaReference<RsExternalSchema, ?>[] _REFERENCES = null;

        static final class LightExternalTable extends LightBaseRegularElement implements RsExternalTable {
          @Override
          @NotNull
          public ObjectKind getKind() {
            // An external table always reports FOREIGN_TABLE as its kind.
            ObjectKind kind = ObjectKind.FOREIGN_TABLE;
            if (kind == null) {
              $$$reportNull$$$0(0);
            }
            return kind;
          }

          @Override
          @Nullable
          public ExternalSchema getParent() {
            return null;
          }

          @Nullable
          @Override
          public ModNamingIdentifyingFamily<RsExternalTable> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsExternalSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            List list = Collections.singletonList(ObjectKind.COLUMN);
            if (list == null) {
              $$$reportNull$$$0(1);
            }
            return list;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List list = Collections.emptyList();
            if (list == null) {
              $$$reportNull$$$0(2);
            }
            return list;
          }

          /**
           * The hash code is not computed here; whoever owns the element stores it through this
           * setter and reads it back through getStoredHashCode.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          // name flags and the outdated flag in bits 3-6, the storage type in bits 0-2
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactEnum(RsExternalTableStorageType.UNKNOWN), 0, 7)
          );
          /**
           * Long.MIN_VALUE is the default id, matching the default used when the schema import
           * finds no "ObjectId" key.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // checkFrozen comes before the assignment so a frozen element is refused before any
            // field changes; every setter in this class keeps that order.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public String getName() {
            String ref = myName;
            if (ref == null) {
              $$$reportNull$$$0(13);
            }
            return ref;
          }

          @Override
          public void setName(@NotNull String name) {
            if (name == null) {
              $$$reportNull$$$0(14);
            }
            checkFrozen();
            // The name is stored as the deduplicated string, in line with the NO_NAME default
            // above, so getName returns a non-null value from construction on.
            myName = RsImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // Only the bits under mask 64 are meant to change here; if the shift or mask drifts
            // from the one in the getter, this setter would write into a neighbouring flag or into
            // the storage type.
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            this._compact0 = (byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          @Nullable
          private String mySerializationLib = null;

          @Override
          @Nullable
          public String getSerializationLib() {
            return mySerializationLib;
          }

          @Override
          public void setSerializationLib(@Nullable String serializationLib) {
            checkFrozen();
            // The nullable form is used because null is a valid value here; the four format and
            // location fields all go through it the same way.
            mySerializationLib = RsImplModel.deduplicateNullable(serializationLib);
          }

          @Nullable
          private String myInputFormat = null;

          @Override
          @Nullable
          public String getInputFormat() {
            return myInputFormat;
          }

          @Override
          public void setInputFormat(@Nullable String inputFormat) {
            checkFrozen();
            myInputFormat = RsImplModel.deduplicateNullable(inputFormat);
          }

          @Nullable
          private String myOutputFormat = null;

          @Override
          @Nullable
          public String getOutputFormat() {
            return myOutputFormat;
          }

          @Override
          public void setOutputFormat(@Nullable String outputFormat) {
            checkFrozen();
            myOutputFormat = RsImplModel.deduplicateNullable(outputFormat);
          }

          @Nullable
          private String myLocation = null;

          @Override
          @Nullable
          public String getLocation() {
            return myLocation;
          }

          @Override
          public void setLocation(@Nullable String location) {
            checkFrozen();
            myLocation = RsImplModel.deduplicateNullable(location);
          }

          private int myHashCode;

          @Override
          @NotNull
          public ModPositioningNamingFamily<RsExternalTableColumn> getColumns() {
            // Every child family of this table is the one shared NullFamily instance, cast to the
            // family type each accessor promises. Callers get an empty family of the right type
            // rather than null.
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(3);
            }
            return (ModPositioningNamingFamily<RsExternalTableColumn>)family;
          }

          @Override
          @NotNull
          public ModFamily<BasicModIndex> getIndices() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(4);
            }
            return (ModFamily<BasicModIndex>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModKey> getKeys() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(5);
            }
            return (ModNamingFamily<BasicModKey>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(6);
            }
            return (ModNamingFamily<BasicModForeignKey>)family;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModCheck> getChecks() {
            NullFamily family = NullFamily.INSTANCE;
            if (family == null) {
              $$$reportNull$$$0(7);
            }
            return (ModNamingFamily<BasicModCheck>)family;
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

          /**
           * Same as identity(true), so the surrogate parts are part of the result.
           */
          @Override
          @NotNull
          public String identity() {
            String ref = identity(true);
            if (ref == null) {
              $$$reportNull$$$0(8);
            }
            return ref;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable predecessorsIterable = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (predecessorsIterable == null) {
              $$$reportNull$$$0(9);
            }
            return predecessorsIterable;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
              $$$reportNull$$$0(10);
            }
            // Any element that is not an RsExternalTable compares as 0, equal in order, so
            // ordering is only decided among external tables.
            if (!(other instanceof RsExternalTable)) {
              return 0;
            }
            return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String ref = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            if (ref == null) {
              $$$reportNull$$$0(11);
            }
            return ref;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String ref = RsGeneratedModelUtil.getDisplayName(this);
            if (ref == null) {
              $$$reportNull$$$0(12);
            }
            return ref;
          }

          @Override
          @Nullable
          public String getComment() {
            return RsGeneratedModelUtil.getComment(this);
          }

          @Override
          public void setComment(@Nullable String value) {
            RsGeneratedModelUtil.setComment(this, value);
          }

          @Override
          public boolean isSystem() {
            return RsGeneratedModelUtil.isSystem(this);
          }

          @Override
          public void setSystem(boolean value) {
            RsGeneratedModelUtil.setSystem(this, value);
          }

          @Override
          public boolean isTemporary() {
            return RsGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean value) {
            RsGeneratedModelUtil.setTemporary(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }
        }
      }
    }
  }
}
