/*
 * Compares two database objects in a modal schema diff. The action takes either two selected
 * objects, or one object plus a target picked in a chooser, and aligns them to a common object
 * kind. It then wraps each side in a DbDiffElement tied to a DbDiffRoot and hands both to
 * SchemaDiffRequest. The settings built here carry the ignore options and migration actions shared
 * by both sides. Alignment and chooser filtering both rely on fillPossible walking single-child
 * chains.
 */
package com.intellij.database.model.diff;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.ui.DatabaseTargetChooser;
import com.intellij.database.dbimport.ui.tree.DatabaseChooseByNamePanel;
import com.intellij.database.model.DasTableChild;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.script.generator.ScriptingOptionStatic;
import com.intellij.database.util.DasUtil;
import com.intellij.database.model.DasObject;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.diff.DiffDialogHints;
import com.intellij.diff.DiffManager;
import com.intellij.icons.AllIcons;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SchemaDiffAction extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    Pair<DbElement, DbElement> elements = getElements(e);
    DbElement single = getSingleElement(e);
    // Enabled for two selected objects that align to the same kind, or for exactly one database
    // object even though its counterpart is not chosen yet.
    e.getPresentation().setEnabled(project != null && (elements != null || single != null));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    Pair<DbElement, DbElement> pair = getElements(e);
    // An aligned pair is diffed directly; when two selected objects do not align, getSingleElement
    // also returns null because the selection length is not one, so nothing happens.
    if (pair != null) {
      showDiff(pair.first, pair.second);
      return;
    }

    DbElement single = getSingleElement(e);
    if (single != null) showDiffWithChooser(single);
  }

  private static void showDiffWithChooser(@NotNull DbElement single) {
    Set<ObjectKind> kinds = new HashSet<>();
    // The chooser offers only the kinds found on the selected object's single-child chain, which
    // are the kinds alignElements matches against on this side.
    fillPossible(single, o -> kinds.add(o.getKind()));
    DbElement element = new DatabaseTargetChooser(single.getProject(), "", new DatabaseChooseByNamePanel.DatabaseChooseByNameContributor(kinds.toArray(new ObjectKind[0])))
      .choose(DatabaseBundle.message("compare.with"));
    if (element == null) return;

    // Alignment can still fail, for example when the chosen target belongs to a table; then no
    // diff is shown.
    Pair<DbElement, DbElement> pair = alignElements(single, element);
    if (pair == null) return;
    showDiff(pair.first, pair.second);
  }

  private static void showDiff(@NotNull DbElement from, @NotNull DbElement to) {
    Dbms dbms1 = from.getDataSource().getDbms();
    Dbms dbms2 = to.getDataSource().getDbms();
    // Both DBMS values are passed so that DBMS-specific options appear if either side supports
    // them.
    DirDiffSettings settings = createSettings(dbms1, dbms2);
    Couple<DbDiffElement> elements = createElements(from, to, settings);
    // Null when either side has no basic model element.
    if (elements == null) return;
    SchemaDiffRequest request = new SchemaDiffRequest(elements.first, elements.second);
    DiffManager.getInstance().showDiff(from.getProject(), request, DiffDialogHints.MODAL);
  }

  @NotNull
  public static DirDiffSettings createSettings(@NotNull Dbms dbms1, @NotNull Dbms dbms2) {
    DirDiffSettings settings = new DirDiffSettings();
    settings.showSize = false;
    settings.showDate = false;
    settings.showCompareModes = false;
    // Size, date, compare-mode and sync features of the directory diff are turned off; comparison
    // is tuned through the custom ignore options below.
    settings.enableSyncActions = false;
    DefaultActionGroup options = new DefaultActionGroup(DatabaseBundle.message("action.options.text"), true);
    options.getTemplatePresentation().setIcon(AllIcons.General.GearPlain);

    addActionOption(settings, "IGNORE_ORDER", DatabaseBundle.message("action.ignore.order.text"), "alt O", options);
    addActionOption(settings, "IGNORE_CASE", DatabaseBundle.message("action.ignore.case.text"), "alt C", options);
    addActionOption(settings, "IGNORE_IMPLICIT_OBJECTS", DatabaseBundle.message("action.ignore.implicit.objects.text"), "alt I", options);
    addActionOption(settings, "IGNORE_SOURCE_CODE", DatabaseBundle.message("action.ignore.source.code.text"), "alt S", options);
    // Owner and definer options are added when at least one side's DBMS is applicable for the
    // matching scripting option, so a pair where only one data source qualifies still shows the
    // option.
    if (ScriptingOptionStatic.IGNORE_OWNER.getApplicableDbs().value(dbms1) || ScriptingOptionStatic.IGNORE_OWNER.getApplicableDbs().value(dbms2)) {
      addActionOption(settings, "PG_IGNORE_OWNER", DatabaseBundle.message("action.ignore.owner.text"), "alt W", options);
    }
    if (ScriptingOptionStatic.IGNORE_DEFINER.getApplicableDbs().value(dbms1) || ScriptingOptionStatic.IGNORE_DEFINER.getApplicableDbs().value(dbms2)) {
      addActionOption(settings, "MYSQL_IGNORE_DEFINER", DatabaseBundle.message("action.ignore.definer.text"), "alt D", options);
    }
    // The options group comes first, then a separator, then the forward and backward migration
    // actions.
    settings.addExtraAction(options);
    settings.addExtraAction(Separator.getInstance());
    settings.addExtraAction(new DbMigrationAction(DbMigrationAction.Direction.FORWARD));
    settings.addExtraAction(new DbMigrationAction(DbMigrationAction.Direction.BACKWARD));
    return settings;
  }

  private static void addActionOption(DirDiffSettings settings, String key, @NlsActions.ActionText String text, String shortcut, DefaultActionGroup options) {
    // Seeds customSettings with the option's current value under the same key the toggle action
    // uses, so the diff starts from the stored state.
    settings.customSettings.put(key, DbDiffCheckOption.getOption(key));
    options.add(new DbDiffCheckOption(key, text, shortcut));
  }

  @Nullable
  public static Couple<DbDiffElement> createElements(DbElement e1, DbElement e2, DirDiffSettings settings) {
    BasicElement b1 = getElement(e1);
    BasicElement b2 = getElement(e2);
    if (b1 == null || b2 == null) return null;
    // If either side is a container, both sides keep their own element as the diff value instead
    // of stepping to its parent, which keeps the two sides at the same level.
    boolean stepUp = DbDiffElement.isContainer(b1) || DbDiffElement.isContainer(b2);
    // Each side receives the other element so that its DbDiffRoot is built for the counterpart's
    // DBMS.
    DbDiffElement de1 = createElement(e1, settings, e2, stepUp);
    DbDiffElement de2 = createElement(e2, settings, e1, stepUp);
    return de1 == null || de2 == null ? null : Couple.of(de1, de2);
  }

  @Nullable
  private static BasicElement getElement(DbElement e) {
    // A data source maps to its model's root, or to null when that model is not a BasicModel.
    if (e instanceof DbDataSource) {
      BasicModel model = ObjectUtils.tryCast(((DbDataSource)e).getModel(), BasicModel.class);
      return model == null ? null : (BasicElement)model.getRoot();
    }
    else {
      return ObjectUtils.tryCast(e.getDelegate(), BasicElement.class);
    }
  }

  @Nullable
  public static DbDiffElement createElement(DbElement element, DirDiffSettings settings, DbElement other, boolean stepUp) {
    Dbms dbms = DbImplUtilCore.getDbms(other);
    BasicElement e = getElement(element);
    if (e == null) {
      return null;
    }
    // Without stepUp the parent becomes the diff value, so the chosen element shows up as one of
    // its children; an element without a parent is used as is.
    BasicElement realRoot = !stepUp && e.getParent() != null ? e.getParent() : e;
    // The root keeps the chosen element e while the diff element's value is realRoot;
    // SchemaDiffTool compares these two to detect the step up.
    DbDiffRoot root = new DbDiffRoot(element.getDataSource(), settings, dbms, e);
    return new DbDiffElement(root, realRoot, createAltElement(root.getAltModel(), realRoot));
  }

  /** Try to convert current value into an object of kind <code>e.getKind()</code> of the alt model */
  private static BasicModElement createAltElement(@Nullable BasicModModel model, BasicElement e) {
    if (model == null) return null;
    // Null when there is no alt model or the alt meta model has no best match for e's meta object.
    BasicMetaObject<?> meta = model.getMetaModel().findBestMetaObject(e.getMetaObject());
    if (meta == null) return null;
    //noinspection unchecked
    Ref<BasicModElement> res = Ref.create();
    model.modify(BasicModRoot.class, r -> {
      res.set(instantiate(r, meta));
      // When no object could be instantiated, the root's children are dropped so that a partially
      // built chain does not remain.
      if (res.isNull()) BasicModMixinElement.dropChildren(r);
    });
    return res.get();
  }

  @Nullable
  private static BasicModElement instantiate(@NotNull BasicModElement o, @NotNull BasicMetaObject<?> meta) {
    // Recursion ends at the meta object whose kind equals the given element's kind.
    if (meta.kind == o.getKind()) return o;
    BasicMetaObject<?> parentMeta = meta.getParent();
    // Builds the parent chain first: for a table meta under a schema meta under the root kind, the
    // root is returned as is, a new schema is created in it, and then a new table is created in
    // that schema.
    BasicModElement parent = parentMeta == null ? null : instantiate(o, parentMeta);
    ModFamily<?> family = parent == null ? null : ((BasicModMixinElement)parent).familyOf(meta.kind);
    // Null when any ancestor could not be instantiated or the parent has no family for this kind.
    return family == null ? null : family.createNewOne();
  }

  @Nullable
  private static DbElement getSingleElement(AnActionEvent e) {
    PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
    // Only a selection of exactly one element counts, and only if that element is a DbElement.
    return elements == null || elements.length != 1 ? null : ObjectUtils.tryCast(elements[0], DbElement.class);
  }

  @Nullable
  private static Pair<DbElement, DbElement> getElements(AnActionEvent e) {
    PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
    // Null unless exactly two elements are selected and both are DbElements.
    if (elements == null || elements.length != 2 || !(elements[0] instanceof DbElement) || !(elements[1] instanceof DbElement)) return null;
    return alignElements((DbElement)elements[0], (DbElement)elements[1]);
  }

  @Nullable
  private static Pair<DbElement, DbElement> alignElements(DbElement e1, DbElement e2) {
    Map<ObjectKind, DbElement> possible1 = new HashMap<>();
    Map<ObjectKind, DbElement> possible2 = new HashMap<>();
    // Each map records kind to element along that side's single-child chain, and e1 and e2 become
    // the last element reached on their chain.
    e1 = fillPossible(e1, o -> possible1.put(o.getKind(), o));
    e2 = fillPossible(e2, o -> possible2.put(o.getKind(), o));

    // Walks e1 back up its own chain until a kind also present on the other side is found, then
    // takes the other side's element of that kind. For example, a database D with one schema S
    // against a schema T gives maps {DATABASE: D, SCHEMA: S} and {SCHEMA: T}; e1 is S, so the
    // first check picks T and the result is (S, T).
    while (true) {
      DbElement same = possible2.get(e1.getKind());
      if (same != null) {
        e2 = same;
        break;
      }
      DbElement p = e1.getParent();
      // The walk stops at the top or at a parent that was not on the chain; the kind check below
      // then rejects pairs that still differ.
      if (p == null || !possible1.containsKey(p.getKind())) break;
      e1 = p;
    }
    if (e1.getKind() != e2.getKind()) return null;
    // Objects whose delegate is a DasTableChild are not compared.
    if (e1.getDelegate() instanceof DasTableChild) return null;
    return Pair.create(e1, e2);
  }

  /**
   * Outside a schema, this walks down from el through its only child and reports each element. It
   * stops at a schema, or when single() yields no child, or when no DbElement matches, and returns
   * the last element reached. Inside a schema it reports and returns only el.
   */
  private static DbElement fillPossible(@NotNull DbElement el, @NotNull Consumer<DbElement> consumer) {
    if (DasUtil.getParentOfKind(el, ObjectKind.SCHEMA, true) == null) {
      for (DbElement tmp = el; tmp != null; ) {
        consumer.accept(tmp);
        el = tmp;
        DasObject child = tmp.getKind() == ObjectKind.SCHEMA ? null : tmp.getDasChildren(null).single();
        tmp = child == null ? null : DbImplUtilCore.findElement(tmp.getDataSource(), child);
      }
    }
    else {
      consumer.accept(el);
    }
    return el;
  }
}
