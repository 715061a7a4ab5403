/*
 * Starts the signing module in the OSGi container. It builds one SignModuleService, wires it to a
 * LogService and to the crypto provider from NCALayerService, registers it as a ModuleService,
 * sets the timestamp server address and gives it a Swing GUI. Each dependency is taken from a
 * ServiceTracker if it is already present. Otherwise a service listener filtered on the same
 * objectClass finishes the wiring when such a service registers later, writing the logService and
 * ncaLayerService fields. stop does no cleanup.
 */
package asia.dbt.thundercrypt.osgi;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.log.LoggingPoint;
import asia.dbt.thundercrypt.core.utils.TimeStampUtil;
import asia.dbt.thundercrypt.osgi.services.SignModuleService;
import asia.dbt.thundercrypt.osgi.swing.SwingGuiService;

import java.util.Hashtable;

import kz.gov.pki.osgi.layer.api.ModuleService;
import kz.gov.pki.osgi.layer.api.NCALayerService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class ThunderCryptBundleActivator implements BundleActivator{

    /**
     * Assigned both during start and from listener callbacks, so it may still be null after start
     * returns.
     */
    LogService logService = null;
    NCALayerService ncaLayerService = null;

    @Override
    public void start(BundleContext context) throws Exception {
        SignModuleService moduleService = new SignModuleService();
        getLogService(context, moduleService);
        getNCALayerService(context, moduleService);
        registerService(context, moduleService);
        TimeStampUtil.setTimeStampServerAddress("http://tsp.pki.gov.kz/");
        setGuiService(moduleService);
    }

    public void stop(BundleContext context) throws Exception {

    }

    private void registerService(BundleContext context, SignModuleService moduleService) {
        Hashtable<String, String> props = new Hashtable<>();
        // Registered under the ModuleService interface name, with a single module property.
        props.put("module", "asia.dbt.thundercrypt.osgi.ThunderCryptModule");
        context.registerService(ModuleService.class.getName(), moduleService, props);
    }

    private void getLogService(BundleContext context, SignModuleService moduleService) throws InvalidSyntaxException {
        String logServiceFilter = "(objectClass=" + LogService.class.getName() + ")";
        ServiceTracker<LogService, LogService> logService_tracker = new ServiceTracker<>(context, context.createFilter(logServiceFilter), null);
        logService_tracker.open();
        logService = logService_tracker.getService();
        if(logService == null){
            context.addServiceListener((serviceEvent) -> {
                if (serviceEvent.getType() == ServiceEvent.REGISTERED)
                {
                    logService = logService_tracker.getService((ServiceReference<LogService>) serviceEvent.getServiceReference());
                    if(logService != null){
                        // Routes core LoggingPoint messages to the OSGi log at debug level; the
                        // lambda reads the field on each call, so it uses whatever service the
                        // field holds at that time.
                        LoggingPoint.setLogAction(x -> logService.log(LogService.LOG_DEBUG,  x));
                    }
                    // Called even when the tracker yields null, in which case SignModuleService
                    // skips logging, since it checks for null.
                    moduleService.setLogService(logService);
                }
            }, logServiceFilter);
        }
        else{
            moduleService.setLogService(logService);
            LoggingPoint.setLogAction(x -> logService.log(LogService.LOG_DEBUG,  x));
        }
    }

    private void getNCALayerService(BundleContext context, SignModuleService moduleService) throws InvalidSyntaxException {
        String filter = "(objectClass=" + NCALayerService.class.getName() + ")";
        ServiceTracker<NCALayerService, NCALayerService> ncaLayerService_tracker = new ServiceTracker<>(context, context.createFilter(filter), null);
        ncaLayerService_tracker.open();
        ncaLayerService = ncaLayerService_tracker.getService();
        if(ncaLayerService == null){
            context.addServiceListener((serviceEvent) -> {
                if (serviceEvent.getType() == ServiceEvent.REGISTERED)
                {
                    ncaLayerService = ncaLayerService_tracker.getService((ServiceReference<NCALayerService>) serviceEvent.getServiceReference());
                    // The provider supplied by the NCALayer service becomes the one held by the
                    // static ProviderManager.
                    ProviderManager.setProvider(ncaLayerService.getProvider());
                }
            }, filter);
        }
        else{
            ProviderManager.setProvider(ncaLayerService.getProvider());
        }
    }

    private void setGuiService(SignModuleService moduleService) {
        // Each start makes a fresh SwingGuiService, which SignModuleService.createKeyLoader uses
        // to ask for the password.
        moduleService.setGuiService(new SwingGuiService());
    }
}
