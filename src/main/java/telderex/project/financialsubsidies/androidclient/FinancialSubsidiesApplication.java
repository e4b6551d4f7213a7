/*
 * onCreate fills the static fields that the getters return, so every getter gives null until the
 * application has been created; super.onCreate also sets NoCacheApplication's instance. The module
 * list is built from two parallel name arrays.
 */
package telderex.project.financialsubsidies.androidclient;

import telderex.nocacheapplication.NoCacheApplication;
import telderex.project.financialsubsidies.datadefines.ModuleInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;

/**
 * The application: on create it builds the version info, loads the stored setup, and keeps the
 * logged-in user and the module list for every screen.
 */
public class FinancialSubsidiesApplication extends NoCacheApplication {
	
	private static FinancialSubsidiesApplication instance = null;
	private static AndroidAppSystemInfo appSystemInfo = null;
	private static AndroidAppSetup appSetup = null;
	private static UserInfo userInfo = null;
	private static ModuleInfo[] moduleInfoArray = null;
	
	public FinancialSubsidiesApplication() {
		
		super();
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		instance = this;
		
		// The version info comes first: load() compares the stored versions against it.
		appSystemInfo = new AndroidAppSystemInfo();
		appSetup = new AndroidAppSetup();
		appSetup.load();
		// Starts with a new UserInfo, so getUserInfo is non-null once onCreate has run.
		userInfo = new UserInfo();
		
		// Both name arrays have five entries, matched by index; MODULEINFO_MODULECOUNT must not
		// exceed five, or the loop throws ArrayIndexOutOfBoundsException.
		moduleInfoArray = new ModuleInfo[ModuleInfo.MODULEINFO_MODULECOUNT];
		String[] names = {"main", "total", "basestation", "board", "netstatus"};
		String[] showNames = {"首页", "补贴总览", "服务网点", "公告栏", "网络状态"};
		for (int index = 0; index < ModuleInfo.MODULEINFO_MODULECOUNT; index++) {
			
			// Each module's index equals its position in the array, e.g. "board" is at index 3.
			moduleInfoArray[index] = new ModuleInfo();
			moduleInfoArray[index].setIndex(index);
			moduleInfoArray[index].setName(names[index]);
			moduleInfoArray[index].setShowName(showNames[index]);
		}
	}
	
	public static FinancialSubsidiesApplication getInstance() {
		
		return instance;
	}
	
	public static AndroidAppSystemInfo getAppSystemInfo() {
		
		return appSystemInfo;
	}
	
	public static AndroidAppSetup getAppSetup() {
		
		return appSetup;
	}
	
	public static UserInfo getUserInfo() {
		
		return userInfo;
	}
	
	public static ModuleInfo[] getModuleInfoArray() {
		
		return moduleInfoArray;
	}
}
