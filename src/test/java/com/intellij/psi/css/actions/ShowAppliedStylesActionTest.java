/*
 * Drives the show-applied-styles action through update and actionPerformed, using a one-tag page,
 * an editor that reports a fixed caret offset and a project that returns one
 * BrowseCssStylesManager. update sets visibility and text from where the caret falls: on the tag's
 * markup the action shows, inside the tag's text it is hidden and disabled. Performing it twice on
 * the same tag leaves a single tab in the manager.
 */
package com.intellij.psi.css.actions;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.TestCssTree.N;
import com.intellij.psi.css.browse.BrowseCssStylesManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ShowAppliedStylesActionTest {
  private static final class Tag extends N implements XmlTag {
    Tag(Object... parts) { super(parts); }

    @Override
    public String getName() {
      return "p";
    }
  }

  private static final class Text extends N implements XmlTagChild {
    /**
     * Text nodes carry only their text, so they take part in the page's text and offsets.
     */
    Text(String text) { text(text); }
  }

  /** A markup file "<p class="a">hi</p>" of one tag. */
  private static final class Page implements XmlFile {
    /**
     * In the page text the start tag "<p class="a">" takes offsets 0 to 12, "hi" takes 13 and 14,
     * and "</p>" takes 15 to 18; the tests place the caret at 1 and 4 (start tag) and at 14 (the
     * "i" of "hi").
     */
    final Tag tag = new Tag("<p class=\"a\">", new Text("hi"), "</p>");
    final Project project;

    Page(Project project) {
      this.project = project;
      tag.parent = this;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return new PsiElement[]{tag};
    }

    @Override
    public PsiElement getFirstChild() {
      return tag;
    }

    @Override
    public String getText() {
      return tag.getText();
    }

    @Override
    public TextRange getTextRange() {
      // The range starts at 0 and spans the whole tag text, so the page and its single tag cover
      // the same offsets.
      return new TextRange(0, getText().length());
    }

    @Override
    public @NotNull Language getLanguage() {
      return Language.ANY;
    }

    @Override
    public PsiManager getManager() {
      // Only getProject is answered, giving back the page's project so the action can reach it
      // from the file.
      return new PsiManager() {
        @Override
        public @NotNull Project getProject() {
          return project;
        }
      };
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }
  }

  /**
   * Only the caret offset matters: the document is null and moveToOffset does nothing, so the
   * caret stays at the given offset whatever the action does.
   */
  private static Editor editorAt(int offset) {
    return new Editor() {
      @Override
      public Document getDocument() {
        return null;
      }

      @Override
      public CaretModel getCaretModel() {
        return new CaretModel() {
          @Override
          public int getOffset() {
            return offset;
          }

          @Override
          public void moveToOffset(int offset) {
          }
        };
      }
    };
  }

  private static AnActionEvent event(Project project, Page page, int offset) {
    // Data is keyed by the data-key names, and a lookup of any other key gets null from Map.get.
    Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), project, CommonDataKeys.PSI_FILE.getName(), page,
                                      CommonDataKeys.EDITOR.getName(), editorAt(offset));
    return new AnActionEvent(data::get, new Presentation());
  }

  /**
   * The project's getService returns this manager for BrowseCssStylesManager and null for every
   * other service class, so the test can read the tabs the action opened.
   */
  private final BrowseCssStylesManager myManager = new BrowseCssStylesManager();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == BrowseCssStylesManager.class ? serviceClass.cast(myManager) : null;
    }
  };

  @Test
  void actionShowsOnTheTagMarkupAndOpensItsStylesOnce() {
    Page page = new Page(myProject);
    ShowAppliedStylesAction action = new ShowAppliedStylesAction();
    AnActionEvent onName = event(myProject, page, 1);
    action.update(onName);
    assertTrue(onName.getPresentation().isVisible());
    assertEquals("Show Applied Styles for Tag", onName.getPresentation().getText());

    // Offsets 1 and 4 both fall in the same start tag, so both calls target one tag and the
    // manager must end with exactly that tag as its only tab.
    action.actionPerformed(onName);
    action.actionPerformed(event(myProject, page, 4));
    assertEquals(List.of(page.tag), myManager.getTabs());
  }

  @Test
  void actionHidesInsideTheTagText() {
    Page page = new Page(myProject);
    // Offset 14 is the "i" of "hi", inside the tag's text rather than its markup.
    AnActionEvent inText = event(myProject, page, 14);
    new ShowAppliedStylesAction().update(inText);
    assertFalse(inText.getPresentation().isVisible());
    assertFalse(inText.getPresentation().isEnabled());
  }
}
