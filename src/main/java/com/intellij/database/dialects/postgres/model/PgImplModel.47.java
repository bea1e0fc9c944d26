package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage;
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
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The model's meta description. It binds the POSTGRES dialect, LightRoot.META as the root and
   * PgImplModel::new as the factory.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  /**
   * The root packs its flags into one byte. The boolean uses mask 4 at shift 2 and the nullable
   * enum uses mask 3 at shift 0. These masks do not overlap (4 | 3 = 7), so changing one field
   * cannot disturb the other.
   */
  static final class LightRoot extends LightBaseRoot implements PgRoot {

    // bit-packed flags: a boolean at bit 2, a nullable enum in bits 0-1
    private byte _compact0 =
      (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
             PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      /**
       * Uses the same Long.MIN_VALUE "unassigned" sentinel as LightLanguage.
       */
      private long myObjectId = Long.MIN_VALUE;

      private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      /**
       * An in-memory language element. Its scalar properties live in fields and its booleans are
       * packed into _compact0.
       */
      static final class LightLanguage extends LightBaseRegularElement implements PgLanguage {

        @Override
        public @NotNull BasicMetaObject<PgLanguage> getMetaObject() {
          return META;
        }

        // bit-packed flags: name surrogate (4), name scripted (3), name quoted (2), outdated (1), trusted (0)
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long value) {
          // checkFrozen comes before the write so that a frozen element is checked before it is
          // changed. The same pattern holds for every setter in this class.
          checkFrozen();
          myObjectId = value;
        }

        private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String value) {
          checkFrozen();
          // Every string field is stored through deduplicate or deduplicateNullable, including the
          // initial NO_NAME. The nullable variant is the one used for fields where null is the
          // default.
          myName = PgImplModel.deduplicate(value);
        }

        /**
         * The five name and state flags share the single byte _compact0. Each one uses its own
         * shift and mask (4/16, 3/8, 2/4, 1/2, 0/1), with the mask equal to 1 << shift. Together
         * they cover 16+8+4+2+1 = 31, the low five bits, so three bits are free. A getter and its
         * setter must use the same shift and mask, or one flag will read or overwrite another.
         */
        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameSurrogate(boolean value) {
          checkFrozen();
          // applyCompact rewrites only the bits under mask 16 and leaves the other four flags
          // alone. The byte cast is safe because every mask stays under 128.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 4, 16);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameScripted(boolean value) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 3, 8);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setNameQuoted(boolean value) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 2, 4);
        }

        private @Nullable String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String value) {
          checkFrozen();
          myComment = PgImplModel.deduplicateNullable(value);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setOutdated(boolean value) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 1, 2);
        }

        /**
         * 0L is the default state number, and exportProperties omits it.
         */
        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long value) {
          checkFrozen();
          myStateNumber = value;
        }

        @Override
        public boolean isTrusted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setTrusted(boolean value) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(value), 0, 1);
        }

        private @Nullable String myHandlerName = null;

        @Override
        public @Nullable String getHandlerName() {
          return myHandlerName;
        }

        @Override
        public void setHandlerName(@Nullable String value) {
          checkFrozen();
          myHandlerName = PgImplModel.deduplicateNullable(value);
        }

        private @Nullable String myHandlerSchema = null;

        @Override
        public @Nullable String getHandlerSchema() {
          return myHandlerSchema;
        }

        @Override
        public void setHandlerSchema(@Nullable String value) {
          checkFrozen();
          myHandlerSchema = PgImplModel.deduplicateNullable(value);
        }

        private @Nullable String myInlineHandlerName = null;

        @Override
        public @Nullable String getInlineHandlerName() {
          return myInlineHandlerName;
        }

        @Override
        public void setInlineHandlerName(@Nullable String value) {
          checkFrozen();
          myInlineHandlerName = PgImplModel.deduplicateNullable(value);
        }

        private @Nullable String myInlineHandlerSchema = null;

        @Override
        public @Nullable String getInlineHandlerSchema() {
          return myInlineHandlerSchema;
        }

        @Override
        public void setInlineHandlerSchema(@Nullable String value) {
          checkFrozen();
          myInlineHandlerSchema = PgImplModel.deduplicateNullable(value);
        }

        private @Nullable String myValidatorName = null;

        @Override
        public @Nullable String getValidatorName() {
          return myValidatorName;
        }

        @Override
        public void setValidatorName(@Nullable String value) {
          checkFrozen();
          myValidatorName = PgImplModel.deduplicateNullable(value);
        }

        private @Nullable String myValidatorSchema = null;

        @Override
        public @Nullable String getValidatorSchema() {
          return myValidatorSchema;
        }

        @Override
        public void setValidatorSchema(@Nullable String value) {
          checkFrozen();
          myValidatorSchema = PgImplModel.deduplicateNullable(value);
        }

        /**
         * Always false, because a language has no child kinds in its META.
         */
        public boolean hasChildren() {
          return false;
        }

        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          // Long.MIN_VALUE means no object id has been assigned, which is why a real id can never
          // be that value.
          if (objectId != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          }
          final @NotNull String name = getName();
          // NO_NAME is the unnamed placeholder and is left out like any other default.
          if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
            consumer.accept("Name", PropertyConverter.export(name));
          }
          boolean nameSurrogate = isNameSurrogate();
          if (nameSurrogate != false) {
            consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
          }
          boolean nameScripted = isNameScripted();
          if (nameScripted != false) {
            consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
          }
          boolean nameQuoted = isNameQuoted();
          if (nameQuoted != false) {
            consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
          }
          final @Nullable String comment = getComment();
          if (comment != null) {
            consumer.accept("Comment", PropertyConverter.export(comment));
          }
          boolean outdated = isOutdated();
          if (outdated != false) {
            consumer.accept("Outdated", PropertyConverter.export(outdated));
          }
          long stateNumber = getStateNumber();
          if (stateNumber != 0L) {
            consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          }
          boolean trusted = isTrusted();
          if (trusted != false) {
            consumer.accept("Trusted", PropertyConverter.export(trusted));
          }
          final @Nullable String handlerName = getHandlerName();
          if (handlerName != null) {
            consumer.accept("HandlerName", PropertyConverter.export(handlerName));
          }
          final @Nullable String handlerSchema = getHandlerSchema();
          if (handlerSchema != null) {
            consumer.accept("HandlerSchema", PropertyConverter.export(handlerSchema));
          }
          final @Nullable String inlineHandlerName = getInlineHandlerName();
          if (inlineHandlerName != null) {
            consumer.accept("InlineHandlerName", PropertyConverter.export(inlineHandlerName));
          }
          final @Nullable String inlineHandlerSchema = getInlineHandlerSchema();
          if (inlineHandlerSchema != null) {
            consumer.accept("InlineHandlerSchema", PropertyConverter.export(inlineHandlerSchema));
          }
          final @Nullable String validatorName = getValidatorName();
          if (validatorName != null) {
            consumer.accept("ValidatorName", PropertyConverter.export(validatorName));
          }
          final @Nullable String validatorSchema = getValidatorSchema();
          if (validatorSchema != null) {
            consumer.accept("ValidatorSchema", PropertyConverter.export(validatorSchema));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          // Forwards to the static overload so that META can use LightLanguage::importProperties
          // as a loader for any PgLanguage.
          importProperties(this, _properties);
        }

        /**
         * Applies a property map to any PgLanguage. Every key that is absent resets its property
         * to the default (Long.MIN_VALUE, NO_NAME, false, 0L or null), so importing onto a
         * populated object clears whatever the map leaves out rather than keeping it. Each value
         * goes through the public setter, so the same checkFrozen call guards an import as guards
         * a direct edit.
         */
        static void importProperties(@NotNull PgLanguage _obj, @NotNull Map<String, String> _properties) {
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String stateNumber = _properties.get("StateNumber");
          String trusted = _properties.get("Trusted");
          String handlerName = _properties.get("HandlerName");
          String handlerSchema = _properties.get("HandlerSchema");
          String inlineHandlerName = _properties.get("InlineHandlerName");
          String inlineHandlerSchema = _properties.get("InlineHandlerSchema");
          String validatorName = _properties.get("ValidatorName");
          String validatorSchema = _properties.get("ValidatorSchema");
          // Every key is read before any setter runs. Each fallback must equal the value that
          // exportProperties skips, so that an export followed by an import gives back the same
          // object. For example, an object id of Long.MIN_VALUE is never written out, and its
          // absence brings back Long.MIN_VALUE.
          _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _obj.setTrusted(trusted != null ? PropertyConverter.importBoolean(trusted) : false);
          _obj.setHandlerName(handlerName != null ? PropertyConverter.importString(handlerName) : null);
          _obj.setHandlerSchema(handlerSchema != null ? PropertyConverter.importString(handlerSchema) : null);
          _obj.setInlineHandlerName(inlineHandlerName != null ? PropertyConverter.importString(inlineHandlerName) : null);
          _obj.setInlineHandlerSchema(inlineHandlerSchema != null ? PropertyConverter.importString(inlineHandlerSchema) : null);
          _obj.setValidatorName(validatorName != null ? PropertyConverter.importString(validatorName) : null);
          _obj.setValidatorSchema(validatorSchema != null ? PropertyConverter.importString(validatorSchema) : null);
        }

        /**
         * Entries are listed alphabetically by property constant. The second argument is each
         * property's default and must match the field initializer and the skip test in
         * exportProperties. The getter and setter lambdas cast to the interface that declares the
         * accessor, so these entries work on any PgLanguage and not only on LightLanguage.
         */
        static final BasicMetaProperty<PgLanguage, ?>[] _PROPERTIES = {
          new BasicMetaProperty(LightLanguage.COMMENT, null,
                                obj -> ((BasicNamedElement)obj).getComment(),
                                (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), false),
          new BasicMetaProperty(LightLanguage.HANDLER_NAME, null,
                                obj -> ((PgBaseLanguage)obj).getHandlerName(),
                                (obj, value) -> ((PgBaseLanguage)obj).setHandlerName((String)value), false),
          new BasicMetaProperty(LightLanguage.HANDLER_SCHEMA, null,
                                obj -> ((PgBaseLanguage)obj).getHandlerSchema(),
                                (obj, value) -> ((PgBaseLanguage)obj).setHandlerSchema((String)value), false),
          new BasicMetaProperty(LightLanguage.INLINE_HANDLER_NAME, null,
                                obj -> ((PgBaseLanguage)obj).getInlineHandlerName(),
                                (obj, value) -> ((PgBaseLanguage)obj).setInlineHandlerName((String)value), false),
          new BasicMetaProperty(LightLanguage.INLINE_HANDLER_SCHEMA, null,
                                obj -> ((PgBaseLanguage)obj).getInlineHandlerSchema(),
                                (obj, value) -> ((PgBaseLanguage)obj).setInlineHandlerSchema((String)value), false),
          new BasicMetaProperty(LightLanguage.NAME, ModelConsts.NO_NAME,
                                obj -> ((BasicNamedElement)obj).getName(),
                                (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), false),
          new BasicMetaProperty(LightLanguage.NAME_QUOTED, false,
                                obj -> ((BasicNamedElement)obj).isNameQuoted(),
                                (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), false),
          new BasicMetaProperty(LightLanguage.NAME_SCRIPTED, false,
                                obj -> ((BasicNamedElement)obj).isNameScripted(),
                                (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), false),
          new BasicMetaProperty(LightLanguage.NAME_SURROGATE, false,
                                obj -> ((BasicNamedElement)obj).isNameSurrogate(),
                                (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), false),
          new BasicMetaProperty(LightLanguage.OBJECT_ID, Long.MIN_VALUE,
                                obj -> ((BasicIdentifiedElement)obj).getObjectId(),
                                (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), true),
          new BasicMetaProperty(LightLanguage.OUTDATED, false,
                                obj -> ((BasicElement)obj).isOutdated(),
                                (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), true),
          new BasicMetaProperty(LightLanguage.STATE_NUMBER, 0L,
                                obj -> ((PgBaseCatalogObject)obj).getStateNumber(),
                                (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value), true),
          new BasicMetaProperty(LightLanguage.TRUSTED, false,
                                obj -> ((PgBaseLanguage)obj).isTrusted(),
                                (obj, value) -> ((PgBaseLanguage)obj).setTrusted((Boolean)value), false),
          new BasicMetaProperty(LightLanguage.VALIDATOR_NAME, null,
                                obj -> ((PgBaseLanguage)obj).getValidatorName(),
                                (obj, value) -> ((PgBaseLanguage)obj).setValidatorName((String)value), false),
          new BasicMetaProperty(LightLanguage.VALIDATOR_SCHEMA, null,
                                obj -> ((PgBaseLanguage)obj).getValidatorSchema(),
                                (obj, value) -> ((PgBaseLanguage)obj).setValidatorSchema((String)value), false)};

        static final BasicMetaReference<PgLanguage, ?>[] _REFERENCES = null;

        /**
         * Passes null for child meta objects, which agrees with hasChildren always returning
         * false. Both must change together if languages ever hold children.
         */
        static BasicMetaObject<PgLanguage> META = new BasicMetaObject<>(ObjectKind.LANGUAGE, PgLanguage.class, LightLanguage::new,
                                                                        LightLanguage::importProperties,
                                                                        (BasicMetaProperty[])_PROPERTIES,
                                                                        (BasicMetaReference[])_REFERENCES,
                                                                        (BasicMetaObject[])null);

        /**
         * A language is compared only with other languages. Against any other kind of element it
         * returns 0, which means it has no ordering preference.
         */
        public int getDisplayOrder(@NotNull BasicElement other) {
          if (!(other instanceof PgLanguage)) {
            return 0;
          }
          return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other);
        }

        /**
         * includingSurrogate is passed through unchanged, so surrogate-name handling is decided in
         * PgGeneratedModelUtil.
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
      }

      static final class LightEventTrigger extends LightBaseRegularElement implements PgEventTrigger {
        private int myHashCode;
      }
    }
  }

}
