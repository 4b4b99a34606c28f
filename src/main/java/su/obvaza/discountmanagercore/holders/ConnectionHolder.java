/*
 * Keeps the current store identifier and cash flag in static fields shared across the process; the
 * store id starts empty and the flag false until set.
 */
package su.obvaza.discountmanagercore.holders;

public class ConnectionHolder {

	private static String storeId = "";
	private static boolean isCash;

	public static void setCash(boolean isCash) {
		ConnectionHolder.isCash = isCash;
	}

	public static boolean isCash() {
		return isCash;
	}

	public static String getStoreId() {
		return storeId;
	}

	public static void setStoreId(String storeId) {
		ConnectionHolder.storeId = storeId;
	}
}
