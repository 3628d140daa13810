/*
 * Unpacks a native client bundle from the app's assets into a private files directory, once per
 * CPU variant and version. installFromAssets picks a variant with detectCpuAbi, reads the bundle
 * version from asset names, and reinstalls only when the version marker file or a parseable
 * setup.xml is missing. A reinstall clears the directory, joins numbered asset parts into one zip,
 * expands it with mode 0755, and writes any earlier setup.xml back over the unpacked one. The
 * other public helpers do the stream copying, permission setting and XML reading and writing this
 * path relies on.
 */
package com.prirono.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OctoInstaller {
	private final static String logTag = "OctoInstaller";

	private static String PLAYER_FILENAME = "androidplayer.swf";
	private static String PLAYER_HTML_FILENAME = "player.html";

	/* Strings for CPU installs */
	private static String CPU_ARMV6 = "armeabi";
	private static String CPU_ARMV7 = "armeabi-v7a";
	private static String CPU_X86 = "x86";
	private static String CPU_X86_64 = "x86_64";

    /* ARM64 strings used for 64 bit ARM chips */
    private static String CPU_ARMV8_64 = "arm64-v8a";

	/**
	 * Separates the name prefix and version of an asset from its part number; both
	 * retrieveVersionFromAssets and assembleZipFile split names on it.
	 */
	private final static String PART_TAG = "part";

	private static boolean isGoogleTV(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature("com.google.android.tv");
	}

	/**
	 * Maps the reported primary ABI to an asset subdirectory name, checking in order. 64-bit ABIs
	 * fall back to the 32-bit variant with the _pie suffix. Known 32-bit ABIs get _pie only from
	 * SDK level 20 up. Then TV devices are matched by device and brand. Anything else returns the
	 * raw ABI. For example, arm64-v8a yields armeabi-v7a_pie.
	 */
	public static String detectCpuAbi(Context context) {
		if (android.os.Build.CPU_ABI.equals(CPU_X86_64)) {
			// 64 bit x86 chip, use the _pie libraries for x86
			return CPU_X86 + "_pie";
		} else if (android.os.Build.CPU_ABI.equals(CPU_ARMV8_64)) {
            // Successfully detect a 64 bit ARM chip
            // so use the _pie libraries for 32 bit ARM
            return CPU_ARMV7 + "_pie";
        } else if (android.os.Build.CPU_ABI.equals(CPU_ARMV7)
				|| android.os.Build.CPU_ABI.equals(CPU_ARMV6)
				|| android.os.Build.CPU_ABI.equals(CPU_X86)) {
			if (android.os.Build.VERSION.SDK_INT >= 20) {
				// We have ARM/x86 with PIE support
				return android.os.Build.CPU_ABI + "_pie";
			} else {
				// We have ARM/x86 without PIE support
				return android.os.Build.CPU_ABI;
			}
		}
		// Reached only for ABIs outside the known list; the listed TV models map to x86, and other
		// TV devices map to armeabi-v7a.
		if (isGoogleTV(context)) {
			Log.d(logTag, "This is a Google TV");
			if (android.os.Build.DEVICE.equalsIgnoreCase("ka")
					&& android.os.Build.BRAND.equalsIgnoreCase("logitech")) {
				Log.d(logTag,
						"Detected device: Logitech Revue - Intel Atom CE4150");
				// this is a x86 platform
				return CPU_X86;
			}

			if (android.os.Build.DEVICE.equalsIgnoreCase("eagle")
					&& android.os.Build.BRAND.equalsIgnoreCase("sony")) {
				Log.d(logTag,
						"Detected device:  Sony NSZ-GT1 - Wi-Fi-Enabled 1080p Blu-ray Disc Player");
				// this is a x86 platform
				return CPU_X86;
			}

			if (android.os.Build.DEVICE.equalsIgnoreCase("asura")
					&& android.os.Build.BRAND.equalsIgnoreCase("sony")) {
				Log.d(logTag,
						"Detected device:  Sony NSX-24GT1, NSX-32GT1, NSX-40GT1 and NSX-46GT1 - Sony Internet TV");
				// this is a x86 platform
				return CPU_X86;
			}
			// Default google TV platform
			Log.d(logTag,
					"Unknown GoogleTV device, guessing: Marvell Armada 1500 CPU");
			return CPU_ARMV7;
		}
		Log.e(logTag, "Unknown Android device, with unknown CPU: "
				+ android.os.Build.CPU_ABI);
		return android.os.Build.CPU_ABI;
	}

	/**
	 * @param context
	 *            Context to find assets in, and files dir to host files from zip file
	 * @throws IOException
	 */
	public static void installFromAssets(Context context) throws IOException {
		String CPU_ABI = detectCpuAbi(context);
		File dir = new File(context.getFilesDir(), "prirono");
		dir.mkdir();
		chmod(dir, 0755);
		String version = retrieveVersionFromAssets(context, CPU_ABI);
		Log.d(logTag, "Version in assets:" + CPU_ABI + ":" + version);
		// The marker name holds both variant and version, e.g. x86_pie_version_7.3, so a changed
		// asset version or ABI finds no marker and forces a reinstall.
		File markerFile = new File(dir, CPU_ABI +"_version_" + version);
		// Parsed before anything is deleted, so the existing configuration survives the wipe
		// below; null means missing or unparseable.
		Document cfgDoc = verifyConfigurationFileIntegrity(new File(dir,"setup.xml"));
		// When nothing is reinstalled, the default attribute added during verification stays in
		// memory only.
		if (!(markerFile.exists() && cfgDoc != null)) {
			Log.d(logTag, markerFile.getName()+"does not exist or malformed setup.xml, installing from assets");
			// Remove current files, if any
			deleteDirectoryContents(dir);
			File tmpZip = new File(dir, "octofiles.zip");
			// append all parts to tmp files
			assembleZipFile(context, tmpZip, CPU_ABI);
			// Expand zip file
			unzipFilesAndFolders(tmpZip, dir);
			// remove tmp files
			tmpZip.delete();
			// Replaces the bundled setup.xml with the earlier configuration and any default
			// attribute added to it; with no earlier configuration the unpacked copy stays.
			if (null != cfgDoc) {
				writeXML(cfgDoc, new File(dir, "setup.xml"));
			}
			chmod(new File(dir, "setup.xml"), 0644);
			// Markers are created last, so an install that stops before here leaves no version
			// marker and is redone on the next call.
			markerFile.createNewFile();
			new File(dir,"AllFilesCopied").createNewFile();
		}
	}

	private static Document verifyConfigurationFileIntegrity (File configFile) {
		if (!configFile.exists()) {
			return null;
		}
		Document doc = readXML(configFile);
		if (null == doc) {
			return null;
		}
		Element ele = doc.getDocumentElement();
		if (null == ele) {
			return null;
		}
		if (!ele.hasAttribute("LocalWebServerIpp")) {
			ele.setAttribute("LocalWebServerIpp", "127.0.0.1:65535");
		}
		return doc;
	}

	/**
	 * Requires that files are named octofiles-android_<platform>-<version>part<num> where <version> contains no dashes (-)
	 * 
	 * @param context
	 * @param platform
	 * @return Version of files in assets
	 * @throws IOException
	 */
	private static String retrieveVersionFromAssets(Context context, String platform) throws IOException {
		String[] namesInAssets = context.getAssets().list("prirono/" + platform);
		String ver = "";
		String zipStr = "";
		// Each supported platform maps to a fixed name prefix; any other value throws
		// FileNotFoundException.
		if (platform.equals(CPU_ARMV7))
			zipStr = "octofiles-android_" + "armv7a".toString();
		else if (platform.equals(CPU_X86))
			zipStr = "octofiles-android_" + platform;
		else if (platform.equals(CPU_ARMV6))
			zipStr = "octofiles-android_" + "armv6".toString();
		else if (platform.equals(CPU_X86 + "_pie"))
			zipStr = "octofiles-android_" + CPU_X86 + "_pie";
		else if (platform.equals(CPU_ARMV7 + "_pie"))
			zipStr = "octofiles-android_" + "armv7a_pie";
		else
			throw new FileNotFoundException("Unknown or unsupported platform " + platform + "!");
		for (String asset : namesInAssets) {
			Log.d(logTag, "+" + asset);
			if (asset.startsWith(zipStr)) {
				// Takes the text after the prefix and its separator, up to the character just
				// before the part tag. For octofiles-android_x86-7.3_part0 the prefix has 21
				// characters, so the substring runs from 22 to 26 - 1 = 25, giving 7.3. The last
				// matching asset wins.
				ver = asset.substring(zipStr.length() + 1, asset.indexOf(PART_TAG) - 1);
			}
		}
		if (ver.length() == 0) {
			throw new FileNotFoundException("Required assets " + zipStr + " are missing");
		}
		return ver;
	}

	/**
	 * Concatenates the platform's numbered parts into one zip. The prefix up to and including the
	 * part tag comes from the last listed asset holding the tag after position zero. Parts are
	 * then appended from 0 upward until the first missing number, so with part0, part1 and part3
	 * only 0 and 1 are joined. Without part0 nothing is appended and no error is raised.
	 */
	private static void assembleZipFile(Context context, File zipFileName, String platform) throws IOException {
		String[] namesInAssets = context.getAssets().list("prirono/" + platform);
		String zipStr = "part";
		for (String asset : namesInAssets) {
			int index = asset.indexOf(PART_TAG);
			if (index > 0) {
				index = index + PART_TAG.length();
				zipStr = asset.substring(0, index);
			}
		}
		String part0 = zipStr + "0";
		List<String> fileList = Arrays.asList(namesInAssets);
		HashSet<String> fileSet = new HashSet<String>(fileList);
		if (fileSet.isEmpty()) {
			throw new FileNotFoundException("Required asset files are missing");
		}
		int i = 0;
		while (fileSet.contains(part0)) {
			appendFile(context, "prirono/" + platform + "/" + part0, zipFileName);
			part0 = zipStr + ++i;
		}
	}

	/**
	 * Expands each entry under the target folder and sets mode 0755 on each file. Folders are
	 * created only for entries of size 0 whose names end in a slash, so a file relies on its
	 * folder entry appearing earlier in the zip.
	 */
	private static void unzipFilesAndFolders(File zipName, File unzippedFolder) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipName));
		try {
			unzippedFolder.mkdirs();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Open output stream
				File f = new File(unzippedFolder, entry.getName());
				if (entry.getSize() == 0 && entry.getName().endsWith("/")) { // create folder
					f.mkdirs();
				} else {
					FileOutputStream fos = new FileOutputStream(f);
					try {
						copy(zis, fos, 8 * 1024, -1);
					} finally {
						fos.close();
					}
					chmod(f, 0755);
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Copies until end of stream and returns the byte count. A negative maxBytesToRead means no
	 * limit; otherwise the check runs after each write. With bufSize 8192, a limit of 10000 and
	 * full reads, 16384 bytes are written before the IOException.
	 */
	public static long copy(InputStream in, OutputStream out, int bufSize, long maxBytesToRead) throws java.io.IOException {
		byte[] buf = new byte[bufSize];
		long totalBytesRead = 0;
		while (true) {
			int readBytes = in.read(buf, 0, bufSize);
			if (readBytes < 0) {
				break;
			}
			out.write(buf, 0, readBytes);
			totalBytesRead += readBytes;
			if (maxBytesToRead >= 0 && totalBytesRead > maxBytesToRead) {
				throw new IOException("Read too many bytes " + totalBytesRead + " allowed " + maxBytesToRead);
			}
		}
		return totalBytesRead;
	}

	/**
	 * Deletes every regular file under dir at any depth and leaves the directories in place; a
	 * null or unlistable dir is ignored.
	 */
	public static void deleteDirectoryContents(File dir) {
		if (dir == null)
			return;
		String[] list = dir.list();
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++) {
			File file = new File(dir, list[i]);
			if (file.exists()) {
				if (file.isDirectory())
					deleteDirectoryContents(file);
				else
					file.delete();
			}
		}
	}

	/**
	 * Appends one asset to outerFile, creating it if needed. The output opens before the asset, so
	 * a missing asset still leaves the file created. Both streams close in finally.
	 */
	public static void appendFile(Context ctx, String innerAssetPath, File outerFile) throws IOException {
		java.io.FileOutputStream os = new java.io.FileOutputStream(outerFile, true);
		java.io.InputStream is = null;
		try {
			is = ctx.getAssets().open(innerAssetPath);
			copy(is, os, 8 * 1024, -1);
		} finally {
			os.close();
			if (is != null)
				is.close();
		}
	}

	/**
	 * @param f
	 *            File to use set file permissions for
	 * @param mode
	 *            File permission setting
	 * @return result of android.os.FileUtils.setPermissions
	 * @throws IOException
	 */
	public static int chmod(File f, int mode) throws IOException {
		// Calls FileUtils.setPermissions by reflection with the path, the mode and -1 for the two
		// other arguments. Any reflective failure becomes an IOException carrying only the
		// message.
		try {
			Class<?> fileUtils = Class.forName("android.os.FileUtils");
			java.lang.reflect.Method setPermissions;
			setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
			Integer result = (Integer) setPermissions.invoke(null, f.getAbsolutePath(), new Integer(mode), -1, -1);
			return result;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Deletes any existing file, then writes the document with a default transformer; on failure
	 * it logs and returns false, and the old file is already gone.
	 */
	public static boolean writeXML(Document doc, File configFile) {
		if (configFile.exists()) {
			configFile.delete();
		}
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(configFile);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(source, result);
		} catch (Exception e) {
			Log.e(logTag, "Error writing xml to:  " + configFile.getAbsolutePath(), e);
			return false;
		}
		return true;
	}

	/**
	 * Parses with external general and parameter entities disabled where the parser supports those
	 * features; any failure is logged and yields null.
	 */
	public static Document readXML(File configFile) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			Document doc = factory.newDocumentBuilder().parse(configFile);
			return doc;
		} catch (Exception e) {
			Log.e(logTag, "Error reading xml from:  " + configFile.getAbsolutePath(), e);
		}
		return null;
	}
}
