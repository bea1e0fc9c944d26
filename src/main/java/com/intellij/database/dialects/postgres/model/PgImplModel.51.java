package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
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

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Model descriptor for Postgres. Its factory builds a fresh PgImplModel over the given text
   * storage.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, (ModelTextStorage textStorage)-> new PgImplModel(textStorage));

  /**
   * Root element of the model. The role and tablespace element classes are nested inside it.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    private int myHashCode;

    /**
     * The two low bits (offset 0, mask 3) hold a nullable enum, so up to four encoded values fit
     * there, and bit 2 (mask 4) holds a boolean. Any new packed property needs bits that do not
     * overlap these masks.
     */
    private byte _compact0 = (byte)(
    PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightRole extends BaseModel.LightBaseRegularElement implements PgRole {

      /**
       * Each entry gives a property, its default value, a getter and a setter. The defaults must
       * match what the element reports when nothing was set. One example is CONNECTION_LIMIT,
       * which starts at -1.
       */
      static final BasicMetaProperty<PgRole, ?>[] _PROPERTIES = {
        new BasicMetaProperty<>(BYPASS_RLS, false, PgRole::isBypassRls, PgRole::setBypassRls, false),
        new BasicMetaProperty<>(CAN_LOGIN, false, PgGPlumBaseRole::isCanLogin, PgGPlumBaseRole::setCanLogin, false),
        new BasicMetaProperty<>(COMMENT, null, BasicNamedElement::getComment, BasicModNamedElement::setComment, false),
        new BasicMetaProperty<>(CONFIG, Collections.emptyList(), PgBaseRole::getConfig, PgBaseRole::setConfig, false),
        new BasicMetaProperty<>(CONNECTION_LIMIT, -1L, PgBaseRole::getConnectionLimit, PgBaseRole::setConnectionLimit, false),
        new BasicMetaProperty<>(CREATE_DB, false, PgBaseRole::isCreateDb, PgBaseRole::setCreateDb, false),
        new BasicMetaProperty<>(CREATE_ROLE, false, PgGPlumBaseRole::isCreateRole, PgGPlumBaseRole::setCreateRole, false),
        new BasicMetaProperty<>(INHERIT, true, PgGPlumBaseRole::isInherit, PgGPlumBaseRole::setInherit, false),
        new BasicMetaProperty<>(NAME, ModelConsts.NO_NAME, BasicNamedElement::getName, BasicModNamedElement::setName, false),
        new BasicMetaProperty<>(NAME_QUOTED, false, BasicNamedElement::isNameQuoted, BasicModNamedElement::setNameQuoted, false),
        new BasicMetaProperty<>(NAME_SCRIPTED, false, BasicNamedElement::isNameScripted, BasicModNamedElement::setNameScripted, false),
        new BasicMetaProperty<>(NAME_SURROGATE, false, BasicNamedElement::isNameSurrogate, BasicModNamedElement::setNameSurrogate, false),
        new BasicMetaProperty<>(OBJECT_ID, Long.MIN_VALUE, BasicIdentifiedElement::getObjectId, BasicModIdentifiedElement::setObjectId, true),
        new BasicMetaProperty<>(OUTDATED, false, BasicElement::isOutdated, BasicModElement::setOutdated, true),
        new BasicMetaProperty<>(REPLICATION, false, PgRole::isReplication, PgRole::setReplication, false),
        new BasicMetaProperty<>(ROLE_GRANTS, Collections.emptyList(), PgGPlumBaseRole::getRoleGrants, PgGPlumBaseRole::setRoleGrants, true),
        new BasicMetaProperty<>(SUPER_ROLE, false, PgBaseRole::isSuperRole, PgBaseRole::setSuperRole, false),
        new BasicMetaProperty<>(VALID_UNTIL, null, PgBaseRole::getValidUntil, PgBaseRole::setValidUntil, false)
      };

      /**
       * Roles declare no meta references, and neither does the root.
       */
      static final BasicMetaReference<PgRole, ?>[] _REFERENCES = null;

      /**
       * The meta object ties the ROLE kind to its constructor, its importer and the property table
       * above.
       */
      static BasicMetaObject<PgRole> META =
        new BasicMetaObject<>(ObjectKind.ROLE, PgRole.class, LightRole::new, LightRole::importProperties, _PROPERTIES, _REFERENCES, null);

      @Override
      public @NotNull BasicMetaObject<PgRole> getMetaObject() {
        return META;
      }
    }

    /**
     * Tablespace element. It stores its scalar properties in fields and packs its boolean flags
     * into _compact0.
     */
    static final class LightTablespace extends BaseModel.LightBaseRegularElement implements PgTablespace {

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.TABLESPACE;
      }

      /**
       * A tablespace sits outside any database or schema, so its parent, parent family, database
       * and schema are all null.
       */
      @Override
      public @Nullable Root getParent() {
        return null;
      }

      @Override
      public @Nullable ModNamingIdentifyingFamily<PgTablespace> getParentFamily() {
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

      /**
       * It has no child families, which matches hasChildren returning false.
       */
      @Override
      public @NotNull List<ObjectKind> getFamilyKinds() {
        return Collections.emptyList();
      }

      @Override
      public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        return Collections.emptyList();
      }

      /**
       * This field only stores the value given to setStoredHashCode. No hash is computed in this
       * class.
       */
      private int myHashCode;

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
      public boolean isElementSurrogate() {
        return PgGeneratedModelUtil.isElementSurrogate(this);
      }

      /**
       * Only tablespaces are ordered against each other. For any other kind of element this
       * returns 0, so it imposes no order across kinds.
       */
      public int getDisplayOrder(@NotNull BasicElement other) {
        if (!(other instanceof PgTablespace)) return 0;
        return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (PgTablespace)other);
      }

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

      /**
       * Five booleans share this one byte, each at its own bit offset and mask: faceless 0/1,
       * outdated 1/2, nameQuoted 2/4, nameScripted 3/8, nameSurrogate 4/16. Getters, setters and
       * this initializer must use the same offset and mask pairs, or one flag will overwrite
       * another. With all defaults false the byte starts at 0.
       */
      private byte _compact0 = (byte)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

      /**
       * Long.MIN_VALUE is the "no object id" sentinel used by export and import.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectId) {
        checkFrozen();
        myObjectId = objectId;
      }

      /**
       * The name is deduplicated both here and in setName, so equal names can share one string
       * instance.
       */
      private @NotNull String myName = deduplicate(ModelConsts.NO_NAME);

      @Override
      public @NotNull String getName() {
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        checkFrozen();
        myName = deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 4, 16);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 3, 8);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 2, 4);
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
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 1, 2);
      }

      private @Nullable String myOwner = null;

      @Override
      public @Nullable String getOwner() {
        return myOwner;
      }

      @Override
      public void setOwner(@Nullable String owner) {
        checkFrozen();
        myOwner = deduplicateNullable(owner);
      }

      @Override
      public boolean isFaceless() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
      }

      @Override
      public void setFaceless(boolean faceless) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 0, 1);
      }

      /**
       * A state number of 0 is the default and is not exported.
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

      private @Nullable String myLocation = null;

      @Override
      public @Nullable String getLocation() {
        return myLocation;
      }

      @Override
      public void setLocation(@Nullable String location) {
        checkFrozen();
        myLocation = deduplicateNullable(location);
      }

      /**
       * Lists pass through immutable() on every assignment, so getOptions returns the stored list
       * without copying it.
       */
      private @NotNull List<String> myOptions = immutable(Collections.emptyList());

      @Override
      public @NotNull List<String> getOptions() {
        return myOptions;
      }

      @Override
      public void setOptions(@Nullable List<String> options) {
        checkFrozen();
        myOptions = immutable(options);
      }

      /**
       * Arrays.asList throws NullPointerException when the array itself is null. That happens, for
       * example, with a call like setOptions((String[]) null).
       */
      @Override
      public void setOptions(String... options) {
        setOptions(Arrays.asList(options));
      }

      public boolean hasChildren() {
        return false;
      }

      /**
       * Only values that differ from their defaults are written out. importProperties fills each
       * missing key back in with the same default, so the field initializers, these checks and the
       * import fallbacks must all agree. If they drift apart, a round trip changes the value.
       */
      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        final long objectId = getObjectId();
        // Long.MIN_VALUE means no object id was set, so that value is never exported.
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        final String name = getName();
        // The NO_NAME placeholder counts as absent. The null check is extra, since the name is
        // declared not null.
        if (name != null && !eq(name, ModelConsts.NO_NAME)) {
          consumer.accept("Name", PropertyConverter.export(name));
        }
        final boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate) {
          consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        }
        final boolean nameScripted = isNameScripted();
        if (nameScripted) {
          consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
        }
        final boolean nameQuoted = isNameQuoted();
        if (nameQuoted) {
          consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
        }
        final String comment = getComment();
        if (comment != null) {
          consumer.accept("Comment", PropertyConverter.export(comment));
        }
        final boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }
        final String owner = getOwner();
        if (owner != null) {
          consumer.accept("Owner", PropertyConverter.export(owner));
        }
        final boolean faceless = isFaceless();
        if (faceless) {
          consumer.accept("Faceless", PropertyConverter.export(faceless));
        }
        final long stateNumber = getStateNumber();
        if (stateNumber != 0L) {
          consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
        }
        final String location = getLocation();
        if (location != null) {
          consumer.accept("Location", PropertyConverter.export(location));
        }
        final List<String> options = getOptions();
        // An empty options list is left out, and import turns a missing key back into an empty
        // list.
        if (!options.isEmpty()) {
          consumer.accept("Options", PropertyConverter.exportListOfString(options));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
        // Delegates to the static form, which works on any PgTablespace and not only this class.
        importProperties(this, _properties);
      }

      /**
       * Every setter is called, including for keys missing from the map. So importing resets each
       * absent property to its default instead of keeping the current value. Each setter also goes
       * through checkFrozen.
       */
      static void importProperties(@NotNull PgTablespace _obj, @NotNull Map<String, String> _properties) {
        final String objectId = _properties.get("ObjectId");
        final String name = _properties.get("Name");
        final String nameSurrogate = _properties.get("NameSurrogate");
        final String nameScripted = _properties.get("NameScripted");
        final String nameQuoted = _properties.get("NameQuoted");
        final String comment = _properties.get("Comment");
        final String outdated = _properties.get("Outdated");
        final String owner = _properties.get("Owner");
        final String faceless = _properties.get("Faceless");
        final String stateNumber = _properties.get("StateNumber");
        final String location = _properties.get("Location");
        final String options = _properties.get("Options");
        // Each fallback here must match the default used in exportProperties and in the field
        // initializer.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
        _obj.setLocation(location != null ? PropertyConverter.importString(location) : null);
        _obj.setOptions(options != null ? PropertyConverter.importListOfString(options) : Collections.emptyList());
      }
    }

  }
}
