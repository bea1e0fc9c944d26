package com.intellij.database.dialects.redshift.model;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * A language is a leaf under a database. It has no families or children, and every property
   * setter skips the modification when the value is unchanged.
   */
  static final class Language extends BaseRegularElement<RsLanguage> implements RsLanguage {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.LANGUAGE;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }
      return kind;
    }

    private Language(@NotNull BaseFamily<Language> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Database getParent() {
      Database owner = (Database)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Language> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily<Language>)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Database parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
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
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate, so the two paths are not symmetric.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * A language never has child elements, which is consistent with hasChildren() returning false
     * and getFamilies() being empty.
     */
    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      JBIterable<? extends BasicModElement> iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }
      return iterable;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<ModFamily<? extends BasicModElement>> list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @Override
    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The no-argument identity includes the surrogate part, so it matches identity(true).
     */
    @NotNull
    public String identity() {
      String s = identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }
      return s;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Elements that are not languages always compare as 0, so ordering only separates a language
      // from another language.
      if (!(other instanceof RsLanguage)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsLanguage)other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }
      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A language has no schema of its own, so the schema is taken from the enclosing database and
     * is null when there is none.
     */
    @Override
    public @Nullable BasicSchema getSchema() {
      RsDatabase database = getDatabase();
      return database != null ? database.getSchema() : null;
    }

    /**
     * No object kind has a family under a language, so this returns null for every kind.
     */
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    /**
     * The element index is keyed by object id, so the entry under the old id is removed before the
     * delegate changes and a new entry is added under the new id after it. Reordering these steps
     * would leave the index pointing at a stale id. An equal id returns early, so the element is
     * not marked modified.
     */
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    public String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }
      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      // Renaming to the current name is a no-op, so modifying(true) and the rename handling never
      // run for an unchanged name.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, because handleRename receives it
      // after the new name is already in place.
      String oldName = getName();
      getDelegate().setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }

    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }

    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
    }

    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    public void setComment(@Nullable String comment) {
      // eq compares nullable values, so setting null over null is also a no-op. The other nullable
      // string setters rely on the same rule.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
    }

    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    public void setOutdated(boolean outdated) {
      // Each boolean and numeric setter returns early on an equal value, so modifying(true) only
      // runs when the stored value actually changes.
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }

    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    public boolean isTrusted() {
      return getDelegate().isTrusted();
    }

    public void setTrusted(boolean trusted) {
      if (isTrusted() == trusted) return;
      modifying(true);
      getDelegate().setTrusted(trusted);
    }

    @Nullable
    public String getHandlerName() {
      return getDelegate().getHandlerName();
    }

    public void setHandlerName(@Nullable String handlerName) {
      if (eq(getHandlerName(), handlerName)) return;
      modifying(true);
      getDelegate().setHandlerName(handlerName);
    }

    @Nullable
    public String getHandlerSchema() {
      return getDelegate().getHandlerSchema();
    }

    public void setHandlerSchema(@Nullable String handlerSchema) {
      if (eq(getHandlerSchema(), handlerSchema)) return;
      modifying(true);
      getDelegate().setHandlerSchema(handlerSchema);
    }

    @Nullable
    public String getInlineHandlerName() {
      return getDelegate().getInlineHandlerName();
    }

    public void setInlineHandlerName(@Nullable String inlineHandlerName) {
      if (eq(getInlineHandlerName(), inlineHandlerName)) return;
      modifying(true);
      getDelegate().setInlineHandlerName(inlineHandlerName);
    }

    @Nullable
    public String getInlineHandlerSchema() {
      return getDelegate().getInlineHandlerSchema();
    }

    public void setInlineHandlerSchema(@Nullable String inlineHandlerSchema) {
      if (eq(getInlineHandlerSchema(), inlineHandlerSchema)) return;
      modifying(true);
      getDelegate().setInlineHandlerSchema(inlineHandlerSchema);
    }

    @Nullable
    public String getValidatorName() {
      return getDelegate().getValidatorName();
    }

    public void setValidatorName(@Nullable String validatorName) {
      if (eq(getValidatorName(), validatorName)) return;
      modifying(true);
      getDelegate().setValidatorName(validatorName);
    }

    @Nullable
    public String getValidatorSchema() {
      return getDelegate().getValidatorSchema();
    }

    public void setValidatorSchema(@Nullable String validatorSchema) {
      if (eq(getValidatorSchema(), validatorSchema)) return;
      modifying(true);
      getDelegate().setValidatorSchema(validatorSchema);
    }
  }

  /**
   * A schema owns six named families of child objects and acts as its own schema.
   */
  static final class Schema extends BaseRegularElement<RsSchema> implements RsSchema {
    private boolean mySubstituted = false;
    /**
     * The family fields are declared in the same order as getFamilyKinds() and getFamilies(). Keep
     * all three in step when a family is added or removed.
     */
    private final BaseNamingIdentifyingFamily<DefType> myDefTypes = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
    private final BaseNamingIdentifyingFamily<Table> myTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, Table::new);
    private final BaseNamingIdentifyingFamily<View> myViews = new BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
    private final BaseNamingIdentifyingFamily<Routine> myRoutines = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROUTINE, Routine::new);
    private final BaseNamingIdentifyingFamily<Aggregate> myAggregates = new BaseNamingIdentifyingFamily<>(this, ObjectKind.AGGREGATE, Aggregate::new);
    private final BaseNamingIdentifyingFamily<Operator> myOperators = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR, Operator::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.SCHEMA;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }
      return kind;
    }

    private Schema(@NotNull BaseFamily<Schema> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Database getParent() {
      Database owner = (Database)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Schema> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily<Schema>)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @Override
    @NotNull
    public BasicElement getDasParent() {
      Database parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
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
      // Properties are deserialized through the meta object rather than the delegate, matching the
      // language's import path.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> dasChildren = RsGeneratedModelUtil.getDasChildren(this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() {
      // Children are listed family by family in getFamilies() order: def types, then tables,
      // views, routines, aggregates and operators.
      JBIterable<? extends BasicModElement> iterable = JBIterable.from(getFamilies()).flatten(Functions.id());
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }
      return iterable;
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      // This list must match getFamilies() position by position. Index 0 is OBJECT_TYPE for
      // myDefTypes, and index 5 is OPERATOR for myOperators.
      List<ObjectKind> list = Arrays.asList(ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.ROUTINE, ObjectKind.AGGREGATE, ObjectKind.OPERATOR);
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<ModFamily<? extends BasicModElement>> list = Arrays.asList(myDefTypes, myTables, myViews, myRoutines, myAggregates, myOperators);
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @Override
    public boolean hasChildren() {
      // A schema has children when any one of the six families is non-empty, so a new family must
      // also be added to this check.
      return !myDefTypes.isEmpty() || !myTables.isEmpty() || !myViews.isEmpty() || !myRoutines.isEmpty() || !myAggregates.isEmpty() || !myOperators.isEmpty();
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    public String identity() {
      String s = identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }
      return s;
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Comparisons against anything other than a schema always return 0.
     */
    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      if (!(other instanceof RsSchema)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsSchema)other);
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }
      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A schema is its own schema, unlike a language, which looks its schema up through the
     * database.
     */
    @Override
    public @Nullable RsSchema getSchema() {
      return this;
    }

    /**
     * This returns the live family field itself, so changes made through it show up in this
     * schema's children.
     */
    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsDefType> getDefTypes() {
      BaseNamingIdentifyingFamily myDefTypes = this.myDefTypes;
      if (myDefTypes == null) {
        $$$reportNull$$$0(16);
      }
      return myDefTypes;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsTable> getTables() {
      BaseNamingIdentifyingFamily myTables = this.myTables;
      if (myTables == null) {
        $$$reportNull$$$0(17);
      }
      return myTables;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsView> getViews() {
      BaseNamingIdentifyingFamily myViews = this.myViews;
      if (myViews == null) {
        $$$reportNull$$$0(18);
      }
      return myViews;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends RsRoutine> getRoutines() {
      BaseNamingIdentifyingFamily myRoutines = this.myRoutines;
      if (myRoutines == null) {
        $$$reportNull$$$0(19);
      }
      return myRoutines;
    }

  }

}
