package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class Index extends BaseModel.BaseRegularElement<PgIndex> implements PgIndex {
    /**
     * Turns a numeric code into a null-contract failure and always throws. Codes 1, 5, 6, 13, 16
     * and 18 are null arguments and raise IllegalArgumentException. Every other code is a null
     * return value and raises IllegalStateException. Codes 20 to 25 here name Index-only getters,
     * so they do not match the codes used by Key.
     */
    private static void $$$reportNull$$$0(int i) {
      String format;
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
      // Argument failures fill three slots (parameter, class, method) and return failures fill two
      // (class, method), matching the placeholders in the chosen format.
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
          args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$Index";
          break;
      }
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$Index";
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
          args[1] = "getColNames";
          break;
        case 20:
          args[1] = "getIncludedColNames";
          break;
        case 21:
          args[1] = "getReverseColNames";
          break;
        case 22:
          args[1] = "getCollationIds";
          break;
        case 23:
          args[1] = "getCollationNames";
          break;
        case 24:
          args[1] = "getClassIds";
          break;
        case 25:
          args[1] = "getClassNames";
          break;
        // Any code not listed, including 0, is reported against getKind.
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

  /**
   * Key element of the Postgres model. It always lives in a table's key family, has no child
   * families and no children, and keeps its stored state in the delegate.
   */
  static final class Key extends BaseModel.BaseRegularElement<PgKey> implements PgKey {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.KEY;
    }

    /**
     * The constructor is private, so only code inside PgImplModel can create keys, each bound to
     * its parent family and entity id.
     */
    private Key(@NotNull BaseModel.BaseFamily<Key> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The owner of the parent family is the table holding this key, so the cast to LocalTable
     * relies on keys being placed only in table families.
     */
    @Override
    public @NotNull LocalTable getParent() {
      LocalTable __result = (LocalTable) getParentFamily().owner;
      if (__result == null) {
        $$$reportNull$$$0(2);
      }
      return __result;
    }

    /**
     * Narrows the inherited family to the naming-identifying kind, which key families are expected
     * to be.
     */
    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Key> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<Key> __result = (BaseModel.BaseNamingIdentifyingFamily<Key>) super.getParentFamily();
      if (__result == null) {
        $$$reportNull$$$0(3);
      }
      return __result;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      LocalTable __result = getParent();
      if (__result == null) {
        $$$reportNull$$$0(4);
      }
      return __result;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      // Export reads from the delegate, while import goes through the meta object's deserializer.
      // The two paths are kept separate.
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      // Properties are applied by the meta object's deserializer onto this element rather than
      // being written into the delegate directly.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      JBIterable<@NotNull ? extends BasicModElement> __result = PgGeneratedModelUtil.getDasChildren(this, objectKind);
      if (__result == null) {
        $$$reportNull$$$0(7);
      }
      return __result;
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Keys own no children, so this is always empty. This matches hasChildren, getFamilies and
      // familyOf.
      JBIterable<@NotNull ? extends BasicModElement> __result = JBIterable.empty();
      if (__result == null) {
        $$$reportNull$$$0(8);
      }
      return __result;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds () {
      List<ObjectKind> __result = Collections.emptyList();
      if (__result == null) {
        $$$reportNull$$$0(9);
      }
      return __result;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<@NotNull ? extends BasicModElement>> __result = Collections.emptyList();
      if (__result == null) {
        $$$reportNull$$$0(10);
      }
      return __result;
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
      // The no-argument form always includes the parent kind and name in the identity.
      String __result = identity(true);
      if (__result == null) {
        $$$reportNull$$$0(11);
      }
      return __result;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      Iterable<? extends BasicElement> __result = PgGeneratedModelUtil.getPredecessors(this);
      if (__result == null) {
        $$$reportNull$$$0(12);
      }
      return __result;
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Keys are ordered only against other PgKey elements. Any other kind compares as 0, meaning
     * equal, rather than failing.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      if (!(other instanceof PgKey)) {
        return 0;
      }
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgKey) other);
    }

    @Override
    public @NotNull String identity(boolean identityWithParentKindAndName) {
      String __result = PgGeneratedModelUtil.identity(this, identityWithParentKindAndName);
      if (__result == null) {
        $$$reportNull$$$0(14);
      }
      return __result;
    }

    @Override
    public @NotNull String getDisplayName() {
      String __result = PgGeneratedModelUtil.getDisplayName(this);
      if (__result == null) {
        $$$reportNull$$$0(15);
      }
      return __result;
    }

    /**
     * getParent is declared non-null, so the null branch is only a guard for the parent's database
     * lookup.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * A key's schema is the schema of its local table. It is null when no local table is resolved.
     */
    @Override
    public @Nullable PgSchema getSchema() {
      PgLocalTable localTable = getLocalTable();
      return localTable != null ? localTable.getSchema() : null;
    }

    /**
     * Keys have no child families, so every kind yields null once the null-argument check has
     * passed.
     */
    @Override
    public @Nullable BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * The database index is keyed by object id. The element is unregistered under the old id
     * before the delegate changes and registered under the new id afterwards. Reordering these
     * steps would leave a stale entry or register under the wrong id.
     */
    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the element is not marked modified and the index is not
      // touched.
      if (getObjectId() == objectId) return;
      modifying(true);
      final Database database = (Database) getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      String __result = getNameImpl();
      if (__result == null) {
        $$$reportNull$$$0(17);
      }
      return __result;
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    /**
     * The old name is read before the delegate is updated, so handleRename receives the previous
     * name and not the new one.
     */
    @Override
    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      // Renaming to the current name is a no-op and does not mark the element modified.
      if (getName().equals(name)) return;
      modifying(true);
      final String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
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
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      // An unchanged comment returns early without marking the element modified. The comparison
      // goes through PgImplModel.eq because either side may be null.
      if (PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    /**
     * Unlike the other setters, this one neither checks for an unchanged value nor calls modifying
     * itself. Both are left to PgGeneratedModelUtil.setDisabled.
     */
    @Override
    public void setDisabled(boolean disabled) {
      PgGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public void setOutdated(boolean outdated) {
      // Setters follow the same pattern: return early on an unchanged value, call modifying(true),
      // then write to the delegate. This way only real changes mark the element modified.
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull List<String> getColNames() {
      List<String> __result = getDelegate().getColNames();
      if (__result == null) {
        $$$reportNull$$$0(19);
      }
      return __result;
    }

    /**
     * Returns early only when both the new and the current lists are empty. Any other call marks
     * the element modified, even if the new list equals the current one.
     */
    @Override
    public void setColNames(@Nullable List<String> colNames) {
      if (colNames.isEmpty() && getColNames().isEmpty()) return;
      modifying(true);
      getDelegate().setColNames(colNames);
    }

    /**
     * Arrays.asList wraps the given array without copying, so the delegate receives a fixed-size
     * list backed by the caller's array.
     */
    @Override
    public void setColNames(@Nullable String... colNames) {
      setColNames(Arrays.asList(colNames));
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) return;
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) return;
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    public boolean isPrimary() {
      return getDelegate().isPrimary();
    }

    @Override
    public void setPrimary(boolean primary) {
      if (isPrimary() == primary) return;
      modifying(true);
      getDelegate().setPrimary(primary);
    }

    @Override
    public @Nullable String getUnderlyingIndexName() {
      return getDelegate().getUnderlyingIndexName();
    }

    @Override
    public void setUnderlyingIndexName(@Nullable String underlyingIndexName) {
      // Nullable string compared through eq, so setting null over null is skipped.
      if (PgImplModel.eq(getUnderlyingIndexName(), underlyingIndexName)) return;
      modifying(true);
      getDelegate().setUnderlyingIndexName(underlyingIndexName);
    }

    @Override
    public @NotNull List<Long> getExclusionOperatorIds() {
      List<Long> __result = getDelegate().getExclusionOperatorIds();
      if (__result == null) {
        $$$reportNull$$$0(20);
      }
      return __result;
    }

    /**
     * Same rule as setColNames: only an empty-to-empty update is skipped.
     */
    @Override
    public void setExclusionOperatorIds(@Nullable List<Long> exclusionOperatorIds) {
      if (exclusionOperatorIds.isEmpty() && getExclusionOperatorIds().isEmpty()) return;
      modifying(true);
      getDelegate().setExclusionOperatorIds(exclusionOperatorIds);
    }

    @Override
    public void setExclusionOperatorIds(@Nullable Long... exclusionOperatorIds) {
      setExclusionOperatorIds(Arrays.asList(exclusionOperatorIds));
    }

    @Override
    public @NotNull List<String> getExclusionOperatorNames() {
      List<String> __result = getDelegate().getExclusionOperatorNames();
      if (__result == null) {
        $$$reportNull$$$0(21);
      }
      return __result;
    }

    /**
     * Same rule as setColNames: only an empty-to-empty update is skipped.
     */
    @Override
    public void setExclusionOperatorNames(@Nullable List<String> exclusionOperatorNames) {
      if (exclusionOperatorNames.isEmpty() && getExclusionOperatorNames().isEmpty()) return;
      modifying(true);
      getDelegate().setExclusionOperatorNames(exclusionOperatorNames);
    }

    @Override
    public void setExclusionOperatorNames(@Nullable String... exclusionOperatorNames) {
      setExclusionOperatorNames(Arrays.asList(exclusionOperatorNames));
    }

    /**
     * The result of PgGeneratedModelUtil.getUnderlyingIndex is cast to PgIndex. It may be null.
     */
    @Override
    public @Nullable PgIndex getUnderlyingIndex() {
      return (PgIndex) PgGeneratedModelUtil.getUnderlyingIndex(this);
    }

    private static void $$$reportNull$$$0(int i) {
      String format;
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
          args[0] = "com/intellij/database/dialects/postgres/model/PgImplModel$Key";
          break;
      }
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/postgres/model/PgImplModel$Key";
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
          args[1] = "getColNames";
          break;
        case 20:
          args[1] = "getExclusionOperatorIds";
          break;
        case 21:
          args[1] = "getExclusionOperatorNames";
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

  /**
   * Foreign key element of the Postgres model. Like Key, it sits in a table's naming-identifying
   * family and owns no children or families.
   */
  static final class ForeignKey extends BaseModel.BaseRegularElement<PgForeignKey> implements PgForeignKey {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }

    /**
     * The constructor is private, so only code inside PgImplModel can create foreign keys.
     */
    private ForeignKey(@NotNull BaseModel.BaseFamily<ForeignKey> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    /**
     * The parent family's owner is the table holding this foreign key.
     */
    @Override
    public @NotNull LocalTable getParent() {
      LocalTable __result = (LocalTable) getParentFamily().owner;
      if (__result == null) {
        $$$reportNull$$$0(2);
      }
      return __result;
    }

    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<ForeignKey> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<ForeignKey> __result = (BaseModel.BaseNamingIdentifyingFamily<ForeignKey>) super.getParentFamily();
      if (__result == null) {
        $$$reportNull$$$0(3);
      }
      return __result;
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      LocalTable __result = getParent();
      if (__result == null) {
        $$$reportNull$$$0(4);
      }
      return __result;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind objectKind) {
      JBIterable<@NotNull ? extends BasicModElement> __result = PgGeneratedModelUtil.getDasChildren(this, objectKind);
      if (__result == null) {
        $$$reportNull$$$0(7);
      }
      return __result;
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable<@NotNull ? extends BasicModElement> __result = JBIterable.empty();
      if (__result == null) {
        $$$reportNull$$$0(8);
      }
      return __result;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds () {
      List<ObjectKind> __result = Collections.emptyList();
      if (__result == null) {
        $$$reportNull$$$0(9);
      }
      return __result;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<@NotNull ? extends BasicModElement>> __result = Collections.emptyList();
      if (__result == null) {
        $$$reportNull$$$0(10);
      }
      return __result;
    }

    /**
     * Always false, consistent with the empty getChildren and getFamilies.
     */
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
  }
}
