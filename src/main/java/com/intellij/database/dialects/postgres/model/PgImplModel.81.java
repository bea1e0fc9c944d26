package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postgres model implementation. Each nested element class keeps its state in a delegate, and
 * every setter marks the element modified only when the stored value actually changes.
 */
final class PgImplModel extends BaseModel implements PgModel {
  /**
   * A user mapping, owned by a foreign server family. It is a leaf: it has no child families, so
   * children, family kinds and familyOf are all empty or null.
   */
  static final class UserMapping extends BaseRegularElement<PgUserMapping> implements PgUserMapping {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.USER_MAPPING;
    }

    private UserMapping(@NotNull BaseFamily<UserMapping> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ForeignServer getParent() {
      // The owner of the parent family must be a ForeignServer; any other owner fails this cast.
      return (ForeignServer) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<UserMapping> getParentFamily() {
      return (BaseNamingIdentifyingFamily<UserMapping>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kindFilter) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kindFilter);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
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
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Only another user mapping is ordered through the shared helper; any other element gets 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      if (!(element instanceof PgUserMapping)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgUserMapping)element);
    }

    @Override
    public @NotNull String identity(boolean includeName) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includeName);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return PgGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String newValue) {
      PgGeneratedModelUtil.setComment(this, newValue);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      PgForeignServer foreignServer = getForeignServer();
      return foreignServer != null ? foreignServer.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long newValue) {
      // An unchanged id returns early, so neither the modified flag nor the id index is touched.
      if (getObjectId() == newValue) return;
      modifying(true);
      // Assumes the database reached through the parent is a Database, because its index holds
      // identified elements.
      Database db = (Database)getDatabase();
      // Unregister under the old id before the delegate changes, and register under the new id
      // afterwards. Reversing this would leave the index entry keyed by the stale id. Example: 5
      // to 9 removes the entry at 5 and then adds one at 9.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(newValue);
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newValue) {
      // A rename to an equal string is a no-op, so handleRename is never called for it.
      if (getName().equals(newValue)) return;
      modifying(true);
      // Read the old name before the delegate is overwritten, so handleRename receives the
      // previous name.
      String oldValue = getName();
      getDelegate().setName(newValue);
      PgGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean newValue) {
      if (isNameSurrogate() == newValue) return;
      modifying(true);
      getDelegate().setNameSurrogate(newValue);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean newValue) {
      if (isNameScripted() == newValue) return;
      modifying(true);
      getDelegate().setNameScripted(newValue);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean newValue) {
      if (isNameQuoted() == newValue) return;
      modifying(true);
      getDelegate().setNameQuoted(newValue);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean newValue) {
      if (isOutdated() == newValue) return;
      modifying(true);
      getDelegate().setOutdated(newValue);
    }

    @Override
    public @Nullable String getUser() {
      return getDelegate().getUser();
    }

    @Override
    public void setUser(@Nullable String newValue) {
      if (eq(getUser(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setUser(newValue);
    }

    @Override
    public @NotNull List<String> getOptions() {
      return getDelegate().getOptions();
    }

    @Override
    public void setOptions(@Nullable List<String> newValue) {
      // Only an empty list replacing an empty list counts as no change. Any non-empty value is
      // written and marks the element modified, even if it equals the current list.
      if (newValue.isEmpty() && getOptions().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setOptions(newValue);
    }

    @Override
    public void setOptions(String... newValue) {
      // Arrays.asList wraps the varargs array as a fixed-size list and passes it on unchanged.
      setOptions(Arrays.asList(newValue));
    }
  }

  /**
   * A Postgres extension, owned directly by a database family. Like UserMapping, it is a leaf with
   * no child families.
   */
  static final class Extension extends BaseRegularElement<PgExtension> implements PgExtension {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.EXTENSION;
    }

    private Extension(@NotNull BaseFamily<Extension> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Database getParent() {
      // The owner of the parent family must be a Database, or this cast fails.
      return (Database) getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Extension> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Extension>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kindFilter) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kindFilter);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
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
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Only another extension is ordered through the shared helper; any other element gets 0.
      if (!(element instanceof PgExtension)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgExtension)element);
    }

    @Override
    public @NotNull String identity(boolean includeName) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includeName);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // An extension reaches its schema through its database, not through a parent schema.
      PgDatabase db = ((PgExtension)this).getDatabase();
      return db != null ? db.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long newValue) {
      if (getObjectId() == newValue) return;
      modifying(true);
      // Goes through the PgExtension view of getDatabase and assumes the result is a Database. It
      // follows the same unregister, write, register order as UserMapping.setObjectId, so the
      // index stays keyed by the current id.
      Database db = (Database)((PgExtension)this).getDatabase();
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(newValue);
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newValue) {
      if (getName().equals(newValue)) return;
      modifying(true);
      String oldValue = getName();
      getDelegate().setName(newValue);
      PgGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean newValue) {
      if (isNameSurrogate() == newValue) return;
      modifying(true);
      getDelegate().setNameSurrogate(newValue);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean newValue) {
      if (isNameScripted() == newValue) return;
      modifying(true);
      getDelegate().setNameScripted(newValue);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean newValue) {
      if (isNameQuoted() == newValue) return;
      modifying(true);
      getDelegate().setNameQuoted(newValue);
    }

    /**
     * Unlike UserMapping, an extension stores its comment in the delegate, so comparison and
     * change tracking happen here.
     */
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String newValue) {
      if (eq(getComment(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(newValue);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean newValue) {
      if (isOutdated() == newValue) return;
      modifying(true);
      getDelegate().setOutdated(newValue);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long newValue) {
      // The state number is compared by value, and only a different number marks the element
      // modified.
      if (getStateNumber() == newValue) return;
      modifying(true);
      getDelegate().setStateNumber(newValue);
    }

    @Override
    public @Nullable String getVersion() {
      return getDelegate().getVersion();
    }

    @Override
    public void setVersion(@Nullable String newValue) {
      if (eq(getVersion(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setVersion(newValue);
    }

    @Override
    public @NotNull List<String> getAvailableUpdates() {
      return getDelegate().getAvailableUpdates();
    }

    @Override
    public void setAvailableUpdates(@Nullable List<String> newValue) {
      // Same rule as user mapping options: only empty replacing empty is skipped, and every other
      // write marks the element modified.
      if (newValue.isEmpty() && getAvailableUpdates().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setAvailableUpdates(newValue);
    }

    @Override
    public void setAvailableUpdates(String... newValue) {
      setAvailableUpdates(Arrays.asList(newValue));
    }

    @Override
    public @Nullable String getSchemaName() {
      return getDelegate().getSchemaName();
    }

    @Override
    public void setSchemaName(@Nullable String newValue) {
      // The schema name and schema id are stored independently, and changing one does not update
      // the other.
      if (eq(getSchemaName(), newValue)) {
        return;
      }
      modifying(true);
      getDelegate().setSchemaName(newValue);
    }

    @Override
    public long getSchemaId() {
      return getDelegate().getSchemaId();
    }

    @Override
    public void setSchemaId(long newValue) {
      if (getSchemaId() == newValue) return;
      modifying(true);
      getDelegate().setSchemaId(newValue);
    }

  }

}
