package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * Ties the CockroachDB dialect to its root meta object and to a factory that builds a model over
   * the given text storage.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(
    Dbms.COCKROACH, LightRoot.META, CRoachModel.class, (textStorage) -> new CRoachImplModel(textStorage));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    /**
     * The root packs two properties into one byte: a boolean at bit 2 (mask 4) and a nullable enum
     * in bits 0 and 1 (mask 3). Both start as false and null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {

      private int myHashCode;

      /**
       * The id starts at Long.MIN_VALUE and keeps that value until setObjectId is called.
       */
      private long myObjectId = java.lang.Long.MIN_VALUE;

      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {

        private int myHashCode;

        private long myObjectId = java.lang.Long.MIN_VALUE;

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightLocalTable extends LightBaseRegularElement implements CRoachLocalTable {


          static final BasicMetaReference<CRoachLocalTable, ?>[] _REFERENCES = null;

          static final class LightForeignKey extends LightBaseRegularElement implements CRoachForeignKey {
          }

          static final class LightCheck extends LightCheckBase implements CRoachCheck {


            static final BasicMetaReference<CRoachCheck, ?>[] _REFERENCES = null;
            @NotNull
            @Override
            public BasicMetaObject<CRoachCheck> getMetaObject() {
              return META;
            }

            /**
             * A check has no child kinds (the last argument is null). It reuses the import routine
             * from LightCheckBase rather than defining its own.
             */
            static BasicMetaObject<CRoachCheck> META = new BasicMetaObject<>(
              ObjectKind.CHECK, CRoachCheck.class, LightCheck::new, LightCheckBase::importProperties, _PROPERTIES, _REFERENCES, null);
          }

          /**
           * Child kinds of a table are listed in this order: columns, indices, keys, foreign keys,
           * checks.
           */
          static BasicMetaObject<CRoachLocalTable> META = new BasicMetaObject<>(
            ObjectKind.TABLE,
            CRoachLocalTable.class,
            LightLocalTable::new, LightLocalTable::importProperties, _PROPERTIES, _REFERENCES,
            new BasicMetaObject[]{
              LightLocalTableColumn.META,
              LightIndex.META, LightKey.META, LightForeignKey.META, LightCheck.META});
          @NotNull
          @Override
          public BasicMetaObject<CRoachLocalTable> getMetaObject() {
            return META;
          }
        }

        static final class LightView extends LightBaseRegularElement implements CRoachView {

          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.VIEW;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachView> getParentFamily() {
            return null;
          }

          @Override
          @Nullable
          public Schema getParent() {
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
            return Collections.singletonList(ObjectKind.COLUMN);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * The stored hash defaults to 0 and holds whatever was last set; it is never computed
           * from the view's fields here.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          /**
           * One shared NullFamily instance stands in for every family a view has, whatever its
           * element type, which is why each getter needs an unchecked cast.
           */
          @Override
          @NotNull
          public ModFamily<BasicModIndex> getIndices() {
            //noinspection unchecked
            return (ModFamily<BasicModIndex>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModKey> getKeys() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModKey>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModForeignKey>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModCheck> getChecks() {
            //noinspection unchecked
            return (ModNamingFamily<BasicModCheck>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgGPlumBaseRule> getRules() {
            //noinspection unchecked
            return (ModNamingIdentifyingFamily<PgGPlumBaseRule>)NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            //noinspection unchecked
            return (ModNamingIdentifyingFamily<PgGPlumBaseTrigger>)NullFamily.INSTANCE;
          }


          @Override
          @NotNull
          public ModPositioningNamingFamily<CRoachViewColumn> getColumns() {
            //noinspection unchecked
            return (ModPositioningNamingFamily<CRoachViewColumn>)NullFamily.INSTANCE;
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

          @Override
          @NotNull
          public String identity() {
            // The no-argument form always includes the surrogate part of the identity.
            return identity(true);
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull final BasicElement other) {
            // Views only order against other views; any other element compares as 0. The
            // instanceof test must stay ahead of the cast.
            if (!(other instanceof CRoachView)) return 0;
            return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachView)other);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors(this);
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
          }

          @Override
          @NotNull
          public String getDisplayName() {
            return CRoachGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isObfuscated() {
            return CRoachGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean obfuscated) {
            CRoachGeneratedModelUtil.setObfuscated(this, obfuscated);
          }

          @Override
          public boolean isWithDebugInfo() {
            return CRoachGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean withDebugInfo) {
            CRoachGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
          }

          @Override
          public boolean isTemporary() {
            return CRoachGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean temporary) {
            CRoachGeneratedModelUtil.setTemporary(this, temporary);
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean properties packed one bit each
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

          private long myObjectId = java.lang.Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Every setter calls checkFrozen before it writes, so the frozen check always runs
            // before any field changes.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private java.lang.String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull
          public java.lang.String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull java.lang.String name) {
            checkFrozen();
            // Both the initial value and every setName pass through deduplicate, so the field only
            // ever holds its result.
            myName = CRoachImplModel.deduplicate(name);
          }

          /**
           * The seven flag bits live in one byte: nameSurrogate is bit 6 (mask 64), nameScripted
           * bit 5 (32), nameQuoted bit 4 (16), outdated bit 3 (8). Each mask is 1 shifted by its
           * position, so a view that is name-surrogate and outdated holds 64 | 8 = 72. Bits 2 to 0
           * are initialised to false but are not read in this class.
           */
          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // The cast narrows the result back to the byte field. Every mask fits in bits 0 to 6,
            // so no flag reaches the sign bit and none is lost. Only the bits under the given mask
            // are rewritten.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
          }

          @Nullable
          private java.lang.String myComment = null;

          @Override
          @Nullable
          public java.lang.String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable java.lang.String comment) {
            checkFrozen();
            // Unlike the name, the comment may be null, so it goes through the nullable variant of
            // deduplicate.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
          }

          /**
           * The length starts at 0, and the setter stores any int without a range check.
           */
          private int mySourceTextLength = 0;

          @Override
          public int getSourceTextLength() {
            return mySourceTextLength;
          }

          @Override
          public void setSourceTextLength(int sourceTextLength) {
            checkFrozen();
            mySourceTextLength = sourceTextLength;
          }

          /**
           * The error list starts as an immutable empty list.
           */
          @NotNull
          private List<SourceError> myErrors = CRoachImplModel.immutable(Collections.<SourceError>emptyList());
        }
      }
    }
  }
}
