/*
 * Lets the user choose an output folder and a pixel size, then renders three groups of icons at
 * that square size and writes each one through ImageIO. showDialog builds the chooser and its size
 * field once and reuses them. generateIcons reads the size from that shared field, so showDialog
 * must have run first. The groups are the IconName values, one letter icon per WindowFlag, and
 * icon classes loaded by name from a folder under the project root. Existing files are skipped,
 * and skips and failures are tallied into one summary message.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.ImageIO;

import solsavo.AutosizedIcon;
import solsavo.ScalableIcon;

public class IconExportDialog {
	/**
	 * Created lazily by showDialog and kept for later calls.
	 */
	static FileChooserDialog exportDialog;
	/**
	 * Holds the requested size text that generateIcons parses.
	 */
	private static NamedTextField sizeField;

	/**
	 * Text constants, used by the methods below through the index shown beside each entry.
	 */
	static String[] strings = {
			/* 0 */ fromXorChars(toXorChars("")),
			/* 1 */ fromXorChars(toXorChars("")),
			/* 2 */ fromXorChars(toXorChars("")),
			/* 3 */ fromXorChars(toXorChars("")),
			/* 4 */ fromXorChars(toXorChars("")),
			/* 5 */ fromXorChars(toXorChars("")),
			/* 6 */ fromXorChars(toXorChars("")),
			/* 7 */ fromXorChars(toXorChars("")),
			/* 8 */ fromXorChars(toXorChars("")),
			/* 9 */ fromXorChars(toXorChars("")),
			/* 10 */ fromXorChars(toXorChars("")),
			/* 11 */ fromXorChars(toXorChars("")),
			/* 12 */ fromXorChars(toXorChars("")),
			/* 13 */ fromXorChars(toXorChars("")),
			/* 14 */ fromXorChars(toXorChars("")),
			/* 15 */ fromXorChars(toXorChars("")),
			/* 16 */ fromXorChars(toXorChars("")),
			/* 17 */ fromXorChars(toXorChars("")),
			/* 18 */ fromXorChars(toXorChars("")),
			/* 19 */ fromXorChars(toXorChars("")),
			/* 20 */ fromXorChars(toXorChars("")),
			/* 21 */ fromXorChars(toXorChars("")),
			/* 22 */ fromXorChars(toXorChars("")),
			/* 23 */ fromXorChars(toXorChars("")),
			/* 24 */ fromXorChars(toXorChars("")),
			/* 25 */ fromXorChars(toXorChars("")),
			/* 26 */ fromXorChars(toXorChars("")),
			/* 27 */ fromXorChars(toXorChars("")),
			/* 28 */ fromXorChars(toXorChars("")),
			/* 29 */ fromXorChars(toXorChars("")),
			/* 30 */ fromXorChars(toXorChars("")),
			/* 31 */ fromXorChars(toXorChars("")),
			/* 32 */ fromXorChars(toXorChars("")),
			/* 33 */ fromXorChars(toXorChars("")),
			/* 34 */ fromXorChars(toXorChars("")),
			};

	public static void showDialog() {
		// Only the first call builds and configures the dialog; later calls just show it again.
		if (exportDialog == null) {
			exportDialog = new FileChooserDialog(DialogMode.CHOOSE, WindowManager.getInstance(),
					strings[33], EnumSet.of(ChooserOption.STAYUP_PIN), null);
			GBLPanel panel = exportDialog.getPanel();
			sizeField = new NamedTextField(10, strings[32]);
			sizeField.setText(strings[31]);
			panel.addLabel(strings[32], 33792);
			panel.add(sizeField, 33945);
			exportDialog.setDialogTitle(strings[34]);
			exportDialog.setCurrentDirectory(DefaultDirectory.get());
			exportDialog.setFileSelectionMode(1);
			exportDialog.addActionListener(new ApproveListener());
		}
		exportDialog.setWindowVisible(true);
	}

	static boolean generateIcons(Component comp, File outDir) {
		// Rejects an unusable output folder before the size is parsed, naming the folder's
		// absolute path in the error.
		if (!FileCheck.isUsable(outDir)) {
			Dialogs.showError(comp, strings[28] + outDir.getAbsolutePath() + strings[1]);
			return false;
		}
		String text = sizeField.getText();
		int size;
		try {
			size = Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			Dialogs.showError(comp, strings[23]);
			return false;
		}
		// Accepted sizes run from 16 to 400 inclusive: 12 and 401 are refused, while 16 and 400
		// pass.
		if (size < 16) {
			Dialogs.showError(comp, strings[13]);
			return false;
		}
		if (size > 400) {
			Dialogs.showError(comp, strings[16]);
			return false;
		}
		// Four tallies: existing files that were skipped, writes where ImageIO.write returned
		// false, writes that threw IOException, and icon classes that could not be loaded or
		// instantiated.
		List<File> skipped = new ArrayList();
		List<File> failedToWrite = new ArrayList();
		List<File> failedByExcp = new ArrayList();
		List<File> typerFailed = new ArrayList();
		// A small ABGR scratch image supplies the GraphicsConfiguration used to render every icon
		// off-screen.
		BufferedImage scratch = new BufferedImage(10, 10, BufferedImage.TYPE_4BYTE_ABGR);
		GraphicsConfiguration gc = scratch.createGraphics().getDeviceConfiguration();
		for (IconName iname : IconName.values()) {
			// The file name joins a prefix, the enum name, the size and a suffix; an existing file
			// is never overwritten.
			File out = new File(outDir, strings[7] + iname.name() + "" + size + strings[18]);
			if (out.exists()) {
				skipped.add(out);
			} else {
				// Assumes that every IconName resolves to an AutosizedIcon; any other type throws
				// ClassCastException.
				AutosizedIcon icon = (AutosizedIcon) IconLoader.getIcon(iname);
				icon.setup(size, size);
				Image img = icon.getImage(comp.getToolkit(), gc);
				try {
					// A false return means ImageIO found no writer for the format name, which is
					// counted apart from I/O errors.
					if (!ImageIO.write((RenderedImage) img, strings[10], out)) {
						failedToWrite.add(out);
					}
				} catch (IOException ex) {
					failedByExcp.add(out);
				}
			}
		}
		for (WindowFlag wf : WindowFlag.values()) {
			File out = new File(outDir, strings[5] + wf.name() + "" + size + strings[18]);
			if (out.exists()) {
				skipped.add(out);
			} else {
				ScalableIcon icon = LetterIcon.forText(wf, strings[9]);
				icon.setup(size, size);
				Image img = icon.getImage(comp.getToolkit(), gc);
				try {
					if (!ImageIO.write((RenderedImage) img, strings[10], out)) {
						failedToWrite.add(out);
					}
				} catch (IOException ex) {
					failedByExcp.add(out);
				}
			}
		}
		List<String> typeList = new ArrayList();
		typeList.add(strings[2]);
		typeList.add(strings[11]);
		typeList.add(strings[24]);
		typeList.add(strings[19]);
		typeList.add(strings[22]);
		typeList.add(strings[0]);
		typeList.add(strings[3]);
		typeList.add(strings[21]);
		typeList.add(strings[26]);
		// A class path of one folder beneath the project root's type source directory.
		URL[] urls = new URL[1];
		File typeSrcFolder = new File(ProjectPaths.getRootDir(), strings[12]);
		File solsavoTypeDir = new File(typeSrcFolder, strings[29]);
		try {
			urls[0] = solsavoTypeDir.toURI().toURL();
		} catch (MalformedURLException ex) {
			Dialogs.showMessage(comp, strings[15]);
		} catch (IllegalArgumentException ex) {
			Dialogs.showMessage(comp, strings[17]);
		}
		// If building the URL failed, a message has already been shown and urls[0] is still null,
		// so the whole class-based group is skipped and nothing is counted for it.
		if (urls[0] != null) {
			URLClassLoader classLoader = new URLClassLoader(urls);
			// Loading the class, finding a no-argument constructor, creating the instance and
			// checking that it is a ScalableIcon each stop the attempt on a null result or a wrong
			// type, and record the file under typerFailed.
			for (String typeName : typeList) {
				File out = new File(outDir, strings[6] + typeName + "" + size + strings[18]);
				if (out.exists()) {
					skipped.add(out);
					continue;
				}
				Class<?> typeCls = ClassLoaderUtil.loadClass(classLoader, typeName, null);
				if (typeCls == null) {
					typerFailed.add(out);
					continue;
				}
				Constructor<?> ctor = ClassLoaderUtil.getConstructor(typeCls, null, new Class[0]);
				if (ctor == null) {
					typerFailed.add(out);
					continue;
				}
				Object icon = ClassLoaderUtil.newInstance(ctor, null, new Object[0]);
				if (icon == null) {
					typerFailed.add(out);
					continue;
				}
				if (!(icon instanceof ScalableIcon)) {
					typerFailed.add(out);
					continue;
				}
				ScalableIcon typeIcon = (ScalableIcon) icon;
				typeIcon.setup(size, size);
				Image img = typeIcon.getImage(comp.getToolkit(), gc);
				try {
					if (!ImageIO.write((RenderedImage) img, strings[10], out)) {
						failedToWrite.add(out);
					}
				} catch (IOException ex) {
					failedByExcp.add(out);
				}
			}
		}
		// The summary is shown only if something was skipped or failed. Each non-empty tally adds
		// a line with its count, a word chosen by whether the count is 1, and a reason text; 1
		// skipped file and 3 write failures give two lines joined by a newline.
		if (skipped.size() > 0 || failedToWrite.size() > 0 || failedByExcp.size() > 0 || typerFailed.size() > 0) {
			String msg = "";
			if (skipped.size() > 0) {
				msg += skipped.size() + (skipped.size() == 1 ? strings[8] : strings[20]) + strings[27];
			}
			if (failedToWrite.size() > 0) {
				if (msg.length() > 0) {
					msg += "\n";
				}
				msg += failedToWrite.size() + (failedToWrite.size() == 1 ? strings[8] : strings[20])
						+ strings[30];
			}
			if (failedByExcp.size() > 0) {
				if (msg.length() > 0) {
					msg += "\n";
				}
				msg += failedByExcp.size() + (failedByExcp.size() == 1 ? strings[8] : strings[20]) + strings[25];
			}
			if (typerFailed.size() > 0) {
				if (msg.length() > 0) {
					msg += "\n";
				}
				msg += typerFailed.size() + (typerFailed.size() == 1 ? strings[8] : strings[20]) + strings[14]
						+ strings[4];
			}
			Dialogs.showMessage(comp, msg);
		}
		// Returns true once the folder and size checks pass, even when files were skipped or
		// failed.
		return true;
	}

	/**
	 * XORs the char with 0x68 only when the input is exactly one char long.
	 */
	private static char[] toXorChars(String x) {
		char[] c = x.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x68;
		}
		return c;
	}

	/**
	 * Keys cycle through 18, 25, 69, 40, 104 by idx % 5.
	 */
	private static String fromXorChars(char[] c) {
		for (int idx = 0; idx < c.length; ++idx) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 104;
				break;
			}
			c[idx] ^= key;
		}
		return new String(c).intern();
	}
}
