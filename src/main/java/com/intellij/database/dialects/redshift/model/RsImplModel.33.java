package com.intellij.database.dialects.redshift.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * External schema element. Most properties live on the delegate; each setter returns early on an
   * unchanged value and otherwise calls modifying before it writes through.
   */
  static final class ExternalSchema extends BaseRegularElement<RsExternalSchema> implements RsExternalSchema {
    /**
     * Holds the schema's only child family: FOREIGN_TABLE elements created by ExternalTable::new
     * and keyed by name and identity.
     */
    private final BaseNamingIdentifyingFamily<ExternalTable> myExternalTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_TABLE, ExternalTable::new);
    private boolean mySubstituted = false;

    private ExternalSchema(@NotNull BaseFamily<ExternalSchema> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Database getParent() {
      // The owner of the parent family must be a Database, or this cast throws ClassCastException.
      Database owner = (Database)getParentFamily().owner;
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ExternalSchema> getParentFamily() {
      // Narrowing cast: the family passed to the constructor must be a
      // BaseNamingIdentifyingFamily.
      return (BaseNamingIdentifyingFamily<ExternalSchema>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsExternalSchema)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes to the delegate, so
      // the two paths are kept apart.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // All elements of every family, flattened in family order; with one family, these are just
      // the external tables.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.FOREIGN_TABLE);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myExternalTables);
    }

    @Override
    public boolean hasChildren() {
      // Checks only the external-table family, since it is the only one this schema has.
      return !myExternalTables.isEmpty();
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
      // The plain identity includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only other external schemas are ordered against this one; any other element compares as 0.
      if (!(other instanceof RsExternalSchema)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsExternalSchema)other);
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
    public @NotNull ObjectKind getKind() {
      return ObjectKind.EXTERNAL_SCHEMA;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsExternalTable> getExternalTables() {
      return myExternalTables;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Foreign tables are the only child kind; any other kind yields null.
      if (kind == ObjectKind.FOREIGN_TABLE) {
        return myExternalTables;
      }
      return null;
    }

    @Override
    public @Nullable RsExternalSchema getSchema() {
      // An external schema is its own schema.
      return this;
    }

    @Override
    public long getObjectId() {
      return ((RsExternalSchema)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying is called, so the index is left alone.
      if (getObjectId() == (objectId)) return;
      modifying(true);
      // The database is looked up once, before the id changes, so both index calls use the same
      // index.
      Database db = (Database)((RsExternalSchema)this).getDatabase();
      // Unregister under the old id while the delegate still returns it; after the delegate is
      // updated, the old key can no longer be read back.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsExternalSchema)getDelegate()).setObjectId(objectId);
      // Re-register under the new id, which getObjectId now returns from the delegate.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Setting the same name is a no-op and skips rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // Read before the delegate is updated so that handleRename receives the previous name.
      String oldName = getName();
      ((RsExternalSchema)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsExternalSchema)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsExternalSchema)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsExternalSchema)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((RsExternalSchema)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // A null over a null, or an equal comment, returns before modifying is called.
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsExternalSchema)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setOutdated(outdated);
    }

    /**
     * Kept on this element rather than on the delegate, unlike the other flags.
     */
    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (isSubstituted() == substituted) return;
      // Unlike every other setter here, this one passes false to modifying.
      modifying(false);
      mySubstituted = substituted;
      // Runs only after the field is set, so the helper sees the new value.
      RsGeneratedModelUtil.setSubstituted(this);
    }

    @Override
    public long getStateNumber() {
      return ((RsExternalSchema)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      // Same-value guard. The state number is written only when it differs, and only after
      // modifying has been called.
      if (getStateNumber() == (stateNumber)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getOwner() {
      return ((RsExternalSchema)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return ((RsExternalSchema)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setFaceless(faceless);
    }

    @Override
    public int getIntrospectionVersion() {
      return ((RsExternalSchema)getDelegate()).getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      if (getIntrospectionVersion() == (introspectionVersion)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setIntrospectionVersion(introspectionVersion);
    }

    @Override
    public @Nullable Date getIntrospectionTimestamp() {
      return ((RsExternalSchema)getDelegate()).getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      if (eq(getIntrospectionTimestamp(), introspectionTimestamp)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setIntrospectionTimestamp(introspectionTimestamp);
    }

    @Override
    public long getIntrospectionStateNumber() {
      return ((RsExternalSchema)getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == (introspectionStateNumber)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setIntrospectionStateNumber(introspectionStateNumber);
    }

    @Override
    public boolean isCurrent() {
      return ((RsExternalSchema)getDelegate()).isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (isCurrent() == current) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setCurrent(current);
    }

    @Override
    public @Nullable String getDatabaseName() {
      return ((RsExternalSchema)getDelegate()).getDatabaseName();
    }

    @Override
    public void setDatabaseName(@Nullable String databaseName) {
      if (eq(getDatabaseName(), databaseName)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setDatabaseName(databaseName);
    }

    @Override
    public @Nullable String getIamRole() {
      return ((RsExternalSchema)getDelegate()).getIamRole();
    }

    @Override
    public void setIamRole(@Nullable String iamRole) {
      if (eq(getIamRole(), iamRole)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setIamRole(iamRole);
    }

    @Override
    public @Nullable String getUri() {
      return ((RsExternalSchema)getDelegate()).getUri();
    }

    @Override
    public void setUri(@Nullable String uri) {
      if (eq(getUri(), uri)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setUri(uri);
    }

    @Override
    public @Nullable String getPort() {
      return ((RsExternalSchema)getDelegate()).getPort();
    }

    @Override
    public void setPort(@Nullable String port) {
      if (eq(getPort(), port)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setPort(port);
    }

    @Override
    public @Nullable String getRegion() {
      return ((RsExternalSchema)getDelegate()).getRegion();
    }

    @Override
    public void setRegion(@Nullable String region) {
      if (eq(getRegion(), region)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setRegion(region);
    }

    @Override
    public int getSchemaKind() {
      return ((RsExternalSchema)getDelegate()).getSchemaKind();
    }

    @Override
    public void setSchemaKind(int schemaKind) {
      if (getSchemaKind() == (schemaKind)) return;
      modifying(true);
      ((RsExternalSchema)getDelegate()).setSchemaKind(schemaKind);
    }
  }

}
