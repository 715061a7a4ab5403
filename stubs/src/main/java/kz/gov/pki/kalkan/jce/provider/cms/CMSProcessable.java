// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

import org.bouncycastle.cms.CMSTypedData;

public interface CMSProcessable extends CMSTypedData {
}
