package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * The storage passed to the factory is cast to ModelTextStorage, so it must be one.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<>(Dbms.REDSHIFT, LightRoot.META, RsModel.class, storage -> new RsImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements RsRoot {
    /**
     * Packs a boolean at position 2 (mask 4) and a nullable enum at position 0 (mask 3, two bits)
     * into one byte. The masks do not overlap, so writing one never disturbs the other. Any new
     * field must use bits above 4.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    static final BasicMetaReference<RsRoot,?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      /**
       * Long.MIN_VALUE means no object id is known. Export skips it, and import restores it when
       * the key is absent.
       */
      private long myObjectId = Long.MIN_VALUE;
      /**
       * The default name goes through deduplicate, the same as names stored by setName.
       */
      private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;
      static final BasicMetaReference<RsDatabase,?>[] _REFERENCES = null;

      static final class LightLanguage extends LightBaseRegularElement implements RsLanguage {
        /**
         * Five boolean flags share this byte, each with its own position and mask: NameSurrogate
         * 4/16, NameScripted 3/8, NameQuoted 2/4, Outdated 1/2, Trusted 0/1. All start false, so
         * the byte starts at 0. Setting only NameSurrogate and Trusted gives 16 + 1 = 17.
         */
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
        private long myObjectId = Long.MIN_VALUE;
        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long x) {
          // Every setter checks the frozen state before it writes anything.
          checkFrozen();
          myObjectId = x;
        }

        private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);
        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Every stored string passes through deduplicate, so fields always hold the value that
          // call returns, never the raw argument.
          myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameSurrogate(boolean x) {
          checkFrozen();
          // Only the bits under mask 16 are replaced; the other four flags keep their values. The
          // position and mask here must match the getter and the field initializer, or reads see
          // another flag.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 4, 16);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameScripted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 3, 8);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setNameQuoted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 2, 4);
        }

        private @Nullable String myComment = null;
        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String x) {
          checkFrozen();
          myComment = RsImplModel.deduplicateNullable(x);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setOutdated(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 1, 2);
        }

        /**
         * Zero is the default and is not exported.
         */
        private long myStateNumber = 0L;
        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long x) {
          checkFrozen();
          myStateNumber = x;
        }

        @Override
        public boolean isTrusted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setTrusted(boolean x) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(x), 0, 1);
        }

        private @Nullable String myHandlerName = null;
        @Override
        public @Nullable String getHandlerName() {
          return myHandlerName;
        }

        @Override
        public void setHandlerName(@Nullable String x) {
          checkFrozen();
          myHandlerName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myHandlerSchema = null;
        @Override
        public @Nullable String getHandlerSchema() {
          return myHandlerSchema;
        }

        @Override
        public void setHandlerSchema(@Nullable String x) {
          checkFrozen();
          myHandlerSchema = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myInlineHandlerName = null;
        @Override
        public @Nullable String getInlineHandlerName() {
          return myInlineHandlerName;
        }

        @Override
        public void setInlineHandlerName(@Nullable String x) {
          checkFrozen();
          myInlineHandlerName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myInlineHandlerSchema = null;
        @Override
        public @Nullable String getInlineHandlerSchema() {
          return myInlineHandlerSchema;
        }

        @Override
        public void setInlineHandlerSchema(@Nullable String x) {
          checkFrozen();
          myInlineHandlerSchema = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myValidatorName = null;
        @Override
        public @Nullable String getValidatorName() {
          return myValidatorName;
        }

        @Override
        public void setValidatorName(@Nullable String x) {
          checkFrozen();
          myValidatorName = RsImplModel.deduplicateNullable(x);
        }

        private @Nullable String myValidatorSchema = null;
        @Override
        public @Nullable String getValidatorSchema() {
          return myValidatorSchema;
        }

        @Override
        public void setValidatorSchema(@Nullable String x) {
          checkFrozen();
          myValidatorSchema = RsImplModel.deduplicateNullable(x);
        }

        /**
         * A language is always a leaf with no child elements.
         */
        public boolean hasChildren() {
          return false;
        }

        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          {
            long x = getObjectId();
            // Export writes only values that differ from their defaults. Import must therefore map
            // each missing key back to exactly the same default, or a round trip changes the
            // object.
            if (x != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(x));
          }

          {
            String x = getName();
            // The placeholder NO_NAME is not exported. An import with no Name key restores it.
            if (x != null && !RsImplModel.eq(x, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(x));
          }

          {
            boolean x = isNameSurrogate();
            if (x) consumer.accept("NameSurrogate", PropertyConverter.export(x));
          }

          {
            boolean x = isNameScripted();
            if (x) consumer.accept("NameScripted", PropertyConverter.export(x));
          }

          {
            boolean x = isNameQuoted();
            if (x) consumer.accept("NameQuoted", PropertyConverter.export(x));
          }

          {
            String x = getComment();
            if (x != null) consumer.accept("Comment", PropertyConverter.export(x));
          }

          {
            boolean x = isOutdated();
            if (x) consumer.accept("Outdated", PropertyConverter.export(x));
          }

          {
            long x = getStateNumber();
            // A state number of 0 is treated as unset and is never written.
            if (x != 0L) consumer.accept("StateNumber", PropertyConverter.export(x));
          }

          {
            boolean x = isTrusted();
            if (x) consumer.accept("Trusted", PropertyConverter.export(x));
          }

          {
            String x = getHandlerName();
            if (x != null) consumer.accept("HandlerName", PropertyConverter.export(x));
          }

          {
            String x = getHandlerSchema();
            if (x != null) consumer.accept("HandlerSchema", PropertyConverter.export(x));
          }

          {
            String x = getInlineHandlerName();
            if (x != null) consumer.accept("InlineHandlerName", PropertyConverter.export(x));
          }

          {
            String x = getInlineHandlerSchema();
            if (x != null) consumer.accept("InlineHandlerSchema", PropertyConverter.export(x));
          }

          {
            String x = getValidatorName();
            if (x != null) consumer.accept("ValidatorName", PropertyConverter.export(x));
          }

          {
            String x = getValidatorSchema();
            if (x != null) consumer.accept("ValidatorSchema", PropertyConverter.export(x));
          }

        }

        /**
         * Delegates to the static form so both entry points apply the same defaults.
         */
        @Override
        public void importProperties(@NotNull Map<String,String> _properties) {
          importProperties(this, _properties);
        }

        /**
         * Static so the meta object can import into any RsLanguage, not only this class. Every
         * property is assigned, so a key missing from the map resets that property to its default
         * instead of keeping the old value. Each value goes through its setter, so the frozen
         * check applies to imports too.
         */
        static void importProperties(@NotNull RsLanguage _obj, @NotNull Map<String,String> _properties) {
          // All keys are read before any setter runs. Key spellings must match those written by
          // exportProperties, or the value is silently lost and the default applied.
          String _objectId = _properties.get("ObjectId");

          String _name = _properties.get("Name");

          String _nameSurrogate = _properties.get("NameSurrogate");

          String _nameScripted = _properties.get("NameScripted");

          String _nameQuoted = _properties.get("NameQuoted");

          String _comment = _properties.get("Comment");

          String _outdated = _properties.get("Outdated");

          String _stateNumber = _properties.get("StateNumber");

          String _trusted = _properties.get("Trusted");

          String _handlerName = _properties.get("HandlerName");

          String _handlerSchema = _properties.get("HandlerSchema");

          String _inlineHandlerName = _properties.get("InlineHandlerName");

          String _inlineHandlerSchema = _properties.get("InlineHandlerSchema");

          String _validatorName = _properties.get("ValidatorName");

          String _validatorSchema = _properties.get("ValidatorSchema");

          // The defaults here (Long.MIN_VALUE, NO_NAME, false, null, 0L) must stay equal to the
          // field initializers, the skip conditions in exportProperties and the defaults in
          // _PROPERTIES.
          _obj.setObjectId(_objectId != null ? PropertyConverter.importLong(_objectId) : Long.MIN_VALUE);
          _obj.setName(_name != null ? PropertyConverter.importString(_name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(_nameSurrogate != null ? PropertyConverter.importBoolean(_nameSurrogate) : false);
          _obj.setNameScripted(_nameScripted != null ? PropertyConverter.importBoolean(_nameScripted) : false);
          _obj.setNameQuoted(_nameQuoted != null ? PropertyConverter.importBoolean(_nameQuoted) : false);
          _obj.setComment(_comment != null ? PropertyConverter.importString(_comment) : null);
          _obj.setOutdated(_outdated != null ? PropertyConverter.importBoolean(_outdated) : false);
          _obj.setStateNumber(_stateNumber != null ? PropertyConverter.importLong(_stateNumber) : 0L);
          _obj.setTrusted(_trusted != null ? PropertyConverter.importBoolean(_trusted) : false);
          _obj.setHandlerName(_handlerName != null ? PropertyConverter.importString(_handlerName) : null);
          _obj.setHandlerSchema(_handlerSchema != null ? PropertyConverter.importString(_handlerSchema) : null);
          _obj.setInlineHandlerName(_inlineHandlerName != null ? PropertyConverter.importString(_inlineHandlerName) : null);
          _obj.setInlineHandlerSchema(_inlineHandlerSchema != null ? PropertyConverter.importString(_inlineHandlerSchema) : null);
          _obj.setValidatorName(_validatorName != null ? PropertyConverter.importString(_validatorName) : null);
          _obj.setValidatorSchema(_validatorSchema != null ? PropertyConverter.importString(_validatorSchema) : null);
        }

        /**
         * Entries are sorted by property name. The second argument is the default value and must
         * agree with the field initializer and the import default. The trailing flag is true only
         * for OBJECT_ID, OUTDATED and STATE_NUMBER.
         */
        static final BasicMetaProperty<RsLanguage,?>[] _PROPERTIES = {
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.COMMENT, null, x -> ((BasicNamedElement)x).getComment(), (x,y) -> ((BasicModNamedElement)x).setComment((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.HANDLER_NAME, null, x -> ((PgBaseLanguage)x).getHandlerName(), (x,y) -> ((PgBaseLanguage)x).setHandlerName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.HANDLER_SCHEMA, null, x -> ((PgBaseLanguage)x).getHandlerSchema(), (x,y) -> ((PgBaseLanguage)x).setHandlerSchema((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.INLINE_HANDLER_NAME, null, x -> ((PgBaseLanguage)x).getInlineHandlerName(), (x,y) -> ((PgBaseLanguage)x).setInlineHandlerName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.INLINE_HANDLER_SCHEMA, null, x -> ((PgBaseLanguage)x).getInlineHandlerSchema(), (x,y) -> ((PgBaseLanguage)x).setInlineHandlerSchema((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME, ModelConsts.NO_NAME, x -> ((BasicNamedElement)x).getName(), (x,y) -> ((BasicModNamedElement)x).setName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_QUOTED, false, x -> ((BasicNamedElement)x).isNameQuoted(), (x,y) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_SCRIPTED, false, x -> ((BasicNamedElement)x).isNameScripted(), (x,y) -> ((BasicModNamedElement)x).setNameScripted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.NAME_SURROGATE, false, x -> ((BasicNamedElement)x).isNameSurrogate(), (x,y) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.OBJECT_ID, Long.MIN_VALUE, x -> ((BasicIdentifiedElement)x).getObjectId(), (x,y) -> ((BasicModIdentifiedElement)x).setObjectId((Long)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.OUTDATED, false, x -> ((BasicElement)x).isOutdated(), (x,y) -> ((BasicModElement)x).setOutdated((Boolean)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.STATE_NUMBER, 0L, x -> ((PgBaseCatalogObject)x).getStateNumber(), (x,y) -> ((PgBaseCatalogObject)x).setStateNumber((Long)y), true),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.TRUSTED, false, x -> ((PgBaseLanguage)x).isTrusted(), (x,y) -> ((PgBaseLanguage)x).setTrusted((Boolean)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.VALIDATOR_NAME, null, x -> ((PgBaseLanguage)x).getValidatorName(), (x,y) -> ((PgBaseLanguage)x).setValidatorName((String)y), false),
          new BasicMetaProperty(LightRoot.LightDatabase.LightLanguage.VALIDATOR_SCHEMA, null, x -> ((PgBaseLanguage)x).getValidatorSchema(), (x,y) -> ((PgBaseLanguage)x).setValidatorSchema((String)y), false),
        };

        /**
         * Languages declare no references to other model objects.
         */
        static final BasicMetaReference<RsLanguage,?>[] _REFERENCES = null;

        /**
         * Creation uses the no-argument constructor, and import goes through the static
         * importProperties with the same property table used for generic access.
         */
        static BasicMetaObject<RsLanguage> META = new BasicMetaObject<>(ObjectKind.LANGUAGE, RsLanguage.class, LightLanguage::new, LightLanguage::importProperties, _PROPERTIES, _REFERENCES, null);
        @Override
        public @NotNull BasicMetaObject<RsLanguage> getMetaObject() {
          return META;
        }

        /**
         * Elements of other kinds compare as 0, so only languages are ordered against each other
         * here.
         */
        public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
          if (!(other instanceof RsLanguage)) return 0;
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsLanguage)other);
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
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }
      }

    }

  }

}
