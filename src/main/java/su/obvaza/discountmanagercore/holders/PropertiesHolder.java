/*
 * Gives the program keyed access to its settings, one Properties object per ProperiesType, held by
 * a single enum instance built on first use. The constructor resolves each file with getPath,
 * loads it, and records the path on the type only when loading succeeds. A file that cannot be
 * found or read still gets an empty Properties, so lookups return their defaults. Commons setters
 * write to disk at once, GUI setters wait for save, and accounting values stay in memory.
 */
package su.obvaza.discountmanagercore.holders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Хранилище настроек: при создании загружает файлы всех типов ProperiesType
 * из ~/.yuki/ (при отсутствии копирует их из папки установки) и сохраняет изменения.
 */
public enum PropertiesHolder {


    INSTANCE;

    private final Logger log = LoggerFactory.getLogger(PropertiesHolder.class);

    /**
     * The constructor puts an entry for every type, so map.get never returns null for a known
     * type.
     */
    private Map<ProperiesType, Properties> map = new HashMap<ProperiesType, Properties>();

    /**
     * Only in memory: nothing in this class writes these values to a file.
     */
    private Map<String, String> accountingProperties = new HashMap<String, String>();

    PropertiesHolder() {
        for (ProperiesType type : ProperiesType.values()) {
            Properties properties = new Properties();
            String path = getPath(type);
            if (path != null) {
                log.info("load properties from:{}", path);
                try {
                    // Setting the path only on success makes a later save skip a file that failed
                    // to load, instead of overwriting it with an empty set.
                    if (loadProperties(properties, path)) {
                        type.setCurrentPath(path);
                    }
                } catch (FileNotFoundException e) {
                    // Reached when getPath returned a user path that exists nowhere, e.g. the file
                    // is missing in both folders; the type keeps no current path.
                    log.warn("properties:{} not found in path:{}", type, path);
                }
            } else {
                // Null here means the user file is missing and no install location could be
                // resolved to copy from.
                log.error("properties:{} not found", type);
            }
            map.put(type, properties);
        }
    }

    public String getPath(ProperiesType type) {
        String fileName = type.getName(); // пример config/common.properties
        String path = getUserLocation(fileName); // путь в домашней папке пользователя: ~/.yuki/ + файл
        if (checkPath(path)) { // проверяем наличие файла
            return path; // возвращаем путь на файл
        }
        String installPath = getInstallLocation(fileName);
        if (installPath != null) { 
        	if (checkPath(installPath)) { 
        		try { 
        			FileUtils.copyFile(new File(installPath), new File(path));
        			return path; // возвращаем путь на скопированный файл
        		} catch (IOException e) {
        			// Loading then reads the install copy, and later saves of this type write to
        			// the install folder.
        			return installPath; // копирование не удалось, возвращаем путь в папке установки
        		}
        	} else {
        		return path; // файла нет и в папке установки, возвращаем путь в домашней папке
        	}
        }
        return null;
    }

    private boolean checkPath(String path) {
        log.debug("check path {}", path);
        return new File(path).exists();
    }

    private String getUserLocation(String fileName) {
        // Joined with forward slashes, e.g. home /home/u and config/common.properties give
        // /home/u/.yuki/config/common.properties.
        return System.getProperty("user.home") + "/.yuki/" + fileName; // тут выдает путь папки + файл
    }

    /**
     * A stream that cannot be read or holds a malformed escape gives false, so the caller leaves
     * the path unset; a missing file is passed up as FileNotFoundException.
     */
    private boolean loadProperties(Properties properties, String path)
            throws FileNotFoundException {
        System.err.println(path);
        FileInputStream fileInputStream = new FileInputStream(new File(path));
        try {
            properties.load(fileInputStream);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    private void saveProperties(Properties properties, String path) {
        if (path == null || path.isEmpty())
            return;
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(
                    path))) {
            properties.store(fileOutputStream, null);
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Appends the name to the install URL text as is, so the result points inside the install
     * folder only if that URL ends with a separator. Returns null on a malformed URL or when the
     * Platform class cannot be loaded outside its runtime.
     */
    public String getInstallLocation(String fileName) {
        try {
            URL installLocation = Platform.getInstallLocation().getURL();
            System.err.println(installLocation);
            log.trace("installLocation={}", installLocation);
            URL newFile = new URL(installLocation + fileName);
            System.err.println(newFile);
            return newFile.getFile();
        } catch (MalformedURLException e) {
            log.error(e.getMessage(), e);
        } catch (NoClassDefFoundError e) {
        }
        return null;
    }

    public String getCommonsProperty(String key, String defaultValue) {
        return getProperty(ProperiesType.COMMONS, key, defaultValue);
    }

    private String getProperty(ProperiesType type, String key,
                               String defaultValue) {
        // The default applies only to absent keys; a key stored with an empty value returns the
        // empty string.
        if (map.get(type).containsKey(key)) {
            return map.get(type).getProperty(key);
        }
        return defaultValue;
    }

    public String getGuiProperty(String key, String defaultValue) {
        return getProperty(ProperiesType.GUI, key, defaultValue);
    }

    public String getAccountingProperty(String key) {
        // Returns null for unset keys, unlike the file-backed getters, which take a default.
        return accountingProperties.get(key);
    }

    public String getDeviceProperty(String key, String defaultValue) {
        return getProperty(ProperiesType.DEVICE, key, defaultValue);
    }

    private void setProperty(ProperiesType type, String key, String value,
                             boolean autosave) {
        map.get(type).setProperty(key, value);
        if (autosave) {
            saveProperties(map.get(type), type.getCurrentPath());
        }
    }

    public void setCommonsProperty(String key, String value) {
        // Each call rewrites the whole common settings file.
        setProperty(ProperiesType.COMMONS, key, value, true);
    }

    public void setAccountingProperty(String key, String value) {
        accountingProperties.put(key, value);
    }

    public void setGuiProperty(String key, String value) {
        // GUI changes reach the disk only when save(ProperiesType.GUI) is called.
        setProperty(ProperiesType.GUI, key, value, false);
    }

    public void save(ProperiesType type) {
        // Writes nothing when this type's file did not load at startup, since its current path is
        // then null.
        saveProperties(map.get(type), type.getCurrentPath());
    }
}
