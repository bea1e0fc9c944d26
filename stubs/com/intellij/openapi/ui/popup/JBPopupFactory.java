// Stand-in for the IDE platform's JBPopupFactory: only what this project calls.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> ListPopup createListPopup(ListPopupStep<T> step) {
    return new ListPopup() {
      private boolean myAutoHandle;

      @Override
      public ListPopupStep<?> getListStep() {
        return step;
      }

      @Override
      public void setHandleAutoSelectionBeforeShow(boolean autoHandle) {
        myAutoHandle = autoHandle;
      }

      @Override
      public void showInBestPositionFor(com.intellij.openapi.editor.Editor editor) {
        showInBestPositionFor((com.intellij.openapi.actionSystem.DataContext)null);
      }

      @Override
      public void show(com.intellij.ui.awt.RelativePoint point) {
        showInBestPositionFor((com.intellij.openapi.actionSystem.DataContext)null);
      }

      /** No popup can be shown here; a popup of one item that handles auto-selection before it shows chooses that item. */
      @Override
      public void showInBestPositionFor(com.intellij.openapi.actionSystem.DataContext dataContext) {
        if (!myAutoHandle || step.getValues().size() != 1) return;
        step.onChosen(step.getValues().get(0), true);
        if (step instanceof com.intellij.openapi.ui.popup.util.BaseListPopupStep<?> base && base.getFinalRunnable() != null) {
          base.getFinalRunnable().run();
        }
      }
    };
  }

  /**
   * The content is ignored: the popup built here never shows, unlike the platform's, which
   * displays the given component.
   */
  public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
    return new ComponentPopupBuilder() {
    };
  }

  /**
   * Text, type and listener are ignored: this balloon shows nothing, while the platform's shows
   * the HTML text.
   */
  public BalloonBuilder createHtmlTextBalloonBuilder(String htmlContent, com.intellij.openapi.ui.MessageType messageType,
                                                     javax.swing.event.HyperlinkListener listener) {
    return new BalloonBuilder() {
    };
  }

  /**
   * The list is ignored here; the platform's builder offers its items for choosing.
   */
  public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(java.util.List<? extends T> list) {
    return new IPopupChooserBuilder<>();
  }

  public enum ActionSelectionAid {NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS}

  /** A popup of the group's actions; none can be shown here, so it chooses nothing. */
  public ListPopup createActionGroupPopup(String title, com.intellij.openapi.actionSystem.ActionGroup actionGroup,
                                          com.intellij.openapi.actionSystem.DataContext dataContext, ActionSelectionAid aid,
                                          boolean showDisabledActions, Runnable disposeCallback, int maxRowCount) {
    return createListPopup(new com.intellij.openapi.ui.popup.util.BaseListPopupStep<>(title, java.util.List.of()));
  }

  public ListPopup createActionGroupPopup(String title, com.intellij.openapi.actionSystem.ActionGroup actionGroup,
                                          com.intellij.openapi.actionSystem.DataContext dataContext, ActionSelectionAid selectionAidMethod,
                                          boolean showDisabledActions) {
    return createActionGroupPopup(title, actionGroup, dataContext, selectionAidMethod, showDisabledActions, null, -1);
  }
}
