package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model holding light, field-backed elements for the CockroachDB dialect. Nested classes follow
 * root, database, schema, table and key only by declaration.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {

    private int myHashCode;

    /**
     * Two properties are packed into one byte: a boolean at bit 2 (mask 0x4) and a nullable enum
     * in the low two bits (mask 0x3). Two bits allow at most four enum codes. A new packed
     * property must use bits outside 0x7.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0x3));

    /**
     * Static nesting gives no link to an enclosing root instance. Each level holds its own object
     * id, name and comment with the same defaults.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {

      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {

        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = (long)0;

        /**
         * Tables also carry a state number that defaults to 0, the same value export treats as
         * absent.
         */
        static final class LightLocalTable extends BaseModel.LightBaseRegularElement implements CRoachLocalTable {

          private int myHashCode;

          private long myObjectId = Long.MIN_VALUE;

          @NotNull
          private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = (long)0;

          static final class LightKey extends BaseModel.LightBaseRegularElement implements CRoachKey {

            private int myHashCode;

            /**
             * Eight flags share this byte, one bit each: bit 7 NameSurrogate (0x80), 6
             * NameScripted (0x40), 5 NameQuoted (0x20), 4 Outdated (0x10), 3 Deferrable (0x8), 2
             * InitiallyDeferred (0x4), 1 Primary (0x2), 0 Hidden (0x1). All eight bits are taken,
             * so another boolean needs a new field. Example: Primary and Hidden set gives 0x03;
             * NameSurrogate alone gives 0x80, which is -128 as a signed byte.
             */
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x8)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0x2)
                                            | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0x1));

            /**
             * MIN_VALUE marks an object id that was never assigned. Export skips it and import
             * restores it when the key is missing, so a real id must never take this value.
             */
            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              checkFrozen();
              myObjectId = objectId;
            }

            @NotNull
            private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Every stored string goes through deduplicate, so equal names can share one
              // instance. The default NO_NAME is passed through it the same way.
              myName = CRoachImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The mask keeps the other seven flags intact; the shift and mask pair must stay in
              // step with the one in the getter.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 0x80);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 0x40);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 0x20);
            }

            @Nullable
            private String myComment = null;

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              myComment = CRoachImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 0x10);
            }

            private long myStateNumber = (long)0;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            @NotNull
            private List<String> myColNames = CRoachImplModel.immutable(Collections.<String>emptyList());

            @Override
            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            /**
             * The stored list is whatever immutable returns, so callers cannot change the key's
             * columns through the list they passed in or through the getter.
             */
            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              myColNames = CRoachImplModel.immutable(colNames);
            }

            /**
             * Arrays.asList rejects a null array, so a null passed here fails. The List overload
             * is the one declared to accept null.
             */
            @Override
            public void setColNames(String... colNames) {
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x8));
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 3, 0x8);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0x4));
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 2, 0x4);
            }

            @Override
            public boolean isPrimary() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0x2));
            }

            @Override
            public void setPrimary(boolean primary) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(primary), 1, 0x2);
            }

            @Nullable
            private String myUnderlyingIndexName = null;

            @Override
            @Nullable
            public String getUnderlyingIndexName() {
              return myUnderlyingIndexName;
            }

            @Override
            public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
              checkFrozen();
              myUnderlyingIndexName = CRoachImplModel.deduplicateNullable(underlyingIndexName);
            }

            @NotNull
            private List<Long> myExclusionOperatorIds = CRoachImplModel.immutable(Collections.<Long>emptyList());

            @Override
            @NotNull
            public List<Long> getExclusionOperatorIds() {
              return myExclusionOperatorIds;
            }

            @Override
            public void setExclusionOperatorIds(@Nullable List<Long> exclusionOperatorIds) {
              checkFrozen();
              myExclusionOperatorIds = CRoachImplModel.immutable(exclusionOperatorIds);
            }

            /**
             * A null array passed here fails inside Arrays.asList. Null elements are handed on to
             * the list overload as they are.
             */
            @Override
            public void setExclusionOperatorIds(Long... exclusionOperatorIds) {
              setExclusionOperatorIds(Arrays.asList(exclusionOperatorIds));
            }

            @NotNull
            private List<String> myExclusionOperatorNames = CRoachImplModel.immutable(Collections.<String>emptyList());

            @Override
            @NotNull
            public List<String> getExclusionOperatorNames() {
              return myExclusionOperatorNames;
            }

            @Override
            public void setExclusionOperatorNames(@Nullable List<String> exclusionOperatorNames) {
              checkFrozen();
              myExclusionOperatorNames = CRoachImplModel.immutable(exclusionOperatorNames);
            }

            @Override
            public void setExclusionOperatorNames(String... exclusionOperatorNames) {
              setExclusionOperatorNames(Arrays.asList(exclusionOperatorNames));
            }

            @Override
            public boolean isHidden() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0x1));
            }

            @Override
            public void setHidden(boolean hidden) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(hidden), 0, 0x1);
            }

            /**
             * A key has no child families, which matches the empty lists from getFamilyKinds and
             * getFamilies.
             */
            public boolean hasChildren() {
              return false;
            }

            @Override
            @Nullable
            public LocalTable getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModNamingIdentifyingFamily<CRoachKey> getParentFamily() {
              return null;
            }

            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public CRoachSchema getSchema() {
              return null;
            }

            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            /**
             * No setter here updates this value; whoever calls this keeps it in step with the
             * properties.
             */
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

            /**
             * The no-argument form always includes the surrogate part of the identity.
             */
            @Override
            @NotNull
            public String identity() {
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicColumniation)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Any other kind of element compares as 0, giving it no order relative to keys. Only
             * key-to-key comparisons are delegated.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof CRoachKey)) {
                return 0;
              }
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isDisabled() {
              return CRoachGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              // The flag is not stored in _compact0; reading and writing both go through the util
              // class.
              CRoachGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * Only non-default values are emitted. The empty-string check on name compares against
             * NO_NAME, the ObjectId check against MIN_VALUE, and state number 0, false flags, null
             * strings and empty lists are skipped. A new property needs the same default both here
             * and in importProperties, or round trips will drift.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
              final long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                _consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              final String name = getName();
              if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
                _consumer.accept("Name", PropertyConverter.export(name));
              }
              final boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) {
                _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }
              final boolean nameScripted = isNameScripted();
              if (nameScripted) {
                _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }
              final boolean nameQuoted = isNameQuoted();
              if (nameQuoted) {
                _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }
              final String comment = getComment();
              if (comment != null) {
                _consumer.accept("Comment", PropertyConverter.export(comment));
              }
              final boolean outdated = isOutdated();
              if (outdated) {
                _consumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              final long stateNumber = getStateNumber();
              if (stateNumber != 0) {
                _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              final List<String> colNames = getColNames();
              if (!colNames.isEmpty()) {
                _consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              final boolean deferrable = isDeferrable();
              if (deferrable) {
                _consumer.accept("Deferrable", PropertyConverter.export(deferrable));
              }
              final boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred) {
                _consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              }
              final boolean primary = isPrimary();
              if (primary) {
                _consumer.accept("Primary", PropertyConverter.export(primary));
              }
              final String underlyingIndexName = getUnderlyingIndexName();
              if (underlyingIndexName != null) {
                _consumer.accept("UnderlyingIndexName", PropertyConverter.export(underlyingIndexName));
              }
              final List<Long> exclusionOperatorIds = getExclusionOperatorIds();
              if (!exclusionOperatorIds.isEmpty()) {
                _consumer.accept("ExclusionOperatorIds", PropertyConverter.exportListOfLong(exclusionOperatorIds));
              }
              final List<String> exclusionOperatorNames = getExclusionOperatorNames();
              if (!exclusionOperatorNames.isEmpty()) {
                _consumer.accept("ExclusionOperatorNames", PropertyConverter.exportListOfString(exclusionOperatorNames));
              }
              final boolean hidden = isHidden();
              if (hidden) {
                _consumer.accept("Hidden", PropertyConverter.export(hidden));
              }
            }

            /**
             * The static overload takes any CRoachKey, so the same mapping can fill other key
             * implementations.
             */
            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              importProperties(this, _properties);
            }

            /**
             * Every known key is set, and an absent key resets its property to the field's
             * default: MIN_VALUE, NO_NAME, false, 0, null or an empty list. This makes import a
             * full overwrite, not a merge. It mirrors exportProperties, which leaves out exactly
             * those defaults, so an export followed by an import restores the same state. The key
             * strings must match the ones used in exportProperties.
             */
            static void importProperties(@NotNull CRoachKey _obj, @NotNull Map<String, String> _properties) {
              // All values are read before any setter runs, so a setter that fails leaves earlier
              // properties already changed but never reads a half-applied map.
              final String objectId = _properties.get("ObjectId");
              final String name = _properties.get("Name");
              final String nameSurrogate = _properties.get("NameSurrogate");
              final String nameScripted = _properties.get("NameScripted");
              final String nameQuoted = _properties.get("NameQuoted");
              final String comment = _properties.get("Comment");
              final String outdated = _properties.get("Outdated");
              final String stateNumber = _properties.get("StateNumber");
              final String colNames = _properties.get("ColNames");
              final String deferrable = _properties.get("Deferrable");
              final String initiallyDeferred = _properties.get("InitiallyDeferred");
              final String primary = _properties.get("Primary");
              final String underlyingIndexName = _properties.get("UnderlyingIndexName");
              final String exclusionOperatorIds = _properties.get("ExclusionOperatorIds");
              final String exclusionOperatorNames = _properties.get("ExclusionOperatorNames");
              final String hidden = _properties.get("Hidden");
              _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
              _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
              _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
              _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
              _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
              _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
              _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : (long)0);
              _obj.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.<String>emptyList());
              _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
              _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
              _obj.setPrimary(primary != null ? PropertyConverter.importBoolean(primary) : false);
              _obj.setUnderlyingIndexName(underlyingIndexName != null ? PropertyConverter.importString(underlyingIndexName) : null);
              _obj.setExclusionOperatorIds(exclusionOperatorIds != null ? PropertyConverter.importListOfLong(exclusionOperatorIds) : Collections.<Long>emptyList());
              _obj.setExclusionOperatorNames(exclusionOperatorNames != null ? PropertyConverter.importListOfString(exclusionOperatorNames) : Collections.<String>emptyList());
              _obj.setHidden(hidden != null ? PropertyConverter.importBoolean(hidden) : false);
            }

            /**
             * This always returns null, whatever underlyingIndexName holds; here only the name is
             * kept.
             */
            @Override
            @Nullable
            public CRoachIndex getUnderlyingIndex() {
              return null;
            }
          }
        }
      }
    }
  }
}
