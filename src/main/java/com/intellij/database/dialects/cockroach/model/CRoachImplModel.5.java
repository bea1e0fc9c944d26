package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRoachImplModel extends BaseModel implements CRoachModel {

  final static class LightRoot extends LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    // bit-packed flags: a boolean and a nullable enum
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
      | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

    static final BasicMetaReference<CRoachRoot, ?> @Nullable [] _REFERENCES = null;

    final static class LightDatabase extends LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      /**
       * Long.MIN_VALUE is the "not set" value. It is shared with importProperties and the
       * OBJECT_ID entry in _PROPERTIES.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      @NotNull
      private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      private @Nullable String myOwner = null;

      // a property missing from the map is reset to its default value
      static void importProperties(@NotNull CRoachDatabase _obj, @NotNull Map<String, String> _properties) {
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
        // The fallback values below must match the defaults listed in _PROPERTIES. Otherwise an
        // import of an empty map and a reset through the meta properties would disagree.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants)
                                      : PgObjectGrantController.INSTANCE.getNoGrants());
        _obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        _obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        _obj.setIntrospectionStateNumber(introspectionStateNumber != null
                                         ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
        _obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        _obj.setRelations(relations != null ? PgGPlumBasePropertyConverter.importSetOfPgRelation(relations)
                                            : Collections.emptySet());
        _obj.setTemplate(template != null ? PropertyConverter.importBoolean(template) : false);
        // AllowConnections is the only flag whose default is true. An absent key enables
        // connections.
        _obj.setAllowConnections(allowConnections != null ? PropertyConverter.importBoolean(allowConnections)
                                                          : true);
      }

      /**
       * Entries are ordered by property name. Each one gives the default, a getter and a setter,
       * and the casts rely on CRoachDatabase implementing every interface named in them.
       */
      @SuppressWarnings({"unchecked", "rawtypes"})
      static final BasicMetaProperty<CRoachDatabase, ?>[] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty(LightDatabase.ALLOW_CONNECTIONS, true,
          given0 -> ((PgGPlumBaseDatabase)given0).isAllowConnections(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setAllowConnections((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.COMMENT, null,
          given0 -> ((BasicNamedElement)given0).getComment(),
          (given0, given1) -> ((BasicModNamedElement)given0).setComment((String)given1), false),
        new BasicMetaProperty(LightDatabase.CURRENT, false,
          given0 -> ((BasicNamespace)given0).isCurrent(),
          (given0, given1) -> ((BasicModNamespace)given0).setCurrent((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.FACELESS, false,
          given0 -> ((PgBaseObjectWithOwner)given0).isFaceless(),
          (given0, given1) -> ((PgBaseObjectWithOwner)given0).setFaceless((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
          given0 -> ((PgBaseGrantsHolder)given0).getGrants(),
          (given0, given1) -> ((PgBaseGrantsHolder)given0).setGrants((Grants)given1), true),
        new BasicMetaProperty(LightDatabase.INTROSPECTION_STATE_NUMBER, 0L,
          given0 -> ((PgBaseDatabase)given0).getIntrospectionStateNumber(),
          (given0, given1) -> ((PgBaseDatabase)given0).setIntrospectionStateNumber((Long)given1), true),
        new BasicMetaProperty(LightDatabase.NAME, ModelConsts.NO_NAME,
          given0 -> ((BasicNamedElement)given0).getName(),
          (given0, given1) -> ((BasicModNamedElement)given0).setName((String)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_QUOTED, false,
          given0 -> ((BasicNamedElement)given0).isNameQuoted(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameQuoted((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_SCRIPTED, false,
          given0 -> ((BasicNamedElement)given0).isNameScripted(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameScripted((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.NAME_SURROGATE, false,
          given0 -> ((BasicNamedElement)given0).isNameSurrogate(),
          (given0, given1) -> ((BasicModNamedElement)given0).setNameSurrogate((Boolean)given1), false),
        new BasicMetaProperty(LightDatabase.OBJECT_ID, Long.MIN_VALUE,
          given0 -> ((BasicIdentifiedElement)given0).getObjectId(),
          (given0, given1) -> ((BasicModIdentifiedElement)given0).setObjectId((Long)given1), true),
        new BasicMetaProperty(LightDatabase.OUTDATED, false,
          given0 -> ((BasicElement)given0).isOutdated(),
          (given0, given1) -> ((BasicModElement)given0).setOutdated((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.OWNER, null,
          given0 -> ((PgBaseObjectWithOwner)given0).getOwner(),
          (given0, given1) -> ((PgBaseObjectWithOwner)given0).setOwner((String)given1), false),
        new BasicMetaProperty(LightDatabase.RELATIONS, Collections.emptySet(),
          given0 -> ((PgGPlumBaseDatabase)given0).getRelations(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setRelations((Set)given1), true),
        new BasicMetaProperty(LightDatabase.SUBSTITUTED, false,
          given0 -> ((BasicNamespace)given0).isSubstituted(),
          (given0, given1) -> ((BasicModNamespace)given0).setSubstituted((Boolean)given1), true),
        new BasicMetaProperty(LightDatabase.TEMPLATE, false,
          given0 -> ((PgGPlumBaseDatabase)given0).isTemplate(),
          (given0, given1) -> ((PgGPlumBaseDatabase)given0).setTemplate((Boolean)given1), false)};

      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      final static class LightSchema extends LightBaseRegularElement implements CRoachSchema {
        /**
         * A LightSchema reports no parent and no parent family. It is its own schema.
         */
        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.SCHEMA;
        }
        @Override
        @Nullable
        public Database getParent() {
          return null;
        }
        @Override
        @Nullable
        public ModNamingIdentifyingFamily<CRoachSchema> getParentFamily() {
          return null;
        }
        @Override
        public CRoachSchema getSchema() {
          return this;
        }
        /**
         * Every child family returns the single shared NullFamily. The unchecked cast lets that
         * one instance serve each element type.
         */
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachSequence> getSequences() {
          return (ModNamingIdentifyingFamily<CRoachSequence>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachDefType> getDefTypes() {
          return (ModNamingIdentifyingFamily<CRoachDefType>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachLocalTable> getTables() {
          return (ModNamingIdentifyingFamily<CRoachLocalTable>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachView> getViews() {
          return (ModNamingIdentifyingFamily<CRoachView>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachMatView> getMatViews() {
          return (ModNamingIdentifyingFamily<CRoachMatView>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachForeignTable> getForeignTables() {
          return (ModNamingIdentifyingFamily<CRoachForeignTable>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachRoutine> getRoutines() {
          return (ModNamingIdentifyingFamily<CRoachRoutine>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachAggregate> getAggregates() {
          return (ModNamingIdentifyingFamily<CRoachAggregate>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperator> getOperators() {
          return (ModNamingIdentifyingFamily<CRoachOperator>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachCollation> getCollations() {
          return (ModNamingIdentifyingFamily<CRoachCollation>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperatorFamily> getOperatorFamilies() {
          return (ModNamingIdentifyingFamily<CRoachOperatorFamily>)BaseModel.NullFamily.INSTANCE;
        }
        @SuppressWarnings("unchecked")
        @NotNull
        @Override
        public ModNamingIdentifyingFamily<CRoachOperatorClass> getOperatorClasses() {
          return (ModNamingIdentifyingFamily<CRoachOperatorClass>)BaseModel.NullFamily.INSTANCE;
        }
        @Nullable
        @Override
        public String getRealName() {
          return CRoachGeneratedModelUtil.getRealName(this);
        }
        @Nullable
        @Override
        public String getNaturalName() {
          return CRoachGeneratedModelUtil.getNaturalName(this);
        }
        @NotNull
        @Override
        public String identity() {
          // Defaults to the identity that includes the surrogate part.
          return identity(true);
        }
        @NotNull
        @Override
        public Iterable<? extends BasicElement> getPredecessors() {
          return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
        }
        @NotNull
        @Override
        public boolean isElementSurrogate() {
          return CRoachGeneratedModelUtil.isElementSurrogate(this);
        }

        public int getDisplayOrder(@NotNull BasicElement element) {
          // Elements that are not schemas get 0 without consulting CRoachGeneratedModelUtil.
          if (!(element instanceof CRoachSchema)) return 0;
          return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, element);
        }

        @NotNull
        @Override
        public String identity(boolean includingSurrogate) {
          return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @NotNull
        @Override
        public String getDisplayName() {
          return CRoachGeneratedModelUtil.getDisplayName(this);
        }
        @Override
        public boolean isAutoCreated() {
          return CRoachGeneratedModelUtil.getAutoCreated(this);
        }

        /**
         * The value is not stored, and isSubstituted always reports false.
         */
        @Override
        public void setSubstituted(boolean substituted) {
        }

        public boolean isSubstituted() {
          return false;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // These kinds are reported even though getFamilies returns an empty list and every
          // family getter returns NullFamily.
          return Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW);
        }

        @NotNull
        @Override
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          return Collections.emptyList();
        }

        // bit-packed boolean flags: name surrogate, name scripted, name quoted, outdated, faceless and one more
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
          | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // checkFrozen comes before the assignment so that, if it refuses the change, no field
          // has been written yet. The same order holds in every setter below.
          checkFrozen();
          myObjectId = objectId;
        }

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        @NotNull
        public String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names are pooled through deduplicate, so equal names can share one String instance.
          myName = CRoachImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // The value is cast back to byte because only bits 0 to 5 are used. Narrowing never
          // loses a flag.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
        }

        private @Nullable String myComment = null;

        @Override
        @Nullable
        public String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // deduplicateNullable lets null through, so clearing the comment is allowed.
          myComment = CRoachImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
        }

        @NotNull
        private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

        @NotNull
        @Override
        public Grants<PgObjectGrant> getGrants() {
          return myGrants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
          checkFrozen();
          // The grants object is kept as given, with no copy. The default is the shared no-grants
          // instance.
          myGrants = grants;
        }

        /**
         * State number starts at 0 and is a separate field from the introspection version.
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

        private @Nullable String myOwner = null;

        @Override
        @Nullable
        public String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          // As with comment, null clears the owner.
          myOwner = CRoachImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter
            .extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
        }

        private int myIntrospectionVersion = 0;

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          checkFrozen();
          myIntrospectionVersion = introspectionVersion;
        }

        private @Nullable Date myIntrospectionTimestamp = null;

        /**
         * The hash is a stored value set from outside, not computed from this element's fields.
         */
        protected void setStoredHashCode(int storedHashCode) {
          myHashCode = storedHashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        private int myHashCode;
      }
    }
  }
}
