/*
 * Copies the shipped Server.cfg to a temporary file and loads it through the static ServerConfig,
 * then checks three shipped values. It then changes two values, saves, resets the private static
 * loaded flag through reflection and loads the same file again to see them come back. save takes
 * no path, so the test relies on it writing to the file last loaded, and the copy keeps the
 * shipped file from being rewritten.
 */
package file.net.util;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;

public class ServerConfigTest
{
	@Test
	public void shippedSettingsLoadAndASavedValueLoadsBack() throws Exception
	{
		File cfg = File.createTempFile("Server", ".cfg");
		Files.copy(new File("server/etc/Server.cfg").toPath(), cfg.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ServerConfig.load(cfg.getPath());
		assertEquals(6020, ServerConfig.getAdminPort());
		assertEquals("temp", ServerConfig.getTempHtmlDir());
		assertEquals("docs", ServerConfig.getCdPath());

		ServerConfig.setCdPath("C:\\docs\\my files");
		ServerConfig.setAdminPort(7020);
		ServerConfig.save();

		Field loaded = ServerConfig.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		ServerConfig.load(cfg.getPath());
		assertEquals(7020, ServerConfig.getAdminPort());
		assertEquals("C:\\docs\\my files", ServerConfig.getCdPath());
		assertEquals("127.0.0.1", ServerConfig.getHostName2());
	}
}
