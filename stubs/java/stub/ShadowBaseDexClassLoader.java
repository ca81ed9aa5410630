/*
 * Stand-in for the device's dex runtime: Robolectric runs on the JVM, which cannot read dex, so the
 * real DexClassLoader finds nothing there. This shadow of BaseDexClassLoader reads dexPath as a plain
 * jar with the given parent, so that PluginInfo's own DexClassLoader code loads the plug-in as on a
 * device. robolectric.properties puts it in force for every Robolectric run.
 */
package stub;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {

    private URLClassLoader jarLoader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent)
            throws MalformedURLException {
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = new File(paths[i]).toURI().toURL();
        }
        // Entries are read as jars, not dex, and librarySearchPath is ignored.
        jarLoader = new URLClassLoader(urls, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Asks the parent first, unlike BaseDexClassLoader.findClass, which searches only dexPath.
        return jarLoader.loadClass(name);
    }
}
