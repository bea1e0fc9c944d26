/*
 * Checks the kinds that CreateStylesheetFileAction offers in its new-file dialog. A dialect
 * language and file type are defined on top of CSS, and a recording builder captures the dialog
 * title and each kind in the order they are added. The project's PropertiesComponent value decides
 * which kind comes first.
 */
package com.intellij.lang.css.actions;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CreateStylesheetFileActionTest {
  /**
   * The dialect has CSS as its base language. It refers to ACSS only inside a method, which runs
   * after both static fields have been set, so the forward reference is not null.
   */
  private static final Language DIALECT = new Language(CSSLanguage.INSTANCE, "ACSS") {
    @Override
    public LanguageFileType getAssociatedFileType() {
      return ACSS;
    }
  };

  private static final LanguageFileType ACSS = new LanguageFileType(DIALECT) {
    @Override
    public @NotNull String getName() {
      return "ACSS";
    }

    @Override
    public @NotNull String getDescription() {
      return "A dialect of CSS";
    }

    @Override
    public @NotNull String getDefaultExtension() {
      return "acss";
    }
  };

  private static List<String> dialog(Project project) {
    List<String> offered = new ArrayList<>();
    // The parent directory is passed as null. Only setTitle and addKind are recorded.
    new CreateStylesheetFileAction().buildDialog(project, null, new CreateFileFromTemplateDialog.Builder() {
      @Override
      public CreateFileFromTemplateDialog.Builder setTitle(String title) {
        offered.add(title);
        return this;
      }

      @Override
      public CreateFileFromTemplateDialog.Builder addKind(String kind, Icon icon, String templateName) {
        // Each kind is recorded as "kind / template name", which lets one string check both the
        // label and the template.
        offered.add(kind + " / " + templateName);
        return this;
      }
    });
    return offered;
  }

  @Test
  void dialogOffersCssAndItsDialectsWithTheLastChosenFirst() {
    Project project = new Project() {};
    // With nothing remembered, CSS is listed first and the dialect after it.
    assertEquals(List.of("New Stylesheet", "CSS file / CSS File.css", "ACSS file / ACSS File.acss"), dialog(project));

    // Storing a kind name under this key moves that kind to the front of the list.
    PropertiesComponent.getInstance(project).setValue("list.type.of.created.stylesheet", "ACSS");
    assertEquals(List.of("New Stylesheet", "ACSS file / ACSS File.acss", "CSS file / CSS File.css"), dialog(project));

    // A remembered name that matches no kind leaves CSS first.
    PropertiesComponent.getInstance(project).setValue("list.type.of.created.stylesheet", "gone");
    assertEquals("CSS file / CSS File.css", dialog(project).get(1));
  }
}
