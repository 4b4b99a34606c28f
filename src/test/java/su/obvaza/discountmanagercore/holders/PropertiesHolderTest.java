/*
 * Checks PropertiesHolder and ConnectionHolder against temporary home and install folders built
 * once for the whole class. Setup writes the settings files, points user.home at the temp home and
 * mocks Platform statically so its install location is the temp install folder, all before
 * PropertiesHolder.INSTANCE is first read. Every test shares that one instance, its files and the
 * static ConnectionHolder state, so values set in one test stay for the rest. The assertions on
 * initial state (no accounting shift, empty store id) hold only while no earlier test in the same
 * run has set them.
 */
package su.obvaza.discountmanagercore.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;

/**
 * One process-wide setup: common and width settings in ~/.yuki/, device settings only in the
 * install folder that the mocked Eclipse platform names, a malformed server connection file in
 * ~/.yuki/ and the cash connection file in neither.
 */
public class PropertiesHolderTest {

    private static Path home;
    private static Path install;
    private static MockedStatic<Platform> platform;
    private static PropertiesHolder holder;

    @BeforeClass
    public static void setUp() throws IOException {
        home = Files.createTempDirectory("home");
        install = Files.createTempDirectory("install");
        write(home.resolve(".yuki/config/common.properties"), "shop=Corner\nempty=\n");
        write(home.resolve(".yuki/config/width.properties"), "width=640\n");
        write(install.resolve("config/device.properties"), "port=COM3\n");
        write(home.resolve(".yuki/cashServerConnections.xml"), "dir=C:\\users\n");
        System.setProperty("user.home", home.toString());

        Location location = mock(Location.class);
        when(location.getURL()).thenReturn(install.toUri().toURL());
        platform = mockStatic(Platform.class);
        // The static mock stays active until tearDown closes it, and a MockedStatic applies only
        // on the thread that created it.
        platform.when(Platform::getInstallLocation).thenReturn(location);
        holder = PropertiesHolder.INSTANCE;
    }

    @AfterClass
    public static void tearDown() {
        // Closing the static mock restores the real Platform.getInstallLocation for later test
        // classes.
        platform.close();
    }

    private static void write(Path file, String text) throws IOException {
        // ISO-8859-1 matches the encoding Properties.load uses for byte streams.
        FileUtils.write(file.toFile(), text, StandardCharsets.ISO_8859_1);
    }

    /**
     * Loads a fresh copy from disk under ~/.yuki, so assertions see what was written to the file
     * rather than the holder's memory.
     */
    private static Properties read(String name) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(home.resolve(".yuki/" + name).toFile())) {
            properties.load(in);
        }
        return properties;
    }

    @Test
    public void loadsFilesFoundInUserFolder() {
        assertEquals(home + "/.yuki/config/common.properties", ProperiesType.COMMONS.getCurrentPath());
        assertEquals("Corner", holder.getCommonsProperty("shop", null));
        assertEquals(home + "/.yuki/config/width.properties", ProperiesType.GUI.getCurrentPath());
        assertNull(ProperiesType.SERVER_CONNECTION.getCurrentPath()); // malformed escape: skipped
    }

    @Test
    public void copiesMissingFileFromInstallFolder() throws IOException {
        // device.properties exists only in the install folder, so the holder is expected to have
        // copied it into the user folder and track the copy.
        String copy = home + "/.yuki/config/device.properties";
        assertEquals(copy, ProperiesType.DEVICE.getCurrentPath());
        assertEquals("COM3", read("config/device.properties").getProperty("port"));
        assertEquals(install + "/config/device.properties", holder.getInstallLocation("config/device.properties"));
    }

    @Test
    public void fileInNeitherPlaceStaysUnsaved() {
        assertNull(ProperiesType.CASH_CONNECTION.getCurrentPath());
        holder.save(ProperiesType.CASH_CONNECTION);
        assertFalse(new File(home + "/.yuki/cashConnections.xml").exists());
    }

    @Test
    public void getsStoredValueOrDefaultWhenAbsent() {
        // A key stored with an empty value returns ""; the default applies only to absent keys.
        assertEquals("", holder.getCommonsProperty("empty", "default"));
        assertEquals("default", holder.getCommonsProperty("absent", "default"));
        assertEquals("640", holder.getGuiProperty("width", "800"));
        assertEquals("COM3", holder.getDeviceProperty("port", "COM1"));
    }

    @Test
    public void commonsPropertyIsWrittenAtOnce() throws IOException {
        holder.setCommonsProperty("city", "Omsk");
        assertEquals("Omsk", read("config/common.properties").getProperty("city"));
    }

    @Test
    public void guiPropertyIsWrittenOnSave() throws IOException {
        holder.setGuiProperty("height", "480");
        // Before save the new key is only in memory, so the file still lacks it.
        assertFalse(read("config/width.properties").containsKey("height"));
        holder.save(ProperiesType.GUI);
        assertEquals("480", read("config/width.properties").getProperty("height"));
    }

    @Test
    public void accountingPropertyStaysInMemory() throws IOException {
        assertNull(holder.getAccountingProperty("shift"));
        holder.setAccountingProperty("shift", "7");
        assertEquals("7", holder.getAccountingProperty("shift"));
        // Saving the commons group writes no accounting values into its file.
        holder.save(ProperiesType.COMMONS);
        assertFalse(read("config/common.properties").containsKey("shift"));
    }

    @Test
    public void connectionHolderKeepsStoreIdAndCashFlag() {
        assertEquals("", ConnectionHolder.getStoreId());
        ConnectionHolder.setStoreId("42");
        assertEquals("42", ConnectionHolder.getStoreId());
        ConnectionHolder.setCash(true);
        assertTrue(ConnectionHolder.isCash());
    }
}
