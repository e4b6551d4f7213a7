/*
 * Checks ClientFtp's upload against an embedded Apache FTP server on loopback. One user has write
 * permission and one does not; both share a temporary home folder. A good upload must return true
 * and arrive byte for byte. A wrong password or the read-only user must return false and leave no
 * file behind. The server is stopped in finally.
 */
package telderex.project.financialsubsidies.clientsocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientFtpTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void uploadLandsAndWrongPasswordOrNoWritePermissionFails() throws Exception {
		File home = temp.newFolder("home");
		int port;
		// Opening and closing a ServerSocket on port 0 picks a free port for the FTP listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("uploader");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Only uploader gets WritePermission; reader is given no authorities and so cannot store
		// files.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		BaseUser reader = new BaseUser();
		reader.setName("reader");
		reader.setPassword("secret");
		reader.setHomeDirectory(home.getAbsolutePath());
		factory.getUserManager().save(reader);
		FtpServer ftpServer = factory.createServer();
		ftpServer.start();
		try {
			// Mixed Chinese and ASCII text in UTF-8 makes any text-mode conversion on the way
			// change the bytes.
			byte[] content = "现场照片 photo bytes".getBytes(StandardCharsets.UTF_8);
			File local = temp.newFile("local.jpg");
			Files.write(local.toPath(), content);
			// ClientFtp's settings are static, so each later case changes only the setting it
			// needs and keeps the rest.
			ClientFtp.setServerIP("127.0.0.1");
			ClientFtp.setServerPort(port);
			ClientFtp.setUserName("uploader");
			ClientFtp.setPassword("secret");
			assertTrue(ClientFtp.uploadFile("photo.jpg", local.getAbsolutePath()));
			assertArrayEquals(content, Files.readAllBytes(new File(home, "photo.jpg").toPath()));
			ClientFtp.setPassword("wrong");
			assertFalse(ClientFtp.uploadFile("other.jpg", local.getAbsolutePath()));
			assertFalse(new File(home, "other.jpg").exists());
			ClientFtp.setUserName("reader");
			ClientFtp.setPassword("secret");
			assertFalse(ClientFtp.uploadFile("refused.jpg", local.getAbsolutePath()));
			assertFalse(new File(home, "refused.jpg").exists());
		} finally {
			ftpServer.stop();
		}
	}
}
