package com.intellij.database.dialects.postgres.model;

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
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts its argument to ModelTextStorage, so it must be given a text storage.
   */
  public static final BasicMetaModel<PgModel> META =
    new BasicMetaModel<>(Dbms.POSTGRES, PgImplModel.LightRoot.META, PgModel.class,
                         r -> (PgModel)new PgImplModel((ModelTextStorage)r));

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    // packed flag and nullable enum properties
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * The root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE is the unset object id, matching the OBJECT_ID default.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;
        /**
         * Schemas declare no references.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements PgLocalTable {
          private int myHashCode;
          private long myObjectId = Long.MIN_VALUE;

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;

          static final class LightKey extends LightBaseRegularElement implements PgKey {

            /**
             * Each entry pairs a property with its default, getter and setter. The defaults must
             * agree with the field initializers of the element classes, e.g. Long.MIN_VALUE for
             * OBJECT_ID and 0L for STATE_NUMBER. Entries are kept in alphabetical order of
             * property name.
             */
            static final BasicMetaProperty<PgKey, ?>[] _PROPERTIES = new BasicMetaProperty[]{new BasicMetaProperty<>(COL_NAMES, Collections.emptyList(), e -> ((BasicColumniation)e).getColNames(), (e, v) -> ((BasicModColumniation)e).setColNames(v), false),
            new BasicMetaProperty<>(COMMENT, null, e -> ((BasicNamedElement)e).getComment(), (e, v) -> ((BasicModNamedElement)e).setComment(v), false),
            new BasicMetaProperty<>(DEFERRABLE, false, e -> ((BasicConstraint)e).isDeferrable(), (e,v) -> ((BasicModConstraint)e).setDeferrable(v), false),
            new BasicMetaProperty<>(EXCLUSION_OPERATOR_IDS, Collections.emptyList(), e -> ((PgGPlumBaseKey)e).getExclusionOperatorIds(), (e,v) -> ((PgGPlumBaseKey)e).setExclusionOperatorIds(v), true),
            new BasicMetaProperty<>(EXCLUSION_OPERATOR_NAMES, Collections.emptyList(), e -> ((PgGPlumBaseKey)e).getExclusionOperatorNames(), (e,v) -> ((PgGPlumBaseKey)e).setExclusionOperatorNames(v), false),
            new BasicMetaProperty<>(INITIALLY_DEFERRED, false, e -> ((BasicConstraint)e).isInitiallyDeferred(), (e,v) -> ((BasicModConstraint)e).setInitiallyDeferred(v), false),
            new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, e -> ((BasicNamedElement)e).getName(), (e, v) -> ((BasicModNamedElement)e).setName(v), false),
            new BasicMetaProperty<>(NAME_QUOTED, false, e -> ((BasicNamedElement)e).isNameQuoted(), (e, v) -> ((BasicModNamedElement)e).setNameQuoted(v), false),
            new BasicMetaProperty<>(NAME_SCRIPTED, false, e -> ((BasicNamedElement)e).isNameScripted(), (e, v) -> ((BasicModNamedElement)e).setNameScripted(v), false),
            new BasicMetaProperty<>(NAME_SURROGATE, false, e -> ((BasicNamedElement)e).isNameSurrogate(),(e, v) -> ((BasicModNamedElement)e).setNameSurrogate(v),false),
            new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, e -> ((BasicIdentifiedElement)e).getObjectId(), (e,v) -> ((BasicModIdentifiedElement)e).setObjectId(v), true),
            new BasicMetaProperty<>(OUTDATED, false, e -> ((BasicElement)e).isOutdated(), (e,v) -> ((BasicModElement)e).setOutdated(v), true),
            new BasicMetaProperty<>(PRIMARY, false, e -> ((BasicKey)e).isPrimary(), (e, v) -> ((BasicModKey)e).setPrimary(v), false),
            new BasicMetaProperty<>(STATE_NUMBER, 0L, e -> ((PgBaseCatalogObject)e).getStateNumber(), (e,v) -> ((PgBaseCatalogObject)e).setStateNumber(v), true),
            new BasicMetaProperty<>(UNDERLYING_INDEX_NAME, null, e -> ((BasicKey)e).getUnderlyingIndexName(), (e,v) -> ((BasicModKey)e).setUnderlyingIndexName(v), false)};
            /**
             * The underlying index is resolved from UNDERLYING_INDEX_NAME together with COL_NAMES.
             * Both properties must stay listed in _PROPERTIES.
             */
            static final BasicMetaReference<PgKey, ?>[] _REFERENCES = new BasicMetaReference[]{new BasicMetaReference<>(UNDERLYING_INDEX_REF, 1, e -> ((BasicKey)e).getUnderlyingIndex(), ContainerUtil.ar(UNDERLYING_INDEX_NAME, COL_NAMES))};
            /**
             * New keys come from LightKey::new and are filled by importProperties. No child meta
             * objects are declared.
             */
            static BasicMetaObject<PgKey> META = new BasicMetaObject<>(ObjectKind.KEY, PgKey.class,
            LightKey::new,
            LightKey::importProperties, _PROPERTIES, _REFERENCES, (BasicMetaObject[])null);

            @Override
            @NotNull
            public BasicMetaObject<PgKey> getMetaObject() {
              return META;
            }
          }

          static final class LightForeignKey extends LightBaseRegularElement implements PgForeignKey {
            private int myHashCode;

            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.FOREIGN_KEY;
            }

            @Override
            @Nullable
            public LocalTable getParent() {
              // This light element always reports no parent, database or schema, and no families.
              // Callers must handle null here.
              return null;
            }

            @Override
            @Nullable
            public ModNamingIdentifyingFamily<PgForeignKey> getParentFamily() {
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
             * This only stores a hash supplied from outside. No setter in this class updates it
             * when fields change.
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
              // Name lookups delegate to PgGeneratedModelUtil, so this element keeps no naming
              // logic of its own.
              return PgGeneratedModelUtil.getRealName(this);
            }

            @Override
            @Nullable
            public String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            @NotNull
            public String identity() {
              // Same as identity(true), so surrogate parts are included by default.
              return identity(true);
            }

            @Override
            @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              // The cast selects the foreign-key overload of getPredecessors.
              return PgGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
            }

            @Override
            @NotNull
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }

            @NotNull
            public int getDisplayOrder(@NotNull BasicElement other) {
              // Any element that is not a foreign key compares as equal (0). Only two foreign keys
              // are ordered, by their columns.
              if (!(other instanceof PgForeignKey)) {
                return 0;
              }
              // Both arguments are compared as column lists. The instanceof check above guarantees
              // other can be cast.
              return PgGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)other);
            }

            @Override
            @NotNull
            public String identity(boolean includingSurrogate) {
              return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            @NotNull
            public String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public boolean isDisabled() {
              return PgGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              // Disabled state is read and written through PgGeneratedModelUtil, not through a
              // field of this class.
              PgGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }

            // packed boolean flags (bits 6..11) and the two cascade rules (bits 0..5)
            private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 2048)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1024)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 3, 56)
                                              | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(CascadeRule.no_action), 0, 7));
            /**
             * Long.MIN_VALUE is the default the meta properties declare for OBJECT_ID, so an
             * element with no id reads as holding the default.
             */
            private long myObjectId = Long.MIN_VALUE;

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // checkFrozen runs before the write, so if it rejects the change the old value is
              // kept. Every setter below follows the same order.
              checkFrozen();
              myObjectId = objectId;
            }

            @NotNull
            private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              myName = PgImplModel.deduplicate(name);
            }

            @Override
            public boolean isNameSurrogate() {
              // Bit 11, mask 2048. This must match setNameSurrogate and the initializer, or the
              // flag reads back a different property's bit.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 2048));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // The result is cast back to short. That is lossless because every mask here stays
              // below bit 12.
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 11, 2048);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1024));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 10, 1024);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 9, 512);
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
              // A null comment is accepted and stored as is after deduplicateNullable.
              myComment = PgImplModel.deduplicateNullable(comment);
            }

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 8, 256);
            }

            /**
             * 0L matches the STATE_NUMBER default declared for keys.
             */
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

            @NotNull
            private List<String> myColNames = PgImplModel.immutable(Collections.emptyList());

            @Override
            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              myColNames = PgImplModel.immutable(colNames);
            }

            /**
             * The varargs form wraps the array with Arrays.asList and then takes the same path as
             * the list setter, including the frozen check.
             */
            public void setColNames(String... colNames) {
              setColNames(Arrays.asList(colNames));
            }

            @Override
            public boolean isDeferrable() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 7, 128);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              checkFrozen();
              _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 6, 64);
            }

            /**
             * Long.MIN_VALUE marks "no referenced table id", the same default used for object ids.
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

            @NotNull
            private List<Short> myRefColPositions = PgImplModel.immutable(Collections.emptyList());

            @Override
            @NotNull
            public List<Short> getRefColPositions() {
              return myRefColPositions;
            }

            @Override
            public void setRefColPositions(@Nullable List<Short> refColPositions) {
              checkFrozen();
              myRefColPositions = PgImplModel.immutable(refColPositions);
            }

            /**
             * Wraps the array and delegates, so the frozen check and immutable step still apply.
             */
            @Override
            public void setRefColPositions(Short... refColPositions) {
              setRefColPositions(Arrays.asList(refColPositions));
            }

            @Nullable
            private String myRefSchemaName = null;

            @Override
            @Nullable
            public String getRefSchemaName() {
              return myRefSchemaName;
            }

            @Override
            public void setRefSchemaName(@Nullable String refSchemaName) {
              checkFrozen();
              // The schema name may be null. Non-null values are deduplicated.
              myRefSchemaName = PgImplModel.deduplicateNullable(refSchemaName);
            }

            @Nullable
            private String myRefTableName = null;

            @Override
            @Nullable
            public String getRefTableName() {
              return myRefTableName;
            }
          }
        }
      }
    }
  }
}
