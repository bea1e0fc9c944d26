package com.intellij.database.dialects.redshift.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * View column element: stored values live in the delegate, and this wrapper adds change
   * notification and the parent and family links.
   */
  static final class ViewColumn extends BaseRegularElement<RsViewColumn> implements RsViewColumn {

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    private ViewColumn(@NotNull BaseFamily<ViewColumn> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull View getParent() {
      // The owning family's owner is assumed to be a View, and the cast fails if a column is
      // placed under any other owner.
      return (View) getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      // View columns are kept in a positioning, naming family, which orders them by position and
      // name.
      return (BasePositioningNamingFamily<ViewColumn>) super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsViewColumn)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Property import goes through the meta object's deserializer instead of calling the setters
      // one by one.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    /**
     * A view column is a leaf: it has no children and no families, and familyOf gives null for
     * every kind.
     */
    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return ((RsViewColumn)getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each setter returns early when the value is unchanged, so modifying(true) runs only on a
      // real change, and always before the delegate is written.
      if (getPosition() == position) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Capture the old name before the delegate is updated, because handleRename needs the
      // previous value and getName() returns the new one after the write.
      String oldName = getName();
      ((RsViewColumn)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsViewColumn)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsViewColumn)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsViewColumn)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((RsViewColumn)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comments may be null on either side, so equality goes through eq rather than equals.
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsViewColumn)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setOutdated(outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return ((RsViewColumn)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return ((RsViewColumn)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return ((RsViewColumn)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((RsViewColumn)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsSchema getSchema() {
      RsView view = getView();
      return view != null ? view.getSchema() : null;
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      // No equality guard or modifying(true) call here, since the change is handled entirely by
      // the utility.
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      // Same as setComputed: the utility decides how a changed default expression is stored.
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Ordering against anything that is not a view column is treated as a tie.
      if (!(other instanceof RsViewColumn)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder(this, (RsViewColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String identity() {
      // The no-argument form always includes the surrogate part of the identity.
      return identity(true);
    }
  }

}
