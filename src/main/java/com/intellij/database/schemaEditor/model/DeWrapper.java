/*
 * Lazily turns basic model elements into editor objects and keeps the results in a per-instance
 * cache, so each element is exported at most once. Cache misses go to the model's export helper
 * and yield null for elements it cannot export. getChildren walks the edited basic element's
 * children through that cache and drops the nulls. The parent is a plain field that copyFrom
 * re-maps through the copier.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.openapi.util.Conditions;
import com.intellij.util.Function;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.JBIterable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DeWrapper extends DeObject {
  public DeObject parent;
  /**
   * Cache key is the basic element itself; the export helper is cast to the basic kind, so the
   * model must supply one of that type.
   */
  private final Map<BasicElement, DeObject> myCache = FactoryMap.create(key -> {
    SchemaExporters.BasicSchemaExportHelper helper = (SchemaExporters.BasicSchemaExportHelper)model.getExportHelper();
    if (!helper.canExport(key)) return null;
    return helper.export(key, true);
  });
  private final Function<BasicElement, DeObject> WRAPPER = object -> wrap(object);

  public DeWrapper(@NotNull DeModel model) {
    super(model);
  }

  public DeWrapper(@NotNull String name, @NotNull DeModel model, @Nullable DeObject parent) {
    super(name, model);
    this.parent = parent;
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    // Assumes obj is a DeWrapper; its parent is mapped through the copier rather than shared with
    // the source.
    parent = copier.copy(((DeWrapper)obj).parent, false);
    return this;
  }

  @Override
  public @Nullable DeObject getParent() {
    return parent;
  }

  @Override
  public @NotNull JBIterable<DeObject> getChildren() {
    // With nothing being edited there are no children, rather than a null dereference.
    if (getEditedBasic() == null) return JBIterable.empty();
    // Elements the helper refused become null in wrap and are filtered out here.
    return getEditedBasic().getDasChildren(null).map(this.<DeObject>wrapper()).filter(Conditions.notNull());
  }

  @Nullable
  protected <De extends DeObject> De wrap(BasicElement object) {
    //noinspection unchecked
    return object == null? null : (De)myCache.get(object);
  }

  @SuppressWarnings("unchecked")
  protected <De extends DeObject> Function<BasicElement, De> wrapper() {
    // Casting through the raw Function lets the one WRAPPER instance serve any requested subtype.
    return (Function<BasicElement, De>)(Function)WRAPPER;
  }
}
