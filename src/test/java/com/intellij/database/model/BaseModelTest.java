/*
 * Builds a minimal model the way generated models are built: an Item interface, a light delegate
 * that holds property values and throws once frozen, a light root, an ItemElement wrapper that
 * reads through its delegate and calls modifying(true) before writing, a Root with one family of
 * items, and a Model binding that root to a meta model. The meta objects say how to create each
 * light object, how to set it from a property map, which properties it has and which child meta
 * objects it has. The tests cover renewing an item by object id during synchronization, writes to
 * a frozen delegate going to a copy, light copies, and a family whose kind the root's meta object
 * does not list.
 */
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The model base on a model of one kind of child under its root, made the way the generated models are. */
class BaseModelTest {
  /**
   * An element that is both renamable and has a modifiable object id.
   */
  interface Item extends BasicModNamedElement, BasicModIdentifiedElement {
  }

  /**
   * A plain holder of the item's properties; each setter calls checkFrozen first, so after
   * freeze() a setter throws IllegalStateException, as the third test shows.
   */
  static final class LightItem extends BaseModel.LightBaseRegularElement implements Item {
    private String myName = "";
    private long myObjectId;
    private String myComment;

    /**
     * Kind TABLE, created by LightItem::new, named from the "Name" entry of a property map, with
     * three properties: name defaulting to "", object id to 0 and comment to null. equalProperties
     * compares through these. The generic array of BasicMetaProperty is what needs the unchecked
     * suppression.
     */
    @SuppressWarnings("unchecked")
    static final BasicMetaObject<Item> META = new BasicMetaObject<>(
      ObjectKind.TABLE, Item.class, LightItem::new, (item, properties) -> item.setName(properties.get("Name")),
      new BasicMetaProperty[]{
        new BasicMetaProperty<Item, String>(BasicNamedElement.NAME, "", Item::getName, Item::setName, false),
        new BasicMetaProperty<Item, Long>(BasicIdentifiedElement.OBJECT_ID, 0L, Item::getObjectId, Item::setObjectId, false),
        new BasicMetaProperty<Item, String>(BasicNamedElement.COMMENT, null, Item::getComment, Item::setComment, false)},
      null);

    @Override public @NotNull BasicMetaObject<?> getMetaObject() { return META; }
    @Override public @NotNull String getName() { return myName; }
    @Override public void setName(String name) { checkFrozen(); myName = name; }
    @Override public long getObjectId() { return myObjectId; }
    @Override public void setObjectId(long objectId) { checkFrozen(); myObjectId = objectId; }
    @Override public String getComment() { return myComment; }
    @Override public void setComment(@Nullable String comment) { checkFrozen(); myComment = comment; }
    /**
     * Names are never surrogate here, and the setter ignores its argument.
     */
    @Override public boolean isNameSurrogate() { return false; }
    @Override public void setNameSurrogate(boolean nameSurrogate) { }
    @Override public @NotNull String getRealName() { return myName; }
    @Override public @NotNull ObjectKind getKind() { return ObjectKind.TABLE; }
    @Override public @Nullable BasicElement getParent() { return null; }
    @Override public @Nullable Family<? extends BasicElement> getParentFamily() { return null; }
  }

  static final class LightRoot extends BaseModel.LightBaseRoot implements BasicModRoot {
    /**
     * Lists LightItem.META as its child meta object, which is how a family of kind TABLE under the
     * root makes its items; the last test shows a VIEW family fails.
     */
    static final BasicMetaObject<BasicModRoot> META =
      new BasicMetaObject<>(ObjectKind.ROOT, BasicModRoot.class, LightRoot::new, (root, properties) -> { }, null, null, LightItem.META);

    @Override public @NotNull BasicMetaObject<?> getMetaObject() { return META; }
    @Override public @NotNull ObjectKind getKind() { return ObjectKind.ROOT; }
    @Override public @Nullable BasicElement getParent() { return null; }
    @Override public @Nullable Family<? extends BasicElement> getParentFamily() { return null; }
  }

  /**
   * Reads go through the delegate; name and object id setters return early when the value is
   * unchanged, so no modification is counted, while setComment always counts one. modifying(true)
   * comes before getDelegate() because, as the second test shows, a frozen delegate is replaced by
   * a copy at that point and the write then goes to the copy.
   */
  static final class ItemElement extends BaseModel.BaseRegularElement<Item> implements Item {
    ItemElement(@NotNull BaseModel.BaseFamily<ItemElement> family, int entityId) { super(family, entityId); }

    @Override public @NotNull String getName() { return getNameImpl(); }
    @Override public void setName(String name) {
      if (getName().equals(name)) return;
      modifying(true);
      getDelegate().setName(name);
    }
    @Override public long getObjectId() { return getDelegate().getObjectId(); }
    @Override public void setObjectId(long objectId) {
      if (getObjectId() == objectId) return;
      modifying(true);
      getDelegate().setObjectId(objectId);
    }
    @Override public String getComment() { return getDelegate().getComment(); }
    @Override public void setComment(@Nullable String comment) {
      modifying(true);
      getDelegate().setComment(comment);
    }
    @Override public boolean isNameSurrogate() { return false; }
    @Override public void setNameSurrogate(boolean nameSurrogate) { }
    @Override public @NotNull String getRealName() { return getName(); }
    @Override public @NotNull ObjectKind getKind() { return ObjectKind.TABLE; }
    /**
     * The parent is the owner of the item's family, which for items is the root.
     */
    @Override public @NotNull BasicElement getParent() { return getParentFamily().owner; }
  }

  static final class Root extends BaseModel.BaseRoot<BasicModRoot> implements BasicModRoot {
    /**
     * The single family of the root: items of kind TABLE, each made by ItemElement::new from the
     * family and an entity id.
     */
    final BaseModel.BaseNamingIdentifyingFamily<ItemElement> items = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, ItemElement::new);

    Root(@NotNull BaseModel model) { super(model); }

    @Override public @NotNull ObjectKind getKind() { return ObjectKind.ROOT; }
    @Override public @NotNull List<? extends Family<? extends BasicElement>> getFamilies() { return List.of(items); }
  }

  static final class Model extends BaseModel {
    /**
     * Ties the PostgreSQL dialect, the root's meta object and the model's constructor together;
     * newModel() builds models through it.
     */
    static final BasicMetaModel<Model> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, Model.class, Model::new);
    private final Root myRoot = new Root(this);

    Model(@NotNull ModelTextStorage storage) { super(storage); }

    @Override public @NotNull BasicMetaModel<?> getMetaModel() { return META; }
    @Override public @NotNull Root getRoot() { return myRoot; }
  }

  @Test
  void renewKeepsAnElementByObjectIdAndSynchronizationDropsTheRest() {
    Model model = Model.META.newModel();
    BaseModel.BaseNamingIdentifyingFamily<ItemElement> items = model.getRoot().items;
    // Creates items with object ids 10 and 11; the count taken after this separates these changes
    // from the renewal's.
    ItemElement orders = items.renew(10, "orders");
    items.renew(11, "lines");
    long count = model.getModificationCount();

    // Every child is marked pending; renewing id 10 under a new name returns the same element
    // renamed, and only "lines", which was not renewed, is removed.
    items.markChildrenAsSyncPending();
    ItemElement renamed = items.renew(10, "purchases");
    items.removeSyncPendingChildren();

    assertSame(orders, renamed);
    assertEquals(List.of("purchases"), items.toList().stream().map(ItemElement::getName).toList());
    assertTrue(model.getModificationCount() > count);
    assertSame(model.getRoot(), renamed.getParent());
  }

  @Test
  void aChangeToAFrozenDelegateGoesToACopy() {
    Model model = Model.META.newModel();
    ItemElement item = model.getRoot().items.createOrGet("orders");
    // The comment is set before the delegate is frozen, so the later copy has to carry it over.
    item.setComment("kept");
    Item shared = item.getDelegate();
    ((BaseModel.LightBaseElement)shared).freeze();

    // Renaming while the delegate is frozen leaves it as "orders" and writes "purchases" into a
    // copy that also keeps the comment.
    item.setName("purchases");

    assertNotSame(shared, item.getDelegate());
    assertEquals("orders", shared.getName());
    assertEquals("purchases", item.getName());
    assertEquals("kept", item.getComment());
  }

  @Test
  void aLightCopyHasEqualPropertiesAndMayChange() {
    LightItem item = new LightItem();
    item.setName("orders");
    item.setObjectId(7);
    item.freeze();

    // The copy is not frozen, so setComment works and makes the properties unequal, while the
    // frozen original still throws on rename.
    Item copy = BaseModel.copyLight((Item)item);

    assertTrue(LightItem.META.equalProperties(item, copy));
    copy.setComment("new");
    assertFalse(LightItem.META.equalProperties(item, copy));
    assertThrows(IllegalStateException.class, () -> item.setName("other"));
  }

  @Test
  void aFamilyOfAnotherKindThanTheMetaObjectKnowsCannotMakeElements() {
    Model model = Model.META.newModel();
    // The root's meta object knows only a TABLE child, so a VIEW family has no way to make an
    // element and createOrGet throws NullPointerException.
    BaseModel.BaseNamingFamily<ItemElement> views =
      new BaseModel.BaseNamingFamily<>(model.getRoot(), ObjectKind.VIEW, ItemElement::new);
    assertThrows(NullPointerException.class, () -> views.createOrGet("v"));
    assertTrue(BaseModel.NullFamily.INSTANCE.isEmpty());
    // immutable turns a null map into an empty one.
    assertEquals(Map.of(), BaseModel.immutable((Map<String, String>)null));
  }
}
