/*
 * Wraps the system WifiManager: switching the radio, scanning, looking up saved networks, and
 * connecting or disconnecting. Saved networks keep the SSID in double quotes, so lookups and new
 * configurations add them around the bare name callers pass. The connection info is cached at
 * construction and refreshed only by GetConnectedInfo, which GetIPAddress then reads.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 无线网卡控制：WifiManager 的封装（打开/关闭、扫描、已配置网络、连接信息、连接与断开）。
 * SSID 参数都不带引号。
 */
public class WiFiController {

	private WifiManager m_WifiManager = null;
	private WifiInfo m_WifiInfo = null;

	public WiFiController(Context context) {
		m_WifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		m_WifiInfo = m_WifiManager.getConnectionInfo();
	}

	public boolean IsOpenned() {
		return m_WifiManager.isWifiEnabled();
	}

	public void OpenWifi() {
		// The state check makes the call a no-op when the radio is already in the wanted state.
		if (!m_WifiManager.isWifiEnabled()) {
			m_WifiManager.setWifiEnabled(true);
		}
	}

	public void CloseWifi() {
		if (m_WifiManager.isWifiEnabled()) {
			m_WifiManager.setWifiEnabled(false);
		}
	}

	public void StartScan() {
		m_WifiManager.startScan();
	}

	public List<ScanResult> GetWifiList() {
		// Returns the results of the last completed scan; StartScan only requests a new one.
		return m_WifiManager.getScanResults();
	}

	public boolean IsConfiguration(String strSSID) {
		return getConfiguration(strSSID) != null;
	}

	/**
	 * 刷新并返回当前连接信息
	 */
	public WifiInfo GetConnectedInfo() {
		m_WifiInfo = m_WifiManager.getConnectionInfo();
		return m_WifiInfo;
	}

	/**
	 * 上次 GetConnectedInfo 取得的 IP，0 表示没有
	 */
	public int GetIPAddress() {
		return m_WifiInfo == null ? 0 : m_WifiInfo.getIpAddress();
	}

	/**
	 * 已配置且没有给出新密码时直接启用原配置；否则按扫描结果的加密方式（开放、WEP、WPA/WPA2）新建配置。
	 */
	public boolean ConnectWifi(String strSSID, String strKey) {
		WifiConfiguration config = getConfiguration(strSSID);
		int netId;
		// A saved network with no new key is reused as is; a new key replaces the saved entry so
		// the old key does not linger.
		if (config != null && (strKey == null || strKey.length() == 0)) {
			netId = config.networkId;
		} else {
			if (config != null) {
				m_WifiManager.removeNetwork(config.networkId);
			}
			netId = m_WifiManager.addNetwork(createConfiguration(strSSID, strKey));
		}
		// addNetwork returns -1 when the system rejects the configuration.
		if (netId < 0) {
			return false;
		}
		// Passing true disables the other saved networks so this one is chosen; the result says
		// only whether enabling succeeded, not whether the link came up.
		boolean bResult = m_WifiManager.enableNetwork(netId, true);
		m_WifiManager.saveConfiguration();
		m_WifiManager.reconnect();
		return bResult;
	}

	public void DisconnectWifi(int netId) {
		m_WifiManager.disableNetwork(netId);
		m_WifiManager.disconnect();
	}

	private WifiConfiguration getConfiguration(String strSSID) {
		List<WifiConfiguration> configs = m_WifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs carry quotes, e.g. MyNet is stored as "MyNet".
				if (("\"" + strSSID + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	private WifiConfiguration createConfiguration(String strSSID, String strKey) {
		boolean bWEP = false;
		List<ScanResult> results = m_WifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (strSSID.equals(result.SSID)) {
					// Only the first scan result with this SSID decides; a network absent from the
					// scan is treated as WPA when a key is given.
					bWEP = result.capabilities.contains("WEP");
					break;
				}
			}
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + strSSID + "\"";
		if (strKey == null || strKey.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (bWEP) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			// 10/26/58 位十六进制的 WEP 密钥不加引号
			config.wepKeys[0] = strKey.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? strKey : "\"" + strKey + "\"";
			config.wepTxKeyIndex = 0;
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// The quotes mark the key as a passphrase rather than raw hex.
			config.preSharedKey = "\"" + strKey + "\"";
		}
		return config;
	}
}
