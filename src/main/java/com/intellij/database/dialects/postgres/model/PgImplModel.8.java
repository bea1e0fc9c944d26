package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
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
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends LightBaseRoot implements PgRoot {
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    private int myHashCode;

    /**
     * Two fields share this byte: the boolean sits in bit 2 (mask 4), and the nullable enum takes
     * the two low bits (mask 3 covers bits 0 and 1). Changing either mask or shift must keep the
     * two ranges from overlapping.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                    | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

    private long myIntrospectionStateNumber = 0L;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {

      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an object id that was never set. It matches the OBJECT_ID default in
       * _PROPERTIES.
       */
      private long myObjectId = Long.MIN_VALUE;

      private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      private @Nullable String myComment = null;

      private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

      private @Nullable String myOwner = null;

      private long myIntrospectionStateNumber = 0L;

      /**
       * Entries are in alphabetical order of property constant. Each default value matches the
       * initial value of the backing field (Long.MIN_VALUE for OBJECT_ID and TABLESPACE_ID,
       * NO_NAME for NAME, the empty grants for GRANTS). The getter and setter lambdas cast to the
       * owning interface, so an element that lacks that interface fails with ClassCastException.
       */
      static final BasicMetaProperty<PgDatabase, ?>[] _PROPERTIES = new BasicMetaProperty[]{
        new BasicMetaProperty<>(LightDatabase.ALLOW_CONNECTIONS, true, ((object) -> ((PgGPlumBaseDatabase)object).isAllowConnections()),
                                ((object, value) -> ((PgGPlumBaseDatabase)object).setAllowConnections((Boolean)value)), false),
        new BasicMetaProperty<>(LightDatabase.COMMENT, null, ((object) -> ((BasicNamedElement)object).getComment()),
                                ((object, value) -> ((BasicModNamedElement)object).setComment((String)value)), false),
        new BasicMetaProperty<>(LightDatabase.CURRENT, false, ((object) -> ((BasicNamespace)object).isCurrent()),
                                ((object, value) -> ((BasicModNamespace)object).setCurrent((Boolean)value)), true),
        new BasicMetaProperty<>(LightDatabase.FACELESS, false, ((object) -> ((PgBaseObjectWithOwner)object).isFaceless()),
                                ((object, value) -> ((PgBaseObjectWithOwner)object).setFaceless((Boolean)value)), true),
        new BasicMetaProperty<>(LightDatabase.GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(), ((object) -> ((PgBaseGrantsHolder)object).getGrants()),
                                ((object, value) -> ((PgBaseGrantsHolder)object).setGrants((Grants<PgObjectGrant>)value)), true),
        new BasicMetaProperty<>(LightDatabase.INTROSPECTION_STATE_NUMBER, 0L, (object) -> ((PgBaseDatabase)object).getIntrospectionStateNumber(),
                                ((object, value) -> ((PgBaseDatabase)object).setIntrospectionStateNumber((Long)value)), true),
        new BasicMetaProperty<>(LightDatabase.NAME, ModelConsts.NO_NAME, (object) -> ((BasicNamedElement)object).getName(),
                                ((object, value) -> ((BasicModNamedElement)object).setName((String)value)), false),
        new BasicMetaProperty<>(LightDatabase.NAME_QUOTED, false, (object) -> ((BasicNamedElement)object).isNameQuoted(),
                                ((object, value) -> ((BasicModNamedElement)object).setNameQuoted((Boolean)value)), false),
        new BasicMetaProperty<>(LightDatabase.NAME_SCRIPTED, false, (object) -> ((BasicNamedElement)object).isNameScripted(),
                                ((object, value) -> ((BasicModNamedElement)object).setNameScripted((Boolean)value)), false),
        new BasicMetaProperty<>(LightDatabase.NAME_SURROGATE, false, (object) -> ((BasicNamedElement)object).isNameSurrogate(),
                                ((object, value) -> ((BasicModNamedElement)object).setNameSurrogate((Boolean)value)), false),
        new BasicMetaProperty<>(LightDatabase.OBJECT_ID, Long.MIN_VALUE, (object) -> ((BasicIdentifiedElement)object).getObjectId(),
                                ((object, value) -> ((BasicModIdentifiedElement)object).setObjectId((Long)value)), true),
        new BasicMetaProperty<>(LightDatabase.OUTDATED, false, (object) -> ((BasicElement)object).isOutdated(),
                                ((object, value) -> ((BasicModElement)object).setOutdated((Boolean)value)), true),
        new BasicMetaProperty<>(LightDatabase.OWNER, null, (object) -> ((PgBaseObjectWithOwner)object).getOwner(),
                                ((object, value) -> ((PgBaseObjectWithOwner)object).setOwner((String)value)), false),
        new BasicMetaProperty<>(LightDatabase.RELATIONS, Collections.emptySet(), (object) -> ((PgGPlumBaseDatabase)object).getRelations(),
                                ((object, value) -> ((PgGPlumBaseDatabase)object).setRelations((Set<PgRelation>)value)), true),
        new BasicMetaProperty<>(LightDatabase.SUBSTITUTED, false, (object) -> ((BasicNamespace)object).isSubstituted(),
                                ((object, value) -> ((BasicModNamespace)object).setSubstituted((Boolean)value)), true),
        new BasicMetaProperty<>(LightDatabase.TABLESPACE_ID, Long.MIN_VALUE, (object) -> ((PgGPlumBaseDatabase)object).getTablespaceId(),
                                ((object, value) -> ((PgGPlumBaseDatabase)object).setTablespaceId((Long)value)), false),
        new BasicMetaProperty<>(LightDatabase.TEMPLATE, false, (object) -> ((PgGPlumBaseDatabase)object).isTemplate(),
                                ((object, value) -> ((PgGPlumBaseDatabase)object).setTemplate((Boolean)value)), false)
      };
      /**
       * TABLESPACE_REF is resolved from TABLESPACE_ID, which is listed as its source property. A
       * change to the id is therefore a change to the referenced tablespace.
       */
      static final BasicMetaReference<PgDatabase, ?>[] _REFERENCES = new BasicMetaReference[]{
        new BasicMetaReference<>(LightDatabase.TABLESPACE_REF, 1, (object) -> ((PgGPlumBaseDatabase)object).getTablespace(),
                                 ContainerUtil.ar(LightDatabase.TABLESPACE_ID))
      };

      static final class LightSchema extends LightBaseRegularElement implements PgSchema {

        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.SCHEMA;
        }

        private int myHashCode;

        /**
         * Stores a hash code computed elsewhere. This class never derives it from its fields.
         */
        protected void setStoredHashCode(int storedHashCode) {
          myHashCode = storedHashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        // Boolean flags packed as bits: 5 name surrogate, 4 name scripted, 3 name quoted, 2 outdated, 1 faceless, 0 current
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                        | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          // Lists the kinds a schema can contain. The family getters below still return NullFamily
          // and hasChildren() is false, so this light schema holds none of them. A new fixed-size
          // list is built on each call.
          return Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.FOREIGN_TABLE, ObjectKind.VIEW,
                               ObjectKind.MAT_VIEW, ObjectKind.ROUTINE, ObjectKind.AGGREGATE, ObjectKind.OPERATOR, ObjectKind.COLLATION,
                               ObjectKind.OPERATOR_FAMILY, ObjectKind.OPERATOR_CLASS);
        }

        /**
         * A light schema has no parent, parent family or child families, so navigation upward or
         * downward stops here.
         */
        @Override
        public @Nullable ModNamingIdentifyingFamily<PgSchema> getParentFamily() {
          return null;
        }

        @Override
        public @Nullable Database getParent() {
          return null;
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          return Collections.emptyList();
        }
        /**
         * A schema is its own schema, so code that climbs to the enclosing schema ends on this
         * element.
         */
        @Override
        public PgSchema getSchema() {
          return this;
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
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
        }

        @Override
        public boolean isElementSurrogate() {
          return PgGeneratedModelUtil.isElementSurrogate(this);
        }

        /**
         * Elements that are not schemas compare as equal (0) to this one, so only schema-to-schema
         * ordering is delegated.
         */
        public int getDisplayOrder(@NotNull BasicElement other) {
          if (!(other instanceof PgSchema)) {
            return 0;
          }
          return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgSchema)other);
        }

        /**
         * Surrogate names are included by default.
         */
        @Override
        public @NotNull String identity() {
          return identity(true);
        }

        @Override
        public @NotNull String identity(boolean includingSurrogate) {
          return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        }

        @Override
        public @NotNull String getDisplayName() {
          return PgGeneratedModelUtil.getDisplayName(this);
        }

        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // Every mutating setter checks the frozen state first, so a frozen element throws before
          // any field or bit changes.
          checkFrozen();
          myObjectId = objectId;
        }

        private @NotNull String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names are interned through deduplicate, so equal names across many light elements
          // share one String instance.
          myName = PgImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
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

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8);
        }

        private @Nullable String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // Unlike setName, a null comment is accepted and stored as null.
          myComment = PgImplModel.deduplicateNullable(comment);
        }

        private @Nullable String myOwner = null;

        @Override
        public @Nullable String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          myOwner = PgImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          // The faceless flag lives in bit 1 and outdated in bit 2. Their setters below use the
          // same pairs, (1, 2) and (2, 4).
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          _compact0 = (byte)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(faceless), 1, 2);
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

        private @NotNull Grants<PgObjectGrant> myGrants = PgObjectGrantController.INSTANCE.getNoGrants();

        @Override
        public @NotNull Grants<PgObjectGrant> getGrants() {
          return myGrants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
          checkFrozen();
          myGrants = grants;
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
         * Substitution is not tracked for a light schema: the getter always returns false. The
         * setter ignores its argument and skips checkFrozen, so it never throws, even on a frozen
         * element.
         */
        public boolean isSubstituted() {
          return false;
        }

        @Override
        public void setSubstituted(boolean substituted) {
        }

        /**
         * The state number, introspection state number and introspection version start at 0. The
         * introspection timestamp stays null until it is set.
         */
        private long myStateNumber = 0;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long stateNumber) {
          checkFrozen();
          myStateNumber = stateNumber;
        }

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
         * Returns the stored Date instance itself, so a caller that mutates it changes this
         * element's timestamp without passing checkFrozen.
         */
        @Override
        public @Nullable Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          checkFrozen();
          myIntrospectionTimestamp = introspectionTimestamp;
        }

        @Override
        public boolean isAutoCreated() {
          return PgGeneratedModelUtil.getAutoCreated(this);
        }

        /**
         * Every family getter returns the shared NullFamily, cast to the expected element type.
         * Callers get an empty family, never null.
         */
        @Override
        public @NotNull ModNamingIdentifyingFamily<PgSequence> getSequences() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgDefType> getDefTypes() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgLocalTable> getTables() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgForeignTable> getForeignTables() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgView> getViews() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgMatView> getMatViews() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgRoutine> getRoutines() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgAggregate> getAggregates() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgOperator> getOperators() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgCollation> getCollations() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgOperatorFamily> getOperatorFamilies() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<PgOperatorClass> getOperatorClasses() {
          return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
        }

        /**
         * Always false, consistent with the empty families above.
         */
        @Override
        public boolean hasChildren() {
          return false;
        }
      }
    }
  }
}
