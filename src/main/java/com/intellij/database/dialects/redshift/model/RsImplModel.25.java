package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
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
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * The factory casts its storage argument to ModelTextStorage, so it must be handed that type.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<RsModel>(Dbms.REDSHIFT,
    LightRoot.META,
    RsModel.class, storage -> new RsImplModel((ModelTextStorage)storage));

  final static class LightRoot extends LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * The root packs two values into one byte: a boolean at shift 2 (mask 0x4) and a nullable enum
     * in the low two bits (mask 0x3). Both start at their compacted defaults.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 0x3));

    final static BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    final static class LightDatabase extends LightBaseRegularElement implements RsDatabase {
      final static BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /**
       * The array lists the object kinds a database can contain directly: schemas, external
       * schemas and languages.
       */
      static BasicMetaObject<RsDatabase> META = new BasicMetaObject<>(ObjectKind.DATABASE,
                                                                     RsDatabase.class,
                                                                     LightDatabase::new,
                                                                     LightDatabase::importProperties, LightDatabase._PROPERTIES,
                                                                     LightDatabase._REFERENCES,
                                                                     new BasicMetaObject[]{
                                                                       LightSchema.META,
                                                                       LightExternalSchema.META,
                                                                       LightLanguage.META
                                                                     }
      );

      @Override
      public @NotNull BasicMetaObject<RsDatabase> getMetaObject() {
        return META;
      }
    }

    final static class LightUser extends LightBaseRegularElement implements RsUser {
      private int myHashCode;

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.USER;
      }

      @Override
      public @Nullable Root getParent() {
        // Users hang directly off the root. They have no parent element, no database or schema,
        // and no child families, so these all return null or empty.
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<RsUser> getParentFamily() {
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
      public @NotNull List<ObjectKind> getFamilyKinds() {
        return Collections.emptyList();
      }

      @Override
      public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        return Collections.emptyList();
      }

      /**
       * Holds a hash code computed elsewhere. This class only stores and returns it.
       */
      protected void setStoredHashCode(int hashCode) {
        myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Override
      public @Nullable String getRealName() {
        return RsGeneratedModelUtil.getRealName(this);
      }

      @Override
      public @Nullable String getNaturalName() {
        return RsGeneratedModelUtil.getNaturalName(this);
      }

      /**
       * Equivalent to identity(true), which includes the surrogate state.
       */
      @Override
      public @NotNull String identity() {
        return identity(true);
      }

      @Override
      public @NotNull Iterable<? extends BasicElement> getPredecessors() {
        return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      }

      @Override
      public @NotNull boolean isElementSurrogate() {
        return RsGeneratedModelUtil.isElementSurrogate(this);
      }

      public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
        // Elements that are not users get order 0, meaning no preference relative to this user.
        if (!(other instanceof RsUser)) return 0;
        return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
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
      public @Nullable String getComment() {
        return RsGeneratedModelUtil.getComment(this);
      }

      @Override
      public void setComment(@Nullable String comment) {
        RsGeneratedModelUtil.setComment(this, comment);
      }

      @Override
      public boolean isAutoCreated() {
        return RsGeneratedModelUtil.getAutoCreated(this);
      }

      // bit flags: NameSurrogate, NameScripted, NameQuoted, Outdated, CreateDb, SuperRole
      private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 0x20)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 0x10)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 0x8)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 0x4)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 0x2)
                                      | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 0x1));

      /**
       * Long.MIN_VALUE marks an unset object id. exportProperties omits it and importProperties
       * restores it when the "ObjectId" key is absent, so both must use this same sentinel.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectId) {
        // The frozen check comes before the assignment, so the field stays unchanged if the check
        // throws. Every setter below follows this order.
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * Starts as NO_NAME, which exportProperties treats as "no name" and does not write.
       */
      private @NotNull String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      public @NotNull String getName() {
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        checkFrozen();
        myName = RsImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Each flag reads its own shift and mask from _compact0, and the setter must use the same
        // pair. Reusing another flag's mask would overwrite it. For example, with all other flags
        // false, setCreateDb(true) leaves _compact0 at 0x02.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 0x20));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 0x20);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 0x10));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 0x10);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 0x8));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 0x8);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 0x4));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 0x4);
      }

      @Override
      public boolean isCreateDb() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 0x2));
      }

      @Override
      public void setCreateDb(boolean createDb) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createDb), 1, 0x2);
      }

      /**
       * null means no expiry value. It is not exported, and a missing "ValidUntil" key restores
       * null.
       */
      private @Nullable String myValidUntil = null;

      @Override
      public @Nullable String getValidUntil() {
        return myValidUntil;
      }

      @Override
      public void setValidUntil(@Nullable String validUntil) {
        checkFrozen();
        myValidUntil = RsImplModel.deduplicateNullable(validUntil);
      }

      @Override
      public boolean isSuperRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 0x1));
      }

      @Override
      public void setSuperRole(boolean superRole) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(superRole), 0, 0x1);
      }

      /**
       * -1 means no connection limit was recorded. Export skips -1 and import falls back to -1, so
       * a real value of -1 cannot be told apart from unset.
       */
      private long myConnectionLimit = -1;

      @Override
      public long getConnectionLimit() {
        return myConnectionLimit;
      }

      @Override
      public void setConnectionLimit(long connectionLimit) {
        checkFrozen();
        myConnectionLimit = connectionLimit;
      }

      /**
       * Starts as an empty list that goes through the same immutable wrapper as assigned values.
       * An empty list is not exported.
       */
      private @NotNull List<String> myConfig = RsImplModel.immutable(Collections.<String>emptyList());

      @Override
      public @NotNull List<String> getConfig() {
        return myConfig;
      }

      @Override
      public void setConfig(@Nullable List<String> config) {
        checkFrozen();
        myConfig = RsImplModel.immutable(config);
      }

      /**
       * Varargs form; it delegates to the list setter, so the frozen check and wrapping happen
       * there.
       */
      @Override
      public void setConfig(String... config) {
        setConfig(Arrays.asList(config));
      }

      /**
       * Always false, matching the null child array in META.
       */
      public boolean hasChildren() {
        return false;
      }

      /**
       * Only values that differ from their defaults are written. For example, a user with just
       * CreateDb set and a connection limit of 10 produces only "CreateDb" and "ConnectionLimit"
       * (plus "Name" once named). Each skip test must match the default used in importProperties
       * and in _PROPERTIES, or a round trip would change the element.
       */
      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        if (name != null &&
            !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
        boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }

        boolean createDb = isCreateDb();
        if (createDb) {
          consumer.accept("CreateDb", PropertyConverter.export(createDb));
        }
        String validUntil = getValidUntil();
        if (validUntil != null) {
          consumer.accept("ValidUntil", PropertyConverter.export(validUntil));
        }
        boolean superRole = isSuperRole();
        if (superRole) {
          consumer.accept("SuperRole", PropertyConverter.export(superRole));
        }
        long connectionLimit = getConnectionLimit();
        if (connectionLimit != -1L) {
          consumer.accept("ConnectionLimit", PropertyConverter.export(connectionLimit));
        }
        List<String> config = getConfig();
        if (!config.isEmpty()) {
          consumer.accept("Config", PropertyConverter.exportListOfString(config));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
        importProperties(this, _properties);
      }

      /**
       * Every property is set, including those missing from the map. An absent key resets the
       * property to its default rather than keeping the current value, so a partial map clears
       * everything it does not mention. This is static so META can apply it to any RsUser.
       */
      static void importProperties(@NotNull RsUser _obj, @NotNull Map<String, String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String outdated = _properties.get("Outdated");
        String createDb = _properties.get("CreateDb");
        String validUntil = _properties.get("ValidUntil");
        String superRole = _properties.get("SuperRole");
        String connectionLimit = _properties.get("ConnectionLimit");
        String config = _properties.get("Config");
        // Each setter calls checkFrozen, so importing into a frozen element goes through the same
        // check as a direct write.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setCreateDb(createDb != null ? PropertyConverter.importBoolean(createDb) : false);
        _obj.setValidUntil(validUntil != null ? PropertyConverter.importString(validUntil) : null);
        _obj.setSuperRole(superRole != null ? PropertyConverter.importBoolean(superRole) : false);
        _obj.setConnectionLimit(connectionLimit != null ? PropertyConverter.importLong(connectionLimit) : -1);
        _obj.setConfig(config != null ? PropertyConverter.importListOfString(config) : Collections.<String>emptyList());
      }

      /**
       * Each entry's default must equal the sentinel used by exportProperties and importProperties
       * (MIN_VALUE, -1, NO_NAME, false, null, empty list). Entries are kept in alphabetical order
       * of the property constant.
       */
      final static BasicMetaProperty<RsUser, ?>[] _PROPERTIES = {
        new BasicMetaProperty<>(LightUser.CONFIG,
                                Collections.<String>emptyList(),
                                entity -> ((PgBaseRole)entity).getConfig(),
                                (entity, value) -> ((PgBaseRole)entity).setConfig((List<String>)value), false),
        new BasicMetaProperty<>(LightUser.CONNECTION_LIMIT,
                                -1L,
                                entity -> ((PgBaseRole)entity).getConnectionLimit(),
                                (entity, value) -> ((PgBaseRole)entity).setConnectionLimit((Long)value), false),
        new BasicMetaProperty<>(LightUser.CREATE_DB,
                                false,
                                entity -> ((PgBaseRole)entity).isCreateDb(),
                                (entity, value) -> ((PgBaseRole)entity).setCreateDb((Boolean)value), false),
        new BasicMetaProperty<>(LightUser.NAME,
                                ModelConsts.NO_NAME,
                                entity -> ((BasicNamedElement)entity).getName(),
                                (entity, value) -> ((BasicModNamedElement)entity).setName((String)value), false),
        new BasicMetaProperty<>(LightUser.NAME_QUOTED,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameQuoted(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameQuoted((Boolean)value), false),
        new BasicMetaProperty<>(LightUser.NAME_SCRIPTED,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameScripted(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameScripted((Boolean)value), false),
        new BasicMetaProperty<>(LightUser.NAME_SURROGATE,
                                false,
                                entity -> ((BasicNamedElement)entity).isNameSurrogate(),
                                (entity, value) -> ((BasicModNamedElement)entity).setNameSurrogate((Boolean)value), false),
        new BasicMetaProperty<>(LightUser.OBJECT_ID,
                                Long.MIN_VALUE,
                                entity -> ((BasicIdentifiedElement)entity).getObjectId(),
                                (entity, value) -> ((BasicModIdentifiedElement)entity).setObjectId((Long)value), true),
        new BasicMetaProperty<>(LightUser.OUTDATED,
                                false,
                                entity -> ((BasicElement)entity).isOutdated(),
                                (entity, value) -> ((BasicModElement)entity).setOutdated((Boolean)value), true),
        new BasicMetaProperty<>(LightUser.SUPER_ROLE,
                                false,
                                entity -> ((PgBaseRole)entity).isSuperRole(),
                                (entity, value) -> ((PgBaseRole)entity).setSuperRole((Boolean)value), false),
        new BasicMetaProperty<>(LightUser.VALID_UNTIL,
                                null,
                                entity -> ((PgBaseRole)entity).getValidUntil(),
                                (entity, value) -> ((PgBaseRole)entity).setValidUntil((String)value), false)
      };
      final static BasicMetaReference<RsUser, ?>[] _REFERENCES = null;

      /**
       * The child meta array is null because a user owns no nested object kinds.
       */
      static BasicMetaObject<RsUser> META = new BasicMetaObject<>(ObjectKind.USER,
                                                                  RsUser.class,
                                                                  LightUser::new,
                                                                  LightUser::importProperties, LightUser._PROPERTIES, LightUser._REFERENCES,
                                                                  (BasicMetaObject[])null
      );

      @Override
      public @NotNull BasicMetaObject<RsUser> getMetaObject() {
        return META;
      }
    }
  }
}
