/*
 * Keeps the last maxCount timestamps for one network and cap slot, newest first, in a fixed buffer
 * mirrored to a file named after the network and slot. recordTimestamp shifts the older entries
 * back, writes the current time at the front and rewrites the file. isFresh and checkCap count the
 * cap as reached only when every slot is within maxAgeMillis. A missing file leaves zero
 * timestamps, which always count as expired.
 */
package elsaren.global.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

import app.core.CoreUtils;

public class LoadHistory
{
	private File file;
	private final int maxCount;
	private final long maxAgeMillis;

	LoadHistory(File fileDir, JAdNet net, JAdGDP gdp, int _maxCount, long _maxAgeMillis)
	{
		maxCount = _maxCount;
		maxAgeMillis = _maxAgeMillis;
		// One 8-byte timestamp per slot, newest first.
		buffer = ByteBuffer.allocate(Long.BYTES * maxCount);
		FileInputStream input = null;
		try {
			try {
				file = new File(fileDir, net + "_" + gdp);
				if(file.exists()) input = new FileInputStream(file);
				else return;
				// Reads at most the buffer's length. A shorter file leaves the rest zero, and
				// extra bytes in a longer file are ignored.
				IOUtils.read(input, buffer.array());
			} catch(Exception e) {
				CoreUtils.logException(e);
			}
		} finally {
			CoreUtils.closeQuietly(input);
		}
	}

	private final ByteBuffer buffer;

	private void shiftTimestamps()
	{
		// Copies from the back so nothing is overwritten before it moves, and the oldest slot is
		// dropped. With 3 slots this copies slot 1 to 2, then 0 to 1.
		for(int i = buffer.limit() / Long.BYTES - 2; i >= 0; --i) {
			System.arraycopy(buffer.array(), i * Long.BYTES, buffer.array(), (i + 1) * Long.BYTES, Long.BYTES);
		}
	}

	private void saveToFile()
	{
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			IOUtils.write(buffer.array(), output);
		} catch(Exception e) {
			CoreUtils.logException(e);
		} finally {
			CoreUtils.closeQuietly(output);
		}
	}

	boolean differs(int _maxCount, long _maxAgeMillis)
	{ return _maxCount != maxCount || _maxAgeMillis != maxAgeMillis; }

	public boolean isFresh()
	{
		if(maxCount > 0) {
			((Buffer)buffer).position(0);
			final long now = System.currentTimeMillis();

			while(buffer.limit() - buffer.position() >= Long.BYTES) {
				final long timestamp = buffer.getLong();
				// One expired slot means fewer than maxCount events fall inside the window.
				if(now - timestamp > maxAgeMillis) return false;
			}
			return true;
		} else {
			return false;
		}
	}

	boolean checkCap(BaseAd ad)
	{
		if(maxCount > 0) {
			((Buffer)buffer).position(0);
			final long now = System.currentTimeMillis();
			while(buffer.limit() - buffer.position() >= Long.BYTES) {
				final long timestamp = buffer.getLong();
				if(now - timestamp > maxAgeMillis) return false;
			}
			// The last slot is the oldest. With a 1 hour window and the oldest entry 40 minutes
			// old, remain is 20 minutes.
			final long remain = maxAgeMillis - (now - buffer.getLong(buffer.limit() - Long.BYTES));
			ad.context.onAdShown(ad, true, remain);
			return true;
		} else {
			return false;
		}
	}

	void recordTimestamp()
	{
		// With maxCount 0 the buffer is empty, so nothing is recorded and no file is written.
		if(buffer.limit() >= Long.BYTES) {
			shiftTimestamps();
			buffer.putLong(0, System.currentTimeMillis());
			saveToFile();
		}
	}
}
