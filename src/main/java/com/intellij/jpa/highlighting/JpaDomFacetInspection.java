/*
 * Warns when a persistence descriptor file is not registered with any JPA facet of the modules
 * that JamCommonUtil.getAllDependentModules returns for its module, and attaches a quick fix that
 * registers it. checkFileElement collects those modules' JPA facets and looks for one whose
 * persistence.xml descriptor points at this exact virtual file. With no facets at all it offers
 * AddFacetFix, which creates a facet; with facets but no match it offers
 * AddToFacetConfigurationFix. Both fixes go through doFix, which either acts directly or lets the
 * user pick a module or facet in a popup, then writes the file URL into the facet configuration
 * and restarts highlighting.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.highlighting.BasicDomElementsInspection;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaDomFacetInspection extends BasicDomElementsInspection<Persistence> {
  public JpaDomFacetInspection() {
    super(Persistence.class);
  }

  @Override
  public void checkFileElement(final DomFileElement<Persistence> element, final DomElementAnnotationHolder holder) {
    final Module elementModule = element.getModule();
    // A file that belongs to no module is not checked.
    if (elementModule == null) {
      return;
    }

    final VirtualFile virtualFile = element.getFile().getVirtualFile();
    assert virtualFile != null;
    // Stays false unless some facet lists this virtual file with persistence.xml meta data;
    // descriptors of other kinds never set it, even when they point at this file.
    boolean found = false;
    Module[] modulesToLookAt = JamCommonUtil.getAllDependentModules(elementModule);
    // With no modules there is nothing to search and no module a fix could target, so no warning
    // is raised.
    if (modulesToLookAt.length == 0) {
      return;
    }
    final List<JpaFacet> facets = collectFacets(modulesToLookAt);
    for (JpaFacet facet : facets) {
      for (ConfigFile configFile : facet.getDescriptors()) {
        if (JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA == configFile.getMetaData() &&
            virtualFile.equals(configFile.getVirtualFile())) {
          found = true;
        }
      }
    }
    // Both branches use the same message and differ only in the fix: with no facets one must be
    // created, otherwise the file is added to an existing one.
    if (facets.isEmpty()) {
      holder.createProblem(element, HighlightSeverity.WARNING, JpaMessages.message("warning.cfg.xml.not.in.any.facet"),
                           createAddFacetQuickFix(modulesToLookAt));
    }
    else if (!found) {
      holder.createProblem(element, HighlightSeverity.WARNING, JpaMessages.message("warning.cfg.xml.not.in.any.facet"),
                           new AddToFacetConfigurationFix(modulesToLookAt));
    }
  }

  /**
   * Flattens each module's JPA facets into one list in module order, so a module with several
   * facets contributes all of them.
   */
  private static List<JpaFacet> collectFacets(final Module[] modulesToLookAt) {
    return ContainerUtil.concat(modulesToLookAt, module -> FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID));
  }

  public static LocalQuickFix[] createAddFacetQuickFix(Module[] modules) {
    return new LocalQuickFix[]{new AddFacetFix(modules)};
  }

  /**
   * Registers the inspected file's URL as the persistence.xml descriptor of a JPA facet, creating
   * the facet when the chosen target is a bare module.
   */
  private static class AddToFacetConfigurationFix extends IntentionAndQuickFixAction {
    private final Module[] myModules;

    AddToFacetConfigurationFix(Module[] modules) {
      myModules = modules;
    }

    @NotNull
    @Override
    public @IntentionName String getName() {
      return JpaMessages.message("name.fix.add.to.facet.configuration");
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return JpaMessages.message("jpa.quickfix.family");
    }

    /**
     * Returning false lets doFix show its popup outside a write action; doAddToFacet opens its own
     * write command for the actual change.
     */
    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
      doFix(project, file.getVirtualFile(), editor);
    }

    private void doFix(final Project project, final VirtualFile file, final Editor editor) {
      final String url = file.getUrl();
      final List<JpaFacet> facets = collectFacets(myModules);
      // One module with no facet gets a new facet, and one module with one facet has that facet
      // updated; two modules or two facets lead to the popup.
      if (myModules.length == 1 && (facets.isEmpty() || facets.size() == 1)) {
        doAddToFacet(myModules[0], facets.isEmpty() ? null : facets.get(0), url);
      }
      else {
        final List<Object> items = new ArrayList<>();
        ContainerUtil.addAll(items, myModules);
        items.addAll(facets);
        // modules that already have a facet are offered through the facet itself
        for (JpaFacet facet : facets) {
          items.remove(facet.getModule());
        }
        // Items are ordered by display name, for example "core" before "web/JPA", and the popup
        // filter uses the same names.
        items.sort((o1, o2) -> Comparing.compare(getItemName(o1), getItemName(o2)));
        final JBPopup popup = JBPopupFactory.getInstance().createPopupChooserBuilder(items)
          .setRenderer(SimpleListCellRenderer.create((label, o, index) -> {
            label.setIcon(o instanceof Module ? ModuleType.get(((Module)o)).getIcon() : ((Facet)o).getType().getIcon());
            label.setText(getItemName(o));
          }))
          .setTitle(JpaMessages.message("popup.title.choose.module.and.facet"))
            .setMovable(true)
            .setItemChosenCallback(o -> {
              // Choosing a module passes a null facet so that a new one is created; choosing a
              // facet updates it within its own module.
              Module module = o instanceof Module ? (Module)o : ((Facet)o).getModule();
              final JpaFacet facet = o instanceof Module ? null : (JpaFacet)o;
              doAddToFacet(module, facet, url);
            }).setNamerForFiltering(o -> getItemName(o))
          .createPopup();
        popup.showCenteredInCurrentWindow(project);
      }
    }

    @NlsSafe
    private static String getItemName(Object o) {
      // A module named "web" shows as "web", and its facet "JPA" shows as "web/JPA"; anything that
      // is not a Module is cast to Facet.
      return o instanceof Module ? ((Module)o).getName() : ((Facet)o).getModule().getName() + "/" + ((Facet)o).getName();
    }

    private void doAddToFacet(@NotNull final Module module, @Nullable final JpaFacet facet, final String url) {
      WriteCommandAction.writeCommandAction(module.getProject()).withName(getName()).run(() -> {
        // A null facet means a new facet is added with JpaFacetType's default name and no
        // underlying facet, and that new facet then receives the descriptor.
        JpaFacet chosenFacet = facet != null
          ? facet
          : (JpaFacet)FacetManager.getInstance(module)
            .addFacet(JpaFacetType.getInstance(), JpaFacetType.getInstance().getDefaultFacetName(), null);
        ((JpaFacetConfiguration)chosenFacet.getConfiguration()).getDescriptorsConfiguration()
          .replaceConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, url);
      });
      // The annotation cache is dropped and the analyzer restarted after the write, so the warning
      // is recomputed against the new facet configuration.
      DomElementAnnotationsManager.getInstance(module.getProject()).dropAnnotationsCache();
      DaemonCodeAnalyzer.getInstance(module.getProject()).restart();
    }
  }

  /**
   * Behaves exactly like its parent and only changes the displayed name; it is attached when no
   * facet exists, and doFix then creates one.
   */
  private static class AddFacetFix extends AddToFacetConfigurationFix {
    AddFacetFix(final Module[] modules) {
      super(modules);
    }

    @Override
    public @NotNull String getName() {
      return JpaMessages.message("name.fix.create.facet.and.add.to.facet.configuration");
    }
  }
}
