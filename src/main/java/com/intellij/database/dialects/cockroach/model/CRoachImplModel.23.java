package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelIdIndex;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation holding Role and Database elements. Setters on both compare with the
 * current value first, so modifying(true) is only signalled for a real change.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Role keeps no child families; its properties either go through CRoachGeneratedModelUtil or are
   * read from and written to the delegate.
   */
  static final class Role extends BaseModel.BaseRegularElement<CRoachRole> implements CRoachRole {

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isSuperRole() {
      return CRoachGeneratedModelUtil.isSuperRole(this);
    }

    @Override
    public void setSuperRole(boolean superRole) {
      CRoachGeneratedModelUtil.setSuperRole(this, superRole);
    }

    @Override
    public long getConnectionLimit() {
      return CRoachGeneratedModelUtil.getConnectionLimit(this);
    }

    @Override
    public void setConnectionLimit(long connectionLimit) {
      CRoachGeneratedModelUtil.setConnectionLimit(this, connectionLimit);
    }

    @Override
    public @NotNull List<String> getConfig() {
      return CRoachGeneratedModelUtil.getConfig(this);
    }

    @Override
    public void setConfig(@NotNull List<String> config) {
      if (config == null) {
        $$$reportNull$$$0(17);
      }
      CRoachGeneratedModelUtil.setConfig(this, config);
    }

    @Override
    public void setConfig(String... config) {
      // Arrays.asList wraps the array in a fixed-size list without copying it, and throws
      // NullPointerException if the array itself is null.
      setConfig(Arrays.asList(config));
    }

    @Override
    public boolean isInherit() {
      return CRoachGeneratedModelUtil.isInherit(this);
    }

    @Override
    public void setInherit(boolean inherit) {
      CRoachGeneratedModelUtil.setInherit(this, inherit);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // Returns null when the role has no parent instead of failing.
      return getParent() != null ? getParent().getDatabase() : null;
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // The schema comes from the root, not the parent; null when there is no root.
      return getRoot() != null ? getRoot().getSchema() : null;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(18);
      }
      // Null for every kind, since a role holds no child families.
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      // Unlike Database.setObjectId, this does not touch any id index.
      if (getObjectId() == value) return;
      modifying(true);
      getDelegate().setObjectId(value);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(20);
      }
      // Equality is case-sensitive, so a change in letter case alone still counts as a rename.
      if (getName().equals(value)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, so handleRename receives the
      // previous value rather than the new one.
      String oldName = getName();
      getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted() == value) return;
      modifying(true);
      getDelegate().setNameQuoted(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() == value) return;
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    public boolean isCreateDb() {
      return getDelegate().isCreateDb();
    }

    @Override
    public void setCreateDb(boolean value) {
      if (isCreateDb() == value) return;
      modifying(true);
      getDelegate().setCreateDb(value);
    }

    @Override
    public @Nullable String getValidUntil() {
      return getDelegate().getValidUntil();
    }

    @Override
    public void setValidUntil(@Nullable String value) {
      // Either value may be null here, so equals is not called directly.
      if (eq(getValidUntil(), value)) return;
      modifying(true);
      getDelegate().setValidUntil(value);
    }

    @Override
    public boolean isCreateRole() {
      return getDelegate().isCreateRole();
    }

    @Override
    public void setCreateRole(boolean value) {
      if (isCreateRole() == value) return;
      modifying(true);
      getDelegate().setCreateRole(value);
    }

    @Override
    public boolean isCanLogin() {
      return getDelegate().isCanLogin();
    }

    @Override
    public void setCanLogin(boolean value) {
      if (isCanLogin() == value) return;
      modifying(true);
      getDelegate().setCanLogin(value);
    }

    @Override
    public @NotNull List<PgRoleGrant> getRoleGrants() {
      return getDelegate().getRoleGrants();
    }

    @Override
    public void setRoleGrants(@Nullable List<PgRoleGrant> value) {
      // Only skips when both the old and new lists are empty. A non-empty list always signals
      // modifying, even if it matches the current grants.
      if (value.isEmpty() && getRoleGrants().isEmpty()) return;
      modifying(true);
      getDelegate().setRoleGrants(value);
    }

    @Override
    public void setRoleGrants(PgRoleGrant... value) {
      setRoleGrants(Arrays.asList(value));
    }

    @Override
    public boolean isCreateLogin() {
      return getDelegate().isCreateLogin();
    }

    @Override
    public void setCreateLogin(boolean value) {
      if (isCreateLogin() == value) return;
      modifying(true);
      getDelegate().setCreateLogin(value);
    }

    @Override
    public boolean isControlJob() {
      return getDelegate().isControlJob();
    }

    @Override
    public void setControlJob(boolean value) {
      if (isControlJob() == value) return;
      modifying(true);
      getDelegate().setControlJob(value);
    }

    @Override
    public boolean isCancelQuery() {
      return getDelegate().isCancelQuery();
    }

    @Override
    public void setCancelQuery(boolean value) {
      if (isCancelQuery() == value) return;
      modifying(true);
      getDelegate().setCancelQuery(value);
    }

    @Override
    public boolean isViewActivity() {
      return getDelegate().isViewActivity();
    }

    @Override
    public void setViewActivity(boolean value) {
      if (isViewActivity() == value) return;
      modifying(true);
      getDelegate().setViewActivity(value);
    }

    @Override
    public boolean isControlChangefeed() {
      return getDelegate().isControlChangefeed();
    }

    @Override
    public void setControlChangefeed(boolean value) {
      if (isControlChangefeed() == value) return;
      modifying(true);
      getDelegate().setControlChangefeed(value);
    }

    @Override
    public boolean isModifyClusterSetting() {
      return getDelegate().isModifyClusterSetting();
    }

    @Override
    public void setModifyClusterSetting(boolean value) {
      if (isModifyClusterSetting() == value) return;
      modifying(true);
      getDelegate().setModifyClusterSetting(value);
    }

    // Reports a null @NotNull argument (IllegalArgumentException) or a null @NotNull result (IllegalStateException)
    private static void $$$reportNull$$$0(int index) {
      // Index map: 1, 5, 6, 13, 17, 18 and 20 are null arguments (three format values: parameter,
      // class, method). Every other index is a null result (two values: class, method). For
      // example, 17 gives "Argument for @NotNull parameter 'config' of
      // ...CRoachImplModel$Role.setConfig must not be null".
      String format;
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      // This must agree with the format chosen above. An argument index given only two values
      // would make String.format throw MissingFormatArgumentException.
      int argCount;
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
      Object[] args = new Object[argCount];
      // For result indexes, slot 0 holds the class and slot 1 the method, matching the two
      // placeholders of the result format.
      switch (index) {
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 17:
          args[0] = "config";
          break;
        case 18:
          args[0] = "kind";
          break;
        case 20:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Role";
          break;
      }
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Role";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 16:
          args[1] = "getConfig";
          break;
        case 19:
          args[1] = "getName";
          break;
        case 21:
          args[1] = "getRoleGrants";
          break;
        // The default also covers index 0, which names getKind.
        default:
          args[1] = "getKind";
          break;
      }
      switch (index) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 17:
          args[2] = "setConfig";
          break;
        case 18:
          args[2] = "familyOf";
          break;
        case 20:
          args[2] = "setName";
          break;
        // Result indexes leave no third slot, because argCount was 2 for them.
        default:
          break;
      }
      String message = String.format(format, args);
      RuntimeException exception;
      // IllegalArgumentException for null arguments and IllegalStateException for null results,
      // split by the same index set as the format.
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 18:
        case 20:
          exception = new IllegalArgumentException(message);
          break;
        default:
          exception = new IllegalStateException(message);
          break;
      }
      throw exception;
    }
  }

  /**
   * Database owns exactly one child family, schemas, and keeps an index of identified elements
   * through ModelIdIndex.Provider.
   */
  static final class Database extends BaseModel.BaseRegularElement<CRoachDatabase> implements CRoachDatabase, ModelIdIndex.Provider {
    private boolean mySubstituted = false;
    private final BaseModel.BaseNamingIdentifyingFamily<Schema> mySchemas;

    @Override
    public @NotNull ObjectKind getKind() {
      ObjectKind kind = ObjectKind.DATABASE;
      return kind;
    }

    private Database(@NotNull BaseFamily<Database> parentFamily, int entityId) {
      super(parentFamily, entityId);
      // The schema family is created once here with Schema::new as its element factory. The family
      // list, kinds and familyOf below all rely on it being the only one.
      mySchemas = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.SCHEMA, Schema::new);
    }

    @Override
    public @NotNull Root getParent() {
      // The cast assumes the owner of the parent family is always a Root; any other owner throws
      // ClassCastException.
      return (Root) getParentFamily().owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Database> getParentFamily() {
      return (BaseModel.BaseNamingIdentifyingFamily<Database>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      //noinspection unchecked
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Must stay in step with getFamilies and familyOf, each of which lists only SCHEMA.
      return Collections.singletonList(ObjectKind.SCHEMA);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      //noinspection unchecked
      return Collections.singletonList(mySchemas);
    }

    public boolean hasChildren() {
      return !mySchemas.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Any other element counts as equal in order (0), so only databases are ranked against each
      // other.
      if (!(other instanceof CRoachDatabase)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachDatabase) other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public long getTablespaceId() {
      return CRoachGeneratedModelUtil.getTablespaceId(this);
    }

    @Override
    public void setTablespaceId(long value) {
      CRoachGeneratedModelUtil.setTablespaceId(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      // A database sits above schemas, so it has none of its own.
      return null;
    }

    @Override
    public @NotNull Database getDatabase() {
      // A database is its own database. This is what lets setObjectId reach its own index.
      return this;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachSchema> getSchemas() {
      //noinspection unchecked
      return mySchemas;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachAccessMethod> getAccessMethods() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignDataWrapper> getForeignDataWrappers() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachExtension> getExtensions() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachLanguage> getLanguages() {
      //noinspection unchecked
      return (ModNamingIdentifyingFamily) NullFamily.INSTANCE;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(22);
      }
      // SCHEMA is the only kind that maps to a family here; every other kind gets null.
      if (kind == ObjectKind.SCHEMA) return mySchemas;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (getObjectId() == value) return;
      modifying(true);
      Database db = getDatabase();
      // The entry is removed under the old id before the delegate changes. If this ran after
      // setObjectId, the lookup would use the new id and a stale entry would stay under the old
      // one.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(value);
      // Registered again under the new id, so the index always matches the stored object id.
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(24);
      }
      if (getName().equals(value)) return;
      modifying(true);
      // Captured before the delegate update, as in Role.setName, so handleRename sees the previous
      // name.
      String oldName = getName();
      getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
  }
}
