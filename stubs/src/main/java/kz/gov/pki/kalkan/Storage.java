// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan;

import java.util.Arrays;

public enum Storage {
    KAZTOKEN("AKKaztokenStore", true);

    private final String name;
    private final boolean token;

    Storage(String name, boolean token) {
        this.name = name;
        this.token = token;
    }

    public static Storage get(String name) {
        return Arrays.stream(values()).filter(x -> x.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown storage: " + name));
    }

    public String getName() {
        return name;
    }

    public boolean isToken() {
        return token;
    }
}
