package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Meta model for the Postgres dialect. Its root meta object is LightRoot.META, and new models
   * are created through PgImplModel::new.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META,
                                                                          PgModel.class,
                                                                          PgImplModel::new);

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    // packed flag and enum properties of the root
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * The root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE means no object id has been assigned.
       */
      private long myObjectId = Long.MIN_VALUE;
      /**
       * The name starts as NO_NAME and is deduplicated like every name set later.
       */
      private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      static final class LightEventTrigger extends LightBaseRegularElement implements PgEventTrigger {
        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() { return ObjectKind.TRIGGER; }

        /**
         * An event trigger reports no parent, parent family or schema, and it has no families of
         * its own.
         */
        @Override
        public @Nullable Database getParent() { return null; }

        @Override
        public @Nullable ModNamingIdentifyingFamily<PgEventTrigger> getParentFamily() { return null; }

        @Override
        public BasicSchema getSchema() { return null; }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }

        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        public @Nullable String getRealName() {
          return PgGeneratedModelUtil.getRealName(this);
        }

        @Override
        public @Nullable String getNaturalName() {
          return PgGeneratedModelUtil.getNaturalName(this);
        }

        @Override
        public @NotNull String identity() {
          return identity(true);
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
        }

        @Override
        public @NotNull boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }

        /**
         * Elements of any other type compare as 0, which puts them at the same display position as
         * this trigger.
         */
        public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
          return other instanceof PgEventTrigger ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other) : 0;
        }

        /**
         * The no-argument identity() calls this with includingSurrogate set to true.
         */
        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return PgGeneratedModelUtil.getDisplayName(this);
        }

        @Override
        public boolean isAutoCreated() {
          return PgGeneratedModelUtil.getAutoCreated(this);
        }

        // name surrogate, name scripted, name quoted and outdated flags packed into one byte
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        /**
         * Long.MIN_VALUE means unset. exportProperties skips it, and importProperties restores it
         * when the key is missing.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // The frozen check runs before the field is assigned, so a rejected call leaves the old
          // value in place.
          checkFrozen();
          myObjectId = objectId;
        }

        /**
         * Names pass through deduplicate both here and in setName, so equal names can share one
         * String instance.
         */
        private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          myName = PgImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // Only the bit under mask 8 is replaced. For example, 0b0101 with nameSurrogate true
          // becomes 0b1101, and the other three flags keep their values.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 2, 4);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 1, 2);
        }

        private @Nullable String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // A null comment is allowed and is the default, so exportProperties writes no Comment
          // key.
          myComment = PgImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 0, 1);
        }

        /**
         * 0 is the default state number and is not exported.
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

        private @Nullable String myEvent = null;

        @Override
        public @Nullable String getEvent() {
          return myEvent;
        }

        @Override
        public void setEvent(@Nullable String event) {
          checkFrozen();
          myEvent = PgImplModel.deduplicateNullable(event);
        }

        /**
         * The default is an empty set, and an empty set is not exported.
         */
        private @NotNull Set<String> myTags = PgImplModel.immutable(Collections.emptySet());

        @Override
        public @NotNull Set<String> getTags() {
          return myTags;
        }

        /**
         * The tags are stored through PgImplModel.immutable.
         */
        @Override
        public void setTags(@Nullable Set<String> tags) {
          checkFrozen();
          myTags = PgImplModel.immutable(tags);
        }

        /**
         * Long.MIN_VALUE means no call routine id is set.
         */
        private long myCallRoutineId = Long.MIN_VALUE;

        @Override
        public long getCallRoutineId() {
          return myCallRoutineId;
        }

        @Override
        public void setCallRoutineId(long callRoutineId) {
          checkFrozen();
          myCallRoutineId = callRoutineId;
        }

        @Override
        public @Nullable PgRoutine getCallRoutine() { return null; }

        /**
         * Event triggers have no child families, so this always returns false.
         */
        public boolean hasChildren() {
          return false;
        }

        /**
         * Only values that differ from their defaults are written: an object id or call routine id
         * other than Long.MIN_VALUE, a name other than NO_NAME, true flags, a non-null comment or
         * event, a non-zero state number and non-empty tags. The key strings must match the ones
         * read in importProperties.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          if (objectId != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          }
          String name = getName();
          if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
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
          String event = getEvent();
          if (event != null) {
            consumer.accept("Event", PropertyConverter.export(event));
          }
          Set<String> tags = getTags();
          if (!tags.isEmpty()) {
            consumer.accept("Tags", PropertyConverter.exportSetOfString(tags));
          }
          long callRoutineId = getCallRoutineId();
          if (callRoutineId != Long.MIN_VALUE) {
            consumer.accept("CallRoutineId", PropertyConverter.export(callRoutineId));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * All keys are read first, then every property is set. A key missing from the map resets
         * that property to the same default that exportProperties leaves out. Exporting and then
         * importing therefore restores the element, and importing overwrites anything set earlier.
         */
        static void importProperties(@NotNull PgEventTrigger _obj, @NotNull Map<String, String> _properties) {
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String stateNumber = _properties.get("StateNumber");
          String event = _properties.get("Event");
          String tags = _properties.get("Tags");
          String callRoutineId = _properties.get("CallRoutineId");
          // Long.MIN_VALUE marks "no id", the same sentinel used as the field default and in the
          // meta property.
          _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _obj.setEvent(event != null ? PropertyConverter.importString(event) : null);
          _obj.setTags(tags != null ? PropertyConverter.importSetOfString(tags) : Collections.emptySet());
          _obj.setCallRoutineId(callRoutineId != null ? PropertyConverter.importLong(callRoutineId) : Long.MIN_VALUE);
        }

        /**
         * Each entry pairs a property with its default, getter and setter. The defaults must equal
         * the field initializers and the fallbacks in importProperties. Entries are kept in
         * alphabetical order of the property constant.
         */
        static final BasicMetaProperty<PgEventTrigger, ?>[] _PROPERTIES = new BasicMetaProperty[]{
          new BasicMetaProperty(CALL_ROUTINE_ID, Long.MIN_VALUE,
                                element -> ((PgEventTrigger)element).getCallRoutineId(),
                                (element, value) -> ((PgEventTrigger)element).setCallRoutineId((Long)value), false),
          new BasicMetaProperty(COMMENT, null,
                                element -> ((BasicNamedElement)element).getComment(),
                                (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
          new BasicMetaProperty(EVENT, null,
                                element -> ((PgEventTrigger)element).getEvent(),
                                (element, value) -> ((PgEventTrigger)element).setEvent((String)value), false),
          new BasicMetaProperty(NAME, ModelConsts.NO_NAME,
                                element -> ((BasicNamedElement)element).getName(),
                                (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
          new BasicMetaProperty(NAME_QUOTED, false,
                                element -> ((BasicNamedElement)element).isNameQuoted(),
                                (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
          new BasicMetaProperty(NAME_SCRIPTED, false,
                                element -> ((BasicNamedElement)element).isNameScripted(),
                                (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
          new BasicMetaProperty(NAME_SURROGATE, false,
                                element -> ((BasicNamedElement)element).isNameSurrogate(),
                                (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
          new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE,
                                element -> ((BasicIdentifiedElement)element).getObjectId(),
                                (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
          new BasicMetaProperty(OUTDATED, false,
                                element -> ((BasicElement)element).isOutdated(),
                                (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
          new BasicMetaProperty(STATE_NUMBER, 0L,
                                element -> ((PgBaseCatalogObject)element).getStateNumber(),
                                (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
          new BasicMetaProperty(TAGS, Collections.emptySet(),
                                element -> ((PgEventTrigger)element).getTags(),
                                (element, value) -> ((PgEventTrigger)element).setTags((Set)value), false),
        };

        /**
         * The call routine reference is tied to the CALL_ROUTINE_ID property. In this class
         * getCallRoutine always returns null.
         */
        static final BasicMetaReference<PgEventTrigger, ?>[] _REFERENCES = new BasicMetaReference[]{
          new BasicMetaReference(CALL_ROUTINE_REF, 1,
                                 element -> ((PgEventTrigger)element).getCallRoutine(), ContainerUtil.ar(CALL_ROUTINE_ID)),
        };

        /**
         * Registers this class under ObjectKind.TRIGGER, with LightEventTrigger::new as the
         * factory and the static importProperties as the loader.
         */
        static BasicMetaObject<PgEventTrigger> META = new BasicMetaObject<>(ObjectKind.TRIGGER, PgEventTrigger.class, LightEventTrigger::new,
                                                                            LightEventTrigger::importProperties, _PROPERTIES,
                                                                            _REFERENCES, null);

        @Override
        public @NotNull BasicMetaObject<PgEventTrigger> getMetaObject() { return META; }
      }

      /**
       * Access methods report no parent, schema or families. Their real and natural names come
       * from the same helper that event triggers use.
       */
      static final class LightAccessMethod extends LightBaseRegularElement implements PgAccessMethod {
        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() { return ObjectKind.ACCESS_METHOD; }

        @Override
        public @Nullable Database getParent() { return null; }

        @Override
        public @Nullable ModNamingIdentifyingFamily<PgAccessMethod> getParentFamily() { return null; }

        @Override
        public BasicSchema getSchema() { return null; }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }

        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        public @Nullable String getRealName() {
          return PgGeneratedModelUtil.getRealName(this);
        }

        @Override
        public @Nullable String getNaturalName() {
          return PgGeneratedModelUtil.getNaturalName(this);
        }
      }
    }
  }
}
