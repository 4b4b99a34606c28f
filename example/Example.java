/*
 * Reads common, GUI and device settings from the shared PropertiesHolder instance, each with a
 * fallback value. It then changes a common, a GUI and an accounting value and saves only the GUI
 * group, and sets and prints the static store id and cash flag of ConnectionHolder.
 */
import su.obvaza.discountmanagercore.holders.ConnectionHolder;
import su.obvaza.discountmanagercore.holders.ProperiesType;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;

/** A caller of the library: reads, changes and saves settings, then sets the connection state. */
public class Example {

    public static void main(String[] args) {
        PropertiesHolder settings = PropertiesHolder.INSTANCE;
        System.out.println("common shop.name = " + settings.getCommonsProperty("shop.name", "default shop"));
        System.out.println("gui window.width = " + settings.getGuiProperty("window.width", "800"));
        System.out.println("device printer.port = " + settings.getDeviceProperty("printer.port", "COM1"));

        // Common values reach their file as they are set, so no save call follows.
        settings.setCommonsProperty("last.start", String.valueOf(System.currentTimeMillis()));
        System.out.println("common last.start = " + settings.getCommonsProperty("last.start", null));

        settings.setGuiProperty("window.width", "1024");
        // GUI changes stay in memory until this save writes them.
        settings.save(ProperiesType.GUI);
        System.out.println("gui window.width = " + settings.getGuiProperty("window.width", "800"));

        settings.setAccountingProperty("shift", "7");
        System.out.println("accounting shift = " + settings.getAccountingProperty("shift"));

        ConnectionHolder.setStoreId("store-42");
        ConnectionHolder.setCash(true);
        System.out.println("store id = " + ConnectionHolder.getStoreId() + ", cash = " + ConnectionHolder.isCash());

        // The path is null when the file was found in neither the user folder nor the install
        // folder.
        System.out.println("common settings file = " + ProperiesType.COMMONS.getCurrentPath());
    }
}
