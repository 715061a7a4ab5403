// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

import java.util.Collection;
import java.util.stream.Collectors;

public class SignerInformationStore {
    private final org.bouncycastle.cms.SignerInformationStore store;

    SignerInformationStore(org.bouncycastle.cms.SignerInformationStore store) {
        this.store = store;
    }

    public Collection<SignerInformation> getSigners() {
        return store.getSigners().stream().map(SignerInformation::new).collect(Collectors.toList());
    }
}
