package com.intellij.database.dialects.cockroach.model;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {
  // A user mapping element, delegated to CRoachUserMapping; its parent is a foreign server.
  static final class UserMapping extends BaseRegularElement<CRoachUserMapping> implements CRoachUserMapping {
    /**
     * The owner of the parent family is cast to ForeignServer, so the family that holds user
     * mappings must be owned by a foreign server.
     */
    @NotNull
    public ForeignServer getParent() {
      ForeignServer owner = (ForeignServer)this.getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }

      return owner;
    }

    @NotNull
    public BaseNamingIdentifyingFamily<UserMapping> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }

      return parentFamily;
    }

    @NotNull
    public BasicElement getDasParent() {
      ForeignServer parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }

      return parent;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      ((CRoachUserMapping)this.getDelegate()).exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }

      return dasChildren;
    }

    /**
     * A user mapping is a leaf. Children, family kinds and families are always empty, hasChildren
     * is false, and familyOf returns null for every kind.
     */
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }

      return iterable;
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }

      return list;
    }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }

      return list;
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The plain identity always includes the surrogate part.
     */
    @NotNull
    public String identity() {
      String identity = this.identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }

      return identity;
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }

      return predecessors;
    }

    @NotNull
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // Elements that are not user mappings get 0, meaning no relative order. Only user mappings
      // are compared through the shared helper.
      if (!(other instanceof CRoachUserMapping)) {
        return 0;
      } else {
        return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachUserMapping)other);
      }
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }

      return identity;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }

      return displayName;
    }

    @Nullable
    public String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * Returns null when there is no parent. Otherwise the database is taken from the parent.
     */
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * Taken from the foreign server, and null when there is none.
     */
    @Nullable
    public BasicSchema getSchema() {
      CRoachForeignServer foreignServer = this.getForeignServer();
      return foreignServer != null ? foreignServer.getSchema() : null;
    }

    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }

      return null;
    }

    public long getObjectId() {
      return ((CRoachUserMapping)this.getDelegate()).getObjectId();
    }

    /**
     * The object id is the key in the database index, so a change must move this element from the
     * old key to the new one. Nothing happens when the id is unchanged.
     */
    public void setObjectId(long objectId) {
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        Database db = (Database)this.getDatabase();
        // Runs before the delegate changes, because getObjectId() still returns the old id here.
        // In the other order the stale entry would stay registered.
        db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        ((CRoachUserMapping)this.getDelegate()).setObjectId(objectId);
        // At this point getObjectId() reads the new id from the delegate, so the element is
        // registered under its new key.
        db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @NotNull
    public String getName() {
      String nameImpl = this.getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }

      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }

      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is taken before the delegate is renamed, so handleRename gets the previous
        // name and not the new one.
        String oldName = this.getName();
        ((CRoachUserMapping)this.getDelegate()).setName(name);
        CRoachGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    public boolean isNameSurrogate() {
      return ((CRoachUserMapping)this.getDelegate()).isNameSurrogate();
    }

    /**
     * Like the other flag setters, this calls modifying(true) only when the value differs, and
     * before the delegate is written.
     */
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        ((CRoachUserMapping)this.getDelegate()).setNameSurrogate(nameSurrogate);
      }
    }

    public boolean isNameScripted() {
      return ((CRoachUserMapping)this.getDelegate()).isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        ((CRoachUserMapping)this.getDelegate()).setNameScripted(nameScripted);
      }
    }

    public boolean isNameQuoted() {
      return ((CRoachUserMapping)this.getDelegate()).isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        ((CRoachUserMapping)this.getDelegate()).setNameQuoted(nameQuoted);
      }
    }

    public boolean isOutdated() {
      return ((CRoachUserMapping)this.getDelegate()).isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        ((CRoachUserMapping)this.getDelegate()).setOutdated(outdated);
      }
    }

    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.USER_MAPPING;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }

      return kind;
    }

    @Nullable
    public String getUser() {
      return ((CRoachUserMapping)this.getDelegate()).getUser();
    }

    /**
     * Compared with eq rather than equals, so a null user on either side is handled.
     * modifying(true) runs only on a real change.
     */
    public void setUser(@Nullable String user) {
      if (!CRoachImplModel.eq(this.getUser(), user)) {
        this.modifying(true);
        ((CRoachUserMapping)this.getDelegate()).setUser(user);
      }
    }

    @NotNull
    public List<String> getOptions() {
      List<String> options = ((CRoachUserMapping)this.getDelegate()).getOptions();
      if (options == null) {
        $$$reportNull$$$0(19);
      }

      return options;
    }

    public void setOptions(@Nullable List<String> options) {
      // An empty list replacing an empty list is the only case skipped. Any other call, even with
      // equal non-empty lists, calls modifying(true) and replaces the options.
      if (options.isEmpty() && this.getOptions().isEmpty()) return;
      this.modifying(true);
      ((CRoachUserMapping)this.getDelegate()).setOptions(options);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array. A call with no arguments gives an
     * empty list, which hits the empty-to-empty skip.
     */
    public void setOptions(String... options) {
      this.setOptions(Arrays.asList(options));
    }

    /**
     * Instances are created only from inside this model, always with a non-null parent family.
     */
    private UserMapping(@NotNull BaseFamily<CRoachImplModel.UserMapping> parentFamily, int entityId) {
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }

      super(parentFamily, entityId);
    }

    // Throws for a null @NotNull argument or result; the index tells which check failed.
    private static void $$$reportNull$$$0(int index) {
      // Indices for return values use a two-argument message (class, method). Indices for
      // parameters use three (parameter, class, method). An index outside 0 to 19 is treated like
      // 0 (getKind).
      String format;
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
      }

      byte argCount;
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          argCount = 2;
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          argCount = 3;
      }

      // Example: index 18 fills args with "name", the class path and "setName". That gives
      // "Argument for @NotNull parameter 'name' of …$UserMapping.setName must not be null".
      Object[] args = new Object[argCount];
      switch (index) {
        case 0:
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
          break;
        case 1:
          args[0] = "parentFamily";
          break;
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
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
      }

      switch (index) {
        case 0:
        default:
          args[1] = "getKind";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$UserMapping";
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
          args[1] = "getOptions";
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
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
      }

      String message = String.format(format, args);
      // A null result throws IllegalStateException, and a null argument throws
      // IllegalArgumentException. Example: index 17 gives "@NotNull method …$UserMapping.getName
      // must not return null" as an IllegalStateException.
      switch (index) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 17:
        case 19:
        default:
          throw new IllegalStateException(message);
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          throw new IllegalArgumentException(message);
      }
    }
  }
}
