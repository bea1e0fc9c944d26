/*
 * Editable schema model that holds an ordered set of root objects, a casing source and an export
 * helper. It can sit on top of a database model or of another DeModel, forming a chain that unwrap
 * walks down to the underlying database model. Casing lookups are delegated to that sub-model,
 * falling back to exact casing when there is none. traverser walks the roots and their children.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.schemaEditor.SchemaExportHelper;
import com.intellij.database.schemaEditor.SchemaExportHelperImpl;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBTreeTraverser;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeModel implements CasingProvider {
  /**
   * Shared instance with no sub-model and no export helper, so its casing is exact and
   * getExportHelper returns null.
   */
  public static final DeModel STUB = new DeModel(null, null);

  private final CasingProvider myModel;
  private final SchemaExportHelper myHelper;
  /**
   * Insertion-ordered; adding an existing root again has no effect.
   */
  private final Set<DeObject> myRoots = new LinkedHashSet<>();

  public DeModel(@NotNull SchemaExporters exporters,
                 @NotNull DatabaseEditorContext context,
                 @Nullable DasModel model) {
    myModel = model;
    myHelper = exporters.createHelper(context, this);
  }

  /**
   * Layers a new model over an existing one, with an export helper chained to this model.
   */
  public DeModel(@NotNull DeModel model) {
    myModel = model;
    myHelper = SchemaExportHelperImpl.createChained(this);
  }

  private DeModel(@Nullable CasingProvider model, @Nullable SchemaExportHelper helper) {
    myModel = model;
    myHelper = helper;
  }

  @NotNull
  public JBIterable<? extends DeObject> getModelRoots() {
    return JBIterable.from(myRoots);
  }

  @NotNull
  public JBTreeTraverser<DeObject> traverser() {
    // Children come from getDasChildren(null), and traversal starts from the current roots.
    return JBTreeTraverser.<DeObject>from(o -> o.getDasChildren(null)).withRoots(getModelRoots());
  }

  @NotNull
  @Override
  public Casing getCasing(@NotNull ObjectKind kind, @Nullable DasObject context) {
    return myModel == null ? DasUtil.CASING_EXACT : myModel.getCasing(kind, context);
  }

  public void addRoot(@NotNull DeObject obj) {
    myRoots.add(obj);
  }

  public void removeRoot(@NotNull DeObject obj) {
    myRoots.remove(obj);
  }

  /**
   * Null when the sub-model is absent or is a DeModel rather than a database model.
   */
  public DasModel getDasModel() {
    return ObjectUtils.tryCast(myModel, DasModel.class);
  }

  @Nullable
  public DasModel unwrap() {
    // Follows myModel through nested DeModels; the result is null when the chain ends with no
    // model, as it does for STUB.
    CasingProvider tmp = myModel;
    while (tmp instanceof DeModel) {
      tmp = ((DeModel)tmp).myModel;
    }
    return (DasModel)tmp;
  }

  public DeModel getDeModel() {
    return ObjectUtils.tryCast(myModel, DeModel.class);
  }

  public CasingProvider getSubModel() {
    return myModel;
  }

  public SchemaExportHelper getExportHelper() {
    return myHelper;
  }
}
