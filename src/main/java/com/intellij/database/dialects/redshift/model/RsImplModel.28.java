package com.intellij.database.dialects.redshift.model;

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

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * A leaf model element owned by Root. It has no child families, and its stored properties are
   * read and written through the delegate cast to RsUser.
   */
  static final class User extends BaseRegularElement<RsUser> implements RsUser {
    @NotNull
    public ObjectKind getKind() {
      // Each @NotNull result is checked before it is returned. A null result throws
      // IllegalStateException through $$$reportNull$$$0.
      ObjectKind _result_ = ObjectKind.USER;
      if (_result_ == null) {
        $$$reportNull$$$0(0);
      }
      return _result_;
    }
    
    private User(@NotNull
    BaseFamily<User> parentFamily, int uniqueId) {
      super(parentFamily, uniqueId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }
    
    @NotNull
    public Root getParent() {
      // The parent is the owner of the parent family, cast to Root. A family owned by anything
      // else would fail here with ClassCastException.
      Root _result_ = (Root)getParentFamily().owner;
      if (_result_ == null) {
        $$$reportNull$$$0(2);
      }
      return _result_;
    }
    
    @NotNull
    public BaseNamingIdentifyingFamily<User> getParentFamily() {
      BaseNamingIdentifyingFamily<User> _result_ = (BaseNamingIdentifyingFamily<User>)super.getParentFamily();
      if (_result_ == null) {
        $$$reportNull$$$0(3);
      }
      return _result_;
    }
    
    @NotNull
    public BasicElement getDasParent() {
      BasicElement _result_ = getParent();
      if (_result_ == null) {
        $$$reportNull$$$0(4);
      }
      return _result_;
    }
    
    /**
     * Property export is handled entirely by the delegate.
     */
    public void exportProperties(@NotNull
    NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      ((RsUser)getDelegate()).exportProperties(consumer);
    }
    
    public void importProperties(@NotNull
    Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      // The meta object's deserializer fills this element's fields from the name/value map.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }
    
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable
    ObjectKind kind) {
      JBIterable<? extends BasicModElement> _result_ = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (_result_ == null) {
        $$$reportNull$$$0(7);
      }
      return _result_;
    }
    
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A user never has children. This, the empty family lists, hasChildren() and familyOf() all
      // agree on that.
      JBIterable<? extends BasicModElement> _result_ = JBIterable.empty();
      if (_result_ == null) {
        $$$reportNull$$$0(8);
      }
      return _result_;
    }
    
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> _result_ = Collections.emptyList();
      if (_result_ == null) {
        $$$reportNull$$$0(9);
      }
      return _result_;
    }
    
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> _result_ = Collections.emptyList();
      if (_result_ == null) {
        $$$reportNull$$$0(10);
      }
      return _result_;
    }
    
    public boolean hasChildren() {
      return false;
    }
    
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }
    
    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }
    
    @NotNull
    public String identity() {
      // The one-argument form is called with includeAll set to true.
      String _result_ = identity(true);
      if (_result_ == null) {
        $$$reportNull$$$0(11);
      }
      return _result_;
    }
    
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> _result_ = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (_result_ == null) {
        $$$reportNull$$$0(12);
      }
      return _result_;
    }
    
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }
    
    @NotNull
    public int getDisplayOrder(@NotNull
    BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Only another RsUser gets a real ordering. Any other element kind compares as 0 (no
      // preference).
      if (other instanceof RsUser == false) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsUser)other);
    }
    
    @NotNull
    public String identity(boolean includeAll) {
      String _result_ = RsGeneratedModelUtil.identity((BasicElement)this, includeAll);
      if (_result_ == null) {
        $$$reportNull$$$0(14);
      }
      return _result_;
    }
    
    @NotNull
    public String getDisplayName() {
      String _result_ = RsGeneratedModelUtil.getDisplayName(this);
      if (_result_ == null) {
        $$$reportNull$$$0(15);
      }
      return _result_;
    }
    
    @Nullable
    public String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }
    
    public void setComment(@Nullable
    String comment) {
      RsGeneratedModelUtil.setComment(this, comment);
    }
    
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }
    
    @Nullable
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The database is taken from the parent element.
      return parent != null ? parent.getDatabase() : null;
    }
    
    @Nullable
    public BasicSchema getSchema() {
      // The schema comes from the root, and it is null when there is no root.
      RsRoot root = getRoot();
      return root != null ? root.getSchema() : null;
    }
    
    @Nullable
    public BaseFamily<?> familyOf(@NotNull
    ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      // After the null check, every kind maps to no family, because User owns none.
      return null;
    }
    
    public long getObjectId() {
      return ((RsUser)getDelegate()).getObjectId();
    }
    
    public void setObjectId(long objectId) {
      // Each setter returns early when the value is unchanged, so a no-op write never calls
      // modifying(true). modifying(true) always runs before the delegate is written.
      if (getObjectId() == objectId) return;
      modifying(true);
      ((RsUser)getDelegate()).setObjectId(objectId);
    }
    
    @NotNull
    public String getName() {
      String _result_ = getNameImpl();
      if (_result_ == null) {
        $$$reportNull$$$0(17);
      }
      return _result_;
    }
    
    public void setName(@NotNull
    String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      // Equal names return early, so no rename is reported. The old name is read after
      // modifying(true) and before the delegate write, because getName() returns the new name once
      // the delegate is updated. handleRename needs the name as it was.
      if (eq(getName(), name)) return;
      modifying(true);
      String oldName = getName();
      ((RsUser)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }
    
    public boolean isNameSurrogate() {
      return ((RsUser)getDelegate()).isNameSurrogate();
    }
    
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsUser)getDelegate()).setNameSurrogate(nameSurrogate);
    }
    
    public boolean isNameScripted() {
      return ((RsUser)getDelegate()).isNameScripted();
    }
    
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsUser)getDelegate()).setNameScripted(nameScripted);
    }
    
    public boolean isNameQuoted() {
      return ((RsUser)getDelegate()).isNameQuoted();
    }
    
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsUser)getDelegate()).setNameQuoted(nameQuoted);
    }
    
    public boolean isOutdated() {
      return ((RsUser)getDelegate()).isOutdated();
    }
    
    public void setOutdated(boolean isOutdated) {
      if (isOutdated() == isOutdated) return;
      modifying(true);
      ((RsUser)getDelegate()).setOutdated(isOutdated);
    }
    
    public boolean isCreateDb() {
      return ((RsUser)getDelegate()).isCreateDb();
    }
    
    public void setCreateDb(boolean canCreateDb) {
      if (isCreateDb() == canCreateDb) return;
      modifying(true);
      ((RsUser)getDelegate()).setCreateDb(canCreateDb);
    }
    
    @Nullable
    public String getValidUntil() {
      return ((RsUser)getDelegate()).getValidUntil();
    }
    
    public void setValidUntil(@Nullable
    String validUntil) {
      if (eq(getValidUntil(), validUntil)) return;
      modifying(true);
      ((RsUser)getDelegate()).setValidUntil(validUntil);
    }
    
    public boolean isSuperRole() {
      return ((RsUser)getDelegate()).isSuperRole();
    }
    
    public void setSuperRole(boolean superRole) {
      if (isSuperRole() == superRole) return;
      modifying(true);
      ((RsUser)getDelegate()).setSuperRole(superRole);
    }
    
    public long getConnectionLimit() {
      return ((RsUser)getDelegate()).getConnectionLimit();
    }
    
    public void setConnectionLimit(long connectionLimit) {
      if (getConnectionLimit() == connectionLimit) return;
      modifying(true);
      ((RsUser)getDelegate()).setConnectionLimit(connectionLimit);
    }
    
    @NotNull
    public List<String> getConfig() {
      List<String> _result_ = ((RsUser)getDelegate()).getConfig();
      if (_result_ == null) {
        $$$reportNull$$$0(19);
      }
      return _result_;
    }
    
    public void setConfig(@Nullable
    List<String> config) {
      // Returns early only when both the new list and the current list are empty. Two equal
      // non-empty lists still go through modifying(true) and are written.
      if (config.isEmpty() && getConfig().isEmpty()) return;
      modifying(true);
      ((RsUser)getDelegate()).setConfig(config);
    }
    
    public void setConfig(String... config) {
      // Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to
      // that array show through the stored config.
      setConfig(Arrays.asList(config));
    }
    
    // Builds and throws the exception for a violated @NotNull contract of this class.
    private static void $$$reportNull$$$0(int i) {
      String format;
      // Codes 1, 5, 6, 13, 16 and 18 are null parameters and give an IllegalArgumentException with
      // three format arguments. All other codes are null results and give an IllegalStateException
      // with two. For example, code 18 reads "Argument for @NotNull parameter 'name' of
      // com/intellij/database/dialects/redshift/model/RsImplModel$User.setName must not be null".
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      int argCount;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
      Object[] args = new Object[argCount];
      switch (i) {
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
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$User";
          break;
      }
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$User";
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
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getConfig";
          break;
        default:
          args[1] = "getKind";
          break;
      }
      switch (i) {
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
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        default:
          break;
      }
      String message = String.format(format, args);
      RuntimeException exception;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          exception = new IllegalArgumentException(message);
          break;
        default:
          exception = new IllegalStateException(message);
          break;
      }
      throw exception;
    }
  }
}
