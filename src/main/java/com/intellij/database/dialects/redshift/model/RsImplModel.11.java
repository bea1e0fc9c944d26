package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All element classes are static nested classes, so the nesting only mirrors the root > database >
 * schema > view > column hierarchy in their names. No instance holds a reference to an enclosing
 * element.
 */
final class RsImplModel extends BaseModel implements RsModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

//  Generated properties -----------------
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));


//  Generated references -----------------
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;

//  Generated properties -----------------
      private long myObjectId = Long.MIN_VALUE;
      /**
       * The placeholder name is deduplicated just like names assigned through the setter.
       */
      @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
      @Nullable private String myComment = null;
      @Nullable private String myOwner = null;


//  Generated references -----------------
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {
        private int myHashCode;

//  Generated properties -----------------
        private long myObjectId = Long.MIN_VALUE;
        @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
        @Nullable private String myComment = null;
        /**
         * Zero is the default state number and, for views, is not exported.
         */
        private long myStateNumber = 0L;
        @Nullable private String myOwner = null;


//  Generated references -----------------
        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        static final class LightView extends BaseModel.LightBaseRegularElement implements RsView {
          private int myHashCode;

          /**
           * Ordering is defined only between views. Any other peer kind compares as 0, meaning no
           * preference.
           */
          public int getDisplayOrder(@NotNull BasicElement peer) {
            if (!(peer instanceof RsView)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder(this, (RsView)peer);
          }

          @NotNull
          @Override
          public String identity(boolean truncatable) {
            return RsGeneratedModelUtil.identity(this, truncatable);
          }

          @NotNull
          @Override public String getDisplayName() { return RsGeneratedModelUtil.getDisplayName(this); }

          @Override
          public boolean isObfuscated() {
            return RsGeneratedModelUtil.isObfuscated(this);
          }

          @Override
          public void setObfuscated(boolean value) {
            RsGeneratedModelUtil.setObfuscated(this, value);
          }

          @Override
          public boolean isWithDebugInfo() {
            return RsGeneratedModelUtil.isWithDebugInfo(this);
          }

          @Override
          public void setWithDebugInfo(boolean value) {
            RsGeneratedModelUtil.setWithDebugInfo(this, value);
          }

          @Override
          public boolean isTemporary() {
            return RsGeneratedModelUtil.isTemporary(this);
          }

          @Override
          public void setTemporary(boolean value) {
            RsGeneratedModelUtil.setTemporary(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

          // boolean flags, one bit each, packed into a single byte
          private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
//  Generated properties -----------------
          private long myObjectId = Long.MIN_VALUE;
          @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
          @Nullable private String myComment = null;
          private int mySourceTextLength = 0;
          /**
           * Starts as an immutable empty list rather than null. Export tests isEmpty and the
           * import fallback is also an empty list.
           */
          @NotNull private List<SourceError> myErrors = immutable(Collections.emptyList());
          @Nullable private String myOwner = null;
          private long myStateNumber = 0L;

          @Override public long getObjectId() { return myObjectId; }
          /**
           * Every setter calls checkFrozen before touching state. Keep that call first in any new
           * setter so a frozen element is never partly modified.
           */
          @Override public void setObjectId(long objectId) { checkFrozen(); this.myObjectId = objectId; }
          @Override @NotNull public String getName() { return myName; }
          /**
           * Names are deduplicated on the way in, so equal names can share one String instance.
           * Comment and owner use the nullable variant because null is their default.
           */
          @Override public void setName(@NotNull String name) { checkFrozen(); this.myName = deduplicate(name); }
          @Override public boolean isNameSurrogate() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128)); }
          /**
           * Each flag is stored at shift n with mask 1 << n: nameSurrogate 7/128, nameScripted
           * 6/64, nameQuoted 5/32, outdated 4/16, invalid 3/8, faceless 2/4, system 1/2, boundless
           * 0/1. Shift and mask must stay paired across getter, setter and the field initializer,
           * or flags will overwrite each other. The byte is signed, so bit 7 makes the stored
           * value negative. The (byte) cast keeps only the low eight bits, which holds all eight
           * masks.
           */
          @Override public void setNameSurrogate(boolean nameSurrogate) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 128); }
          @Override public boolean isNameScripted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64)); }
          @Override public void setNameScripted(boolean nameScripted) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 64); }
          @Override public boolean isNameQuoted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32)); }
          @Override public void setNameQuoted(boolean nameQuoted) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 32); }
          @Nullable @Override public String getComment() { return myComment; }
          @Override public void setComment(@Nullable String comment) { checkFrozen(); this.myComment = deduplicateNullable(comment); }

          @Override public boolean isOutdated() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16)); }
          @Override public void setOutdated(boolean outdated) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 16); }

          @Override public int getSourceTextLength() { return mySourceTextLength; }
          @Override public void setSourceTextLength(int sourceTextLength) { checkFrozen(); this.mySourceTextLength = sourceTextLength; }
          @NotNull @Override public List<SourceError> getErrors() { return myErrors; }
          /**
           * The list is wrapped by immutable, so getErrors never hands out a list that callers can
           * modify through this element.
           */
          @Override public void setErrors(@Nullable List<SourceError> errors) { checkFrozen(); this.myErrors = immutable(errors); }
          /**
           * A convenience overload for callers with individual errors; it routes through the List
           * setter, so the same freeze check and wrapping apply.
           */
          public void setErrors(SourceError... errors) { setErrors(Arrays.asList(errors)); }

          @Override public boolean isInvalid() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8)); }
          @Override public void setInvalid(boolean invalid) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 3, 8); }

          @Nullable @Override public String getOwner() { return myOwner; }
          @Override public void setOwner(@Nullable String owner) { checkFrozen(); this.myOwner = deduplicateNullable(owner); }
          @Override public boolean isFaceless() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4)); }
          @Override public void setFaceless(boolean faceless) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 2, 4); }
          @Override public boolean isSystem() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2)); }
          @Override public void setSystem(boolean system) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(system), 1, 2); }

          @Override public long getStateNumber() { return myStateNumber; }
          @Override public void setStateNumber(long stateNumber) { checkFrozen(); this.myStateNumber = stateNumber; }

          @Override public boolean isBoundless() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1)); }
          @Override public void setBoundless(boolean boundless) { checkFrozen(); _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(boundless), 0, 1); }
          /**
           * Views in this model always report no children, even though LightViewColumn is nested
           * inside this class.
           */
          public boolean hasChildren() { return false; }

          /**
           * Emits a key only when the value differs from the default that importProperties uses
           * for a missing key. For example, objectId Long.MIN_VALUE, name NO_NAME, false flags, 0
           * counters, null strings and an empty error list are all omitted, and an import of the
           * output restores those same defaults.
           */
          @Override public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
            long objectId = getObjectId();
            // Long.MIN_VALUE is the "no id" sentinel shared with the field initializer, the import
            // fallback and the meta property default. An id of 0 is a real value and is exported.
            if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
            String name = getName();
            // Compared against NO_NAME with eq rather than by reference, so a deduplicated or
            // imported copy of the placeholder is also skipped.
            if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            boolean nameScripted = isNameScripted();
            if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            String comment = getComment();
            if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
            boolean outdated = isOutdated();
            if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
            int sourceTextLength = getSourceTextLength();
            if (sourceTextLength != 0) consumer.accept("SourceTextLength", PropertyConverter.export(sourceTextLength));
            List<SourceError> errors = getErrors();
            if (!errors.isEmpty()) consumer.accept("Errors", PropertyConverter.exportListOfSourceError(errors));
            boolean invalid = isInvalid();
            if (invalid) consumer.accept("Invalid", PropertyConverter.export(invalid));
            String owner = getOwner();
            if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
            boolean faceless = isFaceless();
            if (faceless) consumer.accept("Faceless", PropertyConverter.export(faceless));
            boolean system = isSystem();
            if (system) consumer.accept("System", PropertyConverter.export(system));
            long stateNumber = getStateNumber();
            if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            boolean boundless = isBoundless();
            if (boundless) consumer.accept("Boundless", PropertyConverter.export(boundless));
          }

          @Override public void importProperties(@NotNull Map<String, String> properties) {
            importProperties(this, properties);
          }

          /**
           * Every property is assigned, so a key missing from the map resets that property to its
           * default rather than leaving the current value. Importing into an already populated
           * view therefore replaces its whole state. Being static and typed on RsView, this works
           * through the interface setters on any RsView implementation.
           */
          static void importProperties(@NotNull RsView obj, @NotNull Map<String, String> properties) {
            String objectId = properties.get("ObjectId");
            String name = properties.get("Name");
            String nameSurrogate = properties.get("NameSurrogate");
            String nameScripted = properties.get("NameScripted");
            String nameQuoted = properties.get("NameQuoted");
            String comment = properties.get("Comment");
            String outdated = properties.get("Outdated");
            String sourceTextLength = properties.get("SourceTextLength");
            String errors = properties.get("Errors");
            String invalid = properties.get("Invalid");
            String owner = properties.get("Owner");
            String faceless = properties.get("Faceless");
            String system = properties.get("System");
            String stateNumber = properties.get("StateNumber");
            String boundless = properties.get("Boundless");
            obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
            obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
            obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
            obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
            obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
            obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
            obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
            obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
            obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.emptyList());
            obj.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
            obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
            obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
            obj.setSystem(system != null ? PropertyConverter.importBoolean(system) : false);
            obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
            obj.setBoundless(boundless != null ? PropertyConverter.importBoolean(boundless) : false);
          }

//  Generated properties -----------------
          static final BasicMetaProperty<RsView, ?>[] _PROPERTIES = new BasicMetaProperty[]{
            new BasicMetaProperty<RsView, Boolean>(BOUNDLESS, false, e -> e.isBoundless(), (e,value) -> e.setBoundless(value), true),
            new BasicMetaProperty<RsView, String>(COMMENT, null, e -> e.getComment(), (e,value) -> e.setComment(value), false),
            new BasicMetaProperty<RsView, List<SourceError>>(ERRORS, Collections.emptyList(), e -> e.getErrors(), (e,value) -> e.setErrors(value), true),
            new BasicMetaProperty<RsView, Boolean>(FACELESS, false, e -> e.isFaceless(), (e,value) -> e.setFaceless(value), true),
            new BasicMetaProperty<RsView, Boolean>(INVALID, false, e -> e.isInvalid(), (e,value) -> e.setInvalid(value), true),
            new BasicMetaProperty<RsView, String>(NAME, ModelConsts.NO_NAME, e -> e.getName(), (e,value) -> e.setName(value), false),
            new BasicMetaProperty<RsView, Boolean>(NAME_QUOTED, false, e -> e.isNameQuoted(), (e,value) -> e.setNameQuoted(value), false),
            new BasicMetaProperty<RsView, Boolean>(NAME_SCRIPTED, false, e -> e.isNameScripted(), (e,value) -> e.setNameScripted(value), false),
            new BasicMetaProperty<RsView, Boolean>(NAME_SURROGATE, false, e -> e.isNameSurrogate(), (e,value) -> e.setNameSurrogate(value), false),
            new BasicMetaProperty<RsView, Long>(OBJECT_ID, Long.MIN_VALUE, e -> e.getObjectId(), (e,value) -> e.setObjectId(value), true),
            new BasicMetaProperty<RsView, Boolean>(OUTDATED, false, e -> e.isOutdated(), (e,value) -> e.setOutdated(value), true),
            new BasicMetaProperty<RsView, String>(OWNER, null, e -> e.getOwner(), (e,value) -> e.setOwner(value), false),
            new BasicMetaProperty<RsView, Integer>(SOURCE_TEXT_LENGTH, 0, e -> e.getSourceTextLength(), (e,value) -> e.setSourceTextLength(value), true),
            new BasicMetaProperty<RsView, Long>(STATE_NUMBER, 0L, e -> e.getStateNumber(), (e,value) -> e.setStateNumber(value), true),
            new BasicMetaProperty<RsView, Boolean>(SYSTEM, false, e -> e.isSystem(), (e,value) -> e.setSystem(value), true)};


//  Generated references -----------------
          static final BasicMetaReference<RsView, ?>[] _REFERENCES = null;

          /**
           * This column variant carries no structure of its own: kind is always COLUMN, parent,
           * parent family, database and schema are always null, and it has no families.
           */
          static final class LightViewColumn extends BaseModel.LightBaseRegularElement implements RsViewColumn {
            @NotNull
            @Override
            public ObjectKind getKind() {
              return ObjectKind.COLUMN;
            }

            @Nullable
            @Override
            public View getParent() {
              return null;
            }

            @Nullable
            @Override
            public ModPositioningNamingFamily<RsViewColumn> getParentFamily() {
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

            @NotNull
            @Override
            public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }

            @NotNull
            @Override
            public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }

            private int myHashCode;

            /**
             * Holds a hash code supplied from outside; this class never computes one.
             * getStoredHashCode returns 0 until it is set.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }

            public int getStoredHashCode() {
              return myHashCode;
            }
          }
        }
      }
    }
  }
}
