// Stand-in for marimba.desktop.AppMenuBar, written from its callers in this project.
package marimba.desktop;

import java.awt.MenuBar;

/**
 * An application's menu bar.
 */
public class AppMenuBar extends MenuBar
{
}
