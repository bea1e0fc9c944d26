package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The unchecked and rawtypes warnings come from the casts on parent families and from the raw
 * family constructor.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
final class CRoachImplModel extends BaseModel implements CRoachModel {
  // An access method belongs to a database and has no child families. getChildren, getFamilyKinds
  // and getFamilies are empty, familyOf always returns null and hasChildren is always false.
  static final class AccessMethod extends BaseModel.BaseRegularElement<CRoachAccessMethod> implements CRoachAccessMethod {
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.ACCESS_METHOD;
    }
  
    private AccessMethod(@NotNull BaseFamily<AccessMethod> parentFamily, int myId) {
      super(parentFamily, myId);
    }
    
    /**
     * The owner of this element's parent family is taken to be a Database, so the cast relies on
     * access methods only being created in a database family.
     */
    @Override
    public @NotNull Database getParent() {
      Database ret = (Database)getParentFamily().owner;
      return ret;
    }
    
    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<AccessMethod> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<AccessMethod> ret = (BaseModel.BaseNamingIdentifyingFamily<AccessMethod>)super.getParentFamily();
      return ret;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      BasicElement ret = getParent();
      return ret;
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
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> ret = CRoachGeneratedModelUtil.getDasChildren(this, kind);
      return ret;
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> ret = JBIterable.empty();
      return ret;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> ret = Collections.emptyList();
      return ret;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> ret = Collections.emptyList();
      return ret;
    }

    public boolean hasChildren() {
      return false;
    }
    
    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form is the same as identity(true).
     */
    @Override
    public @NotNull String identity() {
      String ret = identity(true);
      return ret;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> ret = CRoachGeneratedModelUtil.getPredecessors(this);
      return ret;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not access methods always get order 0, so the utility only compares two
     * access methods.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      if (!(o instanceof CRoachAccessMethod)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, o);
    }

    @Override
    public @NotNull String identity(boolean _self) {
      String ret = CRoachGeneratedModelUtil.identity(this, _self);
      return ret;
    }

    @Override
    public @NotNull String getDisplayName() {
      String ret = CRoachGeneratedModelUtil.getDisplayName(this);
      return ret;
    }

    @Override
    public @Nullable String getHandler() {
      return CRoachGeneratedModelUtil.getHandler(this);
    }
  
    /**
     * The handler is written through the generated utility and not through the delegate, so this
     * setter does not call modifying itself.
     */
    @Override
    public void setHandler(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandler(this, value);
    }
  
    @Override
    public long getHandlerId() {
      return CRoachGeneratedModelUtil.getHandlerId(this);
    }
  
    @Override
    public void setHandlerId(long value) {
      CRoachGeneratedModelUtil.setHandlerId(this, value);
    }
  
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
  
    /**
     * The schema is taken from the enclosing database, and the result is null when there is no
     * database.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachDatabase database = getDatabase();
      return database != null? database.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
  
    /**
     * The index is keyed by object id, so the element is unregistered under the old id before the
     * delegate changes and registered again under the new one. Reversing the order would leave a
     * stale entry under the old id. Setting the same id returns early and leaves the model
     * unmarked.
     */
    @Override
    public void setObjectId(long id) {
      if (getObjectId() == id) {
        return;
      }
      modifying(true);
      Database debug = (Database)getDatabase();
      debug.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(id);
      debug.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
  
    @Override
    public @NotNull String getName() {
      String ret = getNameImpl();
      return ret;
    }
  
    /**
     * The old name is captured before the delegate is updated, so handleRename receives the
     * previous name. An equal name returns without calling modifying.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
  
    /**
     * Like the other setters here, this marks the model modified only when the value actually
     * changes, and it does so before the delegate is written.
     */
    @Override
    public void setNameSurrogate(boolean surrogate) {
      if (isNameSurrogate() == surrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }
  
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(value);
    }
    
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    
    @Override
    public void setNameQuoted(boolean quoted) {
      if (isNameQuoted() == quoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(quoted);
    }
  
    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }
  
    /**
     * Either comment may be null, so the check goes through eq instead of calling equals on the
     * current value.
     */
    @Override
    public void setComment(@Nullable String value) {
      if (CRoachImplModel.eq(getComment(), value)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() == value) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long value) {
      if (getStateNumber() == value) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(value);
    }

    @Override
    public @NotNull PgAccessMethodType getType() {
      PgAccessMethodType ret = getDelegate().getType();
      return ret;
    }

    /**
     * The type is never null, so equals can be called directly on the current value.
     */
    @Override
    public void setType(@NotNull PgAccessMethodType value) {
      if (getType().equals(value)) {
        return;
      }
      modifying(true);
      getDelegate().setType(value);
    }

    /**
     * This always returns null and does not resolve the handler name to a routine.
     */
    @Override
    public @Nullable PgGPlumBaseRoutine getHandlerRef() {
      return null;
    }
    
  }

  // A foreign data wrapper belongs to a database and owns exactly one child family, its foreign
  // servers.
  static final class ForeignDataWrapper extends BaseModel.BaseRegularElement<CRoachForeignDataWrapper> implements CRoachForeignDataWrapper {
    /**
     * This family holds elements of kind SERVER and builds each child with ForeignServer::new. The
     * raw constructor call is why the class suppresses unchecked and rawtypes warnings.
     */
    private final BaseModel.BaseNamingIdentifyingFamily<ForeignServer> myForeignServers = new BaseModel.BaseNamingIdentifyingFamily(this, ObjectKind.SERVER, ForeignServer::new);
  
    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.FOREIGN_DATA_WRAPPER;
    }
  
    private ForeignDataWrapper(@NotNull BaseFamily<ForeignDataWrapper> parentFamily, int myId) {
      super(parentFamily, myId);
    }
    
    @Override
    public @NotNull Database getParent() {
      Database ret = (Database)getParentFamily().owner;
      return ret;
    }
    
    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<ForeignDataWrapper> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<ForeignDataWrapper> ret = (BaseModel.BaseNamingIdentifyingFamily<ForeignDataWrapper>)super.getParentFamily();
      return ret;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      BasicElement ret = getParent();
      return ret;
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
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> ret = CRoachGeneratedModelUtil.getDasChildren(this, kind);
      return ret;
    }

    /**
     * Children are the concatenation of every family's elements, which here means just the foreign
     * servers.
     */
    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> ret = JBIterable.from(getFamilies()).flatten(Functions.<ModFamily<? extends BasicModElement>>id());
      return ret;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> ret = Collections.singletonList(ObjectKind.SERVER);
      return ret;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> ret = Collections.singletonList(myForeignServers);
      return ret;
    }

    /**
     * The result depends only on whether the server family is empty, matching getChildren.
     */
    public boolean hasChildren() {
      return !myForeignServers.isEmpty();
    }
    
    @Override
    public @Nullable String getRealName() {
      return CRoachGeneratedModelUtil.getRealName(this);
    }
    
    @Override
    public @Nullable String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument form is the same as identity(true).
     */
    @Override
    public @NotNull String identity() {
      String ret = identity(true);
      return ret;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> ret = CRoachGeneratedModelUtil.getPredecessors(this);
      return ret;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not foreign data wrappers always get order 0, so the utility only compares
     * two wrappers.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement o) {
      if (!(o instanceof CRoachForeignDataWrapper)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, o);
    }

    @Override
    public @NotNull String identity(boolean _self) {
      String ret = CRoachGeneratedModelUtil.identity(this, _self);
      return ret;
    }

    @Override
    public @NotNull String getDisplayName() {
      String ret = CRoachGeneratedModelUtil.getDisplayName(this);
      return ret;
    }

    @Override
    public @Nullable String getHandler() {
      return CRoachGeneratedModelUtil.getHandler(this);
    }
  
    @Override
    public void setHandler(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandler(this, value);
    }

    @Override
    public @Nullable String getHandlerSchema() {
      return CRoachGeneratedModelUtil.getHandlerSchema(this);
    }

    @Override
    public void setHandlerSchema(@Nullable String value) {
      CRoachGeneratedModelUtil.setHandlerSchema(this, value);
    }

    @Override
    public @Nullable String getValidator() {
      return CRoachGeneratedModelUtil.getValidator(this);
    }
  
    @Override
    public void setValidator(@Nullable String value) {
      CRoachGeneratedModelUtil.setValidator(this, value);
    }

    @Override
    public @Nullable String getValidatorSchema() {
      return CRoachGeneratedModelUtil.getValidatorSchema(this);
    }

    @Override
    public void setValidatorSchema(@Nullable String value) {
      CRoachGeneratedModelUtil.setValidatorSchema(this, value);
    }
  
    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }
  
    /**
     * The schema is taken from the enclosing database, and the result is null when there is no
     * database.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      CRoachDatabase database = getDatabase();
      return database != null? database.getSchema() : null;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends CRoachForeignServer> getForeignServers() {
      return myForeignServers;
    }

    /**
     * SERVER is the only kind with a family here, and any other kind yields null.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind objectKind) {
      if (objectKind == ObjectKind.SERVER) return myForeignServers;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }
  
    /**
     * The index is keyed by object id, so the element is unregistered under the old id before the
     * delegate changes and registered again under the new one. Reversing the order would leave a
     * stale entry under the old id. Setting the same id returns early and leaves the model
     * unmarked.
     */
    @Override
    public void setObjectId(long id) {
      if (getObjectId() == id) {
        return;
      }
      modifying(true);
      Database debug = (Database)getDatabase();
      debug.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(id);
      debug.getIndex().registerIdentifiedElement(getObjectId(), this);
    }
  
    @Override
    public @NotNull String getName() {
      String ret = getNameImpl();
      return ret;
    }
  
    /**
     * The old name is captured before the delegate is updated, so handleRename receives the
     * previous name. An equal name returns without calling modifying.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }
  
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
  
    @Override
    public void setNameSurrogate(boolean surrogate) {
      if (isNameSurrogate() == surrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(surrogate);
    }
  
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
  
    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() == value) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(value);
    }
    
    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    
  }
  
}
