// Stand-in for the NCALayer API, which no registry serves here: the host (stubs.NcaLayerHost) provides it.
package kz.gov.pki.osgi.layer.api;

/** A module's service: answers a JSON request; registered with the property "module" naming the module. */
public interface ModuleService {
    String process(String json, String headers);
}
