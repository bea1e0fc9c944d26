package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts its argument to ModelTextStorage, so it must only be given that type.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel(Dbms.COCKROACH, LightRoot.META,
      CRoachModel.class, textStorage -> new CRoachImplModel((ModelTextStorage)textStorage));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    /**
     * Two properties share one byte. A boolean sits at bit 2 (mask 1 << 2), and a nullable enum
     * takes the two low bits (shift 0, mask 3), so it holds codes 0 to 3. The initial value packs
     * false and null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0;

        @Nullable
        private String myOwner = null;

        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        static final class LightDefType extends LightBaseRegularElement implements CRoachDefType {
          /**
           * The empty array means the def type declares no child meta objects.
           */
          static BasicMetaObject<CRoachDefType> META = new BasicMetaObject(ObjectKind.OBJECT_TYPE, CRoachDefType.class, LightDefType::new, LightDefType::importProperties, LightDefType._PROPERTIES, LightDefType._REFERENCES, new BasicMetaObject[0]);

          @NotNull
          @Override
          public BasicMetaObject<CRoachDefType> getMetaObject() {
            return META;
          }
        }

        static final class LightLocalTable extends LightBaseRegularElement implements CRoachLocalTable {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.TABLE;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachLocalTable> getParentFamily() {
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
            // The five kinds are returned in a fixed order as a new fixed-size list on each call.
            // The list does not reflect getFamilies, which is always empty here.
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * This only stores the value handed in. Nothing in this class computes or invalidates
           * it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseRule> getRules() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<PgGPlumBaseTrigger> getTriggers() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModPositioningNamingFamily<CRoachLocalTableColumn> getColumns() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachIndex> getIndices() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachKey> getKeys() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachForeignKey> getForeignKeys() {
            return NullFamily.INSTANCE;
          }

          @NotNull
          @Override
          public ModNamingIdentifyingFamily<CRoachCheck> getChecks() {
            return NullFamily.INSTANCE;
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

          @NotNull
          @Override
          public String identity() {
            // The no-argument identity includes the surrogate part. Call identity(false) to leave
            // it out.
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Only another local table gets a real comparison. Any other element compares as 0,
            // meaning equal order.
            return other instanceof CRoachLocalTable ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other) : 0;
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            return CRoachGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public long getTablespaceId() {
            return CRoachGeneratedModelUtil.getTablespaceId(this);
          }

          @Override
          public void setTablespaceId(long tablespaceId) {
            CRoachGeneratedModelUtil.setTablespaceId(this, tablespaceId);
          }

          @Nullable
          @Override
          public PgGPlumBaseTablespace getTablespace() {
            return null;
          }

          @Override
          public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * All eight boolean flags of the table live in this one byte, one bit each. From bit 7
           * down they are nameSurrogate, nameScripted, nameQuoted, outdated, withOids, temporary,
           * faceless and system. Every getter and setter must use the same shift and mask as this
           * initializer. The byte has no spare bit, so a ninth flag needs another field. Every
           * flag starts false.
           */
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 1 << 7) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1 << 0));

          /**
           * The element starts with Long.MIN_VALUE as its object id until setObjectId is called.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // The frozen check runs before the field is written. If it rejects the change, the
            // element is left as it was. Every setter below keeps this order.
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
            // Names go through the model's deduplicate, so equal names can share one instance. The
            // initial value passes through it too.
            myName = CRoachImplModel.deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact rewrites only the bit under the mask, so the other seven flags keep
            // their values. The cast back to byte is safe because all masks fit in bits 0 to 7.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 1 << 7);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 1 << 6);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 1 << 5);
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
            // Uses the nullable variant because a comment may be null.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 1 << 4);
          }

          @Override
          public boolean isWithOids() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
          }

          @Override
          public void setWithOids(boolean withOids) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(withOids), 3, 1 << 3);
          }

          @NotNull
          private List<String> myOptions = CRoachImplModel.immutable(Collections.emptyList());

          @NotNull
          @Override
          public List<String> getOptions() {
            return myOptions;
          }

          /**
           * The list is stored as returned by immutable, never as the caller's own reference.
           */
          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = CRoachImplModel.immutable(options);
          }

          /**
           * Arrays.asList throws NullPointerException on a null array, so a null must go to the
           * List overload instead.
           */
          @Override
          public void setOptions(String... options) {
            setOptions(Arrays.asList(options));
          }

          /**
           * Ancestor ids keep list order, while successor ids are held as a set.
           */
          @NotNull
          private List<Long> myAncestorIds = CRoachImplModel.immutable(Collections.emptyList());

          @NotNull
          @Override
          public List<Long> getAncestorIds() {
            return myAncestorIds;
          }

          @Override
          public void setAncestorIds(@Nullable List<Long> ancestorIds) {
            checkFrozen();
            myAncestorIds = CRoachImplModel.immutable(ancestorIds);
          }

          @Override
          public void setAncestorIds(Long... ancestorIds) {
            setAncestorIds(Arrays.asList(ancestorIds));
          }

          @NotNull
          private Set<Long> mySuccessorIds = CRoachImplModel.immutable(Collections.emptySet());

          @NotNull
          @Override
          public Set<Long> getSuccessorIds() {
            return mySuccessorIds;
          }

          @Override
          public void setSuccessorIds(@Nullable Set<Long> successorIds) {
            checkFrozen();
            mySuccessorIds = CRoachImplModel.immutable(successorIds);
          }

          @Override
          public boolean isTemporary() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
          }

          @Override
          public void setTemporary(boolean temporary) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(temporary), 2, 1 << 2);
          }

          @Nullable
          private String myOwner = null;

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String owner) {
            checkFrozen();
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 1 << 1);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 1 << 0);
          }

          /**
           * The state number starts at 0 and changes only through setStateNumber.
           */
          private long myStateNumber = 0;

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
           * Always false, matching the empty family list this table returns.
           */
          public boolean hasChildren() {
            return false;
          }
        }
      }
    }
  }
}
