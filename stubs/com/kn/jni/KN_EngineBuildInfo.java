// Stand-in for the native engine: engine build numbers, filled by CdeApi.KN_GetEngineBuildInfo.
package com.kn.jni;

public class KN_EngineBuildInfo {
	int majorVersion;
	int minorVersion;
	int patchNum;

	public KN_EngineBuildInfo() {
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public int getPatchNum() {
		return patchNum;
	}
}
