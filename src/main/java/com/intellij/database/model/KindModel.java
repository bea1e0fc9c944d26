/*
 * Builds database models whose elements keep their name, comment, data type and source text in
 * plain fields, not in stored properties. Each kind gets a meta object from meta(), whose factory
 * makes a Light delegate that only reports that kind. Root and Element register their child
 * families through family(), and familyOf finds them again by kind. Table owns a column family
 * made by the factory it is given. Each setter calls modifying(false) before it writes its field.
 */
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.script.CompositeText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A model of a database system whose elements keep their values in their own fields, as the H2 model's do: each
 * element's delegate only ties it to the meta object of its kind. The dialect's model names its kinds and elements.
 */
public abstract class KindModel extends BaseModel {
  protected KindModel(@NotNull ModelTextStorage storage) {
    super(storage);
  }

  /** The meta object of a kind whose elements have the given children kinds; it has no stored properties. */
  @SuppressWarnings("unchecked")
  protected static <E extends BasicElement> @NotNull BasicMetaObject<E> meta(@NotNull ObjectKind kind, @NotNull Class<E> clazz,
                                                                             BasicMetaObject<?>... children) {
    // The factory lambda needs the meta object it belongs to, which only exists once the
    // constructor returns, so the one-slot array hands it over later; the factory must not run
    // before self[0] is assigned below, or the Light gets null.
    Object[] self = new Object[1];
    // The property step ignores its input, so elements of these kinds load no stored values.
    BasicMetaObject<E> meta = new BasicMetaObject<>(kind, clazz, () -> (E)new Light((BasicMetaObject<?>)self[0]), (e, values) -> {},
                                                    null, null, children);
    self[0] = meta;
    return meta;
  }

  /** The delegate of an element: the meta object of its kind and the auto-created flag. */
  public static class Light extends LightBaseRegularElement {
    private final BasicMetaObject<?> myMeta;

    Light(@NotNull BasicMetaObject<?> meta) {
      myMeta = meta;
    }

    @Override
    public @NotNull BasicMetaObject<?> getMetaObject() {
      return myMeta;
    }

    /**
     * A delegate has no name or place in the tree of its own, so it gives an empty name and null
     * parents; Element keeps the name and reaches its parent through its family.
     */
    @Override
    public @NotNull String getName() {
      return "";
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return myMeta.kind;
    }

    @Override
    public @Nullable BasicElement getParent() {
      return null;
    }

    @Override
    public @Nullable Family<? extends BasicElement> getParentFamily() {
      return null;
    }
  }

  /**
   * Linear search that compares kinds by identity, and the first family registered with a kind
   * wins. Example: a Table's list holds its column family, so familyOf(COLUMN) returns it, while
   * familyOf(INDEX) gives null unless a subclass registered one.
   */
  private static @Nullable ModFamily<?> familyOf(@NotNull List<BaseFamily<? extends BaseRegularElement<?>>> families, @NotNull ObjectKind kind) {
    for (BaseFamily<?> family : families) {
      if (family.getKind() == kind) return family;
    }
    return null;
  }

  /** The root: its families and the model's dbms. */
  public static class Root extends BaseRoot<Light> implements BasicModRoot {
    private final List<BaseFamily<? extends BaseRegularElement<?>>> myFamilies = new ArrayList<>();

    public Root(@NotNull BaseModel model) {
      super(model);
    }

    /**
     * Registers a family and returns it, so a subclass can assign a field and register it in one
     * step from its constructor. Registration order is the order of getFamilies.
     */
    protected <F extends BaseFamily<? extends BaseRegularElement<?>>> @NotNull F family(@NotNull F family) {
      myFamilies.add(family);
      return family;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    @Override
    public @NotNull List<BaseFamily<? extends BaseRegularElement<?>>> getFamilies() {
      // A read-only view over the live list, so families registered after this call still show up
      // in it.
      return Collections.unmodifiableList(myFamilies);
    }

    @Override
    public @Nullable ModFamily<?> familyOf(@NotNull ObjectKind kind) {
      return KindModel.familyOf(myFamilies, kind);
    }

    @Override
    public Dbms getDbms() {
      // Reads the dbms from the root's model, through its meta model.
      return getModel().getMetaModel().dbms;
    }
  }

  /** What every element below the root has: a name, a comment and its families. */
  public abstract static class Element extends BaseRegularElement<Light> {
    private final List<BaseFamily<? extends BaseRegularElement<?>>> myFamilies = new ArrayList<>();
    private String myName = "";
    private String myComment;
    private boolean myNameSurrogate;

    protected Element(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    protected <F extends BaseFamily<? extends BaseRegularElement<?>>> @NotNull F family(@NotNull F family) {
      myFamilies.add(family);
      return family;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return getMetaObject().kind;
    }

    /**
     * The parent is the owner of the family that holds this element, and the cast requires that
     * owner to be a BasicElement.
     */
    @Override
    public @NotNull BasicElement getParent() {
      return (BasicElement)getParentFamily().owner;
    }

    @Override
    public @NotNull List<BaseFamily<? extends BaseRegularElement<?>>> getFamilies() {
      return Collections.unmodifiableList(myFamilies);
    }

    @Override
    public @Nullable ModFamily<?> familyOf(@NotNull ObjectKind kind) {
      return KindModel.familyOf(myFamilies, kind);
    }

    public @NotNull String getName() {
      return myName;
    }

    /**
     * Like every setter here, calls modifying(false) first and only then writes the field; a new
     * setter should keep that order.
     */
    public void setName(String name) {
      modifying(false);
      myName = name;
    }

    /**
     * Gives the same field as getName, because this class keeps no separate real name.
     */
    public @NotNull String getRealName() {
      return myName;
    }

    public String getComment() {
      return myComment;
    }

    public void setComment(@Nullable String comment) {
      modifying(false);
      myComment = comment;
    }

    public boolean isNameSurrogate() {
      return myNameSurrogate;
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      modifying(false);
      myNameSurrogate = nameSurrogate;
    }
  }

  /** A table: the parent of its columns, which the factory given makes. */
  public static class Table<C extends Column> extends Element implements BasicModTable {
    private final BasePositioningNamingFamily<C> myColumns;

    public Table(@NotNull BaseFamily<?> family, int entityId, @NotNull ElementFactory<C> columns) {
      super(family, entityId);
      // Made in the constructor with this table as its owner, so from the start the column family
      // is the first entry of the table's families.
      myColumns = family(new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, columns));
    }

    @Override
    public @NotNull BasePositioningNamingFamily<C> getColumns() {
      return myColumns;
    }
  }

  /** A column of a table: its type, nullability and default. */
  public static class Column extends Element implements BasicModTableColumn {
    /**
     * Starts as DataType.UNKNOWN, so getDataType never returns null before a type is set. The
     * default expression stays null until it is set.
     */
    private DataType myDataType = DataType.UNKNOWN;
    private boolean myNotNull;
    private String myDefaultExpression;

    public Column(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public @NotNull DataType getDataType() { return myDataType; }
    public void setDataType(@NotNull DataType dataType) { modifying(false); myDataType = dataType; }
    @Override public boolean isNotNull() { return myNotNull; }
    public void setNotNull(boolean notNull) { modifying(false); myNotNull = notNull; }
    @Override public String getDefaultExpression() { return myDefaultExpression; }
    public void setDefaultExpression(String defaultExpression) { modifying(false); myDefaultExpression = defaultExpression; }
  }

  /** An element with a source text. */
  public abstract static class SourceElement extends Element {
    private CompositeText mySourceText;

    protected SourceElement(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public CompositeText getSourceText() { return mySourceText; }
    public void setSourceText(CompositeText sourceText) { modifying(false); mySourceText = sourceText; }
  }
}
