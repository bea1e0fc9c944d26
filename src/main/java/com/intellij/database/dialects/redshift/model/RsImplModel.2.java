package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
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
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Redshift model classes. Each Light element keeps its properties in plain fields, and its boolean
 * flags are packed into a single byte.
 */
final class RsImplModel extends BaseModel implements RsModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * Root flag byte: a nullable enum code sits in bits 0-1 (mask 3, room for four codes) and a
     * boolean sits in bit 2 (mask 4). Both start as false or null.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    private long myIntrospectionStateNumber = 0L;
    /**
     * A null array means the root declares no references.
     */
    static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

    /**
     * Database element. Its exportProperties, importProperties and _PROPERTIES must agree on every
     * default value, or a save-and-load round trip changes the element.
     */
    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE means no object id. exportProperties skips this value, and importProperties
       * restores it when the key is absent.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Override
      @NotNull
      public String getName() {
        String myName = this.myName;
        if (myName == null) {
          $$$reportNull$$$0(11);
        }
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        if (name == null) {
          $$$reportNull$$$0(12);
        }
        // checkFrozen runs before the field is written, so a failing check leaves the old name in
        // place.
        checkFrozen();
        myName = RsImplModel.deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        // Flag bits in _compact0: current is bit 0 (1), faceless bit 1 (2), outdated bit 2 (4),
        // nameQuoted bit 3 (8), nameScripted bit 4 (16) and nameSurrogate bit 5 (32). The mask
        // always equals 1 << shift. A getter and its setter must pass the same pair, and no two
        // flags may share a bit.
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        // The (5, 32) pair must match isNameSurrogate. For example, a database with current,
        // outdated and nameQuoted set holds 1 + 4 + 8 = 13, and setting nameSurrogate too gives
        // 45.
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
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
        // null is kept as null, and exportProperties then omits the comment.
        myComment = RsImplModel.deduplicateNullable(comment);
      }

      @Override
      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
      }

      @Override
      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 2, 4);
      }

      @NotNull
      private Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      @Override
      @NotNull
      public Grants<PgObjectGrant> getGrants() {
        Grants<PgObjectGrant> myGrants = this.myGrants;
        if (myGrants == null) {
          $$$reportNull$$$0(13);
        }
        return myGrants;
      }

      @Override
      public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
        if (grants == null) {
          $$$reportNull$$$0(14);
        }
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
        // null means no owner, and the key is then left out on export.
        myOwner = RsImplModel.deduplicateNullable(owner);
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
       * 0 is the default and is never exported.
       */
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

      @Override
      public boolean isCurrent() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
      }

      @Override
      public void setCurrent(boolean current) {
        checkFrozen();
        _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(current), 0, 1);
      }

      /**
       * A database element here never reports children.
       */
      public boolean hasChildren() {
        return false;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        if (consumer == null) {
          $$$reportNull$$$0(15);
        }
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        if (name != null && !RsImplModel.eq(name, ModelConsts.NO_NAME)) {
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
        Grants<PgObjectGrant> grants = getGrants();
        if (grants != null && !RsImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
          consumer.accept("Grants", PropertyConverter.export(grants));
        }
        String owner = getOwner();
        if (owner != null) {
          consumer.accept("Owner", PropertyConverter.export(owner));
        }
        boolean faceless = isFaceless();
        if (faceless) {
          consumer.accept("Faceless", PropertyConverter.export(faceless));
        }
        long introspectionStateNumber = getIntrospectionStateNumber();
        if (introspectionStateNumber != 0L) {
          consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
        }
        boolean current = isCurrent();
        if (current) {
          consumer.accept("Current", PropertyConverter.export(current));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String, String> properties) {
        if (properties == null) {
          $$$reportNull$$$0(16);
        }
        // Delegates to the static form, so any RsDatabase can be filled the same way.
        RsImplModel.LightRoot.LightDatabase.importProperties(this, properties);
      }

      /**
       * Every setter is called. A key missing from the map resets that property to its default
       * instead of keeping the current value, so an import replaces the whole state rather than
       * merging into it. Each setter runs checkFrozen, so obj must still be modifiable.
       */
      static void importProperties(@NotNull RsDatabase obj, @NotNull Map<String, String> properties) {
        if (obj == null) {
          $$$reportNull$$$0(17);
        }
        if (properties == null) {
          $$$reportNull$$$0(18);
        }
        String objectId = properties.get("ObjectId");
        String name = properties.get("Name");
        String nameSurrogate = properties.get("NameSurrogate");
        String nameScripted = properties.get("NameScripted");
        String nameQuoted = properties.get("NameQuoted");
        String comment = properties.get("Comment");
        String outdated = properties.get("Outdated");
        String grants = properties.get("Grants");
        String owner = properties.get("Owner");
        String faceless = properties.get("Faceless");
        String introspectionStateNumber = properties.get("IntrospectionStateNumber");
        String current = properties.get("Current");
        // The fallback values here must equal the values exportProperties skips. Otherwise an
        // omitted property would load as something else.
        obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        obj.setGrants(
          grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
        obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
        obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
        obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
        obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
      }

      /**
       * One entry per database property, each with its default, getter and setter. Entries are in
       * alphabetical order of the property constant. The defaults must match those in
       * exportProperties and importProperties.
       */
      static final BasicMetaProperty<RsDatabase, ?>[] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty(LightDatabase.COMMENT, (String)null, (element) -> ((BasicNamedElement)element).getComment(),
                              (element, value) -> ((BasicModNamedElement)element).setComment((String)value), false),
        new BasicMetaProperty(LightDatabase.CURRENT, false, (element) -> ((BasicNamespace)element).isCurrent(),
                              (element, value) -> ((BasicModNamespace)element).setCurrent((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.FACELESS, false, (element) -> ((PgBaseObjectWithOwner)element).isFaceless(),
                              (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
                              (element) -> ((PgBaseGrantsHolder)element).getGrants(),
                              (element, value) -> ((PgBaseGrantsHolder)element).setGrants((Grants<PgObjectGrant>)value), true),
        new BasicMetaProperty(LightDatabase.INTROSPECTION_STATE_NUMBER, 0L,
                              (element) -> (long)((PgBaseDatabase)element).getIntrospectionStateNumber(),
                              (element, value) -> ((PgBaseDatabase)element).setIntrospectionStateNumber((Long)value), true),
        new BasicMetaProperty(LightDatabase.NAME, ModelConsts.NO_NAME, (element) -> ((BasicNamedElement)element).getName(),
                              (element, value) -> ((BasicModNamedElement)element).setName((String)value), false),
        new BasicMetaProperty(LightDatabase.NAME_QUOTED, false, (element) -> ((BasicNamedElement)element).isNameQuoted(),
                              (element, value) -> ((BasicModNamedElement)element).setNameQuoted((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.NAME_SCRIPTED, false, (element) -> ((BasicNamedElement)element).isNameScripted(),
                              (element, value) -> ((BasicModNamedElement)element).setNameScripted((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.NAME_SURROGATE, false, (element) -> ((BasicNamedElement)element).isNameSurrogate(),
                              (element, value) -> ((BasicModNamedElement)element).setNameSurrogate((Boolean)value), false),
        new BasicMetaProperty(LightDatabase.OBJECT_ID, Long.MIN_VALUE, (element) -> ((BasicIdentifiedElement)element).getObjectId(),
                              (element, value) -> ((BasicModIdentifiedElement)element).setObjectId((Long)value), true),
        new BasicMetaProperty(LightDatabase.OUTDATED, false, (element) -> ((BasicElement)element).isOutdated(),
                              (element, value) -> ((BasicModElement)element).setOutdated((Boolean)value), true),
        new BasicMetaProperty(LightDatabase.OWNER, (String)null, (element) -> ((PgBaseObjectWithOwner)element).getOwner(),
                              (element, value) -> ((PgBaseObjectWithOwner)element).setOwner((String)value), false),
        new BasicMetaProperty(LightDatabase.SUBSTITUTED, false, (element) -> ((BasicNamespace)element).isSubstituted(),
                              (element, value) -> ((BasicModNamespace)element).setSubstituted((Boolean)value), true)};
      /**
       * A null array means a database declares no references.
       */
      static final BasicMetaReference<RsDatabase, ?>[] _REFERENCES = null;

      /**
       * Schema element. It has no parent or parent family and returns itself from getSchema. Every
       * family getter returns the shared NullFamily.INSTANCE.
       */
      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {

        @Override
        @NotNull
        public ObjectKind getKind() {
          ObjectKind kind = ObjectKind.SCHEMA;
          if (kind == null) {
            $$$reportNull$$$0(0);
          }
          return kind;
        }

        @Override
        @Nullable
        public Database getParent() {
          // A schema here is not attached to a database object.
          return null;
        }

        @Override
        @Nullable
        public ModNamingIdentifyingFamily<RsSchema> getParentFamily() {
          return null;
        }

        @Override
        public RsSchema getSchema() {
          return this;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
          // Arrays.asList builds a fixed-size list on each call, so callers cannot add or remove
          // kinds.
          List<ObjectKind> list = Arrays.asList(ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.ROUTINE,
                                                ObjectKind.AGGREGATE, ObjectKind.OPERATOR);
          if (list == null) {
            $$$reportNull$$$0(1);
          }
          return list;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          // An empty list. The family getters below do not expose real families.
          List<ModFamily<BasicModElement>> list = Collections.emptyList();
          if (list == null) {
            $$$reportNull$$$0(2);
          }
          return list;
        }

        private int myHashCode;

        /**
         * Stores a hash value supplied from outside. Nothing in this class computes it, and it
         * stays 0 until set.
         */
        protected void setStoredHashCode(int hashCode) {
          myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsDefType> getDefTypes() {
          // One NullFamily instance serves every element type, so the raw cast is unchecked. The
          // getters for tables, views, routines, aggregates and operators below share it.
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(3);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsTable> getTables() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(4);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsView> getViews() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(5);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsRoutine> getRoutines() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(6);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsAggregate> getAggregates() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(7);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<RsOperator> getOperators() {
          NullFamily family = NullFamily.INSTANCE;
          if (family == null) {
            $$$reportNull$$$0(8);
          }
          return (ModNamingIdentifyingFamily)family;
        }

        @Override
        @Nullable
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
          // The no-argument form always includes surrogate parts in the identity.
          String s = this.identity(true);
          if (s == null) {
            $$$reportNull$$$0(9);
          }
          return s;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
          JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          if (predecessors == null) {
            $$$reportNull$$$0(10);
          }
          return predecessors;
        }

        @Override
        @NotNull
        public boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        @NotNull
        public int getDisplayOrder(@NotNull BasicElement other) {
          if (other == null) {
            $$$reportNull$$$0(11);
          }
          if (!(other instanceof RsSchema)) {
            return 0;
          }
          // Ordering between two schemas is left entirely to RsGeneratedModelUtil.
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsSchema)other);
        }

        @Override
        @NotNull
        public String identity(boolean includingSurrogate) {
          String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          if (s == null) {
            $$$reportNull$$$0(12);
          }
          return s;
        }

        @Override
        @NotNull
        public String getDisplayName() {
          String displayName = RsGeneratedModelUtil.getDisplayName(this);
          if (displayName == null) {
            $$$reportNull$$$0(13);
          }
          return displayName;
        }

        @Override
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public void setSubstituted(boolean substituted) {
        }

        public boolean isSubstituted() {
          return false;
        }

        // boolean properties packed as bits 0..5
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        /**
         * Long.MIN_VALUE means no object id yet, the same sentinel the database element uses.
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

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        @NotNull
        public String getName() {
          String myName = this.myName;
          if (myName == null) {
            $$$reportNull$$$0(14);
          }
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          if (name == null) {
            $$$reportNull$$$0(15);
          }
          // Checked before the write, so a failing check leaves the current name unchanged.
          checkFrozen();
          myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          // Uses the same bit positions as the database element: nameSurrogate is bit 5 (32) and
          // nameScripted is bit 4 (16).
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32);
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16);
        }
      }
    }
  }
}
