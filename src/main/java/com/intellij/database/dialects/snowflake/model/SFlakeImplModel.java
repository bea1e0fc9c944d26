/*
 * Builds an in-memory model whose only kind below the root is the user. META declares the root and
 * user kinds and a factory constructor. The model owns one root, and the root owns a naming family
 * of users made by entity id. Each user keeps its properties in plain fields, every setter calls
 * modifying(false) before assigning, and the three default-object getters always answer null.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

/** The model of Snowflake: the users of an account, the kind its producers alter. */
public final class SFlakeImplModel extends KindModel {
  /**
   * Registers the kind tree, root then user, under SNOWFLAKE. It passes SFlakeImplModel::new so
   * the meta model can build instances from a text storage; the constructor is private, so this is
   * the only way in.
   */
  public static final @NotNull BasicMetaModel<BasicModModel> META =
    new BasicMetaModel<>(Dbms.SNOWFLAKE, meta(ObjectKind.ROOT, BasicModRoot.class, meta(ObjectKind.USER, SFlakeUser.class)),
                         BasicModModel.class, SFlakeImplModel::new);

  /**
   * Made with the model and never replaced, so getRoot always answers the same root.
   */
  private final RootImpl myRoot = new RootImpl(this);

  private SFlakeImplModel(@NotNull ModelTextStorage storage) {
    super(storage);
  }

  @Override
  public @NotNull BasicMetaModel<BasicModModel> getMetaModel() {
    return META;
  }

  @Override
  public @NotNull RootImpl getRoot() {
    return myRoot;
  }

  /** The root: the account's users. */
  public static final class RootImpl extends Root {
    /**
     * Wrapped in family(...) when the root is built. UserImpl::new is the factory the family uses
     * for each user, given the family and an entity id.
     */
    private final BaseNamingFamily<UserImpl> myUsers = family(new BaseNamingFamily<>(this, ObjectKind.USER, UserImpl::new));

    RootImpl(@NotNull KindModel model) {
      super(model);
    }

    public @NotNull BaseNamingFamily<UserImpl> getUsers() {
      return myUsers;
    }
  }

  /** {@link SFlakeUser} of the model. The warehouse, namespace and role are known by name only: the model holds none. */
  public static final class UserImpl extends Element implements SFlakeUser {
    /**
     * No defaults: every string starts as null and the flag as false until a setter runs.
     */
    private String myLoginName, myDisplay, myFirstName, myLastName, myEmail;
    private String myDefaultWarehouseName, myDefaultNamespaceName, myDefaultRoleName;
    private OneTimeString myPassword;
    private boolean myDisabled;

    UserImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public String getLoginName() { return myLoginName; }
    /**
     * Each setter calls modifying(false) before it assigns, so that call always comes ahead of the
     * new value.
     */
    public void setLoginName(String v) { modifying(false); myLoginName = v; }
    @Override public String getDisplay() { return myDisplay; }
    public void setDisplay(String v) { modifying(false); myDisplay = v; }
    @Override public String getFirstName() { return myFirstName; }
    public void setFirstName(String v) { modifying(false); myFirstName = v; }
    @Override public String getLastName() { return myLastName; }
    public void setLastName(String v) { modifying(false); myLastName = v; }
    @Override public String getEmail() { return myEmail; }
    public void setEmail(String v) { modifying(false); myEmail = v; }
    @Override public OneTimeString getPassword() { return myPassword; }
    public void setPassword(OneTimeString v) { modifying(false); myPassword = v; }
    @Override public boolean isDisabled() { return myDisabled; }
    public void setDisabled(boolean v) { modifying(false); myDisabled = v; }
    @Override public String getDefaultWarehouseName() { return myDefaultWarehouseName; }
    public void setDefaultWarehouseName(String v) { modifying(false); myDefaultWarehouseName = v; }
    @Override public String getDefaultNamespaceName() { return myDefaultNamespaceName; }
    public void setDefaultNamespaceName(String v) { modifying(false); myDefaultNamespaceName = v; }
    @Override public String getDefaultRoleName() { return myDefaultRoleName; }
    public void setDefaultRoleName(String v) { modifying(false); myDefaultRoleName = v; }
    /**
     * These three always answer null, even when a name is set; the model keeps only the names.
     */
    @Override public BasicElement getDefaultWarehouse() { return null; }
    @Override public BasicElement getDefaultNamespace() { return null; }
    @Override public BasicElement getDefaultRole() { return null; }
  }
}
