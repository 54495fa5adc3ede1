package unnamed;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ArchiveUtil {
	private static String[] strings = {
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
	};
	
	// No public instances allowed.
	private ArchiveUtil() { }
	
	private static char[] toXorChars(String str) {
		char[] values = str.toCharArray();
		if (values.length == 1) values[0] ^= 82;
		return values;
	}
	
	private static String decryptString(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; i++) {
			char xor;
			switch (i % 5) {
				case 0: xor = 20; break;
				case 1: xor = 80; break;
				case 2: xor = 9; break;
				case 3: xor = 40; break;
				default: xor = 82;
			}
			xorChars[i] ^= xor;
		}
		
		return new String(xorChars).intern();
	}
	
	/**
	 * Creates a jar file with the given files.
	 * 
	 * <p>Returns an error message
	 * to be displayed to the user, if there is an error.
	 * 
	 * @param jar the file to write.
	 * @param files a List<File>
	 * giving the files to add to the jar file.
	 * @param fileNames a List<String>
	 * giving the new file names.
	 * @param attributeMap
	 * a Map<String, String>, or null or empty for no manifest.
	 */
	public static String writeJar(File jar, List files,
			List fileNames, Map attributeMap) {
		
		FileOutputStream output;
		try{
			output = new FileOutputStream(jar);
		}catch(IOException e){
			return FileUtil.describeFileError(e, jar, strings[5]);
		}
		
		// Compute manifest.
		Manifest manifest = null;
		if (attributeMap != null && attributeMap.size() > 0){
			manifest = new Manifest();
			
			// Put all the attributes into the manifest.
			Attributes manifestAttributes = manifest.getMainAttributes();
			Set entries = attributeMap.entrySet();
			for (Iterator itor = entries.iterator(); itor.hasNext(); ){
				Map.Entry entry = (Map.Entry)itor.next();
				String key = (String)entry.getKey();
				if (key.length() > 70){
					FileUtil.closeQuietly(output);
					return strings[7] + key + strings[0];
				}
				if (!key.matches(strings[2])){
					FileUtil.closeQuietly(output);
					return strings[9] + key + strings[0];
				}
				manifestAttributes.putValue(key, (String)entry.getValue());
			}
		}
		
		JarOutputStream jout = null;
		try{
			if (manifest != null){
				jout = new JarOutputStream(output, manifest);
			}else{
				jout = new JarOutputStream(output);
			}
		}catch(IOException e){
			FileUtil.closeQuietly(output);
			return FileUtil.describeWriteError(e, jar, strings[6]);
		}
		
		// Add the entries.
		Set added = new HashSet();
		for(int i = 0; i < files.size(); i++){
			File file = (File)files.get(i);
			String fileName = (String)fileNames.get(i);
			
			ContentSource contents = null;
			if (!file.isDirectory()){
				// Copy the file into the jar file.
				contents = FileUtil.readFileBytes(file, 0);
				if (contents.getData() == null){
					// Problem with file.
					FileUtil.closeQuietly(jout);
					FileUtil.deleteOrWarn(jar, strings[10]);
					return contents.getText();
				}
			}
			
			if (file.isDirectory() && !fileName.endsWith("")){
				fileName = fileName + "";
			}
			
			if (added.contains(fileName)){
				FileUtil.closeQuietly(jout);
				FileUtil.deleteOrWarn(jar, strings[10]);
				return strings[4] + fileName
						+ strings[1]
						+ strings[8];
			}
			added.add(fileName);
			
			JarEntry entry = new JarEntry(fileName);
			
			long time = file.lastModified();
			if (time != 0L) entry.setTime(time);
			
			try{
				jout.putNextEntry(entry);
				if (contents != null){
					jout.write(contents.getData(), 0, contents.getOffset());
				}
			}catch(ZipException e){
				FileUtil.closeQuietly(jout);
				FileUtil.deleteOrWarn(jar, strings[10]);
				return FileUtil.describeWriteError(e, jar,
						strings[3]);
			}catch(IOException e){
				FileUtil.closeQuietly(jout);
				FileUtil.deleteOrWarn(jar, strings[10]);
				return FileUtil.describeWriteError(e, jar, strings[6]);
			}
		}
	
		FileUtil.closeQuietly(jout);
		return null;
	}
	
	/**
	 * Creates a zip file with the given files.
	 * 
	 * <p>Returns an error message
	 * to be displayed to the user, if there is an error.
	 * 
	 * @param zipfile the file to write.
	 * @param files a List<File>
	 * giving the files to add to the zip file.
	 * @param fileNames a List<String>
	 * giving the new file names.
	 */
	public static String writeZip(File zipfile, List files,
			List fileNames) {
		
		FileOutputStream output;
		try{
			output = new FileOutputStream(zipfile);
		}catch(IOException e){
			return FileUtil.describeFileError(e, zipfile, strings[5]);
		}
		
		ZipOutputStream zout = new ZipOutputStream(output);
		
		// Add the entries.
		Set added = new HashSet();
		for(int i = 0; i < files.size(); i++){
			File file = (File)files.get(i);
			String fileName = (String)fileNames.get(i);
			
			ContentSource contents = null;
			if (!file.isDirectory()){
				// Copy the file into the zip file.
				contents = FileUtil.readFileBytes(file, 0);
				if (contents.getData() == null){
					FileUtil.closeQuietly(zout);
					FileUtil.deleteOrWarn(zipfile, strings[22]);
					return contents.getText();
				}
			}
			
			if (file.isDirectory() && !fileName.endsWith("")){
				fileName = fileName + "";
			}
			
			if (added.contains(fileName)){
				FileUtil.closeQuietly(zout);
				FileUtil.deleteOrWarn(zipfile, strings[10]);
				return strings[4] + fileName
						+ strings[1]
						+ strings[23];
			}
			added.add(fileName);
			
			ZipEntry entry = new ZipEntry(fileName);
			
			long time = file.lastModified();
			if (time != 0L) entry.setTime(time);
			
			try{
				zout.putNextEntry(entry);
				if (contents != null){
					zout.write(contents.getData(), 0, contents.getOffset());
				}
			}catch(ZipException e){
				FileUtil.closeQuietly(zout);
				FileUtil.deleteOrWarn(zipfile, strings[22]);
				return FileUtil.describeWriteError(e, zipfile,
						strings[3]);
			}catch(IOException e){
				FileUtil.closeQuietly(zout);
				FileUtil.deleteOrWarn(zipfile, strings[22]);
				return FileUtil.describeWriteError(e, zipfile, strings[6]);
			}
		}
	
		FileUtil.closeQuietly(zout);
		return null;
	}
	
	/**
	 * Extracts all zip/jar entries in the given zip/jar file.
	 * @param zipFile an open ZipFile.
	 * @param targetDirectory a java.io.File indicating target directory.
	 * @param reportErrors true to report errors through error dialogs.
	 * @param parent a java.awt.Component for error reports.
	 * @param recordEntries true to skip entries whose target file
	 * already exists.
	 * @return human readable message.
	 */
	public static String extractAll(ZipFile zipFile,
			File targetDirectory, boolean reportErrors,
			Component parent, boolean recordEntries) {
		
		List list = Collections.list(zipFile.entries());
		return extractEntries(zipFile, targetDirectory, list, reportErrors,
				parent, recordEntries);
	}
	
	private static boolean isWithinDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String path = file.getCanonicalPath();
			if (path.equals(base)) return true;
			if (!base.endsWith(File.separator)) base = base + File.separator;
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Extracts the given zip/jar entries in the given file.
	 * @param zipFile an open ZipFile.
	 * @param targetDirectory a java.io.File indicating target directory.
	 * @param zipEntryList the zip/jar entries in the zip/jar file
	 * to be extracted.
	 * @param reportErrors true to report errors through error dialogs.
	 * @param parent a java.awt.Component for error reports.
	 * @param recordEntries true to skip entries whose target file
	 * already exists.
	 * @return human readable message.
	 */
	public static String extractEntries(ZipFile zipFile,
			File targetDirectory, List zipEntryList,
			boolean reportErrors, Component parent, boolean recordEntries) {
		
		if (!FileCheck.isRealDirectory(targetDirectory)){
			if (reportErrors){
				Dialogs.showErrorMessage(parent, strings[19] + targetDirectory.getAbsolutePath()
						+ strings[16]);
			}
			return null;
		}
		if (!targetDirectory.exists()){
			if (reportErrors){
				Dialogs.showErrorMessage(parent, strings[21]
						+ targetDirectory.getAbsolutePath()
						+ strings[17]);
			}
			return null;
		}
		byte[] buffer = new byte[1025];
		int bytes;
		int count = 0;
		int dirs = 0;
		File lastFile = null;
		for (Iterator entries = zipEntryList.iterator(); entries.hasNext(); ) {
			ZipEntry zipEntry = (ZipEntry)entries.next();
			String name = zipEntry.getName();
			File targetFile = new File(targetDirectory, name);
			if (!isWithinDirectory(targetDirectory, targetFile)) {
				if (reportErrors) {
					Dialogs.showErrorMessage(parent,
							"Entry is outside the target directory: " + name);
				}
				continue; // Try the next one.
			}
			if (zipEntry.isDirectory()) {
				if (!targetFile.exists()) {
					// Create the new directory.
					if (!FileCopier.createDirectories(targetFile)) {
						if (reportErrors) {
							Dialogs.showErrorMessage(parent, strings[13]
									+ targetFile + strings[0]);
						}
						continue; // Try the next one.
					}
					dirs++;
				}
			}
			else {
				// Skip existing files if requested.
				if (recordEntries && targetFile.exists()) continue;
				// Create the output stream.
				// First create its parent directories.
				File parentFile = targetFile.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					if (!FileCopier.createDirectories(parentFile)) {
						if (reportErrors){
							Dialogs.showErrorMessage(parent, strings[13]
									+ parentFile + strings[0]);
						}
						continue; // Try the next one.
					}
				}
				// Open an input stream.
				BufferedInputStream in;
				try {
					in = new BufferedInputStream(
							zipFile.getInputStream(zipEntry));
				}catch(ZipException e){
					if (reportErrors) {
						Dialogs.showErrorMessage(parent, strings[20] + e.getMessage());
					}
					continue;
				}catch(IOException e){
					if (reportErrors) {
						Dialogs.showErrorMessage(parent, strings[20] + e.getMessage());
					}
					continue;
				}
				
				// Open an output stream.
				BufferedOutputStream out;
				try{
					out = new BufferedOutputStream(new FileOutputStream(targetFile));
				}catch(IOException e){
					if (reportErrors) {
						Dialogs.showErrorMessage(
								parent, FileUtil.describeFileError(
										e, targetFile, strings[5]));
					}
					FileUtil.closeQuietly(in);
					continue;
				}
				
				// Copy input stream to output stream.
				try {
					while ((bytes = in.read(buffer, 0 , 1024)) != -1) {
						out.write(buffer, 0, bytes);
					}
				}catch(IOException e){
					// Report the error and carry on.
					if (reportErrors) {
						Dialogs.showErrorMessage(
								parent, FileUtil.describeWriteError(
										e, targetFile, strings[5]));
					}
				}
				lastFile = targetFile;
				count++;
				FileUtil.closeQuietly(in);
				FileUtil.closeQuietly(out);
			}
		}
		if (dirs == 0 && count == 1) {
			return strings[11] + lastFile.getName() + strings[14]
					+ targetDirectory + strings[0];
		}
		
		if (dirs == 0){
			return "" + count + strings[12] + targetDirectory + strings[0];
		}
		
		return "" + count + strings[18] + dirs + strings[15]
				+ targetDirectory + strings[0];
	}
}
