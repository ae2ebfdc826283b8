/*
 * Routes a JAR add or remove command for a JDeveloper project to the workspace-level command
 * handler. If the caller's context has no workspace, the IDE's active workspace is filled in
 * first.
 */
package oracle.adfdt.library;

import java.net.URL;

import oracle.adf.share.services.URLDescriptor;
import oracle.adfdtinternal.library.util.WorkspaceProject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Workspace;

/**
 * Utility methods for JAR and JDev library management.
 */

public class JDevJarUtils
{
    private JDevJarUtils() { }
 
    /** jdev project action */
    public static boolean projectCommand(Context ctx, URL jarUrl, boolean add, URLDescriptor cmdDesc, 
                                         boolean headless, boolean headlessContinue) {
        // The project is required, but the workspace may be missing because it is supplied below.
        if (ctx == null || ctx.getProject() == null)
            throw new IllegalArgumentException("project null");
        Workspace wksp = ctx.getWorkspace();
        if (wksp == null) {
            wksp = Ide.getActiveWorkspace();
            // A new Context built from ctx receives the workspace, so the caller's own Context
            // object is not given one here.
            ctx = new Context(ctx);
            ctx.setWorkspace(wksp);
        }
        return WorkspaceProject.getInstance(wksp).
                command(ctx, jarUrl, add, cmdDesc, headless, headlessContinue);
    }
}
