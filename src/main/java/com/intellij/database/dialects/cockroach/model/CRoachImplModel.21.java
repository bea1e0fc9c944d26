package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation for the Dbms.COCKROACH dialect. The root holds two child kinds, databases
 * and roles.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * The factory casts whatever storage it is given to ModelTextStorage, so it only works when the
   * storage is of that type.
   */
  public static final BasicMetaModel<CRoachModel> META = new BasicMetaModel(Dbms.COCKROACH, LightRoot.META, CRoachModel.class, storage -> new CRoachImplModel((ModelTextStorage)storage));

  static final class LightRoot extends LightBaseRoot implements CRoachRoot {

    /**
     * Packs the root's default flags into one byte. A boolean (false) sits at bit 2 (mask 4), and
     * a nullable enum (null) takes bits 0–1 (mask 3). Fields added here must not overlap those
     * masks.
     */
    private byte _compact0 = (byte)(PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4) | 
                                    PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
    /**
     * Null means the root declares no references of its own.
     */
    static final BasicMetaReference<CRoachRoot, ?> [] _REFERENCES = null;

    /**
     * A role object. Its ten boolean flags share the inherited _compact0 field, one bit each, at
     * bits 0 through 9. For example, a role with only CreateDb and CanLogin set holds (1 << 8) |
     * (1 << 6) = 320. A new flag needs a free bit, and its shift and mask must agree.
     */
    static final class LightRole extends LightBaseRegularElement implements CRoachRole {

      @Override
      public void setOutdated(boolean outdated) {
        // Every setter checks the frozen state first, before any field is written.
        checkFrozen();
        // Bit 9 is the highest flag bit. The whole value is cast back to short, so all shifts must
        // stay below 16.
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 9, 1 << 9);
      }

      @Override
      public boolean isCreateDb() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 1 << 8));
      }

      @Override
      public void setCreateDb(boolean createDb) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createDb), 8, 1 << 8);
      }

      @Nullable
      private String myValidUntil = null;

      @Override
      @Nullable
      public String getValidUntil() {
        return myValidUntil;
      }

      @Override
      public void setValidUntil(@Nullable String validUntil) {
        checkFrozen();
        // Null is allowed and means no expiry value is known. Export omits it and import restores
        // it as null.
        myValidUntil = CRoachImplModel.deduplicateNullable(validUntil);
      }

      @Override
      public boolean isCreateRole() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 1 << 7));
      }

      @Override
      public void setCreateRole(boolean createRole) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createRole), 7, 1 << 7);
      }

      @Override
      public boolean isCanLogin() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 1 << 6));
      }

      @Override
      public void setCanLogin(boolean canLogin) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(canLogin), 6, 1 << 6);
      }

      @NotNull
      private List<PgRoleGrant> myRoleGrants = CRoachImplModel.immutable(Collections.emptyList());

      @Override
      @NotNull
      public List<PgRoleGrant> getRoleGrants() {
        return myRoleGrants;
      }

      @Override
      public void setRoleGrants(@Nullable List<PgRoleGrant> roleGrants) {
        checkFrozen();
        // The stored list is wrapped by immutable(), so callers cannot change the role's grants
        // through the list they passed or through the getter.
        myRoleGrants = CRoachImplModel.immutable(roleGrants);
      }

      @Override
      public void setRoleGrants(PgRoleGrant... roleGrants) {
        // The array is wrapped as a list and passed to the list overload, so the frozen check and
        // wrapping happen in one place.
        setRoleGrants(Arrays.asList(roleGrants));
      }

      @Override
      public boolean isCreateLogin() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 1 << 5));
      }

      @Override
      public void setCreateLogin(boolean createLogin) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(createLogin), 5, 1 << 5);
      }

      @Override
      public boolean isControlJob() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 1 << 4));
      }

      @Override
      public void setControlJob(boolean controlJob) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(controlJob), 4, 1 << 4);
      }

      @Override
      public boolean isCancelQuery() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 1 << 3));
      }

      @Override
      public void setCancelQuery(boolean cancelQuery) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(cancelQuery), 3, 1 << 3);
      }

      @Override
      public boolean isViewActivity() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 1 << 2));
      }

      @Override
      public void setViewActivity(boolean viewActivity) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(viewActivity), 2, 1 << 2);
      }

      @Override
      public boolean isControlChangefeed() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 1 << 1));
      }

      @Override
      public void setControlChangefeed(boolean controlChangefeed) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(controlChangefeed), 1, 1 << 1);
      }

      @Override
      public boolean isModifyClusterSetting() {
        return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1 << 0));
      }

      @Override
      public void setModifyClusterSetting(boolean modifyClusterSetting) {
        checkFrozen();
        _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(modifyClusterSetting), 0, 1 << 0);
      }

      /**
       * Roles hold no children, which matches the null child array in LightRole.META.
       */
      public boolean hasChildren() {
        return false;
      }

      @Override
      public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
        long objectId = getObjectId();
        // Long.MIN_VALUE marks an unset object id and is not written.
        if (objectId != Long.MIN_VALUE) {
          consumer.accept("ObjectId", PropertyConverter.export(objectId));
        }
        String name = getName();
        // ModelConsts.NO_NAME marks an unnamed role and is not written.
        if (name != null && !CRoachImplModel.eq(name, ModelConsts.NO_NAME)) {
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
        boolean outdated = isOutdated();
        if (outdated) {
          consumer.accept("Outdated", PropertyConverter.export(outdated));
        }
        boolean createDb = isCreateDb();
        if (createDb) {
          consumer.accept("CreateDb", PropertyConverter.export(createDb));
        }
        String validUntil = getValidUntil();
        if (validUntil != null) {
          consumer.accept("ValidUntil", PropertyConverter.export(validUntil));
        }
        boolean createRole = isCreateRole();
        if (createRole) {
          consumer.accept("CreateRole", PropertyConverter.export(createRole));
        }
        boolean canLogin = isCanLogin();
        if (canLogin) {
          consumer.accept("CanLogin", PropertyConverter.export(canLogin));
        }
        List<PgRoleGrant> roleGrants = getRoleGrants();
        // An empty grant list is the default, so no "RoleGrants" key is written for it.
        if (!roleGrants.isEmpty()) {
          consumer.accept("RoleGrants", PgGPlumBasePropertyConverter.exportListOfPgRoleGrant(roleGrants));
        }
        boolean createLogin = isCreateLogin();
        if (createLogin) {
          consumer.accept("CreateLogin", PropertyConverter.export(createLogin));
        }
        boolean controlJob = isControlJob();
        if (controlJob) {
          consumer.accept("ControlJob", PropertyConverter.export(controlJob));
        }
        boolean cancelQuery = isCancelQuery();
        if (cancelQuery) {
          consumer.accept("CancelQuery", PropertyConverter.export(cancelQuery));
        }
        boolean viewActivity = isViewActivity();
        if (viewActivity) {
          consumer.accept("ViewActivity", PropertyConverter.export(viewActivity));
        }
        boolean controlChangefeed = isControlChangefeed();
        if (controlChangefeed) {
          consumer.accept("ControlChangefeed", PropertyConverter.export(controlChangefeed));
        }
        boolean modifyClusterSetting = isModifyClusterSetting();
        if (modifyClusterSetting) {
          consumer.accept("ModifyClusterSetting", PropertyConverter.export(modifyClusterSetting));
        }
      }

      @Override
      public void importProperties(@NotNull Map<String,String> _properties) {
        // Delegates to the static form, which LightRole.META also uses as its importer.
        importProperties(this, _properties);
      }

      /**
       * Assigns every property, not only those present in the map. A missing key resets that
       * property to its default rather than keeping the previous value. The defaults mirror the
       * skip conditions in exportProperties.
       */
      static void importProperties(@NotNull CRoachRole _obj, @NotNull Map<String,String> _properties) {
        String objectId = _properties.get("ObjectId");
        String name = _properties.get("Name");
        String nameSurrogate = _properties.get("NameSurrogate");
        String nameScripted = _properties.get("NameScripted");
        String nameQuoted = _properties.get("NameQuoted");
        String outdated = _properties.get("Outdated");
        String createDb = _properties.get("CreateDb");
        String validUntil = _properties.get("ValidUntil");
        String createRole = _properties.get("CreateRole");
        String canLogin = _properties.get("CanLogin");
        String roleGrants = _properties.get("RoleGrants");
        String createLogin = _properties.get("CreateLogin");
        String controlJob = _properties.get("ControlJob");
        String cancelQuery = _properties.get("CancelQuery");
        String viewActivity = _properties.get("ViewActivity");
        String controlChangefeed = _properties.get("ControlChangefeed");
        String modifyClusterSetting = _properties.get("ModifyClusterSetting");
        // A missing id falls back to Long.MIN_VALUE, the same value exportProperties skips.
        _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
        _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
        _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
        _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
        _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
        _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
        _obj.setCreateDb(createDb != null ? PropertyConverter.importBoolean(createDb) : false);
        _obj.setValidUntil(validUntil != null ? PropertyConverter.importString(validUntil) : null);
        _obj.setCreateRole(createRole != null ? PropertyConverter.importBoolean(createRole) : false);
        _obj.setCanLogin(canLogin != null ? PropertyConverter.importBoolean(canLogin) : false);
        // An absent key gives an empty list, matching the empty-list default in the field and in
        // _PROPERTIES.
        _obj.setRoleGrants(roleGrants != null ? PgGPlumBasePropertyConverter.importListOfPgRoleGrant(roleGrants) : Collections.emptyList());
        _obj.setCreateLogin(createLogin != null ? PropertyConverter.importBoolean(createLogin) : false);
        _obj.setControlJob(controlJob != null ? PropertyConverter.importBoolean(controlJob) : false);
        _obj.setCancelQuery(cancelQuery != null ? PropertyConverter.importBoolean(cancelQuery) : false);
        _obj.setViewActivity(viewActivity != null ? PropertyConverter.importBoolean(viewActivity) : false);
        _obj.setControlChangefeed(controlChangefeed != null ? PropertyConverter.importBoolean(controlChangefeed) : false);
        _obj.setModifyClusterSetting(modifyClusterSetting != null ? PropertyConverter.importBoolean(modifyClusterSetting) : false);
      }

      /**
       * Meta properties for roles, listed in alphabetical order of property name. The default
       * given for each entry must equal the fallback used in importProperties and the skip
       * condition in exportProperties. Casts target whichever interface declares each accessor, so
       * shared properties such as name and object id use the base element types.
       */
      static final BasicMetaProperty<CRoachRole, ?> [] _PROPERTIES = {
        new BasicMetaProperty(LightRole.CAN_LOGIN, false, o -> ((PgGPlumBaseRole)o).isCanLogin(), (o, v) -> ((PgGPlumBaseRole)o).setCanLogin((Boolean)v), false),
        new BasicMetaProperty(LightRole.CANCEL_QUERY, false, o -> ((CRoachRole)o).isCancelQuery(), (o, v) -> ((CRoachRole)o).setCancelQuery((Boolean)v), false),
        new BasicMetaProperty(LightRole.CONTROL_CHANGEFEED, false, o -> ((CRoachRole)o).isControlChangefeed(), (o, v) -> ((CRoachRole)o).setControlChangefeed((Boolean)v), false),
        new BasicMetaProperty(LightRole.CONTROL_JOB, false, o -> ((CRoachRole)o).isControlJob(), (o, v) -> ((CRoachRole)o).setControlJob((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_DB, false, o -> ((PgBaseRole)o).isCreateDb(), (o, v) -> ((PgBaseRole)o).setCreateDb((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_LOGIN, false, o -> ((CRoachRole)o).isCreateLogin(), (o, v) -> ((CRoachRole)o).setCreateLogin((Boolean)v), false),
        new BasicMetaProperty(LightRole.CREATE_ROLE, false, o -> ((PgGPlumBaseRole)o).isCreateRole(), (o, v) -> ((PgGPlumBaseRole)o).setCreateRole((Boolean)v), false),
        new BasicMetaProperty(LightRole.MODIFY_CLUSTER_SETTING, false, o -> ((CRoachRole)o).isModifyClusterSetting(), (o, v) -> ((CRoachRole)o).setModifyClusterSetting((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement)o).getName(), (o, v) -> ((BasicModNamedElement)o).setName((String)v), false),
        new BasicMetaProperty(LightRole.NAME_QUOTED, false, o -> ((BasicNamedElement)o).isNameQuoted(), (o, v) -> ((BasicModNamedElement)o).setNameQuoted((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME_SCRIPTED, false, o -> ((BasicNamedElement)o).isNameScripted(), (o, v) -> ((BasicModNamedElement)o).setNameScripted((Boolean)v), false),
        new BasicMetaProperty(LightRole.NAME_SURROGATE, false, o -> ((BasicNamedElement)o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement)o).setNameSurrogate((Boolean)v), false),
        new BasicMetaProperty(LightRole.OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement)o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement)o).setObjectId((Long)v), true),
        new BasicMetaProperty(LightRole.OUTDATED, false, o -> ((BasicElement)o).isOutdated(), (o, v) -> ((BasicModElement)o).setOutdated((Boolean)v), true),
        new BasicMetaProperty(LightRole.ROLE_GRANTS, Collections.emptyList(), o -> ((PgGPlumBaseRole)o).getRoleGrants(), (o, v) -> ((PgGPlumBaseRole)o).setRoleGrants((List<PgRoleGrant>)v), true),
        new BasicMetaProperty(LightRole.VALID_UNTIL, null, o -> ((PgBaseRole)o).getValidUntil(), (o, v) -> ((PgBaseRole)o).setValidUntil((String)v), false),
        new BasicMetaProperty(LightRole.VIEW_ACTIVITY, false, o -> ((CRoachRole)o).isViewActivity(), (o, v) -> ((CRoachRole)o).setViewActivity((Boolean)v), false)};
      /**
       * Roles declare no references.
       */
      static final BasicMetaReference<CRoachRole, ?> [] _REFERENCES = null;
      /**
       * The trailing null means roles have no child kinds. New instances come from LightRole::new
       * and are filled by the static importProperties.
       */
      static BasicMetaObject<CRoachRole> META = new BasicMetaObject(ObjectKind.ROLE, CRoachRole.class, LightRole::new, LightRole::importProperties, (BasicMetaProperty[])_PROPERTIES, (BasicMetaReference[])_REFERENCES, (BasicMetaObject[])null);

      @Override
      @NotNull
      public BasicMetaObject<CRoachRole> getMetaObject() {
        return META;
      }
    }

    /**
     * The root's child kinds are databases and roles. A new object kind under the root must be
     * registered in this array.
     */
    static BasicMetaObject<CRoachRoot> META = new BasicMetaObject(ObjectKind.ROOT, CRoachRoot.class, LightRoot::new, LightRoot::importProperties, (BasicMetaProperty[])_PROPERTIES, (BasicMetaReference[])_REFERENCES, new BasicMetaObject[]{
      LightDatabase.META,
      LightRole.META
    });

    @Override
    @NotNull
    public BasicMetaObject<CRoachRoot> getMetaObject() {
      return META;
    }
  }
}
