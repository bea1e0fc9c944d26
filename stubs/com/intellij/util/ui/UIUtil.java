// Stand-in for the IDE platform's UIUtil: only what this project calls.
package com.intellij.util.ui;

import java.awt.Color;
import javax.swing.UIManager;

public final class UIUtil {
  private UIUtil() {
  }

  /** Client property of a scroll pane: the sides of its border to keep. */
  public static final String KEEP_BORDER_SIDES = "KEEP_BORDER_SIDES";

  /** Runs the task on the UI thread: here there is none, so at once. */
  /** Puts the border around the component's own one. */
  public static void addBorder(javax.swing.JComponent component, javax.swing.border.Border border) {
    component.setBorder(component.getBorder() == null ? border : javax.swing.BorderFactory.createCompoundBorder(border, component.getBorder()));
  }

  /**
   * Runs the task at once on the calling thread in this stub. The platform runs it at once only on
   * the event thread and otherwise queues it there.
   */
  public static void invokeLaterIfNeeded(Runnable runnable) {
    runnable.run();
  }

  public static String rightArrow() {
    return "\u2192";
  }

  public static Color getInactiveTextColor() {
    Color color = UIManager.getColor("Label.disabledForeground");
    return color != null ? color : Color.GRAY;
  }

  public static Color getListForeground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
    return color != null ? color : Color.BLACK;
  }

  public enum FontSize {NORMAL, SMALL, MINI}

  public static java.awt.Font getLabelFont(FontSize size) {
    java.awt.Font font = UIManager.getFont("Label.font");
    if (font == null) font = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 13);
    return size == FontSize.NORMAL ? font : font.deriveFont(font.getSize2D() - (size == FontSize.SMALL ? 2 : 4));
  }

  /** The component and all components inside it, as a tree. */
  public static com.intellij.util.containers.JBTreeTraverser<java.awt.Component> uiTraverser(java.awt.Component root) {
    return com.intellij.util.containers.JBTreeTraverser.<java.awt.Component>from(
      c -> c instanceof java.awt.Container container ? java.util.Arrays.asList(container.getComponents()) : java.util.List.of()).withRoot(root);
  }

  /** Runs the computation on the event thread and waits for it. */
  public static <T> T invokeAndWaitIfNeeded(com.intellij.openapi.util.Computable<T> computable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) return computable.compute();
    java.util.concurrent.atomic.AtomicReference<T> result = new java.util.concurrent.atomic.AtomicReference<>();
    try {
      javax.swing.SwingUtilities.invokeAndWait(() -> result.set(computable.compute()));
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
    return result.get();
  }

  public static void setEnabled(java.awt.Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof java.awt.Container container) {
      for (java.awt.Component child : container.getComponents()) {
        setEnabled(child, enabled, true);
      }
    }
  }

  public static final Color SIDE_PANEL_BACKGROUND = new Color(0xF2F2F2);

  public static javax.swing.Icon getBalloonWarningIcon() {
    return com.intellij.icons.AllIcons.General.Warning;
  }

  /** Fits the dialog that holds the component to its preferred size; no dialog is shown here. */
  public static void setupEnclosingDialogBounds(javax.swing.JComponent component) {
  }

  public static java.awt.Font getToolTipFont() {
    return new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
  }

  /** The text without its first mnemonic mark. */
  public static String removeMnemonic(String text) {
    int i = text.indexOf('&');
    return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
  }
}
