/*
 * Storage and permission helpers. getDiskCacheDir picks the app's external files directory when
 * storage is mounted and that directory exists, else the internal cache directory, and
 * saveFileInCache opens a DiskLruCache in its "cache" subfolder to store one HTML string. Private
 * files go through readFileFromInternalStorage and writeFileToInternalStorage, while readFromFile
 * and storeFile share one text file in a fixed folder at the external storage root, both only when
 * that storage is mounted read-write. verifyPermissions reaches the support library by reflection,
 * so the class still loads without it.
 */
package com.dorvero.android.ads.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;

public class FileUtils {
	/**
	 * Requested together in one dialog; the list holds more permissions than the three that
	 * verifyPermissions checks.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE};
	/**
	 * Request code handed back with the result to the activity.
	 */
	private static final int REQUEST_PERMISSION = 1; 

	/**
	 * The returned directory is not created here; DiskLruCache.openCache creates it. Example: the
	 * external files path plus "/cache".
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && getExternalCacheDir(context) != null) {
			cachePath = getExternalCacheDir(context).getAbsolutePath();
		}
		else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Returns getExternalFilesDir(null), which can be null when storage is unavailable;
	 * getDiskCacheDir checks for that before using it.
	 */
	private static File getExternalCacheDir(Context context) {
        return context.getExternalFilesDir(null);
    }

	public static void verifyPermissions(Activity activity) {
		try {
		// Check if we have write permission
			Class compatClass = Class.forName("android.support.v4.content.ContextCompat");
			if(compatClass!=null) {
				Class[] paramTypes= new Class[2];
				paramTypes[0] = Context.class;
				paramTypes[1] = String.class;
				Method method = compatClass.getDeclaredMethod("checkSelfPermission",paramTypes);
				// A static method, so it is invoked with a null receiver and its boxed Integer
				// result is unboxed.
				int permission_write_external_storage = (Integer) method.invoke(null, new Object[]{activity, Manifest.permission.WRITE_EXTERNAL_STORAGE});
				int permission_access_fine_location = (Integer) method.invoke(null, new Object[]{activity, Manifest.permission.ACCESS_FINE_LOCATION});
				int permission_read_phone_state = (Integer) method.invoke(null, new Object[]{activity, Manifest.permission.READ_PHONE_STATE});

				// Any one of the three missing triggers a request for the whole
				// PERMISSIONS_STORAGE list.
				if (permission_write_external_storage != PackageManager.PERMISSION_GRANTED
						|| permission_access_fine_location != PackageManager.PERMISSION_GRANTED
						|| permission_read_phone_state != PackageManager.PERMISSION_GRANTED
						) {
					// We don't have permission so prompt the user

					Class compatActivityClass = Class.forName("android.support.v4.app.ActivityCompat");
					Class[] paramTypesActivity = new Class[3];
					paramTypesActivity[0] = Activity.class;
					paramTypesActivity[1] = String[].class;
					paramTypesActivity[2] = int.class;
					Method method_activity = compatActivityClass.getDeclaredMethod("requestPermissions",paramTypesActivity);
					// The request is asynchronous; the user's answer reaches the activity later,
					// not this method.
					method_activity.invoke(null, new Object[]{activity, PERMISSIONS_STORAGE, REQUEST_PERMISSION});
				}
			}
		} catch(Exception e) {
			// Any reflection or invocation failure ends here and is logged, not thrown.
			Log.i("vmax","Exception android support function is missing: "+e);
		}
	}

	/**
	 * Each line gets the platform separator appended, so "a\nb" comes back as "a\nb\n"; a missing
	 * file or read error gives "", the same as an empty file.
	 */
	public static String readFileFromInternalStorage(Context context, String fileName) {

		BufferedReader input = null;
		StringBuffer buffer = new StringBuffer();
		String line = null;
		String lineSeparator = System.getProperty("line.separator");
		try {
			input = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
			while ((line = input.readLine()) != null) {
				buffer.append(line+lineSeparator);
			}
			return buffer.toString();
		} catch(Exception e) {
			return "";
		} finally {
			if (input != null ) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * MODE_PRIVATE replaces existing content; write errors are swallowed, so callers cannot tell
	 * whether the data was saved.
	 */
	public static void writeFileToInternalStorage(Context context, String fileName, String data) {
		BufferedWriter output = null;
		try {
			output = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
			output.write(data);


		} catch(Exception e) {
		} finally {
			if (output != null ) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens a fresh instance each call, whose map starts empty, so putHTML always writes the file;
	 * returns null when the directory is unusable or anything throws.
	 */
	public static DiskLruCache saveFileInCache(String htmlString, String cachesString, Context mContext) {
		DiskLruCache diskLruCache = null;
		try {
			diskLruCache = DiskLruCache.openCache(mContext, FileUtils.getDiskCacheDir(mContext, "cache"), 5 * 1024 * 1024);
			if(diskLruCache!=null){
				diskLruCache.putHTML( cachesString, htmlString);
			}
		} catch (Exception e) {
			diskLruCache = null;
		}
		return diskLruCache;
	}

	public static final int NO_SD_CARD = 0;
	public static final int SD_CARD_READ_ONLY = 1;
	public static final int SD_CARD_READ_WRITE = 2;

	/**
	 * Maps the external storage state onto the three codes above.
	 */
	private static int getSDcardInfo() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return SD_CARD_READ_WRITE;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			return SD_CARD_READ_ONLY;

		} else {
			// There's something wrong with our external storage.
			return NO_SD_CARD;
		}
	}

	private static final String FILE_NAME = "/VservUniversal.txt";
	private static final String BASE_DIR = "vmax";

	/**
	 * Needs a read-write mount even for reading; lines are joined with no separator, so "a\nb"
	 * comes back as "ab", and "" means no file, no mount or a read error.
	 */
	public static String readFromFile(Context context) {
		int sdcardPermission = getSDcardInfo();
		String ret = "";
		if (sdcardPermission == NO_SD_CARD || sdcardPermission == SD_CARD_READ_ONLY) {

		} else {
			try {
				// null when the file is missing, leaving ret as "".
				InputStream inputStream = getResourceStream(context);

				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();

					while ((receiveString = bufferedReader.readLine()) != null) {
						stringBuilder.append(receiveString);
					}

					inputStream.close();
					ret = stringBuilder.toString();
				}
			} catch (FileNotFoundException e) {
				Log.e("login activity", "File not found: " + e.toString());
			} catch (IOException e) {
				Log.e("login activity", "Can not read file: " + e.toString());
			}
		}

		return ret;
	}

	/**
	 * Returns false unless storage is mounted read-write; otherwise replaces the whole file with
	 * the string's bytes in the default charset.
	 */
	public static boolean storeFile(Context context, String appsDetail) {
		int sdcardPermission = getSDcardInfo();
		if (sdcardPermission == NO_SD_CARD || sdcardPermission == SD_CARD_READ_ONLY) {
			return false;
		} else {
			FileOutputStream fileOutPutStream = null;
			try {
				// File.getPath drops the trailing slash from the folder, so the leading slash of
				// FILE_NAME supplies the separator before the file name.
				File file = new File(createDirectory().getPath()+FILE_NAME);
				if (!file.exists()) {
					// FileOutputStream would create the file anyway; this just makes it exist
					// before opening.
					file.createNewFile();
				}
				fileOutPutStream = new FileOutputStream(file);
				fileOutPutStream.write(appsDetail.getBytes());
				if (fileOutPutStream != null){
					fileOutPutStream.close();
				}
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (fileOutPutStream != null){
					try {
						fileOutPutStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				if (fileOutPutStream != null){
					try {
						fileOutPutStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return false;
			}
		}
	}

	/**
	 * mkdirs also creates missing parents; its result is not checked, and null comes back only
	 * when the storage directory is null.
	 */
	private static  File createDirectory() {
		File path = null;
		File dir = Environment.getExternalStorageDirectory();
		if(dir != null) {
			path = new File(dir.getPath() + "/" + BASE_DIR + "/");
			if (!path.exists()) {
				path.mkdirs();
			}
		}
		return path;
	}

	/**
	 * A missing or unreadable file is logged and gives null; the caller must close a returned
	 * stream.
	 */
	private static InputStream getResourceStream(Context context)
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		path = path + "/" + BASE_DIR + "/";
		File dir = new File(path);
		InputStream stream = null;
		if (dir != null) {
			try {
				Log.i("vmax", "path: " + path);
				File file = new File(path + FILE_NAME);
				Log.i("vmax", "path file: " + file.getPath());
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.i("vmax", "path FileNotFoundException: " + e);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stream;
	}

}
