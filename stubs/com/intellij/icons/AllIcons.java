// Stand-in for the IDE platform's AllIcons: blank icons of the platform's size.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * Every icon here is its own blank, fully transparent 16 by 16 image, unlike the platform's
 * AllIcons, whose fields show real pictures.
 */
public final class AllIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class RunConfigurations {
    public static final Icon Application = blank();
    public static final class TestState {
      public static final Icon Run = blank();
    }
  }

  public static final class FileTypes {
    public static final Icon Hprof = blank();
    public static final Icon Css = blank();
    public static final Icon AS = blank();
    public static final Icon JavaScript = blank();
  }

  public static final class General {
    public static final Icon Add = blank();
    public static final Icon Remove = blank();
    public static final Icon Error = blank();
    public static final Icon Settings = blank();
    public static final Icon Warning = blank();
    public static final Icon User = blank();
    public static final Icon GearPlain = blank();
  }

  public static final class ToolbarDecorator {
    public static final Icon Import = blank();
  }

  public static final class Toolbar {
    public static final Icon Filterdups = blank();
  }

  public static final class Actions {
    public static final Icon Close = blank();
    public static final Icon Download = blank();
    public static final Icon Suspend = blank();
    public static final Icon Copy = blank();
    public static final Icon Refresh = blank();
    public static final Icon Rollback = blank();
    public static final Icon Install = blank();
    public static final Icon Previous = blank();
    public static final Icon Next = blank();
    public static final Icon GC = blank();
    public static final Icon Show = blank();
    public static final Icon EditSource = blank();
    public static final Icon Find = blank();
  }

  public static final class Gutter {
    public static final Icon RecursiveMethod = blank();
  }

  public static final class Ide {
    public static final Icon Link = blank();
    public static final Icon FatalError = blank();
  }

  public static final class Nodes {
    public static final Icon Function = blank();
    public static final Icon Module = blank();
    public static final Icon Plugin = blank();
    public static final Icon DataSchema = blank();
    public static final Icon ExceptionClass = blank();
    public static final Icon Method = blank();
    public static final Icon MethodReference = blank();
    public static final Icon ObjectTypeAttribute = blank();
    public static final Icon Type = blank();
    public static final Icon Variable = blank();
    public static final Icon Servlet = blank();
    public static final Icon ModuleGroup = blank();
    public static final Icon PpLib = blank();
    public static final Icon PpLibFolder = blank();
    public static final Icon PpWeb = blank();
  }

  public static final class Xml {
    public static final Icon Html_id = blank();
  }
}
