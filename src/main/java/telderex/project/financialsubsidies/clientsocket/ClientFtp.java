package telderex.project.financialsubsidies.clientsocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ClientFtp 
 *    客户端Socket操作（辅助上传操作，不属于传输包的范畴）
 */
public class ClientFtp {

	/* 变量定义区 */
	/** 服务器设置 */
	// 服务器提供的FTP服务（无用户名和密码，默认服务器）
    public static final String DEFAULT_SERVER_IP = "203.0.113.41";
    /**
     * Port 21 is the standard FTP control port.
     */
    public static final int DEFAULT_SERVER_PORT = 21;
    public static final String DEFAULT_SERVER_BASEPATH = "";
    // 默认用户名和密码 （无限制）
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";

    // IP和端口号
    private static String serverIP = DEFAULT_SERVER_IP;        // 服务器IP
    private static int serverPort = DEFAULT_SERVER_PORT;       // 服务器端口号
    /**
     * These settings apply to the whole process, so changing one affects every later upload.
     */
    private static String basePath = DEFAULT_SERVER_BASEPATH;  // 基础路径
    
    // 用户名和密码
    private static String userName = DEFAULT_USERNAME;         // 用户名
    private static String password = DEFAULT_PASSWORD;         // 密码

	/* 方法定义区 */
    /*
     * 设置要连接的服务器IP和端口号
     */
    /**
     * 设置ftp服务器的IP地址
     * @param newServerIP 指定服务器IP
     * @return 成功返回true，失败返回false。
     */
    public static boolean setServerIP(String newServerIP) {
    	// 参数检查
    	if (newServerIP == null) {
    		return false;
    	}
    	
    	// 去除首尾空白
    	newServerIP = newServerIP.trim();
    	
    	// 空，等于不传入
    	if (newServerIP.equals("")) {
    		return false;
    	}
    	
    	// 只是ftp:
    	if (newServerIP.equalsIgnoreCase("ftp:")) {
    		return false;
    	}
    	
    	// 只是ftp:/
    	if (newServerIP.equalsIgnoreCase("ftp:/")) {
    		return false;
    	}
    	
    	// 只是ftp://
    	if (newServerIP.equalsIgnoreCase("ftp://")) {
    		return false;
    	}
    	
    	// 设置属性
    	if (newServerIP.length() < 6) {
    		// Values shorter than six characters cannot carry the prefix, so they are stored as
    		// given.
    		serverIP = newServerIP;
    	} else if (newServerIP.length() == 6) {
    		if (newServerIP.equalsIgnoreCase("ftp://")) {
    			return false;
    	    } else {
    	    	serverIP = newServerIP;
    	    }
    	} else {
    		if (newServerIP.substring(0, 6).equalsIgnoreCase("ftp://")) {
    			newServerIP = newServerIP.substring(6).trim();
    			if (newServerIP.equals("")) {
    				return false;
    			} else {
    				serverIP = newServerIP;
    			}
    		} else {
    			serverIP = newServerIP;
    		}
    	}
    	
    	// OK
    	return true;
    }
    
    /**
     * 返回当前设置的ftp服务器IP地址
     * @return 返回当前IP
     */
    public static String getServerIP() {
    	return serverIP;
    }
    
    /**
     * 设置ftp服务器端口。
     * @param newServerPort 指定服务器端口号 
     * @return 成功返回true，失败返回false。
     */
    public static boolean setServerPort(int newServerPort) {
    	// 参数检查
    	if (newServerPort < 0 || newServerPort > 65535) {
    		// Ports outside 0 to 65535 are rejected and the current port is kept.
    		return false;
    	}
    	
    	// 设置端口号
    	serverPort = newServerPort;
    	
    	// OK
    	return true;
    }
    
    /**
     * 返回当前设置的ftp服务器端口号。
     * @return 返回当前端口号
     */
    public static int getServerPort() {
    	return serverPort;
    }
    
    /**
     * 设置服务器端基础路径"\"、"\a\b"............。
     * 首尾的"\"或"/"会被去掉。
     * @param newBasePath 基础路径字串
     */
    public static void setBasePath(String newBasePath) {
    	// 参数检查
    	if (newBasePath == null) {
    		// null is treated as empty, which resets the base path to the default.
    		newBasePath = "";
    	}

    	// 去除首尾空白
    	newBasePath = newBasePath.trim();
    	
    	// 空
    	if (newBasePath.equals("")) {
    		basePath = DEFAULT_SERVER_BASEPATH;
    	}
    	
    	// 长度为零
    	if (newBasePath.length() <= 0) {
    		basePath = DEFAULT_SERVER_BASEPATH;
    	}
    	
    	// "\"或"/"
    	else if (newBasePath.length() == 1) {
    		// A lone backslash or slash means the root and resets the path to the default; any
    		// other single character is kept.
    		if (newBasePath.charAt(0) == '\\' || newBasePath.charAt(0) == '/') {
    			basePath = DEFAULT_SERVER_BASEPATH;
    		} else {
    			basePath = newBasePath;
    		}
    	}
    	
    	// 两个字符
    	else if (newBasePath.length() == 2) {
    		if (newBasePath.charAt(0) == '\\' || newBasePath.charAt(0) == '/') {
    			if (newBasePath.charAt(1) == '\\' || newBasePath.charAt(1) == '/') {
    				basePath = DEFAULT_SERVER_BASEPATH;
    			} else {
    				// A two-character path drops one separator at either end, so /a and a/ both
    				// give a. Two separators give the default empty path.
    				basePath = newBasePath.substring(1);
    			}
    		} else {
    			if (newBasePath.charAt(1) == '\\' || newBasePath.charAt(1) == '/') {
    				basePath = newBasePath.substring(0, 1);
    			} else {
    				basePath = newBasePath;
    			}
    		}
    	} else {
    		// 去掉首字符 如果是"\"或"/"
    		if (newBasePath.charAt(0) == '\\' || newBasePath.charAt(0) == '/') {                                         
    			// A longer path loses at most one separator from each end: /a/b/ gives a/b, while
    			// //a gives /a.
    			newBasePath = newBasePath.substring(1);
    		}
    		
    		// 去掉尾字符 如果是"\"或"/"
    		if (newBasePath.charAt(newBasePath.length() - 1) == '\\' || newBasePath.charAt(newBasePath.length() - 1) == '/') {
    			newBasePath = newBasePath.substring(0, newBasePath.length() - 1);
    		}
    		
    		// 保存
    		basePath = newBasePath;
    	}

    	// 去除首尾空白
    	basePath = basePath.trim();
    }
    
    /**
     * 返回当前设置的服务器端基础路径
     * @return 当前设置的服务器端基础路径
     */
    public static String getBasePath() {
    	return basePath;
    }
    
    /*
     * 设置用户名和密码
     */
    /**
     * 设置登陆用户名
     * @param newUserName 用户名字串
     */
    public static void setUserName(String newUserName) {
    	// 参数检查
    	if (newUserName == null) {
    		// null becomes empty, and the trimmed value is later passed to login as it is.
    		newUserName = "";
    	}
    	
    	// 去除首尾空白
    	newUserName = newUserName.trim();
    	
    	// 保存
    	userName = newUserName;
    }
    
    /**
     * 返回当前设置的登陆用户名
     * @return 当前设置的登陆用户名
     */
    public static String getUserName() {
    	return userName;
    }

    /**
     * 设置登陆口令
     * @param newPassword 用户登陆口令字串
     */
    public static void setPassword(String newPassword) {
    	// 参数检查
    	if (newPassword == null) {
    		// Unlike the user name, the password is stored without trimming, so any spaces are
    		// kept.
    		newPassword = "";
    	}

    	// 保存
    	password = newPassword;
    }
    
    /**
     * 返回当前设置的登陆口令
     * @return 当前设置的登陆口令
     */
    public static String getPassword() {
    	return password;
    }

    /*
     * 上传文件
     */
    /**
     * 上传文件
     * @param fileName 文件名
     * @param localFilePathName 本地完整文件名
     * @return 成功返回 true ,错误返回false
     */
    public static boolean uploadFile(String fileName, String localFilePathName) {
    	// 参数检查
    	if (fileName == null) {
    		fileName = "";
    	}
    	fileName = fileName.trim();
    	if (localFilePathName == null) {
    		localFilePathName = "";
    	}
    	localFilePathName = localFilePathName.trim();
    	// Both names are trimmed first; if either is empty, the upload fails before any file or
    	// network work.
    	if (fileName.equals("") || localFilePathName.equals("")){
    		return false;
    	}
    	
    	// 打开文件
        FileInputStream inputStream = null;
		try {
			File file = new File(localFilePathName);
			if (file.exists() == false){
				// A missing local file fails the upload before any connection is opened.
				return false;
			}
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			// If the stream cannot be opened, the method returns false without connecting.
			e.printStackTrace();
		    try {
		    	if (inputStream != null)  {
                    inputStream.close();
		    	}
		    } catch (Exception ex) {
			    ex.printStackTrace();
			    inputStream = null;
		    }
		    return false;
		}

        // 连接服务器
    	FTPClient ftp = new FTPClient();
		int reply = 0;
		boolean success = false;
		try {
			 // 连接服务器
			 ftp.connect(serverIP, serverPort);	 
			 
			 // 登陆
			 ftp.login(userName, password);
			 
			 // 检查返回码，以2开头的返回值表示成功
			 reply = ftp.getReplyCode();
			 // Success of connect and login is judged by the last reply code. Anything other than
			 // a 2xx completion disconnects and returns false.
			 if (!FTPReply.isPositiveCompletion(reply)) {
				 ftp.disconnect();
				 return false;          
			 }
			 
			 // 设置二进制传输
			 ftp.setFileType(FTPClient.BINARY_FILE_TYPE); 
			 
			 // 切换基础路径
			 if (!basePath.equals("")) {
				 // The base path is wrapped in backslashes before the change. A failed change
				 // aborts the upload, and the finally block still disconnects and closes the file.
				 if( !ftp.changeWorkingDirectory("\\" + basePath + "\\")) {
					 return false;
				 }
			 }

		     // 进入被动模式
		     ftp.enterLocalPassiveMode();
		     
		     // 上传文件
		     success = ftp.storeFile(fileName, inputStream);
		     
		     // 关闭文件流
		     inputStream.close();
		     
		     // 登出
		     ftp.logout();
		} catch (IOException e) {
			// Any I/O error during connect, login or transfer turns into a false result.
			success = false;
			e.printStackTrace();
		} finally {		 
	    	// 终断联接
	    	if (ftp.isConnected()) {
	    		// Cleanup runs on every exit after the connection attempt, including the early
	    		// returns. It closes the connection and then the file stream; errors during
	    		// cleanup are ignored or only printed.
	    		try {
				    ftp.disconnect();
			    } catch (IOException ioe) {
			   }
		    }
	    	
		    // 关闭文件流
		    if (inputStream != null) {
		    	try {
                    inputStream.close();
		    	} catch (Exception ex) {
				    ex.printStackTrace();
				    inputStream = null;
		    	}
			}
		}
		
		// OK
		return success;
    }
}
