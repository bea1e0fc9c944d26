package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Object type inside a schema. Its scalar properties live in the delegate, and its only child
   * family holds its attributes.
   */
  static final class DefType extends BaseRegularElement<RsDefType> implements RsDefType {
    /**
     * The attribute family is both positioned and named, so attributes keep an order as well as a
     * name; DefTypeAttribute::new creates each new member.
     */
    private final BasePositioningNamingFamily<DefTypeAttribute> myAttributes = new BasePositioningNamingFamily<>(this, ObjectKind.OBJECT_ATTRIBUTE, DefTypeAttribute::new);

    private DefType(@NotNull BaseFamily<DefType> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    @Override
    public @NotNull Schema getParent() {
      // The parent family's owner is always the schema that holds this type, so the cast is
      // expected to hold.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<DefType> getParentFamily() {
      return (BaseNamingIdentifyingFamily)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsDefType)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(final @Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Flattens every family from getFamilies(), which here means only the attributes.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // Must stay in step with getFamilies() and familyOf(), which list the same single family.
      return Collections.singletonList(ObjectKind.OBJECT_ATTRIBUTE);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.singletonList(myAttributes);
    }

    public boolean hasChildren() {
      return !myAttributes.isEmpty();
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
    public @NotNull String identity() {
      // The one-argument identity() counts surrogate parts; call identity(false) to leave them
      // out.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Any element that is not an RsDefType gets order 0, the same as an equal position, so only
      // types are compared with each other.
      if (!(other instanceof RsDefType)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsDefType)other);
    }

    @Override
    public @NotNull String identity(final boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends RsDefTypeAttribute> getAttributes() {
      return myAttributes;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Attributes are the only child kind; every other kind gives null rather than an empty
      // family.
      return kind == ObjectKind.OBJECT_ATTRIBUTE ? myAttributes : null;
    }

    @Override
    public long getObjectId() {
      return ((RsDefType)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Every setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change; modifying(true) always comes before the delegate is written.
      if (getObjectId() == objectId) return;
      modifying(true);
      // the database index is keyed by object id, so re-register under the new id
      Database database = (Database)getDatabase();
      // Unregister before the delegate changes: getObjectId() reads the delegate, so after line
      // 156 it would return the new id and the old index entry would stay behind.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsDefType)getDelegate()).setObjectId(objectId);
      // Reads the id back from the delegate, so the element is registered under the value just
      // stored.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // Captured after the equality check but before the delegate write, because getName() reads
      // the delegate and handleRename needs the previous name.
      String oldName = getName();
      ((RsDefType)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsDefType)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsDefType)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsDefType)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsDefType)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsDefType)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsDefType)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((RsDefType)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq is used here because both the stored and the new comment may be null.
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((RsDefType)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsDefType)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsDefType)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return ((RsDefType)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((RsDefType)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @NotNull PgDataTypeSubKind getSubKind() {
      return ((RsDefType)getDelegate()).getSubKind();
    }

    @Override
    public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
      // subKind is never null, so a plain equals call is enough.
      if (getSubKind().equals(subKind)) return;
      modifying(true);
      ((RsDefType)getDelegate()).setSubKind(subKind);
    }

    @Override
    public @Nullable String getDefinition() {
      return ((RsDefType)getDelegate()).getDefinition();
    }

    @Override
    public void setDefinition(@Nullable String definition) {
      if (eq(getDefinition(), definition)) return;
      modifying(true);
      ((RsDefType)getDelegate()).setDefinition(definition);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return ((RsDefType)getDelegate()).getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      ((RsDefType)getDelegate()).setDefaultExpression(defaultExpression);
    }

    @Override
    public boolean isNotNull() {
      return ((RsDefType)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((RsDefType)getDelegate()).setNotNull(notNull);
    }
  }
}
