package com.intellij.database.datagrid;

import com.intellij.openapi.project.Project;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A grid, or a cell of it, as the target of a PSI element, such as the one quick documentation is shown for. */
public class DataGridPomTarget implements PomTarget {
  public final @NotNull DataGrid dataGrid;

  public DataGridPomTarget(@NotNull DataGrid dataGrid) {
    this.dataGrid = dataGrid;
  }

  /** The selected cells of a grid. */
  public static final class Cell extends DataGridPomTarget {
    public Cell(@NotNull DataGrid dataGrid) {
      super(dataGrid);
    }
  }

  /** The PSI element of the target. */
  public static @NotNull PsiElement wrap(@NotNull Project project, @NotNull DataGridPomTarget target) {
    // Each call makes a new element holding the given target and project.
    return new PomTargetPsiElement() {
      @Override
      public PomTarget getTarget() {
        return target;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
  }

  public static @Nullable Cell unwrapCell(@Nullable PsiElement element) {
    // Only a Cell target gives a result; a plain grid target gives null.
    return element instanceof PomTargetPsiElement e && e.getTarget() instanceof Cell cell ? cell : null;
  }

  public static @Nullable DataGrid unwrapDataGrid(@Nullable PsiElement element) {
    // Any target of this class, a Cell included, gives its grid.
    return element instanceof PomTargetPsiElement e && e.getTarget() instanceof DataGridPomTarget target ? target.dataGrid : null;
  }
}
