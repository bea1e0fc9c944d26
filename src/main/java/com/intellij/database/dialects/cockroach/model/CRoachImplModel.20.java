package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      /**
       * No references are declared for databases, so null is handed to BasicMetaObject as is.
       */
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightMatView extends LightBaseRegularElement implements CRoachMatView {
          static final BasicMetaReference<CRoachMatView, ?>[] _REFERENCES = null;

          /**
           * A materialized view's child metadata objects are its columns and indexes.
           */
          static BasicMetaObject<CRoachMatView> META = new BasicMetaObject<>(ObjectKind.MAT_VIEW,
            CRoachMatView.class, LightMatView::new, LightMatView::importProperties,
            LightMatView._PROPERTIES, LightMatView._REFERENCES,
            new BasicMetaObject[]{LightMatViewColumn.META, LightIndex.META});

          @Override
          @NotNull
          public BasicMetaObject<CRoachMatView> getMetaObject() {
            return META;
          }
        }

        static BasicMetaObject<CRoachSchema> META = new BasicMetaObject<>(ObjectKind.SCHEMA, CRoachSchema.class,
          LightSchema::new, LightSchema::importProperties, LightSchema._PROPERTIES, LightSchema._REFERENCES,
          new BasicMetaObject[]{LightSequence.META, LightDefType.META, LightLocalTable.META,
            LightView.META, LightMatView.META});

        @Override
        @NotNull
        public BasicMetaObject<CRoachSchema> getMetaObject() {
          return META;
        }
      }

      static BasicMetaObject<CRoachDatabase> META = new BasicMetaObject<>(ObjectKind.DATABASE, CRoachDatabase.class,
        LightDatabase::new, LightDatabase::importProperties, LightDatabase._PROPERTIES, LightDatabase._REFERENCES,
        new BasicMetaObject[]{LightSchema.META});

      @Override
      @NotNull
      public BasicMetaObject<CRoachDatabase> getMetaObject() {
        return META;
      }
    }

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    // packed property values: a boolean at bit 2 and a nullable enum in bits 0-1
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                     PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightRole extends LightBaseRegularElement implements CRoachRole {
      private int myHashCode;

      @Override
      @NotNull
      public ObjectKind getKind() {
        return ObjectKind.ROLE;
      }

      /**
       * A role hangs directly off the root. It reports no parent, parent family, database or
       * schema, and has no child families.
       */
      @Nullable
      @Override
      public Root getParent() {
        return null;
      }

      @Override
      @Nullable
      public ModNamingIdentifyingFamily<CRoachRole> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        return null;
      }

      @Override
      public BasicSchema getSchema() {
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
       * The hash code is stored exactly as given; nothing in this class computes it.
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

      @Override
      @NotNull
      public String identity() {
        // The no-argument form is the same as identity(true), so surrogate parts are included.
        return identity(true);
      }

      @Override
      @NotNull
      public Iterable<? extends BasicElement> getPredecessors() {
        return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      }

      @Override
      @NotNull
      public boolean isElementSurrogate() {
        return CRoachGeneratedModelUtil.isElementSurrogate(this);
      }

      @NotNull
      public int getDisplayOrder(@NotNull BasicElement other) {
        // A role compares as 0 against any element that is not a role. Only role-to-role ordering
        // is delegated.
        return !(other instanceof CRoachRole) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (CRoachRole)other);
      }

      @Override
      @NotNull
      public String identity(boolean includingSurrogate) {
        return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      }

      @Override
      @NotNull
      public String getDisplayName() {
        return CRoachGeneratedModelUtil.getDisplayName(this);
      }

      @Override
      @Nullable
      public String getComment() {
        return CRoachGeneratedModelUtil.getComment(this);
      }

      @Override
      public void setComment(@Nullable String comment) {
        CRoachGeneratedModelUtil.setComment(this, comment);
      }

      @Override
      public boolean isSuperRole() {
        return CRoachGeneratedModelUtil.isSuperRole(this);
      }

      @Override
      public void setSuperRole(boolean superRole) {
        CRoachGeneratedModelUtil.setSuperRole(this, superRole);
      }

      @Override
      public long getConnectionLimit() {
        return CRoachGeneratedModelUtil.getConnectionLimit(this);
      }

      @Override
      public void setConnectionLimit(long connectionLimit) {
        CRoachGeneratedModelUtil.setConnectionLimit(this, connectionLimit);
      }

      @Override
      @NotNull
      public List<String> getConfig() {
        return CRoachGeneratedModelUtil.getConfig(this);
      }

      @Override
      public void setConfig(@NotNull List<String> config) {
        CRoachGeneratedModelUtil.setConfig(this, config);
      }

      @Override
      public void setConfig(String... config) {
        // Arrays.asList wraps the varargs array without copying it. A call with no arguments
        // passes an empty list, and an explicit null array throws NullPointerException.
        setConfig(Arrays.asList(config));
      }

      @Override
      public boolean isInherit() {
        return CRoachGeneratedModelUtil.isInherit(this);
      }

      @Override
      public void setInherit(boolean inherit) {
        CRoachGeneratedModelUtil.setInherit(this, inherit);
      }

      @Override
      public boolean isAutoCreated() {
        return CRoachGeneratedModelUtil.getAutoCreated(this);
      }

      // packed boolean flags, one per bit 0..12
      private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 12, 4096) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 2048) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1024) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                         PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

      /**
       * Long.MIN_VALUE is what getObjectId returns until setObjectId is called.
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

      /**
       * The default name passes through deduplicate, like every name later given to setName.
       */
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
        myName = CRoachImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Bit 12 uses mask 4096, which is 1 << 12. Each getter and its setter must pass the same
        // position and mask pair, or they would read and write different flags.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 12, 4096));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        // Every setter here calls checkFrozen before it writes its field.
        checkFrozen();
        // The cast to short is safe because the thirteen flags occupy bits 0 to 12. The highest
        // mask is 4096, and all bits set gives 8191, well below the short maximum of 32767. A flag
        // at bit 15 would land on the sign bit.
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate),
                                                           12, 4096);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 2048));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted),
                                                           11, 2048);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1024));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted),
                                                           10, 1024);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
      }

    }

  }

  /**
   * This is the model-level metadata for the COCKROACH dbms, rooted at LightRoot.META. Each
   * ModelTextStorage passed in gets its own new CRoachImplModel.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel<>(Dbms.COCKROACH, LightRoot.META, CRoachModel.class,
                                                                              (ModelTextStorage store) -> new CRoachImplModel(store));

}
