package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseKey;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicConstraint;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModColumniation;
import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts the storage it receives to ModelTextStorage, so this model can only be built
   * over text storage.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, storage -> new CRoachImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    /**
     * Root flags in one byte: bit 2 (mask 0b100) holds a boolean, bits 0 to 1 (mask 0b11) a
     * nullable enum. Both start at their defaults, false and null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0b100) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0b11));

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE is the same default the key property table gives OBJECT_ID, so a fresh
       * element and a default property agree.
       */
      private long myObjectId = Long.MIN_VALUE;
      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;
      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
        private @Nullable String myComment = null;
        /**
         * Starts at 0L, the same default the key property table gives STATE_NUMBER.
         */
        private long myStateNumber = 0L;
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements CRoachLocalTable {
          private int myHashCode;
          private long myObjectId = Long.MIN_VALUE;
          private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
          private @Nullable String myComment = null;
          private long myStateNumber = 0L;
          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;


          static final class LightKey extends LightBaseRegularElement implements CRoachKey {
            /**
             * Each entry holds a property id, its default value, a getter, a setter and a flag.
             * Entries are listed in alphabetical order of id. A default here should equal the
             * matching field initializer, or a new element would not report its properties as
             * defaults.
             */
            static final BasicMetaProperty<CRoachKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{
              new BasicMetaProperty(LightKey.COL_NAMES, Collections.emptyList(), x -> ((BasicColumniation)x).getColNames(), (x, v) -> ((BasicModColumniation)x).setColNames((List<String>)v), false),
              new BasicMetaProperty(LightKey.COMMENT, null, x -> ((BasicNamedElement)x).getComment(), (x, v) -> ((BasicModNamedElement)x).setComment((String)v), false),
              new BasicMetaProperty(LightKey.DEFERRABLE, false, x -> ((BasicConstraint)x).isDeferrable(), (x, v) -> ((BasicModConstraint)x).setDeferrable((Boolean)v), false),
              new BasicMetaProperty(LightKey.EXCLUSION_OPERATOR_IDS, Collections.emptyList(), x -> ((PgGPlumBaseKey)x).getExclusionOperatorIds(), (x, v) -> ((PgGPlumBaseKey)x).setExclusionOperatorIds((List)v), true),
              new BasicMetaProperty(LightKey.EXCLUSION_OPERATOR_NAMES, Collections.emptyList(), x -> ((PgGPlumBaseKey)x).getExclusionOperatorNames(), (x, v) -> ((PgGPlumBaseKey)x).setExclusionOperatorNames((List)v), false),
              new BasicMetaProperty(LightKey.HIDDEN, false, x -> ((CRoachHiddenObject)x).isHidden(), (x, v) -> ((CRoachHiddenObject)x).setHidden((Boolean)v), true),
              new BasicMetaProperty(LightKey.INITIALLY_DEFERRED, false, x -> ((BasicConstraint)x).isInitiallyDeferred(), (x, v) -> ((BasicModConstraint)x).setInitiallyDeferred((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME, ModelConsts.NO_NAME, x -> ((BasicNamedElement)x).getName(), (x, v) -> ((BasicModNamedElement)x).setName((String)v), false),
              new BasicMetaProperty(LightKey.NAME_QUOTED, false, x -> ((BasicNamedElement)x).isNameQuoted(), (x, v) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME_SCRIPTED, false, x -> ((BasicNamedElement)x).isNameScripted(), (x, v) -> ((BasicModNamedElement)x).setNameScripted((Boolean)v), false),
              new BasicMetaProperty(LightKey.NAME_SURROGATE, false, x -> ((BasicNamedElement)x).isNameSurrogate(), (x, v) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)v), false),
              new BasicMetaProperty(LightKey.OBJECT_ID, Long.MIN_VALUE, x -> ((BasicIdentifiedElement)x).getObjectId(), (x, v) -> ((BasicModIdentifiedElement)x).setObjectId((Long)v), true),
              new BasicMetaProperty(LightKey.OUTDATED, false, x -> ((BasicElement)x).isOutdated(), (x, v) -> ((BasicModElement)x).setOutdated((Boolean)v), true),
              new BasicMetaProperty(LightKey.PRIMARY, false, x -> ((BasicKey)x).isPrimary(), (x, v) -> ((BasicModKey)x).setPrimary((Boolean)v), false),
              new BasicMetaProperty(LightKey.STATE_NUMBER, 0L, x -> ((PgBaseCatalogObject)x).getStateNumber(), (x, v) -> ((PgBaseCatalogObject)x).setStateNumber((Long)v), true),
              new BasicMetaProperty(LightKey.UNDERLYING_INDEX_NAME, null, x -> ((BasicKey)x).getUnderlyingIndexName(), (x, v) -> ((BasicModKey)x).setUnderlyingIndexName((String)v), false)
            };

            /**
             * UNDERLYING_INDEX_REF is tied to the UNDERLYING_INDEX_NAME and COL_NAMES properties,
             * which are listed last. Both ids must stay in _PROPERTIES.
             */
            static final BasicMetaReference<CRoachKey, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(LightKey.UNDERLYING_INDEX_REF, 1, x -> ((BasicKey)x).getUnderlyingIndex(), ContainerUtil.ar(new BasicMetaPropertyId[]{LightKey.UNDERLYING_INDEX_NAME, LightKey.COL_NAMES}))
            };

            /**
             * Binds ObjectKind.KEY to its constructor, its importProperties method and the two
             * tables above. New properties or references only take effect once they are in those
             * tables.
             */
            static BasicMetaObject<CRoachKey> META = new BasicMetaObject(ObjectKind.KEY, CRoachKey.class, LightKey::new, LightKey::importProperties, _PROPERTIES, _REFERENCES, null);


            @Override
            public @NotNull BasicMetaObject<CRoachKey> getMetaObject() {
              return META;
            }
          }

          static final class LightForeignKey extends LightBaseRegularElement implements CRoachForeignKey {

            @Override
            public @NotNull ObjectKind getKind() {
              return ObjectKind.FOREIGN_KEY;
            }

            @Override
            public @Nullable LocalTable getParent() {
              return null;
            }


            @Override
            public @Nullable ModNamingIdentifyingFamily<CRoachForeignKey> getParentFamily() {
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
            public @NotNull
            List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @Override
            public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            private int myHashCode;

            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }


            @Override
            public @Nullable String getRealName() {
              return CRoachGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return CRoachGeneratedModelUtil.getNaturalName(this);
            }


            @Override
            public @NotNull String identity() {
              // The no-argument form always includes the surrogate part of the identity.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return CRoachGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return CRoachGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * An element that is not a foreign key gets 0, meaning no preferred order. Two foreign
             * keys are ordered by their columns.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
              if (!(other instanceof CRoachForeignKey)) return 0;
              return CRoachGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(CRoachForeignKey)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return CRoachGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isDisabled() {
              return CRoachGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              CRoachGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              return CRoachGeneratedModelUtil.getAutoCreated(this);
            }

            // boolean flags and the two cascade rules packed into one short
            private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 0x800) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 0x400) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 0x200) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 0x100) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 0x80) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 3, 0x38) |
                                              PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 0, 0x7));

            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // Every setter calls checkFrozen before it writes, so the check runs before any
              // field changes.
              checkFrozen();
              myObjectId = objectId;
            }

            private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

            @Override
            public @NotNull String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names are stored through deduplicate, so equal names can share one string.
              myName = deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Bits 6 to 11 of _compact0 each hold one flag: 11 nameSurrogate, 10 nameScripted, 9
              // nameQuoted, 8 outdated, 7 deferrable, 6 initiallyDeferred. Bits 3 to 5 (0x38) and
              // 0 to 2 (0x7) hold the two cascade rules, 3 bits each, so up to 8 enum values. Each
              // mask must equal its field width shifted left by its shift. For example, 0x38 is
              // 0b111 << 3. A wrong mask would read or overwrite a neighbour.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 0x800));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The cast back to short keeps every bit in use, because all masks lie within bits 0
              // to 11. Bits 12 to 15 are free for further flags.
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 11, 0x800);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 0x400));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 10, 0x400);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 0x200));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 9, 0x200);
            }

            private @Nullable String myComment = null;

            @Override
            public @Nullable String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // Unlike the name, the comment may be null, so it goes through deduplicateNullable.
              myComment = deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 0x100));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 8, 0x100);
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

            private @NotNull List<String> myColNames = immutable(Collections.emptyList());

            @Override
            public @NotNull List<String> getColNames() {
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              // The getter returns the stored list directly, so the list is stored through
              // immutable, the same call the initializer uses.
              myColNames = immutable(colNames);
            }

            public void setColNames(String... colNames) {
              // Calling with no arguments stores an empty list through the List overload.
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 0x80));
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 7, 0x80);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 6, 0x40);
            }

            /**
             * Long.MIN_VALUE is the same default used for myObjectId.
             */
            private long myRefTableId = Long.MIN_VALUE;

            @Override
            public long getRefTableId() {
              return myRefTableId;
            }

            @Override
            public void setRefTableId(long refTableId) {
              checkFrozen();
              myRefTableId = refTableId;
            }

            /**
             * Referenced column positions are kept as Short values in a list stored through
             * immutable, like myColNames.
             */
            private @NotNull List<Short> myRefColPositions = immutable(Collections.emptyList());

            @Override
            public @NotNull List<Short> getRefColPositions() {
              return myRefColPositions;
            }

            @Override
            public void setRefColPositions(@Nullable List<Short> refColPositions) {
              checkFrozen();
              myRefColPositions = immutable(refColPositions);
            }

            @Override
            public void setRefColPositions(Short... refColPositions) {
              // Calling with no arguments stores an empty list through the List overload.
              setRefColPositions(Arrays.asList(refColPositions));
            }

            private @Nullable String myRefSchemaName = null;
          }
        }
      }

    }
  }

}
