/*
 * Tests a Run Anything provider for build tool tasks, wired to one file manager through a project
 * service and an application service. The provider takes the project from the data context and
 * reads the buildfile structures cached in the manager. When the typed text starts with the gulp
 * command prefix, it offers one run action per task; the test subclass turns each action into a
 * command string.
 */
package com.intellij.lang.javascript.buildTools.runAnything;

import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskRunAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import javax.swing.Icon;

import static org.junit.jupiter.api.Assertions.*;

class JsbtRunAnythingProviderTest {
  private final JsbtFileManager myFileManager = new JsbtFileManager();
  /**
   * Returns this one manager, so structures cached here are what the provider reads.
   */
  private final JsbtService myProjectService = () -> myFileManager;
  private final JsbtApplicationService myService = new JsbtApplicationService() {
    @Override
    public JsbtService getProjectService(Project project) {
      return myProjectService;
    }

    @Override
    public String getName() {
      return "gulp";
    }

    @Override
    public Icon getIcon() {
      return null;
    }
  };
  private final JsbtRunAnythingProvider myProvider = new JsbtRunAnythingProvider() {
    @Override
    public String getCommand(JsbtTaskRunAction value) {
      return "gulp " + String.join(" ", value.getTaskSet().getTaskNames());
    }

    @Override
    protected JsbtApplicationService getService() {
      return myService;
    }

    @Override
    protected String getCommandPrefix() {
      return "gulp";
    }

    @Override
    public String getCompletionGroupTitle() {
      return "Gulp tasks";
    }
  };
  private final Project myProject = new Project() {};
  /**
   * Answers only the project key; any other data id yields null.
   */
  private final DataContext myContext = dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;

  @Test
  void offersOneActionPerTaskOfEachReadBuildfile() {
    VirtualFile web = new LightVirtualFile("web/gulpfile.js", null, "");
    VirtualFile unread = new LightVirtualFile("unread/gulpfile.js", null, "");
    VirtualFile api = new LightVirtualFile("api/gulpfile.js", null, "");
    // web and api are cached with their task lists; unread is only registered as a buildfile, with
    // no structure.
    myFileManager.cacheStructure(new JsbtFileStructure(web, List.of("build", "serve")));
    myFileManager.addBuildfile(unread);
    myFileManager.cacheStructure(new JsbtFileStructure(api, List.of("build")));

    // Three actions: build and serve from web, then build from api, in caching order, and none
    // from unread. serve is still offered for "gulp b", so the values are not narrowed by the text
    // after the prefix.
    List<String> commands = myProvider.getValues(myContext, "gulp b").stream().map(myProvider::getCommand).toList();
    assertEquals(List.of("gulp build", "gulp serve", "gulp build"), commands);
    JsbtTaskRunAction first = myProvider.getValues(myContext, "gulp").iterator().next();
    // The first action comes from the web structure and carries the application service.
    assertSame(web, first.getTaskSet().getStructure().getBuildfile());
    assertSame(myService, first.getService());
    assertEquals("gulp", myProvider.getHelpCommand());
  }

  @Test
  void listsNothingWithoutTheCommandPrefixOrAProject() {
    myFileManager.cacheStructure(new JsbtFileStructure(new LightVirtualFile("gulpfile.js", null, ""), List.of("build")));

    // "gulpfile" starts with the letters of the prefix without being the command, so nothing is
    // offered.
    assertTrue(myProvider.getValues(myContext, "gulpfile").isEmpty());
    assertTrue(myProvider.getValues(myContext, "npm run build").isEmpty());
    // An empty context has no project, so nothing is listed.
    assertTrue(myProvider.getValues(DataContext.EMPTY_CONTEXT, "gulp build").isEmpty());
    assertTrue(myProvider.hasCommandPrefix("gulp"));
    assertTrue(myProvider.hasCommandPrefix("gulp build"));
  }
}
