/*
 * Writes a permission-filtered menu tree as lines to a PrintWriter that wraps the given Writer.
 * design goes through the top-level menus and drops any that are hidden, manager-only for a
 * non-manager, or access-mode outside PERMISSION. It prints each remaining menu, and a menu that
 * has submenus and is not blocked gets a node index and is expanded through designSubFolders,
 * which applies the same rules at every depth. The calls share indexMenu, the next node index to
 * hand out, and parentCode, the code of the menu currently being expanded. setAccess should be
 * called before design, because a null access counts as anything but PERMISSION.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import unnamed.a;

import wfr.com.WFRAccessPermission;
import wfr.com.WFRMenu;
import wfr.com.WFRMenuItem;
import wfr.com.WFRMenuReport;
import wfr.com.WFRMenuSeparator;
import wfr.com.WFRSystem;
import wfr.util.Functions;

public class HTMLTree
{
    private PrintWriter out;
    private WFRSystem sys;
    private HTMLInterface htmli;
    private String parentCode = "";
    /**
     * Starts at 1, so the first folder printed gets index 1 and designSubFolders reads back
     * indexMenu - 1 as that folder's index.
     */
    private int indexMenu = 1;
    /**
     * When this is PERMISSION, every menu is printed and none is blocked, whatever its visibility
     * or enabled state.
     */
    private AccessType access;

    @Deprecated
    public HTMLTree(HTMLInterface htmli, WFRSystem sys, Writer os)
    {
        this.out = new PrintWriter(os);
        this.htmli = htmli;
        this.sys = sys;
    }

    public void setAccess(AccessType at)
    {
        this.access = at;
    }

    @Deprecated
    private class Counter
    {
        private int value;

        public Counter(int value)
        {
            this.value = value;
        }

        @Deprecated
        public void setValue(int value)
        {
            this.value = value;
        }

        @Deprecated
        public int getValue()
        {
            return value;
        }

        @Deprecated
        public void inc()
        {
            value++;
        }
    }

    @Deprecated
    public void design(List menus) throws Exception {
        boolean includeMenu = false;
        WFRMenu menu;
        WFRAccessPermission p;
        out.println("");
        out.println(a.a(""));
        out.println(a.a(""));
        out.println(a.a(""));
        out.println(a.a("") + htmli.getSkin().getDir() + a.a(""));
        out.println(a.a("") + htmli.getSystem().getCode() + a.a(""));

        // One instance is shared by every recursive call, so it counts designSubFolders calls
        // across the whole tree.
        Counter counter = new Counter(0);
        for(int i = 0; i < menus.size(); i++)
        {
            // Clears the parent code left over from the previous folder's expansion, so top-level
            // lines carry an empty parent.
            parentCode = "";
            menu = (WFRMenu) menus.get(i);

            p = menu.getPermission(htmli.getAcessUser(), sys.getAccess());

            includeMenu = p.getVisible();

            if (menu.getManager() && !htmli.isManager())
                includeMenu = false;

            if (menu.getAccessMode() && this.access != AccessType.PERMISSION) {
                includeMenu = false;
            }
            if (includeMenu || this.access == AccessType.PERMISSION) {
                boolean bloqueado = false;

                // A disabled or read-only menu is printed as a plain entry, so its submenus are
                // never expanded.
                if ((!p.getEnabled() || p.getReadOnly()) && this.access != AccessType.PERMISSION) {
                    bloqueado = true;
                }
                if (menu.getSubMenus().size() > 0 && !bloqueado) {
                    // Post-increment gives this folder the current index and advances it, so
                    // nested calls see this folder at indexMenu - 1.
                    out.println(a.a("") + (this.indexMenu++) + a.a("") + Functions.stringToJs(menu.getDescription()) + a.a("") + menu.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(menu.getDescription().replace(a.a(""), a.a(""))) + a.a(""));

                    this.parentCode = menu.getCode();
                    designSubFolders(menu.getSubMenus(), counter, true);
                } else {
                    out.println(a.a("") + Functions.stringToJs(menu.getDescription()) + a.a("") + menu.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(menu.getDescription().replace(a.a(""), a.a(""))) + a.a(""));
                }
            }
        }

        out.println(a.a(""));
        out.println(a.a(""));
        out.println("");
    }

    @Deprecated
    private void designSubFolders(List submenus, Counter counter, boolean root)
            throws Exception
    {

        counter.inc();
        // Captured before the loop because sibling folders below advance indexMenu, yet every
        // child at this level must point to the same parent.
        int nodeCodigoPai = this.indexMenu - 1;
        // This local copy is the parent code to restore after each nested expansion, so later
        // siblings still print this level's parent.
        String parentCode = this.parentCode;

        for (int i = 0; i < submenus.size(); i++)
        {
            boolean incluirMenu = false;

            WFRMenu menu = (WFRMenu)submenus.get(i);

            // A blank description, after trimming, turns the entry into a new separator, and the
            // later permission checks and output use that separator.
            if (menu.getDescription().trim().equals(a.a(""))) {
                menu = new WFRMenuSeparator();
            }
            WFRAccessPermission p = menu.getPermission(this.htmli
                    .getAcessUser(), this.sys.getAccess());

            incluirMenu = p.getVisible();

            if (menu.getManager() && !this.htmli.isManager())
                incluirMenu = false;

            if (menu.getAccessMode() && this.access != AccessType.PERMISSION) {
                incluirMenu = false;
            }
            // Outside PERMISSION mode, entries that are hidden, manager-only or access-mode are
            // skipped with no output at all.
            if ((!incluirMenu) && (this.access != AccessType.PERMISSION)) {
                continue;
            }
            boolean bloqueado = false;

            if ((!p.getEnabled() || p.getReadOnly()) && this.access != AccessType.PERMISSION) {
                bloqueado = true;
            }

            if ((this.access == AccessType.PERMISSION) && 
                    (this.sys.getAccess().hasMenuRestrictions(menu.getCode()))) {
            }
            if ((menu instanceof WFRMenuItem))
            {
                WFRMenuItem submenu = (WFRMenuItem)submenus.get(i);

                if (submenu.getSubMenus().size() == 0) {
                    out.println(a.a("") + nodeCodigoPai + a.a("") + Functions.stringToJs(submenu.getDescription()) + a.a("") + submenu.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(submenu.getDescription().replace(a.a(""), a.a(""))) + a.a(""));
                }
                else
                {
                    out.println(a.a("") + (this.indexMenu++) + a.a("") + nodeCodigoPai + a.a("") + Functions.stringToJs(submenu.getDescription()) + a.a("") + submenu.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(submenu.getDescription().replace(a.a(""), a.a(""))) + a.a(""));
                }

                if ((submenu.getSubMenus().size() <= 0) || (bloqueado)) {
                    continue;
                }
                this.parentCode = submenu.getCode();
                designSubFolders(submenu.getSubMenus(), counter, false);
                this.parentCode = parentCode;
            }
            else if ((menu instanceof WFRMenuSeparator))
            {
                WFRMenuSeparator item = (WFRMenuSeparator)menu;
                // indexMenu - 1 is the last index handed out: with parent 1 and a sibling folder
                // that took 2 earlier, the separator gets 2, not nodeCodigoPai.
                out.println(a.a("") + (this.indexMenu - 1) + a.a("") + item.getCode() + a.a("") + this.parentCode + a.a(""));

                out.println(a.a(""));
            }
            else if ((menu instanceof WFRMenuReport))
            {
                WFRMenuReport item = (WFRMenuReport)menu;

                if (item.getSubMenus().size() == 0) {
                    out.println(a.a("") + nodeCodigoPai + a.a("") + Functions.stringToJs(item.getDescription()) + a.a("") + item.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(item.getDescription().replace(a.a(""), a.a(""))) + a.a(""));

                    // Only a report with no submenus gets this extra line.
                    out.println(a.a(""));
                }
                else
                {
                    out.println(a.a("") + (this.indexMenu++) + a.a("") + nodeCodigoPai + a.a("") + Functions.stringToJs(item.getDescription()) + a.a("") + item.getCode() + a.a("") + this.parentCode + a.a("") + Functions.stringToJs(item.getDescription().replace(a.a(""), a.a(""))) + a.a(""));
                }

                if ((item.getSubMenus().size() > 0) && (!bloqueado)) {
                    this.parentCode = item.getCode();
                    designSubFolders(item.getSubMenus(), counter, false);
                    this.parentCode = parentCode;
                }
            }
        }
    }
}
