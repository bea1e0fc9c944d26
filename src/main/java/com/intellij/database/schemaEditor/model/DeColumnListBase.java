/*
 * Base for table children defined by an ordered column list, where entries may be null. Subclasses
 * supply the columns. Change detection walks both lists in step and compares entries by identity,
 * not by content, then defers to the superclass.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.util.DasUtil;
import com.intellij.database.view.models.EditorModelUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DeColumnListBase extends DeTableChild {
  protected DeColumnListBase(@NotNull DeModel model) {super(model);}

  public DeColumnListBase(@NotNull String name, @NotNull DeTable parent, @NotNull DeModel model) {super(name, parent, model);}

  public abstract @NotNull Iterable<@Nullable DeColumn> getColumns();

  public @NotNull Iterable<@NotNull String> getColumnNames() {
    // Null entries are shown as DasUtil.NO_NAME so every position still yields a name.
    return JBIterable.from(getColumns()).map(c -> c == null ? DasUtil.NO_NAME : c.name);
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject obj, @NotNull Collection<? extends DeObject> ignoreSelf, @NotNull Collection<? extends DeObject> ignoreRecursive) {
    return isObjectsIdentityAltered(getColumns(), ((DeColumnListBase)obj).getColumns()) ||
           super.isAlteredIgnoringChild(obj, ignoreSelf, ignoreRecursive);
  }

  protected static @Nullable <T extends DeObject> T nullize(@Nullable T a) {
    // A stub with an empty name counts as absent, the same as null.
    return a == null || EditorModelUtil.isStub(a) && StringUtil.isEmpty(a.name) ? null : a;
  }

  protected static boolean isObjectIdentityAltered(@Nullable DeObject a, @Nullable DeObject b) {
    a = nullize(a);
    b = nullize(b);
    // After nullize, one absent side means a change unless both are absent.
    if (a == null || b == null) {
      return a != b;
    }
    else if (EditorModelUtil.isStub(a) && EditorModelUtil.isStub(b)) {
      return a.isAltered(b); // force full check of a stub model
    }
    else {
      // Two non-stub objects count as the same column when either one is the edited object of the
      // other.
      return a.getEditedObject() != b && b.getEditedObject() != a; // rely on edited objects
    }
  }

  protected static boolean isObjectsIdentityAltered(@NotNull Iterable<? extends DeObject> a, @NotNull Iterable<? extends DeObject> b) {
    Iterator<? extends DeObject> ait = a.iterator();
    Iterator<? extends DeObject> bit = b.iterator();
    while (ait.hasNext() && bit.hasNext()) {
      if (isObjectIdentityAltered(ait.next(), bit.next())) return true;
    }
    // A length difference counts as altered: with [a,b] against [a] the loop stops after one match
    // and only the first iterator has more, so the result is true.
    return ait.hasNext() != bit.hasNext();
  }
}
