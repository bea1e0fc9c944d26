package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseExtension;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The model factory is PgImplModel::new, and LightRoot.META describes the root element of every
   * model built from this meta model.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * Two properties share this byte. A boolean sits at shift 2 (mask 4) and a nullable enum takes
     * the two low bits (shift 0, mask 3). The masks do not overlap, so each can change without
     * disturbing the other.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      private long myObjectId = Long.MIN_VALUE;

      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      static final class LightExtension extends LightBaseRegularElement implements PgExtension {
        @Override
        @NotNull
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }

        @NotNull
        public int getDisplayOrder(@NotNull BasicElement other) {
          // Only two extensions are ordered against each other. Any other element kind ties at 0,
          // leaving its order to the caller.
          if (!(other instanceof PgExtension)) {
            return 0;
          }
          return PgGeneratedModelUtil.getDisplayOrder(this, (PgExtension)other);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return PgGeneratedModelUtil.identity(this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return PgGeneratedModelUtil.getDisplayName(this);
        }

        @Override
        public boolean isAutoCreated() {
          return PgGeneratedModelUtil.getAutoCreated(this);
        }

        /**
         * Packs four flags into one byte, one bit each: name-surrogate at shift 3 (mask 8),
         * name-scripted at shift 2 (mask 4), name-quoted at shift 1 (mask 2) and outdated at shift
         * 0 (mask 1). Every getter and setter must use the same shift and mask pair as this
         * initializer, or flags will read or overwrite each other's bits.
         */
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        /**
         * Long.MIN_VALUE marks an id that was never set. Export omits it and import restores it
         * when the key is missing, so a real id of Long.MIN_VALUE cannot survive a round trip.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // The frozen check runs before the assignment, so a refused change leaves the field as
          // it was. The same pattern holds in every setter below.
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
          // Names are stored through deduplicate, just like the initial NO_NAME value, so equal
          // names can share one instance.
          myName = deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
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
          myComment = deduplicateNullable(comment);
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

        private @Nullable String myVersion = null;

        @Override
        public @Nullable String getVersion() {
          return myVersion;
        }

        @Override
        public void setVersion(@Nullable String version) {
          checkFrozen();
          myVersion = deduplicateNullable(version);
        }

        private @NotNull List<String> myAvailableUpdates = immutable(Collections.emptyList());

        @Override
        public @NotNull List<String> getAvailableUpdates() {
          return myAvailableUpdates;
        }

        @Override
        public void setAvailableUpdates(@Nullable List<String> availableUpdates) {
          checkFrozen();
          myAvailableUpdates = immutable(availableUpdates);
        }

        /**
         * The varargs overload funnels into the list setter, so immutable() is applied on both
         * paths.
         */
        @Override
        public void setAvailableUpdates(String... availableUpdates) {
          this.setAvailableUpdates(Arrays.asList(availableUpdates));
        }

        private @Nullable String mySchemaName = null;

        @Override
        public @Nullable String getSchemaName() {
          return mySchemaName;
        }

        @Override
        public void setSchemaName(@Nullable String schemaName) {
          checkFrozen();
          mySchemaName = deduplicateNullable(schemaName);
        }

        /**
         * Same unset marker as the object id. Long.MIN_VALUE means no schema id is recorded.
         */
        private long mySchemaId = Long.MIN_VALUE;

        @Override
        public long getSchemaId() {
          return mySchemaId;
        }

        @Override
        public void setSchemaId(long schemaId) {
          checkFrozen();
          mySchemaId = schemaId;
        }

        @Override
        public @Nullable PgSchema getSchemaRef() {
          return null;
        }

        @Override
        public @NotNull BasicMetaObject<PgExtension> getMetaObject() {
          return META;
        }

        /**
         * An extension holds no child elements, so no families are ever traversed below it.
         */
        public boolean hasChildren() {
          return false;
        }

        /**
         * Writes a property only when it differs from its default. Import falls back to those same
         * defaults, so export followed by import restores the element. Changing a default means
         * changing the field initializer, this check, the import fallback and the _PROPERTIES
         * entry together.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          PgExtension _object = this;
          long objectId = _object.getObjectId();
          if (objectId != Long.MIN_VALUE)
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          String name = _object.getName();
          // The name is declared not null, but the null check keeps export from failing on a name
          // that slipped through. The NO_NAME placeholder is never written out.
          if (name != null && !eq(name, ModelConsts.NO_NAME))
            consumer.accept("Name", PropertyConverter.export(name));
          boolean nameSurrogate = _object.isNameSurrogate();
          if (nameSurrogate)
            consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
          boolean nameScripted = _object.isNameScripted();
          if (nameScripted)
            consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
          boolean nameQuoted = _object.isNameQuoted();
          if (nameQuoted)
            consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
          String comment = _object.getComment();
          if (comment != null)
            consumer.accept("Comment", PropertyConverter.export(comment));
          boolean outdated = _object.isOutdated();
          if (outdated)
            consumer.accept("Outdated", PropertyConverter.export(outdated));
          long stateNumber = _object.getStateNumber();
          if (stateNumber != 0L)
            consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          String version = _object.getVersion();
          if (version != null)
            consumer.accept("Version", PropertyConverter.export(version));
          List<String> availableUpdates = _object.getAvailableUpdates();
          // The getter is declared not null, and an empty list is the default, so it is skipped
          // like the other defaults.
          if (!availableUpdates.isEmpty())
            consumer.accept("AvailableUpdates", PropertyConverter.exportListOfString(availableUpdates));
          String schemaName = _object.getSchemaName();
          if (schemaName != null)
            consumer.accept("SchemaName", PropertyConverter.export(schemaName));
          long schemaId = _object.getSchemaId();
          if (schemaId != Long.MIN_VALUE)
            consumer.accept("SchemaId", PropertyConverter.export(schemaId));
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * Sets every property, not just the keys present. An absent key resets the field to its
         * default rather than keeping the current value, so a partial map wipes the fields it
         * leaves out. Every write goes through a setter and so through checkFrozen.
         */
        static void importProperties(@NotNull PgExtension _obj, @NotNull Map<String, String> _properties) {
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String stateNumber = _properties.get("StateNumber");
          String version = _properties.get("Version");
          String availableUpdates = _properties.get("AvailableUpdates");
          String schemaName = _properties.get("SchemaName");
          String schemaId = _properties.get("SchemaId");
          _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _obj.setVersion(version != null ? PropertyConverter.importString(version) : null);
          _obj.setAvailableUpdates(availableUpdates != null ? PropertyConverter.importListOfString(availableUpdates) : Collections.emptyList());
          _obj.setSchemaName(schemaName != null ? PropertyConverter.importString(schemaName) : null);
          _obj.setSchemaId(schemaId != null ? PropertyConverter.importLong(schemaId) : Long.MIN_VALUE);
        }

        /**
         * The default given for each property here must equal the field initializer, the value
         * export skips and the value import falls back to. Entries are ordered by property
         * constant name. Only ObjectId, Outdated and StateNumber pass true as the last argument.
         */
        static final BasicMetaProperty<PgExtension, ?>[] _PROPERTIES = new BasicMetaProperty[] {new BasicMetaProperty<>(AVAILABLE_UPDATES, Collections.emptyList(), element -> ((PgGPlumBaseExtension)element).getAvailableUpdates(), (element, value) -> ((PgGPlumBaseExtension)element).setAvailableUpdates((List)value), false),
          new BasicMetaProperty<>(COMMENT, null, element -> ((BasicNamedElement)element).getComment(), (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
          new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(), (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
          new BasicMetaProperty<>(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(), (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
          new BasicMetaProperty<>(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(), (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
          new BasicMetaProperty<>(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(), (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
          new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(), (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
          new BasicMetaProperty<>(OUTDATED, false, element -> ((BasicElement)element).isOutdated(), (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
          new BasicMetaProperty<>(SCHEMA_ID, Long.MIN_VALUE, element -> ((PgGPlumBaseExtension)element).getSchemaId(), (element, value) -> ((PgGPlumBaseExtension)element).setSchemaId((Long)value), false),
          new BasicMetaProperty<>(SCHEMA_NAME, null, element -> ((PgGPlumBaseExtension)element).getSchemaName(), (element, value) -> ((PgGPlumBaseExtension)element).setSchemaName((String)value), false),
          new BasicMetaProperty<>(STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(), (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
          new BasicMetaProperty<>(VERSION, null, element -> ((PgGPlumBaseExtension)element).getVersion(), (element, value) -> ((PgGPlumBaseExtension)element).setVersion((String)value), false)};

        /**
         * The schema reference is keyed by SCHEMA_ID and SCHEMA_NAME, so both fields take part in
         * resolving it.
         */
        static final BasicMetaReference<PgExtension, ?>[] _REFERENCES = new BasicMetaReference[] {new BasicMetaReference<>(SCHEMA_REF_REF, 1, element -> ((PgGPlumBaseExtension)element).getSchemaRef(), ContainerUtil.ar(SCHEMA_ID, SCHEMA_NAME))};

        static BasicMetaObject<PgExtension> META = new BasicMetaObject<>(ObjectKind.EXTENSION,
                                                                         PgExtension.class,
                                                                         LightExtension::new, LightExtension::importProperties, _PROPERTIES, _REFERENCES,
                                                                         null);
      }

      /**
       * A lightweight language element. It reports no parent, no schema and no families, so
       * nothing is navigated from it.
       */
      static final class LightLanguage extends LightBaseRegularElement implements PgLanguage {
        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.LANGUAGE;
        }

        @Override
        public @Nullable Database getParent() {
          return null;
        }

        @Override
        public @Nullable ModNamingIdentifyingFamily<PgLanguage> getParentFamily() {
          return null;
        }

        @Override
        public BasicSchema getSchema() {
          return null;
        }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          return Collections.emptyList();
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          return Collections.emptyList();
        }

        /**
         * Keeps a hash code cached by the caller. It starts at 0 until it is set, and this class
         * never computes it.
         */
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

        /**
         * The no-argument identity always includes surrogate parts. Call identity(false) to leave
         * them out.
         */
        @Override
        public @NotNull String identity() {
          return identity(true);
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          return PgGeneratedModelUtil.getPredecessors(this);
        }

        @Override
        @NotNull
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }
      }
    }
  }
}
