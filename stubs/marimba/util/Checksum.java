// Stand-in for marimba.util.Checksum, written from its callers in this project.
package marimba.util;

import java.util.zip.CRC32;

/**
 * The CRC-32 of some bytes, with their length.
 */
public class Checksum
{
	long crc;
	int length;

	public Checksum(byte[] data)
	{
		CRC32 c = new CRC32();
		c.update(data);
		crc = c.getValue();
		length = data.length;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof Checksum) && ((Checksum)obj).crc == crc && ((Checksum)obj).length == length;
	}

	public int hashCode()
	{
		return (int)crc;
	}
}
