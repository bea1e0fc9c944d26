package com.intellij.database.dialects.redshift.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
    private int myHashCode;

    /**
     * Two properties are packed here: a boolean on bit 2 (mask 4) and a nullable enum on bits 0
     * and 1 (mask 3, two bits). The masks do not overlap, so widening the enum past two bits would
     * collide with the boolean.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) |
                                   PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));

    /**
     * Zero is the unset introspection state number.
     */
    private long myIntrospectionStateNumber = 0L;

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements RsDatabase {
      private int myHashCode;
      /**
       * Long.MIN_VALUE marks an object id that has not been set.
       */
      private long myObjectId = Long.MIN_VALUE;

      @NotNull
      private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

      @Nullable
      private String myComment = null;

      @Nullable
      private String myOwner = null;

      private long myIntrospectionStateNumber = 0L;

      static final class LightSchema extends BaseModel.LightBaseRegularElement implements RsSchema {
      }

      static final class LightExternalSchema extends BaseModel.LightBaseRegularElement implements RsExternalSchema {
        private int myHashCode;

        @Override
        public @NotNull ObjectKind getKind() {
          return ObjectKind.EXTERNAL_SCHEMA;
        }

        @Override
        public @Nullable Database getParent() {
          // An external schema has no database parent in this light model, and getSchema returns
          // the element itself.
          return null;
        }

        @Override
        public @Nullable ModNamingIdentifyingFamily<RsExternalSchema> getParentFamily() {
          return null;
        }

        @Override
        public RsExternalSchema getSchema() {
          // The element acts as its own schema, so schema lookups from it end here.
          return this;
        }

        @Override
        public @NotNull List<ObjectKind> getFamilyKinds() {
          return Collections.singletonList(ObjectKind.FOREIGN_TABLE);
        }

        @Override
        public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
          // No child families exist, in line with hasChildren returning false.
          return Collections.emptyList();
        }

        /**
         * This only caches a value computed elsewhere. Nothing in this class derives it from the
         * fields.
         */
        protected void setStoredHashCode(int hashCode) {
          this.myHashCode = hashCode;
        }

        public int getStoredHashCode() {
          return myHashCode;
        }

        @Override
        public @NotNull ModNamingIdentifyingFamily<RsExternalTable> getExternalTables() {
          // The raw cast is needed because the shared NullFamily instance is not typed for
          // RsExternalTable. No external tables are ever held here.
          return (ModNamingIdentifyingFamily)BaseModel.NullFamily.INSTANCE;
        }

        @Override
        public @Nullable String getRealName() {
          return RsGeneratedModelUtil.getRealName(this);
        }

        @Override
        public @Nullable String getNaturalName() {
          return RsGeneratedModelUtil.getNaturalName(this);
        }

        @Override
        public @NotNull String identity() {
          // Same as identity(true): surrogate names are part of the identity by default.
          return identity(true);
        }

        @Override
        public @NotNull Iterable<? extends BasicElement> getPredecessors() {
          // The raw JBIterable from the helper is returned without copying.
          JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
          return predecessors;
        }

        @Override
        public @NotNull boolean isElementSurrogate() {
          return RsGeneratedModelUtil.isElementSurrogate(this);
        }

        public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
          // Elements of other types all compare as equal (0) to this one, so only external schemas
          // get a real relative order.
          if (!(other instanceof RsExternalSchema)) {
            return 0;
          }
          return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other);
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
        public boolean isAutoCreated() {
          return RsGeneratedModelUtil.getAutoCreated(this);
        }

        @Override
        public void setSubstituted(boolean substituted) {}

        public boolean isSubstituted() {
          return false;
        }

        /**
         * Six boolean flags share this one byte, each on its own bit, so the mask is always 1
         * shifted by the position: 5/32 NameSurrogate, 4/16 NameScripted, 3/8 NameQuoted, 2/4
         * Outdated, 1/2 Faceless, 0/1 Current. Every getter, setter and this initializer must use
         * the same pair for a flag, or flags will overwrite each other.
         */
        private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8) |
                                       PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
        /**
         * Long.MIN_VALUE marks an id that was never assigned, and exportProperties skips it. Zero
         * and negative ids are still exported.
         */
        private long myObjectId = Long.MIN_VALUE;

        @Override
        public long getObjectId() {
          return myObjectId;
        }

        @Override
        public void setObjectId(long objectId) {
          // Every setter checks the frozen state before writing, so a frozen element throws before
          // any field changes.
          checkFrozen();
          this.myObjectId = objectId;
        }

        @NotNull
        private String myName = RsImplModel.deduplicate(ModelConsts.NO_NAME);

        @Override
        public @NotNull String getName() {
          return myName;
        }

        @Override
        public void setName(@NotNull String name) {
          checkFrozen();
          // Names go through deduplicate so that equal strings can share one instance across many
          // model elements.
          this.myName = RsImplModel.deduplicate(name);
        }

        @Override
        public boolean isNameSurrogate() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 5, 32));
        }

        @Override
        public void setNameSurrogate(boolean nameSurrogate) {
          checkFrozen();
          // applyCompact rewrites only the bit under mask 32 and keeps the other five flags.
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameSurrogate), 5, 32));
        }

        @Override
        public boolean isNameScripted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 4, 16));
        }

        @Override
        public void setNameScripted(boolean nameScripted) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameScripted), 4, 16));
        }

        @Override
        public boolean isNameQuoted() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 3, 8));
        }

        @Override
        public void setNameQuoted(boolean nameQuoted) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(nameQuoted), 3, 8));
        }

        @Nullable
        private String myComment = null;

        @Override
        public @Nullable String getComment() {
          return myComment;
        }

        @Override
        public void setComment(@Nullable String comment) {
          checkFrozen();
          // Nullable strings use deduplicateNullable so that null stays allowed and is stored as
          // is.
          this.myComment = RsImplModel.deduplicateNullable(comment);
        }

        @Override
        public boolean isOutdated() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 2, 4));
        }

        @Override
        public void setOutdated(boolean outdated) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(outdated), 2, 4));
        }

        /**
         * A state number of 0 counts as unset and is not exported.
         */
        private long myStateNumber = 0L;

        @Override
        public long getStateNumber() {
          return myStateNumber;
        }

        @Override
        public void setStateNumber(long stateNumber) {
          checkFrozen();
          this.myStateNumber = stateNumber;
        }

        @Nullable
        private String myOwner = null;

        @Override
        public @Nullable String getOwner() {
          return myOwner;
        }

        @Override
        public void setOwner(@Nullable String owner) {
          checkFrozen();
          this.myOwner = RsImplModel.deduplicateNullable(owner);
        }

        @Override
        public boolean isFaceless() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 1, 2));
        }

        @Override
        public void setFaceless(boolean faceless) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(faceless), 1, 2));
        }

        /**
         * A version of 0 is the default and is left out of exports.
         */
        private int myIntrospectionVersion = 0;

        @Override
        public int getIntrospectionVersion() {
          return myIntrospectionVersion;
        }

        @Override
        public void setIntrospectionVersion(int introspectionVersion) {
          checkFrozen();
          this.myIntrospectionVersion = introspectionVersion;
        }

        @Nullable
        private Date myIntrospectionTimestamp = null;

        @Override
        public @Nullable Date getIntrospectionTimestamp() {
          return myIntrospectionTimestamp;
        }

        @Override
        public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
          checkFrozen();
          this.myIntrospectionTimestamp = introspectionTimestamp;
        }

        private long myIntrospectionStateNumber = 0L;

        @Override
        public long getIntrospectionStateNumber() {
          return myIntrospectionStateNumber;
        }

        @Override
        public void setIntrospectionStateNumber(long introspectionStateNumber) {
          checkFrozen();
          this.myIntrospectionStateNumber = introspectionStateNumber;
        }

        @Override
        public boolean isCurrent() {
          return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(this._compact0, 0, 1));
        }

        @Override
        public void setCurrent(boolean current) {
          checkFrozen();
          this._compact0 = ((byte)PropertyConverter.applyCompact(this._compact0, PropertyConverter.compactBoolean(current), 0, 1));
        }

        @Nullable
        private String myDatabaseName = null;

        @Override
        public @Nullable String getDatabaseName() {
          return myDatabaseName;
        }

        @Override
        public void setDatabaseName(@Nullable String databaseName) {
          checkFrozen();
          this.myDatabaseName = RsImplModel.deduplicateNullable(databaseName);
        }

        @Nullable
        private String myIamRole = null;

        @Override
        public @Nullable String getIamRole() {
          return myIamRole;
        }

        @Override
        public void setIamRole(@Nullable String iamRole) {
          checkFrozen();
          this.myIamRole = RsImplModel.deduplicateNullable(iamRole);
        }

        @Nullable
        private String myUri = null;

        @Override
        public @Nullable String getUri() {
          return myUri;
        }

        @Override
        public void setUri(@Nullable String uri) {
          checkFrozen();
          this.myUri = RsImplModel.deduplicateNullable(uri);
        }

        @Nullable
        private String myPort = null;

        @Override
        public @Nullable String getPort() {
          return myPort;
        }

        @Override
        public void setPort(@Nullable String port) {
          checkFrozen();
          this.myPort = RsImplModel.deduplicateNullable(port);
        }

        @Nullable
        private String myRegion = null;

        @Override
        public @Nullable String getRegion() {
          return myRegion;
        }

        @Override
        public void setRegion(@Nullable String region) {
          checkFrozen();
          this.myRegion = RsImplModel.deduplicateNullable(region);
        }

        /**
         * A schema kind of 0 is the default and is not exported. Any nonzero value is written as
         * is.
         */
        private int mySchemaKind = 0;

        @Override
        public int getSchemaKind() {
          return mySchemaKind;
        }

        @Override
        public void setSchemaKind(int schemaKind) {
          checkFrozen();
          this.mySchemaKind = schemaKind;
        }

        @Override
        public boolean hasChildren() {
          return false;
        }

        // Only values that differ from the defaults are exported
        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
          long objectId = getObjectId();
          if (objectId != Long.MIN_VALUE) {
            consumer.accept("ObjectId", PropertyConverter.export(objectId));
          }
          String name = getName();
          // The name is compared with NO_NAME because that is what the field starts with, so a
          // never-named schema exports no Name.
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
          long stateNumber = getStateNumber();
          if (stateNumber != 0L) {
            consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
          }
          String owner = getOwner();
          if (owner != null) {
            consumer.accept("Owner", PropertyConverter.export(owner));
          }
          boolean faceless = isFaceless();
          if (faceless) {
            consumer.accept("Faceless", PropertyConverter.export(faceless));
          }
          int introspectionVersion = getIntrospectionVersion();
          if (introspectionVersion != 0) {
            consumer.accept("IntrospectionVersion", PropertyConverter.export(introspectionVersion));
          }
          Date introspectionTimestamp = getIntrospectionTimestamp();
          if (introspectionTimestamp != null) {
            consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
          }
          long introspectionStateNumber = getIntrospectionStateNumber();
          if (introspectionStateNumber != 0L) {
            consumer.accept("IntrospectionStateNumber", PropertyConverter.export(introspectionStateNumber));
          }
          boolean current = isCurrent();
          if (current) {
            consumer.accept("Current", PropertyConverter.export(current));
          }
          String databaseName = getDatabaseName();
          if (databaseName != null) {
            consumer.accept("DatabaseName", PropertyConverter.export(databaseName));
          }
          String iamRole = getIamRole();
          if (iamRole != null) {
            consumer.accept("IamRole", PropertyConverter.export(iamRole));
          }
          String uri = getUri();
          if (uri != null) {
            consumer.accept("Uri", PropertyConverter.export(uri));
          }
          String port = getPort();
          if (port != null) {
            consumer.accept("Port", PropertyConverter.export(port));
          }
          String region = getRegion();
          if (region != null) {
            consumer.accept("Region", PropertyConverter.export(region));
          }
          int schemaKind = getSchemaKind();
          if (schemaKind != 0) {
            consumer.accept("SchemaKind", PropertyConverter.export(schemaKind));
          }
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
          // The property keys read on import must match the names written by exportProperties,
          // such as "ObjectId", "IamRole" and "SchemaKind".
          RsImplModel.importProperties(LightExternalSchema.this, _properties);
        }
      }
    }
  }
}
