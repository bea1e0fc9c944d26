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

  static final class Group extends BaseRegularElement<RsGroup> implements RsGroup {
    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.GROUP;
      return kind;
    }

    private Group(@NotNull BaseFamily<Group> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    @NotNull
    public Root getParent() {
      // Group families are owned by the root, so the owner is cast to Root.
      Root owner = (Root)getParentFamily().owner;
      return owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Group> getParentFamily() {
      // The raw cast narrows the family type that the base class returns to the naming and
      // identifying family that groups live in.
      BaseNamingIdentifyingFamily<Group> parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      BasicElement parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer, while export goes to the
      // delegate.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> children = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return children;
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A group has no child families, so children, family kinds and familyOf are all empty or
      // null, and hasChildren is false.
      JBIterable<? extends BasicModElement> children = JBIterable.empty();
      return children;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> objectKinds = Collections.emptyList();
      return objectKinds;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> families = Collections.emptyList();
      return families;
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // The plain identity always includes the surrogate part.
      String identity = identity(true);
      return identity;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<? extends BasicElement> predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      return predecessors;
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Groups are ordered only among groups; any other kind compares as equal and keeps its
      // position.
      if (!(other instanceof RsGroup)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsGroup)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      return identity;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    @Nullable
    public String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String value) {
      RsGeneratedModelUtil.setComment(this, value);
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
    @Nullable
    public BasicSchema getSchema() {
      // The schema comes from the root, not from the parent chain.
      RsRoot root = getRoot();
      return root != null ? root.getSchema() : null;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind childKind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long value) {
      if (this.getObjectId() == value) return;
      // Every setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change, and always before the delegate is written.
      modifying(true);
      getDelegate().setObjectId(value);
    }

    @Override
    @NotNull
    public String getName() {
      String nameImpl = getNameImpl();
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String value) {
      if (this.getName().equals(value)) return;
      modifying(true);
      String oldValue = this.getName();
      getDelegate().setName(value);
      // The old name is read before the delegate changes, so handleRename receives the previous
      // name rather than the new one.
      RsGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      if (this.isNameSurrogate() == value) return;
      modifying(true);
      getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (this.isNameScripted() == value) return;
      modifying(true);
      getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (this.isNameQuoted() == value) return;
      modifying(true);
      getDelegate().setNameQuoted(value);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (this.isOutdated() == value) return;
      modifying(true);
      getDelegate().setOutdated(value);
    }

    @Override
    @NotNull
    public List<Long> getMemberIds() {
      List<Long> ids = getDelegate().getMemberIds();
      return ids;
    }

    @Override
    public void setMemberIds(@Nullable List<Long> ids) {
      // Only an empty list matched against an empty current list counts as unchanged; any
      // non-empty list marks the element modified, even if it holds the same ids.
      if (ids.isEmpty()) {
        if (getMemberIds().isEmpty()) return;
      }
      modifying(true);
      getDelegate().setMemberIds(ids);
    }

    @Override
    public void setMemberIds(Long... ids) {
      // Arrays.asList gives a fixed-size list backed by the given array, so the delegate receives
      // that view rather than a copy.
      this.setMemberIds(Arrays.asList(ids));
    }
  }
}
