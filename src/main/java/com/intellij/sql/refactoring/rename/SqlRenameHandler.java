/*
 * Rename handler for SQL named elements that is offered only when the element has an SQL name
 * element and the in-place SQL rename handler declines the same data context, so the two are never
 * offered together.
 */
package com.intellij.sql.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.sql.refactoring.rename.inplace.SqlInplaceRenameHandler;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class SqlRenameHandler extends PsiElementRenameHandler {
  @Override
  public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
    return SqlInplaceRenameHandler.isRenameable(getElement(dataContext)) &&
           !getInplace().isAvailableOnDataContext(dataContext);
  }

  @Override
  protected boolean shouldCheckInProject() {
    return false;
  }

  private SqlInplaceRenameHandler myInplace;
  private SqlInplaceRenameHandler getInplace() {
    if (myInplace == null) {
      // Looked up on first use among the registered rename-handler extensions and kept in the
      // field.
      myInplace = JBIterable.from(EP_NAME.getExtensionList()).filter(SqlInplaceRenameHandler.class).first();
    }
    return myInplace;
  }
}
