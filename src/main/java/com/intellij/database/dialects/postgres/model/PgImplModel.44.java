package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignServer;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This holds the light, per-kind element classes for the PostgreSQL model. Each setter checks for
 * a frozen state, and string values are deduplicated.
 */
final class PgImplModel extends BaseModel implements PgModel {
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE is used throughout as the unset object id.
       */
      private long myObjectId = Long.MIN_VALUE;
      @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
      @Nullable private String myComment = null;
      @Nullable private String myOwner = null;

      static final class LightForeignDataWrapper extends LightBaseRegularElement implements PgForeignDataWrapper {
        private int myHashCode;
        private long myObjectId = Long.MIN_VALUE;
        @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
        @Nullable private String myComment = null;
        private long myStateNumber = 0L;
        @Nullable private String myOwner = null;
        @NotNull private List<String> myOptions = PgImplModel.immutable(Collections.emptyList());

        static final class LightForeignServer extends LightBaseRegularElement implements PgForeignServer {
          /**
           * The entries are kept in property-name order. Each entry holds the name, the default
           * value, a getter and a setter, and the defaults repeat those used by import and export.
           */
          static final BasicMetaProperty<PgForeignServer, ?>[] _PROPERTIES = {
            new BasicMetaProperty(COMMENT, null, element -> ((BasicNamedElement)element).getComment(),
              (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
            new BasicMetaProperty(FACELESS, false, element -> ((PgBaseObjectWithOwner)element).isFaceless(),
              (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
            new BasicMetaProperty(NAME, ModelConsts.NO_NAME, element -> ((BasicNamedElement)element).getName(),
              (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
            new BasicMetaProperty(NAME_QUOTED, false, element -> ((BasicNamedElement)element).isNameQuoted(),
              (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
            new BasicMetaProperty(NAME_SCRIPTED, false, element -> ((BasicNamedElement)element).isNameScripted(),
              (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
            new BasicMetaProperty(NAME_SURROGATE, false, element -> ((BasicNamedElement)element).isNameSurrogate(),
              (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
            new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, element -> ((BasicIdentifiedElement)element).getObjectId(),
              (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
            new BasicMetaProperty(OPTIONS, Collections.emptyList(), element -> ((PgGPlumBaseForeignServer)element).getOptions(),
              (element, value) -> ((PgGPlumBaseForeignServer)element).setOptions((List)value), false),
            new BasicMetaProperty(OUTDATED, false, element -> ((BasicElement)element).isOutdated(),
              (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
            new BasicMetaProperty(OWNER, null, element -> ((PgBaseObjectWithOwner)element).getOwner(),
              (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
            new BasicMetaProperty(STATE_NUMBER, 0L, element -> ((PgBaseCatalogObject)element).getStateNumber(),
              (element, value) -> ((PgBaseCatalogObject)element).setStateNumber((Long)value), true),
            new BasicMetaProperty(TYPE, null, element -> ((PgGPlumBaseForeignServer)element).getType(),
              (element, value) -> ((PgGPlumBaseForeignServer)element).setType((String)value), false),
            new BasicMetaProperty(VERSION, null, element -> ((PgGPlumBaseForeignServer)element).getVersion(),
              (element, value) -> ((PgGPlumBaseForeignServer)element).setVersion((String)value), false)
          };
          /**
           * This element kind declares no references to other elements.
           */
          static final BasicMetaReference<PgForeignServer, ?>[] _REFERENCES = null;
          /**
           * A key that is absent resets its property to the default rather than leaving the
           * current value, so importing a partial map clears everything it omits. Every setter
           * calls checkFrozen first, so the target must still be modifiable.
           */
          static void importProperties(@NotNull PgForeignServer obj, @NotNull Map<String, String> properties) {
            String ObjectId = properties.get("ObjectId");
            String Name = properties.get("Name");
            String NameSurrogate = properties.get("NameSurrogate");
            String NameScripted = properties.get("NameScripted");
            String NameQuoted = properties.get("NameQuoted");
            String Comment = properties.get("Comment");
            String Outdated = properties.get("Outdated");
            String StateNumber = properties.get("StateNumber");
            String Owner = properties.get("Owner");
            String Faceless = properties.get("Faceless");
            String Type = properties.get("Type");
            String Version = properties.get("Version");
            String Options = properties.get("Options");

            // These defaults must stay equal to the field initializers, the _PROPERTIES defaults
            // and the skip conditions in exportProperties. If one of them drifts, an export and
            // re-import will no longer give back the same object.
            obj.setObjectId(ObjectId == null ? Long.MIN_VALUE : PropertyConverter.importLong(ObjectId));
            obj.setName(Name == null ? ModelConsts.NO_NAME : PropertyConverter.importString(Name));
            obj.setNameSurrogate(NameSurrogate == null ? false : PropertyConverter.importBoolean(NameSurrogate));
            obj.setNameScripted(NameScripted == null ? false : PropertyConverter.importBoolean(NameScripted));
            obj.setNameQuoted(NameQuoted == null ? false : PropertyConverter.importBoolean(NameQuoted));
            obj.setComment(Comment == null ? null : PropertyConverter.importString(Comment));
            obj.setOutdated(Outdated == null ? false : PropertyConverter.importBoolean(Outdated));
            obj.setStateNumber(StateNumber == null ? 0L : PropertyConverter.importLong(StateNumber));
            obj.setOwner(Owner == null ? null : PropertyConverter.importString(Owner));
            obj.setFaceless(Faceless == null ? false : PropertyConverter.importBoolean(Faceless));
            obj.setType(Type == null ? null : PropertyConverter.importString(Type));
            obj.setVersion(Version == null ? null : PropertyConverter.importString(Version));
            // A missing key yields an empty list, which matches the export skipping empty lists.
            obj.setOptions(Options == null ? Collections.emptyList() : PropertyConverter.importListOfString(Options));
          }
          private int myHashCode;
          /**
           * Each flag's mask is 1 shifted left by its bit position: bit 4 is mask 16, bit 3 is
           * mask 8, and so on down to bit 0, mask 1. A getter and its setter must use the same
           * pair, and no two flags may share a bit.
           */
          @Override public boolean isNameSurrogate() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }
          @Override public void setNameSurrogate(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 4, 16);
          }
          @Override public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }
          @Override public void setNameScripted(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 3, 8);
          }
          @Override public boolean isNameQuoted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }
          @Override public void setNameQuoted(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 2, 4);
          }
          /**
           * Long.MIN_VALUE marks an object id that is not set. Import uses it for a missing key,
           * and export skips it.
           */
          private long myObjectId = Long.MIN_VALUE;
          @Override public long getObjectId() {
            return myObjectId;
          }
          @Override public void setObjectId(long value) {
            checkFrozen();
            myObjectId = value;
          }
          @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
          @Override @NotNull public String getName() {
            return myName;
          }
          @Override public void setName(@NotNull String value) {
            checkFrozen();
            // Names are deduplicated so that equal strings across many model elements can share
            // one instance.
            myName = PgImplModel.deduplicate(value);
          }
          @Nullable private String myComment = null;
          @Override @Nullable public String getComment() {
            return myComment;
          }
          @Override public void setComment(@Nullable String value) {
            checkFrozen();
            // Null is a valid comment here. It means no comment and is also skipped on export.
            myComment = PgImplModel.deduplicateNullable(value);
          }
          @Override public boolean isOutdated() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
          }
          @Override public void setOutdated(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 1, 2);
          }
          /**
           * A state number of 0 is the unset value that import and export agree on.
           */
          private long myStateNumber = 0L;
          @Override public long getStateNumber() {
            return myStateNumber;
          }
          @Override public void setStateNumber(long value) {
            checkFrozen();
            myStateNumber = value;
          }
          @Nullable private String myOwner = null;
          @Override @Nullable public String getOwner() {
            return myOwner;
          }
          @Override public void setOwner(@Nullable String value) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(value);
          }
          @Override public boolean isFaceless() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
          }
          @Override public void setFaceless(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 0, 1);
          }
          @Nullable private String myType = null;
          @Override @Nullable public String getType() {
            return myType;
          }
          @Override public void setType(@Nullable String value) {
            checkFrozen();
            myType = PgImplModel.deduplicateNullable(value);
          }
          @Nullable private String myVersion = null;
          @Override @Nullable public String getVersion() {
            return myVersion;
          }
          @Override public void setVersion(@Nullable String value) {
            checkFrozen();
            myVersion = PgImplModel.deduplicateNullable(value);
          }
          @NotNull private List<String> myOptions = PgImplModel.immutable(Collections.emptyList());
          @Override @NotNull public List<String> getOptions() {
            return myOptions;
          }
          /**
           * The getter is declared non-null while this parameter accepts null, so whatever is
           * stored comes through PgImplModel.immutable.
           */
          @Override public void setOptions(@Nullable List<String> value) {
            checkFrozen();
            myOptions = PgImplModel.immutable(value);
          }
          /**
           * The varargs array is wrapped with Arrays.asList and then passed through the same
           * immutable path as the list overload.
           */
          @Override public void setOptions(String... value) {
            setOptions(Arrays.asList(value));
          }
          // boolean flags packed into one byte: name surrogate, name scripted, name quoted, outdated, faceless
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                  PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
          /**
           * A light foreign server never reports child elements.
           */
          public boolean hasChildren() {
            return false;
          }
          /**
           * Only values that differ from their defaults are written. This works because the static
           * import sets any missing key back to that same default. For example, an object id of
           * Long.MIN_VALUE and a state number of 0 produce no entry at all.
           */
          @Override public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
            long ObjectId = getObjectId();
            if (ObjectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(ObjectId));
            }
            String Name = getName();
            // The name is exported only when it is not the NO_NAME placeholder that a fresh object
            // starts with.
            if (Name != null && !PgImplModel.eq(Name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(Name));
            }
            boolean NameSurrogate = isNameSurrogate();
            if (NameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(NameSurrogate));
            }
            boolean NameScripted = isNameScripted();
            if (NameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(NameScripted));
            }
            boolean NameQuoted = isNameQuoted();
            if (NameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(NameQuoted));
            }
            String Comment = getComment();
            if (Comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(Comment));
            }
            boolean Outdated = isOutdated();
            if (Outdated) {
              _consumer.accept("Outdated", PropertyConverter.export(Outdated));
            }
            long StateNumber = getStateNumber();
            if (StateNumber != 0L) {
              _consumer.accept("StateNumber", PropertyConverter.export(StateNumber));
            }
            String Owner = getOwner();
            if (Owner != null) {
              _consumer.accept("Owner", PropertyConverter.export(Owner));
            }
            boolean Faceless = isFaceless();
            if (Faceless) {
              _consumer.accept("Faceless", PropertyConverter.export(Faceless));
            }
            String Type = getType();
            if (Type != null) {
              _consumer.accept("Type", PropertyConverter.export(Type));
            }
            String Version = getVersion();
            if (Version != null) {
              _consumer.accept("Version", PropertyConverter.export(Version));
            }
            List<String> Options = getOptions();
            // An empty options list is the default and is never written.
            if (!Options.isEmpty()) {
              _consumer.accept("Options", PropertyConverter.exportListOfString(Options));
            }
          }
          /**
           * This delegates to the static import, so the defaulting rules there apply to this
           * object.
           */
          @Override public void importProperties(@NotNull Map<String, String> _properties) {
            importProperties(this, _properties);
          }
          /**
           * This light user mapping is detached. It has no parent, database, schema or families,
           * so anything that walks up or down the tree from it stops here.
           */
          final static class LightUserMapping extends LightBaseRegularElement implements PgUserMapping {
            private int myHashCode;
            @Override @NotNull public ObjectKind getKind() {
              return ObjectKind.USER_MAPPING;
            }
            /**
             * This returns null instead of the enclosing foreign server, so callers must handle a
             * missing parent.
             */
            @Override @Nullable public ForeignServer getParent() {
              return null;
            }
            @Override @Nullable public ModNamingIdentifyingFamily<PgUserMapping> getParentFamily() {
              return null;
            }
            @Override public BasicDatabase getDatabase() {
              return null;
            }
            @Override public BasicSchema getSchema() {
              return null;
            }
            /**
             * With no family kinds, this element cannot hold children of any kind.
             */
            @Override @NotNull public List<ObjectKind> getFamilyKinds() {
              return Collections.emptyList();
            }
            @Override @NotNull public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
              return Collections.emptyList();
            }
            /**
             * The stored hash code is kept in its own field, separate from the object's identity
             * hash.
             */
            protected void setStoredHashCode(int hashCode) {
              myHashCode = hashCode;
            }
            public int getStoredHashCode() {
              return myHashCode;
            }
            @Override @Nullable
            public String getRealName() {
              return PgGeneratedModelUtil.getRealName(this);
            }
            @Override @Nullable
            public String getNaturalName() {
              return PgGeneratedModelUtil.getNaturalName(this);
            }
            /**
             * The default identity includes surrogate parts. Call identity(false) to leave them
             * out.
             */
            @Override @NotNull
            public String identity() {
              return identity(true);
            }
            @Override @NotNull
            public Iterable<? extends BasicElement> getPredecessors() {
              return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            }
            @Override @NotNull
            public boolean isElementSurrogate() {
              return PgGeneratedModelUtil.isElementSurrogate(this);
            }
            /**
             * Elements that are not user mappings all get order 0, meaning no preference. Only two
             * user mappings are actually compared.
             */
            @NotNull
            public int getDisplayOrder(@NotNull BasicElement o) {
              if (!(o instanceof PgUserMapping)) {
                return 0;
              }
              return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, o);
            }
            @Override @NotNull
            public String identity(boolean includingSurrogate) {
              return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            }
            @Override @NotNull
            public String getDisplayName() {
              return PgGeneratedModelUtil.getDisplayName(this);
            }
            /**
             * There is no comment field in this class. Reading and writing go through the shared
             * utility instead.
             */
            @Override @Nullable
            public String getComment() {
              return PgGeneratedModelUtil.getComment(this);
            }
            @Override
            public void setComment(@Nullable String comment) {
              PgGeneratedModelUtil.setComment(this, comment);
            }
            @Override
            public boolean isAutoCreated() {
              return PgGeneratedModelUtil.getAutoCreated(this);
            }
            // boolean flags packed into one byte
            private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
            /**
             * As on the foreign server, Long.MIN_VALUE means the object id is not set.
             */
            private long myObjectId = Long.MIN_VALUE;
            @Override public long getObjectId() {
              return myObjectId;
            }
            @Override public void setObjectId(long value) {
              checkFrozen();
              myObjectId = value;
            }
            @NotNull private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
            @Override @NotNull public String getName() {
              return myName;
            }
            @Override public void setName(@NotNull String value) {
              checkFrozen();
              myName = PgImplModel.deduplicate(value);
            }
            /**
             * The packed byte here has its own layout: surrogate is bit 3, scripted is bit 2 and
             * quoted is bit 1. The positions do not match the foreign server's byte, so the two
             * classes' pairs cannot be swapped.
             */
            @Override public boolean isNameSurrogate() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
            }
            @Override public void setNameSurrogate(boolean value) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 3, 8);
            }
            @Override public boolean isNameScripted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
            }
            @Override public void setNameScripted(boolean value) {
              checkFrozen();
              _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 2, 4);
            }
            @Override public boolean isNameQuoted() {
              return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
            }
          }
        }
      }
    }

    /**
     * The root declares no references either.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    /**
     * In the packed byte below, the nullable enum takes bits 0 and 1 (mask 3), so the flag has to
     * sit at bit 2 (mask 4) to avoid overlapping it.
     */
    private int myHashCode;
    // import-version flag and import report type packed into one byte
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
            PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
  }
}
