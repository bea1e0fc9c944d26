package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Each Light class nests inside its parent's class, following root, database, schema, foreign
   * table.
   */
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    /**
     * Packs two defaults into disjoint bits: a boolean false at bit 2 (mask 4) and a null nullable
     * enum in bits 0 and 1 (mask 3 = 0b11). The OR only works because the masks do not overlap.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * The root declares no meta references. The field is null, not an empty array.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      @Nullable
      private String myComment;

      @Nullable
      private String myOwner;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        @Nullable
        private String myComment;

        /**
         * 0 is the default state number, as in the foreign table.
         */
        private long myStateNumber;

        @Nullable
        private String myOwner;
        /**
         * Schemas declare no meta references either. The field is null, not an empty array.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightForeignTable extends LightBaseRegularElement implements PgForeignTable {
          @Override
          public boolean isNameQuoted() {
            // Flags of this class share the byte _compact0, one bit each: Partition bit 0 (mask
            // 1), Partitioned bit 1 (2), System bit 2 (4), Faceless bit 3 (8), Temporary bit 4
            // (16), Outdated bit 5 (32), NameQuoted bit 6 (64). The mask is always 1 shifted left
            // by the index, e.g. index 6 gives 64. A getter and its setter must pass the same
            // pair, and no two flags may share a bit, or setting one overwrites another. Only bit
            // 7 is still free.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            // The frozen check comes before the assignment. Every setter in this class keeps that
            // order, so a frozen element is checked before any field changes.
            checkFrozen();
            // The result is cast back to byte, so anything written above bit 7 would be lost.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 6, 64);
          }

          @Nullable
          private String myComment;

          @Nullable
          @Override
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String comment) {
            checkFrozen();
            // Every string setter here stores through deduplicateNullable. null is a valid value
            // and is left out of exportProperties.
            myComment = PgImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 5, 32);
          }

          @NotNull
          private List<Long> myAncestorIds = PgImplModel.immutable(Collections.emptyList());

          @Override
          @NotNull
          public List<Long> getAncestorIds() {
            final List myAncestorIds = this.myAncestorIds;
            // The field is declared @NotNull. This reports a broken contract if it ever holds
            // null.
            if (myAncestorIds == null) {
              $$$reportNull$$$0(17);
            }
            return myAncestorIds;
          }

          @Override
          public void setAncestorIds(@Nullable List<Long> ancestorIds) {
            checkFrozen();
            myAncestorIds = PgImplModel.immutable(ancestorIds);
          }

          @Override
          public void setAncestorIds(Long... ancestorIds) {
            // Arrays.asList wraps the array. A null array throws NullPointerException here, before
            // checkFrozen runs.
            setAncestorIds(Arrays.asList(ancestorIds));
          }

          @NotNull
          private Set<Long> mySuccessorIds = PgImplModel.immutable(Collections.emptySet());

          @Override
          @NotNull
          public Set<Long> getSuccessorIds() {
            final Set mySuccessorIds = this.mySuccessorIds;
            // Same @NotNull contract check as for the ancestor ids.
            if (mySuccessorIds == null) {
              $$$reportNull$$$0(18);
            }
            return mySuccessorIds;
          }

          @Override
          public void setSuccessorIds(@Nullable Set<Long> successorIds) {
            checkFrozen();
            mySuccessorIds = PgImplModel.immutable(successorIds);
          }

          @Override
          public boolean isTemporary() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setTemporary(boolean temporary) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(temporary), 4, 16);
          }

          @Nullable
          private String myOwner;

          @Nullable
          @Override
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 3, 8);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 2, 4);
          }

          /**
           * Default 0 matches the import fallback and the export skip condition.
           */
          private long myStateNumber;

          @Override
          public long getStateNumber() {
            return myStateNumber;
          }

          @Override
          public void setStateNumber(long stateNumber) {
            checkFrozen();
            myStateNumber = stateNumber;
          }

          @Override
          public boolean isPartitioned() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }

          @Override
          public void setPartitioned(boolean partitioned) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(partitioned), 1, 2);
          }

          @Override
          public boolean isPartition() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }

          @Override
          public void setPartition(boolean partition) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(partition), 0, 1);
          }

          @Nullable
          private String myPartitionKey;

          @Nullable
          @Override
          public String getPartitionKey() {
            return myPartitionKey;
          }

          @Override
          public void setPartitionKey(@Nullable String partitionKey) {
            checkFrozen();
            myPartitionKey = PgImplModel.deduplicateNullable(partitionKey);
          }

          @Nullable
          private String myPartitionExpression;

          @Nullable
          @Override
          public String getPartitionExpression() {
            return myPartitionExpression;
          }

          @Override
          public void setPartitionExpression(@Nullable String partitionExpression) {
            checkFrozen();
            myPartitionExpression = PgImplModel.deduplicateNullable(partitionExpression);
          }

          @Nullable
          private String myServer;

          @Nullable
          @Override
          public String getServer() {
            return myServer;
          }

          @Override
          public void setServer(@Nullable String server) {
            checkFrozen();
            myServer = PgImplModel.deduplicateNullable(server);
          }

          @NotNull
          private List<String> myOptions = PgImplModel.immutable(Collections.emptyList());

          @Override
          @NotNull
          public List<String> getOptions() {
            final List myOptions = this.myOptions;
            // Same @NotNull contract check as for the ancestor ids.
            if (myOptions == null) {
              $$$reportNull$$$0(19);
            }
            return myOptions;
          }

          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = PgImplModel.immutable(options);
          }

          @Override
          public void setOptions(String... options) {
            // As with the ancestor ids, a null array fails in Arrays.asList before the frozen
            // check.
            setOptions(Arrays.asList(options));
          }

          public boolean hasChildren() {
            // A foreign table has no child elements in this model.
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            if (consumer == null) {
              $$$reportNull$$$0(20);
            }
            long objectId = getObjectId();
            // Long.MIN_VALUE marks an unset object id and is never exported.
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            final String name = getName();
            // Both null and ModelConsts.NO_NAME count as no name. Import maps a missing Name back
            // to NO_NAME, not to null.
            if (name != null && !(PgImplModel.eq(name, ModelConsts.NO_NAME))) {
              consumer.accept("Name", PropertyConverter.export(name));
            }
            if (isNameSurrogate()) {
              consumer.accept("NameSurrogate", PropertyConverter.export(isNameSurrogate()));
            }
            if (isNameScripted()) {
              consumer.accept("NameScripted", PropertyConverter.export(isNameScripted()));
            }
            if (isNameQuoted()) {
              consumer.accept("NameQuoted", PropertyConverter.export(isNameQuoted()));
            }
            final String comment = getComment();
            if (comment != null) {
              consumer.accept("Comment", PropertyConverter.export(comment));
            }
            if (isOutdated()) {
              consumer.accept("Outdated", PropertyConverter.export(isOutdated()));
            }
            final List<Long> ancestorIds = getAncestorIds();
            if (!(ancestorIds.isEmpty())) {
              consumer.accept("AncestorIds", PropertyConverter.exportListOfLong(ancestorIds));
            }
            final Set<Long> successorIds = getSuccessorIds();
            if (!(successorIds.isEmpty())) {
              consumer.accept("SuccessorIds", PropertyConverter.exportSetOfLong(successorIds));
            }
            if (isTemporary()) {
              consumer.accept("Temporary", PropertyConverter.export(isTemporary()));
            }
            final String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            if (isFaceless()) {
              consumer.accept("Faceless", PropertyConverter.export(isFaceless()));
            }
            if (isSystem()) {
              consumer.accept("System", PropertyConverter.export(isSystem()));
            }
            long stateNumber = getStateNumber();
            // 0 is the default state number and is omitted. Import restores 0 when the key is
            // absent.
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            if (isPartitioned()) {
              consumer.accept("Partitioned", PropertyConverter.export(isPartitioned()));
            }
            if (isPartition()) {
              consumer.accept("Partition", PropertyConverter.export(isPartition()));
            }
            final String partitionKey = getPartitionKey();
            if (partitionKey != null) {
              consumer.accept("PartitionKey", PropertyConverter.export(partitionKey));
            }
            final String partitionExpression = getPartitionExpression();
            if (partitionExpression != null) {
              consumer.accept("PartitionExpression", PropertyConverter.export(partitionExpression));
            }
            final String server = getServer();
            if (server != null) {
              consumer.accept("Server", PropertyConverter.export(server));
            }
            final List<String> options = getOptions();
            if (!(options.isEmpty())) {
              consumer.accept("Options", PropertyConverter.exportListOfString(options));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) {
              $$$reportNull$$$0(21);
            }
            importProperties(this, _properties);
          }

          /**
           * Sets every property, not just the keys present. A missing key resets that property to
           * its default: ObjectId to Long.MIN_VALUE, Name to ModelConsts.NO_NAME, StateNumber to
           * 0, collections to empty, flags to false, strings to null. These are the same values
           * exportProperties leaves out, so export followed by import restores the element. Takes
           * the interface so any PgForeignTable can be filled.
           */
          static void importProperties(@NotNull PgForeignTable _obj, @NotNull Map<String, String> _properties) {
            if (_obj == null) {
              $$$reportNull$$$0(22);
            }
            if (_properties == null) {
              $$$reportNull$$$0(23);
            }
            // All keys are read before any setter runs. Each setter then goes through checkFrozen,
            // so an import into a frozen element meets the same check as a direct set.
            final String objectId = _properties.get("ObjectId");
            final String name = _properties.get("Name");
            final String nameSurrogate = _properties.get("NameSurrogate");
            final String nameScripted = _properties.get("NameScripted");
            final String nameQuoted = _properties.get("NameQuoted");
            final String comment = _properties.get("Comment");
            final String outdated = _properties.get("Outdated");
            final String ancestorIds = _properties.get("AncestorIds");
            final String successorIds = _properties.get("SuccessorIds");
            final String temporary = _properties.get("Temporary");
            final String owner = _properties.get("Owner");
            final String faceless = _properties.get("Faceless");
            final String system = _properties.get("System");
            final String stateNumber = _properties.get("StateNumber");
            final String partitioned = _properties.get("Partitioned");
            final String partition = _properties.get("Partition");
            final String partitionKey = _properties.get("PartitionKey");
            final String partitionExpression = _properties.get("PartitionExpression");
            final String server = _properties.get("Server");
            final String options = _properties.get("Options");
            _obj.setObjectId(objectId != null
                             ? PropertyConverter.importLong(objectId)
                             : Long.MIN_VALUE);
            _obj.setName(name != null
                         ? PropertyConverter.importString(name)
                         : ModelConsts.NO_NAME);
            _obj.setNameSurrogate(nameSurrogate != null
                                  ? PropertyConverter.importBoolean(nameSurrogate)
                                  : false);
            _obj.setNameScripted(nameScripted != null
                                 ? PropertyConverter.importBoolean(nameScripted)
                                 : false);
            _obj.setNameQuoted(nameQuoted != null
                               ? PropertyConverter.importBoolean(nameQuoted)
                               : false);
            _obj.setComment(comment != null
                            ? PropertyConverter.importString(comment)
                            : null);
            _obj.setOutdated(outdated != null
                             ? PropertyConverter.importBoolean(outdated)
                             : false);
            _obj.setAncestorIds(ancestorIds != null
                                ? PropertyConverter.importListOfLong(ancestorIds)
                                : Collections.emptyList());
            _obj.setSuccessorIds(successorIds != null
                                 ? PropertyConverter.importSetOfLong(successorIds)
                                 : Collections.emptySet());
            _obj.setTemporary(temporary != null
                              ? PropertyConverter.importBoolean(temporary)
                              : false);
            _obj.setOwner(owner != null
                          ? PropertyConverter.importString(owner)
                          : null);
            _obj.setFaceless(faceless != null
                             ? PropertyConverter.importBoolean(faceless)
                             : false);
            _obj.setSystem(system != null
                           ? PropertyConverter.importBoolean(system)
                           : false);
            _obj.setStateNumber(stateNumber != null
                                ? PropertyConverter.importLong(stateNumber)
                                : 0L);
            _obj.setPartitioned(partitioned != null
                                ? PropertyConverter.importBoolean(partitioned)
                                : false);
            _obj.setPartition(partition != null
                              ? PropertyConverter.importBoolean(partition)
                              : false);
            _obj.setPartitionKey(partitionKey != null
                                 ? PropertyConverter.importString(partitionKey)
                                 : null);
            _obj.setPartitionExpression(partitionExpression != null
                                        ? PropertyConverter.importString(partitionExpression)
                                        : null);
            _obj.setServer(server != null
                           ? PropertyConverter.importString(server)
                           : null);
            _obj.setOptions(options != null
                            ? PropertyConverter.importListOfString(options)
                            : Collections.emptyList());
          }

          /**
           * One entry per property, in alphabetical order of the property constant. Each entry's
           * default must equal the fallback in importProperties and the skip condition in
           * exportProperties. The setter lambdas cast without checking. A value of the wrong type
           * throws ClassCastException, and a null given to a Boolean or Long setter throws
           * NullPointerException on unboxing.
           */
          static final BasicMetaProperty<PgForeignTable, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.ANCESTOR_IDS, Collections.emptyList(),
                                                          element -> (Object)element.getAncestorIds(),
                                                          (element, value) -> element.setAncestorIds((List<Long>)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.COMMENT, null,
                                                          element -> (Object)element.getComment(),
                                                          (element, value) -> element.setComment((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.FACELESS, false,
                                                          element -> (Object)element.isFaceless(),
                                                          (element, value) -> element.setFaceless((Boolean)value), true),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.NAME, ModelConsts.NO_NAME,
                                                          element -> (Object)element.getName(),
                                                          (element, value) -> element.setName((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.NAME_QUOTED, false,
                                                          element -> (Object)element.isNameQuoted(),
                                                          (element, value) -> element.setNameQuoted((Boolean)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.NAME_SCRIPTED, false,
                                                          element -> (Object)element.isNameScripted(),
                                                          (element, value) -> element.setNameScripted((Boolean)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.NAME_SURROGATE, false,
                                                          element -> (Object)element.isNameSurrogate(),
                                                          (element, value) -> element.setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.OBJECT_ID, Long.MIN_VALUE,
                                                          element -> (Object)element.getObjectId(),
                                                          (element, value) -> element.setObjectId((Long)value), true),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.OPTIONS, Collections.emptyList(),
                                                          element -> (Object)element.getOptions(),
                                                          (element, value) -> element.setOptions((List<String>)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.OUTDATED, false,
                                                          element -> (Object)element.isOutdated(),
                                                          (element, value) -> element.setOutdated((Boolean)value), true),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.OWNER, null,
                                                          element -> (Object)element.getOwner(),
                                                          (element, value) -> element.setOwner((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.PARTITION, false,
                                                          element -> (Object)element.isPartition(),
                                                          (element, value) -> element.setPartition((Boolean)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.PARTITION_EXPRESSION, null,
                                                          element -> (Object)element.getPartitionExpression(),
                                                          (element, value) -> element.setPartitionExpression((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.PARTITION_KEY, null,
                                                          element -> (Object)element.getPartitionKey(),
                                                          (element, value) -> element.setPartitionKey((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.PARTITIONED, false,
                                                          element -> (Object)element.isPartitioned(),
                                                          (element, value) -> element.setPartitioned((Boolean)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.SERVER, null,
                                                          element -> (Object)element.getServer(),
                                                          (element, value) -> element.setServer((String)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.STATE_NUMBER, 0L,
                                                          element -> (Object)element.getStateNumber(),
                                                          (element, value) -> element.setStateNumber((Long)value), true),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.SUCCESSOR_IDS, Collections.emptySet(),
                                                          element -> (Object)element.getSuccessorIds(),
                                                          (element, value) -> element.setSuccessorIds((Set<Long>)value), false),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.SYSTEM, false,
                                                          element -> (Object)element.isSystem(),
                                                          (element, value) -> element.setSystem((Boolean)value), true),
            new BasicMetaProperty<PgForeignTable, Object>(PgForeignTable.TEMPORARY, false,
                                                          element -> (Object)element.isTemporary(),
                                                          (element, value) -> element.setTemporary((Boolean)value), false)};
          /**
           * No meta references are declared for this element type. The field holds null, not an
           * empty array.
           */
          static final BasicMetaReference<PgForeignTable, ?>[] _REFERENCES = null;
        }
      }
    }
  }
}
