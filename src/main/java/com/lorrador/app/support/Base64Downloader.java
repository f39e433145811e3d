/*
 * Decodes the base64 payload of a data URL and writes it to a new file in the app's external
 * pictures directory, returning that file.
 */
package com.lorrador.app.support;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.lorrador.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Downloader {

	public static File createAndSaveFileFromBase64Url(Context ctx, String url)
	{
		File path = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		// For "data:image/png;base64,..." this takes the text between the first slash and the
		// first semicolon, giving "png".
		String filetype = url.substring(url.indexOf("/") + 1, url.indexOf(";"));
		String filename = System.currentTimeMillis() + "." + filetype;
		File file = new File(path, filename);
		try
		{
			if(!path.exists())
				path.mkdirs();
			if(!file.exists())
				file.createNewFile();
			// Everything after the first comma is treated as the payload.
			String base64EncodedString = url.substring(url.indexOf(",") + 1);
			byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
			try (OutputStream os = new FileOutputStream(file)) {
				os.write(decodedBytes);
			}
		}
		catch (IOException e)
		{
			// The file is returned even when the write fails.
			Log.w("ExternalStorage", "Error writing " + file, e);
			Toast.makeText(ctx, R.string.msg_download_error, Toast.LENGTH_LONG).show();
		}
		return file;
	}
}
