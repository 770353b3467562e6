package uk.co.mivotor.utils.licencing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Without a licence file, or with a key that does not check out, the program runs in its free
 * mode.
 */
class LicenceFileValidatorTest {

    @TempDir
    Path dataDir;

    @Test
    void refusesMissingAndMadeUpLicences() {
        LicenceFileValidator validator = new LicenceFileValidator(dataDir.toString(), new LicenceProductConfig("not the product secret") {});
        // No licence file has been written yet.
        assertFalse(validator.getLicenceStatus().isValid());

        // A licence file now exists, but its key is made up, so the status stays invalid.
        assertTrue(new LicenceFile(dataDir.toString()).write(new LicenceInfo("someone", "0123456789-4102444800-ABCDEF0123")).success());
        LicenceStatus status = validator.getLicenceStatus();
        assertFalse(status.isValid());
        assertFalse(status.isValidAndActive());
    }
}
