package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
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
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Meta-model of the model.
   */
  public static final BasicMetaModel<PgModel> META =
    new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, (storage) -> new PgImplModel((ModelTextStorage)storage));

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * The boolean sits at shift 2 with mask 0x4; the nullable enum takes the two bits under mask
     * 0x3 at shift 0. Any enum encoding must fit in those two bits.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0x3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    final static class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      @NotNull 
      private String myName = deduplicate(ModelConsts.NO_NAME);

      @Nullable 
      private String myComment = null;

      @Nullable 
      private String myOwner = null;

      private long myTablespaceId = Long.MIN_VALUE;

      final static class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull 
        private String myName = deduplicate(ModelConsts.NO_NAME);

        @Nullable 
        private String myComment = null;

        private long myStateNumber = 0;

        @Nullable 
        private String myOwner = null;

        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        final static class LightView extends BaseModel.LightBaseRegularElement implements PgView {
          static final BasicMetaReference<PgView, ?>[] _REFERENCES = null;

          final static class LightTrigger extends LightTriggerBase implements PgTrigger {
            /**
             * A single reference: the trigger's call routine, read through PgGPlumBaseTrigger. It
             * fails with ClassCastException for a trigger that is not one.
             */
            static final BasicMetaReference<PgTrigger, ?>[] _REFERENCES = new BasicMetaReference[]{
              new BasicMetaReference(CALL_ROUTINE_REF, 1, trigger -> ((PgGPlumBaseTrigger)trigger).getCallRoutine(), ContainerUtil.ar(CALL_ROUTINE_ID))};

            static BasicMetaObject<PgTrigger> META = new BasicMetaObject<>(ObjectKind.TRIGGER, PgTrigger.class, LightTrigger::new, LightTriggerBase::importProperties, _PROPERTIES, _REFERENCES, null);


            @Override
            @NotNull
            public BasicMetaObject<PgTrigger> getMetaObject() {
              return META;
            }
          }

          /**
           * Child meta objects for a view: view columns, rules and triggers, in this order.
           */
          static BasicMetaObject<PgView> META =
            new BasicMetaObject<>(ObjectKind.VIEW, PgView.class, LightView::new, LightView::importProperties, _PROPERTIES, _REFERENCES, new BasicMetaObject[]
            {LightViewColumn.META, LightRule.META, LightTrigger.META});


          @Override
          @NotNull
          public BasicMetaObject<PgView> getMetaObject() {
            return META;
          }
        }

        final static class LightMatView extends BaseModel.LightBaseRegularElement implements PgMatView {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.MAT_VIEW;
          }

          /**
           * A materialized view of this class reports no parent, no parent family, no database and
           * no schema, so code starting here cannot reach its schema through these getters.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable

          public ModNamingIdentifyingFamily<PgMatView> getParentFamily() {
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

          /**
           * Names four kinds, but getFamilies returns an empty list, so callers cannot reach a
           * family through these kinds.
           */
          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.RULE, ObjectKind.TRIGGER);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * Stores a hash supplied by the caller; nothing in this class computes it.
           */
          protected void setStoredHashCode(int h) {
            myHashCode = h;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          /**
           * All family getters return the same NullFamily.INSTANCE, whatever the element type.
           */
          @Override
          @NotNull
          public ModNamingFamily<BasicModKey> getKeys() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModForeignKey> getForeignKeys() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingFamily<BasicModCheck> getChecks() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModPositioningNamingFamily<PgMatViewColumn> getColumns() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgIndex> getIndices() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgRule> getRules() {
            return NullFamily.INSTANCE;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgTrigger> getTriggers() {
            return NullFamily.INSTANCE;
          }

          @Override
          @Nullable 
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable 
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
          }

          @Override
          @NotNull()
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Any element that is not a PgMatView gets 0, so mixed kinds compare as equal here.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // This check comes before the cast below, so that cast cannot fail.
            if (!(other instanceof PgMatView)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgMatView)other);
          }

          @Override
          @Nullable
          public PgTablespace getTablespace() {
            return null;
          }

          /**
           * Seven boolean flags share this byte, one bit each: nameSurrogate at 0x40, nameScripted
           * at 0x20, nameQuoted at 0x10, outdated at 0x8, invalid at 0x4, faceless at 0x2 and
           * system at 0x1. Every mask equals 1 shifted by its shift (0x20 is 1 << 5), so the flags
           * never overlap; a new flag needs an unused bit with a matching shift and mask.
           */
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 0x40) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0x2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0x1));

          @Override
          @NotNull
          public String identity() {
            // Same as identity(true): the surrogate part is kept.
            return identity(true);
          }

          @Override
          @NotNull()
          public String identity(boolean keepSurrogate) {
            return PgGeneratedModelUtil.identity((BasicElement)this, keepSurrogate);
          }

          @Override
          @NotNull()
          public String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isObfuscated() {
            return PgGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean obfuscated) {
            PgGeneratedModelUtil.setObfuscated(this, obfuscated);
          }

          @Override
          public boolean isWithDebugInfo() {
            return PgGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean withDebugInfo) {
            PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
          }

          @Override
          public boolean isTemporary() {
            return PgGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean temporary) {
            PgGeneratedModelUtil.setTemporary(this, temporary);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          /**
           * Holds Long.MIN_VALUE until setObjectId is called, so 0 stays a value distinct from the
           * initial one.
           */
          private long myObjectId = Long.MIN_VALUE;

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // Each setter calls checkFrozen before the field write, so the check runs while the
            // old value is still in place.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull 
          private String myName = deduplicate(ModelConsts.NO_NAME);

          @Override
          @NotNull 
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names pass through deduplicate, both in the field initializer and here.
            myName = deduplicate(name);
          }

          @Override
          public boolean isNameSurrogate() {
            // Reads bit 6 (mask 0x40) of _compact0, the name-surrogate flag.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 0x40));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // The (byte) cast keeps only the low eight bits, so the shift and mask must stay
            // within the byte, or the flag is lost.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 0x40);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 0x20);
          }

          @Override
          public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 0x10);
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
            // Comments and owners go through deduplicateNullable, so null is passed on rather than
            // rejected.
            myComment = deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 0x8);
          }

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

          @NotNull 
          private List<SourceError> myErrors = immutable(Collections.emptyList());

          @Override
          @NotNull 
          public List<SourceError> getErrors() {
            return myErrors;
          }

          @Override
          public void setErrors(@Nullable List<SourceError> errors) {
            checkFrozen();
            // A null list is accepted here; the field's declared type is still @NotNull.
            myErrors = immutable(errors);
          }

          /**
           * An explicit null array reaches Arrays.asList and throws NullPointerException. With no
           * arguments, an empty list is stored.
           */
          public void setErrors(SourceError... errors) {
            setErrors(Arrays.asList(errors));
          }

          @Override
          public boolean isInvalid() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0x4));
          }

          @Override
          public void setInvalid(boolean invalid) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 2, 0x4);
          }

          @NotNull 
          private List<String> myOptions = immutable(Collections.emptyList());

          @Override
          @NotNull 
          public List<String> getOptions() {
            return myOptions;
          }

          @Override
          public void setOptions(@Nullable List<String> options) {
            checkFrozen();
            myOptions = immutable(options);
          }

          /**
           * As with setErrors, a null array throws NullPointerException in Arrays.asList.
           */
          @Override
          public void setOptions(String... options) {
            setOptions(Arrays.asList(options));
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
            myOwner = deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0x2));
          }

          @Override
          public void setFaceless(boolean faceless) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 0x2);
          }

          @Override
          public boolean isSystem() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0x1));
          }

          @Override
          public void setSystem(boolean system) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 0, 0x1);
          }

          /**
           * Unlike the ids, the state number starts at 0.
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
           * Holds Long.MIN_VALUE until setTablespaceId is called; getTablespace returns null
           * either way.
           */
          private long myTablespaceId = Long.MIN_VALUE;

          @Override
          public long getTablespaceId() {
            return myTablespaceId;
          }

          @Override
          public void setTablespaceId(long tablespaceId) {
            checkFrozen();
            myTablespaceId = tablespaceId;
          }

          /**
           * Always false, in line with the empty family list.
           */
          public boolean hasChildren() {
            return false;
          }
        }

      }

    }

  }
}
