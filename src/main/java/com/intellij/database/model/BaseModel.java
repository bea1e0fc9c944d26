package com.intellij.database.model;

import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The base of the generated models. A model holds modifiable elements ({@link BaseRoot}, {@link BaseRegularElement})
 * in families; each keeps its property values in a light element (its delegate), made by the meta object of its
 * kind. A frozen light element may be shared; the first change to it goes to a copy (see
 * {@link BaseElement#modifying(boolean)}).
 */
public abstract class BaseModel implements BasicModModel {
  private final ModelTextStorage myTextStorage;
  private long myModificationCount;
  private int myLastEntityId;
  /**
   * Keyed by identity, not equals: two equal but distinct schema objects keep separate versions.
   */
  private final Map<BasicSchema, Long> mySourcesVersions = new java.util.IdentityHashMap<>();

  protected BaseModel(@NotNull ModelTextStorage textStorage) {
    myTextStorage = textStorage;
  }

  @Override
  public abstract @NotNull BasicMetaModel<?> getMetaModel();

  @Override
  public abstract @NotNull BasicRoot getRoot();

  @Override
  public <R> void modify(@NotNull Class<R> rootClass, @NotNull java.util.function.Consumer<? super R> change) {
    // The count is raised before the change runs, so a change that throws still counts as a
    // modification.
    modifying();
    // Throws ClassCastException when the root is not of rootClass, after the count was already
    // raised.
    change.accept(rootClass.cast(getRoot()));
  }

  @Override
  public @Nullable Long getSchemaSourcesVersion(@NotNull BasicSchema schema) {
    return mySourcesVersions.get(schema);
  }

  @Override
  public void setSchemaSourcesVersion(@NotNull BasicSchema schema, @Nullable Long version) {
    // Null removes the entry, so getSchemaSourcesVersion returns null again, the same as for a
    // schema never given a version.
    if (version == null) mySourcesVersions.remove(schema); else mySourcesVersions.put(schema, version);
  }

  public @NotNull ModelTextStorage getTextStorage() {
    return myTextStorage;
  }

  @Override
  public long getModificationCount() {
    return myModificationCount;
  }

  /** Called before each change of an element of this model. */
  protected void modifying() {
    myModificationCount++;
  }

  int nextEntityId() {
    // Pre-increment: the first id is 1, so 0 is never given. Ids are counted per model, not per
    // family, so they are unique across all families of the model.
    return ++myLastEntityId;
  }

  /** One instance for equal strings, as elements repeat the same names and types many times. */
  public static @NotNull String deduplicate(@NotNull String s) {
    return s.intern();
  }

  public static @Nullable String deduplicateNullable(@Nullable String s) {
    return s == null ? null : s.intern();
  }

  /** An unmodifiable copy; null stands for the empty list. */
  public static <T> @NotNull List<T> immutable(@Nullable List<T> list) {
    // A copy, so later changes to the argument do not show through. All empty inputs share one
    // empty list.
    return list == null || list.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
  }

  public static <T> @NotNull Set<T> immutable(@Nullable Set<T> set) {
    // LinkedHashSet keeps the argument's iteration order.
    return set == null || set.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(set));
  }

  public static <K, V> @NotNull Map<K, V> immutable(@Nullable Map<K, V> map) {
    // LinkedHashMap keeps the argument's iteration order.
    return map == null || map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(new java.util.LinkedHashMap<>(map));
  }

  public static boolean eq(@Nullable Object a, @Nullable Object b) {
    return Objects.equals(a, b);
  }

  public static @NotNull Dbms validateDbms(@NotNull Dbms dbms) {
    // Throws NullPointerException with the message "dbms" when given null, despite the annotation.
    return Objects.requireNonNull(dbms, "dbms");
  }

  /** Ties a reference to the kind of element under which its targets are looked up, and to the kinds of its targets. */
  protected static void bind(@NotNull BasicMetaReference<?, ?> reference,
                             @NotNull BasicMetaObject<?> scope,
                             @NotNull BasicMetaObject<?>[] targets) {
    reference.bind(scope, targets);
  }

  /** A copy of a light element, not frozen, with all its properties. */
  @SuppressWarnings("unchecked")
  public static <E extends BasicElement> @NotNull E copyLight(@NotNull E element) {
    // Throws ClassCastException for an element that is not a LightBaseElement.
    BasicMetaObject<E> meta = (BasicMetaObject<E>)((LightBaseElement)element).getMetaObject();
    E copy = meta.newElement();
    meta.copyProperties(element, copy);
    return copy;
  }

  /** The part of a light element that holds no properties of a kind: whether it may still change. */
  public abstract static class LightBaseElement implements BasicModElement {
    private boolean myFrozen;
    private boolean myAutoCreated;

    /** Throws when the element is frozen: a frozen element may be shared and never changes. */
    protected void checkFrozen() {
      if (myFrozen) throw new IllegalStateException("The element is frozen: " + getKind() + " " + getName());
    }

    public void freeze() {
      // One-way: nothing in this class clears the flag.
      myFrozen = true;
    }

    public boolean isFrozen() {
      return myFrozen;
    }

    public abstract @NotNull BasicMetaObject<?> getMetaObject();

    public boolean getAutoCreatedFlag() {
      return myAutoCreated;
    }

    @Override
    public void setAutoCreated(boolean autoCreated) {
      // Checked before the write, so a frozen element is left unchanged when this throws.
      checkFrozen();
      myAutoCreated = autoCreated;
    }

    /** A light element is in no family, so there is nothing to drop it from. */
    @Override
    public void drop() {
      throw new UnsupportedOperationException("A light element is in no family");
    }
  }

  public abstract static class LightBaseRegularElement extends LightBaseElement {
  }

  public abstract static class LightBaseRoot extends LightBaseElement {
  }

  /** A modifiable element: it keeps its values in its delegate and tells its model of each change. */
  public abstract static class BaseElement<L extends BasicModElement> implements BasicModMixinElement {
    private L myDelegate;

    protected BaseElement(@NotNull L delegate) {
      myDelegate = delegate;
    }

    public @NotNull L getDelegate() {
      return myDelegate;
    }

    public abstract @NotNull BaseModel getModel();

    /**
     * Called before each change. When the change goes to the delegate and the delegate is frozen (shared), the
     * element first takes a copy of it of its own.
     */
    protected void modifying(boolean delegateChange) {
      // The model's count is raised even when only the element, not its delegate, changes.
      getModel().modifying();
      // The copy is not frozen, so the element copies only once and later changes go to the copy
      // directly. Other elements sharing the frozen delegate keep it unchanged.
      if (delegateChange && myDelegate instanceof LightBaseElement light && light.isFrozen()) {
        myDelegate = copyLight(myDelegate);
      }
    }

    public @NotNull BasicMetaObject<?> getMetaObject() {
      return ((LightBaseElement)myDelegate).getMetaObject();
    }

    public @Nullable ModFamily<?> familyOf(@NotNull ObjectKind kind) {
      // No family of any kind here; a subclass that has families returns them.
      return null;
    }

    @Override
    public void setAutoCreated(boolean autoCreated) {
      // When the flag already has that value, neither is the count raised nor a frozen delegate
      // copied.
      if (isAutoCreated() == autoCreated) return;
      // Must come before the write: writing to a frozen delegate throws in checkFrozen.
      modifying(true);
      myDelegate.setAutoCreated(autoCreated);
    }

    protected @NotNull String getNameImpl() {
      return myDelegate.getName();
    }
  }

  /** The modifiable root of a model. */
  public abstract static class BaseRoot<L extends BasicModElement> extends BaseElement<L> {
    private final BaseModel myModel;

    @SuppressWarnings("unchecked")
    protected BaseRoot(@NotNull BaseModel model) {
      // The delegate is made before myModel is set, so getModel() returns null while the
      // superclass constructor runs.
      super((L)model.getMetaModel().root.newElement());
      myModel = model;
    }

    @Override
    public @NotNull BaseModel getModel() {
      return myModel;
    }

    @Override
    public @Nullable BasicElement getParent() {
      return null;
    }

    @Override
    public @Nullable ModFamily<? extends BasicElement> getParentFamily() {
      return null;
    }

    @Override
    public void drop() {
      throw new UnsupportedOperationException("The root cannot be dropped");
    }
  }

  /** A modifiable element in a family of its parent. */
  public abstract static class BaseRegularElement<L extends BasicModElement> extends BaseElement<L> {
    private final BaseFamily<?> myParentFamily;
    private final int myEntityId;

    @SuppressWarnings("unchecked")
    protected BaseRegularElement(@NotNull BaseFamily<?> parentFamily, int entityId) {
      // The owner's meta object must have a child meta object for the family's kind; otherwise
      // this throws NullPointerException with "no <kind> under <owner kind>".
      super((L)Objects.requireNonNull(parentFamily.owner.getMetaObject().getChild(parentFamily.getKind()),
                                      () -> "no " + parentFamily.getKind() + " under " + parentFamily.owner.getKind()).newElement());
      myParentFamily = parentFamily;
      myEntityId = entityId;
    }

    @Override
    public @NotNull BaseModel getModel() {
      // The model is reached through the owner chain up to the root.
      return myParentFamily.owner.getModel();
    }

    @Override
    public @NotNull BaseFamily<?> getParentFamily() {
      return myParentFamily;
    }

    /** The number of the element in its model, given when it was made. */
    public int getEntityId() {
      return myEntityId;
    }

    @Override
    public void drop() {
      // Does nothing when the element is no longer in its family.
      myParentFamily.remove(this);
    }
  }

  /** Makes the elements of a family. */
  public interface ElementFactory<E extends BaseRegularElement<?>> {
    @NotNull E create(@NotNull BaseFamily<E> family, int entityId);
  }

  /** The children of one kind of a modifiable element, in the order they were added. */
  public static class BaseFamily<E extends BaseRegularElement<?>> implements ModFamily<E> {
    public final @NotNull BaseElement<?> owner;
    private final ObjectKind myKind;
    private final ElementFactory<E> myFactory;
    protected final List<E> myElements = new ArrayList<>();
    private final Set<E> mySyncPending = new LinkedHashSet<>();

    public BaseFamily(@NotNull BaseElement<?> owner, @NotNull ObjectKind kind, @NotNull ElementFactory<E> factory) {
      this.owner = owner;
      myKind = kind;
      myFactory = factory;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return myKind;
    }

    @Override
    public @NotNull Iterator<E> iterator() {
      // Read-only. Changing the family while iterating makes the iterator throw
      // ConcurrentModificationException.
      return Collections.unmodifiableList(myElements).iterator();
    }

    @Override
    public boolean isEmpty() {
      return myElements.isEmpty();
    }

    public int size() {
      return myElements.size();
    }

    public @NotNull List<E> toList() {
      // A live view, not a copy: it shows later additions and removals.
      return Collections.unmodifiableList(myElements);
    }

    /** A new element at the end of the family. */
    public @NotNull E createElement() {
      BaseModel model = owner.getModel();
      // The count is raised before the factory runs. The element is added only after the factory
      // returns, so a throwing factory adds nothing but still uses up an id.
      model.modifying();
      E element = myFactory.create(this, model.nextEntityId());
      myElements.add(element);
      return element;
    }

    @Override
    public @NotNull E createNewOne() {
      return createElement();
    }

    public void remove(@NotNull BaseRegularElement<?> element) {
      // Only a real removal raises the count. Removing twice, or removing an element of another
      // family, changes nothing.
      if (myElements.remove(element)) {
        owner.getModel().modifying();
        // Without this, a dropped element left in the pending set would be held until the next
        // removeSyncPendingChildren.
        mySyncPending.remove(element);
      }
    }

    @Override
    public void markChildrenAsSyncPending() {
      // Every current child becomes pending. Children not confirmed through createOrGet or renew
      // before removeSyncPendingChildren are then removed. Children created after this call are
      // not pending.
      mySyncPending.addAll(myElements);
    }

    /** The element is kept: it is no longer waiting to be synchronized. */
    protected void synchronizedElement(@NotNull E element) {
      mySyncPending.remove(element);
    }

    @Override
    public void removeSyncPendingChildren() {
      // No count change when nothing is pending.
      if (mySyncPending.isEmpty()) return;
      owner.getModel().modifying();
      myElements.removeAll(mySyncPending);
      mySyncPending.clear();
    }

    @Override
    public void sort() {
    }
  }

  /** A family whose children are found by name. */
  public static class BaseNamingFamily<E extends BaseRegularElement<?>> extends BaseFamily<E> implements ModNamingFamily<E> {
    public BaseNamingFamily(@NotNull BaseElement<?> owner, @NotNull ObjectKind kind, @NotNull ElementFactory<E> factory) {
      super(owner, kind, factory);
    }

    /** The first child of that name, or null. */
    public @Nullable E get(@NotNull String name) {
      for (E element : myElements) {
        // Linear scan with exact, case-sensitive comparison; with duplicate names the earliest
        // added wins.
        if (element.getName().equals(name)) return element;
      }
      return null;
    }

    @Override
    public E createOrGet(String name) {
      E element = get(name);
      if (element == null) {
        // The element joins the family before it gets its name, so it is briefly unnamed.
        element = createElement();
        ((BasicModNamedElement)element).setName(name);
      }
      // Found or new, the element is no longer pending and survives removeSyncPendingChildren.
      synchronizedElement(element);
      return element;
    }

    @Override
    public void sort() {
      // List.sort is stable, so equal names keep their relative order. The order is String's
      // natural one, which is case-sensitive.
      myElements.sort(Comparator.comparing(BasicElement::getName));
    }
  }

  /** A family whose children are found by name and kept apart by object id. */
  public static class BaseNamingIdentifyingFamily<E extends BaseRegularElement<?>> extends BaseNamingFamily<E>
    implements ModNamingIdentifyingFamily<E> {
    public BaseNamingIdentifyingFamily(@NotNull BaseElement<?> owner, @NotNull ObjectKind kind, @NotNull ElementFactory<E> factory) {
      super(owner, kind, factory);
    }

    /** The child with that object id, or null. */
    public @Nullable E getByObjectId(long objectId) {
      for (E element : myElements) {
        // Elements that are not BasicIdentifiedElement never match.
        if (element instanceof BasicIdentifiedElement identified && identified.getObjectId() == objectId) return element;
      }
      return null;
    }

    @Override
    public E renew(long objectId, String name) {
      // Matched by object id, not by name, so a renamed object keeps its element and only takes
      // the new name.
      E element = getByObjectId(objectId);
      if (element == null) {
        element = createElement();
        ((BasicModIdentifiedElement)element).setObjectId(objectId);
      }
      ((BasicModNamedElement)element).setName(name);
      synchronizedElement(element);
      return element;
    }
  }

  /** A family whose children stand in the order of their position, such as columns. */
  public static class BasePositioningNamingFamily<E extends BaseRegularElement<?>> extends BaseNamingFamily<E>
    implements ModPositioningNamingFamily<E> {
    public BasePositioningNamingFamily(@NotNull BaseElement<?> owner, @NotNull ObjectKind kind, @NotNull ElementFactory<E> factory) {
      super(owner, kind, factory);
    }

    @Override
    public void sort() {
      // Elements without a position count as 0. The stable sort keeps their relative order and
      // puts them before positive positions.
      myElements.sort(Comparator.comparingInt(e -> e instanceof com.intellij.database.model.basic.BasicArrangedElement arranged ? arranged.getPosition() : 0));
    }
  }

  /** The family of an element that has no children of a kind: always empty, and nothing can be made in it. */
  @SuppressWarnings("rawtypes")
  public static final class NullFamily implements ModNamingIdentifyingFamily, ModPositioningNamingFamily {
    /**
     * A single shared instance; it has no state.
     */
    public static final NullFamily INSTANCE = new NullFamily();

    private NullFamily() {
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.NONE;
    }

    @Override
    public @NotNull Iterator iterator() {
      return Collections.emptyIterator();
    }

    @Override
    public Object renew(long objectId, String name) {
      throw new UnsupportedOperationException("No children of this kind");
    }

    @Override
    public Object createOrGet(String name) {
      throw new UnsupportedOperationException("No children of this kind");
    }

    @Override
    public void markChildrenAsSyncPending() {
    }

    @Override
    public void removeSyncPendingChildren() {
    }

    @Override
    public void sort() {
    }
  }
}
