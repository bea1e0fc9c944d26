package com.intellij.database.view;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * Copies elements of one model into a modifiable model of the same dbms. An element goes under the copy of its
 * parent, which is made when the target lacks it; an element already there by kind and name is reused.
 */
public final class ModelLightCopier {
  private ModelLightCopier() {
  }

  /** The copy of the element in the target, with its properties but not its children. Must run inside a change of the target. */
  public static @NotNull BasicModElement copy(@NotNull BasicElement source, @NotNull BasicModModel target) {
    return copy(source, target, false);
  }

  /** The copy of the element in the target; with children, its whole subtree is copied too. Must run inside a change of the target. */
  public static @NotNull BasicModElement copy(@NotNull BasicElement source, @NotNull BasicModModel target, boolean withChildren) {
    BasicElement parent = source.getParent();
    BasicModElement res;
    // A source without a parent is the root. It maps onto the target's root, which is reused and
    // never created.
    if (parent == null) {
      res = (BasicModElement)target.getRoot();
    }
    else {
      // copyPath makes every missing ancestor first, so the parent exists before the child is
      // looked for or created.
      BasicModElement targetParent = copyPath(parent, target);
      ModFamily<?> family = Objects.requireNonNull(targetParent.familyOf(source.getKind()),
                                                   () -> "no " + source.getKind() + " under " + targetParent.getKind());
      BasicModElement existing = find(family, source);
      // Matching by kind and name lets a repeated copy reuse the element instead of adding a twin;
      // a reused element gets its properties overwritten.
      res = existing != null ? existing : Objects.requireNonNull(family.createNewOne(), () -> "cannot create " + source.getKind());
    }
    copyProperties(source, res);
    if (withChildren) {
      for (Family<? extends BasicElement> family : source.getFamilies()) {
        ModFamily<?> tgt = res.familyOf(family.getKind());
        // Families the target element lacks are skipped here, unlike the requireNonNull for the
        // element itself.
        if (tgt != null) copyFamily(family, tgt);
      }
    }
    return res;
  }

  /** Copies every element of the family, with its subtree, into the target family. */
  public static void copyFamily(@NotNull Family<?> source, @NotNull ModFamily<?> target) {
    for (Object o : source) {
      // Entries that are not basic elements are skipped.
      if (!(o instanceof BasicElement element)) continue;
      BasicModElement existing = find(target, element);
      // Reuse works as in copy, by kind and name; a null from createNewOne throws here without a
      // message.
      BasicModElement copy = existing != null ? existing : Objects.requireNonNull(target.createNewOne());
      copyProperties(element, copy);
      for (Family<? extends BasicElement> family : element.getFamilies()) {
        ModFamily<?> tgt = copy.familyOf(family.getKind());
        if (tgt != null) copyFamily(family, tgt);
      }
    }
  }

  /** The element of the target at the place of the source, copied with its ancestors where missing. */
  private static @NotNull BasicModElement copyPath(@NotNull BasicElement source, @NotNull BasicModModel target) {
    BasicElement parent = source.getParent();
    if (parent == null) return (BasicModElement)target.getRoot();
    BasicModElement targetParent = copyPath(parent, target);
    ModFamily<?> family = targetParent.familyOf(source.getKind());
    // Without the family nothing can be found, and copy below throws if the kind cannot live under
    // the parent.
    BasicModElement existing = family == null ? null : find(family, source);
    // The copy is made without children, so only the path gets filled in. Ancestors already
    // present are found at each level, not made again.
    return existing != null ? existing : copy(source, target, false);
  }

  private static @Nullable BasicModElement find(@NotNull Family<?> family, @NotNull BasicElement source) {
    ObjectKind kind = source.getKind();
    for (Object o : family) {
      // Kinds are compared by identity and names by equals, so two null names match.
      if (o instanceof BasicModElement e && e.getKind() == kind && Objects.equals(e.getName(), source.getName())) return e;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static void copyProperties(@NotNull BasicElement source, @NotNull BasicModElement target) {
    BasicMetaObject<BasicElement> meta = (BasicMetaObject<BasicElement>)source.getMetaObject();
    // Properties are copied only when the target is of the meta object's class; otherwise the
    // target keeps what it had.
    if (meta != null && meta.clazz.isInstance(target)) meta.copyProperties(source, target);
  }
}
