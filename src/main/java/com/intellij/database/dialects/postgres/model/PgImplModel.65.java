package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgres.model.properties.PgCheckOption;
import com.intellij.database.model.BaseModel;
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
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * A view element whose stored properties live in its delegate. Every setter returns early when
   * the value is unchanged, so modifying(true) runs only before a real write.
   */
  static final class View extends BaseRegularElement<PgView> implements PgView {

    private final BasePositioningNamingFamily<ViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ViewColumn::new);
    private final BaseNamingIdentifyingFamily<Rule> myRules = new BaseNamingIdentifyingFamily<>(this, ObjectKind.RULE, Rule::new);
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, Trigger::new);

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // The kinds are listed in the same order as the families returned by getFamilies: columns,
      // rules, triggers.
      return Arrays.asList(ObjectKind.COLUMN, ObjectKind.RULE, ObjectKind.TRIGGER);
    }

    @SuppressWarnings("unchecked")
    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myColumns, myRules, myTriggers);
    }

    public boolean hasChildren() {
      // This is true as soon as any one of the three families holds an element.
      return !(myColumns.isEmpty()) ||
             !(myRules.isEmpty()) ||
             !(myTriggers.isEmpty());
    }

    @Nullable
    @Override
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The default identity includes surrogate names.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement) this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not views get 0 here, the same result as an equal display order.
      if (!(other instanceof PgView)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (PgView) other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return PgGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      PgGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return PgGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return PgGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean temporary) {
      PgGeneratedModelUtil.setTemporary(this, temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // A view with no parent has no database, so this returns null.
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      // Views hold no indices, keys, foreign keys or checks. These four getters return the shared
      // empty family instead of null.
      return NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      return NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      return NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends PgViewColumn> getColumns() {
      return myColumns;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgRule> getRules() {
      return myRules;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers() {
      return myTriggers;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Only columns, rules and triggers belong to a view. Any other kind yields null.
      if (kind == ObjectKind.COLUMN) return myColumns;
      else if (kind == ObjectKind.RULE) return myRules;
      else if (kind == ObjectKind.TRIGGER) return myTriggers;
      return null;
    }

    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return; // optimization

      modifying(true);
      // The index is keyed by object id, so the element must be unregistered while getObjectId()
      // still returns the old id, and registered again only after the delegate holds the new one.
      // Swapping these steps would leave a stale entry under the old id.
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(),this);

    }

    @NotNull
    public String getName() {
      return getNameImpl();
    }

    public void setName(@NotNull String name) {
      // An equal name returns before modifying(true), so no rename handling runs.
      if (getName().equals(name)) return; // optimization

      modifying(true);
      // The old name is read before the delegate is updated, so handleRename receives the previous
      // name and the element already reports the new one.
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return; // optimization

      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return; // optimization

      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return; // optimization

      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    public void setComment(@Nullable String comment) {
      if (PgImplModel.eq(getComment(), comment)) return; // optimization

      modifying(true);
      getDelegate().setComment(comment);
    }

    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return; // optimization

      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    public int getSourceTextLength() {
      return getDelegate().getSourceTextLength();
    }

    public void setSourceTextLength(int sourceTextLength) {
      if (getSourceTextLength() == sourceTextLength) return; // optimization

      modifying(true);
      getDelegate().setSourceTextLength(sourceTextLength);
    }

    @NotNull
    public List<SourceError> getErrors() {
      return getDelegate().getErrors();
    }

    public void setErrors(@Nullable List<SourceError> errors) {
      // This only skips when both the old and the new lists are empty. Any non-empty list is
      // written and marks the element modified, even if it equals the current errors.
      if (errors.isEmpty() && getErrors().isEmpty()) return; // optimization

      modifying(true);
      getDelegate().setErrors(errors);
    }

    public void setErrors(SourceError... errors) {
      // With no arguments this passes an empty list, which is skipped when the view already has no
      // errors.
      setErrors(Arrays.asList(errors));
    }

    public boolean isInvalid() {
      return getDelegate().isInvalid();
    }

    public void setInvalid(boolean invalid) {
      if (isInvalid() == invalid) return; // optimization

      modifying(true);
      getDelegate().setInvalid(invalid);
    }

    @Nullable
    public String getOwner() {
      return getDelegate().getOwner();
    }

    public void setOwner(@Nullable String owner) {
      if (PgImplModel.eq(getOwner(), owner)) return; // optimization

      modifying(true);
      getDelegate().setOwner(owner);
    }

    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return; // optimization

      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    public boolean isSystem() {
      return getDelegate().isSystem();
    }

    public void setSystem(boolean system) {
      if (isSystem() == system) return; // optimization

      modifying(true);
      getDelegate().setSystem(system);
    }

    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return; // optimization

      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @NotNull
    @Override
    public PgCheckOption getCheckOption() {
      return getDelegate().getCheckOption();
    }

    @Override
    public void setCheckOption(@NotNull PgCheckOption checkOption) {
      // The check option is never null, so equals can be called on the current value directly.
      if (getCheckOption().equals(checkOption)) return; // optimization

      modifying(true);
      getDelegate().setCheckOption(checkOption);
    }
  }




}
