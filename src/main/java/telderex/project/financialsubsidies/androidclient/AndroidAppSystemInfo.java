/*
 * Android version information: sets the version text and the max and min version numbers that
 * AndroidAppSetup copies into its stored settings and compares on load to decide whether to
 * rewrite them.
 */
package telderex.project.financialsubsidies.androidclient;

public class AndroidAppSystemInfo extends AppSystemInfo {
	
	public static final int ANDROID_APPSYSTEMINFO_VERSIONMAX = 1;
	public static final int ANDROID_APPSYSTEMINFO_VERSIONMIN = 0;
	
	private final static String ANDROID_APPSYSTEMINFO_VERSION = "1.0";
	
	/************************************************************************************************************************************/
	
    public AndroidAppSystemInfo()
    {
    	this.version    = AndroidAppSystemInfo.ANDROID_APPSYSTEMINFO_VERSION;
		this.versionMax = AndroidAppSystemInfo.ANDROID_APPSYSTEMINFO_VERSIONMAX;
		this.versionMin = AndroidAppSystemInfo.ANDROID_APPSYSTEMINFO_VERSIONMIN;
    }
}
