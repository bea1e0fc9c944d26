/*
 * Draws one row of an import popup as the statement text JSImportAction gives for the candidate,
 * its descriptor and the place. The row has the import icon and no container text. The candidate
 * and descriptor are fixed when the renderer is made, so one renderer draws the rows of one
 * candidate.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.util.PlatformIcons;
import org.jetbrains.annotations.NotNull;

import javax.swing.JList;

/**
 * Shows a candidate with one import as the whole import statement it would add.
 */
public class JSFullImportRenderer extends ES6QualifiedNamedElementRenderer<JSElement> {
  @NotNull private final JSImportCandidate myCandidate;
  @NotNull private final JSImportDescriptor myDescriptor;
  @NotNull private final PsiElement myPlace;

  public JSFullImportRenderer(@NotNull JSImportCandidate candidate, @NotNull JSImportDescriptor descriptor, @NotNull PsiElement place) {
    myCandidate = candidate;
    myDescriptor = descriptor;
    myPlace = place;
  }

  /** The import statement, whatever element is asked for. */
  @Override
  public String getElementText(JSElement element) {
    // The text depends only on the fields, so any element gets the same statement.
    return JSImportAction.getImportStatementText(myCandidate, myDescriptor, myPlace);
  }

  @Override
  public String getContainerText(JSElement element, String name) {
    // Null means no container text is shown, since the statement already names the module.
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes")
  protected boolean customizeNonPsiElementLeftRenderer(ColoredListCellRenderer renderer, JList list, Object value, int index,
                                                       boolean selected, boolean hasFocus) {
    renderer.setIcon(PlatformIcons.IMPORT_ICON);
    // Passes the candidate's element, which getElementText ignores, so the row shows the same
    // statement text.
    renderer.append(getElementText(myCandidate.getElement()));
    return true;
  }
}
