package com.intellij.lang.javascript.modules.imports;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

import javax.swing.ListCellRenderer;
import java.util.List;

/**
 * The list of import candidates to choose from; each row is drawn by the candidate's own renderer, and the chosen
 * candidate goes to the processor.
 */
public final class JSImportPopup {
  /**
   * Only static members; never instantiated.
   */
  private JSImportPopup() {
  }

  /** Makes the renderer of one candidate's row. */
  public interface RendererFactory {
    @NotNull
    ListCellRenderer<Object> create(@NotNull JSImportCandidate candidate);
  }

  @NotNull
  public static JBPopup createPopup(@NotNull Project project,
                                    @NotNull RendererFactory rendererFactory,
                                    @NotNull List<? extends JSImportCandidate> candidates,
                                    @NotNull String title,
                                    @NotNull Processor<? super JSImportCandidate> processor) {
    // A new renderer is made for each row from that row's candidate, so candidates of different
    // kinds can draw differently in one list.
    ListCellRenderer<JSImportCandidate> renderer = (list, value, index, selected, hasFocus) ->
      rendererFactory.create(value).getListCellRendererComponent(list, value, index, selected, hasFocus);
    return JBPopupFactory.getInstance().<JSImportCandidate>createPopupChooserBuilder(candidates)
      .setRenderer(renderer)
      .setTitle(title)
      .setItemChosenCallback(processor::process)
      .createPopup();
  }
}
