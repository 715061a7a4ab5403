/*
 * Checks what a certificate may be used for, through key usage bits, extended key usage OIDs and
 * the AUTH and SIGN policies. The check methods throw CertificatePermissionException when a right
 * is missing and DefectCertificateException when the data cannot be read. The boolean methods call
 * them and turn exceptions into false, or, for auth, into further checks.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.Issuers;
import asia.dbt.thundercrypt.core.exceptions.certificates.DefectCertificateException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificatePermissionUtil {
    /**
     * Positions in the array from X509Certificate.getKeyUsage, in the standard key usage bit order
     * from digitalSignature at 0 to decipherOnly at 8.
     */
    public static final int DIGITAL_SIGNATURE_PERMISSION_INDEX = 0;
    public static final int NON_REPUDIATION_PERMISSION_INDEX = 1;
    public static final int KEY_EENCIPHERMENT_PERMISSION_INDEX = 2;
    public static final int DATA_EENCIPHERMENT_PERMISSION_INDEX = 3;
    public static final int KEY_AGREEMENT_PERMISSION_INDEX = 4;
    public static final int KEY_CERT_SIGN_PERMISSION_INDEX = 5;
    public static final int CRL_SIGN_EENCIPHERMENT_PERMISSION_INDEX = 6;
    public static final int ENCIPHER_ONLY_PERMISSION_INDEX = 7;
    public static final int DECIPHER_ONLY_PERMISSION_INDEX = 8;

    /**
     * Passes if any listed policy holds; an empty list always throws.
     */
    public static void checkPolicies(X509Certificate certificate, CertificatePolicy... allowedPolicies)
            throws CertificatePermissionException {
        for (CertificatePolicy allowedPolicy : allowedPolicies) {
            switch (allowedPolicy) {
                case AUTH:
                    if (isKeyForAuth(certificate))
                        return;
                    break;
                case SIGN:
                    if (isKeyForSign(certificate))
                        return;
                    break;
            }
        }

        throw new CertificatePermissionException();
    }

    public static void checkPermissions(X509Certificate certificate, int... flags)
            throws DefectCertificateException, CertificatePermissionException {
        try {
            // getKeyUsage returns null when there is no key usage extension. That
            // NullPointerException, or a flag past the array end, becomes
            // DefectCertificateException.
            boolean[] usages = certificate.getKeyUsage();
            for (int flag : flags) {
                // Every flag must be set; for example, flags 0 and 1 need both digitalSignature
                // and nonRepudiation.
                if (!usages[flag])
                    throw new CertificatePermissionException();
            }
        } catch (CertificatePermissionException e) {
            // Rethrown first so the general catch below does not relabel a missing right as a
            // defect.
            throw e;
        } catch (Exception e) {
            throw new DefectCertificateException(e);
        }
    }

    public static void checkExtensionPermissions(X509Certificate certificate, CertificatePermission... flags)
            throws DefectCertificateException, CertificatePermissionException {
        try {
            // A certificate without an extended key usage extension gives null here, and the
            // resulting exception is reported as DefectCertificateException.
            List<String> usages = certificate.getExtendedKeyUsage();
            for (CertificatePermission flag : flags) {
                // All listed OIDs are required.
                if (!usages.contains(flag.toString()))
                    throw new CertificatePermissionException();
            }
        } catch (CertificatePermissionException e) {
            throw e;
        } catch (Exception e) {
            throw new DefectCertificateException(e);
        }
    }

    public static void checkOptionalExtensionPermissions(X509Certificate certificate, CertificatePermission... flags)
            throws DefectCertificateException, CertificatePermissionException {
        try {
            List<String> usages = certificate.getExtendedKeyUsage();
            for (CertificatePermission flag : flags) {
                // Unlike checkExtensionPermissions, one matching OID is enough; passing no flags
                // at all means failure.
                if (usages.contains(flag.toString()))
                    return;
            }

            throw new CertificatePermissionException();

        } catch (CertificatePermissionException e) {
            throw e;
        } catch (Exception e) {
            throw new DefectCertificateException(e);
        }
    }

    public static boolean isKeyForSign(X509Certificate certificate) {
        try {
            // Signing needs both digitalSignature and nonRepudiation.
            checkPermissions(certificate, DIGITAL_SIGNATURE_PERMISSION_INDEX, NON_REPUDIATION_PERMISSION_INDEX);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isKeyForAuth(X509Certificate certificate) {
        try {
            // Authentication normally needs digitalSignature and keyEncipherment.
            checkPermissions(certificate, DIGITAL_SIGNATURE_PERMISSION_INDEX, KEY_EENCIPHERMENT_PERMISSION_INDEX);
            return true;
        } catch (Exception e) {
            // When those bits are absent or unreadable, the certificate still counts for
            // authentication if it uses this signature algorithm name or is issued by
            // Issuers.PKI_UCGO.
            if ("ECGOST3410-2015-512".equals(certificate.getSigAlgName())) {
                return true;
            }

            return CertificateUtil.checkCertficateIssuer(certificate, Issuers.PKI_UCGO)
                    || CertificateUtil.checkCertficateIssuer(certificate, Issuers.PKI_UCGO);
        }
    }

    public static boolean isEntityOfOrganization(X509Certificate certificate) {
        try {
            // Requires both the entity OID and the entity-of-organization OID.
            checkExtensionPermissions(certificate, CertificatePermission.ENTITY, CertificatePermission.ENTITY_OF_ORGANIZATION);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHavePermissionsForSign(X509Certificate certificate) {
        try {
            // Requires the entity OID plus at least one of the sign-permission or top-head OIDs.
            checkExtensionPermissions(certificate, CertificatePermission.ENTITY);
            checkOptionalExtensionPermissions(certificate, CertificatePermission.ENTITY_WITH_SIGN_PERM, CertificatePermission.TOP_HEAD);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
