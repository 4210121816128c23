/*
 * Keeps a 16-byte key and a 16-byte IV in two files of the app's private files directory, filling
 * each with random bytes the first time, and builds the AesCipher from them. It also looks up
 * stored purchase times in a config map.
 */
package app.crypto;

import android.content.Context;

import app.core.CharShifter;
import app.core.CoreUtils;

import java.io.File;
import java.security.SecureRandom;

import elsaren.global.keep.ConfigBase;

import org.apache.commons.io.FileUtils;

public class SecretStore
{
	private AesCipher cipher;

	public AesCipher getCipher()
	{
		return this.cipher;
	}

	public SecretStore(Context context)
	{
		try
		{
			File dir = context.getFilesDir();
			{
				File file = new File(dir, "a");
				// Written only when absent, so later runs read the same bytes and get the same
				// cipher.
				if(!file.exists())
				{
					FileUtils.writeByteArrayToFile(file, randomBytes(16));
				}
			}
			{
				File file = new File(dir, "b");
				if(!file.exists())
				{
					FileUtils.writeByteArrayToFile(file, randomBytes(16));
				}
			}
			{
				File file = new File(dir, "a");
				byte[] a = FileUtils.readFileToByteArray(file);
				File file2 = new File(dir, "b");
				byte[] b = FileUtils.readFileToByteArray(file2);
				cipher = new AesCipher(a, b);
			}
		}
		catch(Exception e)
		{
			// On any failure the exception is only logged and cipher stays null, so getCipher then
			// returns null.
			CoreUtils.logException(e);
		}
	}

	// 鍵とIVは安全な乱数で作る
	private static byte[] randomBytes(int count)
	{
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	public long getPurchaseTime(ConfigBase config, String sku)
	{
		// The sku is passed through CharShifter with 10 before the lookup, and a missing entry
		// gives 0.
		String decSku = CharShifter.shiftChars(sku, 10);
		Long t = config.purMsHis.get(decSku);
		return t == null ? 0 : t;
	}

}
