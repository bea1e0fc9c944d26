package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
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

final class PgImplModel extends BaseModel implements PgModel {

  static final class ForeignDataWrapper extends BaseModel.BaseRegularElement<PgForeignDataWrapper> implements PgForeignDataWrapper {

    /**
     * Same id scheme as in ForeignServer, except that id 16 names getForeignServers here.
     */
    private static void $$$reportNull$$$0(int id) {
      String format;
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      int argsCount;
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          argsCount = 3;
          break;
        default:
          argsCount = 2;
          break;
      }
      Object[] args = new Object[argsCount];
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      switch (id) {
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
          args[0] = "kind";
          break;
        case 19:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$ForeignDataWrapper";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$ForeignDataWrapper";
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
          args[1] = "getForeignServers";
          break;
        case 18:
          args[1] = "getName";
          break;
        case 20:
          args[1] = "getOptions";
          break;
        default:
          args[1] = "getKind";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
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
          args[2] = "familyOf";
          break;
        case 19:
          args[2] = "setName";
          break;
      }
      String message = String.format(format, args);
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          throw new IllegalArgumentException(message);
        default:
          throw new IllegalStateException(message);
      }
    }
  }

  static final class ForeignServer extends BaseModel.BaseRegularElement<PgForeignServer> implements PgForeignServer {
    /**
     * The only child family of a server. getFamilyKinds, getFamilies and familyOf must all list
     * it, and only it, or children and kinds fall out of step.
     */
    private final BaseModel.BaseNamingIdentifyingFamily<UserMapping> myUserMappings =
      new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.USER_MAPPING, UserMapping::new);

    @Override
    public @NotNull ObjectKind getKind() {
      // A foreign server always reports SERVER as its kind.
      ObjectKind objectKind = ObjectKind.SERVER;
      if (objectKind == null) $$$reportNull$$$0(0);
      return objectKind;
    }

    /**
     * Private, so only code inside PgImplModel can create servers; the family passed in becomes
     * this server's parent family and must be owned by a ForeignDataWrapper, or getParent's cast
     * fails.
     */
    private ForeignServer(@NotNull BaseModel.BaseFamily<ForeignServer> parentFamily, int entityId) {
      super(parentFamily, entityId);
      if (parentFamily == null) $$$reportNull$$$0(1);
    }

    @Override
    public @NotNull ForeignDataWrapper getParent() {
      // Assumes every family holding servers is owned by a ForeignDataWrapper; any other owner
      // fails with ClassCastException here.
      ForeignDataWrapper foreignDataWrapper = (ForeignDataWrapper)getParentFamily().owner;
      if (foreignDataWrapper == null) $$$reportNull$$$0(2);
      return foreignDataWrapper;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<ForeignServer> getParentFamily() {
      BaseNamingIdentifyingFamily<ForeignServer> foreignServerBaseNamingIdentifyingFamily =
        (BaseNamingIdentifyingFamily<ForeignServer>)super.getParentFamily();
      if (foreignServerBaseNamingIdentifyingFamily == null) $$$reportNull$$$0(3);
      return foreignServerBaseNamingIdentifyingFamily;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      ForeignDataWrapper parent = getParent();
      if (parent == null) $$$reportNull$$$0(4);
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) $$$reportNull$$$0(5);
      ((PgForeignServer)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) $$$reportNull$$$0(6);
      // Incoming properties are applied by the meta object's deserializer, not by calling the
      // setters here.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> dasChildren = PgGeneratedModelUtil.getDasChildren(this, kind);
      if (dasChildren == null) $$$reportNull$$$0(7);
      return dasChildren;
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Flattens every family into one sequence, so with a single family the children are exactly
      // the user mappings.
      JBIterable<? extends BasicModElement> from = JBIterable.from(getFamilies()).flatten(Functions.<BasicModElement>id());
      if (from == null) $$$reportNull$$$0(8);
      return from;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Must stay in the same order as getFamilies.
      List<ObjectKind> childKinds = Collections.singletonList(ObjectKind.USER_MAPPING);
      if (childKinds == null) $$$reportNull$$$0(9);
      return childKinds;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> myFamilies = Collections.singletonList(myUserMappings);
      if (myFamilies == null) $$$reportNull$$$0(10);
      return myFamilies;
    }

    public boolean hasChildren() {
      return !myUserMappings.isEmpty();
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
      // The no-argument form includes surrogate parts in the identity.
      String identity = identity(true);
      if (identity == null) $$$reportNull$$$0(11);
      return identity;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<? extends BasicElement> predecessors = PgGeneratedModelUtil.getPredecessors(this);
      if (predecessors == null) $$$reportNull$$$0(12);
      return predecessors;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) $$$reportNull$$$0(13);
      // Only another foreign server gets a real ordering; against any other element kind the order
      // is 0.
      return other instanceof PgForeignServer ?
             PgGeneratedModelUtil.getDisplayOrder(this, (PgForeignServer)other) :
             0;
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      String identity = PgGeneratedModelUtil.identity(this, includingSurrogate);
      if (identity == null) $$$reportNull$$$0(14);
      return identity;
    }

    @Override
    public @NotNull String getDisplayName() {
      String displayName = PgGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) $$$reportNull$$$0(15);
      return displayName;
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
      PgForeignDataWrapper foreignDataWrapper = getForeignDataWrapper();
      return foreignDataWrapper != null ? foreignDataWrapper.getSchema() : null;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgUserMapping> getUserMappings() {
      BaseModel.BaseNamingIdentifyingFamily<UserMapping> userMappingBaseNamingIdentifyingFamily = myUserMappings;
      if (userMappingBaseNamingIdentifyingFamily == null) $$$reportNull$$$0(16);
      return userMappingBaseNamingIdentifyingFamily;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) $$$reportNull$$$0(17);
      // Any other kind, including kinds this server does not hold, gives null.
      if (kind == ObjectKind.USER_MAPPING) return myUserMappings;
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgForeignServer)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // No-op when the id is unchanged, so the element is not marked modified and the index is not
      // touched.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The cast assumes a foreign server always sits under a Database, whose index tracks
      // elements by object id.
      Database database = (Database)getDatabase();
      // the database index is keyed by object id, so re-register under the new id
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgForeignServer)getDelegate()).setObjectId(objectId);
      // getObjectId now returns the new id, so the element is findable under it again.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) $$$reportNull$$$0(18);
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String name) {
      if (name == null) $$$reportNull$$$0(19);
      // Renaming to the same name returns early and never reaches modifying(true) or handleRename.
      if (getName().equals(name)) return;
      modifying(true);
      // Captured before the delegate is updated, so handleRename receives the previous name rather
      // than the new one.
      String oldName = getName();
      ((PgForeignServer)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgForeignServer)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      // Each setter checks the current value first, so modifying(true) runs only when the stored
      // value actually changes.
      modifying(true);
      ((PgForeignServer)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgForeignServer)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgForeignServer)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((PgForeignServer)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Nullable values are compared with eq, so null to null is unchanged and the element is not
      // marked modified.
      if (PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgForeignServer)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return ((PgForeignServer)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getOwner() {
      return ((PgForeignServer)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (PgImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return ((PgForeignServer)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setFaceless(faceless);
    }

    @Override
    public @Nullable String getType() {
      return ((PgForeignServer)getDelegate()).getType();
    }

    @Override
    public void setType(@Nullable String type) {
      if (PgImplModel.eq(getType(), type)) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setType(type);
    }

    @Override
    public @Nullable String getVersion() {
      return ((PgForeignServer)getDelegate()).getVersion();
    }

    @Override
    public void setVersion(@Nullable String version) {
      if (PgImplModel.eq(getVersion(), version)) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setVersion(version);
    }

    @Override
    public @NotNull List<String> getOptions() {
      List<String> options = ((PgForeignServer)getDelegate()).getOptions();
      if (options == null) $$$reportNull$$$0(20);
      return options;
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // Null and an empty list count as the same value: setting either while the current list is
      // empty is a no-op. Any non-empty list is always written and marks the element modified,
      // even if it equals the current options.
      if ((options == null || options.isEmpty()) && getOptions().isEmpty()) return;
      modifying(true);
      ((PgForeignServer)getDelegate()).setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // An empty varargs call becomes an empty list and takes the no-op path of the list overload
      // when there are no current options.
      setOptions(Arrays.asList(options));
    }

    private static void $$$reportNull$$$0(int id) {
      String format;
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      int argsCount;
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          argsCount = 3;
          break;
        default:
          argsCount = 2;
          break;
      }
      Object[] args = new Object[argsCount];
      //noinspection SwitchStatementWithoutDefaultBranch,SwitchStatementWithSingleDefault
      switch (id) {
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
          args[0] = "kind";
          break;
        case 19:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$ForeignServer";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$ForeignServer";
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
          args[1] = "getUserMappings";
          break;
        case 18:
          args[1] = "getName";
          break;
        case 20:
          args[1] = "getOptions";
          break;
        // Id 0, from getKind, has no case of its own and lands in this default.
        default:
          args[1] = "getKind";
          break;
      }
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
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
          args[2] = "familyOf";
          break;
        case 19:
          args[2] = "setName";
          break;
      }
      String message = String.format(format, args);
      //noinspection SwitchStatementWithoutDefaultBranch
      switch (id) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 17:
        case 19:
          throw new IllegalArgumentException(message);
        default:
          throw new IllegalStateException(message);
      }
    }
  }

}
