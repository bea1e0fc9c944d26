package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"UnnecessaryLocalVariable", "UnusedDeclaration", "SimplifiableIfStatement", "RedundantIfStatement", "ConstantValue", "ConstantConditions", "UnusedAssignment"})
final class PgImplModel extends BaseModel implements PgModel {

  static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {

    /**
     * Kept per instance and set from outside, not derived from the fields.
     */
    private int myHashCode;
    // packed flags: a boolean at bit 2 and a nullable enum in bits 0..1
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 1 << 2) |
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum((Enum)null), 0, (1 << 1) | (1 << 0)));

    static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {

      /**
       * Index i picks both the message kind and its arguments. 11, 15, 17 and 19 through 22 are
       * parameter checks and throw IllegalArgumentException with three format arguments. All other
       * indices are return-value checks and throw IllegalStateException with two.
       */
      private static void $$$reportNull$$$0(int i) {
        boolean isArgument;
        switch (i) {
          case 11:
          case 15:
          case 17:
          case 19:
          case 20:
          case 21:
          case 22:
            isArgument = true;
            break;
          default:
            isArgument = false;
            break;
        }
        // For example, i = 15 gives "Argument for @NotNull parameter 'name' of
        // ...LightDatabase.setName must not be null".
        String format = isArgument
                        ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                        : "@NotNull method %s.%s must not return null";
        // The array size must match the number of %s in the chosen format, which is 3 for
        // arguments and 2 for returns.
        Object[] args = new Object[isArgument ? 3 : 2];
        switch (i) {
          case 11:
            args[0] = "other";
            break;
          case 15:
            args[0] = "name";
            break;
          case 17:
            args[0] = "grants";
            break;
          case 19:
            args[0] = "consumer";
            break;
          case 20:
          case 22:
            args[0] = "_properties";
            break;
          case 21:
            args[0] = "_obj";
            break;
          default:
            args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase";
            break;
        }
        switch (i) {
          case 1:
            args[1] = "getFamilyKinds";
            break;
          case 2:
            args[1] = "getFamilies";
            break;
          case 3:
            args[1] = "getSchemas";
            break;
          case 4:
            args[1] = "getForeignDataWrappers";
            break;
          case 5:
            args[1] = "getExtensions";
            break;
          case 6:
            args[1] = "getLanguages";
            break;
          case 7:
            args[1] = "getEventTriggers";
            break;
          case 8:
            args[1] = "getAccessMethods";
            break;
          case 9:
          case 12:
            args[1] = "identity";
            break;
          case 10:
            args[1] = "getPredecessors";
            break;
          case 11:
          case 15:
          case 17:
          case 19:
          case 20:
          case 21:
          case 22:
            args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase";
            break;
          case 13:
            args[1] = "getDisplayName";
            break;
          case 14:
            args[1] = "getName";
            break;
          case 16:
            args[1] = "getGrants";
            break;
          case 18:
            args[1] = "getRelations";
            break;
          case 23:
            args[1] = "getMetaObject";
            break;
          // Indices with no explicit case, such as 0, fall through to getKind.
          default:
            args[1] = "getKind";
            break;
        }
        switch (i) {
          case 11:
            args[2] = "getDisplayOrder";
            break;
          case 15:
            args[2] = "setName";
            break;
          case 17:
            args[2] = "setGrants";
            break;
          case 19:
            args[2] = "exportProperties";
            break;
          case 20:
          case 21:
          case 22:
            args[2] = "importProperties";
            break;
          default:
            break;
        }
        String message = String.format(format, args);
        throw isArgument ? new IllegalArgumentException(message) : new IllegalStateException(message);
      }
    }

    /**
     * A role hangs directly off the root: it has no parent element, parent family, database or
     * schema, and it has no child families.
     */
    static final class LightRole extends BaseModel.LightBaseRegularElement implements PgRole {

      @NotNull
      @Override
      public ObjectKind getKind() {
        ObjectKind kind = ObjectKind.ROLE;
        if (kind == null)
          $$$reportNull$$$0(0);
        return kind;
      }

      @Nullable
      @Override
      public Root getParent() {
        // Always null here, because a role is not nested under another element.
        return null;
      }

      @Nullable
      @Override
      public ModNamingIdentifyingFamily<PgRole> getParentFamily() {
        return null;
      }

      @Override
      public BasicDatabase getDatabase() {
        return null;
      }

      @Override
      public BasicSchema getSchema() {
        return null;
      }

      @NotNull
      @Override
      public List<ObjectKind> getFamilyKinds() {
        // Empty, which is consistent with hasChildren returning false.
        List kinds = Collections.emptyList();
        if (kinds == null)
          $$$reportNull$$$0(1);
        return kinds;
      }

      @NotNull
      @Override
      public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
        List families = Collections.emptyList();
        if (families == null)
          $$$reportNull$$$0(2);
        return families;
      }

      /**
       * Stores a hash computed elsewhere. Nothing in this class derives it from the fields.
       */
      protected void setStoredHashCode(int hashCode) {
        myHashCode = hashCode;
      }

      public int getStoredHashCode() {
        return myHashCode;
      }

      @Nullable
      @Override
      public String getRealName() {
        return PgGeneratedModelUtil.getRealName(this);
      }

      @Nullable
      @Override
      public String getNaturalName() {
        return PgGeneratedModelUtil.getNaturalName(this);
      }

      @NotNull
      @Override
      public String identity() {
        // The no-argument form includes surrogate names in the identity.
        String identity = identity(true);
        if (identity == null)
          $$$reportNull$$$0(3);
        return identity;
      }

      @NotNull
      @Override
      public Iterable<? extends BasicElement> getPredecessors() {
        JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
        if (predecessors == null)
          $$$reportNull$$$0(4);
        return predecessors;
      }

      @NotNull
      @Override
      public boolean isElementSurrogate() {
        return PgGeneratedModelUtil.isElementSurrogate(this);
      }

      @NotNull
      public int getDisplayOrder(@NotNull BasicElement other) {
        if (other == null)
          $$$reportNull$$$0(5);
        if (!(other instanceof PgRole))
          return 0;
        return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgRole)other);
      }

      @NotNull
      @Override
      public String identity(boolean includingSurrogate) {
        String identity = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
        if (identity == null)
          $$$reportNull$$$0(6);
        return identity;
      }

      @NotNull
      @Override
      public String getDisplayName() {
        String displayName = PgGeneratedModelUtil.getDisplayName(this);
        if (displayName == null)
          $$$reportNull$$$0(7);
        return displayName;
      }

      @Override
      public boolean isAutoCreated() {
        return PgGeneratedModelUtil.getAutoCreated(this);
      }

      private int myHashCode;
      // boolean flags packed into bits 0..10; each getter/setter pair names its bit
      private short _compact0 = (short)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1 << 10) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 1 << 9) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 1 << 8) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 1 << 7) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 1 << 6) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 1 << 5) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 1 << 4) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 1 << 3) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(true), 2, 1 << 2) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 1 << 1) |
                                        PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1 << 0));
      /**
       * Long.MIN_VALUE marks an object id that was never set. Export skips it and import restores
       * it when the key is absent.
       */
      private long myObjectId = Long.MIN_VALUE;
      @NotNull
      private String myName = deduplicate(ModelConsts.NO_NAME);
      @Nullable
      private String myComment = null;
      @Nullable
      private String myValidUntil = null;
      @NotNull
      private List<PgRoleGrant> myRoleGrants = immutable(Collections.emptyList());
      /**
       * -1 is the default that export leaves out and import falls back to.
       */
      private long myConnectionLimit = -1;
      @NotNull
      private List<String> myConfig = immutable(Collections.emptyList());

      @Override
      public long getObjectId() {
        return myObjectId;
      }

      @Override
      public void setObjectId(long objectid) {
        // Every setter calls checkFrozen before writing, so a frozen element never has a field
        // changed first.
        checkFrozen();
        myObjectId = objectid;
      }

      @NotNull
      @Override
      public String getName() {
        String myName = this.myName;
        if (myName == null)
          $$$reportNull$$$0(8);
        return myName;
      }

      @Override
      public void setName(@NotNull String name) {
        if (name == null)
          $$$reportNull$$$0(9);
        checkFrozen();
        // Names go through deduplicate, as the initial value does, so equal names may share one
        // string instance.
        myName = deduplicate(name);
      }

      @Override
      public boolean isNameSurrogate() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1 << 10));
      }

      @Override
      public void setNameSurrogate(boolean nameSurrogate) {
        checkFrozen();
        // Each flag setter rewrites only its own bit. The mask 1 << n and the shift n must stay
        // paired with the matching getter.
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 10, 1 << 10);
      }

      @Override
      public boolean isNameScripted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 1 << 9));
      }

      @Override
      public void setNameScripted(boolean nameScripted) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 9, 1 << 9);
      }

      @Override
      public boolean isNameQuoted() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 1 << 8));
      }

      @Override
      public void setNameQuoted(boolean nameQuoted) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 8, 1 << 8);
      }

      @Nullable
      @Override
      public String getComment() {
        return myComment;
      }

      @Override
      public void setComment(@Nullable String comment) {
        checkFrozen();
        // Nullable strings use deduplicateNullable so that null stays null.
        myComment = deduplicateNullable(comment);
      }

      public boolean isOutdated() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
      }

      public void setOutdated(boolean outdated) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 7, 1 << 7);
      }

      @Override
      public boolean isCreateDb() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
      }

      @Override
      public void setCreateDb(boolean createdb) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createdb), 6, 1 << 6);
      }

      @Nullable
      @Override
      public String getValidUntil() {
        return myValidUntil;
      }

      @Override
      public void setValidUntil(@Nullable String validUntil) {
        checkFrozen();
        myValidUntil = deduplicateNullable(validUntil);
      }

      @Override
      public boolean isCreateRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
      }

      @Override
      public void setCreateRole(boolean createrole) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createrole), 5, 1 << 5);
      }

      @Override
      public boolean isCanLogin() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
      }

      @Override
      public void setCanLogin(boolean canLogin) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(canLogin), 4, 1 << 4);
      }

      @NotNull
      @Override
      public List<PgRoleGrant> getRoleGrants() {
        List myRoleGrants = this.myRoleGrants;
        if (myRoleGrants == null)
          $$$reportNull$$$0(10);
        return myRoleGrants;
      }

      @Override
      public void setRoleGrants(@Nullable List<PgRoleGrant> roleGrants) {
        checkFrozen();
        // The stored list is always passed through immutable, both here and in the field
        // initialiser, so callers of getRoleGrants receive that wrapped list.
        myRoleGrants = immutable(roleGrants);
      }

      @Override
      public void setRoleGrants(PgRoleGrant... roleGrants) {
        // The varargs form wraps the array with Arrays.asList and then reuses the list setter, so
        // the same checkFrozen and immutable steps apply.
        setRoleGrants(Arrays.asList(roleGrants));
      }

      @Override
      public boolean isSuperRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
      }

      @Override
      public void setSuperRole(boolean superRole) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(superRole), 3, 1 << 3);
      }

      @Override
      public long getConnectionLimit() {
        return myConnectionLimit;
      }

      @Override
      public void setConnectionLimit(long connectionLimit) {
        checkFrozen();
        myConnectionLimit = connectionLimit;
      }

      @NotNull
      @Override
      public List<String> getConfig() {
        List myConfig = this.myConfig;
        if (myConfig == null)
          $$$reportNull$$$0(11);
        return myConfig;
      }

      @Override
      public void setConfig(@Nullable List<String> config) {
        checkFrozen();
        myConfig = immutable(config);
      }

      @Override
      public void setConfig(String... config) {
        // Same path as the list setter: checkFrozen, then immutable.
        setConfig(Arrays.asList(config));
      }

      @Override
      public boolean isInherit() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
      }

      @Override
      public void setInherit(boolean inherit) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(inherit), 2, 1 << 2);
      }

      @Override
      public boolean isReplication() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
      }

      @Override
      public void setReplication(boolean replication) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(replication), 1, 1 << 1);
      }

      @Override
      public boolean isBypassRls() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
      }

      @Override
      public void setBypassRls(boolean bypassRls) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(bypassRls), 0, 1 << 0);
      }

      public boolean hasChildren() {
        return false;
      }

      // only values that differ from the defaults are exported
      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        // Each property is compared with the same default the import step falls back to, so export
        // followed by import reproduces the role. Sentinels are Long.MIN_VALUE for ObjectId,
        // NO_NAME for Name, null for the strings, empty for the lists and -1 for ConnectionLimit.
        if (consumer == null)
          $$$reportNull$$$0(12);
        long objectId = getObjectId();
        if (objectId != Long.MIN_VALUE)
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        String name = getName();
        if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME))
          consumer.accept("Name", PropertyConverter.export(name));
        boolean nameSurrogate = isNameSurrogate();
        if (nameSurrogate)
          consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
        boolean nameScripted = isNameScripted();
        if (nameScripted)
          consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
        boolean nameQuoted = isNameQuoted();
        if (nameQuoted)
          consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
        String comment = getComment();
        if (comment != null)
          consumer.accept("Comment", PropertyConverter.export(comment));
        boolean outdated = isOutdated();
        if (outdated)
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        boolean createDb = isCreateDb();
        if (createDb)
          consumer.accept("CreateDb", PropertyConverter.export(createDb));
        String validUntil = getValidUntil();
        if (validUntil != null)
          consumer.accept("ValidUntil", PropertyConverter.export(validUntil));
        boolean createRole = isCreateRole();
        if (createRole)
          consumer.accept("CreateRole", PropertyConverter.export(createRole));
        boolean canLogin = isCanLogin();
        if (canLogin)
          consumer.accept("CanLogin", PropertyConverter.export(canLogin));
        List<PgRoleGrant> roleGrants = getRoleGrants();
        if (!roleGrants.isEmpty())
          consumer.accept("RoleGrants", PgGPlumBasePropertyConverter.exportListOfPgRoleGrant(roleGrants));
        boolean superRole = isSuperRole();
        if (superRole)
          consumer.accept("SuperRole", PropertyConverter.export(superRole));
        long connectionLimit = getConnectionLimit();
        if (connectionLimit != -1L)
          consumer.accept("ConnectionLimit", PropertyConverter.export(connectionLimit));
        List<String> config = getConfig();
        if (!config.isEmpty())
          consumer.accept("Config", PropertyConverter.exportListOfString(config));
        // Inverted test: inherit defaults to true, so only false is worth writing.
        boolean inherit = isInherit();
        if (!inherit)
          consumer.accept("Inherit", PropertyConverter.export(inherit));
        boolean replication = isReplication();
        if (replication)
          consumer.accept("Replication", PropertyConverter.export(replication));
        boolean bypassRls = isBypassRls();
        if (bypassRls)
          consumer.accept("BypassRls", PropertyConverter.export(bypassRls));
      }

      @Override
      public void importProperties(@NotNull Map<String, String> _properties) {
        if (_properties == null)
          $$$reportNull$$$0(13);
        // Delegates to the static form with this as the target.
        importProperties(this, _properties);
      }

      /**
       * Static so the same import logic can fill any PgRole, not only this class. Each setter
       * still goes through the target's own checkFrozen.
       */
      static void importProperties(@NotNull PgRole _obj, @NotNull Map<String, String> _properties) {
        if (_obj == null)
          $$$reportNull$$$0(14);
        if (_properties == null)
          $$$reportNull$$$0(15);
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String comment = _properties.get("Comment");
        String outdated = _properties.get("Outdated");
        String createDb = _properties.get("CreateDb");
        String validUntil = _properties.get("ValidUntil");
        String createRole = _properties.get("CreateRole");
        String canLogin = _properties.get("CanLogin");
        String roleGrants = _properties.get("RoleGrants");
        String superRole = _properties.get("SuperRole");
        String connectionLimit = _properties.get("ConnectionLimit");
        String config = _properties.get("Config");
        String inherit = _properties.get("Inherit");
        String replication = _properties.get("Replication");
        String bypassRls = _properties.get("BypassRls");
        // Every property is set, and a missing key resets it to its default instead of keeping the
        // current value, so an import fully overwrites the role. For example, importing an empty
        // map gives ObjectId Long.MIN_VALUE, Name NO_NAME, ConnectionLimit -1 and Inherit true.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setCreateDb(createDb != null ? PropertyConverter.importBoolean(createDb) : false);
        _obj.setValidUntil(validUntil != null ? PropertyConverter.importString(validUntil) : null);
        _obj.setCreateRole(createRole != null ? PropertyConverter.importBoolean(createRole) : false);
        _obj.setCanLogin(canLogin != null ? PropertyConverter.importBoolean(canLogin) : false);
        _obj.setRoleGrants(roleGrants != null ? PgGPlumBasePropertyConverter.importListOfPgRoleGrant(roleGrants) : Collections.emptyList());
        _obj.setSuperRole(superRole != null ? PropertyConverter.importBoolean(superRole) : false);
        _obj.setConnectionLimit(connectionLimit != null ? PropertyConverter.importLong(connectionLimit) : -1);
        _obj.setConfig(config != null ? PropertyConverter.importListOfString(config) : Collections.emptyList());
        // Inherit is the one flag whose default is true, so a missing key restores true here,
        // matching export, which writes Inherit only when it is false. Changing either side alone
        // would flip the flag on a round trip.
        _obj.setInherit(inherit != null ? PropertyConverter.importBoolean(inherit) : true);
        _obj.setReplication(replication != null ? PropertyConverter.importBoolean(replication) : false);
        _obj.setBypassRls(bypassRls != null ? PropertyConverter.importBoolean(bypassRls) : false);
      }

    }

  }
}
