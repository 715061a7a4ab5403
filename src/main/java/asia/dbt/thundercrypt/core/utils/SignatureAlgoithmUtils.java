/*
 * Holds constants for CMS signing: a fixed mapping from signature algorithm OIDs to digest
 * identifiers of the CMS generator, and a separate default digest identifier.
 */
package asia.dbt.thundercrypt.core.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kz.gov.pki.kalkan.asn1.knca.KNCAObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.pkcs.PKCSObjectIdentifiers;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator;

/**
 * Поиск соответствий между используемыми алгоритмами
 * и идентификаторами алгоритмов хэширования, требуемыми для функций подписи в
 * {@link kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator}.
 */
public class SignatureAlgoithmUtils {
    /**
     * Keys are dotted OID strings from getId(), with five entries. The map cannot be modified, so
     * put throws, and get returns null for an OID that is not listed.
     */
    public static final Map<String, String> ALGORITHM_TO_HASH = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_256.getId(), CMSSignedDataGenerator.DIGEST_GOST3411_2015_256);
        put(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_512.getId(), CMSSignedDataGenerator.DIGEST_GOST3411_2015_512);
        put(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), CMSSignedDataGenerator.DIGEST_SHA1);
        put(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), CMSSignedDataGenerator.DIGEST_SHA256);
        put(KNCAObjectIdentifiers.gost34311_95_with_gost34310_2004.getId(), CMSSignedDataGenerator.DIGEST_GOST34311_95);
    }});

    /**
     * A digest identifier exposed alongside the map; nothing here reads it.
     */
    public static final String DEFAULT_HASH_ALGORITHM = CMSSignedDataGenerator.DIGEST_GOST3411_GT;
}
