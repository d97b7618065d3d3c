/*
 * Deletes an app-private directory depth-first, because a directory must be empty before
 * File.delete can remove it.
 */
package bralaLin.Common;

import android.content.Context;

import java.io.File;

public class FileUtilities
{
	/**
	 * Removes the private folder the former SIP dialer kept its files in, with everything in it.
	 */
	public static void DeleteSipDailerDir(Context context)
	{
		deleteRecursive(context.getDir("SipDialer", Context.MODE_PRIVATE));
	}

	private static void deleteRecursive(File file)
	{
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion there.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
