/*
 * Dialog for choosing a web resource directory and its relative path in the deployment directory,
 * either for a new root or pre-filled from an existing one. The constructor builds the form in
 * code, wires a folder chooser limited to the module's content roots, and fills the fields before
 * init(). On OK the directory path is resolved and, after a yes/no confirmation, created if
 * missing. It must then lie under a module content root and must neither contain nor sit inside
 * any existing root; any failure shows an error and keeps the dialog open. saveWebRoot reads the
 * fields again and turns them into a WebRootData.
 */
package com.intellij.javaee.web.module.view.web;

import com.intellij.DynamicBundle;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.FieldPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PathUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public final class EditWebRootDialog extends DialogWrapper {
  private JPanel myPanel;

  private FieldPanel myRootField;
  /**
   * Roots checked for nesting conflicts on OK; entries whose directory cannot be found are
   * skipped.
   */
  private final List<? extends WebRootData> myExistingRoots;
  /**
   * Relative path in the deployment directory; it defaults to "/" for a new root.
   */
  private JTextField myURI;
  private JLabel myURILabel;
  private final Project myProject;
  private final Module myModule;

  /**
   * A null webRoot means a new root. Passing false for enablePathField locks the directory field,
   * and focus then goes to the relative-path field.
   */
  public EditWebRootDialog(Project project, @Nullable WebRootData webRoot, boolean enablePathField, final Module module, final List<? extends WebRootData> existingRoots) {
    super(project, false);
    myProject = project;
    myModule = module;
    myExistingRoots = existingRoots;

    // Must run first, because it creates myRootField, myURI and myURILabel, which the rest of the
    // constructor uses.
    setupUI();


    ActionListener browseButtonActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        descriptor.setTitle(J2EEBundle.message("dialog.title.web.resource.directory"));
        descriptor.setDescription(J2EEBundle.message("dialog.description.web.resource.directory"));
        // Limits the chooser to the module's content roots, matching the check made on OK.
        descriptor.setRoots(ModuleRootManager.getInstance(module).getContentRoots());

        String oldPath = myRootField.getText();
        VirtualFile initialDir;
        // An empty field opens the chooser with no starting directory, and a path that no longer
        // exists likewise yields null.
        if (oldPath == null || oldPath.length() == 0) {
          initialDir = null;
        } else {
          final File oldFile = new File(oldPath);
          initialDir = LocalFileSystem.getInstance().findFileByIoFile(oldFile);
        }
        // The chosen folder is shown in platform-specific form; getFile converts it back before
        // lookup.
        FileChooser.chooseFile(descriptor, project, initialDir, file -> myRootField.setText(FileUtil.toSystemDependentName(file.getPath())));
      }
    };

    myRootField.setLabelText(J2EEBundle.message("label.new.web.root.web.resource.directory.path"));
    myRootField.setBrowseButtonActionListener(browseButtonActionListener);
    myRootField.createComponent();

    if (webRoot != null) {
      // An existing root's URL is shown as a presentable local path using the platform's
      // separators.
      myRootField.setText(FileUtil.toSystemDependentName(PathUtil.toPresentableUrl(webRoot.getUrl())));
      myURI.setText(webRoot.getRelativePath());
    }
    else {
      myURI.setText("/");
    }

    myURILabel.setLabelFor(myURI);
    myRootField.setEnabled(enablePathField);
    setTitle(J2EEBundle.message("dialog.title.web.resource.directory.path"));
    // init() runs last, so the panel returned by createNorthPanel is complete when the dialog
    // assembles itself.
    init();
  }

  @Override
  protected JComponent createNorthPanel() {
    // The whole form sits in the north panel; the center panel is an empty placeholder.
    return myPanel;
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }

  @Override
  protected String getHelpId() {
    return "project.creatingModules.resourceWeb";
  }

  @Override
  protected void doOKAction() {
    // One-element arrays let the anonymous inner classes below assign the created directory and
    // any IOException, which captured locals cannot be.
    final VirtualFile[] file = new VirtualFile[]{getFile()};
    if (file[0] == null) {
      final String path = myRootField.getText();
      // Any answer other than Yes leaves the dialog open without creating the directory.
      int ret = MessageDialogBuilder.yesNo(J2EEBundle.message("message.title.directory.not.found"),
                                           J2EEBundle.message("confirmation.text.create.directory", path)).show();
      if (ret != Messages.OK) {
        return;
      }
      final IOException[] exception = new IOException[]{null};
      // The directory is created inside a command and a write action, as changes to the virtual
      // file system require.
      CommandProcessor.getInstance().executeCommand(myProject, new Runnable() {
        @Override
        public void run() {
          file[0] = ApplicationManager.getApplication().runWriteAction(new Computable<VirtualFile>() {
            @Override
            @Nullable
            public VirtualFile compute() {
              try {
                File f = new File(path);
                // Creates missing parent directories on disk, then refreshes the VFS so the parent
                // becomes visible before the last directory is created through it. For /a/b/web
                // with only /a existing, /a/b is created on disk and web is created through the
                // VFS.
                FileUtil.createParentDirs(f);
                File parentFile = f.getParentFile();
                // A path with no parent, such as a bare name, cannot be created here and yields
                // null.
                if (parentFile == null) {
                  return null;
                }
                VirtualFile parent = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(parentFile);
                if (parent == null) {
                  return null;
                }
                return parent.createChildDirectory(this, f.getName());
              }
              catch (IOException e) {
                exception[0] = e;
                return null;
              }
            }
          });
        }
      }, J2EEBundle.message("command.name.creating.web.root.dir"), this);
      // A null result without an exception still counts as a failure and is shown with an empty
      // detail message.
      if (exception[0] != null || file[0] == null) {
        final String message = exception[0] == null ? "" : exception[0].getMessage();
        Messages.showErrorDialog(J2EEBundle.message("message.text.error.creating.directory", message), J2EEBundle.message("message.title.error"));
        return;
      }
    }

    // Runs for both existing and newly created directories.
    final VirtualFile[] modifiableRoots = ModuleRootManager.getInstance(myModule).getContentRoots();
    if (!isFileUnder(file[0], modifiableRoots)) {
      Messages.showErrorDialog(J2EEBundle.message("message.text.web.resource.directory.should.be.located.under.module.root"),
                               J2EEBundle.message("message.title.directory.not.in.module"));
      return;
    }

    // Rejects the directory if an existing root is its ancestor or descendant. Because isAncestor
    // is called non-strictly, choosing the same directory as an existing root is also rejected, by
    // the first branch.
    for (final WebRootData existingRoot : myExistingRoots) {
      final VirtualFile existingFile = existingRoot.findFile();
      if (existingFile == null) continue;
      if (VfsUtilCore.isAncestor(existingFile, file[0], false)) {
        Messages.showErrorDialog(J2EEBundle.message("message.text.existing.web.resource.directory.configured.in.dir.which.includes.dir", FileUtil.toSystemDependentName(existingFile.getPath()),
                                                    FileUtil.toSystemDependentName(file[0].getPath())), J2EEBundle.message("message.title.conflicting.directory.found"));
        return;
      }
      else if (VfsUtilCore.isAncestor(file[0], existingFile, false)) {
        Messages.showErrorDialog(J2EEBundle.message("message.text.existing.web.resource.directory.configured.in.dir.which.will.be.included.in.dir", FileUtil.toSystemDependentName(existingFile.getPath()),
                                                    FileUtil.toSystemDependentName(file[0].getPath())), J2EEBundle.message("message.title.conflicting.directory.found"));
        return;
      }
    }

    // Closes the dialog only after every check has passed.
    super.doOKAction();
  }

  /**
   * Non-strict check, so a content root itself counts as lying under itself.
   */
  private static boolean isFileUnder(VirtualFile file, VirtualFile[] roots) {
    for (VirtualFile root : roots) {
      if (VfsUtilCore.isAncestor(root, file, false)) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public WebRootData saveWebRoot() {
    VirtualFile file = getFile();
    if (file == null) {
      Messages.showErrorDialog(J2EEBundle.message("message.text.cannot.find.file", FileUtil.toSystemDependentName(myRootField.getText())),
                               J2EEBundle.message("message.title.file.not.found"));
      return null;
    }
    return new WebRootData(file.getUrl(), myURI.getText());
  }

  @Nullable
  private VirtualFile getFile() {
    // The field holds a platform-specific path, which is converted to forward slashes before the
    // VFS lookup.
    final String path = FileUtil.toSystemIndependentName(myRootField.getText());
    return LocalFileSystem.getInstance().findFileByPath(path);
  }

  @Override
  protected String getDimensionServiceKey() {
    // Key under which the dialog's size and position are remembered between openings.
    return "#com.intellij.javaee.module.view.web.EditWebRootDialog";
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myRootField.isEnabled() ? myRootField.getTextField() : myURI;
  }

  /**
   * Three-row grid with the directory field in row 0 and, in row 1, a nested two-column panel
   * holding the relative-path label and its text field; row 2 is left empty.
   */
  private void setupUI() {
    myPanel = new JPanel();
    myPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myRootField = new com.intellij.ui.FieldPanel();
    myPanel.add(myRootField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myURILabel = new JLabel();
    // The label text may carry an & mnemonic marker, which loadLabelText strips.
    loadLabelText(myURILabel, DynamicBundle.getBundle("messages/J2EEBundle", EditWebRootDialog.class).getString("label.web.root.dialog.relative.path.in.deployment.directory"));
    panel1.add(myURILabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myURI = new JTextField();
    panel1.add(myURI, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
  }

  public JComponent $$$getRootComponent$$$() { return myPanel; }

  /**
   * Strips & markers from the text and makes the character after the first single & the label's
   * mnemonic, while && yields a literal &. For "Relative &path" the text becomes "Relative path",
   * with mnemonic 'p' at index 9.
   */
  private void loadLabelText(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // A trailing & is dropped.
        i++;
        if (i == text.length()) {
          break;
        }
        // Only the first marker sets the mnemonic; the character after a later & is just appended.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
