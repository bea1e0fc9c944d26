// Stand-in for the IDE platform's PsiElementRenameHandler: only what this project calls. The rename dialog and its
// search are the platform's; here the handler only tells whether it applies.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiElementRenameHandler implements RenameHandler {
  public static final ExtensionPointName<RenameHandler> EP_NAME = ExtensionPointName.create("com.intellij.renameHandler");
  public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");

  public static @Nullable PsiElement getElement(@NotNull DataContext dataContext) {
    return PSI_ELEMENT.getData(dataContext);
  }

  @Override
  public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
    return getElement(dataContext) != null;
  }

  protected boolean shouldCheckInProject() {
    return true;
  }
}
