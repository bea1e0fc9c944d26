package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of RsModel
 */
final class RsImplModel extends BaseModel implements RsModel {

  /**
   * A view element owned by a schema, whose only child family is its columns. Each setter returns
   * early when the value is unchanged. Otherwise it calls modifying(true) before writing to the
   * delegate.
   */
  static final class View extends BaseRegularElement<RsView> implements RsView {

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The owner of the parent family is always cast to Schema, so a view may only be placed in a
      // schema's family.
      return (Schema)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<View> getParentFamily() {
      return (BaseNamingIdentifyingFamily<View>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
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

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are the flattened members of getFamilies(), which for a view means only its
      // columns.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.singletonList(ObjectKind.COLUMN);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myColumns);
    }

    /**
     * Columns keep their position as well as their name. New entries are built by the ViewColumn
     * constructor.
     */
    @NotNull
    private final BasePositioningNamingFamily<ViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);


    private View(@NotNull BaseFamily<View> parentFamily, int _id) {
      super(parentFamily, _id);
    }


    public boolean hasChildren() {
      // Only columns count as children.
      return !myColumns.isEmpty();
    }

    @Nullable
    @Override
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors(this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Returns 0 for any element that is not an RsView, so it is never ordered against other
      // kinds.
      if (!(other instanceof RsView)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsView)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return RsGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      RsGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return RsGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      RsGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return RsGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean temporary) {
      RsGeneratedModelUtil.setTemporary(this, temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Guards against a missing parent by returning null instead of asking it for the database.
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      // Views have no indices. The shared NullFamily instance is cast to each required family
      // type, which is why the unchecked warning is suppressed.
      return (ModFamily<? extends BasicModIndex>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      // Views have no keys.
      return (ModNamingFamily<? extends BasicModKey>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      // Views have no foreign keys.
      return (ModNamingFamily<? extends BasicModForeignKey>)NullFamily.INSTANCE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      // Views have no checks.
      return (ModNamingFamily<? extends BasicModCheck>)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsViewColumn> getColumns() {
      return myColumns;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // COLUMN is the only kind with a family here. Every other kind gives null.
      if (kind == ObjectKind.COLUMN) {
        return myColumns;
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _objectId) {
      // Equal ids return early, so modifying(true) and the index update run only on a real change.
      if (getObjectId() == _objectId) {
        return;
      }
      modifying(true);
      final Database database = (Database)this.getDatabase();
      // The old id is read before the delegate changes and is used to unregister. Setting the id
      // first would unregister under the new id and leave the element listed under the old one.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_objectId);
      // Registering again under the new id keeps the database index able to find this view by
      // object id.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String _name) {
      if (getName().equals(_name)) {
        return;
      }
      modifying(true);
      // The old name has to be captured before the delegate is updated, because handleRename needs
      // the previous name and getName() returns the new one afterwards.
      final String oldName = getName();
      getDelegate().setName(_name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) {
        return;
      }
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) {
        return;
      }
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) {
        return;
      }
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }
    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      if (eq(getComment(), _comment)) {
        return;
      }
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) {
        return;
      }
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    @Override
    public void setSourceTextLength(int _sourceTextLength) {
      if (getSourceTextLength() == _sourceTextLength) {
        return;
      }
      modifying(true);
      getDelegate().setSourceTextLength(_sourceTextLength);
    }

    @NotNull
    @Override
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    @Override
    public void setErrors(@Nullable List<SourceError> _errors) {
      // Null and empty lists count as the same "no errors" state. The call is skipped only when
      // both the incoming and current lists are empty. Any non-empty list is always passed on and
      // marks the view as modifying, even if it equals the current one.
      if ((_errors == null || _errors.isEmpty()) && 
      getErrors().isEmpty()) {
        return;
      }
      modifying(true);
      getDelegate().setErrors(_errors);
    }
    /**
     * This varargs form goes through the list setter. Calling it with no arguments passes an empty
     * list, which does nothing when the view already has no errors.
     */
    public void setErrors(SourceError... _errors) {
      setErrors(Arrays.asList(_errors));
    }

    @Override
    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    @Override
    public void setInvalid(boolean _invalid) {
      if (isInvalid() == _invalid) {
        return;
      }
      modifying(true);
      getDelegate().setInvalid(_invalid);
    }

    @Nullable
    @Override
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String _owner) {
      if (eq(getOwner(), _owner)) {
        return;
      }
      modifying(true);
      getDelegate().setOwner(_owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean _faceless) {
      if (isFaceless() == _faceless) {
        return;
      }
      modifying(true);
      getDelegate().setFaceless(_faceless);
    }

    @Override
    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    @Override
    public void setSystem(boolean _system) {
      if (isSystem() == _system) {
        return;
      }
      modifying(true);
      getDelegate().setSystem(_system);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) {
        return;
      }
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }

    @Override
    public boolean isBoundless() {
      return getDelegate().isBoundless();
    }

    @Override
    public void setBoundless(boolean _boundless) {
      if (isBoundless() == _boundless) {
        return;
      }
      modifying(true);
      getDelegate().setBoundless(_boundless);
    }
  }

}
