package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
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
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    /**
     * Root flags packed in one byte: bit 2 holds a boolean (mask 1 << 2) and bits 0..1 (mask 3)
     * hold a nullable enum, which starts as null. A new field must take bits these masks leave
     * free.
     */
    private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
    );

    /**
     * The root declares no references.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      /**
       * Long.MIN_VALUE marks an object id that was never set. Export and import use the same
       * sentinel.
       */
      private long myObjectId = Long.MIN_VALUE;
      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);
      private @Nullable String myComment = null;

      @Override
      public @NotNull BasicMetaObject<PgDatabase> getMetaObject() {
        BasicMetaObject<PgDatabase> m = META;
        if (m == null) $$$reportNull$$$0(23);
        return m;
      }

      static final class LightAccessMethod extends BaseModel.LightBaseRegularElement implements PgAccessMethod {
        /**
         * Long.MIN_VALUE means "no id". exportProperties skips it, and importProperties restores
         * it when the key is absent.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() { return myObjectId; }

        @Override
        public void setObjectId(long v) {
          // The frozen check comes before the write, so a frozen element is left unchanged when
          // the check rejects the call.
          checkFrozen();
          myObjectId = v;
        }

        private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

        public @NotNull String getName() {
          String v = myName;
          if (v == null) $$$reportNull$$$0(8);
          return v;
        }

        public void setName(@NotNull String v) {
          // The null check comes first, so a null name is reported as an argument error even on a
          // frozen element.
          if (v == null) $$$reportNull$$$0(9);
          checkFrozen();
          // Names are passed through deduplicate, so equal strings from many elements can share
          // one instance.
          myName = deduplicate(v);
        }

        /**
         * Layout of this byte: bit 5 NameSurrogate, bit 4 NameScripted, bit 3 NameQuoted, bit 2
         * Outdated, bits 0..1 Type. Every accessor must use the same shift and mask as here. For
         * example, NameQuoted = true with the other flags false gives 1 << 3 = 8, ORed with the
         * encoded Type. Type gets only two bits (mask 3), so its encoded value must fit in 0..3,
         * and the setters' results are cast back to byte.
         */
        private byte _compact0 = (byte)(
          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) |
          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) |
          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) |
          PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) |
          PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgAccessMethodType.UNKNOWN), 0, 3)
        );

        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
        }

        public void setNameSurrogate(boolean v) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(v), 5, 1 << 5);
        }

        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
        }

        public void setNameScripted(boolean v) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(v), 4, 1 << 4);
        }

        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
        }

        public void setNameQuoted(boolean v) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(v), 3, 1 << 3);
        }

        private @Nullable String myComment = null;

        public @Nullable String getComment() { return myComment; }

        public void setComment(@Nullable String v) {
          checkFrozen();
          myComment = deduplicateNullable(v);
        }

        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
        }

        public void setOutdated(boolean v) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(v), 2, 1 << 2);
        }

        private long myStateNumber = 0L;

        public long getStateNumber() { return myStateNumber; }

        public void setStateNumber(long v) {
          checkFrozen();
          myStateNumber = v;
        }

        public @NotNull PgAccessMethodType getType() {
          // The type is decoded from the two low bits. A null result is reported as a broken
          // @NotNull return.
          PgAccessMethodType v = PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 0, 3), PgAccessMethodType.class);
          if (v == null) $$$reportNull$$$0(10);
          return v;
        }

        public void setType(@NotNull PgAccessMethodType v) {
          if (v == null) $$$reportNull$$$0(11);
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(v), 0, 3);
        }

        private @Nullable String myHandler = null;

        public @Nullable String getHandler() { return myHandler; }

        public void setHandler(@Nullable String v) {
          checkFrozen();
          myHandler = deduplicateNullable(v);
        }

        private long myHandlerId = 0L;

        public long getHandlerId() { return myHandlerId; }

        public void setHandlerId(long v) {
          checkFrozen();
          myHandlerId = v;
        }

        /**
         * This element never resolves its handler routine and always returns null here. The
         * reference is described only by HandlerId and Handler.
         */
        public @Nullable PgRoutine getHandlerRef() { return null; }

        /**
         * Access methods have no children, and their META lists no child kinds.
         */
        public boolean hasChildren() { return false; }

        /**
         * Only values that differ from their defaults are written. Those defaults are
         * Long.MIN_VALUE for ObjectId, NO_NAME for Name, false for flags, null for strings, 0 for
         * StateNumber and HandlerId, and UNKNOWN for Type. This must stay in step with the
         * defaults in importProperties and _PROPERTIES, or a round trip would change values.
         */
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          if (consumer == null) $$$reportNull$$$0(12);
          {
            long v = getObjectId();
            if (v != Long.MIN_VALUE) {
              consumer.accept("ObjectId", PropertyConverter.export(v));
            }
          }
          {
            String v = getName();
            if (v != null && !eq(v, ModelConsts.NO_NAME)) {
              consumer.accept("Name", PropertyConverter.export(v));
            }
          }
          {
            boolean v = isNameSurrogate();
            if (v) {
              consumer.accept("NameSurrogate", PropertyConverter.export(v));
            }
          }
          {
            boolean v = isNameScripted();
            if (v) {
              consumer.accept("NameScripted", PropertyConverter.export(v));
            }
          }
          {
            boolean v = isNameQuoted();
            if (v) {
              consumer.accept("NameQuoted", PropertyConverter.export(v));
            }
          }
          {
            String v = getComment();
            if (v != null) {
              consumer.accept("Comment", PropertyConverter.export(v));
            }
          }
          {
            boolean v = isOutdated();
            if (v) {
              consumer.accept("Outdated", PropertyConverter.export(v));
            }
          }
          {
            long v = getStateNumber();
            if (v != 0L) {
              consumer.accept("StateNumber", PropertyConverter.export(v));
            }
          }
          {
            PgAccessMethodType v = getType();
            if (v != null && !eq(v, PgAccessMethodType.UNKNOWN)) {
              consumer.accept("Type", PropertyConverter.export(v));
            }
          }
          {
            String v = getHandler();
            if (v != null) {
              consumer.accept("Handler", PropertyConverter.export(v));
            }
          }
          {
            long v = getHandlerId();
            if (v != 0L) {
              consumer.accept("HandlerId", PropertyConverter.export(v));
            }
          }
        }

        public void importProperties(@NotNull Map<String, String> _properties) {
          if (_properties == null) $$$reportNull$$$0(13);
          importProperties(this, _properties);
        }


        /**
         * Every property is assigned, and a missing key resets it to the same default that export
         * omits. An import therefore overwrites the whole element, not just the keys present.
         * Every setter runs checkFrozen, so importing into a frozen element is rejected.
         */
        static void importProperties(@NotNull PgAccessMethod _obj, @NotNull Map<String, String> _properties) {
          if (_obj == null) $$$reportNull$$$0(14);
          if (_properties == null) $$$reportNull$$$0(15);
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String stateNumber = _properties.get("StateNumber");
          String type = _properties.get("Type");
          String handler = _properties.get("Handler");
          String handlerId = _properties.get("HandlerId");
          _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _obj.setType(type != null ? PgGPlumBasePropertyConverter.importPgAccessMethodType(type) : PgAccessMethodType.UNKNOWN);
          _obj.setHandler(handler != null ? PropertyConverter.importString(handler) : null);
          _obj.setHandlerId(handlerId != null ? PropertyConverter.importLong(handlerId) : 0L);
        }

        /**
         * Entries are listed alphabetically by property id. Each default in the second argument
         * must equal the value that exportProperties skips and importProperties falls back to.
         */
        static final BasicMetaProperty<PgAccessMethod, ?>[] _PROPERTIES = new BasicMetaProperty[] {
          new BasicMetaProperty(
            COMMENT,
            null,
            (x) -> ((BasicNamedElement)x).getComment(),
            (x, v) -> ((BasicModNamedElement)x).setComment((String)v), false
          ),
          new BasicMetaProperty(
            HANDLER,
            null,
            (x) -> ((PgGPlumBaseAccessMethod)x).getHandler(),
            (x, v) -> ((PgGPlumBaseAccessMethod)x).setHandler((String)v), false
          ),
          new BasicMetaProperty(
            HANDLER_ID,
            0L ,
            (x) -> ((PgGPlumBaseAccessMethod)x).getHandlerId(),
            (x, v) -> ((PgGPlumBaseAccessMethod)x).setHandlerId((Long)v), false
          ),
          new BasicMetaProperty(
            NAME,
            ModelConsts.NO_NAME,
            (x) -> ((BasicNamedElement)x).getName(),
            (x, v) -> ((BasicModNamedElement)x).setName((String)v), false
          ),
          new BasicMetaProperty(
            NAME_QUOTED,
            false,
            (x) -> ((BasicNamedElement)x).isNameQuoted(),
            (x, v) -> ((BasicModNamedElement)x).setNameQuoted((Boolean)v), false
          ),
          new BasicMetaProperty(
            NAME_SCRIPTED,
            false,
            (x) -> ((BasicNamedElement)x).isNameScripted(),
            (x, v) -> ((BasicModNamedElement)x).setNameScripted((Boolean)v), false
          ),
          new BasicMetaProperty(
            NAME_SURROGATE,
            false,
            (x) -> ((BasicNamedElement)x).isNameSurrogate(),
            (x, v) -> ((BasicModNamedElement)x).setNameSurrogate((Boolean)v), false
          ),
          new BasicMetaProperty(
            OBJECT_ID,
            Long.MIN_VALUE,
            (x) -> ((BasicIdentifiedElement)x).getObjectId(),
            (x, v) -> ((BasicModIdentifiedElement)x).setObjectId((Long)v), true
          ),
          new BasicMetaProperty(
            OUTDATED,
            false,
            (x) -> ((BasicElement)x).isOutdated(),
            (x, v) -> ((BasicModElement)x).setOutdated((Boolean)v), true
          ),
          new BasicMetaProperty(
            STATE_NUMBER,
            0L ,
            (x) -> ((PgBaseCatalogObject)x).getStateNumber(),
            (x, v) -> ((PgBaseCatalogObject)x).setStateNumber((Long)v), true
          ),
          new BasicMetaProperty(
            TYPE,
            PgAccessMethodType.UNKNOWN,
            (x) -> ((PgGPlumBaseAccessMethod)x).getType(),
            (x, v) -> ((PgGPlumBaseAccessMethod)x).setType((PgAccessMethodType)v), false
          )
        };

        /**
         * The handler routine reference is keyed by HANDLER_ID and HANDLER, in that order. The
         * argument 1 is passed through as given.
         */
        static final BasicMetaReference<PgAccessMethod, ?>[] _REFERENCES = new BasicMetaReference[] {
          new BasicMetaReference(
            HANDLER_REF_REF,
            1,
            (x) -> ((PgGPlumBaseAccessMethod)x).getHandlerRef(),
            ContainerUtil.ar(new BasicMetaPropertyId[] {HANDLER_ID, HANDLER})
          )
        };

        /**
         * This must be declared after _PROPERTIES and _REFERENCES. Static initializers run in
         * textual order, so placing it earlier would capture null arrays.
         */
        static BasicMetaObject<PgAccessMethod> META = new BasicMetaObject<>(
          ObjectKind.ACCESS_METHOD,
          PgAccessMethod.class,
          LightAccessMethod::new,
          LightAccessMethod::importProperties,
          _PROPERTIES,
          _REFERENCES,
          null
        );

        @Override
        public @NotNull String identity() {
          // The plain identity always includes surrogate parts.
          String v = identity(true);
          if (v == null) $$$reportNull$$$0(3);
          return v;
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          JBIterable predecessors = PgGeneratedModelUtil.getPredecessors(this);
          if (predecessors == null) $$$reportNull$$$0(4);
          return predecessors;
        }

        @Override
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }

        public int getDisplayOrder(@NotNull BasicElement other) {
          if (other == null) $$$reportNull$$$0(5);
          // Elements of other kinds compare as equal (0). Only access methods are ordered among
          // themselves.
          if (!(other instanceof PgAccessMethod)) return 0;
          return PgGeneratedModelUtil.getDisplayOrder(this, other);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          String v = PgGeneratedModelUtil.identity(this, includingSurrogate);
          if (v == null) $$$reportNull$$$0(6);
          return v;
        }

        @Override
        public @NotNull String getDisplayName() {
          String v = PgGeneratedModelUtil.getDisplayName(this);
          if (v == null) $$$reportNull$$$0(7);
          return v;
        }

        @Override
        public boolean isAutoCreated() {
          return PgGeneratedModelUtil.getAutoCreated(this);
        }


        public @NotNull BasicMetaObject<PgAccessMethod> getMetaObject() {
          BasicMetaObject<PgAccessMethod> m = META;
          if (m == null) $$$reportNull$$$0(16);
          return m;
        }

        // Reports a violated @NotNull contract: codes for parameters throw IllegalArgumentException, the rest IllegalStateException
        private static void $$$reportNull$$$0(int code) {
          // The class name is in internal slash form and appears only in the thrown messages.
          String className = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightAccessMethod";
          String parameter;
          String method;
          switch (code) {
            case 5:
              parameter = "other";
              method = "getDisplayOrder";
              break;
            case 9:
              parameter = "name";
              method = "setName";
              break;
            case 11:
              parameter = "type";
              method = "setType";
              break;
            case 12:
              parameter = "consumer";
              method = "exportProperties";
              break;
            case 13:
            case 15:
              parameter = "_properties";
              method = "importProperties";
              break;
            case 14:
              parameter = "_obj";
              method = "importProperties";
              break;
            default:
              parameter = null;
              method = null;
              break;
          }
          // Codes that name a parameter stop here with IllegalArgumentException. All other codes
          // fall through to the return-value message.
          if (parameter != null) {
            throw new IllegalArgumentException(String.format(
              "Argument for @NotNull parameter '%s' of %s.%s must not be null", parameter, className, method));
          }
          String getter;
          switch (code) {
            case 1:
              getter = "getFamilyKinds";
              break;
            case 2:
              getter = "getFamilies";
              break;
            case 3:
            case 6:
              getter = "identity";
              break;
            case 4:
              getter = "getPredecessors";
              break;
            case 7:
              getter = "getDisplayName";
              break;
            case 8:
              getter = "getName";
              break;
            case 10:
              getter = "getType";
              break;
            case 16:
              getter = "getMetaObject";
              break;
            default:
              getter = "getKind";
              break;
          }
          // This method always throws. Callers' statements after a failed check never run with
          // null.
          throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, getter));
        }
      }

      /**
       * Child kinds of a database, with access methods last. Referencing LightAccessMethod.META
       * here triggers that class's initialization first, so its META is ready.
       */
      static BasicMetaObject<PgDatabase> META = new BasicMetaObject<>(
        ObjectKind.DATABASE,
        PgDatabase.class,
        LightDatabase::new,
        LightDatabase::importProperties,
        _PROPERTIES,
        _REFERENCES,
        new BasicMetaObject[] {
          LightSchema.META,
          LightForeignDataWrapper.META,
          LightExtension.META,
          LightLanguage.META,
          LightEventTrigger.META,
          LightAccessMethod.META
        }
      );

    }
  }

  /**
   * Entry point of the PostgreSQL model. Elements are built starting from LightRoot.META.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);
}
