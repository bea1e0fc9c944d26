/*
 * Base for actions that change one selected database object through an editor dialog and generate
 * an ALTER script for the change. The update method shows the action only when the selection
 * resolves to a model element that the subclass accepts, whose data source qualifies, and whose
 * dialect can script the change for the server version. The action is enabled only if that element
 * may also be modified. The actionPerformed method resolves the same element, finds its
 * search-path namespace and opens the subclass's dialog. The nested dialog copies the element into
 * a separate in-memory model, lets the editor change that copy, and scripts the difference between
 * the two models.
 */
package com.intellij.database.actions.ddl;

import com.google.common.collect.ImmutableMap;
import com.intellij.database.Dbms;
import com.intellij.database.dbimport.ImportUtil;
import com.intellij.database.model.ElementDelta;
import com.intellij.database.model.MemoryTextStorage;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicMateNamespace;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.schemaEditor.DbObjectEditor;
import com.intellij.database.schemaEditor.DbObjectEditorDialogBase;
import com.intellij.database.schemaEditor.DbObjectEditorFactory;
import com.intellij.database.script.generator.CustomScriptingOptions;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.script.generator.ScriptingAlterTaskBuilder;
import com.intellij.database.script.generator.ScriptingCapabilities;
import com.intellij.database.script.generator.ScriptingOptionStatic;
import com.intellij.database.script.generator.ScriptingTaskBuilder;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.BasicPaths;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.LoaderContext;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.Version;
import com.intellij.database.view.DatabaseContextFun;
import com.intellij.database.view.DatabaseRefactoringHandler;
import com.intellij.database.view.ui.DatabaseScriptDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseModifyObjectAction extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    JBIterable<@NotNull DbElement> selection = DatabaseContextFun.getSelectedDbElements(e.getDataContext());
    // The single() call gives null unless exactly one object is selected, and getElement then
    // yields null, so the action is hidden.
    DbElement single = selection.single();
    BasicElement element = getElement(single);
    // The element null check comes first, so single is known to be non-null before its data source
    // is read.
    boolean visible = element != null && isAcceptable(element) && canPerformOn(single.getDataSource()) && isSupported(element);
    e.getPresentation().setVisible(visible);
    // Enabling depends on visibility, so a hidden action is never enabled.
    e.getPresentation().setEnabled(visible && ImportUtil.canModify(single));
  }

  /**
   * A data source qualifies if it can be connected to, or if its delegate is an SqlDataSource.
   */
  public static boolean canPerformOn(DbDataSource dataSource) {
    return DbImplUtilCore.canConnectTo(dataSource) || dataSource.getDelegate() instanceof SqlDataSource;
  }

  public boolean isSupported(@NotNull BasicElement e) {
    Dbms dbms = DbImplUtilCore.getDbms(e);
    ScriptingCapabilities capabilities = ScriptGenerators.INSTANCE.forDbms(dbms).capabilities(e);
    BasicModel model = e.getModel();
    // Without a model, the check runs against Version.INFINITY rather than a real server version.
    Version version = model == null ? Version.INFINITY : model.getRoot().getServerVersion();
    return isSupported(capabilities, version);
  }

  /**
   * Subclasses decide, from the dialect's capabilities and the server version, whether their kind
   * of change can be scripted.
   */
  protected abstract boolean isSupported(ScriptingCapabilities capabilities, Version version);

  /**
   * Hook for narrowing the action to certain elements; by default it accepts every resolved
   * element.
   */
  protected boolean isAcceptable(BasicElement e) {
    return true;
  }

  /**
   * If the selected object's delegate is not a BasicElement, this falls back to the root of the
   * data source's model. It returns null when that model is not a BasicModel.
   */
  @Contract("null->null")
  static BasicElement getElement(DbElement single) {
    BasicElement element = single == null ? null : ObjectUtils.tryCast(single.getDelegate(), BasicElement.class);
    if (element == null && single != null) {
      BasicModel model = ObjectUtils.tryCast(single.getDataSource().getModel(), BasicModel.class);
      element = model == null ? null : model.getRoot();
    }
    return element;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    JBIterable<@NotNull DbElement> selection = DatabaseContextFun.getSelectedDbElements(e.getDataContext());
    DbElement single = selection.single();
    BasicElement element = getElement(single);
    BasicModel model = element == null ? null : element.getModel();
    // A null model also covers a null selection, so single is non-null after this point.
    if (model == null) return;

    DbDataSource dataSource = single.getDataSource();
    // The tryCast gives null when the search-path object is not a namespace.
    BasicNamespace current = ObjectUtils.tryCast(DbImplUtil.getSearchPathObjectForSwitch(dataSource, element),  BasicNamespace.class);
    SearchPath searchPath = ObjectPaths.searchPathOf(current);
    DatabaseScriptDialog dialog = createRefactoringDialog(dataSource, model, element, searchPath);
    dialog.initAndShow();
  }

  protected abstract @NotNull DatabaseScriptDialog createRefactoringDialog(@NotNull DbDataSource dataSource,
                                                                           @NotNull BasicModel model,
                                                                           @NotNull BasicElement element,
                                                                           @Nullable SearchPath searchPath);

  /**
   * Editing happens on a copy: the original element and model are the diff source, and the target
   * model holds the edited copy.
   */
  protected abstract static class Dialog extends DbObjectEditorDialogBase {
    protected final BasicElement myElement;
    private final BasicModel myModel;
    protected final DbObjectEditorFactory myFactory;
    private final DbObjectEditor myEditor;
    private final BasicModModel myTargetModel;
    private final BasicModElement myTargetElement;

    public Dialog(@NotNull DbDataSource dataSource,
                  @NotNull BasicModel model,
                  @NotNull BasicElement element,
                  @Nullable final SearchPath searchPath,
                  final @NlsContexts.DialogTitle String title) {
      super(dataSource.getProject(), dataSource, searchPath, title);
      myElement = element;
      myModel = model;
      // The factory is assigned before createEditor runs, so subclass editors can already use
      // myFactory.
      myFactory = DbObjectEditorFactory.forDbms(myModel.getDbms());
      myEditor = createEditor(dataSource.getProject());
      // The target model is a fresh in-memory model of the same dialect, kept separate from the
      // live model.
      myTargetModel = new ModelFactory(new MemoryTextStorage()).createModel(myModel.getDbms());
      // The element is pulled into the target model, and apply later writes the user's edits into
      // this copy.
      myTargetElement = myFactory.<BasicModElement>pull(myTargetModel, myElement, myElement.getMetaObject());

      ScriptingCapabilities capabilities = ScriptGenerators.INSTANCE.byModel(model).capabilities(element);
      Version version = model.getRoot().getServerVersion();
      // A property can be edited only if the dialect can alter it at the model's server version.
      myEditor.enable(property -> capabilities.canAlter((BasicMetaPropertyId)property).get(version));

      myEditor.initCompletion(dataSource, searchPath, ObjectPaths.of(myElement));
    }

    protected abstract @NotNull DbObjectEditor createEditor(@NotNull Project project);

    @Override
    protected void fillContext(@NotNull DatabaseRefactoringHandler handler) {
      LoaderContext context = handler.getContext();
      // When namespace tracking is on and the target is a BasicMateNamespace, the scope drops the
      // old path and adds the new one, so a renamed namespace stays in scope.
      if (myTargetElement instanceof BasicMateNamespace && DatabaseSettings.getSettings().trackNamespaces) {
        ObjectPath src = BasicPaths.of(myElement);
        ObjectPath tgt = BasicPaths.of(myTargetElement);
        context.getScopeUpdater().toRemove(src);
        context.getScopeUpdater().toAdd(tgt);
        context.include(tgt);
      } else {
        context.include(myElement);
      }
      super.fillContext(handler);
    }

    @Override
    protected void reset() {
      // Loads the original element's values into the editor, discarding unapplied edits.
      myEditor.reset(myElement);
    }

    @Override
    protected void apply() {
      // Copies the editor's values onto the target copy, using the original for comparison.
      myEditor.apply(myElement, myTargetElement);
    }

    @Override
    protected DbObjectEditor getObjectEditor() {
      return myEditor;
    }

    @Override
    protected ScriptingTaskBuilder createBuilder() {
      ScriptingAlterTaskBuilder builder = new ScriptingAlterTaskBuilder(myModel, myTargetModel);
      BasicElement e1 = myElement;
      BasicElement e2 = myTargetElement;
      // Walks both parent chains in lockstep, pairing each level and skipping the root, until
      // either chain ends. For a column in a table in a schema, this yields three pairs: column,
      // table and schema.
      while (e1 != null && e2 != null) {
        if (e1.getKind() != ObjectKind.ROOT) builder.getCorrespondence().add(ElementDelta.create(e1, e2));
        e1 = e1.getParent();
        e2 = e2.getParent();
      }
      // USER_GRANTS is switched on in the custom scripting options.
      builder.setOptions(new CustomScriptingOptions(ImmutableMap.of(ScriptingOptionStatic.USER_GRANTS, true)));
      return builder;
    }
  }
}
