package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * The factory casts the storage it is given, so any storage that is not a ModelTextStorage fails
   * with a ClassCastException when the model is created.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(
    Dbms.REDSHIFT, LightRoot.META,
    RsModel.class,
    s -> new RsImplModel((ModelTextStorage) s)
  );

  /* package-private */ static final class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * Two values share this byte: a flag at bit 2 (mask 4) and a nullable enum in bits 0 and 1
     * (mask 3). The masks must not overlap, or setting one value would overwrite the other.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * Null here means this element kind declares no references.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    /* package-private */ static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

      /**
       * Long.MIN_VALUE marks the object id as not yet set.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /* package-private */ static final class LightSchema extends LightBaseRegularElement implements RsSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        /* package-private */ static final class LightTable extends LightBaseRegularElement implements RsTable {
          private int myHashCode;

          private long myObjectId = Long.MIN_VALUE;

          @NotNull
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          private long myStateNumber = 0L;

          static final BasicMetaReference<RsTable, ?>[] _REFERENCES = null;

          /* package-private */ static final class LightKey extends LightBaseRegularElement implements RsKey {
            static final BasicMetaReference<RsKey, ?>[] _REFERENCES = null;

            /**
             * Casting null to the array type passes a null children array as the varargs argument
             * itself, rather than an array that holds one null element.
             */
            static BasicMetaObject<RsKey> META = new BasicMetaObject<>(
              ObjectKind.KEY, RsKey.class,
              LightKey::new, LightKey::importProperties,
              LightKey._PROPERTIES, LightKey._REFERENCES,
              (BasicMetaObject<?>[]) null
            );

            @Override
            @NotNull
            public BasicMetaObject<RsKey> getMetaObject() {
              return META;
            }
          }

          /* package-private */ static final class LightForeignKey extends LightBaseRegularElement implements RsForeignKey {
            @Override
            @NotNull
            public ObjectKind getKind() {
              return ObjectKind.FOREIGN_KEY;
            }

            @Override
            @Nullable
            public Table getParent() {
              return null;
            }

            @Override
            @Nullable
            public ModNamingIdentifyingFamily<RsForeignKey> getParentFamily() {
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

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            @NotNull
            public List<ObjectKind> getFamilyKinds() {
              // The raw cast is needed because an empty List cannot be typed as List<ObjectKind>
              // without it, and the suppression covers that cast.
              return (List)Collections.emptyList();
            }

            @Override
            @NotNull
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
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
              return RsGeneratedModelUtil.getRealName(this);
            }

            @Override
            public @Nullable String getNaturalName() {
              return RsGeneratedModelUtil.getNaturalName(this);
            }

            @Override
            public @NotNull String identity() {
              // The no-argument identity includes surrogate information; call identity(false) to
              // leave it out.
              return identity(true);
            }

            @Override
            public @NotNull Iterable<? extends BasicElement> getPredecessors() {
              return RsGeneratedModelUtil.getPredecessors((BasicForeignKey)this);
            }

            @Override
            public @NotNull boolean isElementSurrogate() {
              return RsGeneratedModelUtil.isElementSurrogate(this);
            }

            /**
             * Only foreign keys are ordered against each other. Any other element compares as 0,
             * which means no order is imposed.
             */
            public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
              if (! (other instanceof RsForeignKey)) {
                return 0;
              }
              // Both sides are known to be foreign keys at this point, so the casts to
              // BasicColumniation cannot fail.
              return RsGeneratedModelUtil.getDisplayOrder((BasicColumniation)this, (BasicColumniation)(RsForeignKey)other);
            }

            @Override
            public @NotNull String identity(boolean includingSurrogate) {
              return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }

            @Override
            public @NotNull String getDisplayName() {
              return RsGeneratedModelUtil.getDisplayName(this);
            }

            @Override
            public @NotNull CascadeRule getOnUpdate() {
              return RsGeneratedModelUtil.getOnUpdate(this);
            }

            @Override
            public void setOnUpdate(@NotNull CascadeRule onUpdate) {
              RsGeneratedModelUtil.setOnUpdate(this, onUpdate);
            }

            @Override
            public @NotNull CascadeRule getOnDelete() {
              return RsGeneratedModelUtil.getOnDelete(this);
            }

            @Override
            public void setOnDelete(@NotNull CascadeRule onDelete) {
              RsGeneratedModelUtil.setOnDelete(this, onDelete);
            }

            @Override
            public boolean isDisabled() {
              return RsGeneratedModelUtil.isDisabled(this);
            }

            @Override
            public void setDisabled(boolean disabled) {
              RsGeneratedModelUtil.setDisabled(this, disabled);
            }

            @Override
            public boolean isDeferrable() {
              return RsGeneratedModelUtil.isDeferrable(this);
            }

            @Override
            public void setDeferrable(boolean deferrable) {
              RsGeneratedModelUtil.setDeferrable(this, deferrable);
            }

            @Override
            public boolean isInitiallyDeferred() {
              return RsGeneratedModelUtil.isInitiallyDeferred(this);
            }

            @Override
            public void setInitiallyDeferred(boolean initiallyDeferred) {
              RsGeneratedModelUtil.setInitiallyDeferred(this, initiallyDeferred);
            }

            /**
             * This method reads through getAutoCreated, and this class has no matching setter.
             */
            @Override
            public boolean isAutoCreated() {
              return RsGeneratedModelUtil.getAutoCreated(this);
            }

            /**
             * Four flags share this byte, one bit each: NameSurrogate at bit 3 (mask 8),
             * NameScripted at bit 2 (4), NameQuoted at bit 1 (2) and Outdated at bit 0 (1). Each
             * getter and setter below must use the same position and mask pair as this
             * initializer, and no two flags may share a pair.
             */
            private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

            @Override
            public long getObjectId() {
              return myObjectId;
            }

            @Override
            public void setObjectId(long objectId) {
              // Every setter calls checkFrozen before it assigns, so the check runs while the
              // field still holds its old value.
              checkFrozen();
              myObjectId = objectId;
            }

            private long myObjectId = Long.MIN_VALUE;

            @Override
            @NotNull
            public String getName() {
              return myName;
            }

            @Override
            public void setName(@NotNull String name) {
              checkFrozen();
              // Names pass through deduplicate so that equal strings can share one instance, and
              // the initializer below does the same.
              myName = deduplicate(name);
            }

            @NotNull
            private String myName = deduplicate(ModelConsts.NO_NAME);

            @Override
            public boolean isNameSurrogate() {
              // Reads bit 3 of the flag byte, the pair named in the _compact0 initializer.
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }

            @Override
            public void setNameSurrogate(boolean nameSurrogate) {
              checkFrozen();
              // Rewrites only bit 3 and leaves the other three flags in the byte as they were.
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
            }

            @Override
            public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }

            @Override
            public void setNameScripted(boolean nameScripted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
            }

            @Override
            public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }

            @Override
            public void setNameQuoted(boolean nameQuoted) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
            }

            @Override
            @Nullable
            public String getComment() {
              return myComment;
            }

            @Override
            public void setComment(@Nullable String comment) {
              checkFrozen();
              // The nullable variant is used because a null comment is a valid value and also the
              // exported default.
              myComment = deduplicateNullable(comment);
            }

            @Nullable
            private String myComment = null;

            @Override
            public boolean isOutdated() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
            }

            @Override
            public void setOutdated(boolean outdated) {
              checkFrozen();
              _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
            }

            @Override
            public long getStateNumber() {
              return myStateNumber;
            }

            @Override
            public void setStateNumber(long stateNumber) {
              checkFrozen();
              myStateNumber = stateNumber;
            }

            private long myStateNumber = 0L;

            @Override
            @NotNull
            public List<String> getColNames() {
              return myColNames;
            }

            @Override
            public void setColNames(@Nullable List<String> colNames) {
              checkFrozen();
              // Lists are stored through immutable, and callers read the stored list directly
              // through the getter.
              myColNames = immutable(colNames);
            }

            public void setColNames(String... colNames) {
              // The varargs form goes through the List setter, so it gets the same freeze check
              // and wrapping.
              setColNames(Arrays.asList(colNames));
            }

            @NotNull
            private List<String> myColNames = immutable(Collections.emptyList());

            @Override
            public long getRefTableId() {
              return myRefTableId;
            }

            @Override
            public void setRefTableId(long refTableId) {
              checkFrozen();
              myRefTableId = refTableId;
            }

            private long myRefTableId = 0L;

            @Override
            @NotNull
            public List<Short> getRefColPositions() {
              return myRefColPositions;
            }

            @Override
            public void setRefColPositions(@Nullable List<Short> refColPositions) {
              checkFrozen();
              myRefColPositions = immutable(refColPositions);
            }

            @Override
            public void setRefColPositions(Short... refColPositions) {
              // Wraps the varargs array and delegates, so the freeze check and immutable wrapping
              // are applied in one place.
              setRefColPositions(Arrays.asList(refColPositions));
            }

            @NotNull
            private List<Short> myRefColPositions = immutable(Collections.emptyList());

            @Override
            @Nullable
            public String getRefSchemaName() {
              return myRefSchemaName;
            }

            @Override
            public void setRefSchemaName(@Nullable String refSchemaName) {
              checkFrozen();
              myRefSchemaName = deduplicateNullable(refSchemaName);
            }

            @Nullable
            private String myRefSchemaName = null;

            @Override
            @Nullable
            public String getRefTableName() {
              return myRefTableName;
            }

            @Override
            public void setRefTableName(@Nullable String refTableName) {
              checkFrozen();
              myRefTableName = deduplicateNullable(refTableName);
            }

            @Nullable
            private String myRefTableName = null;

            @Override
            @Nullable
            public String getRefKeyName() {
              return myRefKeyName;
            }

            @Override
            public void setRefKeyName(@Nullable String refKeyName) {
              checkFrozen();
              myRefKeyName = deduplicateNullable(refKeyName);
            }

            @Nullable
            private String myRefKeyName = null;

            @Override
            @NotNull
            public List<String> getRefColNames() {
              return myRefColNames;
            }

            @Override
            public void setRefColNames(@Nullable List<String> refColNames) {
              checkFrozen();
              myRefColNames = immutable(refColNames);
            }

            public void setRefColNames(String... refColNames) {
              setRefColNames(Arrays.asList(refColNames));
            }

            @NotNull
            private List<String> myRefColNames = immutable(Collections.emptyList());

            /**
             * A foreign key has no child elements here, in line with the empty family lists above.
             */
            public boolean hasChildren() {
              return false;
            }

            /**
             * Writes only the properties that differ from their field defaults, so each test below
             * must match its field's initial value. If a default changes without its test, that
             * default gets written out, or the new value is silently dropped.
             */
            @Override
            public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
              long objectId = getObjectId();
              // Long.MIN_VALUE is the unset marker for the object id, so an id of 0 is still
              // exported. This differs from RefTableId, where 0 is the skipped default.
              if (objectId != Long.MIN_VALUE) {
                consumer.accept("ObjectId", PropertyConverter.export(objectId));
              }
              String name = getName();
              // NO_NAME is the initial name, so an element that was never named exports no Name
              // entry.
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
              long stateNumber = getStateNumber();
              if (stateNumber != 0L) {
                consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
              }
              List<String> colNames = getColNames();
              if (!colNames.isEmpty()) {
                consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
              }
              long refTableId = getRefTableId();
              // RefTableId starts at 0, so 0 is treated as absent and is not exported.
              if (refTableId != 0L) {
                consumer.accept("RefTableId", PropertyConverter.export(refTableId));
              }
              List<Short> refColPositions = getRefColPositions();
              if (!refColPositions.isEmpty()) {
                consumer.accept("RefColPositions", PropertyConverter.exportListOfShort(refColPositions));
              }
              String refSchemaName = getRefSchemaName();
              if (refSchemaName != null) {
                consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
              }
              String refTableName = getRefTableName();
              if (refTableName != null) {
                consumer.accept("RefTableName", PropertyConverter.export(refTableName));
              }
              String refKeyName = getRefKeyName();
              if (refKeyName != null) {
                consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
              }
              List<String> refColNames = getRefColNames();
              if (!refColNames.isEmpty()) {
                consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
              }
            }

            @Override
            public void importProperties(@NotNull Map<String, String> _properties) {
              // Import is handled by the model's static method, so this class only implements
              // export.
              RsImplModel.importProperties(this, _properties);
            }
          }
        }
      }
    }
  }
}
