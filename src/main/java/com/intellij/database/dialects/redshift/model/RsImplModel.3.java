package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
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
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model built on the shared BaseModel machinery; the nested Light* classes are its
 * lightweight element implementations.
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * Light root element; its flag and enum state share one packed byte rather than separate fields.
   */
  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {

    private int myHashCode;

    /**
     * Layout: a nullable enum in bits 0-1 (mask 3) and one boolean in bit 2 (mask 4). Each
     * prepareCompact gets a shift and a mask, and the masks must not overlap, or one property
     * would overwrite another.
     */
    private byte _compact0 = 
      (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
             PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    private long myIntrospectionStateNumber = 0L;

    /**
     * Null means this element kind declares no meta references.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {

      private int myHashCode;

      /**
       * Long.MIN_VALUE marks "no object id", so 0 stays usable as a real id.
       */
      private long myObjectId = Long.MIN_VALUE;

      @Nullable
      private String myComment = null;

      @NotNull
      private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Nullable
      private String myOwner = null;

      private long myIntrospectionStateNumber = 0L;

      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /**
       * Light schema element. It reports no children, and its properties are stored in plain
       * fields plus four packed flag bits.
       */
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {

        private int myHashCode;

        @Override
        public boolean hasChildren() {
          return false;
        }

        /**
         * Writes only values that differ from their defaults. Each skip test here must match the
         * fallback that importProperties uses when the key is absent; otherwise a round trip would
         * change the value.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
          if (_consumer == null) $$$reportNull$$$0(18);
          {
            long objectId = getObjectId();
            // Long.MIN_VALUE is the unset sentinel, the same value importProperties restores when
            // "ObjectId" is missing.
            if (objectId != Long.MIN_VALUE) {
              _consumer.accept("ObjectId", PropertyConverter.export(objectId));
            }
          }
          {
            String name = getName();
            // NO_NAME counts as the default and is omitted; importProperties puts it back when
            // "Name" is absent.
            if (name != null &&
                !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
              _consumer.accept("Name", PropertyConverter.export(name));
            }
          }
          {
            boolean nameSurrogate = isNameSurrogate();
            if (nameSurrogate) {
              _consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
            }
          }
          {
            boolean nameScripted = isNameScripted();
            if (nameScripted) {
              _consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
            }
          }
          {
            boolean nameQuoted = isNameQuoted();
            if (nameQuoted) {
              _consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
            }
          }
          {
            String comment = getComment();
            if (comment != null) {
              _consumer.accept("Comment", PropertyConverter.export(comment));
            }
          }
          {
            boolean outdated = isOutdated();
            if (outdated) {
              _consumer.accept("Outdated", PropertyConverter.export(outdated));
            }
          }
          {
            Grants<PgObjectGrant> grants = getGrants();
            // Grants equal to the shared no-grants value are not written. The same value is the
            // field initializer and the import fallback.
            if (grants != null &&
                !RsImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
              _consumer.accept("Grants", PropertyConverter.export(grants));
            }
          }
          {
            // Zero is the default for the numeric properties below, so a zero value leaves no key.
            long stateNumber = getStateNumber();
            if (stateNumber != 0) {
              _consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
            }
          }
          {
            String owner = getOwner();
            if (owner != null) {
              _consumer.accept("Owner", PropertyConverter.export(owner));
            }
          }
          {
            boolean faceless = isFaceless();
            if (faceless) {
              _consumer.accept("Faceless", PropertyConverter.export(faceless));
            }
          }
          {
            int introspectionVersion = getIntrospectionVersion();
            if (introspectionVersion != 0) {
              _consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
            }
          }
          {
            Date introspectionTimestamp = getIntrospectionTimestamp();
            if (introspectionTimestamp != null) {
              _consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
            }
          }
          {
            long introspectionStateNumber = getIntrospectionStateNumber();
            if (introspectionStateNumber != 0) {
              _consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
            }
          }
          {
            boolean current = isCurrent();
            if (current) {
              _consumer.accept("Current", PropertyConverter.export(current));
            }
          }
        }

        @Override
        public void importProperties(@NotNull Map<String,String> _properties) {
          if (_properties == null) $$$reportNull$$$0(19);
          importProperties(this, _properties);
        }

        /**
         * Static so that any RsSchema can be filled, not only LightSchema. Every property is set:
         * a key missing from the map resets that property to its default instead of keeping the
         * target's current value.
         */
        static void importProperties(@NotNull RsSchema _target, @NotNull Map<String,String> _properties) {
          if (_target == null) $$$reportNull$$$0(20);
          if (_properties == null) $$$reportNull$$$0(21);
          String objectId = _properties.get("ObjectId");
          String name = _properties.get("Name");
          String nameSurrogate = _properties.get("NameSurrogate");
          String nameScripted = _properties.get("NameScripted");
          String nameQuoted = _properties.get("NameQuoted");
          String comment = _properties.get("Comment");
          String outdated = _properties.get("Outdated");
          String grants = _properties.get("Grants");
          String stateNumber = _properties.get("StateNumber");
          String owner = _properties.get("Owner");
          String faceless = _properties.get("Faceless");
          String introspectionVersion = _properties.get("IntrospectionVersion");
          String introspectionTimestamp = _properties.get("IntrospectionTimestamp");
          String introspectionStateNumber = _properties.get("IntrospectionStateNumber");
          String current = _properties.get("Current");
          // Fallbacks here match the field initializers and the _PROPERTIES defaults. For example,
          // an empty map yields object id Long.MIN_VALUE, name NO_NAME, all flags false, and both
          // numbers 0.
          _target.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          _target.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          _target.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          _target.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          _target.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          _target.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          _target.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          // Grants text is parsed by the Postgres-base converter, since schemas share the Postgres
          // grant type.
          _target.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
          _target.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          _target.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          _target.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          _target.setIntrospectionVersion(introspectionVersion != null ? PropertyConverter.importInt(introspectionVersion) : 0);
          _target.setIntrospectionTimestamp(introspectionTimestamp != null ? PropertyConverter.importDate(introspectionTimestamp) : null);
          _target.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          _target.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        }

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          // checkFrozen runs before any field is written, in this setter and in every setter
          // below.
          checkFrozen();
          myIntrospectionVersion = introspectionVersion;
        }

        private long myObjectId = Long.MIN_VALUE;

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
          // Stored through deduplicateNullable rather than as given; null passes through as "no
          // comment".
          myComment = RsImplModel.deduplicateNullable(comment);
        }

        @NotNull
        private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

        @Override
        @NotNull
        public Grants<PgObjectGrant> getGrants() {
          // Never null in practice, because the initializer and setGrants both keep a non-null
          // value here.
          Grants<PgObjectGrant> classicGrants = myGrants;
          if (classicGrants == null) $$$reportNull$$$0(16);
          return classicGrants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
          if (grants == null) $$$reportNull$$$0(17);
          // The null check on the argument comes before checkFrozen, so both are checked before
          // myGrants is replaced.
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
          myOwner = RsImplModel.deduplicateNullable(owner);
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

        private long myIntrospectionStateNumber = 0L;

        @Override
        public long getIntrospectionStateNumber() {
          return myIntrospectionStateNumber;
        }

        @Override
        public void setIntrospectionStateNumber(long introspectionStateNumber) {
          checkFrozen();
          myIntrospectionStateNumber = introspectionStateNumber;
        }

        @Nullable
        private Date myIntrospectionTimestamp = null;

        @Override
        @Nullable
        public Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          checkFrozen();
          myIntrospectionTimestamp = introspectionTimestamp;
        }

        private int myIntrospectionVersion = 0;

        /**
         * Schema flag bits in _compact0: bit 0 (mask 1) current, bit 1 (mask 2) faceless, bit 2
         * (mask 4) outdated, bit 3 (mask 8) nameQuoted. For example, the byte 9 (binary 1001)
         * reads as current and nameQuoted true, and faceless and outdated false.
         */
        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          // applyCompact changes only the bits under the given mask, so the other three flags keep
          // their values.
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
        }

        @Override
        public boolean isCurrent() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
        }

        @Override
        public void setCurrent(boolean current) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 0, 1);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
        }

        /**
         * One entry per property: meta key, default value, getter, setter and a flag. The defaults
         * must stay equal to the import fallbacks. Entries are in alphabetical order of key. The
         * getters and setters cast to the interface that declares each property, so they also work
         * on other implementations of those interfaces.
         */
        static final BasicMetaProperty<RsSchema, ?>[] _PROPERTIES = {
          new BasicMetaProperty(LightSchema.COMMENT, null, obj -> ((BasicNamedElement)obj).getComment(), (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.CURRENT, false, obj -> ((BasicNamespace)obj).isCurrent(), (obj, value) -> ((BasicModNamespace)obj).setCurrent((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.FACELESS, false, obj -> ((PgBaseObjectWithOwner)obj).isFaceless(), (obj, value) -> ((PgBaseObjectWithOwner)obj).setFaceless((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(), obj -> ((PgBaseGrantsHolder)obj).getGrants(), (obj, value) -> ((PgBaseGrantsHolder)obj).setGrants((Grants)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_STATE_NUMBER, 0L, obj -> ((PgBaseLikeSchema)obj).getIntrospectionStateNumber(), (obj, value) -> ((PgBaseLikeSchema)obj).setIntrospectionStateNumber((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_TIMESTAMP, null, obj -> ((BasicSchema)obj).getIntrospectionTimestamp(), (obj, value) -> ((BasicModSchema)obj).setIntrospectionTimestamp((Date)value), true)
          ,
          new BasicMetaProperty(LightSchema.INTROSPECTION_VERSION, 0, obj -> ((BasicSchema)obj).getIntrospectionVersion(), (obj, value) -> ((BasicModSchema)obj).setIntrospectionVersion((Integer)value), true)
          ,
          new BasicMetaProperty(LightSchema.NAME, ModelConsts.NO_NAME, obj -> ((BasicNamedElement)obj).getName(), (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_QUOTED, false, obj -> ((BasicNamedElement)obj).isNameQuoted(), (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_SCRIPTED, false, obj -> ((BasicNamedElement)obj).isNameScripted(), (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.NAME_SURROGATE, false, obj -> ((BasicNamedElement)obj).isNameSurrogate(), (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), false)
          ,
          new BasicMetaProperty(LightSchema.OBJECT_ID, Long.MIN_VALUE, obj -> ((BasicIdentifiedElement)obj).getObjectId(), (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.OUTDATED, false, obj -> ((BasicElement)obj).isOutdated(), (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), true)
          ,
          new BasicMetaProperty(LightSchema.OWNER, null, obj -> ((PgBaseObjectWithOwner)obj).getOwner(), (obj, value) -> ((PgBaseObjectWithOwner)obj).setOwner((String)value), false)
          ,
          new BasicMetaProperty(LightSchema.STATE_NUMBER, 0L, obj -> ((PgBaseCatalogObject)obj).getStateNumber(), (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value), true)
          ,
          new BasicMetaProperty(LightSchema.SUBSTITUTED, false, obj -> ((BasicNamespace)obj).isSubstituted(), (obj, value) -> ((BasicModNamespace)obj).setSubstituted((Boolean)value), true)
        };

        static final BasicMetaReference<RsSchema, ?>[] _REFERENCES = null;

        /**
         * Light type definition. It has no parent, database or schema, and it holds no attribute
         * family.
         */
        static final class LightDefType extends BaseModel.LightBaseRegularElement implements RsDefType {

          @Override
          @NotNull
          public ObjectKind getKind() {
            // Always OBJECT_TYPE; the null check only guards the @NotNull contract.
            ObjectKind classicObjectKind = ObjectKind.OBJECT_TYPE;
            if (classicObjectKind == null) $$$reportNull$$$0(0);
            return classicObjectKind;
          }

          /**
           * Null parent, parent family, database and schema: this element is not attached to a
           * containment path here.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<RsDefType> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public RsSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // OBJECT_ATTRIBUTE is declared as the child kind, but getFamilies is empty and
            // getAttributes returns the shared null family, so no attributes are ever held.
            List<ObjectKind> classicList = Collections.singletonList(ObjectKind.OBJECT_ATTRIBUTE);
            if (classicList == null) $$$reportNull$$$0(1);
            return classicList;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List<ModFamily<? extends BasicModElement>> classicList = Collections.emptyList();
            if (classicList == null) $$$reportNull$$$0(2);
            return classicList;
          }

          protected void setStoredHashCode(int hash) {
            this.myHashCode = hash;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @NotNull
          public ModPositioningNamingFamily<RsDefTypeAttribute> getAttributes() {
            // The shared NullFamily instance is cast to the attribute family type; it is the same
            // object for every LightDefType.
            ModPositioningNamingFamily<RsDefTypeAttribute> classicFamily = (ModPositioningNamingFamily)BaseModel.NullFamily.INSTANCE;
            if (classicFamily == null) $$$reportNull$$$0(3);
            return classicFamily;
          }

          @Nullable
          @Override
          public String getRealName() {
            return RsGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            return RsGeneratedModelUtil.getNaturalName(this);
          }

          @Override
          @NotNull
          public String identity() {
            // The one-argument form counts surrogate parts of the identity.
            String classicString = identity(true);

            if (classicString == null) $$$reportNull$$$0(4);
            return classicString;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable classicIterable = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
            if (classicIterable == null) $$$reportNull$$$0(5);
            return classicIterable;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            return RsGeneratedModelUtil.isElementSurrogate(this);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement _other) {
            if (_other == null) $$$reportNull$$$0(6);
            // Elements of any other type rank as equal (0) and are never passed to the util
            // comparison.
            if (!(_other instanceof RsDefType)) return 0;
            return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)((RsDefType)_other));
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            String classicString = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
            if (classicString == null) $$$reportNull$$$0(7);
            return classicString;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            String classicString = RsGeneratedModelUtil.getDisplayName(this);
            if (classicString == null) $$$reportNull$$$0(8);
            return classicString;
          }

          @Override
          public boolean isAutoCreated() {
            return RsGeneratedModelUtil.getAutoCreated(this);
          }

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
           * Layout: five booleans in bits 7 down to 3 (masks 128, 64, 32, 16, 8) and a
           * PgDataTypeSubKind in bits 0-2 (mask 7, room for eight values). The cast to byte keeps
           * only the low eight bits. A set bit 7 makes the byte negative, but mask-based reads
           * still see the right bits. The enum is not nullable here, so its default is NONE, not
           * null.
           */
          private byte _compact0 = 
            (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                   PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgDataTypeSubKind.NONE), 0, 7));

          /**
           * Holds whatever setStoredHashCode was given; nothing in this class computes it.
           */
          private int myHashCode;
        }
      }
    }
  }
}
