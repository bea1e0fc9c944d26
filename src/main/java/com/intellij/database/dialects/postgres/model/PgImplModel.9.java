package com.intellij.database.dialects.postgres.model;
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
import com.intellij.database.model.SequenceIdentity;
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

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Root element with no fields beyond a stored hash code and one packed flag byte; its nested
   * classes are the database, schema and sequence element types.
   */
  static final class LightRoot extends LightBaseRoot implements PgRoot {
    private int myHashCode;

    /**
     * Bit 2 (mask 4) holds one boolean, and bits 0 to 1 (mask 3) hold a nullable enum as a code
     * from 0 to 3. The two fields share no bits, so either can be rewritten without masking the
     * other.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                                                     2, 4) |
      PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null),
                                       0, 3));

    /**
     * Null rather than an empty array, so any code reading this must check for null before
     * iterating.
     */
    static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

    static final class LightDatabase extends LightBaseRegularElement implements PgDatabase {
      private int myHashCode;

      /**
       * Long.MIN_VALUE is the "no object id" sentinel. Export skips it and import restores it when
       * the key is absent, so keep all three in step.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      /**
       * Schema element. Its text properties are written by exportProperties and read back by the
       * static importProperties.
       */
      static final class LightSchema extends LightBaseRegularElement implements PgSchema {
        private int myHashCode;

        private long myObjectId = Long.MIN_VALUE;

        @NotNull
        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

        @Nullable
        private String myComment = null;

        private long myStateNumber = 0L;

        @Nullable
        private String myOwner = null;

        /**
         * Writes only properties that differ from their defaults. Defaults are Long.MIN_VALUE,
         * NO_NAME, false, null, 0, 0L and the no-grants value. importProperties puts back exactly
         * these defaults for missing keys, so an element round-trips through the map unchanged.
         * Changing a default in one place but not the other breaks that round trip.
         */
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long object_Id = getObjectId();
          if (object_Id != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(object_Id));
          }
          String name = getName();
          // The null check is kept even though getName is declared not-null, so a null name is
          // skipped rather than exported.
          if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
            consumer.accept("Name", PropertyConverter.export(name));
          }
          boolean name_Surrogate = isNameSurrogate();
          if (name_Surrogate) {
            consumer.accept("NameSurrogate", PropertyConverter.export(name_Surrogate));
          }
          boolean name_Scripted = isNameScripted();
          if (name_Scripted) {
            consumer.accept("NameScripted", PropertyConverter.export(name_Scripted));
          }
          boolean name_Quoted = isNameQuoted();
          if (name_Quoted) {
            consumer.accept("NameQuoted", PropertyConverter.export(name_Quoted));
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
          // Grants are compared with eq against the controller's no-grants value, not by
          // reference. An empty grant set equal to it is therefore not written.
          if (grants != null && !PgImplModel.eq(grants, PgObjectGrantController.INSTANCE.getNoGrants())) {
            consumer.accept("Grants", PropertyConverter.export(grants));
          }
          long state_Number = getStateNumber();
          if (state_Number != 0L) {
            consumer.accept("StateNumber", PropertyConverter.export(state_Number));
          }
          String owner = getOwner();
          if (owner != null) {
            consumer.accept("Owner", PropertyConverter.export(owner));
          }
          boolean faceless = isFaceless();
          if (faceless) {
            consumer.accept("Faceless", PropertyConverter.export(faceless));
          }
          int introspection_Version = getIntrospectionVersion();
          if (introspection_Version != 0) {
            consumer.accept("IntrospectionVersion", PropertyConverter.export(introspection_Version));
          }
          Date introspection_Timestamp = getIntrospectionTimestamp();
          if (introspection_Timestamp != null) {
            consumer.accept("IntrospectionTimestamp",
                            PropertyConverter.export(introspection_Timestamp));
          }
          long introspection_State_Number = getIntrospectionStateNumber();
          if (introspection_State_Number != 0L) {
            consumer.accept("IntrospectionStateNumber",
                            PropertyConverter.export(introspection_State_Number));
          }
          boolean current = isCurrent();
          if (current) {
            consumer.accept("Current", PropertyConverter.export(current));
          }
        }

        /**
         * Delegates to the static form so the same parsing applies to any PgSchema, not just this
         * light class.
         */
        @Override
        public void importProperties(@NotNull Map<String, String> entries) {
          importProperties(this, entries);
        }

        /**
         * Every setter is called whether or not its key is present. Import therefore resets absent
         * properties to their defaults instead of leaving old values, and a partial map still
         * fully overwrites the element. All keys are read before any setter runs.
         */
        static void importProperties(@NotNull PgSchema element, @NotNull Map<String, String> entries) {
          String object_Id = entries.get("ObjectId");
          String name = entries.get("Name");
          String name_Surrogate = entries.get("NameSurrogate");
          String name_Scripted = entries.get("NameScripted");
          String name_Quoted = entries.get("NameQuoted");
          String comment = entries.get("Comment");
          String outdated = entries.get("Outdated");
          String grants = entries.get("Grants");
          String state_Number = entries.get("StateNumber");
          String owner = entries.get("Owner");
          String faceless = entries.get("Faceless");
          String introspection_Version = entries.get("IntrospectionVersion");
          String introspection_Timestamp = entries.get("IntrospectionTimestamp");
          String introspection_State_Number = entries.get("IntrospectionStateNumber");
          String current = entries.get("Current");
          // An ObjectId parse failure happens here, before the name or any later property is set.
          element.setObjectId(object_Id != null ? PropertyConverter.importLong(object_Id) : Long.MIN_VALUE);
          element.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
          element.setNameSurrogate(name_Surrogate != null ? PropertyConverter.importBoolean(name_Surrogate) :
                                   false);
          element.setNameScripted(name_Scripted != null ? PropertyConverter.importBoolean(name_Scripted) :
                                  false);
          element.setNameQuoted(name_Quoted != null ? PropertyConverter.importBoolean(name_Quoted) : false);
          element.setComment(comment != null ? PropertyConverter.importString(comment) : null);
          element.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
          element.setGrants(grants != null
                            ? PgBasePropertyConverter.importGrantsPgObjectGrant(grants)
                            : PgObjectGrantController.INSTANCE.getNoGrants());
          element.setStateNumber(state_Number != null ? PropertyConverter.importLong(state_Number) : 0L);
          element.setOwner(owner != null ? PropertyConverter.importString(owner) : null);
          element.setFaceless(faceless != null ? PropertyConverter.importBoolean(faceless) : false);
          element.setIntrospectionVersion(introspection_Version != null
                                          ? PropertyConverter.importInt(introspection_Version)
                                          : 0);
          element.setIntrospectionTimestamp(introspection_Timestamp != null
                                            ? PropertyConverter.importDate(introspection_Timestamp)
                                            : null);
          element.setIntrospectionStateNumber(introspection_State_Number != null
                                              ? PropertyConverter.importLong(introspection_State_Number)
                                              : 0L);
          element.setCurrent(current != null ? PropertyConverter.importBoolean(current) : false);
        }

        /**
         * Per-property metadata in alphabetical order of the constant names. Each default must
         * match both the field initializer and the fallback in importProperties. The lambdas cast
         * the element to the interface that declares each accessor, so an element lacking that
         * interface fails with ClassCastException.
         */
        static final BasicMetaProperty<PgSchema, ?>[] _PROPERTIES
          = {
          new BasicMetaProperty
            (COMMENT, null,
             element -> ((BasicNamedElement)element).getComment(),
             (element, value) -> ((BasicModNamedElement)element).setComment(
               (String)value), false),
          new BasicMetaProperty
            (CURRENT, false,
             element -> ((BasicNamespace)element).isCurrent(),
             (element, value) -> ((BasicModNamespace)element).setCurrent(
               (Boolean)value), true),
          new BasicMetaProperty
            (FACELESS, false,
             element -> ((PgBaseObjectWithOwner)element).isFaceless(),
             (element, value) -> ((PgBaseObjectWithOwner)element).setFaceless(
               (Boolean)value), true),
          new BasicMetaProperty
            (GRANTS, PgObjectGrantController.INSTANCE.getNoGrants(),
             element -> ((PgBaseGrantsHolder)element).getGrants(),
             (element, value) -> ((PgBaseGrantsHolder)element).setGrants(
               (Grants)value), true),
          new BasicMetaProperty
            (INTROSPECTION_STATE_NUMBER, 0L,
             element -> ((PgBaseLikeSchema)element).getIntrospectionStateNumber(),
             (element, value) -> ((PgBaseLikeSchema)element).setIntrospectionStateNumber(
               (Long)value), true),
          new BasicMetaProperty
            (INTROSPECTION_TIMESTAMP, null,
             element -> ((BasicSchema)element).getIntrospectionTimestamp(),
             (element, value) -> ((BasicModSchema)element).setIntrospectionTimestamp(
               (Date)value), true),
          new BasicMetaProperty
            (INTROSPECTION_VERSION, 0,
             element -> ((BasicSchema)element).getIntrospectionVersion(),
             (element, value) -> ((BasicModSchema)element).setIntrospectionVersion(
               (Integer)value), true),
          new BasicMetaProperty
            (NAME, ModelConsts.NO_NAME,
             element -> ((BasicNamedElement)element).getName(),
             (element, value) -> ((BasicModNamedElement)element).setName(
               (String)value), false),
          new BasicMetaProperty
            (NAME_QUOTED, false,
             element -> ((BasicNamedElement)element).isNameQuoted(),
             (element, value) -> ((BasicModNamedElement)element).setNameQuoted(
               (Boolean)value), false),
          new BasicMetaProperty
            (NAME_SCRIPTED, false,
             element -> ((BasicNamedElement)element).isNameScripted(),
             (element, value) -> ((BasicModNamedElement)element).setNameScripted(
               (Boolean)value), false),
          new BasicMetaProperty
            (NAME_SURROGATE, false,
             element -> ((BasicNamedElement)element).isNameSurrogate(),
             (element, value) -> ((BasicModNamedElement)element).setNameSurrogate(
               (Boolean)value), false),
          new BasicMetaProperty
            (OBJECT_ID, Long.MIN_VALUE,
             element -> ((BasicIdentifiedElement)element).getObjectId(),
             (element, value) -> ((BasicModIdentifiedElement)element).setObjectId(
               (Long)value), true), new BasicMetaProperty
            (OUTDATED, false,
             element -> ((BasicElement)element).isOutdated(),
             (element, value) -> ((BasicModElement)element).setOutdated(
               (Boolean)value), true), new BasicMetaProperty
            (OWNER, null,
             element -> ((PgBaseObjectWithOwner)element).getOwner(),
             (element, value) -> ((PgBaseObjectWithOwner)element).setOwner(
               (String)value), false), new BasicMetaProperty
            (STATE_NUMBER, 0L,
             element -> ((PgBaseCatalogObject)element).getStateNumber(),
             (element, value) -> ((PgBaseCatalogObject)element).setStateNumber(
               (Long)value), true), new BasicMetaProperty
            (SUBSTITUTED, false,
             element -> ((BasicNamespace)element).isSubstituted(),
             (element, value) -> ((BasicModNamespace)element).setSubstituted(
               (Boolean)value), true)};

        /**
         * Null, as for the root: schemas declare no reference metadata here.
         */
        static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

        /**
         * Sequence element that holds only its own properties. It has no parent, database, schema
         * or child families. Callers walking upward from it get null and must handle that.
         */
        static final class LightSequence extends LightBaseRegularElement implements PgSequence {
          private int myHashCode;

          // Packed boolean flags: name surrogate, name scripted, name quoted, outdated, faceless and two spare bits
          private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                                                           6, 64) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             5, 32) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             4, 16) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             3, 8) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             2, 4) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             1, 2) |
            PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                             0, 1));

          /**
           * Same Long.MIN_VALUE "unset" sentinel as the schema's object id.
           */
          private long myObjectId = Long.MIN_VALUE;

          @NotNull
          private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

          @Nullable
          private String myComment = null;

          @Nullable
          private String myOwner = null;

          private long myStateNumber = 0L;

          @NotNull
          private SequenceIdentity mySequenceIdentity = SequenceIdentity.UNKNOWN;

          @Override
          @NotNull
          public ObjectKind getKind() {
            return ObjectKind.SEQUENCE;
          }

          /**
           * Always null for this light element, as are getParentFamily, getDatabase and getSchema
           * below.
           */
          @Override
          @Nullable
          public Schema getParent() {
            return null;
          }

          @Override
          @Nullable
          public ModNamingIdentifyingFamily<PgSequence> getParentFamily() {
            return null;
          }

          @Override
          public BasicDatabase getDatabase() {
            return null;
          }

          @Override
          public PgSchema getSchema() {
            return null;
          }

          @Override
          @NotNull
          public List<ObjectKind> getFamilyKinds() {
            return Collections.emptyList();
          }

          @Override
          @NotNull
          public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            return Collections.emptyList();
          }

          /**
           * The no-argument form includes surrogate parts; call identity(false) to leave them out.
           */
          @Override
          @NotNull
          public String identity() {
            return identity(true);
          }

          /**
           * Holds a precomputed hash code. Nothing here recomputes it when the name or other
           * fields change.
           */
          protected void setStoredHashCode(int value) {
            myHashCode = value;
          }

          public int getStoredHashCode() {
            return myHashCode;
          }

          @Override
          @Nullable
          public String getRealName() {
            return PgGeneratedModelUtil.getRealName(this);
          }

          @Override
          @Nullable
          public String getNaturalName() {
            return PgGeneratedModelUtil.getNaturalName(this);
          }

          @NotNull
          @Override
          public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable result = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
            return result;
          }

          @NotNull
          @Override
          public boolean isElementSurrogate() {
            return PgGeneratedModelUtil.isElementSurrogate(this);
          }

          /**
           * Any component that is not a PgSequence sorts as 0 rather than being passed on.
           */
          @NotNull
          public int getDisplayOrder(@NotNull BasicElement component) {
            if (!(component instanceof PgSequence)) return 0;
            return PgGeneratedModelUtil.getDisplayOrder(this, (PgSequence)component);
          }

          @NotNull
          @Override
          public String identity(boolean includingSurrogate) {
            return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
          }

          @NotNull
          @Override
          public String getDisplayName() {
            return PgGeneratedModelUtil.getDisplayName(this);
          }

          @Override
          public boolean isNotNull() {
            return PgGeneratedModelUtil.isNotNull(this);
          }

          @Override
          public void setNotNull(boolean value) {
            PgGeneratedModelUtil.setNotNull(this, value);
          }

          @Override
          @Nullable
          public String getDefaultExpression() {
            return PgGeneratedModelUtil.getDefaultExpression(this);
          }

          @Override
          public void setDefaultExpression(@Nullable String value) {
            PgGeneratedModelUtil.setDefaultExpression(this, value);
          }

          @Override
          public boolean isAutoCreated() {
            return PgGeneratedModelUtil.getAutoCreated(this);
          }

          @Override
          public long getObjectId() {
            return myObjectId;
          }

          /**
           * Every setter calls checkFrozen before writing. Keep that order so the check happens
           * before any state changes.
           */
          @Override
          public void setObjectId(long value) {
            checkFrozen();
            myObjectId = value;
          }

          @Override
          @NotNull
          public String getName() {
            return myName;
          }

          @Override
          public void setName(@NotNull String value) {
            checkFrozen();
            // Names are passed through deduplicate on every assignment, matching the field
            // initializer.
            myName = PgImplModel.deduplicate(value);
          }

          @Override
          public boolean isNameSurrogate() {
            // Bit 6 (mask 64) is the name-surrogate flag. Each boolean uses a mask equal to 1
            // shifted left by its bit index. All used bits stay at or below bit 6, so the value
            // never reaches the byte's sign bit and the byte cast in the setters cannot go
            // negative.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(
              _compact0, 6, 64));
          }

          @Override
          public void setNameSurrogate(boolean value) {
            checkFrozen();
            // Only bit 6 changes; the other flags keep their values. For example, with name quoted
            // (16) and outdated (8) set, the byte is 24. Setting this flag makes it 88, and
            // clearing it again gives 24.
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                                                             PropertyConverter.compactBoolean(value),
                                                             6, 64);
          }

          @Override
          public boolean isNameScripted() {
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(
              _compact0, 5, 32));
          }

          @Override
          public void setNameScripted(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                                                             PropertyConverter.compactBoolean(value),
                                                             5, 32);
          }

          @Override
          public boolean isNameQuoted() {
            // Bit 4 (mask 16).
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(
              _compact0, 4, 16));
          }

          @Override
          public void setNameQuoted(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                                                             PropertyConverter.compactBoolean(value),
                                                             4, 16);
          }

          @Override
          @Nullable
          public String getComment() {
            return myComment;
          }

          @Override
          public void setComment(@Nullable String value) {
            checkFrozen();
            // Null is allowed and stays null; non-null comments go through deduplicate like names.
            myComment = PgImplModel.deduplicateNullable(value);
          }

          @Override
          public boolean isOutdated() {
            // Bit 3 (mask 8).
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(
              _compact0, 3, 8));
          }

          @Override
          public void setOutdated(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                                                             PropertyConverter.compactBoolean(value),
                                                             3, 8);
          }

          @Override
          @Nullable
          public String getOwner() {
            return myOwner;
          }

          @Override
          public void setOwner(@Nullable String value) {
            checkFrozen();
            myOwner = PgImplModel.deduplicateNullable(value);
          }

          @Override
          public boolean isFaceless() {
            // Bit 2 (mask 4). Bits 1 and 0 are initialized but have no accessor in this class.
            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(
              _compact0, 2, 4));
          }

          @Override
          public void setFaceless(boolean value) {
            checkFrozen();
            _compact0 = (byte)PropertyConverter.applyCompact(_compact0,
                                                             PropertyConverter.compactBoolean(value),
                                                             2, 4);
          }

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
          @NotNull
          public SequenceIdentity getSequenceIdentity() {
            return mySequenceIdentity;
          }

          @Override
          public void setSequenceIdentity(@NotNull SequenceIdentity value) {
            // Null is not checked here even though the field is declared not-null.
            checkFrozen();
            mySequenceIdentity = value;
          }
        }
      }
    }
  }
}
