package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignDataWrapper;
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
import com.intellij.database.model.meta.BasicMetaPropertyId;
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

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * The root packs two properties into this byte: a boolean at shift 2 (mask 4) and a nullable
     * enum in the low two bits (mask 3). The initializer ORs together the encoded defaults, false
     * and null, so a fresh root starts with both properties unset.
     */
    private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                     | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      static final class LightForeignDataWrapper extends BaseModel.LightBaseRegularElement implements PgForeignDataWrapper {
        private int myHashCode;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public void setName(@NotNull String name) {
          // checkFrozen runs before the field is written, so if it rejects the call the stored
          // name is unchanged. Every setter in this class follows the same order.
          checkFrozen();
          // Names go through deduplicate because the field is non-null. Nullable text fields use
          // deduplicateNullable instead.
          myName = PgImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          // Flag bits of _compact0 here are faceless at bit 0 (mask 1), outdated at bit 1 (mask
          // 2), nameQuoted at bit 2 (mask 4), nameScripted at bit 3 (mask 8) and nameSurrogate at
          // bit 4 (mask 16). For example, quoted plus faceless gives 4 | 1 = 5. A new flag needs
          // an unused shift and mask pair, or it will overwrite one of these.
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // applyCompact rewrites only the bits under mask 16, so the other four flags in the byte
          // keep their values.
          _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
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
          myComment = PgImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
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
          myOwner = PgImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 0, 1);
        }

        @NotNull
        private List<String> myOptions = PgImplModel.immutable(Collections.emptyList());

        @Override
        @NotNull
        public List<String> getOptions() {
          return myOptions;
        }

        @Override
        public void setOptions(@Nullable List<String> options) {
          checkFrozen();
          // The list is stored through immutable, so callers get back the wrapped list from
          // getOptions, not the list they passed in.
          myOptions = PgImplModel.immutable(options);
        }

        @Override
        public void setOptions(String... options) {
          // Arrays.asList only wraps the varargs array. The single-list overload then passes it
          // through immutable before storing it.
          setOptions(Arrays.asList(options));
        }

        @Nullable
        private String myHandler = null;

        @Override
        @Nullable
        public String getHandler() {
          return myHandler;
        }

        @Override
        public void setHandler(@Nullable String handler) {
          checkFrozen();
          myHandler = PgImplModel.deduplicateNullable(handler);
        }

        @Nullable
        private String myHandlerSchema = null;

        @Override
        @Nullable
        public String getHandlerSchema() {
          return myHandlerSchema;
        }

        @Override
        public void setHandlerSchema(@Nullable String handlerSchema) {
          checkFrozen();
          myHandlerSchema = PgImplModel.deduplicateNullable(handlerSchema);
        }

        @Nullable
        private String myValidator = null;

        @Override
        @Nullable
        public String getValidator() {
          return myValidator;
        }

        @Override
        public void setValidator(@Nullable String validator) {
          checkFrozen();
          myValidator = PgImplModel.deduplicateNullable(validator);
        }

        @Nullable
        private String myValidatorSchema = null;

        @Override
        @Nullable
        public String getValidatorSchema() {
          return myValidatorSchema;
        }

        @Override
        public void setValidatorSchema(@Nullable String validatorSchema) {
          checkFrozen();
          myValidatorSchema = PgImplModel.deduplicateNullable(validatorSchema);
        }

        /**
         * This class never resolves a handler routine and always returns null. The handler is
         * available only as the HANDLER and HANDLER_SCHEMA strings.
         */
        @Override
        @Nullable
        public PgRoutine getHandlerRef() {
          return null;
        }

        @Override
        @Nullable
        public PgRoutine getValidatorRef() {
          return null;
        }

        /**
         * A wrapper built by this class reports that it has no children.
         */
        public boolean hasChildren() {
          return false;
        }

        /**
         * Only values that differ from their defaults are written. These defaults are NO_NAME,
         * Long.MIN_VALUE, 0, false, null and an empty list. importProperties maps a missing key
         * back to the same default, so an export followed by an import reproduces the object.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          // Long.MIN_VALUE means no object id, so it is never exported. The import and the
          // OBJECT_ID meta property use the same value as their default.
          if (objectId != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          }
          String name = getName();
          // The NO_NAME placeholder is treated as an absent name and left out of the export.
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
          // A state number of 0 is the default and is not exported.
          if (stateNumber != 0L) {
            consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          }
          String owner = getOwner();
          if (owner != null) {
            consumer.accept("Owner", PropertyConverter.export(owner));
          }
          boolean faceless = isFaceless();
          if (faceless) {
            consumer.accept("Faceless", PropertyConverter.export(faceless));
          }
          List<String> options = getOptions();
          // An empty option list is the default and is omitted. A non-empty list is written with
          // exportListOfString and read back with importListOfString.
          if (!options.isEmpty()) {
            consumer.accept("Options", PropertyConverter.exportListOfString(options));
          }
          String handler = getHandler();
          if (handler != null) {
            consumer.accept("Handler", PropertyConverter.export(handler));
          }
          String handlerSchema = getHandlerSchema();
          if (handlerSchema != null) {
            consumer.accept("HandlerSchema", PropertyConverter.export(handlerSchema));
          }
          String validator = getValidator();
          if (validator != null) {
            consumer.accept("Validator", PropertyConverter.export(validator));
          }
          String validatorSchema = getValidatorSchema();
          if (validatorSchema != null) {
            consumer.accept("ValidatorSchema", PropertyConverter.export(validatorSchema));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * Static so that the same key-to-setter mapping can fill any PgForeignDataWrapper, not
         * just this class. Every key is read before any setter runs. Each property is then set
         * either from the map or to its default, so leftover values from an earlier import never
         * remain.
         */
        static void importProperties(@NotNull PgForeignDataWrapper _obj, @NotNull Map<String, String> _properties) {
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String stateNumber = _properties.get("StateNumber");
          String owner = _properties.get("Owner");
          String faceless = _properties.get("Faceless");
          String options = _properties.get("Options");
          String handler = _properties.get("Handler");
          String handlerSchema = _properties.get("HandlerSchema");
          String validator = _properties.get("Validator");
          String validatorSchema = _properties.get("ValidatorSchema");
          // The default here must equal the value skipped by exportProperties and the default in
          // _PROPERTIES. If they differ, a round trip changes the object.
          _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          // A missing Options key resets the list to empty rather than leaving the old list in
          // place.
          _obj.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.emptyList());
          _obj.setHandler(handler != null ? PropertyConverter.importString(handler) : null);
          _obj.setHandlerSchema(handlerSchema != null ? PropertyConverter.importString(handlerSchema) : null);
          _obj.setValidator(validator != null ? PropertyConverter.importString(validator) : null);
          _obj.setValidatorSchema(validatorSchema != null ? PropertyConverter.importString(validatorSchema) : null);
        }

        /**
         * Each reference lists the properties it is built from in schema-then-name order:
         * HANDLER_SCHEMA then HANDLER, and VALIDATOR_SCHEMA then VALIDATOR. In this class the two
         * accessors, getHandlerRef and getValidatorRef, always return null.
         */
        static final BasicMetaReference<PgForeignDataWrapper, ?>[] _REFERENCES = {
          new BasicMetaReference(
            HANDLER_REF_REF, 1, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getHandlerRef(),
            ContainerUtil.ar(new BasicMetaPropertyId[]{HANDLER_SCHEMA, HANDLER})
          ),
          new BasicMetaReference(
            VALIDATOR_REF_REF, 1, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getValidatorRef(),
            ContainerUtil.ar(new BasicMetaPropertyId[]{VALIDATOR_SCHEMA, VALIDATOR})
          )
        };

        /**
         * Each entry gives the property id, its default value, a getter, and a setter that casts
         * the boxed value back. The defaults must match those used by exportProperties and
         * importProperties. Entries are listed alphabetically by property id.
         */
        static final BasicMetaProperty<PgForeignDataWrapper, ?>[] _PROPERTIES = {
          new BasicMetaProperty(COMMENT, null, obj -> ((BasicNamedElement) obj).getComment(),
                                (obj, value) -> ((BasicModNamedElement) obj).setComment((String) value), false),
          new BasicMetaProperty(FACELESS, false, obj -> ((PgBaseObjectWithOwner) obj).isFaceless(),
                                (obj, value) -> ((PgBaseObjectWithOwner) obj).setFaceless((Boolean) value), true),
          new BasicMetaProperty(HANDLER, null, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getHandler(),
                                (obj, value) -> ((PgGPlumBaseForeignDataWrapper) obj).setHandler((String) value), false),
          new BasicMetaProperty(HANDLER_SCHEMA, null, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getHandlerSchema(),
                                (obj, value) -> ((PgGPlumBaseForeignDataWrapper) obj).setHandlerSchema((String) value), false),
          new BasicMetaProperty(NAME, ModelConsts.NO_NAME, obj -> ((BasicNamedElement) obj).getName(),
                                (obj, value) -> ((BasicModNamedElement) obj).setName((String) value), false),
          new BasicMetaProperty(NAME_QUOTED, false, obj -> ((BasicNamedElement) obj).isNameQuoted(),
                                (obj, value) -> ((BasicModNamedElement) obj).setNameQuoted((Boolean) value), false),
          new BasicMetaProperty(NAME_SCRIPTED, false, obj -> ((BasicNamedElement) obj).isNameScripted(),
                                (obj, value) -> ((BasicModNamedElement) obj).setNameScripted((Boolean) value), false),
          new BasicMetaProperty(NAME_SURROGATE, false, obj -> ((BasicNamedElement) obj).isNameSurrogate(),
                                (obj, value) -> ((BasicModNamedElement) obj).setNameSurrogate((Boolean) value), false),
          new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, obj -> ((BasicIdentifiedElement) obj).getObjectId(),
                                (obj, value) -> ((BasicModIdentifiedElement) obj).setObjectId((Long) value), true),
          new BasicMetaProperty(OPTIONS, Collections.emptyList(), obj -> ((PgGPlumBaseForeignDataWrapper) obj).getOptions(),
                                (obj, value) -> ((PgGPlumBaseForeignDataWrapper) obj).setOptions((List) value), false),
          new BasicMetaProperty(OUTDATED, false, obj -> ((BasicElement) obj).isOutdated(),
                                (obj, value) -> ((BasicModElement) obj).setOutdated((Boolean) value), true),
          new BasicMetaProperty(OWNER, null, obj -> ((PgBaseObjectWithOwner) obj).getOwner(),
                                (obj, value) -> ((PgBaseObjectWithOwner) obj).setOwner((String) value), false),
          new BasicMetaProperty(STATE_NUMBER, 0L, obj -> ((PgBaseCatalogObject) obj).getStateNumber(),
                                (obj, value) -> ((PgBaseCatalogObject) obj).setStateNumber((Long) value), true),
          new BasicMetaProperty(VALIDATOR, null, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getValidator(),
                                (obj, value) -> ((PgGPlumBaseForeignDataWrapper) obj).setValidator((String) value), false),
          new BasicMetaProperty(VALIDATOR_SCHEMA, null, obj -> ((PgGPlumBaseForeignDataWrapper) obj).getValidatorSchema(),
                                (obj, value) -> ((PgGPlumBaseForeignDataWrapper) obj).setValidatorSchema((String) value), false),
        };

        /**
         * A server built by this class has no parent, database or schema, and all three accessors
         * return null. Its own properties come from PgGeneratedModelUtil.
         */
        static final class LightForeignServer extends BaseModel.LightBaseRegularElement implements PgForeignServer {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.SERVER;
          }

          @Override
          @Nullable
          public ForeignDataWrapper getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<PgForeignServer> getParentFamily() {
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
            // USER_MAPPING is the only child kind this server declares. However, getFamilies
            // returns an empty list and getUserMappings returns the shared NullFamily.
            return Collections.singletonList(ObjectKind.USER_MAPPING);
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * This stores a hash code that the caller computes. The class never calculates one
           * itself.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @NotNull
          public ModNamingIdentifyingFamily<PgUserMapping> getUserMappings() {
            // The raw cast lets the single shared NullFamily instance stand in for a family of
            // user mappings.
            return (ModNamingIdentifyingFamily) BaseModel.NullFamily.INSTANCE;
          }

          @Override
          @Nullable
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Nullable
          @Override
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public String identity() {
            // With no argument, identity includes surrogate parts, the same as calling
            // identity(true).
            return identity(true);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement element) {
            // Elements that are not foreign servers get display order 0. Only servers are compared
            // through PgGeneratedModelUtil.
            return element instanceof PgForeignServer ? PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, element) : 0;
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }
        }
      }
    }
  }
}
