package oracle.adfdt.library.loader;

import oracle.ide.model.Project;

/**
 * Cache of a class loader for each project.
 */
public interface ClassLoaderManager
{
    ClassLoader getOrCreateCachedLoader(Project project);

    ClassLoader getCachedLoader(Project project);

    ClassLoader putCachedLoader(Project project, ClassLoader loader);
}
