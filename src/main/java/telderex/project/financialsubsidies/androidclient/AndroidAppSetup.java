/*
 * Holds the client's settings (server, port, user name and id, password, auto-fill, auto-login and
 * news push flags) and stores them as one JSON string in a private SharedPreferences entry. load
 * resets every field to its default, then reads the stored string and overrides each field whose
 * key is present and not null. If the stored version pair differs from the application's
 * AndroidAppSystemInfo, load calls save. save copies the version pair from that system info,
 * serializes all fields and commits the result. getBaseFolder and the static writeLog work on a
 * folder on external storage, independently of the stored settings.
 */
package telderex.project.financialsubsidies.androidclient;

import android.content.Context;
import android.content.SharedPreferences;

import telderex.datatypehelper.DataTypeHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAppSetup {
	
	/**
	 * Folder name that getBaseFolder and writeLog join to the external storage root; the log file
	 * is created inside it.
	 */
	public static final String  setupFilePath = "financialsubsidies";
	public static final String  setupFileName = "financialsubsidies.ini";
	public static final String  logFileName = "log.ini";
	
	/**
	 * JSON keys of the stored settings object. load and save must use the same key for each field,
	 * or a saved value silently falls back to its default on the next load.
	 */
	private static final String STRING_NODENAME_MAXVER = "maxver";
	private static final String STRING_NODENAME_MINVER = "minver";
    private static final String STRING_NODENAME_SERVER = "server";
	private static final String STRING_NODENAME_PORT = "port";
	private static final String STRING_NODENAME_USERNAME = "username";
	private static final String STRING_NODENAME_USERID = "userid";
	private static final String STRING_NODENAME_PASSWORD = "password";
	private static final String STRING_NODENAME_AUTOUSERNAME = "autousername";
	private static final String STRING_NODENAME_AUTOLOGIN = "autologin";
	private static final String STRING_NODENAME_NEWSPUSH = "newspush";
	
	public static final String  imageCacheFolder = "imagecache";
	public static final String  localThumbnailPath = "thumbnail";
	
	public static final String  DEFAULT_SERVER_IP_NOHTTP = "";  // 默认的服务器地址，注：IP地址不带http
	public static final int     DEFAULT_SERVER_PORT = 80;       // 默认的服务器端口
	
    /**
     * SharedPreferences file name and the single key under which save writes the whole settings
     * JSON and load reads it back.
     */
    public static final String SP_FILE_FILENAME = "financialsubsidies";
	public static final String SP_ITEM_SETUP = "setup";
	
	/************************************************************************************************************************************/
	
	private int     maxVerSetupFile    = 1;  // 最大版本号：默认版本为1
	/**
	 * save overwrites this version pair from the application's system info, and load compares the
	 * stored pair with it to decide whether to rewrite the entry.
	 */
	private int     minVerSetupFile    = 0;  // 最小版本号：默认版本为0
	
	private String  server             = "http://203.0.113.10";  // 默认服务器IP地址
	private int     port               = 6009;   // 默认端口
	
	private String  userName           = "";
	private long    userId             = 0;
	private String  password           = "";

	/**
	 * Without a usable stored value, autoUserName stays true and autoLogin stays false; load also
	 * forces autoUserName on whenever autoLogin ends up true.
	 */
	private boolean autoUserName       = true;
	private boolean autoLogin          = false;
	
	private boolean newsPush           = true;
	
	/************************************************************************************************************************************/
    
    public AndroidAppSetup()
    {
    	// These are the same defaults as the field initialisers, the start of load and load's
    	// JSONException branch. A default changed in one place must be changed in all four to stay
    	// consistent.
    	maxVerSetupFile    = 1;  // 最大版本号：默认版本为1
    	minVerSetupFile    = 0;  // 最小版本号：默认版本为0
    	
    	server             = "http://203.0.113.10";  // 默认服务器IP地址
    	port               = 6009;   // 默认端口
    	
    	userName           = "";
    	userId             = 0L;
    	password           = "";

    	autoUserName       = true;
    	autoLogin          = false;
    	
    	newsPush           = true;
    }

    
    public void setServer(String newServer)
    {
    	// A null server becomes an empty string and surrounding whitespace is stripped, so
    	// getServer returns no null after this call. load assigns the field directly and skips
    	// this step.
    	this.server = newServer;
    	if(this.server == null)
    	{
    		this.server = "";
    	}
    	
    	this.server = this.server.trim();
    }

    public String getServer()
    {
    	return this.server;
    }
    
    public void setPort(int newPort)
    {
    	// Negative ports are clamped to 0, but no upper bound is checked, so for example 70000 is
    	// kept unchanged.
    	this.port = newPort;
    	if(this.port < 0)
    	{
    		this.port = 0;
    	}
    }

    public int getPort()
    {
    	return this.port;
    }

    
    public void setUserName(String newUserName)
    {
        // The user name is normalised like the server: null becomes empty, then the value is
        // trimmed.
        this.userName = newUserName;
        if(this.userName == null)
        {
        	this.userName = "";
        }
        
        this.userName = this.userName.trim();
    }
    
    public String getUserName()
    {
    	return this.userName;
    }

    public void setUserId(long newUserId)
    {
    	this.userId = newUserId;
    }

    public long getUserId()
    {
    	return this.userId;
    }
    
    public void setPassword(String newPassword)
    {
    	// Null becomes empty, but unlike the user name the password is not trimmed, so leading or
    	// trailing spaces stay part of it.
    	this.password = newPassword;
    	if(this.password == null)
    	{
    		this.password = "";
    	}
    }
    
    public String getPassword()
    {
    	return this.password;
    }

    
    public void setAutoUserName(boolean newAutoUserName)
    {
    	this.autoUserName = newAutoUserName;
    }
    
    public boolean getAutoUserName()
    {
    	return this.autoUserName;
    }
    
    
    public void setAutoLogin(boolean newAutoLogin)
    {
    	this.autoLogin = newAutoLogin;
    }
    
    public boolean getAutoLogin()
    {
    	return this.autoLogin;
    }
    
    
    public void setNewsPush(boolean newNewsPush)
    {
    	this.newsPush = newNewsPush;
    }

    public boolean getNewsPush()
    {
    	return this.newsPush;
    }
    
    
    public String getBaseFolder()
    {
    	// Returns the external storage root plus setupFilePath, or an empty string when external
    	// storage is not mounted. Callers must treat the empty result as no folder available.
    	String baseFolder = "";
    	
    	// 以下操作需要 SDCard 已启用才可操作
        if(!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) // 判断 SDCard 是否存在
        {
        	return baseFolder;
        }
    	
        baseFolder = android.os.Environment.getExternalStorageDirectory().toString() + File.separator + AndroidAppSetup.setupFilePath;
        return baseFolder;
    }

    
	/**
	 * Returns true in every case, including when parsing fails, so the result cannot tell a caller
	 * whether stored settings were found.
	 */
	public boolean load()
	{
	    // Set default initial value
		maxVerSetupFile    = 1;  // 最大版本号：默认版本为1
    	minVerSetupFile    = 0;  // 最小版本号：默认版本为0
    	
    	server             = "http://203.0.113.10";  // 默认服务器IP地址
    	port               = 6009;   // 默认端口
    	
    	userName           = "";
    	userId             = 0L;
    	password           = "";

    	autoUserName       = true;
    	autoLogin          = false;
    	
    	newsPush           = true;
	    	
    	
		String totalString = "";
		
        // An empty or whitespace-only stored value skips parsing entirely and leaves all defaults
        // in place, with no version sync.
        totalString = readFromFile_SP();   // 将配置保存在 SP 中
        if(totalString == null)
        {
        	totalString = "";
        }
        
        totalString = totalString.trim();
        if(!(totalString.equals("")))
        {
		    try {
				JSONObject jsonTotal = new JSONObject(totalString);
				String stringTemp = "";
				
				if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_MAXVER))
				{
					if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_MAXVER)))
					{
						// save writes numbers as strings, so they are read with getString and
						// converted by DataTypeHelper. A key that is present but holds JSON null
						// keeps its default.
						maxVerSetupFile = DataTypeHelper.stringToInt(jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_MAXVER));
					}
				}
				if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_MINVER))
				{
					if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_MINVER)))
					{
						minVerSetupFile = DataTypeHelper.stringToInt(jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_MINVER));
					}
				}
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_SERVER))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_SERVER)))
	            	{
		                server = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_SERVER);
	            	}
	            }
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_PORT))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_PORT)))
	            	{
		                port = DataTypeHelper.stringToInt(jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_PORT));
	            	}
	            }
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_USERNAME))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_USERNAME)))
	            	{
		            	userName = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_USERNAME);
	            	}
	            }
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_USERID))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_USERID)))
	            	{
		                // save writes userId as a JSON number rather than a string, so it is read
		                // with getLong.
		                userId = jsonTotal.getLong(AndroidAppSetup.STRING_NODENAME_USERID);
	            	}
	            }
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_PASSWORD))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_PASSWORD)))
	            	{
		            	password = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_PASSWORD);
	            	}
	            }
	            
	            this.autoUserName = true;
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_AUTOUSERNAME))  // 没有此项或值不为 false 的，都认为 true
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_AUTOUSERNAME)))
	            	{
		            	stringTemp = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_AUTOUSERNAME);
		            	// The value is trimmed and compared without case. For example, " False "
		            	// gives false, while "no" or "0" gives true.
		            	if((stringTemp == null) || (!(stringTemp.trim().equalsIgnoreCase("false"))))  // 为空或不等于 false 的都为 true
		                {
		            		this.autoUserName = true;
		                }
		                else
		                {
		                	this.autoUserName = false;
		                }
	            	}
	            }
	            
	            this.autoLogin = false;
			    if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_AUTOLOGIN))  // 没有此项或值不为 true 的，都认为 false
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_AUTOLOGIN)))
	            	{
	            		stringTemp = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_AUTOLOGIN);
	            		// Only a trimmed, case-insensitive match gives true. For example, "TRUE"
	            		// turns autoLogin on, while "1" or "yes" leaves it false.
	            		if((!(stringTemp == null)) && (stringTemp.trim().equalsIgnoreCase("true")))  // 为空、不等于 true 都为 false
		                {
	            			this.autoLogin = true;
		                }
	            	}
	            }
			    
			    // This runs after both flags are read, so autoLogin forces autoUserName on
			    // whatever was stored. Moving it above the autoUserName read would let the stored value
			    // override it.
			    if(this.autoLogin)  // 自动登录时同时自动填写用户名
				{
					this.autoUserName = true;
				}
			    
	            if(jsonTotal.has(AndroidAppSetup.STRING_NODENAME_NEWSPUSH))
	            {
	            	if(!(jsonTotal.isNull(AndroidAppSetup.STRING_NODENAME_NEWSPUSH)))
	            	{
		            	String temp = jsonTotal.getString(AndroidAppSetup.STRING_NODENAME_NEWSPUSH);
			            // This uses the same rule as autoUserName: only a trimmed,
			            // case-insensitive "false" turns news push off.
			            if((temp == null) || (!(temp.trim().equalsIgnoreCase("false"))))  // 为空或不等于 false 的都为 true
			            {
			            	this.newsPush = true;
			            }
			            else
			            {
			            	this.newsPush = false;
			            }
	            	}
	            }
			} catch (JSONException e) {
				// Default
	    	    maxVerSetupFile    = 1;  // 最大版本号：默认版本为1
	        	minVerSetupFile    = 0;  // 最小版本号：默认版本为0
	        	
	        	server             = "http://203.0.113.10";  // 默认服务器IP地址
	        	port               = 6009;   // 默认端口
	        	
	        	userName           = "";
	        	userId             = 0L;
	        	password           = "";

	        	autoUserName       = true;
	        	autoLogin          = false;
	        	
	        	newsPush           = true;
		    	
		    	
				e.printStackTrace();	
				return true;	
			}
            
            // 最大版本号和最小版本号同步
            AndroidAppSystemInfo tempAppSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
            if(!(tempAppSystemInfo == null))
            {
                if((this.maxVerSetupFile != tempAppSystemInfo.getVersionMax()) || (this.minVerSetupFile != tempAppSystemInfo.getVersionMin()))
                {
                	this.save();
                }
            }
        }
        
	    return true;
	}

	
	public boolean save()
	{
		// Returns true only when the editor commit succeeds. A JSONException leaves the string
		// empty, so nothing is written and false is returned.
		boolean result = false;
		String totalString = "";
		
		// 最大版本号和最小版本号同步
    	AndroidAppSystemInfo tempAppSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
    	// When system info is available, its pair replaces whatever load read. Without it, the
    	// current version fields are written unchanged.
    	if(!(tempAppSystemInfo == null))
        {
    		this.maxVerSetupFile = tempAppSystemInfo.getVersionMax();
    		this.minVerSetupFile = tempAppSystemInfo.getVersionMin();
        }
    	
		try {
			JSONObject jsonTotal = new JSONObject();
			
			// Numbers are written as strings to match load's getString reads; userId alone goes in
			// as a JSON number.
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_MAXVER, DataTypeHelper.intToString(this.maxVerSetupFile));
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_MINVER, DataTypeHelper.intToString(this.minVerSetupFile));
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_SERVER, this.server);
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_PORT, DataTypeHelper.intToString(this.port));
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_USERNAME, this.userName);
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_USERID, this.userId);
			jsonTotal.put(AndroidAppSetup.STRING_NODENAME_PASSWORD, this.password);
			// Flags are written as the literal text "true" or "false", which load's trimmed,
			// case-insensitive comparisons recognise.
			if(autoUserName)
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_AUTOUSERNAME, "true");
			}
			else
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_AUTOUSERNAME, "false");
			}
			if(autoLogin)
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_AUTOLOGIN, "true");
			}
			else
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_AUTOLOGIN, "false");
			}
			if(newsPush)
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_NEWSPUSH, "true");
			}
			else
			{
				jsonTotal.put(AndroidAppSetup.STRING_NODENAME_NEWSPUSH, "false");
			}
		
			totalString = jsonTotal.toString();
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			totalString = "";
		}
		
		if((totalString == null))
		{
			totalString = "";
		}
		totalString = totalString.trim();
		if(!(totalString.equals("")))
		{
		    result = writeToFile_SP(totalString);  // 将配置保存在 SP 中
		}
		
		return result;
	}

	
	private String readFromFile() {
		String  content = "";
	    
		// 以下操作需要 SDCard 已启用才可操作
        if(!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) // 判断 SDCard 是否存在
        {
        	return content;
        }
		
		File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + File.separator + AndroidAppSetup.setupFilePath + File.separator + AndroidAppSetup.setupFileName);		
	    if(!(file.exists()))
		{
	    	return content;
		}
	    
	    FileReader in = null;
	    try {
	    	in = new FileReader(file);
	    	char[] buffer = new char[2048];
	    	int len = in.read(buffer);
	    	if((len > 0) && (len < 2048))
	    	{
	    		content = new String(buffer, 0, len);
	    		in.close();
	    	}
	    	else
	    	{
	    		in.close();
	    		content = "";
	    	}
		} catch (Exception e) {
			e.printStackTrace(); 
			if(!(in == null))
			{
				try {
					in.close();
					content = "";
				} catch (Exception e1) {
					e1.printStackTrace();
					content = "";
				}
			}
			else
			{
				content = "";
			}
			
		}
		
	    return content;
	}
	
	private boolean writeToFile(String totalString) {
		
	    boolean result = false;
		
		if(totalString == null)
		{
			totalString = "";
		}
		totalString = totalString.trim();
		if(totalString.equals(""))
		{
			return result;
		}
		
		// 以下操作需要 SDCard 已启用才可操作
        if(!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) // 判断 SDCard 是否存在
        {
        	return result;
        }
		
		File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + File.separator + AndroidAppSetup.setupFilePath + File.separator + AndroidAppSetup.setupFileName);
		if(!(file.getParentFile().exists()))
		{
			file.getParentFile().mkdir();
		}
		
		if(!(file.exists()))
		{
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}
		
		FileWriter out = null;
		try {
			out = new FileWriter(file);
			out.write(totalString);
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			if(!(out == null))
			{
				try {
					out.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
	    return result;
	}
	
	private String readFromFile_SP() {
		String  totalString = "";
		
        try
        {
        	// Reads the whole settings JSON from the application's private preferences. A missing
        	// entry or any exception yields an empty string, which load treats as nothing stored.
        	SharedPreferences sp = FinancialSubsidiesApplication.getInstance().getSharedPreferences(AndroidAppSetup.SP_FILE_FILENAME, Context.MODE_PRIVATE);
            if(!(sp == null))
        	{
				totalString = sp.getString(AndroidAppSetup.SP_ITEM_SETUP, "");
				if(totalString == null)
				{
					totalString = "";
				}
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	totalString = "";
        }
		
	    return totalString;
	}
	
	/**
	 * Rejects null or blank text, then writes it under the single setup key. commit is
	 * synchronous, so the result reports whether the write reached storage.
	 */
	private boolean writeToFile_SP(String totalString) {
		
	    boolean result = false;
		
		if(totalString == null)
		{
			totalString = "";
		}
		totalString = totalString.trim();
		if(totalString.equals(""))
		{
			return result;
		}
		
        try
        {
        	SharedPreferences sp = FinancialSubsidiesApplication.getInstance().getSharedPreferences(AndroidAppSetup.SP_FILE_FILENAME, Context.MODE_PRIVATE);
            if(!(sp == null))
        	{
            	SharedPreferences.Editor editor=sp.edit();
            	editor.putString(AndroidAppSetup.SP_ITEM_SETUP, totalString);
            	result = editor.commit();
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

		return result;
	}
	
	/************************************************************************************************************************************/
	/************************************************************************************************************************************/
	/************************************************************************************************************************************/
		
	public static boolean writeLog(String info)
	{
	    // Being static, this works without a loaded instance. It returns false for null info or
	    // unmounted external storage; otherwise it creates the folder and log file as needed.
	    boolean result = false;
		
		if(info == null)
		{
			return result;
		}
		
		// 以下操作需要 SDCard 已启用才可操作
        if(!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) // 判断 SDCard 是否存在
        {
        	return result;
        }

		File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + File.separator + AndroidAppSetup.setupFilePath + File.separator + AndroidAppSetup.logFileName);
		if(!(file.getParentFile().exists()))
		{
			// mkdir creates only the last folder level, which is enough here because its parent is
			// the mounted storage root.
			file.getParentFile().mkdir();
		}
		
		// An existing file is opened in append mode so earlier entries are kept; a newly created,
		// empty file is opened normally.
		boolean isAppend = true;
		if(!(file.exists()))
		{
			isAppend = false;
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}
		
		FileWriter out = null;
		try {
			if(isAppend)
			{
				out = new FileWriter(file, true);
			}
			else
			{
				out = new FileWriter(file);
			}
				
			// Each entry is preceded by a CRLF, so every call adds one line and the file starts
			// with an empty first line.
			out.write("\r\n" + info);
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			if(!(out == null))
			{
				try {
					out.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return result;		
	}
}
