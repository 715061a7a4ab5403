// Stand-in for NCALayer, the OSGi desktop host (Apache Felix) that loads this bundle; not part of the bundle.
// It provides what NCALayer provides, starts the bundle and hands its module one request.
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.gov.pki.kalkan.jce.provider.KalkanProvider;
import kz.gov.pki.osgi.layer.api.ModuleService;
import kz.gov.pki.osgi.layer.api.NCALayerService;

import org.apache.felix.framework.FrameworkFactory;
import org.json.JSONObject;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.service.log.LogService;

public class NcaLayerHost {
    /** What the framework itself provides; the bundle's other imports come from this class path. */
    private static final Pattern FRAMEWORK_PACKAGES = Pattern.compile("(java|javax|org\\.w3c|org\\.xml)\\..*|org\\.osgi\\.(framework|util\\.tracker)");
    private static final Pattern LOWEST_VERSION = Pattern.compile("version=\"?\\[?([0-9.]+)");

    private final Framework framework;
    private final BundleContext context;

    public NcaLayerHost(File bundleJar) throws Exception {
        if (Security.getProvider("KALKAN") == null) {
            Security.addProvider(new KalkanProvider());
        }
        Provider provider = Security.getProvider("KALKAN");
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, hostPackages(bundleJar));
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        framework = new FrameworkFactory().newFramework(config);
        framework.start();
        context = framework.getBundleContext();
        context.registerService(NCALayerService.class, () -> provider, null);
        context.registerService(LogService.class, new StandardErrorLog(), null);
        context.installBundle(bundleJar.toURI().toString()).start();
    }

    /** The bundle's imports that the framework lacks, each at the lowest version that the bundle accepts. */
    private static String hostPackages(File bundleJar) throws Exception {
        String imports;
        try (JarFile jar = new JarFile(bundleJar)) {
            imports = jar.getManifest().getMainAttributes().getValue(Constants.IMPORT_PACKAGE);
        }
        StringJoiner packages = new StringJoiner(",");
        for (String clause : imports.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            String name = clause.split(";")[0].trim();
            if (!FRAMEWORK_PACKAGES.matcher(name).matches()) {
                Matcher version = LOWEST_VERSION.matcher(clause);
                packages.add(version.find() ? name + ";version=" + version.group(1) : name);
            }
        }
        return packages.toString();
    }

    /** Hands the request to the ModuleService whose "module" property is the request's "module". */
    public String process(String request) throws Exception {
        String filter = "(module=" + new JSONObject(request).getString("module") + ")";
        ServiceReference<ModuleService> reference = context.getServiceReferences(ModuleService.class, filter).iterator().next();
        return context.getService(reference).process(request, "{}");
    }

    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    /** Starts the host with target/nca-signing-module.jar, prints the answer to the request in the file named. */
    public static void main(String[] args) throws Exception {
        NcaLayerHost host = new NcaLayerHost(new File("target/nca-signing-module.jar"));
        try {
            System.out.println(host.process(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)));
        } finally {
            host.stop();
        }
        System.exit(0);
    }

    private static class StandardErrorLog implements LogService {
        @Override
        public void log(int level, String message) {
            log(null, level, message, null);
        }

        @Override
        public void log(int level, String message, Throwable exception) {
            log(null, level, message, exception);
        }

        @Override
        public void log(ServiceReference sr, int level, String message) {
            log(sr, level, message, null);
        }

        @Override
        public void log(ServiceReference sr, int level, String message, Throwable exception) {
            System.err.println("[log " + level + "] " + message + (exception == null ? "" : " " + exception));
        }
    }
}
