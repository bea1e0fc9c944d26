package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelIdIndex;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see com.intellij.database.dialects.postgres.model.PgModel
 */
final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Every setter follows the same order: return early if the value is unchanged, otherwise call
   * modifying(true), then write to the delegate. Keeping modifying first means the element is
   * marked before its state differs.
   */
  static final class Role extends BaseRegularElement<PgRole> implements PgRole {

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      getDelegate().setObjectId(objectId);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the old name before the delegate is overwritten, because handleRename needs the
      // previous name to find what was renamed.
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public boolean isCreateDb() {
      return getDelegate().isCreateDb();
    }

    @Override
    public void setCreateDb(boolean createDb) {
      if (isCreateDb() == createDb) return;
      modifying(true);
      getDelegate().setCreateDb(createDb);
    }

    @Override
    @Nullable
    public String getValidUntil() {
      return getDelegate().getValidUntil();
    }

    @Override
    public void setValidUntil(@Nullable String validUntil) {
      if (eq(getValidUntil(), validUntil)) return;
      modifying(true);
      getDelegate().setValidUntil(validUntil);
    }

    @Override
    public boolean isCreateRole() {
      return getDelegate().isCreateRole();
    }

    @Override
    public void setCreateRole(boolean createRole) {
      if (isCreateRole() == createRole) return;
      modifying(true);
      getDelegate().setCreateRole(createRole);
    }

    @Override
    public boolean isCanLogin() {
      return getDelegate().isCanLogin();
    }

    @Override
    public void setCanLogin(boolean canLogin) {
      if (isCanLogin() == canLogin) return;
      modifying(true);
      getDelegate().setCanLogin(canLogin);
    }

    @Override
    @NotNull
    public List<PgRoleGrant> getRoleGrants() {
      return getDelegate().getRoleGrants();
    }

    @Override
    public void setRoleGrants(@Nullable List<PgRoleGrant> value) {
      // Only the case where both lists are empty counts as no change. Two equal non-empty lists
      // still call modifying(true) and replace the stored list.
      if (value.isEmpty() && getRoleGrants().isEmpty()) return;
      modifying(true);
      getDelegate().setRoleGrants(value);
    }

    @Override
    public void setRoleGrants(PgRoleGrant... value) {
      // Arrays.asList wraps the varargs array as a fixed-size list backed by that array, then goes
      // through the list setter and its change check.
      setRoleGrants(Arrays.asList(value));
    }

    @Override
    public boolean isSuperRole() {
      return getDelegate().isSuperRole();
    }

    @Override
    public void setSuperRole(boolean superRole) {
      if (isSuperRole() == superRole) return;
      modifying(true);
      getDelegate().setSuperRole(superRole);
    }

    @Override
    public long getConnectionLimit() {
      return getDelegate().getConnectionLimit();
    }

    @Override
    public void setConnectionLimit(long connectionLimit) {
      if (getConnectionLimit() == connectionLimit) return;
      modifying(true);
      getDelegate().setConnectionLimit(connectionLimit);
    }

    @Override
    @NotNull
    public List<String> getConfig() {
      return getDelegate().getConfig();
    }

    @Override
    public void setConfig(@Nullable List<String> value) {
      // Only the case where both lists are empty counts as no change. Two equal non-empty lists
      // still call modifying(true) and replace the stored list.
      if (value.isEmpty() && getConfig().isEmpty()) return;
      modifying(true);
      getDelegate().setConfig(value);
    }

    @Override
    public void setConfig(String... value) {
      // Arrays.asList wraps the varargs array as a fixed-size list backed by that array, then goes
      // through the list setter and its change check.
      setConfig(Arrays.asList(value));
    }

    @Override
    public boolean isInherit() {
      return getDelegate().isInherit();
    }

    @Override
    public void setInherit(boolean inherit) {
      if (isInherit() == inherit) return;
      modifying(true);
      getDelegate().setInherit(inherit);
    }

    @Override
    public boolean isReplication() {
      return getDelegate().isReplication();
    }

    @Override
    public void setReplication(boolean replication) {
      if (isReplication() == replication) return;
      modifying(true);
      getDelegate().setReplication(replication);
    }

    @Override
    public boolean isBypassRls() {
      return getDelegate().isBypassRls();
    }

    @Override
    public void setBypassRls(boolean bypassRls) {
      if (isBypassRls() == bypassRls) return;
      modifying(true);
      getDelegate().setBypassRls(bypassRls);
    }
  }

  /**
   * A database owns six child families. getFamilyKinds, getFamilies and familyOf must list the
   * same kinds in the same order, so the kind at position i belongs to the family at position i.
   */
  static final class Database extends BaseRegularElement<PgDatabase> implements PgDatabase, ModelIdIndex.Provider {
    private boolean mySubstituted = false;
    private final BaseNamingIdentifyingFamily<Schema> mySchemas =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.SCHEMA, Schema::new);
    private final BaseNamingIdentifyingFamily<ForeignDataWrapper> myForeignDataWrappers =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_DATA_WRAPPER, ForeignDataWrapper::new);
    private final BaseNamingIdentifyingFamily<Extension> myExtensions =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.EXTENSION, Extension::new);
    private final BaseNamingIdentifyingFamily<Language> myLanguages =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.LANGUAGE, Language::new);
    private final BaseNamingIdentifyingFamily<EventTrigger> myEventTriggers =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, EventTrigger::new);
    private final BaseNamingIdentifyingFamily<AccessMethod> myAccessMethods =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.ACCESS_METHOD, AccessMethod::new);

    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.DATABASE;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }
      return kind;
    }

    /**
     * The constructor is private, so instances can only be created from code inside PgImplModel.
     */
    private Database(@NotNull BaseFamily<Database> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Root getParent() {
      // The cast assumes the parent family is owned by Root, which holds because databases live in
      // the root's family.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Database> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Database>)super.getParentFamily();
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      BasicElement basicElement = getParent();
      if (basicElement == null) {
        $$$reportNull$$$0(4);
      }
      return basicElement;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) $$$reportNull$$$0(5);
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) $$$reportNull$$$0(6);
      // Import goes through the meta object's deserializer, while export writes straight from the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // The families are flattened in getFamilies order. For example, 2 schemas and 1 extension
      // give the schemas first, then the extension.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      // The order here must match getFamilies: schema, foreign data wrapper, extension, language,
      // trigger, access method.
      List<ObjectKind> list = Arrays.asList(ObjectKind.SCHEMA, ObjectKind.FOREIGN_DATA_WRAPPER, ObjectKind.EXTENSION, ObjectKind.LANGUAGE, ObjectKind.TRIGGER, ObjectKind.ACCESS_METHOD);
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      // The order here must match getFamilyKinds. It also sets the order in which getChildren
      // yields elements, with all schemas first and access methods last.
      List<? extends ModFamily<? extends BasicModElement>> list = Arrays.asList(mySchemas, myForeignDataWrappers, myExtensions, myLanguages, myEventTriggers, myAccessMethods);
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    public boolean hasChildren() {
      // Returns true as soon as any one of the six families has an element, and false only when
      // all six are empty.
      return !mySchemas.isEmpty() || !myForeignDataWrappers.isEmpty() || !myExtensions.isEmpty() || !myLanguages.isEmpty() || !myEventTriggers.isEmpty() || !myAccessMethods.isEmpty();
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

    @Override
    @NotNull
    public String identity() {
      // The no-argument form includes surrogate names in the identity.
      String string = identity(true);
      if (string == null) {
        $$$reportNull$$$0(11);
      }
      return string;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> iterable = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (iterable == null) {
        $$$reportNull$$$0(12);
      }
      return iterable;
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // A non-database element compares as 0, meaning no ordering against it. Only
      // database-to-database pairs go to getDisplayOrder.
      if (!(other instanceof PgDatabase)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgDatabase)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }
      return identity;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String displayName = PgGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    @Nullable
    public BasicSchema getSchema() {
      // A database sits above its schemas, so it has no schema of its own.
      return null;
    }

    @Override
    @NotNull
    public Database getDatabase() {
      if (this == null) {
        $$$reportNull$$$0(16);
      }
      // A database is its own database, so children can reach it through getDatabase.
      return this;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgSchema> getSchemas() {
      if (mySchemas == null) {
        $$$reportNull$$$0(17);
      }
      return mySchemas;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgForeignDataWrapper> getForeignDataWrappers() {
      if (myForeignDataWrappers == null) {
        $$$reportNull$$$0(18);
      }
      return myForeignDataWrappers;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgExtension> getExtensions() {
      if (myExtensions == null) {
        $$$reportNull$$$0(19);
      }
      return myExtensions;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgLanguage> getLanguages() {
      if (myLanguages == null) {
        $$$reportNull$$$0(20);
      }
      return myLanguages;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgEventTrigger> getEventTriggers() {
      if (myEventTriggers == null) {
        $$$reportNull$$$0(21);
      }
      return myEventTriggers;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends PgAccessMethod> getAccessMethods() {
      if (myAccessMethods == null) {
        $$$reportNull$$$0(22);
      }
      return myAccessMethods;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(23);
      }
      if (kind == ObjectKind.SCHEMA) return mySchemas;
      if (kind == ObjectKind.FOREIGN_DATA_WRAPPER) return myForeignDataWrappers;
      if (kind == ObjectKind.EXTENSION) return myExtensions;
      if (kind == ObjectKind.LANGUAGE) return myLanguages;
      // At database level, the TRIGGER kind maps to event triggers. The same kind is listed for
      // myEventTriggers in getFamilyKinds.
      if (kind == ObjectKind.TRIGGER) return myEventTriggers;
      if (kind == ObjectKind.ACCESS_METHOD) return myAccessMethods;
      // Returns null for any kind this database has no family for, such as a kind that belongs to
      // a schema.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns before modifying(true), so the index is not touched and the
      // element is not marked modified.
      if (getObjectId() == objectId) return;
      modifying(true);
      // getDatabase() returns this element, so the index updated here is the database's own.
      Database p = getDatabase();
      // Unregister under the old id before the delegate changes it, so the index entry removed is
      // the one keyed by the previous id. Re-registering after the write files the element under
      // the new id. Swapping these steps would leave the index pointing at a stale id.
      p.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      p.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the old name before the delegate is overwritten, because handleRename needs the
      // previous name to find what was renamed.
      String oldName = getName();
      getDelegate().setName(name);
      // The rename hook runs after the new name is stored, so the element already carries the new
      // name when the hook sees it.
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

  }
}
