/*
 * Lists each settings file with its path relative to the user or install folder, plus a path
 * recorded at run time once that file has loaded.
 */
package su.obvaza.discountmanagercore.holders;

public enum ProperiesType {
    COMMONS("config/common.properties"),
    DEVICE("config/device.properties"),
    GUI("config/width.properties"), 
    SERVER_CONNECTION("cashServerConnections.xml"), 
    CASH_CONNECTION("cashConnections.xml");
    private final String name;

    /**
     * Stays null until PropertiesHolder loads this file successfully; a null path makes saving
     * this type do nothing.
     */
    private String currentPath;

    private ProperiesType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }
}
