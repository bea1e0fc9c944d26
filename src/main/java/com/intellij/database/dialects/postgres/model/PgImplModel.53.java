package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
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

/**
 * Postgres model whose element classes forward property storage to a delegate and call
 * modifying(true) before each real change.
 */
final class PgImplModel extends BaseModel implements PgModel {

  static final class Root extends BaseModel.BaseRoot<PgRoot> implements PgRoot {
    @Override
    public void setStartupTime(long startupTime) {
      // An unchanged value returns here, so setting the same startup time never marks the model as
      // modified.
      if (getStartupTime() == startupTime) return;
      modifying(true);
      getDelegate().setStartupTime(startupTime);
    }

    @Override
    public @NotNull Dbms getDbms() {
      Dbms dbms = getDelegate().getDbms();
      return dbms;
    }

    @Override
    public void setDbms(@NotNull Dbms dbms) {
      // getDbms() is declared non-null, so equals is called on the stored value; an identical Dbms
      // leaves the model untouched.
      if (getDbms().equals(dbms)) return;
      modifying(true);
      getDelegate().setDbms(dbms);
    }
  }
  /**
   * Tablespace is a leaf under the root. It has no child families, so getChildren, getFamilyKinds
   * and getFamilies are always empty and familyOf always returns null.
   */
  static final class Tablespace extends BaseModel.BaseRegularElement<PgTablespace> implements PgTablespace {
    private Tablespace(@NotNull BaseModel.@NotNull BaseFamily<Tablespace> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      final ObjectKind result = ObjectKind.TABLESPACE;
      return result;
    }

    @Override
    public @NotNull Root getParent() {
      // The family owner is typed as BaseRoot<?>; the cast assumes the tablespace family is owned
      // by this model's Root, and any other owner throws ClassCastException.
      BaseModel.BaseRoot<?> _owner = getParentFamily().owner;
      return (Root)_owner;
    }

    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Tablespace> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<Tablespace> parentFamily = ((BaseModel.BaseNamingIdentifyingFamily<Tablespace>)super.getParentFamily());
      return parentFamily;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      Root parent = getParent();
      return parent;
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, not the delegate. Export, by contrast,
      // is handled by the delegate itself.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<PgModElement> answer = PgGeneratedModelUtil.getDasChildren(this, kind);
      return answer;
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable<PgModElement> answer = JBIterable.empty();
      return answer;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> answer = Collections.emptyList();
      return answer;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> answer = Collections.emptyList();
      return answer;
    }

    public boolean hasChildren() {
      return false;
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
      // The no-argument identity always includes the surrogate part; pass false to
      // identity(boolean) to leave it out.
      String result = identity(true);
      return result;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<BasicElement> result = PgGeneratedModelUtil.getPredecessors(this);
      return result;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
      // Elements of another kind are ordered as equal (0) rather than rejected, so mixed lists can
      // still be sorted.
      if (!(other instanceof PgTablespace)) {
        return 0;
      }
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgTablespace)other);
    }

    @Override
    public @NotNull String identity(final boolean includingSurrogate) {
      String result = PgGeneratedModelUtil.identity(this, includingSurrogate);
      return result;
    }

    @Override
    public @NotNull String getDisplayName() {
      String result = PgGeneratedModelUtil.getDisplayName(this);
      return result;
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
      PgRoot root = getRoot();
      return root != null ? root.getSchema() : null;
    }

    /**
     * A tablespace owns no families, so every kind yields null.
     */
    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Each setter returns early on an equal value, so only real changes call modifying(true)
      // before the delegate is updated.
      if (getObjectId() == objectId) return;
      modifying(true);
      getDelegate().setObjectId(objectId);
    }

    @Override
    public @NotNull String getName() {
      String _answer = getNameImpl();
      return _answer;
    }

    @Override
    public void setName(@NotNull String name) {
      // A rename to the current name is a no-op and does not trigger rename handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated. Otherwise handleRename would
      // receive the new name twice and could not find entries keyed by the old one.
      String oldName = getName();
      getDelegate().setName(name);
      // Rename handling runs after the delegate holds the new name, so it sees both names.
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Both the old and new comment may be null.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @Nullable String getLocation() {
      return getDelegate().getLocation();
    }

    @Override
    public void setLocation(@Nullable String location) {
      if (eq(getLocation(), location)) return;
      modifying(true);
      getDelegate().setLocation(location);
    }

    @Override
    public @NotNull List<String> getOptions() {
      List<String> _getOptions = getDelegate().getOptions();
      return _getOptions;
    }

    @Override
    public void setOptions(@Nullable List<String> options) {
      // This skips the update only when both lists are empty. A non-empty list is always written
      // and marks the element modified, even when it equals the stored one.
      if (options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(options);
    }

    @Override
    public void setOptions(String... options) {
      // Varargs form, e.g. setOptions("a", "b") passes a two-element list to the list setter.
      setOptions(Arrays.asList(options));
    }
  }
  /**
   * Role is, like Tablespace, a leaf directly under the root with no child families. It repeats
   * the same parent, identity and display logic, so changes to one class usually belong in both.
   */
  static final class Role extends BaseModel.BaseRegularElement<PgRole> implements PgRole {
    private Role(@NotNull BaseModel.@NotNull BaseFamily<Role> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      final ObjectKind result = ObjectKind.ROLE;
      return result;
    }

    @Override
    public @NotNull Root getParent() {
      // This makes the same cast to Root as for tablespaces: the role family must be owned by this
      // model's Root.
      BaseModel.BaseRoot<?> _owner = getParentFamily().owner;
      return (Root)_owner;
    }

    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Role> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<Role> parentFamily = ((BaseModel.BaseNamingIdentifyingFamily<Role>)super.getParentFamily());
      return parentFamily;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      Root parent = getParent();
      return parent;
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<PgModElement> answer = PgGeneratedModelUtil.getDasChildren(this, kind);
      return answer;
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable<PgModElement> answer = JBIterable.empty();
      return answer;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> answer = Collections.emptyList();
      return answer;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> answer = Collections.emptyList();
      return answer;
    }

    public boolean hasChildren() {
      return false;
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
      String result = identity(true);
      return result;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<BasicElement> result = PgGeneratedModelUtil.getPredecessors(this);
      return result;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(final @NotNull BasicElement other) {
      // A role compared with a non-role element gets order 0.
      if (!(other instanceof PgRole)) {
        return 0;
      }
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgRole)other);
    }

    @Override
    public @NotNull String identity(final boolean includingSurrogate) {
      String result = PgGeneratedModelUtil.identity(this, includingSurrogate);
      return result;
    }

    @Override
    public @NotNull String getDisplayName() {
      String result = PgGeneratedModelUtil.getDisplayName(this);
      return result;
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // getParent() is declared non-null, so this null check never takes its null branch for a
      // well-formed model.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BasicSchema getSchema() {
      PgRoot root = getRoot();
      return root != null ? root.getSchema() : null;
    }

    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }
  }
}
