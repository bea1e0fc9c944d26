package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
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
 * Dialect model whose nested Light* classes keep element state in plain fields and in bits packed
 * into a byte; every setter shown calls checkFrozen before it writes.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements CRoachRoot {
    private int myHashCode;

    // packed flags: each value stored as (shift, mask)
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements CRoachDatabase {
      private int myHashCode;

      /**
       * Long.MIN_VALUE marks "no object id": export skips it and import puts it back when the key
       * is missing, so a real id equal to Long.MIN_VALUE does not survive a round trip.
       */
      private long myObjectId = Long.MIN_VALUE;

      /**
       * The default name goes through deduplicate just as setName does, so defaults and assigned
       * names are stored the same way.
       */
      @NotNull
      private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      /**
       * Zero counts as unset; the export code skips a zero state number.
       */
      private long myIntrospectionStateNumber = 0L;

      /**
       * Null rather than an empty array, so anyone reading reference metadata must check for null
       * first.
       */
      static final BasicMetaReference<CRoachDatabase, ?>[] _REFERENCES = null;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements CRoachSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        @Nullable
        private String myOwner = null;

        /**
         * Null means no introspection has been recorded; export then leaves the key out.
         */
        @Nullable
        private Date myIntrospectionTimestamp = null;
        @Override
        @Nullable
        public Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          // The frozen check comes before the assignment, so a frozen schema is checked before its
          // timestamp is touched.
          checkFrozen();
          myIntrospectionTimestamp = introspectionTimestamp;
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
        public boolean hasChildren() {
          return false;
        }

        /**
         * Writes only the properties that differ from their defaults. These defaults must stay
         * equal to the ones importProperties falls back on, or export followed by import changes
         * the object.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          // The sentinel id is never written, which matches the Long.MIN_VALUE fallback on import.
          if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
          String name = getName();
          // A NO_NAME name is left out, and import restores NO_NAME when "Name" is absent.
          if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
          boolean nameSurrogate = isNameSurrogate();
          // Boolean flags are emitted only when true, since false is the import default.
          if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
          boolean nameScripted = isNameScripted();
          if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
          boolean nameQuoted = isNameQuoted();
          if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
          String comment = getComment();
          if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
          boolean outdated = isOutdated();
          if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
          Grants<PgObjectGrant> grants = getGrants();
          // Grants equal to the controller's no-grants value are omitted, because that same value
          // is what import uses when "Grants" is absent.
          if (grants != null && !CRoachImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) consumer.accept("Grants", PropertyConverter.export(grants));
          long stateNumber = getStateNumber();
          if (stateNumber != 0L) consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          String owner = getOwner();
          if (owner != null) consumer.accept("Owner", PropertyConverter.export(owner));
          boolean faceless = isFaceless();
          if (faceless) consumer.accept("Faceless", PropertyConverter.export(faceless));
          int introspectionVersion = getIntrospectionVersion();
          // Zero is the default version on import, so it is not written.
          if (introspectionVersion != 0) consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
          Date introspectionTimestamp = getIntrospectionTimestamp();
          if (introspectionTimestamp != null) consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
          long introspectionStateNumber = getIntrospectionStateNumber();
          if (introspectionStateNumber != 0L) consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
          boolean current = isCurrent();
          if (current) consumer.accept("Current", PropertyConverter.export(current));
        }

        /**
         * Delegates to the static form so the same parsing applies to any CRoachSchema, not only
         * this class.
         */
        @Override
        public void importProperties(@NotNull Map<String, String> properties) {
          CRoachImplModel.LightRoot.LightDatabase.LightSchema.importProperties(this, properties);
        }

        /**
         * Overwrites every property. A key that is missing resets its property to the default
         * instead of keeping the current value, so an empty map resets the whole object. The key
         * strings must match the ones used by exportProperties.
         */
        static void importProperties(@NotNull CRoachSchema obj, @NotNull Map<String, String> properties) {
          String objectId = properties.get("ObjectId");
          String name = properties.get("Name");
          String nameSurrogate = properties.get("NameSurrogate");
          String nameScripted = properties.get("NameScripted");
          String nameQuoted = properties.get("NameQuoted");
          String comment = properties.get("Comment");
          String outdated = properties.get("Outdated");
          String grants = properties.get("Grants");
          String stateNumber = properties.get("StateNumber");
          String owner = properties.get("Owner");
          String faceless = properties.get("Faceless");
          String introspectionVersion = properties.get("IntrospectionVersion");
          String introspectionTimestamp = properties.get("IntrospectionTimestamp");
          String introspectionStateNumber = properties.get("IntrospectionStateNumber");
          String current = properties.get("Current");

          // Setters run one after another. If a conversion throws partway through, the properties
          // set before it keep their new values.
          obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
          obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
          obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
          obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
          obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          // When the key is absent this uses the controller's shared no-grants value, the same
          // value export compares against.
          obj.setGrants(grants != null ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants) : PgObjectGrantController.INSTANCE.getNoGrants());
          obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
          obj.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          obj.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          obj.setIntrospectionVersion(introspectionVersion != null ? PropertyConverter.importInt(introspectionVersion) : 0);
          obj.setIntrospectionTimestamp(introspectionTimestamp != null ? PropertyConverter.importDate(introspectionTimestamp) : null);
          obj.setIntrospectionStateNumber(introspectionStateNumber != null ? PropertyConverter.importLong(introspectionStateNumber) : 0L);
          obj.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        }
        /**
         * One entry per property, ordered by name: the property key, its default, a getter and a
         * setter. Each default must agree with importProperties and exportProperties. The setters
         * cast without checks, so a value of the wrong type fails with ClassCastException, and
         * null passed to a Boolean, Long or Integer property fails when it is unboxed.
         */
        static final BasicMetaProperty<CRoachSchema, ?>[] _PROPERTIES = new BasicMetaProperty[] {
          new BasicMetaProperty(
            LightSchema.COMMENT, 
            null, 
            obj -> ((BasicNamedElement)obj).getComment(), 
            (obj, value) -> ((BasicModNamedElement)obj).setComment((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.CURRENT, 
            false, 
            obj -> ((BasicNamespace)obj).isCurrent(), 
            (obj, value) -> ((BasicModNamespace)obj).setCurrent((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.FACELESS, 
            false, 
            obj -> ((PgBaseObjectWithOwner)obj).isFaceless(), 
            (obj, value) -> ((PgBaseObjectWithOwner)obj).setFaceless((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.GRANTS, 
            PgObjectGrantController.INSTANCE.getNoGrants(), 
            obj -> ((PgBaseGrantsHolder)obj).getGrants(), 
            (obj, value) -> ((PgBaseGrantsHolder)obj).setGrants((Grants<PgObjectGrant>)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_STATE_NUMBER, 
            0L, 
            obj -> ((PgBaseLikeSchema)obj).getIntrospectionStateNumber(), 
            (obj, value) -> ((PgBaseLikeSchema)obj).setIntrospectionStateNumber((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_TIMESTAMP, 
            null, 
            obj -> ((BasicSchema)obj).getIntrospectionTimestamp(), 
            (obj, value) -> ((BasicModSchema)obj).setIntrospectionTimestamp((Date)value), 
            true),
          new BasicMetaProperty(
            LightSchema.INTROSPECTION_VERSION, 
            0, 
            obj -> ((BasicSchema)obj).getIntrospectionVersion(), 
            (obj, value) -> ((BasicModSchema)obj).setIntrospectionVersion((Integer)value), 
            true),
          new BasicMetaProperty(
            LightSchema.NAME, 
            ModelConsts.NO_NAME, 
            obj -> ((BasicNamedElement)obj).getName(), 
            (obj, value) -> ((BasicModNamedElement)obj).setName((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_QUOTED, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameQuoted(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameQuoted((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_SCRIPTED, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameScripted(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameScripted((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.NAME_SURROGATE, 
            false, 
            obj -> ((BasicNamedElement)obj).isNameSurrogate(), 
            (obj, value) -> ((BasicModNamedElement)obj).setNameSurrogate((Boolean)value), 
            false),
          new BasicMetaProperty(
            LightSchema.OBJECT_ID, 
            Long.MIN_VALUE, 
            obj -> ((BasicIdentifiedElement)obj).getObjectId(), 
            (obj, value) -> ((BasicModIdentifiedElement)obj).setObjectId((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.OUTDATED, 
            false, 
            obj -> ((BasicElement)obj).isOutdated(), 
            (obj, value) -> ((BasicModElement)obj).setOutdated((Boolean)value), 
            true),
          new BasicMetaProperty(
            LightSchema.OWNER, 
            null, 
            obj -> ((PgBaseObjectWithOwner)obj).getOwner(), 
            (obj, value) -> ((PgBaseObjectWithOwner)obj).setOwner((String)value), 
            false),
          new BasicMetaProperty(
            LightSchema.STATE_NUMBER, 
            0L, 
            obj -> ((PgBaseCatalogObject)obj).getStateNumber(), 
            (obj, value) -> ((PgBaseCatalogObject)obj).setStateNumber((Long)value), 
            true),
          new BasicMetaProperty(
            LightSchema.SUBSTITUTED, 
            false, 
            obj -> ((BasicNamespace)obj).isSubstituted(), 
            (obj, value) -> ((BasicModNamespace)obj).setSubstituted((Boolean)value), 
            true)
        };

        /**
         * Null, not empty; callers must handle null.
         */
        static final BasicMetaReference<CRoachSchema, ?>[] _REFERENCES = null;

        /**
         * Sequence element. Most naming, identity and column-like behaviour is delegated to
         * CRoachGeneratedModelUtil.
         */
        static final class LightSequence extends BaseModel.LightBaseRegularElement implements CRoachSequence {
          private int myHashCode;

          @Override
          @NotNull
          public ObjectKind getKind() {
            ObjectKind kind = ObjectKind.SEQUENCE;
            return kind;
          }

          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<CRoachSequence> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public CRoachSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            // No child families, so both family lists are empty and immutable.
            List list = Collections.emptyList();
            return list;
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List list = Collections.emptyList();
            return list;
          }

          /**
           * Keeps a hash computed elsewhere; this class neither computes it nor checks it.
           */
          protected void setStoredHashCode(int hashCode) {
            myHashCode = hashCode;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @Nullable
          public String getRealName() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getRealName(obj);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getNaturalName(obj);
          }

          @Override
          @NotNull
          public String identity() {
            // The no-argument identity includes the surrogate part.
            String identity = identity(true);
            return identity;
          }

          @Override
          @NotNull
          public Iterable<? extends BasicElement> getPredecessors() {
            CRoachSequence obj = this;
            JBIterable predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement)obj);
            return predecessors;
          }

          @Override
          @NotNull
          public boolean isElementSurrogate() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.isElementSurrogate(obj);
          }

          @NotNull
          public int getDisplayOrder(@NotNull BasicElement other) {
            // Elements of other kinds give 0, meaning no order relative to this sequence.
            if (!(other instanceof CRoachSequence)) {
              return 0;
            }
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getDisplayOrder(obj, ((CRoachSequence)other));
          }

          @Override
          @NotNull
          public String identity(boolean includingSurrogate) {
            CRoachSequence obj = this;
            // The includingSurrogate flag is passed through unchanged, so identity() and
            // identity(true) return the same value.
            String s = CRoachGeneratedModelUtil.identity((BasicElement)obj, includingSurrogate);
            return s;
          }

          @Override
          @NotNull
          public String getDisplayName() {
            CRoachSequence obj = this;
            String displayName = CRoachGeneratedModelUtil.getDisplayName(obj);
            return displayName;
          }

          @Override
          public boolean isNotNull() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.isNotNull(obj);
          }

          @Override
          public void setNotNull(boolean notNull) {
            CRoachSequence obj = this;
            CRoachGeneratedModelUtil.setNotNull(obj, notNull);
          }

          @Override
          @Nullable
          public String getDefaultExpression() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getDefaultExpression(obj);
          }

          @Override
          public void setDefaultExpression(@Nullable String defaultExpression) {
            CRoachSequence obj = this;
            CRoachGeneratedModelUtil.setDefaultExpression(obj, defaultExpression);
          }

          @Override
          public boolean isAutoCreated() {
            CRoachSequence obj = this;
            return CRoachGeneratedModelUtil.getAutoCreated(obj);
          }

          // boolean flags packed as (shift, mask) pairs
          private byte _compact0 =  (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64));

          private long myObjectId = Long.MIN_VALUE;
          @Override
          public long getObjectId() {
            return myObjectId;
          }

          @Override
          public void setObjectId(long objectId) {
            // The frozen check runs before the id is replaced.
            checkFrozen();
            myObjectId = objectId;
          }

          @NotNull
          private String myName = CRoachImplModel.deduplicate(ModelConsts.NO_NAME);
          @Override
          @NotNull
          public String getName() {
            String myName = this.myName;
            return myName;
          }

          @Override
          public void setName(@NotNull String name) {
            checkFrozen();
            // Names are stored through deduplicate, so equal names can share one String instance.
            myName = CRoachImplModel.deduplicate(name);
          }

          /**
           * Bit 6 of _compact0 (shift 6, mask 64). The getter and the setter must use the same
           * pair, and no other flag may use this bit.
           */
          @Override
          public boolean isNameSurrogate() {
            // For example, a _compact0 of 64 with only this bit set reads as true here and as
            // false for every other flag.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean nameSurrogate) {
            checkFrozen();
            // applyCompact replaces only the masked bit and leaves the other flags in the byte as
            // they were.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 6, 64);
          }

          @Override
          public boolean isNameScripted() {
            // Bit 5, mask 32.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean nameScripted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            // Bit 4, mask 16.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean nameQuoted) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 4, 16);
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
            // Null is accepted and stored as null; non-null comments go through deduplication.
            myComment = CRoachImplModel.deduplicateNullable(comment);
          }

          @Override
          public boolean isOutdated() {
            // Bit 3, mask 8.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean outdated) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 3, 8);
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
            // Same nullable deduplication as the comment.
            myOwner = CRoachImplModel.deduplicateNullable(owner);
          }

          @Override
          public boolean isFaceless() {
            // Bit 2, mask 4. With bits 0 to 6 taken, only bit 7 of the byte remains for another
            // flag.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
          }
        }
      }
    }

    /**
     * Zero is the unset value, matching the schema-level default.
     */
    private long myIntrospectionStateNumber = 0L;

    static final BasicMetaReference<CRoachRoot, ?>[] _REFERENCES = null;
  }
}
