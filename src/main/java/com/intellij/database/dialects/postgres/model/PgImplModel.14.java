package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.properties.PropertyConverter.*;

/**
 * Outer model class for the Postgres dialect. The Light classes below nest one inside another as
 * root, then database, then schema, then local table.
 */
final class PgImplModel extends BaseModel implements PgModel {




  /**
   * Root of the light element tree; LightDatabase is declared inside it.
   */
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;
    // packed properties: a nullable enum in bits 0-1, a boolean in bit 2
    private byte _compact0 = (byte)(0
         | prepareCompact(compactNullableEnum(null), 0, 0b011)
         | prepareCompact(compactBoolean(false), 2, 0b100)
    );

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an id that was never set; the tablespace id below uses the same
       * convention.
       */
      private long myObjectId = Long.MIN_VALUE;
      /**
       * Defaults to ModelConsts.NO_NAME rather than null, so the name is never null. Every stored
       * string goes through deduplicate.
       */
      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;
      private @Nullable String myOwner = null;
      private long myTablespaceId = Long.MIN_VALUE;


      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
        private @Nullable String myComment = null;
        /**
         * Defaults to 0, the same value the table's exportProperties treats as "no state number".
         */
        private long myStateNumber = 0L;
        private @Nullable String myOwner = null;

        /**
         * A table element that carries only scalar properties. Parent, database, schema, access
         * method and tablespace all resolve to null, and every child family is empty.
         */
        static final class LightLocalTable extends LightBaseRegularElement implements PgLocalTable {
          private int myHashCode;

          @Override
          public @NotNull ObjectKind getKind() {
            return ObjectKind.TABLE;
          }

          @Override
          public Schema getParent() {
            return null;
          }

          @Override
          public ModNamingIdentifyingFamily<PgLocalTable> getParentFamily() {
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
            // These eight kinds are reported even though every family accessor here returns
            // NullFamily.INSTANCE and getFamilies is empty, so this element never holds children
            // of any kind.
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK, ObjectKind.RULE, ObjectKind.TRIGGER, ObjectKind.SECURITY_POLICY);
          }

          @Override
          public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Holds a precomputed hash code; each Light class keeps its own copy of this field.
           */
          protected void setStoredHashCode(int hashcode) { this.myHashCode = hashcode; }
          public int getStoredHashCode() { return this.myHashCode; }
          @Override
          public @NotNull ModPositioningNamingFamily<PgLocalTableColumn> getColumns() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgIndex> getIndices() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgKey> getKeys() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgForeignKey> getForeignKeys() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgCheck> getChecks() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgRule> getRules() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingIdentifyingFamily<PgTrigger> getTriggers() { return NullFamily.INSTANCE; }
          @Override
          public @NotNull ModNamingFamily<PgSecurityPolicy> getSecurityPolicies() { return NullFamily.INSTANCE; }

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
            // The no-argument form always passes true for useSurrogateParent.
            return identity(true);
          }





          @Override
          public @NotNull Iterable<? extends BasicElement> getPredecessors() {
            // The cast only works while PgLocalTable is a PgTable; otherwise it throws
            // ClassCastException.
            return PgGeneratedModelUtil.getPredecessors((PgTable)this);
          }

          @Override
          public @NotNull boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }





          public @NotNull int getDisplayOrder(@NotNull BasicElement e) {
            // Only another PgLocalTable gets a real order. Every other element gets 0, so all of
            // them share a single position.
            return e instanceof PgLocalTable ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgLocalTable)e) : 0;
          }

          @Override
          public @NotNull String identity(boolean useSurrogateParent) {
            return PgGeneratedModelUtil.identity((BasicElement)this, useSurrogateParent);
          }

          @Override
          public @NotNull String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }
          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }
          // packed boolean properties, one bit each
          private short _compact0 = (short)(0
               | prepareCompact(compactBoolean(false), 0, 0b000_000_000_000_001)
               | prepareCompact(compactBoolean(false), 1, 0b000_000_000_000_010)
               | prepareCompact(compactBoolean(false), 2, 0b000_000_000_000_100)
               | prepareCompact(compactBoolean(false), 3, 0b000_000_000_001_000)
               | prepareCompact(compactBoolean(false), 4, 0b000_000_000_010_000)
               | prepareCompact(compactBoolean(false), 5, 0b000_000_000_100_000)
               | prepareCompact(compactBoolean(false), 6, 0b000_000_001_000_000)
               | prepareCompact(compactBoolean(false), 7, 0b000_000_010_000_000)
               | prepareCompact(compactBoolean(false), 8, 0b000_000_100_000_000)
               | prepareCompact(compactBoolean(false), 9, 0b000_001_000_000_000)
          );
          /**
           * Long.MIN_VALUE means "no object id", and exportProperties omits it. This means a real
           * id equal to Long.MIN_VALUE would be indistinguishable from unset.
           */
          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return this.myObjectId;
          }
          @Override
          public void setObjectId(long value) {
            // Every setter calls checkFrozen before it writes, so a frozen element is checked
            // before any field changes. New setters should keep that order.
            checkFrozen();
            this.myObjectId = value;
          }
          private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
          @Override
          public @NotNull String getName() { return myName; }
          @Override
          public void setName(@NotNull String value) {
            checkFrozen();
            // Names are deduplicated on every write, as are comment, owner and the partition
            // strings.
            this.myName = deduplicate(value);
          }
          @Override
          public boolean isNameSurrogate() {
            // Bit layout of _compact0, from bit 9 down to bit 0: NameSurrogate, NameScripted,
            // NameQuoted, Outdated, WithOids, Temporary, Faceless, System, Partitioned, Partition.
            // Each mask is 1 << bit, so bit 9 is 0b1000000000 = 512. Bits 10 to 15 of the short
            // are still free.
            return extractBoolean(extractCompact(_compact0, 9, 0b000_001_000_000_000));
          }
          @Override
          public void setNameSurrogate(boolean value) {
            checkFrozen();
            // applyCompact's result is cast back to short. Setting only this flag stores 512. A
            // flag placed above bit 15 would be lost in the cast.
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 9, 0b000_001_000_000_000);
          }
          @Override
          public boolean isNameScripted() {
            return extractBoolean(extractCompact(_compact0, 8, 0b000_000_100_000_000));
          }
          @Override
          public void setNameScripted(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 8, 0b000_000_100_000_000);
          }
          @Override
          public boolean isNameQuoted() {
            return extractBoolean(extractCompact(_compact0, 7, 0b000_000_010_000_000));
          }
          @Override
          public void setNameQuoted(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 7, 0b000_000_010_000_000);
          }
          private @Nullable String myComment = null;
          @Override
          public @Nullable String getComment() { return myComment; }
          @Override
          public void setComment(@Nullable String value) {
            checkFrozen();
            this.myComment = deduplicateNullable(value);
          }
          @Override
          public boolean isOutdated() {
            return extractBoolean(extractCompact(_compact0, 6, 0b000_000_001_000_000));
          }
          @Override
          public void setOutdated(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 6, 0b000_000_001_000_000);
          }
          @Override
          public boolean isWithOids() {
            return extractBoolean(extractCompact(_compact0, 5, 0b000_000_000_100_000));
          }
          @Override
          public void setWithOids(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 5, 0b000_000_000_100_000);
          }
          private @NotNull List<String> myOptions = immutable(Collections.emptyList());
          @Override
          public @NotNull List<String> getOptions() { return myOptions; }
          @Override
          public void setOptions(@Nullable List<String> value) {
            checkFrozen();
            // The setter accepts null while the field is declared @NotNull. The value is always
            // passed through immutable before it is stored.
            this.myOptions = immutable(value);
          }

          @Override
          public void setOptions(String... values) {
            // The varargs overload goes through the list setter, so checkFrozen and immutable
            // still apply.
            setOptions(Arrays.asList(values));
          }
          /**
           * Ancestor ids are a List, so order and duplicates are kept. Successor ids below are a
           * Set, so duplicates collapse.
           */
          private @NotNull List<Long> myAncestorIds = immutable(Collections.emptyList());
          @Override
          public @NotNull List<Long> getAncestorIds() { return myAncestorIds; }
          @Override
          public void setAncestorIds(@Nullable List<Long> value) {
            checkFrozen();
            this.myAncestorIds = immutable(value);
          }

          @Override
          public void setAncestorIds(Long... values) {
            setAncestorIds(Arrays.asList(values));
          }
          private @NotNull Set<Long> mySuccessorIds = immutable(Collections.emptySet());
          @Override
          public @NotNull Set<Long> getSuccessorIds() { return mySuccessorIds; }
          @Override
          public void setSuccessorIds(@Nullable Set<Long> value) {
            checkFrozen();
            this.mySuccessorIds = immutable(value);
          }
          @Override
          public boolean isTemporary() {
            return extractBoolean(extractCompact(_compact0, 4, 0b000_000_000_010_000));
          }
          @Override
          public void setTemporary(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 4, 0b000_000_000_010_000);
          }
          private @Nullable String myOwner = null;
          @Override
          public @Nullable String getOwner() { return myOwner; }
          @Override
          public void setOwner(@Nullable String value) {
            checkFrozen();
            this.myOwner = deduplicateNullable(value);
          }
          @Override
          public boolean isFaceless() {
            return extractBoolean(extractCompact(_compact0, 3, 0b000_000_000_001_000));
          }
          @Override
          public void setFaceless(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 3, 0b000_000_000_001_000);
          }
          @Override
          public boolean isSystem() {
            return extractBoolean(extractCompact(_compact0, 2, 0b000_000_000_000_100));
          }
          @Override
          public void setSystem(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 2, 0b000_000_000_000_100);
          }
          private long myStateNumber = 0L;
          @Override
          public long getStateNumber() {
            return this.myStateNumber;
          }
          @Override
          public void setStateNumber(long value) {
            checkFrozen();
            this.myStateNumber = value;
          }
          @Override
          public boolean isPartitioned() {
            return extractBoolean(extractCompact(_compact0, 1, 0b000_000_000_000_010));
          }
          @Override
          public void setPartitioned(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 1, 0b000_000_000_000_010);
          }
          @Override
          public boolean isPartition() {
            return extractBoolean(extractCompact(_compact0, 0, 0b000_000_000_000_001));
          }
          @Override
          public void setPartition(boolean value) {
            checkFrozen();
            this._compact0 = (short)applyCompact(_compact0, compactBoolean(value), 0, 0b000_000_000_000_001);
          }
          private @Nullable String myPartitionKey = null;
          /**
           * The partition key and partition expression are independent nullable strings; neither
           * setter checks the Partitioned or Partition flags.
           */
          @Override
          public @Nullable String getPartitionKey() { return myPartitionKey; }
          @Override
          public void setPartitionKey(@Nullable String value) {
            checkFrozen();
            this.myPartitionKey = deduplicateNullable(value);
          }
          private @Nullable String myPartitionExpression = null;
          @Override
          public @Nullable String getPartitionExpression() { return myPartitionExpression; }
          @Override
          public void setPartitionExpression(@Nullable String value) {
            checkFrozen();
            this.myPartitionExpression = deduplicateNullable(value);
          }
          private long myAccessMethodId = Long.MIN_VALUE;
          @Override
          public long getAccessMethodId() {
            return this.myAccessMethodId;
          }
          @Override
          public void setAccessMethodId(long value) {
            checkFrozen();
            this.myAccessMethodId = value;
          }
          private long myTablespaceId = Long.MIN_VALUE;
          @Override
          public long getTablespaceId() {
            return this.myTablespaceId;
          }
          @Override
          public void setTablespaceId(long value) {
            checkFrozen();
            this.myTablespaceId = value;
          }





          @Override
          public PgAccessMethod getAccessMethod() {
            // The access method and tablespace are kept only as ids. These getters return null
            // here whatever the id holds.
            return null;
          }
          @Override
          public PgTablespace getTablespace() {
            return null;
          }
          public boolean hasChildren() {
            // Always false, in line with the empty families above.
            return false;
          }

          @Override
          public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            // Export writes only non-default values. It skips Long.MIN_VALUE ids, NO_NAME, false
            // flags, null strings, empty collections and a state number of 0. A reader of this
            // output has to supply those same defaults for missing keys. The key strings are the
            // exported property names, so renaming one changes the exported form.
            long objectId = getObjectId();
            if (objectId != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
            String name = getName();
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
            boolean withOids = isWithOids();
            if (withOids) {
              consumer.accept("WithOids", PropertyConverter.export(withOids));
            }
            List<String> options = getOptions();
            if (!options.isEmpty()) {
              // Lists and sets go through their own typed exporters rather than the scalar export.
              consumer.accept("Options", PropertyConverter.exportListOfString(options));
            }
            List<Long> ancestorIds = getAncestorIds();
            if (!ancestorIds.isEmpty()) {
              consumer.accept("AncestorIds", PropertyConverter.exportListOfLong(ancestorIds));
            }
            Set<Long> successorIds = getSuccessorIds();
            if (!successorIds.isEmpty()) {
              consumer.accept("SuccessorIds", PropertyConverter.exportSetOfLong(successorIds));
            }
            boolean temporary = isTemporary();
            if (temporary) {
              consumer.accept("Temporary", PropertyConverter.export(temporary));
            }
            String owner = getOwner();
            if (owner != null) {
              consumer.accept("Owner", PropertyConverter.export(owner));
            }
            boolean faceless = isFaceless();
            if (faceless) {
              consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
            boolean system = isSystem();
            if (system) {
              consumer.accept("System", PropertyConverter.export(system));
            }
            long stateNumber = getStateNumber();
            // Skipped only when 0, matching the field's initial value.
            if (stateNumber != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
            boolean partitioned = isPartitioned();
            if (partitioned) {
              consumer.accept("Partitioned", PropertyConverter.export(partitioned));
            }
            boolean partition = isPartition();
            if (partition) {
              consumer.accept("Partition", PropertyConverter.export(partition));
            }
            String partitionKey = getPartitionKey();
            if (partitionKey != null) {
              consumer.accept("PartitionKey", PropertyConverter.export(partitionKey));
            }
            String partitionExpression = getPartitionExpression();
            if (partitionExpression != null) {
              consumer.accept("PartitionExpression", PropertyConverter.export(partitionExpression));
            }
            long accessMethodId = getAccessMethodId();
            if (accessMethodId != Long.MIN_VALUE) {
              consumer.accept("AccessMethodId", PropertyConverter.export(accessMethodId));
            }
            long tablespaceId = getTablespaceId();
            if (tablespaceId != Long.MIN_VALUE) {
              consumer.accept("TablespaceId", PropertyConverter.export(tablespaceId));
            }
          }

          @Override
          public void importProperties(@NotNull Map<String, String> _properties) {
            // Import is delegated to the shared static importProperties in PgImplModel rather than
            // mirroring the export logic here.
            PgImplModel.importProperties(this, _properties);
          }
        }
      }
    }
  }

}
