package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeMatTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postgres model implementation whose nested Light classes form the element hierarchy root,
 * database, schema, local table and column.
 */
final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    /**
     * Hash code kept in a field, following the same pattern as the stored hash code accessors on
     * the column class.
     */
    private int myHashCode;

    // Packed flags: a boolean at bit 2, a nullable enum in the lowest two bits
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Every name starts as NO_NAME, so getName never returns null before setName is called.
       */
      private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
        private @Nullable String myComment = null;
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        /**
         * Light local table element. importProperties and the meta tables below describe its
         * properties and references.
         */
        static final class LightLocalTable extends BaseModel.LightBaseRegularElement implements PgLocalTable {
          private int myHashCode;
          private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
          private @Nullable String myComment = null;

          /**
           * Absent keys fall back to the same defaults that _PROPERTIES declares, so a partial map
           * still yields a fully initialised table. Keys are looked up by exact, case-sensitive
           * name, and a present key is always parsed, never defaulted.
           */
          static void importProperties(@NotNull PgLocalTable obj, @NotNull Map<String, String> properties) {
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String withOids = properties.get("WithOids");
            String options = properties.get("Options");
            String ancestorIds = properties.get("AncestorIds");
            String successorIds = properties.get("SuccessorIds");
            String temporary = properties.get("Temporary");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            String partitioned = properties.get("Partitioned");
            String partition = properties.get("Partition");
            String partitionKey = properties.get("PartitionKey");
            String partitionExpression = properties.get("PartitionExpression");
            String accessMethodId = properties.get("AccessMethodId");
            String tablespaceId = properties.get("TablespaceId");
            // Long.MIN_VALUE is the "no id" value, matching the OBJECT_ID default in _PROPERTIES.
            // AccessMethodId and TablespaceId use the same value.
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setWithOids(withOids != null ? PropertyConverter.importBoolean(withOids) : false);
            // Missing list and set properties become empty collections, never null.
            obj.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.emptyList());
            obj.setAncestorIds(ancestorIds != null ? PropertyConverter.importListOfLong(ancestorIds) : Collections.emptyList());
            obj.setSuccessorIds(successorIds != null ? PropertyConverter.importSetOfLong(successorIds) : Collections.emptySet());
            obj.setTemporary(temporary != null ? PropertyConverter.importBoolean(temporary) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            // The int literal 0 widens to long here. The meta default is written 0L so it boxes to
            // Long, as the getter's value does; a plain 0 would box to Integer and not equal Long
            // 0.
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0);
            obj.setPartitioned(partitioned != null ? PropertyConverter.importBoolean(partitioned) : false);
            obj.setPartition(partition != null ? PropertyConverter.importBoolean(partition) : false);
            obj.setPartitionKey(partitionKey != null ? PropertyConverter.importString(partitionKey) : null);
            obj.setPartitionExpression(partitionExpression != null ? PropertyConverter.importString(partitionExpression) : null);
            obj.setAccessMethodId(accessMethodId != null ? PropertyConverter.importLong(accessMethodId) : Long.MIN_VALUE);
            obj.setTablespaceId(tablespaceId != null ? PropertyConverter.importLong(tablespaceId) : Long.MIN_VALUE);
          }

          /**
           * Each entry gives the property key, its default, a getter and a setter. Every default
           * here must equal the fallback used in importProperties for the same key, or an imported
           * absent value and a default value would differ. Entries are kept sorted by constant
           * name.
           */
          static final BasicMetaProperty<PgLocalTable, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty(ACCESS_METHOD_ID, Long.MIN_VALUE, element -> ((PgLocalTable)element).getAccessMethodId(), (element, value) -> ((PgLocalTable)element).setAccessMethodId((Long)value), false),
            new BasicMetaProperty(ANCESTOR_IDS, Collections.emptyList(), element -> ((PgGPlumBaseTable)element).getAncestorIds(), (element, value) -> ((PgGPlumBaseTable)element).setAncestorIds((List)value), false),
            new BasicMetaProperty(COMMENT, null, element -> ((BasicNamedElement)element).getComment(), (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(FACELESS, false, element -> ((PgBaseObjectWithOwner)element).isFaceless(), (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(OPTIONS, Collections.emptyList(), element -> ((PgGPlumBaseLikeMatTable)element).getOptions(), (element, value) -> ((PgGPlumBaseLikeMatTable)element).setOptions((List)value), false),
            new BasicMetaProperty(OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(OWNER, null, element -> ((PgBaseObjectWithOwner)element).getOwner(), (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(PARTITION, false, element -> ((PgTable)element).isPartition(), (element, value) -> ((PgTable)element).setPartition((Boolean)value), false),
            new BasicMetaProperty(PARTITION_EXPRESSION, null, element -> ((PgTable)element).getPartitionExpression(), (element, value) -> ((PgTable)element).setPartitionExpression((String)value), false),
            new BasicMetaProperty(PARTITION_KEY, null, element -> ((PgTable)element).getPartitionKey(), (element, value) -> ((PgTable)element).setPartitionKey((String)value), false),
            new BasicMetaProperty(PARTITIONED, false, element -> ((PgTable)element).isPartitioned(), (element, value) -> ((PgTable)element).setPartitioned((Boolean)value), false),
            new BasicMetaProperty(STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
            new BasicMetaProperty(SUCCESSOR_IDS, Collections.emptySet(), element -> ((PgGPlumBaseTable)element).getSuccessorIds(), (element, value) -> ((PgGPlumBaseTable)element).setSuccessorIds((Set)value), false),
            new BasicMetaProperty(SYSTEM, false, element -> ((BasicTableOrView)element).isSystem(), (element, value) -> ((BasicModTableOrView)element).setSystem((Boolean)value), true),
            new BasicMetaProperty(TABLESPACE_ID, Long.MIN_VALUE, element -> ((PgGPlumBaseLocalTable)element).getTablespaceId(), (element, value) -> ((PgGPlumBaseLocalTable)element).setTablespaceId((Long)value), false),
            new BasicMetaProperty(TEMPORARY, false, element -> ((BasicTableOrView)element).isTemporary(), (element, value) -> ((BasicModTableOrView)element).setTemporary((Boolean)value), false),
            new BasicMetaProperty(WITH_OIDS, false, element -> ((PgGPlumBaseLocalTable)element).isWithOids(), (element, value) -> ((PgGPlumBaseLocalTable)element).setWithOids((Boolean)value), false),
          };
          /**
           * Each reference is resolved through the id property listed with it: ACCESS_METHOD_REF
           * reads ACCESS_METHOD_ID and TABLESPACE_REF reads TABLESPACE_ID. Renaming either id
           * property means updating both this array and _PROPERTIES.
           */
          static final BasicMetaReference<PgLocalTable, ?>[] _REFERENCES = new BasicMetaReference[]{
            new BasicMetaReference(ACCESS_METHOD_REF, 1, element -> ((PgLocalTable)element).getAccessMethod(), ContainerUtil.ar(ACCESS_METHOD_ID)),
            new BasicMetaReference(TABLESPACE_REF, 1, element -> ((PgGPlumBaseLocalTable)element).getTablespace(), ContainerUtil.ar(TABLESPACE_ID)),
          };

          /**
           * Light column element: name, comment, position, data type and the packed flags live in
           * fields here, while identity, naming and auto-increment logic is delegated to
           * PgGeneratedModelUtil.
           */
          static final class LightLocalTableColumn extends BaseModel.LightBaseRegularElement implements PgLocalTableColumn {
            private int myHashCode;

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Override
            public @Nullable LocalTable getParent() {
              return null;
            }

            @Override
            public @Nullable ModPositioningNamingFamily<PgLocalTableColumn> getParentFamily() {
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

            @Override
            public @NotNull List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * Only stores the value; nothing here computes a hash from the element's properties.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }

            @Override
            public @Nullable String getRealName() {
              return PgGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // Same as identity(true): the surrogate part is always included.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Elements that are not columns rank as equal (0) instead of failing the cast to
             * BasicArrangedElement below.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof PgLocalTableColumn)) {
                return 0;
              }
              return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              // Passing false leaves the surrogate part out of the identity string.
              return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isAutoInc() {
              // Auto-increment and sequence identity are read and written through
              // PgGeneratedModelUtil, not through fields of this class.
              return PgGeneratedModelUtil.isAutoInc(this);
            }

            @Override
            public void setAutoInc(boolean autoInc) {
              PgGeneratedModelUtil.setAutoInc(this, autoInc);
            }

            @Override
            public @Nullable SequenceIdentity getSequenceIdentity() {
              return PgGeneratedModelUtil.getSequenceIdentity(this);
            }

            @Override
            public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
              PgGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
            }

            @Override
            public boolean isComputed() {
              return PgGeneratedModelUtil.isComputed((PgLocalTableColumn)this);
            }

            @Override
            public void setComputed(boolean computed) {
              PgGeneratedModelUtil.setComputed(this, computed);
            }

            /**
             * Delegates to getAutoCreated. There is no setter here, so this value is not kept in
             * this element's own fields.
             */
            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            // Packed flags: bits 7..2 are booleans (name surrogate, name scripted, name quoted, outdated, ...),
            // the lowest two bits hold a nullable enum
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                            PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
            /**
             * Stored as a short, so a position must lie within -32768..32767; wider values passed
             * in by callers are truncated when they narrow to short.
             */
            private short myPosition = 0;

            @Override
            public short getPosition() {
              return myPosition;
            }

            @Override
            public void setPosition(short position) {
              // Every setter calls checkFrozen before writing, so a rejected write leaves the
              // field unchanged.
              checkFrozen();
              myPosition = position;
            }

            private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names go through deduplicate on every write, the same way the initial NO_NAME
              // value does.
              myName = PgImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Bit 7 is selected by mask 128 (1 << 7). For example, _compact0 = (byte)0b1000_0100
              // is -128 + 4 = -124 as a byte, and it reports both name surrogate and the bit 2
              // flag as true. The sign bit does no harm because only the masked bit is read.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact returns an int, so the result is cast back to byte. Only the bits
              // under mask 128 change, and the other packed flags keep their values.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 128);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 64);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 32);
            }

            private @Nullable String myComment = null;

            @Override
            public @Nullable String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // deduplicateNullable is used because a comment may be null; a null comment stays
              // null.
              myComment = PgImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 16);
            }

            /**
             * Nullable and deduplicated on write, like the comment.
             */
            private @Nullable String myBelongingSequenceName = null;

            @Override
            public @Nullable String getBelongingSequenceName() {
              return myBelongingSequenceName;
            }

            @Override
            public void setBelongingSequenceName(@Nullable String belongingSequenceName) {
              checkFrozen();
              myBelongingSequenceName = PgImplModel.deduplicateNullable(belongingSequenceName);
            }

            private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

            @Override
            public @NotNull DataType getDataType() {
              return myDataType;
            }

            @Override
            public void setDataType(@NotNull DataType dataType) {
              checkFrozen();
              // Unlike the string properties, the data type is stored as given, without
              // deduplication.
              myDataType = dataType;
            }
          }
        }
      }
    }
  }
}
