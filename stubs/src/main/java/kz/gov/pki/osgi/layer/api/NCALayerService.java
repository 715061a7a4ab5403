// Stand-in for the NCALayer API, which no registry serves here: the host (stubs.NcaLayerHost) provides it.
package kz.gov.pki.osgi.layer.api;

import java.security.Provider;

public interface NCALayerService {
    /** The KALKAN provider that the host has registered. */
    Provider getProvider();
}
