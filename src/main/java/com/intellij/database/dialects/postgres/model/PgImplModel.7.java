package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Lightweight root element. Grants start at the controller's no-grants value and the state
   * number starts at 0.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
    private int myHashCode;

    // packed properties: a boolean at shift 2 (mask 4) and a nullable enum at shift 0 (mask 3)
    private byte _compact0 = (byte) (
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3)
    );

    @NotNull
    private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

    private long myIntrospectionStateNumber = 0L;

    /**
     * Lightweight database element. It holds its own scalar properties and converts them to and
     * from name/value strings, but it has no child families.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      public void setSubstituted(boolean substituted) {
      }

      public boolean isSubstituted() {
        return false;
      }

      @Override
      public boolean isAutoCreated() {
        return PgGeneratedModelUtil.getAutoCreated(this);
      }

      protected void setStoredHashCode(int hashCode) {
        myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      /**
       * Lists six child kinds, yet getFamilies is empty and every family accessor below returns
       * NullFamily. This light element never holds children, as hasChildren also reports.
       */
      @Override
      @NotNull
      public List<ObjectKind> getFamilyKinds() {
        return Arrays.asList(ObjectKind.SCHEMA, ObjectKind.FOREIGN_DATA_WRAPPER, ObjectKind.EXTENSION, ObjectKind.LANGUAGE, ObjectKind.TRIGGER, ObjectKind.ACCESS_METHOD);
      }

      @Override
      @NotNull
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        return Collections.emptyList();
      }

      /**
       * All family getters return the shared NullFamily through a raw cast, because one instance
       * serves every element type.
       */
      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgSchema> getSchemas() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgForeignDataWrapper> getForeignDataWrappers() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgExtension> getExtensions() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgLanguage> getLanguages() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgEventTrigger> getEventTriggers() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
      }

      @Override
      @NotNull
      public ModNamingIdentifyingFamily<PgAccessMethod> getAccessMethods() {
        return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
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
       * Same as identity(true), so the identity includes the surrogate part.
       */
      @Override
      @NotNull
      public String identity() {
        return identity(true);
      }

      @Override
      public @NotNull Iterable<? extends BasicElement> getPredecessors() {
        return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
      }
      @Override
      public @NotNull boolean isElementSurrogate() {
        return PgGeneratedModelUtil.isElementSurrogate(this);
      }

      public int getDisplayOrder(@NotNull BasicElement other) {
        // An element of any other type gets display order 0, the same as an equal one.
        if (!(other instanceof PgDatabase)) return 0;
        return PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (PgDatabase)other);
      }

      @Override
      @NotNull
      public String identity(boolean includingSurrogate) {
        return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
      }

      @Override
      @NotNull
      public String getDisplayName() {
        return PgGeneratedModelUtil.getDisplayName(this);
      }




      /**
       * Long.MIN_VALUE marks an unset id. Export skips it, and import restores it when the key is
       * absent.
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
       * Starts at ModelConsts.NO_NAME rather than null. Export treats NO_NAME as the default and
       * omits it, and import falls back to it.
       */
      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      @NotNull
      public String getName() {
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        checkFrozen();
        myName = PgImplModel.deduplicate(name);
      }


      // one bit per boolean property, from nameSurrogate (shift 7) down to allowConnections (shift 0, default true)
      private byte _compact0 = (byte) (
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(true), 0, 1)
      );

      /**
       * Each boolean below owns one bit of _compact0, addressed by a shift and a mask equal to 1
       * << shift (nameSurrogate at shift 7, mask 128; allowConnections at shift 0, mask 1). A new
       * flag needs an unused pair, since reusing one makes two properties alias. The setters cast
       * the result of applyCompact back to byte, which keeps only the low eight bits, so a ninth
       * flag would need another field.
       */
      @Override
      public boolean isNameSurrogate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 7, 128);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 6, 64);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 5, 32);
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
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 4, 16);
      }


      /**
       * The default is the controller's no-grants value. Export compares against it with eq and
       * skips the property when they are equal.
       */
      @NotNull
      private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Override
      @NotNull
      public Grants<PgObjectGrant> getGrants() {
        return myGrants;
      }

      @Override
      public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
        checkFrozen();
        myGrants = grants;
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
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
      }

      @Override
      public void setFaceless(boolean faceless) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 3, 8);
      }


      /**
       * 0 means no state number. Export omits it and import falls back to 0.
       */
      private long myIntrospectionStateNumber = 0;

      @Override
      public long getIntrospectionStateNumber() {
        return myIntrospectionStateNumber;
      }

      @Override
      public void setIntrospectionStateNumber(long introspectionStateNumber) {
        checkFrozen();
        myIntrospectionStateNumber = introspectionStateNumber;
      }


      @Override
      public boolean isCurrent() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
      }

      @Override
      public void setCurrent(boolean current) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 2, 4);
      }


      @NotNull
      private Set<PgRelation> myRelations = PgImplModel.immutable(Collections.emptySet());

      @Override
      @NotNull
      public Set<PgRelation> getRelations() {
        return myRelations;
      }

      @Override
      public void setRelations(@Nullable Set<PgRelation> relations) {
        checkFrozen();
        myRelations = PgImplModel.immutable(relations);
      }


      @Override
      public boolean isTemplate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
      }

      @Override
      public void setTemplate(boolean template) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(template), 1, 2);
      }


      @Override
      public boolean isAllowConnections() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
      }

      @Override
      public void setAllowConnections(boolean allowConnections) {
        checkFrozen();
        _compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(allowConnections), 0, 1);
      }


      /**
       * Long.MIN_VALUE marks no tablespace. It is skipped on export and restored on import in the
       * same way as myObjectId.
       */
      private long myTablespaceId = Long.MIN_VALUE;

      @Override
      public long getTablespaceId() {
        return myTablespaceId;
      }

      @Override
      public void setTablespaceId(long tablespaceId) {
        checkFrozen();
        myTablespaceId = tablespaceId;
      }

      /**
       * Always returns null, whatever myTablespaceId holds. The id is stored and exported
       * separately.
       */
      @Nullable
      @Override
      public PgTablespace getTablespace() {
        return null;
      }

      public boolean hasChildren() {
        return false;
      }



      /**
       * Writes only properties that differ from their defaults, so an untouched element exports
       * nothing. Each default tested here must match the fallback that importProperties uses for
       * an absent key. Otherwise a round trip changes the value.
       */
      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> _result) {
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) _result.accept("ObjectId", PropertyConverter.export(objectId));

        String name = getName();
        if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) _result.accept("Name", PropertyConverter.export(name));
        boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate) _result.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        boolean nameScripted = isNameScripted();
        if (nameScripted) _result.accept("NameScripted", PropertyConverter.export(nameScripted));
        boolean nameQuoted = isNameQuoted();
        if (nameQuoted) _result.accept("NameQuoted", PropertyConverter.export(nameQuoted));

        String comment = getComment();
        if (comment != null) _result.accept("Comment", PropertyConverter.export(comment));

        boolean outdated = isOutdated();
        if (outdated) _result.accept("Outdated", PropertyConverter.export(outdated));

        Grants<PgObjectGrant> grants = getGrants();
        if (grants != null && !PgImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) _result.accept("Grants", PropertyConverter.export(grants));

        String owner = getOwner();
        if (owner != null) _result.accept("Owner", PropertyConverter.export(owner));

        boolean faceless = isFaceless();
        if (faceless) _result.accept("Faceless", PropertyConverter.export(faceless));

        long introspectionStateNumber = getIntrospectionStateNumber();
        if (introspectionStateNumber != 0L) _result.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));

        boolean current = isCurrent();
        if (current) _result.accept("Current", PropertyConverter.export(current));

        Set<PgRelation> relations = getRelations();
        if (!relations.isEmpty()) _result.accept("Relations", PgGPlumBasePropertyConverter.exportSetOfPgRelation(relations));

        boolean template = isTemplate();
        if (template) _result.accept("Template", PropertyConverter.export(template));

        boolean allowConnections = isAllowConnections();
        // This is the only flag whose default is true, so it is written when false and omitted
        // when true. This mirrors the fallback of true on import.
        if (!allowConnections) _result.accept("AllowConnections", PropertyConverter.export(allowConnections));

        long tablespaceId = getTablespaceId();
        if (tablespaceId != Long.MIN_VALUE) _result.accept("TablespaceId", PropertyConverter.export(tablespaceId));
      }

      /**
       * Delegates to the static overload, so the same import logic can fill any PgDatabase, not
       * only this class.
       */
      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
        importProperties(this, _properties);
      }

      /**
       * Assigns every property and uses the export default for any missing key. Importing a
       * partial map therefore resets the other properties instead of keeping earlier values. Each
       * setter calls checkFrozen before assigning.
       */
      static void importProperties(@NotNull PgDatabase _obj, @NotNull Map<String, String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String comment = _properties.get("Comment");
        String outdated = _properties.get("Outdated");
        String grants = _properties.get("Grants");
        String owner = _properties.get("Owner");
        String faceless = _properties.get("Faceless");
        String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
        String current = _properties.get("Current");
        String relations = _properties.get("Relations");
        String template = _properties.get("Template");
        String allowConnections = _properties.get("AllowConnections");
        String tablespaceId = _properties.get("TablespaceId");
        // Long.MIN_VALUE is the value for no id. It matches the field initializer and the check in
        // exportProperties.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
        _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        _obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0);
        _obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        // An absent key gives an empty set, which matches the isEmpty() check on export.
        _obj.setRelations(relations != null ? PgGPlumBasePropertyConverter.importSetOfPgRelation(relations) : Collections.emptySet());
        _obj.setTemplate(template != null ? PropertyConverter.importBoolean(template) : false);
        _obj.setAllowConnections(allowConnections != null ? PropertyConverter.importBoolean(allowConnections) : true);
        _obj.setTablespaceId(tablespaceId != null ? PropertyConverter.importLong(tablespaceId) : Long.MIN_VALUE);
      }

    }
  }

}
