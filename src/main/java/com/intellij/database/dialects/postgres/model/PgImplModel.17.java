package com.intellij.database.dialects.postgres.model;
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
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * Packs the root's properties into one byte: a boolean in bit 2 (mask 1 << 2 = 4) and a
     * nullable enum in bits 0..1 (mask 3). The masks must not overlap, or one setter would change
     * the other property.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(
      PropertyConverter.compactBoolean(false), 2, (1 << 2)
    ) | PropertyConverter.prepareCompact(
      PropertyConverter.compactNullableEnum(null), 0, 3
    ));

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE means no object id has been assigned. Zero and every other value count as
       * real ids.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable private String myComment = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable private String myComment = null;

        private long myStateNumber = 0L;

        static final class LightLocalTable extends LightBaseRegularElement
          implements PgLocalTable {
          private int myHashCode;
          private long myObjectId = Long.MIN_VALUE;

          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

          @Nullable private String myComment = null;

          private long myStateNumber = 0L;

          /**
           * Key element with its properties held directly in fields. The seven boolean flags share
           * the single byte _compact0, and every setter calls checkFrozen before it changes state.
           */
          static final class LightKey extends LightBaseRegularElement
            implements PgKey {
            private int myHashCode;

            /**
             * This element always returns null for its database and schema. Callers must handle
             * null instead of expecting a parent to be found.
             */
            @Override
            public BasicDatabase getDatabase() {
              return null;
            }

            @Override
            public PgSchema getSchema() {
              return null;
            }

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              List<ObjectKind> list = Collections.emptyList();
              return list;
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              List<? extends ModFamily<? extends BasicModElement>> list = Collections.emptyList();
              return list;
            }

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            /**
             * Returns whatever setStoredHashCode last stored, and 0 before the first call. It is
             * not computed from the properties.
             */
            public int getStoredHashCode() {
              return myHashCode;
            }

            @Nullable
            @Override
            public String getRealName() {
              String s = PgGeneratedModelUtil.getRealName(this);
              return s;
            }

            @Nullable
            @Override
            public String getNaturalName() {
              String s = PgGeneratedModelUtil.getNaturalName(this);
              return s;
            }

            @Override
            @NotNull
            public String identity() {
              // The no-argument form always includes extras. Call identity(false) when the short
              // form is needed.
              String s = identity(true);
              return s;
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The predecessor lookup takes the key through its BasicColumniation view, so that
              // overload is chosen over the other ones.
              Iterable<? extends BasicElement> iterable = PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
              return iterable;
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              boolean b = PgGeneratedModelUtil.isElementSurrogate(this);
              return b;
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // Orders this key only against other PgKey elements. Any other element gets 0, which
              // means no ordering preference, so keys do not rank against columns or indexes here.
              int i = (other instanceof PgKey) ? PgGeneratedModelUtil.getDisplayOrder((BasicKey)this, (BasicKey)other) : 0;
              return i;
            }

            @Override
            @NotNull
            public String identity(boolean withExtras) {
              String s = PgGeneratedModelUtil.identity((BasicElement)this, withExtras);
              return s;
            }

            @NotNull
            @Override
            public String getDisplayName() {
              String s = PgGeneratedModelUtil.getDisplayName(this);
              return s;
            }

            @Override
            public boolean isDisabled() {
              boolean b = PgGeneratedModelUtil.isDisabled(this);
              return b;
            }

            @Override
            public void setDisabled(boolean disabled) {
              PgGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              boolean b = PgGeneratedModelUtil.getAutoCreated(this);
              return b;
            }

            /**
             * Long.MIN_VALUE marks an unassigned id. exportProperties leaves it out, and
             * importProperties restores it when the key is missing, so a real id must never be
             * Long.MIN_VALUE.
             */
            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // The frozen check comes before the assignment, so a rejected call leaves the old id
              // in place.
              checkFrozen();
              myObjectId = objectId;
            }

            @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);

            @NotNull
            @Override
            public String getName() {
              String myName = this.myName;
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // The name is passed through deduplicate, like the initial NO_NAME, so the same text
              // can share one String instance across elements.
              myName = deduplicate(name);
            }

            // Bits 6..0: nameSurrogate, nameScripted, nameQuoted, outdated, deferrable, initiallyDeferred, primary
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 6, (1 << 6)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 5, (1 << 5)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 4, (1 << 4)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 3, (1 << 3)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 2, (1 << 2)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 1, (1 << 1)
            ) | PropertyConverter.prepareCompact(
              PropertyConverter.compactBoolean(false), 0, (1 << 0)
            ));

            @Override
            public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 6, (1 << 6))
              );
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // applyCompact writes only the bit under this flag's mask, 1 << 6 = 64, and the
              // other six flags keep their values. The shift and mask must match the ones used in
              // isNameSurrogate.
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  nameSurrogate
                ), 6, (1 << 6));
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 5, (1 << 5))
              );
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  nameScripted
                ), 5, (1 << 5));
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 4, (1 << 4))
              );
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  nameQuoted
                ), 4, (1 << 4));
            }

            @Nullable private String myComment = null;

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              myComment = deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 3, (1 << 3))
              );
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  outdated
                ), 3, (1 << 3));
            }

            private long myStateNumber = 0L;

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            /**
             * Starts as an empty list, so the getter has a list to return even before any setter
             * runs.
             */
            @NotNull private List<String> myColNames = immutable(Collections.emptyList());

            @NotNull
            @Override
            public List<String> getColNames() {
              List<String> myColNames = this.myColNames;
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              // The value is stored through immutable, so the list the getter returns is not meant
              // to be modified in place. Callers change it only by calling a setter again.
              myColNames = immutable(colNames);
            }

            @Override
            public void setColNames(String... colNames) {
              // The varargs form delegates to the List form, so the frozen check and immutable
              // wrapping happen in one place.
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 2, (1 << 2))
              );
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  deferrable
                ), 2, (1 << 2));
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 1, (1 << 1))
              );
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  initiallyDeferred
                ), 1, (1 << 1));
            }

            @Override
            public boolean isPrimary() {
              return PropertyConverter.extractBoolean(
                PropertyConverter.extractCompact(_compact0, 0, (1 << 0))
              );
            }

            @Override
            public void setPrimary(boolean primary) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                PropertyConverter.compactBoolean(
                  primary
                ), 0, (1 << 0));
            }

            @Nullable private String myUnderlyingIndexName = null;

            @Override
            @Nullable
            public String getUnderlyingIndexName() {
              return myUnderlyingIndexName;
            }

            @Override
            public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
              checkFrozen();
              myUnderlyingIndexName = deduplicateNullable(underlyingIndexName);
            }

            @NotNull private List<Long> myExclusionOperatorIds = immutable(Collections.emptyList());

            @NotNull
            @Override
            public List<Long> getExclusionOperatorIds() {
              List<Long> myExclusionOperatorIds = this.myExclusionOperatorIds;
              return myExclusionOperatorIds;
            }

            @Override
            public void setExclusionOperatorIds(@Nullable List<Long> exclusionOperatorIds) {
              checkFrozen();
              myExclusionOperatorIds = immutable(exclusionOperatorIds);
            }

            @Override
            public void setExclusionOperatorIds(Long... exclusionOperatorIds) {
              // Delegates to the List overload so the frozen check runs there and only once.
              setExclusionOperatorIds(Arrays.asList(exclusionOperatorIds));
            }

            @NotNull private List<String> myExclusionOperatorNames = immutable(Collections.emptyList());

            @NotNull
            @Override
            public List<String> getExclusionOperatorNames() {
              List<String> myExclusionOperatorNames = this.myExclusionOperatorNames;
              return myExclusionOperatorNames;
            }

            @Override
            public void setExclusionOperatorNames(@Nullable List<String> exclusionOperatorNames) {
              checkFrozen();
              myExclusionOperatorNames = immutable(exclusionOperatorNames);
            }

            @Override
            public void setExclusionOperatorNames(String... exclusionOperatorNames) {
              setExclusionOperatorNames(Arrays.asList(exclusionOperatorNames));
            }

            @Override
            @Nullable
            public PgIndex getUnderlyingIndex() {
              // Only the index name is stored. This getter always returns null whatever
              // getUnderlyingIndexName holds, so callers must resolve the index from the name.
              return null;
            }

            /**
             * A key never reports children.
             */
            public boolean hasChildren() {
              return false;
            }

            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> _nameValueConsumer) {
              // Writes only properties that differ from their defaults: the unset id
              // Long.MIN_VALUE, NO_NAME, false, null, 0 and empty lists are left out.
              // importProperties maps each missing key back to the same default, so export
              // followed by import restores every value. Any key renamed here must be renamed
              // there too.
              long objectId = getObjectId();
              if (objectId != Long.MIN_VALUE) {
                _nameValueConsumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // The name is never null here. Only the NO_NAME default is left out, so an element
              // with that exact name will come back after import as an unnamed element with the
              // same text.
              if (name != null && !eq(name, ModelConsts.NO_NAME)) {
                _nameValueConsumer.accept("Name", PropertyConverter.export(name));
              }
              boolean nameSurrogate = isNameSurrogate();
              if (nameSurrogate) {
                _nameValueConsumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
              }
              boolean nameScripted = isNameScripted();
              if (nameScripted) {
                _nameValueConsumer.accept("NameScripted", PropertyConverter.export(nameScripted));
              }
              boolean nameQuoted = isNameQuoted();
              if (nameQuoted) {
                _nameValueConsumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
              }
              String comment = getComment();
              if (comment != null) {
                _nameValueConsumer.accept("Comment", PropertyConverter.export(comment));
              }
              boolean outdated = isOutdated();
              if (outdated) {
                _nameValueConsumer.accept("Outdated", PropertyConverter.export(outdated));
              }
              long stateNumber = getStateNumber();
              // StateNumber 0 is the default and is left out. Import turns a missing key back into
              // 0L.
              if (stateNumber != 0L) {
                _nameValueConsumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              List<String> colNames = getColNames();
              // Empty lists are left out, and import returns them as empty lists. So an empty list
              // and a list never set cannot be told apart after a round trip.
              if (!colNames.isEmpty()) {
                _nameValueConsumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              boolean deferrable = isDeferrable();
              if (deferrable) {
                _nameValueConsumer.accept("Deferrable", PropertyConverter.export(deferrable));
              }
              boolean initiallyDeferred = isInitiallyDeferred();
              if (initiallyDeferred) {
                _nameValueConsumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
              }
              boolean primary = isPrimary();
              if (primary) {
                _nameValueConsumer.accept("Primary", PropertyConverter.export(primary));
              }
              String underlyingIndexName = getUnderlyingIndexName();
              if (underlyingIndexName != null) {
                _nameValueConsumer.accept("UnderlyingIndexName", PropertyConverter.export(underlyingIndexName));
              }
              List<Long> exclusionOperatorIds = getExclusionOperatorIds();
              if (!exclusionOperatorIds.isEmpty()) {
                _nameValueConsumer.accept("ExclusionOperatorIds", PropertyConverter.exportListOfLong(exclusionOperatorIds));
              }
              List<String> exclusionOperatorNames = getExclusionOperatorNames();
              if (!exclusionOperatorNames.isEmpty()) {
                _nameValueConsumer.accept("ExclusionOperatorNames", PropertyConverter.exportListOfString(exclusionOperatorNames));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Forwards to the static form, which takes any PgKey and so can fill elements other
              // than this class.
              importProperties(this, _properties);
            }

            /**
             * Sets every property, not only the keys present. A key missing from the map resets
             * that property to its default instead of keeping the value already on the element, so
             * an import replaces the whole state and does not merge into it.
             */
            static void importProperties(@NotNull PgKey _obj, @NotNull Map<String, String> _properties) {
              String objectIdStr = _properties.get("ObjectId");
              String nameStr = _properties.get("Name");
              String nameSurrogateStr = _properties.get("NameSurrogate");
              String nameScriptedStr = _properties.get("NameScripted");
              String nameQuotedStr = _properties.get("NameQuoted");
              String commentStr = _properties.get("Comment");
              String outdatedStr = _properties.get("Outdated");
              String stateNumberStr = _properties.get("StateNumber");
              String colNamesStr = _properties.get("ColNames");
              String deferrableStr = _properties.get("Deferrable");
              String initiallyDeferredStr = _properties.get("InitiallyDeferred");
              String primaryStr = _properties.get("Primary");
              String underlyingIndexNameStr = _properties.get("UnderlyingIndexName");
              String exclusionOperatorIdsStr = _properties.get("ExclusionOperatorIds");
              String exclusionOperatorNamesStr = _properties.get("ExclusionOperatorNames");
              // Each setter runs checkFrozen before it writes. The setters run in this order, so
              // if a conversion fails partway, the properties set before it keep their new values.
              _obj.setObjectId(objectIdStr != null ? PropertyConverter.importLong(objectIdStr) : Long.MIN_VALUE);
              _obj.setName(nameStr != null ? PropertyConverter.importString(nameStr) : ModelConsts.NO_NAME);
              _obj.setNameSurrogate(nameSurrogateStr != null ? PropertyConverter.importBoolean(nameSurrogateStr) : false);
              _obj.setNameScripted(nameScriptedStr != null ? PropertyConverter.importBoolean(nameScriptedStr) : false);
              _obj.setNameQuoted(nameQuotedStr != null ? PropertyConverter.importBoolean(nameQuotedStr) : false);
              _obj.setComment(commentStr != null ? PropertyConverter.importString(commentStr) : null);
              _obj.setOutdated(outdatedStr != null ? PropertyConverter.importBoolean(outdatedStr) : false);
              _obj.setStateNumber(stateNumberStr != null ? PropertyConverter.importLong(stateNumberStr) : 0L);
              // A missing ColNames key becomes an empty list, matching the field's initial value.
              _obj.setColNames(colNamesStr != null ? PropertyConverter.importListOfString(colNamesStr) : Collections.emptyList());
              _obj.setDeferrable(deferrableStr != null ? PropertyConverter.importBoolean(deferrableStr) : false);
              _obj.setInitiallyDeferred(initiallyDeferredStr != null ? PropertyConverter.importBoolean(initiallyDeferredStr) : false);
              _obj.setPrimary(primaryStr != null ? PropertyConverter.importBoolean(primaryStr) : false);
              _obj.setUnderlyingIndexName(underlyingIndexNameStr != null ? PropertyConverter.importString(underlyingIndexNameStr) : null);
              _obj.setExclusionOperatorIds(exclusionOperatorIdsStr != null
                                           ?
                                           PropertyConverter.importListOfLong(exclusionOperatorIdsStr)
                                           : Collections.emptyList());
              _obj.setExclusionOperatorNames(exclusionOperatorNamesStr != null
                                             ?
                                             PropertyConverter.importListOfString(exclusionOperatorNamesStr)
                                             : Collections.emptyList());
            }
          }
        }
      }
    }
  }
}
