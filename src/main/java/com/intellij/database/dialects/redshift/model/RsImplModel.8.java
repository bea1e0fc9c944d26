package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * The nested classes follow the model hierarchy: root, database, schema, table, then key and
   * column inside the table.
   */
  static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;
    /**
     * Two values share this byte without overlapping. A boolean sits at shift 2 with mask 4, and a
     * nullable enum takes the two low bits at shift 0 with mask 3. A new packed value needs a mask
     * that is disjoint from both.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE means no object id. exportProperties omits it, and importProperties
       * restores it when ObjectId is missing.
       */
      private long myObjectId = Long.MIN_VALUE;
      /**
       * New elements start with the shared NO_NAME value until setName or importProperties
       * replaces it.
       */
      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
      @Nullable private String myComment = null;
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
        @Nullable private String myComment = null;
        /**
         * Zero is the default state number, and it is left out of the export.
         */
        private long myStateNumber = 0L;
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightTable extends LightBaseRegularElement implements RsTable {
          private int myHashCode;
          private long myObjectId = Long.MIN_VALUE;
          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
          @Nullable private String myComment = null;
          private long myStateNumber = 0L;
          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;

          static final class LightTableColumn extends LightBaseRegularElement implements RsTableColumn {
          }

          static final class LightKey extends LightBaseRegularElement implements RsKey {
            private int myHashCode;
            /**
             * Five boolean properties share this byte, one bit each. Each flag uses shift n with
             * mask 1 << n: nameSurrogate at shift 4 (mask 16), nameScripted at 3 (mask 8),
             * nameQuoted at 2 (mask 4), outdated at 1 (mask 2) and primary at 0 (mask 1). All
             * start false. The highest mask is 16, so every flag fits in a byte.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
            private long myObjectId = Long.MIN_VALUE;
            @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
            @Nullable private String myComment = null;
            private long myStateNumber = 0L;
            @NotNull private List<String> myColNames = immutable(Collections.emptyList());

            /**
             * This key reports no parent, parent family, database, schema or underlying index.
             * Callers get null or an empty list from these methods.
             */
            @Nullable
            public Table getParent() {
              return null;
            }

            @Nullable
            public ModNamingIdentifyingFamily<RsKey> getParentFamily() {
              return null;
            }

            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.KEY;
            }

            public BasicDatabase getDatabase() {
              return null;
            }

            public RsSchema getSchema() {
              return null;
            }

            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            @Nullable
            public String getRealName() {
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Nullable
            public String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @NotNull
            public String identity() {
              // The no-argument form always includes the surrogate part of the identity.
              return identity(true);
            }

            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The cast picks the overload of getPredecessors that takes a BasicColumniation.
              return RsGeneratedModelUtil.getPredecessors((BasicColumniation)this);
            }

            @NotNull
            public boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof RsKey)) {
                return 0;
              }
              return RsGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)other);
            }

            @NotNull
            public String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @NotNull
            public String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Nullable
            public String getUnderlyingIndexName() {
              return RsGeneratedModelUtil.getUnderlyingIndexName(this);
            }

            public void setUnderlyingIndexName(@Nullable String value) {
              RsGeneratedModelUtil.setUnderlyingIndexName(this, value);
            }

            public boolean isDisabled() {
              return RsGeneratedModelUtil.isDisabled(this);
            }

            public void setDisabled(boolean value) {
              RsGeneratedModelUtil.setDisabled(this, value);
            }

            public boolean isDeferrable() {
              return RsGeneratedModelUtil.isDeferrable(this);
            }

            public void setDeferrable(boolean value) {
              RsGeneratedModelUtil.setDeferrable(this, value);
            }

            public boolean isInitiallyDeferred() {
              return RsGeneratedModelUtil.isInitiallyDeferred(this);
            }

            public void setInitiallyDeferred(boolean value) {
              RsGeneratedModelUtil.setInitiallyDeferred(this, value);
            }

            /**
             * Auto-created has only a getter here. The value comes from RsGeneratedModelUtil, not
             * from a field of this class.
             */
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            public long getObjectId() {
              return myObjectId;
            }

            public void setObjectId(long id) {
              // Every setter calls checkFrozen before writing its field. Keep that order so the
              // check runs before any state changes.
              checkFrozen();
              myObjectId = id;
            }

            @NotNull
            public String getName() {
              return myName;
            }

            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is stored in deduplicated form, so equal names can share one string
              // instance.
              myName = deduplicate(name);
            }

            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            public void setNameSurrogate(boolean surrogate) {
              checkFrozen();
              // applyCompact rewrites only the bit selected by shift 4 and mask 16, and the other
              // four flags in the byte are kept. The result is cast back to byte because all five
              // flags fit in the low five bits.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(surrogate), 4, 16);
            }

            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            public void setNameScripted(boolean scripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(scripted), 3, 8);
            }

            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            public void setNameQuoted(boolean quoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(quoted), 2, 4);
            }

            @Nullable
            public String getComment() {
              return myComment;
            }

            public void setComment(@Nullable String comment) {
              checkFrozen();
              // The nullable variant is used because a comment may be null, and null is its
              // default.
              myComment = deduplicateNullable(comment);
            }

            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
            }

            public long getStateNumber() {
              return myStateNumber;
            }

            public void setStateNumber(long number) {
              checkFrozen();
              myStateNumber = number;
            }

            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            public void setColNames(@Nullable List<String> value) {
              checkFrozen();
              // A null value is accepted here, while getColNames is declared non-null. Both paths
              // go through immutable().
              myColNames = immutable(value);
            }

            public void setColNames(String... value) {
              // Arrays.asList wraps the varargs array, and the result then goes through the same
              // immutable() path as the list overload.
              setColNames(Arrays.asList(value));
            }

            public boolean isPrimary() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            public void setPrimary(boolean value) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 0, 1);
            }

            @Nullable
            public BasicModIndex getUnderlyingIndex() {
              return null;
            }

            /**
             * The key never reports children, which matches its empty family lists.
             */
            public boolean hasChildren() {
              return false;
            }

            protected void setStoredHashCode(int hash) {
              // The hash is only stored here, and getStoredHashCode returns it unchanged.
              myHashCode = hash;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            // only values that differ from the defaults are exported
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // The name is exported only when it differs from ModelConsts.NO_NAME, the same
              // default the field starts with.
              if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              List<String> colNames = getColNames();
              // An empty column list is the default, so only a non-empty list is written.
              if (!colNames.isEmpty()) {
                consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              boolean primary = isPrimary();
              if (primary) {
                consumer.accept("Primary", PropertyConverter.export(primary));
              }
            }

            public void importProperties(@NotNull Map<String, String> properties) {
              importProperties(this, properties);
            }

            // missing properties are reset to their defaults
            static void importProperties(@NotNull RsKey element, @NotNull Map<String, String> properties) {
              String objectId = properties.get("ObjectId");
              String name = properties.get("Name");
              String nameSurrogate = properties.get("NameSurrogate");
              String nameScripted = properties.get("NameScripted");
              String nameQuoted = properties.get("NameQuoted");
              String comment = properties.get("Comment");
              String outdated = properties.get("Outdated");
              String stateNumber = properties.get("StateNumber");
              String colNames = properties.get("ColNames");
              String primary = properties.get("Primary");
              element.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              element.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              element.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              element.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              element.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
              element.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
              element.setPrimary(primary != null ? PropertyConverter.importBoolean(primary) : false);
            }

            /**
             * Entries are ordered by property constant. Each default here must match the defaults
             * used in exportProperties and importProperties.
             */
            static final BasicMetaProperty<RsKey, ?>[] _PROPERTIES = new BasicMetaProperty[] {
              new BasicMetaProperty(
                LightKey.COL_NAMES,
                Collections.emptyList(),
                element -> ((BasicColumniation)element).getColNames(),
                (element, value) -> ((BasicModColumniation)element).setColNames((List<String>)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.COMMENT,
                null,
                element -> ((BasicNamedElement)element).getComment(),
                (element, value) -> ((BasicModNamedElement)element).setComment((String)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME,
                ModelConsts.NO_NAME,
                element -> ((BasicNamedElement)element).getName(),
                (element, value) -> ((BasicModNamedElement)element).setName((String)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_QUOTED,
                false,
                element -> ((BasicNamedElement)element).isNameQuoted(),
                (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_SCRIPTED,
                false,
                element -> ((BasicNamedElement)element).isNameScripted(),
                (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.NAME_SURROGATE,
                false,
                element -> ((BasicNamedElement)element).isNameSurrogate(),
                (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.OBJECT_ID,
                Long.MIN_VALUE,
                element -> ((BasicIdentifiedElement)element).getObjectId(),
                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value),
                true
              ),
              new BasicMetaProperty(
                LightKey.OUTDATED,
                false,
                element -> ((BasicElement)element).isOutdated(),
                (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value),
                true
              ),
              new BasicMetaProperty(
                LightKey.PRIMARY,
                false,
                element -> ((BasicKey)element).isPrimary(),
                (element, value) -> ((BasicModKey)element).setPrimary((Boolean)value),
                false
              ),
              new BasicMetaProperty(
                LightKey.STATE_NUMBER,
                0L,
                element -> ((PgBaseCatalogObject)element).getStateNumber(),
                (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value),
                true
              )
            };
            static final BasicMetaReference<RsKey, ?>[] _REFERENCES = null;
          }
        }
      }
    }
  }
}
